/*
 * Base Activity whose onCreate builds a ConnectManager and registers itself as its JSON listener.
 * Because that constructor creates the Handler on the main thread, callbacks arrive there, where
 * Toast may be shown. Subclasses override the empty success and filter hooks.
 */
package cn.raldefen.cxw.whois.net;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.raldefen.cxw.whois.utils.JSONFilter;

import java.io.IOException;
import java.net.SocketException;

public class BaseActivity extends Activity implements ConnectManager.JSONListener, JSONFilter {

	protected ConnectManager conn;
	/**
	 * Static, so every instance and subclass shares one parameter map; newAdd clears it for all of
	 * them.
	 */
	protected static ConnectManager.PostParams params = new ConnectManager.PostParams();

	public static class Error {
		public String flag;
		public String err_code;
		public String err_msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conn = new ConnectManager();
		conn.setJSONListener(this);
	}

	@Override
	public void onJSONSuc(String requester, String json) {

	}

	@Override
	public void onJSONFail(String requester, Exception e) {
		// SocketException is a subclass of IOException, so it must be tested first. Other
		// exception types show no toast.
		if (e instanceof SocketException) {
			toastShort("网络异常,请稍后重试");
		} else if (e instanceof IOException) {
			toastShort("网络超时,请重试");
		}
	}

	@Override
	public void onJSONFilted(String contents) {

	}

	protected void toastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void toastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

}
