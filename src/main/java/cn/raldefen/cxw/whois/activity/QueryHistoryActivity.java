/*
 * Shows the locally stored query history as a paged list and, when an entry is tapped, asks the
 * server for that domain's whois data. onCreate calls findView before initData, so the header and
 * footer are attached to the ListView before initData sets its adapter. initData loads the first
 * page; loadMore and loadData append later pages, tracked by the shared count and sumHistory
 * fields. A tapped row starts a worker thread that calls conn.getJSON, and responses are handled
 * in the overridden onJSONSuc and onJSONFail. There, seekWhois either triggers a dialog or is
 * turned into labelled rows by whoiseStrings and passed to QueryResultActivity.
 */
package cn.raldefen.cxw.whois.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.adapter.PeggingResultAdapter;
import cn.raldefen.cxw.whois.database.ManageHistory;
import cn.raldefen.cxw.whois.domain.DomainSeekStyle;
import cn.raldefen.cxw.whois.domain.InquireHistory;
import cn.raldefen.cxw.whois.domain.PostInformation;
import cn.raldefen.cxw.whois.domain.Whois;
import cn.raldefen.cxw.whois.domain.WhoisData;
import cn.raldefen.cxw.whois.global.Global;
import cn.raldefen.cxw.whois.net.BaseActivity;
import cn.raldefen.cxw.whois.net.Contants;
import cn.raldefen.cxw.whois.net.StringUtils;
import cn.raldefen.cxw.whois.utils.DialogUtil;
import cn.raldefen.cxw.whois.utils.Dialog_cxw;
import cn.raldefen.cxw.whois.utils.GetCurTime;
import cn.raldefen.cxw.whois.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询历史结果UI
 */
public class QueryHistoryActivity extends BaseActivity{

	private PostInformation peggingData;
	private List<InquireHistory> lstHistories;
	// 网络获取域名的whois信息
	private PostInformation seekWhois;
	private Whois whoisSeek;
	private DialogUtil dialog = new DialogUtil();
	private RelativeLayout rl_title_bar;
	ManageHistory manageHistory;
	private LinearLayout ll_headline;
	private TextView tv_title;
	private Button btn_Back;
    private Button loadMoreButton;
    private View loadMoreView;
    /**
     * Index of the last page loaded, starting at 0; loadData increments it before each further
     * page.
     */
    private int count = 0;//定义一个计数器
    private PeggingResultAdapter peggingResAdapter;//定义一个数据适配器
    //声明一个集合再保存数据显示在屏幕上
    private List<InquireHistory> lstPage; 
    /**
     * Number of history rows added to the list so far; once it reaches the database total, the
     * load-more footer is hidden.
     */
    private int sumHistory = 0;
    private ListView lv_queryHistory;
    private Handler handler = new Handler();
    private ImageView img_history;
    private View headView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉活动标题栏
	    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pegging_result);
		manageHistory = new ManageHistory(getApplicationContext());
		findView();
		initData();
	}

	/*
	 * 布局文件的控件 Id
	 */
	private void findView() {
		rl_title_bar = (RelativeLayout)findViewById(R.id.rl_title_bar);
		// The screen's own title bar is hidden, and the list header is reused to show the column
		// captions.
		rl_title_bar.setVisibility(View.GONE);
		lv_queryHistory = (ListView)findViewById(R.id.lv_pegging_result);
		img_history = (ImageView)findViewById(R.id.img_history);
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		headView = LayoutInflater.from(this).inflate(R.layout.peg_res_head, null);
		ll_headline = (LinearLayout) headView.findViewById(R.id.ll_headline);
		ll_headline.setVisibility(View.GONE);
		queDomain = (TextView) headView.findViewById(R.id.tv_query_domain);
		queDate = (TextView) headView.findViewById(R.id.tv_query_date);
		queDomain.setText("查询的域名");
		queDate.setText("查询时间");
		loadMoreButton = (Button)loadMoreView.findViewById(R.id.btn_loading);

		// Footer and header are attached here, before initData calls setAdapter, as older ListView
		// versions require; the header takes list position 0.
		lv_queryHistory.addFooterView(loadMoreView);
		lv_queryHistory.addHeaderView(headView);
		lv_queryHistory.setOnItemClickListener(listItemClick);

	}
	
	/**
	 * Hides the soft keyboard for the window that holds v, but only when the input method manager
	 * reports itself active.
	 */
	private void hideInputMethod(View v) {
		InputMethodManager mInputMethodManager =
		(InputMethodManager) getSystemService(
		Context.INPUT_METHOD_SERVICE);
		if (mInputMethodManager.isActive()) {
		mInputMethodManager.hideSoftInputFromWindow(
		v.getWindowToken(), 0);
		}
	}

	private void initData() {
		// With no history at all, the list and header are hidden and only the placeholder image is
		// shown.
		if(ManageHistory.getAllHistory().size() == 0){//如果历史记录为零就显示为空
			WindowManager windowManager = getWindowManager(); 
	        Display display = windowManager.getDefaultDisplay(); 
	        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	        pp.gravity = Gravity.CENTER;
	        // The image's top margin is 20% of the display height, e.g. (int)(1920 * 0.2) = 384 px
	        // on a 1920 px tall display.
	        int  topMagin = (int) (display.getHeight() * 0.2);
	        pp.topMargin = topMagin;
	        img_history.setLayoutParams(pp);
	        headView.setVisibility(View.GONE);
	        lv_queryHistory.setVisibility(View.GONE);
	        img_history.setVisibility(View.VISIBLE);
		}else{//如果进来就从数据库查询一页数据
		// Reads the first page at offset count (0 here) with Global.PAGESIZE rows.
		lstHistories = ManageHistory.getLimitHistory(count,Global.PAGESIZE);
		if (lstHistories == null ) {
			if(sumHistory >= ManageHistory.getAllHistory().size()){
			loadMoreButton.setVisibility(View.GONE);
			}
		} else {
			// sumHistory starts from the size of the first page, so loadData can add later page
			// sizes to it.
			sumHistory = lstHistories.size();
		    peggingResAdapter = new PeggingResultAdapter(getApplication(),lstHistories, null);// 创建适配器的实例
			lv_queryHistory.setAdapter(peggingResAdapter);
			// If the first page already holds every record, there is nothing more to load and the
			// footer button is hidden.
			if(sumHistory >= ManageHistory.getAllHistory().size()){
			loadMoreButton.setVisibility(View.GONE);
			}
		}
		}
	}
		
		/**
		 * Shows a progress dialog, runs loadData synchronously, refreshes the adapter and then
		 * restores the button text; it relies on peggingResAdapter, which initData creates.
		 */
		public void loadMore(View view){
			dialog.showProgressDialog(QueryHistoryActivity.this, "数据加载中", false);
			loadMoreButton.setText("加载数据中...");//改变按钮的文本信息
			loadData();//装载更多的数据
			peggingResAdapter.notifyDataSetChanged();//刷新适配器
			loadMoreButton.setText("点击加载更多");//改变按钮的文本信息
			dialog.dismissProgressDialog();
		}
    
    private void loadData(){
        // The offset is computed from count before count is incremented: with a page size of 10,
        // the first call reads offset 10 and the second reads offset 20, just after the page from
        // initData.
        int to = (count+1) * Global.PAGESIZE;
        count++;
        lstHistories = ManageHistory.getLimitHistory(to,Global.PAGESIZE);
        sumHistory = sumHistory + lstHistories.size();
        for(int i=0;i<lstHistories.size();i++){
            peggingResAdapter.AddItem(lstHistories.get(i));
        }
        
        // Once the running total covers every stored record, the footer is hidden and the user is
        // told there is nothing more.
        if(sumHistory >= ManageHistory.getAllHistory().size()){
        loadMoreButton.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "没有更多的数据了", Toast.LENGTH_LONG).show();
        }
    }
    
    
    private AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The flag is reset to 0 before each request; onJSONSuc opens the result screen only
			// while it is still 0.
			Global.FLAG = 0;
            final TextView txtDomain = (TextView)view.findViewById(R.id.tv_domain);
//			打开域名信息查询界面
			if (position > 0 && !StringUtils.isNullOrEmpty(txtDomain.getText().toString())) {
				dialog.showProgressDialog(QueryHistoryActivity.this, "数据加载中", true);
				// 请求服务器
               new Thread(){
                   @Override
                   public void run() {
                       // The request runs on a new thread with the current time and the tapped
                       // domain filled into the format string.
                       conn.getJSON(String.format(
                       Contants.INDEXTWHOIS_GET, null,GetCurTime.getCurTime(),txtDomain.getText()));
                       testThread = Thread.currentThread();
                   };
               }.start();
			}
		}
		};
		/**
		 * Holds the most recent request thread, which the worker stores once its getJSON call
		 * returns.
		 */
		Thread testThread;

		/**
		 * json数据转换成whois信息
		 * 
		 * @param url
		 * @param json
		 */
		@Override
		public void onJSONSuc(String url, String json) {
			super.onJSONSuc(url, json);
            Log.i("", json);
			// 解析json
			seekWhois = (PostInformation) JSONUtils.parseJSON(
					PostInformation.class, json);
			if (seekWhois != null) {
				// Continues only when flag is "true" and the first record's Code is "0" or "1";
				// RegStatus "1", "2" and "3" then choose between an "available" dialog, the result
				// screen and a "reserved" dialog.
				if (seekWhois.flag.equals("true") && (seekWhois.data[0].Code.equals("0") || seekWhois.data[0].Code.equals("1"))) {
					// 查询域名成功
					if (seekWhois.data[0].RegStatus.equals("1")){
						// 未被注册
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								 btnOk = new View.OnClickListener(){
									  
									 @Override
									 public void onClick(View v) {
									  Dialog_cxw.dialogDismiss();
									 }
									 };
									 Dialog_cxw.showDialog(QueryHistoryActivity.this, "提示信息", "此域名可以注册!",btnOk); 
							}
						});
					
					}else if (seekWhois.data[0].RegStatus.equals("2")) {
						// 已经被注册，进行域名信息的查询界面
						if (seekWhois.data != null && Global.FLAG == 0) {
							whoisSeek = new Whois();
							DomainSeekStyle domainSeek = new DomainSeekStyle();
							Whois w = new Whois();
							// Only the rows built from seekWhois go into the extra; the Whois
							// object must be Serializable or Parcelable for putExtra to accept it.
							w.list = whoiseStrings(domainSeek);
							Intent intent = new Intent(this, QueryResultActivity.class);
							intent.putExtra("jump2Query", w);
							this.startActivity(intent);	
						} else
							toastShort("数据为空");
					}else if (seekWhois.data[0].RegStatus.equals("3")) {
						btnOk = new View.OnClickListener(){
						  
						 @Override
						 public void onClick(View v) {
						  Dialog_cxw.dialogDismiss();
						 }
						 };
						 Dialog_cxw.showDialog(this, "提示信息", "此域名被保留!",btnOk); 
					}
				}
				} else
				toastShort("数据为空");
			// The progress dialog is dismissed on every path through this method, including after
			// a parse result of null.
			dialog.dismissProgressDialog();
		}
		
		@Override
		public void onJSONFail(String url, Exception ex) {
			super.onJSONFail(url, ex);
			// A failed request only dismisses the progress dialog shown when the row was tapped.
			dialog.dismissProgressDialog();
		}
		
		/**
		 * Builds display rows from seekWhois.data[0] in a fixed order and adds a row only for
		 * non-empty fields. Domain, email, contact and registrant rows are marked whoisPegging;
		 * the other rows are not.
		 */
		private List<WhoisData> whoiseStrings(DomainSeekStyle domainSeek) {
			List<WhoisData> whoiselList = new ArrayList<WhoisData>();
			// 域名
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].Domain)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "域名";// 域名显示
				whoisData.whoisData = seekWhois.data[0].Domain;
				whoisData.whoisPegging = true;
				whoiselList.add(whoisData);
			}
			// 邮箱
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].Email)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "邮箱";// 邮箱显示
				whoisData.whoisData = seekWhois.data[0].Email;
				whoisData.whoisPegging = true;
				whoiselList.add(whoisData);
			}

			// 联系人
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].Regname)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "联系人";// 联系人显示
				whoisData.whoisData = seekWhois.data[0].Regname;
				whoisData.whoisPegging = true;
				whoiselList.add(whoisData);
			}
			// 注册者
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].RegOrg)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "注册者";// 注册者显示
				whoisData.whoisData = seekWhois.data[0].RegOrg;
				whoisData.whoisPegging = true;
				whoiselList.add(whoisData);
			}
			// 注册商
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].Registar)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "注册商";// 注册商显示
				whoisData.whoisData = seekWhois.data[0].Registar;
				whoiselList.add(whoisData);
			}
			// 注册时间
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].RegTime)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "注册时间";// 注册时间显示
				whoisData.whoisData = seekWhois.data[0].RegTime;
				whoiselList.add(whoisData);
			}
			// 过期时间
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].ExpTime)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "过期时间";// 过期时间显示
				whoisData.whoisData = seekWhois.data[0].ExpTime;
				whoiselList.add(whoisData);
			}
			// 更新时间
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].UpTime)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "更新时间";// 更新时间显示
				whoisData.whoisData = seekWhois.data[0].UpTime;
				whoiselList.add(whoisData);
			}
			// 状态
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].Status)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "状态";// 状态显示
				// Status values separated by semicolons are shown one per line, e.g. "a;b" becomes
				// "a\nb".
				whoisData.whoisData = StringUtils.strReplace(";", "\n",
						seekWhois.data[0].Status);

				whoiselList.add(whoisData);
			}
			// dns
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].NameServer)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "DNS";// DNS显示
				whoisData.whoisData = StringUtils.strReplace(";", "\n",
						seekWhois.data[0].NameServer);

				whoiselList.add(whoisData);
			}
			// 搜索引擎抓录
			// 百度抓录
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].baidu)) {
				WhoisData whoisData = new WhoisData();
				WhoisData whoisTitle = new WhoisData();
				whoisTitle.whoisInfo = "搜索引擎";
				whoisTitle.whoisData = "收录信息";
				whoiselList.add(whoisTitle);
				whoisData.whoisInfo = "百度收录";// 百度抓录
				whoisData.whoisData = seekWhois.data[0].baidu;
				whoiselList.add(whoisData);
			}
			// google抓录
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].google)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "谷歌收录";// 谷歌抓录
				whoisData.whoisData = seekWhois.data[0].google;
				whoiselList.add(whoisData);
			}
			// 搜狗抓录
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].sougo)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "搜狗收录";// 搜狗抓录
				whoisData.whoisData = seekWhois.data[0].sougo;
				whoiselList.add(whoisData);
			}
			// 360抓录
			if (!StringUtils.isNullOrEmpty(seekWhois.data[0].sou)) {
				WhoisData whoisData = new WhoisData();
				whoisData.whoisInfo = "360收录";// 360抓录
				whoisData.whoisData = seekWhois.data[0].sou;
				whoiselList.add(whoisData);
			}

			System.out.println("--------------------------------------"
					+ whoiselList.size());
			return whoiselList;
		}
		private TextView queDomain;
		private TextView queDate;
		View.OnClickListener btnOk;
		
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	            if(keyCode==KeyEvent.KEYCODE_BACK){
	          
	                // The first Back press, or one more than 2000 ms after the last, only shows a
	                // toast and records the time in Global.exitTime. A second press within 2000 ms
	                // kills the app's process.
	                if((System.currentTimeMillis()-Global.exitTime)>2000){
	                    Thread.interrupted();
	                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();                 
	                    Global.exitTime = System.currentTimeMillis(); 
	                } else {
	                    // 退出
	                	android.os.Process.killProcess(android.os.Process.myPid());
	                }
	                // Back is consumed either way, so the activity is never finished through the
	                // default Back handling.
	                return true;
	            }
	        return super.onKeyDown(keyCode, event);
	    }

}
