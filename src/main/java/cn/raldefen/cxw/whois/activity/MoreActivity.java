/*
 * Shows the "More" screen, whose three rows open the About page, open the Feedback page or start a
 * version-update check. Back-key presses share the last-press time in Global.exitTime, so a second
 * press soon after the first ends the process.
 */
package cn.raldefen.cxw.whois.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.global.Global;
import cn.raldefen.cxw.whois.net.BaseActivity;
import cn.raldefen.cxw.whois.utils.GetCurTime;
import cn.raldefen.cxw.whois.utils.VersionUpdating;

/**
 * 更多页面
 */
public class MoreActivity extends BaseActivity implements OnClickListener{

	private LinearLayout feedback,more_about,version_update;
	/**
	 * Passed as the second argument to VersionUpdating on each update check.
	 */
	private final static int FLAG=Menu.FIRST;
	private ProgressDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		View view=new View(getApplicationContext());
		hideInputMethod(view);
		// findView must run before initData, because initData sets listeners on the fields it
		// fills and would throw NullPointerException on null fields.
		findView();
		initData();
	}
	
	public void findView(){
		//意见反馈
		feedback=(LinearLayout) findViewById(R.id.Linear_more_feedback);
		//关于
		more_about=(LinearLayout) findViewById(R.id.Linear_more_about);
		//版本更新
		version_update=(LinearLayout) findViewById(R.id.Linear_more_update);
	}

	public void initData() {
		feedback.setOnClickListener(this);
		more_about.setOnClickListener(this);
		version_update.setOnClickListener(this);
		
	}
	/**
	 * 关闭软键盘
	 * @param view  用于获取窗口令牌的控件
	 */
	private void hideInputMethod(View view){
		InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		//点击事件
		if(v==more_about){
			startActivity(new Intent(this,AboutActivity.class));
		}else if(v==feedback){
			startActivity(new Intent(this,FeedBackActivity.class));
		}else if(v==version_update){
			// A tap that GetCurTime.isRepeatClick() reports as a repeat is ignored, so quick taps
			// don't start several update checks.
			if(!GetCurTime.isRepeatClick()){
				VersionUpdating version=new VersionUpdating(this,FLAG);
				version.updateVersion();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The first press stores its time and shows the toast. Pressing at 10,000 ms and again
			// at 11,500 ms gives 1,500 ≤ 2000, so the process is killed; waiting past 2000 ms only
			// shows the toast again.
			if((System.currentTimeMillis()-Global.exitTime)>2000){
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				Global.exitTime = System.currentTimeMillis();
				}else{
					/**
					 *立即杀死进程,类似windows结束进程
					 */
						android.os.Process.killProcess(android.os.Process.myPid());
				}
			// Returning true consumes the back key, so the default finish does not run.
			bool = true;
		}else{
			bool =super.onKeyDown(keyCode, event);
			
		}
			return bool;
	}
}
