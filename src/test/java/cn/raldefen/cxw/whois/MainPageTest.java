/*
 * Robolectric tests of the main page: what a fresh start shows and creates, how the three tab
 * buttons switch the embedded activity, the title and the button backgrounds, and the double back
 * press that ends the process. Host.setUp runs before each test, and each test starts its own main
 * page.
 */
package cn.raldefen.cxw.whois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.activity.MainPageActivity;
import cn.raldefen.cxw.whois.activity.MoreActivity;
import cn.raldefen.cxw.whois.activity.QueryHistoryActivity;
import cn.raldefen.cxw.whois.activity.WhoisSeekActivity;
import cn.raldefen.cxw.whois.global.Global;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void startShowsSearchScreen() throws Exception {
		MainPageActivity main = Host.startMain();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof WhoisSeekActivity);
		assertEquals("查询网", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((RadioButton) tab.findViewById(R.id.Radio_whois_search)).isChecked());
		assertEquals("请输入要查询的域名", ((AutoCompleteTextView) tab.findViewById(R.id.search_edittext)).getHint().toString());
		// Starting the main page creates the database file under external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ename_cxw/ename_cxw.db").exists());
	}

	private static int background(View button) {
		// Compares backgrounds by the drawable resource they were created from; only the selected
		// tab's button carries an _on drawable.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabsSwapScreensAndButtons() throws Exception {
		MainPageActivity main = Host.startMain();
		View search = main.findViewById(R.id.btn_domainSeek), history = main.findViewById(R.id.btn_history),
				more = main.findViewById(R.id.btn_more);
		TextView title = (TextView) main.findViewById(R.id.tv_title);
		Host.tap(history);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof QueryHistoryActivity);
		assertEquals("历史记录", title.getText().toString());
		// After the history tap only the history button has its _on image; the next two blocks
		// check the same for More and then for search.
		assertEquals(Arrays.asList(R.drawable.home_search, R.drawable.home_history_on, R.drawable.home_more),
				Arrays.asList(background(search), background(history), background(more)));
		Host.tap(more);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MoreActivity);
		assertEquals("更多", title.getText().toString());
		assertEquals(Arrays.asList(R.drawable.home_search, R.drawable.home_history, R.drawable.home_more_on),
				Arrays.asList(background(search), background(history), background(more)));
		Host.tap(search);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof WhoisSeekActivity);
		assertEquals("查询网", title.getText().toString());
		assertEquals(Arrays.asList(R.drawable.home_search_on, R.drawable.home_history, R.drawable.home_more),
				Arrays.asList(background(search), background(history), background(more)));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainPageActivity main = Host.startMain();
		// Zero puts the previous back press far in the past, so the first press here only warns.
		Global.exitTime = 0;
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The key is sent to the current tab activity rather than to the page.
		main.getLocalActivityManager().getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// A second press right after the first ends the process, which ShadowProcess records
		// instead of killing the test JVM.
		main.getLocalActivityManager().getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
