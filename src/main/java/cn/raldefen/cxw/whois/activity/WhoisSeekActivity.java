/*
 * Drives a WHOIS search screen with two modes picked by a radio group: mode 1 looks up one domain,
 * mode 2 runs a reverse lookup by domain, email or registrant name. In mode 1, every text change
 * rebuilds an autocomplete list, either by appending known suffixes to the typed name or by
 * keeping the suffixes that start with what follows the first dot. The search button, the Enter or
 * Search key, or a tapped suggestion validates the text and calls fetchDomainInfo, which sends a
 * request through the inherited conn on a new thread. Replies arrive in onJSONSuc, which uses
 * isCheck and several Global flags to show a dialog, open a result screen or send a follow-up
 * reverse-lookup request. isCheck and exString are shared by every step, so the mode and text at
 * reply time decide how a reply is handled.
 */
package cn.raldefen.cxw.whois.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.adapter.AutoCompleteAdapter;
import cn.raldefen.cxw.whois.database.ManageHistory;
import cn.raldefen.cxw.whois.domain.DomainSeekStyle;
import cn.raldefen.cxw.whois.domain.PostInformation;
import cn.raldefen.cxw.whois.domain.Whois;
import cn.raldefen.cxw.whois.domain.WhoisData;
import cn.raldefen.cxw.whois.global.Global;
import cn.raldefen.cxw.whois.net.BaseActivity;
import cn.raldefen.cxw.whois.net.Contants;
import cn.raldefen.cxw.whois.net.StringUtils;
import cn.raldefen.cxw.whois.utils.DialogUtil;
import cn.raldefen.cxw.whois.utils.Dialog_cxw;
import cn.raldefen.cxw.whois.utils.ExitApplication;
import cn.raldefen.cxw.whois.utils.GetCurTime;
import cn.raldefen.cxw.whois.utils.JSONUtils;
import cn.raldefen.cxw.whois.utils.NetworkDetector;
import cn.raldefen.cxw.whois.utils.VersionUpdating;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WhoisSeekActivity extends BaseActivity implements OnKeyListener,OnClickListener{
	private AutoCompleteTextView mSearchEdit;
	private Button mSearchBtn,mDeleteBtn;
	private Button mDomainSeekBtn;
	private Button mMorBtn;
	private RadioButton mWhoisSearchRadioBtn;
	private RadioButton mWhoisPeggingRadioBtn;
	private RadioGroup mWhoisRadioGroup;
	/**
	 * Suffixes matched in the last pass over dotted text, or the whole extension array when only a
	 * dot follows the name.
	 */
	String[] temps;
	ArrayAdapter<String> adapter;
	ManageHistory manageHistory;
	/**
	 * 0 until a radio button is checked, 1 for single-domain lookup, 2 for reverse lookup. Only
	 * the radio listener sets it; the text watcher, touch handler, click handler and JSON
	 * callbacks all branch on it.
	 */
	int isCheck = 0;
	/**
	 * exString is the current query text, rewritten by textchange, onClick and the suggestion tap,
	 * and read later by the request thread and onJSONSuc; exStrTemp is a copy of the
	 * reverse-lookup text taken at click time and sent on as KEYWORDTEMP.
	 */
	private String exString,exStrTemp;
	/**
	 * Set by textchange from the first dot: "abc.co" gives exDomain "abc" and suffix ".co".
	 */
	private String suffix,exDomain;
	/**
	 * Nine suffixes offered when the text is ASCII-only; the length of extensionStrings must match
	 * this array.
	 */
	private String[] extension = new String[] { ".com", ".cn", ".com.cn", ".net", ".org", ".cc", ".net.cn", ".org.cn" ,".中国"};
	/**
	 * Reused output buffer where slot i holds the typed name followed by extension[i].
	 */
	private String[] extensionStrings = new String[9];
	/**
	 * Sized to match extensionCN (5 entries). The same rule applies.
	 */
	private String[] extensionStringsCN = new String[5];
	/**
	 * Shorter suffix set used when the text contains characters that take more than one byte in
	 * the default charset, which is UTF-8 on Android.
	 */
	private String[] extensionCN = new String[] { ".com", ".cn", ".net", ".cc" ,".中国"};
	/**
	 * Matching suffixes for dotted text. textchange only appends to it, so each caller clears it
	 * before calling.
	 */
	private List<String> aList = new ArrayList<String>();
    DialogUtil dialog = new DialogUtil(); 
    PostInformation seekWhois;
    PostInformation peggingData;
    /**
     * Parsed from the first reverse-lookup reply's sum field; it is 0 when sum is null or empty.
     */
    private int totalDomain;
    private String sum;
    Whois whoisSeek;
	public static List<Whois> whoisList = new ArrayList<Whois>();
	Handler handler = new Handler();
	View.OnClickListener btnOk;
	private DomainSeekStyle Ds = new DomainSeekStyle();
	private int flag =0 ;
	/**
	 * Set to 2 before each request; onJSONSuc handles a mode-1 reply only while it holds 2.
	 */
	private int isJumpShop;
	/**
	 * Builds the screen, runs the optional version check at most once per process, wires the
	 * listeners, and then selects the search mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.whoisseek);
		ExitApplication.getInstance().addActivity(this);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The preference is stored as a string with default "true", so a missing key still lets
		// the update check run.
		String updateCheck = sp.getString("autoUpdate","true");
		if(updateCheck.equals("true")){
			// Global.FIRST is 1 only before the first check; the increment stops later recreations
			// of this activity from repeating it.
			if(Global.FIRST==1){
				VersionUpdating versionUpdating = new VersionUpdating(WhoisSeekActivity.this);
				versionUpdating.updateVersion();
				Global.FIRST++;
			}	
		}
		manageHistory= new ManageHistory(getApplicationContext());
		// findView must run before initData and the listener setup below, because both use the
		// view fields.
		findView();
		initData();
		mSearchEdit.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.autocomplete_border));
		mSearchEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Toggles the soft keyboard on each touch while the input method manager reports
				// it active.
				InputMethodManager manager = (InputMethodManager) WhoisSeekActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (manager.isActive())  
		               manager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				
				exString = mSearchEdit.getText().toString();
				if(isCheck == 1){
					// Suggestions reopen on touch only in mode 1, and only for non-empty text
					// without spaces; returning false lets the field still handle the touch
					// itself.
					if(!StringUtils.isNullOrEmpty(exString) && exString.indexOf(" ") == -1){
						mSearchEdit.showDropDown();
					}
				}
				return false;
			}
			
		});
		
		mWhoisRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.Radio_whois_search){
					// 140 dp is converted to pixels for the suggestion list; mode 2 sets the
					// height to 0 so no suggestions show.
					mSearchEdit.setDropDownHeight(StringUtils.dip2px(getApplicationContext(), 140));
					exString = mSearchEdit.getText().toString();
					mSearchEdit.setHint("请输入要查询的域名");
					isCheck=1;
					Global.ISCHECKS = 1;
					if(!StringUtils.isNullOrEmpty(exString)){
						if(!exString.matches("(^[\u4e00-\u9fa50-9a-zA-Z]+)([.])?([-\u4e00-\u9fa50-9a-zA-Z])*") ){
							mSearchEdit.setText("");
						}else{
							mSearchEdit.showDropDown();
							// Cleared because textchange adds matches without resetting the list.
							aList.clear();
							textchange();
						}
					}
					Log.i("@@@@@@@@@@",isCheck+"");
				}else if(checkedId==R.id.Radio_whois_pegging){
					// A height of 0 hides suggestions during reverse lookups.
					mSearchEdit.setDropDownHeight(0);
					mSearchEdit.setHint("请输入域名,邮箱或注册人");
					isCheck=2;
					Global.ISCHECKS = 2;
					Log.i("@@@@@@@@@@",isCheck+"");
				}
			}
			
		});
			
		// The group listener above is already registered, so this check runs its mode-1 branch and
		// sets isCheck before the user types anything.
		mWhoisSearchRadioBtn.setChecked(true);
		mDeleteBtn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher, which hides this button again.
                mSearchEdit.setText("");
            }
        });	
	}

	/**
	 * Registers the key, click, text-change and suggestion-tap handlers on the search field;
	 * findView must have run first.
	 */
	public void initData() {
		mSearchEdit.setOnKeyListener(this);
		mSearchBtn.setOnClickListener(this);
		mSearchEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				 
		        //根据输入内容的长度显示删除按钮
		          if(mSearchEdit.getText().toString().length()>0)
		          {
		        	  mDeleteBtn.setVisibility(View.VISIBLE);
		          }else{
		        	  mDeleteBtn.setVisibility(View.INVISIBLE);
		          }
		         // Suggestions are rebuilt on every edit only in mode 1; aList is cleared first
		         // because textchange only appends to it.
		         if(isCheck == 1){
				   aList.clear();
				   textchange();
		         }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		mSearchEdit.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// When this runs, the field holds the picked suggestion. Spaces are removed, and
				// the lookup starts without the format check that the search button applies.
				hideInputMethod();
				if(NetworkDetector.detect(WhoisSeekActivity.this.getApplicationContext())){
					exString = mSearchEdit.getText().toString().trim();
					if(exString.contains(" ")){
						exString = StringUtils.strReplace(" ", "", exString);
					}
					if(exString != null && exString.length() > 0){
						fetchDomainInfo();
					}
				}else{
					toastLong("网络连接错误");
				}
			}
		});
		
	}
	
	// 文本改变监听事件
		public void textchange() {
			// Builds suggestions from the trimmed text. With no dot, each suffix is appended to
			// the whole text; with a dot, the text is split at the first dot and exDomain is
			// joined to each suffix that starts with the typed part. For example, "abc.c" gives
			// "abc.com", "abc.cn", "abc.com.cn" and "abc.cc".
			exString = mSearchEdit.getText().toString().trim();

			Log.i("exString.getBytes().length",exString.getBytes().length+"");
			if (!exString.contains("."))
			{
				
				// dropRefusedCharacter may drop the last character through setText. That fires the
				// text watcher again, which re-enters this method with the shorter text.
				dropRefusedCharacter();
				// 不含中文时使用全部后缀
				if(exString.getBytes().length==exString.length())
				{
					// Reached when the byte length equals the character count, which means every
					// character is ASCII: "abc" gives 3 and 3, while a two-ideograph name gives 6
					// bytes for 2 characters.
					Log.i("kobe",exString.length()+"");
				for (int i = 0; i < extension.length; i++) {
					// For "abc", slot 0 becomes "abc.com" and slot 8 becomes "abc.中国".
					extensionStrings[i] = exString + extension[i];
					System.out.println(extension[i]);
				}
				Log.i("----------------------------------------------",
						"000000000000000000000000000000000");

				showSuggestions(extensionStrings);
				}
				else
				{
					Log.i("kobe1",exString.length()+"");
					for (int i = 0; i < extensionCN.length; i++) {
						// Same construction over the five-entry list; all five slots are
						// overwritten on each pass.
						extensionStringsCN[i] = exString + extensionCN[i];
						
					}
					
					Log.i("----------------------------------------------",
							"11111111111111111111111111111111111111");

					showSuggestions(extensionStringsCN);
				}
			}
			
            //已输入点时按后缀筛选
			else {
				Log.i("~~~~~~~~~~~~~~~~~~~~~~~~~~~~",
						"..................................................");
				
				// The text contains a dot here, so both indexOf calls succeed: "abc.com.c" gives
				// exDomain "abc" and suffix ".com.c".
				exDomain = exString.substring(0, exString.indexOf(".")).trim();
				suffix =  exString.substring(exString.indexOf(".")).trim();
				Log.i("~~~~~~~~~~~~~~~~~~~~~~~~~~~~",
						suffix
								+ "_suffix..................................................");
				// A lone dot gives a suffix of length 1. That skips matching and leaves aList
				// empty, so the full list is offered below.
				if (suffix.length() > 1) {
					String temp = suffix.substring(1);
					Log.i("~~~~~~~~~~~~~~~~~~~~~~~~~~~~",
							temp
									+ "_temp..................................................");
					for (int i = 0; i < extension.length; i++) {
						// A suffix matches when its text after the leading dot starts with the
						// typed part. "co" matches ".com" and ".com.cn" but not ".cn"; "com.cn"
						// matches only ".com.cn".
						if (extension[i].length() > temp.length()
								&& temp.equals(extension[i].substring(1,
										temp.length() + 1))) {
							aList.add(extension[i]);
						}
					}
					if(aList==null)
					{
					for(int j = 0;j < extensionCN.length;j++)
					{
						if(extensionCN[j].length()>temp.length()
								&& temp.equals(extensionCN[j].substring(1,
										temp.length()+1)))
						{
							aList.add(extensionCN[j]);
						}
					}
					}
					
					Log.i("~~~~~~~~~~~~~~~~~~~~~~~~~~~~",
							aList+ "_LLLLLLLLS.............................");
					// Copies the matches into temps in the order of extension.
					temps = new String[aList.size()];
					for(int k = 0;k < aList.size();k++)
					{
						  temps[k] = aList.get(k);
						  Log.i("~~~~~~~~~~~~~~~~~~~~~~~~~~~~",
									temps[k]+ "_tempsss..................................................");
					}
					
				} else {
					
					// With nothing typed after the dot, every suffix counts as a candidate.
					temps = extension;
				}
				
				
				// For non-ASCII text the matches from aList are used. When nothing matches, the
				// fallback is the shorter extensionCN set rather than extension.
				if(exString.getBytes().length!=exString.length())
				{
					if(aList.size()>0)
					{
					String[] tStrings = new String[aList.size()];
					for (int k = 0; k < aList.size(); k++) {
						Log.i("~~~~~~~~~~~~~~~~~~~~~~~~~~~~",
								tStrings[k]
										+ "_temp][..................................................");
						// Joins the domain to each match, for example "abc.co" becomes "abc.com"
						// and "abc.com.cn".
						tStrings[k] = exDomain + aList.get(k);
						System.out.println(tStrings[k]);
					}
					showSuggestions(tStrings);
				}else{
					for (int i = 0; i < extensionCN.length; i++) {
						// No suffix matched, so the non-ASCII name is offered with each of the
						// five suffixes.
						extensionStringsCN[i] = exDomain + extensionCN[i];
						System.out.println(extensionCN[i]);
					}
					showSuggestions(extensionStringsCN);
				}
				}
				else{
					if(aList.size()>0)
					{
					String[] tStrings = new String[aList.size()];
					for (int k = 0; k < aList.size(); k++) {
						Log.i("~~~~~~~~~~~~~~~~~~~~~~~~~~~~",
								tStrings[k]
										+ "_temp][..................................................");
						tStrings[k] = exDomain + aList.get(k);
						System.out.println(tStrings[k]);
					}
					showSuggestions(tStrings);
				} else {
					// For ASCII text with no match, such as "abc.x", all nine suffixes are offered
					// on "abc", so the list is never empty.
					for (int i = 0; i < extension.length; i++) {
						extensionStrings[i] = exDomain + extension[i];
						System.out.println(extension[i]);
					}
					showSuggestions(extensionStrings);
				}
				}
				Log.i("~~~~~~~~~~~~~~~~~~~~~~~~~~~~",
						temps.length
								+ "_temp]0000000[..................................................");

			}
		}
		//正则表达式判断提交内容
		public void dropRefusedCharacter()
		{
			// Drops only the final character when the whole text fails the pattern; empty text is
			// left alone. The setText re-enters textchange through the watcher while in mode 1, so
			// "a@bc" shrinks one character per pass, through "a@b" and "a@", down to "a".
			if (!exString.matches("(^[\u4e00-\u9fa50-9a-zA-Z]+)([.])?([-\u4e00-\u9fa50-9a-zA-Z])*") && !StringUtils.isNullOrEmpty(exString)) {
				String jexString = exString.substring(0, exString.length() - 1);
				Log.i("james", jexString);
				mSearchEdit.setText(jexString);
				// Puts the cursor at the end so further typing continues after the kept text.
				mSearchEdit.setSelection(mSearchEdit.getText().length());
			}
		}
		//自动提示列表显示条目
		public void showSuggestions(String[] domains) {
			// Copies domains into a fresh list and installs a new adapter on every call, which
			// replaces the previous suggestions.
			if (extensionStrings.length > 0) {
				ArrayList<String> list = new ArrayList<String>();
				 for(int i=0;i<domains.length;i++)
				    {
					 list.add(domains[i]);
				    }
				AutoCompleteAdapter autoAdapter = new AutoCompleteAdapter(
						getApplicationContext(), list);
				mSearchEdit.setAdapter(autoAdapter);
				
			}
		}

	/**
	 * Binds the view fields from the whoisseek layout; the handlers set in onCreate and initData
	 * need these fields.
	 */
	public void findView() {
		mSearchEdit = (AutoCompleteTextView) this.findViewById(R.id.search_edittext);
		mSearchBtn = (Button) this.findViewById(R.id.search_button);
		mDomainSeekBtn = (Button) findViewById(R.id.btn_domainSeek);
		mMorBtn = (Button) findViewById(R.id.btn_more);
		mWhoisSearchRadioBtn = (RadioButton) this.findViewById(R.id.Radio_whois_search);
		mWhoisPeggingRadioBtn = (RadioButton) this.findViewById(R.id.Radio_whois_pegging);
		mWhoisRadioGroup = (RadioGroup) this.findViewById(R.id.RadioGroup_Whois);
		mDeleteBtn = (Button) this.findViewById(R.id.btn_delete);
	}
	
	/**
	 * Hides the keyboard using the search field's window token, only while the input method
	 * manager reports it active.
	 */
	private void hideInputMethod(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event){
		boolean handled = false;
        // Acts only on key release, so one press starts one search. Enter and Search return true
        // even for empty text, which keeps the field from handling them further.
        if ((event.getAction()==KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER  || keyCode == KeyEvent.KEYCODE_SEARCH)) {  
        	handled = true;
        	if(mSearchEdit.getText().toString().length()>0){
        		onClick(mSearchBtn);
        	}
        }
        return handled;
	}
	
	@Override
	public void onClick(View arg0) {
		// Checks run in order: repeat-click guard, network check, then validation for the current
		// mode.
		if(!GetCurTime.isRepeatClick()){
			if(NetworkDetector.detect(getApplicationContext())){
				hideInputMethod();
				if(arg0==mSearchBtn){
					if(isCheck==1){
						if(mSearchEdit.getText().toString().length()>0){
							exString = mSearchEdit.getText().toString().trim();
							if(exString.contains(" ")){
								exString = StringUtils.strReplace(" ", "", exString);
							}
							btnOk= new OnClickListener(){

								@Override
								public void onClick(View v) {
									Dialog_cxw.dialogDismiss();
								}
								
							};
							Log.i("ccb7", exString);
							// In mode 1 the text must contain a dot. Text without a dot, or text
							// longer than one character that ends in a dot (such as "abc."), shows
							// the format-error dialog.
							if(exString.indexOf(".")>=0){
								if(exString.length() > 1 && exString.lastIndexOf(".") == exString.length()-1){
									mSearchEdit.dismissDropDown();
									if(exString.contains(".") && !StringUtils.isNullOrEmpty(exString))
										Dialog_cxw.showDialog(this, "提示信息", "域名格式错误!", btnOk);
									else
										Dialog_cxw.showDialog(this, "提示信息", "域名格式错误!", btnOk);
								}else{
									// Only the part after the first dot is checked here:
									// "abc.com.cn" passes with "com.cn", while "abc.a.b.c" fails
									// with "a.b.c". A lone "." fails because the part after the
									// dot is empty.
									if(exString.substring(exString.indexOf(".")+1, exString.length()).matches("(^[\u4e00-\u9fa50-9a-zA-Z]+)([.])?([-\u4e00-\u9fa50-9a-zA-Z])*")){
										fetchDomainInfo();
									}else{
										Log.i("ccb6","~~~~~~~~~~~~");
										Dialog_cxw.showDialog(this, "提示信息", "域名格式错误!", btnOk);
									}
								}
							} else {
								mSearchEdit.dismissDropDown();
								if(exString.contains(".") && !StringUtils.isNullOrEmpty(exString))
									Dialog_cxw.showDialog(this, "提示信息", "域名格式错误!", btnOk);
								else
									Dialog_cxw.showDialog(this, "提示信息", "域名格式错误!", btnOk);
							}
						}
					}else if(isCheck==2){
						// Mode 2 keeps the raw text, spaces included; fetchDomainInfo URL-encodes
						// it.
						exString=mSearchEdit.getText().toString();
						if(exString.length()>0){
							exStrTemp=exString;
							fetchDomainInfo();
						}
					}
				}
			}else{
				toastShort("网络连接错误");
			}
		}
	}
	
	/**查询*/
	private void fetchDomainInfo(){
		// The mode is read when the thread runs. FLAG 0 lets onJSONSuc accept the reply, and
		// isJumpShop 2 marks the reply for mode-1 handling.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(NetworkDetector.detect(getApplicationContext())){
					Global.FLAG=0;
					dialog.showProgressDialog(WhoisSeekActivity.this, "数据获取中....", false);
					isJumpShop=2;
						if(isCheck==1){
							// Fills the template from Contants with null, the current time and the
							// URL-encoded domain.
							conn.getJSON(String.format(Contants.INDEXTWHOIS_GET,null,GetCurTime.getCurTime(),URLEncoder.encode(exString)));
							Log.i("URL",String.format(Contants.INDEXTWHOIS_GET,null,GetCurTime.getCurTime(), exString));
						}else if(isCheck==2){
							Global.ISJUMP=0;
							// URLEncoder turns spaces into "+", which is then replaced by "%20".
							// The final "2" marks the first of the two reverse-lookup requests,
							// and ISJUMP 0 lets that reply be parsed.
							conn.getJSON(String.format(Contants.CONTRARYQUERY,GetCurTime.getCurTime(),
									StringUtils.strReplace("+", "%20", URLEncoder.encode(exString)),"",Global.PAGESIZE,"2"));
							Log.i("PeggingURL",String.format(Contants.CONTRARYQUERY,GetCurTime.getCurTime(),
									StringUtils.strReplace("+", "%20", URLEncoder.encode(exString)),"",Global.PAGESIZE,"2"));
						}
				} else {
					Log.i("NETWORK", "网络连接失败！！");
				}
			}
		}).start();

	}
	
	/**
	 * Mode 1 parses the reply into seekWhois and, when flag is "true", branches on data[0].Code
	 * and RegStatus: 1 shows the registrable dialog, 2 opens QueryResultActivity, 3 shows the
	 * reserved dialog, and any other code shows the server message. Each of these branches first
	 * saves the domain to history. Mode 2 makes two requests: the first reply supplies the count,
	 * and the second supplies the data that is handed on.
	 */
	@Override
	public void onJSONSuc(final String url, final String json) {
		super.onJSONSuc(url, json);
		if(isCheck==1){
			if(isJumpShop==2){
				seekWhois=(PostInformation) JSONUtils.parseJSON(PostInformation.class, json);
				// FLAG is 0 after fetchDomainInfo; onJSONFail and onJSONFilted set it to 1, and a
				// reply is then ignored here.
				if(seekWhois!=null&&Global.FLAG==0){
					if(seekWhois.flag.equals("true")){
						if(seekWhois.data==null){
							toastShort("数据为空！");
							dialog.dismissProgressDialog();
						}else if(seekWhois.data[0].Code.equals("0")||seekWhois.data[0].Code.equals("1")){
							if(seekWhois.data[0].RegStatus.equals("1")){
								hideInputMethod();
		                        // Queued on handler, which was created with the activity, so the
		                        // dialog and the history save run on that thread.
		                        handler.post(new Runnable(){
		                        	public void run(){
		                                manageHistory.saveHistory(seekWhois.data[0].Domain);
		    		    				btnOk = new View.OnClickListener() {
		    							@Override
		    							public void onClick(View v) {
		    								Dialog_cxw.dialogDismiss();	
		    							}
		    						   };
		    						   Dialog_cxw.showDialog(WhoisSeekActivity.this, "提示信息", "此域名可以注册!", btnOk);
		    						   dialog.dismissProgressDialog();
		                        	   Log.i("ccb1", json);
		                        	}
		                        });
							}else if(seekWhois.data[0].RegStatus.equals("2")){
								hideInputMethod();
									handler.post(new Runnable(){
									public void run(){
									manageHistory.saveHistory(seekWhois.data[0].Domain);
									whoisSeek = new Whois(); 
									DomainSeekStyle Ds = new DomainSeekStyle();
									Whois lisWhois = new Whois();
									// Builds label and value rows from seekWhois.data[0] and sends
									// them to QueryResultActivity as a Whois extra.
									lisWhois.list = whoiseStrings(Ds);
						  	        Intent i = new Intent(WhoisSeekActivity.this,QueryResultActivity.class);
						  	        i.putExtra("jump2Query", lisWhois);	
						  	        startActivity(i);
									dialog.dismissProgressDialog();
									}		
									});
							}else  if(seekWhois.data[0].RegStatus.equals("3")){
								manageHistory.saveHistory(seekWhois.data[0].Domain);
								btnOk = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Dialog_cxw.dialogDismiss();	
									}
								   };
								Dialog_cxw.showDialog(this, "提示信息", "此域名被保留!", btnOk);	
								dialog.dismissProgressDialog();
							}
						}else{
							handler.post(new Runnable(){
								public void run(){
									manageHistory.saveHistory(seekWhois.data[0].Domain);
									btnOk = new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Dialog_cxw.dialogDismiss();	
										}
									   };
									Dialog_cxw.showDialog(WhoisSeekActivity.this, "提示信息", seekWhois.data[0].Message, btnOk);
									dialog.dismissProgressDialog();
								}
							});
						}
					}else if(seekWhois.flag.equals("false")){
						handler.post(new Runnable(){
                        public void run(){
                        	BaseActivity.Error error= (BaseActivity.Error) JSONUtils.parseJSON(BaseActivity.Error.class, json);
                        	btnOk = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Dialog_cxw.dialogDismiss();	
								}
							   };
                        	// True only when exString is exactly "."; that case gets the
                        	// format-error dialog instead of the server's err_msg.
                        	if(WhoisSeekActivity.this.exString.length()==1&&WhoisSeekActivity.this.exString.indexOf(".")==WhoisSeekActivity.this.exString.length()-1){
    							Dialog_cxw.showDialog(WhoisSeekActivity.this, "提示信息", "域名格式错误!", btnOk);
    							dialog.dismissProgressDialog();
    						}else{
    							Dialog_cxw.showDialog(WhoisSeekActivity.this, "提示信息", error.err_msg+"!", btnOk);
    							dialog.dismissProgressDialog();
    						}
                        }
                      });
					}
				}else{
					// Reached when parsing gave null or FLAG is non-zero; the toast shows only for
					// FLAG 0, but the progress dialog is always dismissed.
					if(Global.FLAG==0){
						toastShort("数据为空！");
					}
					dialog.dismissProgressDialog();
				}
			}
		}else if(isCheck==2){
			// ISJUMP 1 discards this reply. Otherwise FLAGPEG 0 means this is the count reply and
			// FLAGPEG 1 means this is the data reply.
			if(Global.ISJUMP == 1){
				Global.peggingData = null;
				Global.ISJUMP = 0;
			}else{
				Global.peggingData=(PostInformation) JSONUtils.parseJSON(PostInformation.class, json);
				
			}
			if(Global.peggingData!=null){
				if(Global.FLAGPEG==0){
					if(Global.peggingData.data!=null){
						sum=Global.peggingData.data[0].sum;
						if(StringUtils.isNullOrEmpty(sum)){
							totalDomain=0;
						}else{
							// A non-numeric sum throws NumberFormatException here.
							totalDomain=Integer.parseInt(sum);
						}
						// For a sum of "12", peggingData is cleared, the query is resent with "1",
						// and FLAGPEG becomes 1; a sum of "0" or an empty sum ends the search with
						// the progress dialog dismissed.
						if(totalDomain>0){	
							Global.FLAG=0;
							Global.peggingData=null;
							conn.getJSON(String.format(Contants.CONTRARYQUERY,GetCurTime.getCurTime(),
									StringUtils.strReplace(" ", "%20",StringUtils.strReplace("+", "%20", URLEncoder.encode(exString))),"",Global.PAGESIZE,"1"));
							Log.i("*********json*********", String.format(Contants.CONTRARYQUERY,GetCurTime.getCurTime(),
									StringUtils.strReplace(" ", "%20",StringUtils.strReplace("+", "%20", URLEncoder.encode(exString))),"",Global.PAGESIZE,"1"));
							Global.FLAGPEG=1;
						}else{
							Global.FLAGPEG=0;	
							Global.ISJUMP=0;
							dialog.dismissProgressDialog();
						}
					}else{
						Global.FLAGPEG=0;	
						Global.ISJUMP=0;
						dialog.dismissProgressDialog();
					}
				}else if(Global.FLAGPEG==1){
					if(Global.peggingData.data!=null&&Global.FLAG==0){
						if(Global.ISJUMP == 1){
							Global.ISJUMP = 0;
						}else{
							// Hands over the parsed data, both keyword forms and the count taken
							// from the first reply.
							Intent intent = new Intent(getApplicationContext(),PeggingResultActivity.class);   
							intent.putExtra("PEGDATA", Global.peggingData);
							intent.putExtra("KEYWORDTEMP", exStrTemp);
							intent.putExtra("KEYWORD", exString);
							intent.putExtra("SUM", sum);
							startActivity(intent);
							
							Global.ISJUMP=0;
							// The reset after navigation makes further replies for this search
							// fall through without action.
							Global.FLAG=1;
							Global.FLAGPEG=0;
							Global.peggingData = null;
						}
						Global.FLAGPEG=0;	
						dialog.dismissProgressDialog();
					}else if(Global.FLAG==0){
						Global.ISJUMP=0;
						Global.FLAGPEG=0;
						dialog.dismissProgressDialog();
					}
				}
			}
		}	
	}

	@Override
	public void onJSONFilted(String url) {
		super.onJSONFilted(url);
		Global.ISJUMP=0;
		Global.FLAG=1;
		Global.FLAGPEG=0;
		Global.peggingData = null;
		dialog.dismissProgressDialog();
	}

	/**
	 * Performs the same reset as onJSONFilted, so a failed request leaves no pending
	 * reverse-lookup state.
	 */
	@Override
	public void onJSONFail(String url, Exception ex) {
		super.onJSONFail(url, ex);
		Global.ISJUMP=0;
		Global.FLAG=1;
		Global.FLAGPEG=0;
		Global.peggingData = null;
		dialog.dismissProgressDialog();
	}
	
	/**
	 * Adds one row per non-empty field of seekWhois.data[0], in a fixed order; only the domain,
	 * email, contact and registrant rows set whoisPegging. Semicolons in Status and NameServer
	 * become line breaks, so "a;b" shows as two lines. A header row goes in before the baidu row,
	 * and only when baidu is present. The ds argument is not read.
	 */
	private List<WhoisData> whoiseStrings(DomainSeekStyle ds){
		List<WhoisData> whoiselList = new ArrayList<WhoisData>();
		WhoisData whoisData;
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].Domain)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="域名";
			whoisData.whoisData=seekWhois.data[0].Domain;
			whoisData.whoisPegging=true;
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].Email)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="邮箱";
			whoisData.whoisData=seekWhois.data[0].Email;
			whoisData.whoisPegging=true;
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].Regname)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="联系人";
			whoisData.whoisData=seekWhois.data[0].Regname;
			whoisData.whoisPegging=true;
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].RegOrg)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="注册者";
			whoisData.whoisData=seekWhois.data[0].RegOrg;
			whoisData.whoisPegging=true;
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].Registar)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="注册商";
			whoisData.whoisData=seekWhois.data[0].Registar;
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].RegTime)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="注册时间";
			whoisData.whoisData=seekWhois.data[0].RegTime;
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].ExpTime)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="过期时间";
			whoisData.whoisData=seekWhois.data[0].ExpTime;
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].UpTime)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="更新时间";
			whoisData.whoisData=seekWhois.data[0].UpTime;
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].Status)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="状态";
			whoisData.whoisData=StringUtils.strReplace(";", "\n", seekWhois.data[0].Status);
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].NameServer)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="DNS";
			whoisData.whoisData=StringUtils.strReplace(";", "\n", seekWhois.data[0].NameServer);
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].baidu)){
			whoisData = new WhoisData();
			WhoisData whoisTitle = new WhoisData();
			whoisTitle.whoisInfo = "搜索引擎";
			whoisTitle.whoisData = "收录信息";
			whoiselList.add(whoisTitle);
			whoisData.whoisInfo="百度收录";
			whoisData.whoisData=seekWhois.data[0].baidu;
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].google)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="谷歌收录";
			whoisData.whoisData=seekWhois.data[0].google;
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].sougo)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="搜狗收录";
			whoisData.whoisData=seekWhois.data[0].sougo;
			whoiselList.add(whoisData);
		}
		if(!StringUtils.isNullOrEmpty(seekWhois.data[0].sou)){
			whoisData = new WhoisData();
			whoisData.whoisInfo="360收录";
			whoisData.whoisData=seekWhois.data[0].sou;
			whoiselList.add(whoisData);
		}
		System.out.println("--------------------------------------"+whoiselList.size());
		return whoiselList;
	}
	
	@Override
    public boolean onKeyDown(int keyIndex, KeyEvent keyevent) {
        // Back is always consumed here, which returns true and skips the default finish; any other
        // key goes to the superclass.
        boolean flag = true;
        // A second press within 2000 ms kills the process. Presses at t and t+1500 ms exit; a
        // press at t+2500 ms only shows the toast again and restarts the window.
        if(keyIndex == KeyEvent.KEYCODE_BACK) {
            // Dismisses any progress dialog before deciding between toast and exit. The timestamp
            // lives in Global, so it survives recreation of this activity.
            dialog.dismissProgressDialog();
            if(System.currentTimeMillis() - Global.exitTime > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                Global.exitTime = System.currentTimeMillis();
            }else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }else {
            flag = super.onKeyDown(keyIndex, keyevent);
        }
        return flag;
    }
	
}
