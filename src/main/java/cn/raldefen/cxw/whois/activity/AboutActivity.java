/*
 * Shows the about screen. The back button closes it, and tapping the service-phone row asks for
 * confirmation before dialling the number shown in the phone text view. findViews must run before
 * initData, because initData attaches its listener to the row that findViews looks up.
 */
package cn.raldefen.cxw.whois.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.net.BaseActivity;
import cn.raldefen.cxw.whois.utils.Dialog_cxw;

public class AboutActivity extends BaseActivity {

	private Button backButton;
	private LinearLayout servicePhone;
	private TextView morePhone,tvVersion;
	View.OnClickListener btnOk, btnCancel;
	DialogInterface.OnClickListener negativeListener, positiveListener;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to be called before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		findViews();
		initData();
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}

	private void findViews() {
		backButton = (Button) findViewById(R.id.back);
		servicePhone=(LinearLayout) findViewById(R.id.ll_service_phone);
		morePhone=(TextView) findViewById(R.id.tv_more_phone);
	}

	private void initData() {
		servicePhone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				btnOk=new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog_cxw.dialogDismiss();
						// The number is read from the text view when the user taps, so the number
						// on screen is the one that gets dialled.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+morePhone.getText()));
						startActivity(intent);
					}
				};
				btnCancel=new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog_cxw.dialogDismiss();
					}
				};
				Dialog_cxw.showAlertDialog(AboutActivity.this, "提示信息", "拨打客服电话:"+morePhone.getText(), btnOk, btnCancel);
			}
		});
	}

	/**
	 * Only the back id finishes the activity; any other view id is ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
