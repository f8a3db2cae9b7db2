/*
 * Lists the reverse-lookup results passed in by intent, with a header summing up keyword and total
 * and a "load more" footer. Load more requests the next page with the domain_id of the last row as
 * paging point, and tapping a row requests that domain's whois on a background thread. Both
 * answers arrive in onJSONSuc, where LOADFLAG decides whether the JSON is a page for loadData or a
 * whois answer. That answer opens the details page or shows a can-register or reserved dialog.
 */
package cn.raldefen.cxw.whois.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.adapter.PeggingResultAdapter;
import cn.raldefen.cxw.whois.domain.DomainSeekStyle;
import cn.raldefen.cxw.whois.domain.PostInformation;
import cn.raldefen.cxw.whois.domain.PostInformations;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 反查结果页面
 * 
 * 
 */
public class PeggingResultActivity extends BaseActivity{
	private OnClickListener btnOk;
	private View pegResHead, loadMoreView;
	private ListView lvPeggingResult;// 反查结果列表
	private List<PostInformations> pegList = new ArrayList<PostInformations>();// 反查结果集
	/**
	 * Rebuilt for each page in loadData, where only its last row is read to advance domainId.
	 */
	private List<PostInformations> temp = new ArrayList<PostInformations>();// 当前反查结果集
	private PeggingResultAdapter peggingResAdapter;// 反查适配器
	private TextView tvHlDomain;
	private PostInformation seekWhois,peggingData;
	private Button loadMoreButton;
	private Whois whoisSeek;
	private WhoisData pegData;
	/**
	 * domainId holds the domain_id of the last row loaded and is sent as the paging point of the
	 * next CONTRARYQUERY; sum is the total count as a numeric string.
	 */
	private String keyWord, keyWordTemp,domainId, sum;
	private DialogUtil dialog=new DialogUtil();
	/**
	 * LOADFLAG is 1 only while a load-more request is pending and tells onJSONSuc to treat the
	 * answer as a page; 0 means a whois answer.
	 */
	private int count = 0, LOADFLAG = 0;
	private final int PAGESIZE = 8;
	private int sumHistory=0;int proID=0;
	/**
	 * Created on the UI thread, so runnables posted to it run on the main looper.
	 */
	private Handler handler=new Handler();
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or Android throws an AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.pegging_result);
		// findViews must run first: initData uses tvHlDomain, lvPeggingResult and
		// peggingResAdapter, which it fills.
		findViews();
		initData();
	}

	private void findViews() {
		Intent intent = getIntent();
		peggingData = (PostInformation) intent.getSerializableExtra("PEGDATA");
		keyWord = intent.getStringExtra("KEYWORD");// 反查的关键词
		sum = intent.getStringExtra("SUM"); // 响应结果总数量
		keyWordTemp=intent.getStringExtra("KEYWORDTEMP");

		pegResHead = LayoutInflater.from(this).inflate(R.layout.peg_res_head,
				null);// 响应的listView简介
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more,
				null);// 加载更多按钮视图
		
		tvHlDomain = (TextView) pegResHead.findViewById(R.id.tv_hl_domain);// 响应的listView简介文本
		lvPeggingResult = (ListView) findViewById(R.id.lv_pegging_result);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.btn_loading);// 加载更多按钮
		// Header and footer are added before setAdapter, which older Android versions require; the
		// header takes position 0, so result rows start at position 1.
		lvPeggingResult.addFooterView(loadMoreView);// 设置加载更多按钮的footer
		lvPeggingResult.addHeaderView(pegResHead);// 设置响应列表头“***域名反查结果”
		// SUM must be a numeric string, since Integer.parseInt throws NumberFormatException on
		// null or text. The footer shows only when the total exceeds one page of Global.PAGESIZE
		// rows.
		if (Integer.parseInt(sum) > Global.PAGESIZE) {
			loadMoreButton.setVisibility(View.VISIBLE);
		} else {
			loadMoreButton.setVisibility(View.GONE);
		}
		if(peggingData!=null){
		// 封装数组，方便更新listView
			if(peggingData.data!=null){
				for (int i = 0; i < peggingData.data.length; i++) {
					pegList.add(peggingData.data[i]);
				}
				domainId = pegList.get(pegList.size() - 1).domain_id;
				
				// The adapter is built only when PEGDATA carries data; otherwise peggingResAdapter
				// stays null and the list gets no rows.
				peggingResAdapter = new PeggingResultAdapter(this, pegList);
			}
		}
	}

	private void initData() {
		// 显示反查的域名字符串
		if (!StringUtils.isNullOrEmpty(keyWordTemp) && !StringUtils.isNullOrEmpty(sum)) {
			// Shown only when both KEYWORDTEMP and SUM are non-empty; the HTML font tags color the
			// labels grey and the keyword and count blue.
			tvHlDomain
					.setText(Html
							.fromHtml("<font color='#343434'>关键词</font><font color='#0086BE'>"
									+ keyWordTemp
									+ "</font>"
									+ " <font color='#343434'>反查域名结果数量</font><font color='#0086BE'>("
									+ sum + ")</font>"));
		}
		lvPeggingResult.setAdapter(peggingResAdapter);
		lvPeggingResult.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				//查询所选域名的whois信息
				if(position > 0){
					// Position 0 is the header and is ignored; position p maps to pegList index p
					// - 1, so tapping the first result (position 1) queries pegList.get(0). FLAG
					// is reset to 0 so that onJSONSuc handles this answer in its details and
					// notice branches.
					Global.FLAG = 0;
					dialog.showProgressDialog(PeggingResultActivity.this, "数据加载中", false);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The request runs off the UI thread; its answer comes back through
							// onJSONSuc, onJSONFilted or onJSONFail.
							conn.getJSON( String.format(Contants.INDEXTWHOIS_GET, null, GetCurTime.getCurTime(), pegList.get(position - 1).domain));
							proID = (int) Thread.currentThread().getId();
							}
					}).start();
				}
			}
		});
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (Global.ISCHECKS == 2) {
				ExitApplication.getInstance().toBottom();
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * 加载更多响应结果
	 */
	public void loadMore(View view) {
		if(!GetCurTime.isRepeatClick()){
		Global.FLAG = 0;
		dialog.showProgressDialog(PeggingResultActivity.this, "数据加载中", false);
		loadMoreButton.setText("加载数据中...");
		// Set before the request so onJSONSuc routes the answer to loadData. The keyword is
		// URL-encoded and each "+" becomes "%20", since URLEncoder encodes spaces as "+": "a b"
		// becomes "a+b", then "a%20b".
		LOADFLAG = 1;
		// 后去后续的反查结果
		conn.getJSON(String.format(Contants.CONTRARYQUERY, GetCurTime.getCurTime(),
				StringUtils.strReplace("+", "%20", URLEncoder
						.encode(keyWord)), domainId,
				Global.PAGESIZE, "1"));
		Log.i("*******json********", String.format(Contants.CONTRARYQUERY, GetCurTime.getCurTime(),
				StringUtils.strReplace("+", "%20", URLEncoder
						.encode(keyWord)), domainId,
				Global.PAGESIZE, "1"));
		loadMoreButton.setText("点击加载更多...");
		}
	}

	private void loadData(String json) {
		count++;
// 封装数组，方便更新listView
			peggingData = (PostInformation) JSONUtils.parseJSON(PostInformation.class, json);
			Log.i("***********json************", json);
			
			temp = new ArrayList<PostInformations>();
		if(peggingData!=null){
			if(peggingData.data!=null){
			int peggingNum=peggingData.data.length;
				// A full page advances domainId to its last row so the next request continues
				// after it; a shorter page is taken as the end, hiding the footer.
				if (peggingNum >= Global.PAGESIZE) {
					for (int i = 0; i < peggingData.data.length; i++) {
						temp.add(peggingData.data[i]);
						peggingResAdapter.addPeggingRes(peggingData.data[i]);
					}
					domainId = temp.get(temp.size() - 1).domain_id;
				} else {
					for (int i = 0; i < peggingNum; i++) {
						temp.add(peggingData.data[i]);
						peggingResAdapter.addPeggingRes(peggingData.data[i]);
					}
					loadMoreButton.setVisibility(View.GONE);
					toastShort("没有更多的数据了");
				}
			}
		}
		// Rows shown so far (the adapter appends to pegList); the footer is hidden when they reach SUM.
		sumHistory=pegList.size();
		// With SUM "16" and two loads of 8 rows each, the count reaches 16 and the footer is
		// hidden.
		if(sumHistory==Integer.parseInt(sum)){
			loadMoreButton.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "没有更多的数据了", Toast.LENGTH_LONG).show();
		}
		// Redraws the list after the new rows were handed to the adapter.
		peggingResAdapter.notifyDataSetChanged();

	}

	@Override
	public void onJSONSuc(String url, String json) {
		super.onJSONSuc(url, json);
		Log.i("LOADFLAG", LOADFLAG + "");
		// LOADFLAG goes back to 0 after the page is handled, so the next answer is read as a whois
		// answer.
		if (LOADFLAG == 1) {
			loadData(json);
			dialog.dismissProgressDialog();
			LOADFLAG = 0;
		} else {
			//whois
		seekWhois = (PostInformation) JSONUtils.parseJSON(PostInformation.class, json);	
		if(seekWhois!=null){
			// flag, Code and RegStatus are compared as strings, and only Code "0" or "1" is
			// handled. RegStatus "2" leads to the whois details, "1" shows a can-register notice
			// and "3" a reserved notice. An answer without data goes to the empty-data branch.
			if (seekWhois.flag.equals("true")) {
				if (seekWhois.data == null || seekWhois.data[0].Code.equals("0") || seekWhois.data[0].Code.equals("1")) {
					if (seekWhois.data == null || seekWhois.data[0].RegStatus.equals("2")) {
						if(seekWhois.data==null||Global.FLAG!=0){
							if(Global.FLAG==0){
								toastShort("数据为空");
							}
							dialog.dismissProgressDialog();
						}else if (StringUtils.isNullOrEmpty(seekWhois.data[0].domain)) {
							whoisSeek = new Whois();
							DomainSeekStyle Ds=new DomainSeekStyle();
							Whois lisWhois=new Whois(); 
							lisWhois.list=whoiseStrings(Ds);
							Intent i = new Intent(PeggingResultActivity.this,QueryResultActivity.class);
							i.putExtra("jump2Query", lisWhois);
							startActivity(i);
							dialog.dismissProgressDialog();
						} else {
							toastShort("数据为空");
							dialog.dismissProgressDialog();
						}
					} else if(seekWhois.data[0].RegStatus.equals("1")){
						// The can-register dialog is posted through handler, so it runs on the
						// main looper; the reserved branch below shows its dialog directly.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								btnOk = new OnClickListener() {
									public void onClick(View v) {
										Dialog_cxw.dialogDismiss();
									}
								};
								Dialog_cxw.showDialog(PeggingResultActivity.this, "提示信息", "此域名可以注册!", btnOk);
								dialog.dismissProgressDialog();
							}
						});
					}else if(seekWhois.data[0].RegStatus.equals("3")){
						btnOk = new OnClickListener() {
							public void onClick(View v) {
								Dialog_cxw.dialogDismiss();
							}
						};
						Dialog_cxw.showDialog(this, "提示信息", "此域名被保留!", btnOk);
						dialog.dismissProgressDialog();
					}
	
				}			
			} else {
				// A flag other than "true" is read as an error answer, and its err_msg is shown as
				// a toast.
				Error error = (Error) JSONUtils.parseJSON(Error.class, json);
				Toast.makeText(getApplicationContext(),
						error.err_msg, Toast.LENGTH_SHORT)
						.show();
				dialog.dismissProgressDialog();
			}
		}else{
			// Reached when the answer could not be parsed into a PostInformation.
			toastShort("数据为空");
			dialog.dismissProgressDialog();
		}
		}
	}	
	

	@Override
	public void onJSONFilted(String json) {
		super.onJSONFilted(json);
		// The progress dialog is closed on a filtered answer too, so the spinner does not stay up.
		dialog.dismissProgressDialog();
	}

	@Override
	public void onJSONFail(String url, Exception ex) {
		super.onJSONFail(url, ex);
		// Closes the progress dialog when a request fails.
		dialog.dismissProgressDialog();
	}

	/**
	 * Builds label/value rows from the first data entry in a fixed order, skipping each empty
	 * field. Domain, email, contact and registrant rows carry whoisPegging = true; the others
	 * don't.
	 */
	private List<WhoisData> whoiseStrings(DomainSeekStyle Ds) {
		List<WhoisData> whoiselList = new ArrayList<WhoisData>();
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].Domain)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "域名";
			whoisData.whoisData = seekWhois.data[0].Domain;
			whoisData.whoisPegging=true;
			whoiselList.add(whoisData);
		}
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].Email)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "邮箱";
			whoisData.whoisData = seekWhois.data[0].Email;
			whoisData.whoisPegging=true;
			whoiselList.add(whoisData);
		}

		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].Regname)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "联系人";
			whoisData.whoisData = seekWhois.data[0].Regname;
			whoisData.whoisPegging=true;
			whoiselList.add(whoisData);
		}
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].RegOrg)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "注册者";
			whoisData.whoisData = seekWhois.data[0].RegOrg;
			whoisData.whoisPegging=true;
			whoiselList.add(whoisData);
		}
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].Registar)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "注册商";
			whoisData.whoisData = seekWhois.data[0].Registar;
			whoiselList.add(whoisData);
		}
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].RegTime)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "注册时间";
			whoisData.whoisData = seekWhois.data[0].RegTime;
			whoiselList.add(whoisData);
		}
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].ExpTime)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "过期时间";
			whoisData.whoisData = seekWhois.data[0].ExpTime;
			whoiselList.add(whoisData);
		}
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].UpTime)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "更新时间";
			whoisData.whoisData = seekWhois.data[0].UpTime;
			whoiselList.add(whoisData);
		}
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].Status)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "状态";
			// Semicolon-separated values go one per line: "ok;locked" becomes "ok\nlocked";
			// NameServer below is split the same way.
			whoisData.whoisData = StringUtils.strReplace(";", "\n",
					seekWhois.data[0].Status);
			whoiselList.add(whoisData);
		}
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].NameServer)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "DNS";
			whoisData.whoisData = StringUtils.strReplace(";", "\n",
					seekWhois.data[0].NameServer);
			whoiselList.add(whoisData);
		}
		
		// The "搜索引擎 / 收录信息" title row is added only with a non-empty baidu value, so the other
		// search-engine rows can appear without it.
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].baidu)) {
			WhoisData whoisData = new WhoisData();
			WhoisData whoisTitle=new WhoisData();
			whoisTitle.whoisInfo="搜索引擎";
			whoisTitle.whoisData="收录信息";
			whoiselList.add(whoisTitle);
			
			whoisData.whoisInfo = "百度收录";
			whoisData.whoisData = seekWhois.data[0].baidu;
			whoiselList.add(whoisData);
		}
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].google)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "谷歌收录";
			whoisData.whoisData = seekWhois.data[0].google;
			whoiselList.add(whoisData);
		}
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].sougo)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "搜狗收录";
			whoisData.whoisData = seekWhois.data[0].sougo;
			whoiselList.add(whoisData);
		}
		if (!StringUtils.isNullOrEmpty(seekWhois.data[0].sou)) {
			WhoisData whoisData = new WhoisData();
			whoisData.whoisInfo = "360收录";
			whoisData.whoisData = seekWhois.data[0].sou;
			whoiselList.add(whoisData);
		}

		System.out.println("--------------------------------------"
				+ whoiselList.size());
		return whoiselList;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With Global.ISCHECKS equal to 2, back calls ExitApplication.toBottom instead of finish.
		// The key is still passed on to super.onKeyDown afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Global.ISCHECKS == 2) {
				ExitApplication.getInstance().toBottom();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
		
	}		
}
