/*
 * Checks a server version descriptor against the installed app's version name and, when they
 * differ, offers to download and install a new APK. updateVersion starts a background thread
 * running checkVersionTask, which fetches and parses the server JSON, compares the versions and
 * posts a message code to handelUpdate. The handler then shows the update prompt or a toast.
 * Accepting the prompt calls downloadApk, which fetches the file on another thread through
 * getFileService and hands it to the package installer. The stored "autoUpdate" preference, the
 * flag field and Global.FLAG together decide whether progress dialogs, prompts and toasts appear.
 */
package cn.raldefen.cxw.whois.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.raldefen.cxw.whois.domain.UpdataInfo;
import cn.raldefen.cxw.whois.domain.UpdateInfos;
import cn.raldefen.cxw.whois.global.Global;
import cn.raldefen.cxw.whois.net.ConnectManager;
import cn.raldefen.cxw.whois.net.Contants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新类
 */
public class VersionUpdating {
	private Activity activity;
	private Context context;
	private ConnectManager conn = new ConnectManager();
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;
	private UpdataInfo info;
	private ProgressDialog pDialog;
	private Dialog_cxw dialog = new Dialog_cxw();
	private DialogUtil dialogPro = new DialogUtil();
	/**
	 * Zero marks a background check, which never shows the checking dialog or the "already latest"
	 * and fetch-failure toasts. Any other value shows them unless "autoUpdate" is stored as
	 * "true".
	 */
	private int flag;//区分后台更新检测和手动更新检测的标示:
	/**
	 * These codes travel in Message.what from worker threads to handelUpdate, which switches on
	 * them.
	 */
	private static final int UPDATEING = 0;//更新状态标志
	private static final int GET_UPDATEINFO_ERROR = 1;//获取服务器版本数据错误
	private static final int DOWN_ERROR = 2;//下载新的APk错误
	private static final int NOSDCARD = 3;//找不到Sd卡
	private static final int COMM_VERSION = 4;//常规检测新版本
	
	View.OnClickListener positiveListener;
	View.OnClickListener negativeListener;
	
	public VersionUpdating() {
		super();
	}
	/**
	 * flag stays 0 here, so a check started from this instance runs silently unless an update is
	 * found.
	 */
	public VersionUpdating(Activity activity){
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}
	public VersionUpdating(Activity activity, int flag){
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.flag = flag;
	}
	
	/**
	 * preference is loaded here before the thread starts, because checkVersionTask and the handler
	 * read it. For example, with "autoUpdate" stored as "false" and flag 1, the checking dialog is
	 * shown and Global.FLAG is reset to 0, so a found update can be prompted and installed.
	 */
	public void updateVersion(){
		preference = PreferenceManager.getDefaultSharedPreferences(context);
		if (!preference.getString("autoUpdate", "null").equals("true") && flag != 0) {//刷新从新检测系统版本
			Global.FLAG = 0;
			dialogPro.showProgressDialog(activity, "正在检测是否新版本", false);
		}
		// The network request and parsing run off the calling thread, and results come back only
		// through handelUpdate.
		new Thread() {
			public void run() {
					checkVersionTask();
			}
		}.start();
	}
	/**
	 * Only the version name is compared with the server value; the version code below is not used
	 * by the check.
	 */
	private String getLocalVersionName(){//获取本地版本信息
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("VERSION", "获取本地版本名称出错");
			e.printStackTrace();
		}
		return packInfo.versionName;
	}
	private Integer getLocalVersionCode(){//获取本地版本信息
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("VERSION", "获取本地代码版本出错");
			e.printStackTrace();
		}
		return packageInfo.versionCode;
	}
	/**
	 * The url is used as a format string with the current time inserted, so each request carries a
	 * fresh time value. A fetch exception is only logged, and parsing still runs. Errors while
	 * parsing or reading infos.flag reach checkVersionTask's catch.
	 */
	private UpdataInfo getServiceVersionInfo(String url){
		UpdataInfo uInfo = new UpdataInfo();
		String jsonVersion = null;
		UpdateInfos infos = null;
		try {
			Log.i("VERSION", String.format(url, GetCurTime.getCurTime()));
			jsonVersion = conn.getMyJSON(String.format(url, GetCurTime.getCurTime()));
		} catch (Exception e) {
			Log.i("VERSION", "获取版本信息时发生错误！");
			e.printStackTrace();
		}
		infos = (UpdateInfos) JSONUtils.parseJSON(UpdateInfos.class, jsonVersion);
		// When the server reports "true", the version comes from the static UpdataInfo.ver_name,
		// which the parse step presumably fills. Otherwise uInfo is returned as constructed.
		if (infos.flag.equals("true")) {
			uInfo.setVersion(UpdataInfo.ver_name);
		}
		return uInfo;
	}
	
	

	/**
	 * There are three outcomes. Equal names post COMM_VERSION, but only for a manual check.
	 * Different names always post UPDATEING. Any exception posts GET_UPDATEINFO_ERROR. The finally
	 * block dismisses the checking dialog on every path, including the early return.
	 */
	private void checkVersionTask(){//检测版本信息
		try {
			info = getServiceVersionInfo(Contants.VersionUpdate);
			// This is a plain string comparison, so any difference counts as an update, not only a
			// newer server version.
			if (info.getVersion().equals(getLocalVersionName())) {
				if (!preference.getString("autoUpdate", "null").equals("true") && flag != 0) {
					Message message = new Message();
					message.what = COMM_VERSION;
					handelUpdate.sendMessage(message);
				}
				Log.i("VERSION", "版本号相同，无需升级！");
			} else {
				Log.i("VERSION", "版本号不同");
				Message message = new Message();
				message.what = UPDATEING;
				handelUpdate.sendMessage(message);
			}
		} catch (Exception e) {
			Message message = new Message();
			message.what = GET_UPDATEINFO_ERROR;
			handelUpdate.sendMessage(message);
			e.printStackTrace();
			return;
		}finally{
			if (dialogPro != null) {
				dialogPro.dismissProgressDialog();
			}
		}
	}
	
	/**
	 * The dialog is shown on the calling thread, the download runs on a new thread, and the
	 * finally block dismisses the dialog whether or not the install started.
	 */
	private void downloadApk(){
		dialogPro.showProgressDialog(activity, "正在检测是否新版本", false);
		new Thread(){
			public void run(){
				try {
					
					String UpdateApk = UpdataInfo.apk_name;
					Log.i("VERSION", "下载Apk的地址URL--->" + UpdateApk);
					File file = getFileService(UpdateApk, pDialog);
					if (file != null) {
						// Installation starts only when Global.FLAG is still 0, and installApk
						// checks it again.
						if (Global.FLAG == 0) {
							installApk(file);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}finally{
					if (dialogPro != null) {
						dialogPro.dismissProgressDialog();
					}
				}
			}
		}.start();
	}
	/**
	 * The whole response is held in memory before it is written. It then overwrites a fixed file
	 * name in the external storage root. A non-200 response returns null without any message. An
	 * exception posts DOWN_ERROR and also returns null.
	 */
	public File getFileService(String path ,final ProgressDialog pd) {
		File file = null;
		try {
			URL url = new URL(path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(Global.TIMEOUT);
			connection.connect();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				file = new File(Environment.getExternalStorageDirectory(), "Ename_CXW.apk");
				InputStream inputStream = connection.getInputStream();
				ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
				// Reads in 10 KB chunks until read reports -1 for end of stream.
				byte[] buffer = new byte[1024 * 10];
				int len = 0;
				while (true) {
					len = inputStream.read(buffer);
					if (len == -1) {
						break;
					}
					arrayOutputStream.write(buffer, 0, len);
				}
				arrayOutputStream.close();
				inputStream.close();
				byte[] data = arrayOutputStream.toByteArray();
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				fileOutputStream.write(data);
				fileOutputStream.close();
				return file;
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = DOWN_ERROR;
			handelUpdate.sendMessage(msg);
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	// 从服务器中下载APK
	public static File getFileFromServer(String path,
			ProgressDialog pd) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Unlike getFileService, this streams straight to disk under a different file name and
			// sets the dialog maximum from the Content-Length header. It throws on failure instead
			// of posting a message.
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),
					"Ename_apk.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			System.out.println("bis流------>" + bis);
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			return null;
		}
	}

	// 安装apk
	private void installApk(File file) {
		// A file URI with the package-archive MIME type hands the APK to the system installer
		// activity.
		if (Global.FLAG == 0) {
			Log.i("VERSION", "进入安装的状态！");
			Intent intent = new Intent();
			// 执行动作
			intent.setAction(Intent.ACTION_VIEW);
			// 打开文件
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
	}

	/**
	 * Confirming sets "autoUpdate" to "true" only when nothing is stored yet, then starts the
	 * download. Declining stores "false". Once "true" is stored, later manual checks skip the
	 * checking dialog and the status toasts, because both conditions test for "true".
	 */
	public void showUpdataDialog() {
		preference = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preference.edit();
		

		positiveListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (preference.getString("autoUpdate", "null").equals("null")) {
					editor.putString("autoUpdate", "true");
					editor.commit();
				}
				downloadApk();
				Log.i("VERSION", preference.getString("autoUpdate", "更新版本！ "));
				Dialog_cxw.dialogDismiss();
			}
		};
		negativeListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				editor.putString("autoUpdate", "false");
				editor.commit();
				Dialog_cxw.dialogDismiss();
			}
		};
		Dialog_cxw.showAlertDialog(activity,
				"有新版本发布了", "您是否要进行版本升级，\n体验最新的功能？", positiveListener, negativeListener);
	}

	/**
	 * The handler is bound to the thread that constructed this object, so the dialogs and toasts
	 * run there. UPDATEING prompts only while Global.FLAG is 0. The download and storage errors
	 * always show a toast, while the fetch error follows the same manual-check condition as
	 * updateVersion.
	 */
	Handler handelUpdate = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEING:
				if (Global.FLAG == 0)
					showUpdataDialog();
				break;
			case GET_UPDATEINFO_ERROR:
				if (!preference.getString("autoUpdate", "null").equals("true") && flag != 0) {
					Toast.makeText(context, "获取服务器版本信息失败！", 2)
							.show();
				}
				Log.i("VERSION", "比较版本时发生错误");
				break;
			case DOWN_ERROR:
				Toast.makeText(context, "下载新版本失败！", 2).show();
				break;
			case NOSDCARD:
				Toast.makeText(context, "检测不到Sd卡！", 2).show();
				break;
			case COMM_VERSION:
				Toast.makeText(context, "已经是最新版本！", 2).show();
				break;
			default:
				break;
			}
		}
	};

}
