/*
 * Collects feedback text and an email address, adds the device model, system release and app
 * version name, and sends them as a URL-encoded request through the inherited conn. onJSONSuc
 * parses the reply. If the flag is "true", it shows the server's message and closes the screen;
 * otherwise it parses an error from the same JSON and shows it as a toast. A three-second
 * countdown keeps the send button unclickable after each tap.
 */
package cn.raldefen.cxw.whois.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.domain.Message;
import cn.raldefen.cxw.whois.net.BaseActivity;
import cn.raldefen.cxw.whois.net.Contants;
import cn.raldefen.cxw.whois.net.StringUtils;
import cn.raldefen.cxw.whois.utils.DialogUtil;
import cn.raldefen.cxw.whois.utils.GetCurTime;
import cn.raldefen.cxw.whois.utils.JSONUtils;

import java.net.URLEncoder;

public class FeedBackActivity extends BaseActivity {
	private Button mBackBtn, mSendBtn;
	private EditText content,email;
	private DialogUtil dialog;
	private String model, sys, version;
	private TextView clientVersion;
	private TextView device, system;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The soft keyboard is asked to be visible on entry, so typing can start at once.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.feedback);
		findViews();
		initData();
	}

	private void findViews() {
		dialog = new DialogUtil();
		mBackBtn = (Button) findViewById(R.id.btn_back);
		mSendBtn = (Button) findViewById(R.id.btn_send);
		content = (EditText) findViewById(R.id.et_context);
		email=(EditText) findViewById(R.id.et_email);
		clientVersion = (TextView) findViewById(R.id.tv_client_version);
	}

	private void initData() {
		// view is the content field, and its window token is used later to hide the keyboard.
		view = content;

		model = android.os.Build.MODEL;
		sys = android.os.Build.VERSION.RELEASE;
		try {
			// If the package lookup fails, version stays null, and the appended text then reads
			// "null" in place of the version.
			version = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			hideInputMethod(view);
			finish();
			break;
		case R.id.btn_send:
			// The button is disabled here, and MyCount.onFinish enables it again after 3000 ms.
			// onTick runs about every 1000 ms in between and sets it disabled again each time.
			mSendBtn.setClickable(false);
			MyCount mc = new MyCount(3000, 1000);
			mc.start();
			String con=content.getText().toString()+"(Android设备："+model+",系统"+sys+",客户端版本"+version+")";
			String mail=URLEncoder.encode(email.getText().toString());
			// Both texts are URL-encoded before they are put into the request format string.
			con=URLEncoder.encode(con);
			// The empty check reads the raw field text, not con. con always carries the device
			// suffix, so it is never empty.
			if(StringUtils.isNullOrEmpty(content.getText().toString())){
				toastShort("请输入反馈内容");
			}else{
				Log.i("*$*$#*&$&&7&#&#&&^&$&$", con);
				dialog.showProgressDialog(this, "数据加载", true);
				conn.getJSON(String.format(Contants.ADDFEEDBACK, null,
						GetCurTime.getCurTime(),con.trim(),mail));
				Log.i("ADDFEEDBACK", String.format(Contants.ADDFEEDBACK, null,
								GetCurTime.getCurTime(),con.trim(),mail));
			}
			break;
		}
	}

	@Override
	public void onJSONSuc(String url, String json) {
		super.onJSONSuc(url, json);
		Message message = (Message) JSONUtils.parseJSON(Message.class, json);
		// flag is compared as the string "true", so any other value, including "false", takes the
		// error branch.
		if (message.flag.equals("true")) {
			hideInputMethod(view);
			toastShort(message.data);
			finish();
		} else {
			BaseActivity.Error error=(BaseActivity.Error) JSONUtils.parseJSON(BaseActivity.Error.class, json);
			Toast.makeText(getApplicationContext(), error.err_msg, Toast.LENGTH_SHORT).show();
		}
		// The progress dialog is dismissed after either branch.
		dialog.dismissProgressDialog();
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

	class MyCount extends CountDownTimer {
		// 第一个参数是 总时间, 第二个参数是 Interval(相隔).
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mSendBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mSendBtn.setClickable(false);
		}
	}

	/**
	 * 获取版本号名称
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		// Flags of 0 ask only for basic package info, and that already includes versionName.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;

	}
}
