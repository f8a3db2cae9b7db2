/*
 * Shows a custom dialog from the alert_dialog layout, either with one OK button or with OK and
 * cancel buttons, placed near the top of the screen. All state is static: each show call inflates
 * a fresh view, fills in its title, message and button listeners, wraps it in a new Dialog styled
 * R.style.dialog and stores that Dialog in the shared field that dialogDismiss closes. The shown
 * code does not close the dialog on a button click, so the caller's listener has to, for example
 * through dialogDismiss.
 */
package cn.raldefen.cxw.whois.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.raldefen.cxw.R;

public class Dialog_cxw {

	private static final int DIALOG = 1;
	private static final int ALTERDIALOG = 0 ;
	/**
	 * Holds only the most recently shown dialog; a second show before dismissal replaces it and
	 * leaves the earlier dialog open with no reference.
	 */
	private static Dialog dialog;
	private Activity activity;
	private Context mContext;
	private static View dialogView;
	private static TextView tv_title;
	private static TextView tv_msg;
	private static Button btn_ok ;
	private static Button btn_cancle;
	
	private LayoutInflater inflater;
	
	private Button btnOk ;
	private Button btnCancel;
	private String title;
	private String message;
	private Handler dialogHandler;
	
	public  Dialog_cxw (){
		
	}
	
	public  Dialog_cxw (Activity activity,String title,String message ){
		this.title = title;
		this.message = message;
		this.activity = activity;
		this.mContext = activity.getApplicationContext();
	}
	
   public static	void showDialog(Activity activity,String title ,String message ,View.OnClickListener btnOk ){
		// initView must run before initDialog, which writes into the views that initView has just
		// found; the view is inflated with the application context, while the Dialog itself uses
		// the Activity.
		initView(activity.getApplicationContext());
		initDialog(title ,message ,btnOk , null ,DIALOG);
		dialog = new Dialog(activity,R.style.dialog);
		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow(); 
		WindowManager m = activity.getWindowManager(); 
		Display d = m.getDefaultDisplay(); //为获取屏幕宽.高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
		dialogWindow.setGravity(Gravity.TOP); 
		// With gravity TOP, y is the offset from the top edge: on a 1080 by 1920 screen, y = 576
		// and width = 972.
		p.y = (int) (d.getHeight() * 0.3);  
		p.width = (int)(d.getWidth() * 0.9);    // 宽度为屏幕宽度的90% ;

		dialogWindow.setAttributes(p);
        dialog.show();
	}
   public static	void showAlertDialog(Activity activity,String title ,String message ,View.OnClickListener btnOk ,View.OnClickListener btnCancel){
		initView(activity.getApplicationContext());
		initDialog(title, message, btnOk, btnCancel ,ALTERDIALOG);
		dialog = new Dialog(activity,R.style.dialog);
		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow(); 
		WindowManager m = activity.getWindowManager(); 
		Display d = m.getDefaultDisplay(); //为获取屏幕宽.高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
		dialogWindow.setGravity(Gravity.TOP); 
		p.y = (int) (d.getHeight() * 0.3);  
		p.width = (int)(d.getWidth() * 0.9);    // 宽度为屏幕宽度的90% ;
		dialogWindow.setAttributes(p);
        dialog.show();
	}
	
	private static void initView(Context mContext){
		dialogView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog, null);
		tv_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
		tv_msg = (TextView) dialogView.findViewById(R.id.tv_dialog_msg);
		btn_ok = (Button) dialogView.findViewById(R.id.btn_dialog_ok);
		btn_cancle = (Button) dialogView.findViewById(R.id.btn_dialog_cancel);
	}
	private static void initDialog(String title ,String message ,View.OnClickListener btnOk ,View.OnClickListener btnCancel ,int flag ){
		tv_title.setText(title);
		tv_msg.setText(message);
		// ALTERDIALOG wires both buttons, while DIALOG hides cancel and wires only OK; because the
		// view is inflated again on each call, a hidden cancel button never carries over to a
		// later two-button dialog.
		if(flag == ALTERDIALOG){
		btn_ok.setOnClickListener(btnOk);
		btn_cancle.setOnClickListener(btnCancel);
		}
		if(flag == DIALOG){
		btn_cancle.setVisibility(View.GONE);
		btn_ok.setOnClickListener(btnOk);
		}
	}
	
	public static void dialogDismiss() {
	    // Null until the first show; later calls act on the last dialog shown.
	    if (null != dialog) {
	        dialog.dismiss();
	    }
	}
}
