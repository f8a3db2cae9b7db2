/*
 * Shows and dismisses one alert dialog and one progress dialog on the caller's Activity, with the
 * public calls routed through an internal Handler. The show methods record the Activity, the
 * listeners and the button text that the private underscore methods later read to build the
 * dialogs, so a retry alert needs a context already stored by showAlertDialog or
 * showProgressDialog. The alert is rebuilt on every show, while the progress dialog is reused
 * until it is dismissed. A back-key press on the progress dialog also resets several shared Global
 * flags.
 */
package cn.raldefen.cxw.whois.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import cn.raldefen.cxw.whois.global.Global;

/**
 * Every public show/dismiss call only stores its arguments in fields and posts a message. The
 * dialog work then runs on the Handler's thread, and the fields are read when the message is
 * handled, not when it is sent; the alert's and the progress dialog's texts travel in their
 * messages.
 */
@SuppressWarnings("deprecation")
public class DialogUtil {
	/**
	 * Both retry codes build the same dialog; they differ only in which negative listener the
	 * caller stored beforehand.
	 */
	private static final int SHOW_RETRY_ALERT_DIALOG_WITH_POS = 1;
	private static final int SHOW_RETRY_ALERT_DIALOG_WITH_POS_NEGA = 2;
	private static final int DISMISS_RETRY_ALERT_DIALOG = 3;
	private static final int SHOW_ALERT_DIALOG = 4;
	private static final int DISMISS_ALERT_DIALOG = 5;
	private final int SHOW_PROGRESS_DIALOG = 6;
	private final int DISMISS_PROGRESS_DIALOG = 7;
	/**
	 * Shared by every alert path: each show overwrites the listeners, so a second call made before
	 * the first is handled leaves both dialogs with the second call's listeners.
	 */
	private DialogInterface.OnClickListener mPositiveListener;
	private DialogInterface.OnClickListener mNegativeListener;
	private AlertDialog mAlertDialog;
	private String mMsg;
	private String mPositiveString;
	/**
	 * Activity used to build any new dialog, read when the message is handled; only
	 * showAlertDialog and showProgressDialog set it.
	 */
	private Activity mContext;
	/**
	 * Reused while non-null; only dismissProgressDialog_ sets it back to null.
	 */
	private ProgressDialog mProgressDialog;
	private boolean mCancelable;
	/**
	 * On back-key down it dismisses the progress dialog directly without clearing the field, so
	 * the next show displays that same instance, built on its original Activity. Returning false
	 * lets the key go on to the dialog's default handling, which cancels it only when it is
	 * cancelable.
	 */
	private  DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
						Global.FLAG = 1;
						Global.FLAGPEG = 0;
						Global.ISJUMP = 1;
						Global.peggingData = null;
						mProgressDialog.dismiss();
						Log.i("DIALOG", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ssssss@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
						}
					return false;
					}
			};
	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that constructs
	 * DialogUtil, so instances must be created on a looper thread, normally the main thread.
	 */
	private Handler mDialogHandler = new Handler()  
    {  
        @Override
        public void handleMessage(Message msg)   
        {  
            switch (msg.what)   
            {  
                case SHOW_RETRY_ALERT_DIALOG_WITH_POS:  
                	// The retry text comes from mMsg at handling time, so two retry calls queued
                	// before either is handled both show the second text.
                	showAlertDialog_(mMsg, "重试", mPositiveListener, mNegativeListener);
                    break;  
                case SHOW_RETRY_ALERT_DIALOG_WITH_POS_NEGA:  
                	showAlertDialog_(mMsg, "重试", mPositiveListener, mNegativeListener);
                    break;
                case DISMISS_RETRY_ALERT_DIALOG:  
				case DISMISS_ALERT_DIALOG:  
					dismissAlertDialog_();
                    break;
                case SHOW_ALERT_DIALOG:
                	showAlertDialog_((String) msg.obj, mPositiveString, mPositiveListener, mNegativeListener);
                    break;
                case SHOW_PROGRESS_DIALOG:  
                	showProgressDialog_((String) msg.obj, mCancelable);
                    break;  
                case DISMISS_PROGRESS_DIALOG:  
                	dismissProgressDialog_();
                    break;  
            }
        }
    };

	/**
	 * 重试
	 *
	 * @param msg
	 * @param positiveListener
	 */
	public void showRetryAlertDialog(String msg, DialogInterface.OnClickListener positiveListener) {
		// mContext is not set here and must already hold an Activity from an earlier call.
		mMsg = msg;
		mPositiveListener = positiveListener;
		mNegativeListener = null;
		mDialogHandler.sendEmptyMessage(SHOW_RETRY_ALERT_DIALOG_WITH_POS);
	}

	/**
	 * 是/否
	 *
	 * @param msg
	 * @param positiveListener
	 * @param negativeListener
	 */
	public void showRetryAlertDialog(String msg, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		mMsg = msg;
		mPositiveListener = positiveListener;
		mNegativeListener = negativeListener;
		mDialogHandler.sendEmptyMessage(SHOW_RETRY_ALERT_DIALOG_WITH_POS_NEGA);
	}

	public void showAlertDialog(Activity context, String msg, String positiveString,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		mContext = context;
		mPositiveListener = positiveListener;
		mNegativeListener = negativeListener;
		mPositiveString = positiveString;
		// The text travels as msg.obj, so each queued alert keeps its own text, but the button
		// text and listeners come from fields.
		mDialogHandler.obtainMessage(SHOW_ALERT_DIALOG, msg).sendToTarget();
	}

	private void showAlertDialog_(String msg, String positiveString, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		ab.setTitle("提示");
		ab.setMessage(msg);

		ab.setPositiveButton(positiveString, positiveListener);

		// A null listener is replaced by one that posts the dismiss message, so this dismissal
		// also goes through the Handler.
		ab.setNegativeButton("是", listener == null ? new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissAlertDialog();
			}
		} : listener);

		// Each show replaces the reference, so dismissAlertDialog_ reaches only the newest alert
		// and earlier ones stay open.
		mAlertDialog = ab.create();
		// The back key and outside taps do not close it; only the buttons or dismissAlertDialog
		// do.
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
	}

	public void dismissAlertDialog() {
		// Uses the retry-dismiss code, which the handler treats the same as DISMISS_ALERT_DIALOG.
		mDialogHandler.sendEmptyMessage(DISMISS_RETRY_ALERT_DIALOG);
	}

	private void dismissAlertDialog_() {
		// Null before the first show; the isShowing check makes repeated dismiss calls harmless.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	public void showProgressDialog(Activity context, String message, boolean cancelable) {
		mContext = context;
		mCancelable = cancelable;
		mDialogHandler.obtainMessage(SHOW_PROGRESS_DIALOG, message).sendToTarget();
	}

	private void showProgressDialog_(String message, boolean cancelable) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
		}

		// If the dialog is already showing, the new message and cancelable flag are dropped and
		// the first text stays.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setTitle("提示");
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
			mProgressDialog.setOnKeyListener(onKeyListener);
			mProgressDialog.setCancelable(cancelable);
		}
	}

	public void dismissProgressDialog() {
		mDialogHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	}

	private void dismissProgressDialog_() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Clearing the field makes the next show build a new dialog on whatever mContext holds
			// then.
			mProgressDialog = null;
		}
	}
}
