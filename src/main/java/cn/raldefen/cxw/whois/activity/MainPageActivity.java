/*
 * Hosts the home screen as an ActivityGroup. Three tab buttons choose which child activity's
 * window is embedded in the central container, and the title text and tab backgrounds follow the
 * choice. onCreate creates the database and the history manager before building views, because the
 * history tab queries ManageHistory. On the history tab, a delete button clears all history after
 * a confirmation dialog and shows the history screen again. The back key needs two presses within
 * two seconds to end the process.
 */
package cn.raldefen.cxw.whois.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.database.DBOpenHelp;
import cn.raldefen.cxw.whois.database.ManageHistory;
import cn.raldefen.cxw.whois.global.Global;
import cn.raldefen.cxw.whois.utils.Dialog_cxw;
import cn.raldefen.cxw.whois.utils.GetCurTime;

public class MainPageActivity extends ActivityGroup implements View.OnClickListener {
	private Button mDomainSeekBtn, mHistoryBtn, mMoreBtn, mDeleteBtn;
	private LinearLayout scrollView;
	private SharedPreferences preferences;
	View.OnClickListener negativeListener, positiveListener;
	ManageHistory mHistory;
	private TextView tvTextView;
	private DBOpenHelp dbOpenHelp = new DBOpenHelp();
	Dialog_cxw dialog_cxw=new Dialog_cxw();
	 /**
	  * flag holds the selected tab (0 search, 1 history, 2 more). It starts at 0, so onCreate
	  * shows the search tab first.
	  */
	 int flag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainpage);
		dbOpenHelp.createDB(getApplicationContext());
		mHistory = new ManageHistory(getApplicationContext());
		findView();
		showView(flag);
	}
	/**
	 * 隐藏虚拟键盘
	 */

	private void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	public void findView() {
		
		mDomainSeekBtn = (Button) findViewById(R.id.btn_domainSeek);
		mHistoryBtn = (Button) findViewById(R.id.btn_history);
		mMoreBtn = (Button) findViewById(R.id.btn_more);
		scrollView = (LinearLayout) findViewById(R.id.scrollview);
		tvTextView = (TextView) findViewById(R.id.tv_title);
		mDomainSeekBtn.setOnClickListener(this);
		mHistoryBtn.setOnClickListener(this);
		mMoreBtn.setOnClickListener(this);
		// A touch-down anywhere in the container hides the keyboard. Returning false lets the
		// touch still reach the child views.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideInputMethod(v);
				}
				return false;
			}
		});
		mDeleteBtn = (Button) findViewById(R.id.button_delete);
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				positiveListener=new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// After clearing, the container is emptied and the history activity's
						// window is embedded again. The delete button ends up hidden because
						// nothing is left to clear.
						ManageHistory.clearHistory();
						scrollView.removeAllViews();
						scrollView
								.addView(getLocalActivityManager()
										.startActivity(
												"history",
												new Intent(MainPageActivity.this,
														QueryHistoryActivity.class)
														.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView());
						tvTextView.setText("历史记录");
						mDeleteBtn.setVisibility(View.VISIBLE);
						mDeleteBtn.setVisibility(View.GONE);
						Dialog_cxw.dialogDismiss();
					}
				};
				negativeListener=new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog_cxw.dialogDismiss();
					}
				};
				// The confirmation dialog is shown only when GetCurTime.isRepeatClick() returns
				// false, so rapid repeat taps open nothing.
				if(!GetCurTime.isRepeatClick()){
					Dialog_cxw.showAlertDialog(MainPageActivity.this, "提示信息", "您确认要清空历史记录吗？", positiveListener, negativeListener);
				}
				
			}
		});



	}

	@Override
	public void onClick(View v) {
		// Each branch sets flag, swaps the embedded view through showView, then gives the chosen
		// tab its "_on" background and resets the other two.
		if (v == mDomainSeekBtn) {
			flag = 0;
			showView(flag);
			// 查域名
			mDomainSeekBtn
					.setBackgroundResource(R.drawable.home_search_on);
			mHistoryBtn.setBackgroundResource(R.drawable.home_history);
			mMoreBtn.setBackgroundResource(R.drawable.home_more);
		} else if (v == mHistoryBtn) {
			flag = 1;
			showView(flag);
			// 查历史记录
			mHistoryBtn
					.setBackgroundResource(R.drawable.home_history_on);
			mDomainSeekBtn.setBackgroundResource(R.drawable.home_search);
			mMoreBtn.setBackgroundResource(R.drawable.home_more);
		} else if (v == mMoreBtn) {
			flag = 2;
			showView(flag);
			// 更多操作
			mMoreBtn.setBackgroundResource(R.drawable.home_more_on);
			mDomainSeekBtn.setBackgroundResource(R.drawable.home_search);
			mHistoryBtn.setBackgroundResource(R.drawable.home_history);
		}
	}

	public void showView(int flag) {
		switch (flag) {
		case 0:
			// Every case empties the container before adding a view, so only one child window
			// shows at a time.
			mDeleteBtn.setVisibility(View.GONE);
			scrollView.removeAllViews();
			// LocalActivityManager.startActivity returns the child's Window. Its decor view is
			// what gets embedded, and the child is keyed by the id string.
			scrollView.addView(getLocalActivityManager().startActivity(
					"domainseek",
					new Intent(this, WhoisSeekActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			tvTextView.setText("查询网");
			break;
		case 1:
			scrollView.removeAllViews();
			scrollView.addView(getLocalActivityManager().startActivity(
					"history",
					new Intent(this, QueryHistoryActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			tvTextView.setText("历史记录");
			// The delete button is made visible only when history has at least one entry. With
			// zero entries it keeps its earlier visibility, and tabs 0 and 2 and the clear action
			// leave that as GONE.
			if (ManageHistory.getAllHistory().size() != 0) {
				mDeleteBtn.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			mDeleteBtn.setVisibility(View.GONE);
			scrollView.removeAllViews();
			scrollView.addView(getLocalActivityManager().startActivity(
					"domainseek",
					new Intent(this, MoreActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			tvTextView.setText("更多");
			break;
		}
	}

	private void showDialog_Layout(Context context) {
		LayoutInflater factory = LayoutInflater.from(this);// 提示框
		final View dialogView = factory.inflate(R.layout.alert_dialog, null);
		TextView tv_title = (TextView) dialogView
				.findViewById(R.id.tv_dialog_title);
		TextView tv_msg = (TextView) dialogView.findViewById(R.id.tv_dialog_msg);
		 tv_title.setText("title");//设置弹出框标题
		tv_msg.setText("message");
		 Dialog dialog = new Dialog(this,R.style.dialog);
			dialog.setContentView(dialogView);
			dialog.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: with exitTime at 0, a press at t=10000 gives a gap over 2000, so a toast
			// shows and exitTime becomes 10000. A second press at 11500 gives a gap of 1500, so
			// the process is killed. A press at 12500 instead would show the toast again and reset
			// exitTime.
			if (System.currentTimeMillis() - Global.exitTime > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				Global.exitTime = System.currentTimeMillis();
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			// Returning true consumes the back key, so the default back handling never runs.
			return true;
		}

		// All other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
