package cn.raldefen.cxw.whois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.activity.MainPageActivity;
import cn.raldefen.cxw.whois.activity.WhoisSeekActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void startShowsSearchScreen() throws Exception {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof WhoisSeekActivity);
		assertEquals("查询网", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((RadioButton) tab.findViewById(R.id.Radio_whois_search)).isChecked());
		assertEquals("请输入要查询的域名", ((AutoCompleteTextView) tab.findViewById(R.id.search_edittext)).getHint().toString());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ename_cxw/ename_cxw.db").exists());
	}
}
