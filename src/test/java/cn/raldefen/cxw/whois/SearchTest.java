/*
 * Robolectric tests of the search tab in whois mode: a domain is typed or picked, checked locally,
 * sent to the shared WhoisApiServer, and its answer becomes a record screen, a message dialog or a
 * toast. They also check the saved history, the suggestion list, the way back from records, and
 * the server-time sync kept by TimeCheck and GetCurTime, which the server needs because it refuses
 * timestamps far from its clock.
 */
package cn.raldefen.cxw.whois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.activity.MainPageActivity;
import cn.raldefen.cxw.whois.activity.QueryResultActivity;
import cn.raldefen.cxw.whois.activity.WhoisSeekActivity;
import cn.raldefen.cxw.whois.database.ManageHistory;
import cn.raldefen.cxw.whois.utils.GetCurTime;
import cn.raldefen.cxw.whois.utils.TimeCheck;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private MainPageActivity main;
	private WhoisSeekActivity seek;
	private AutoCompleteTextView field;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		main = Host.startMain();
		seek = Host.searchTab(main);
		field = (AutoCompleteTextView) seek.findViewById(R.id.search_edittext);
	}

	@Test
	public void registeredDomainOpensItsWhoisRecord() throws Exception {
		Host.search(seek, "example.com");
		ListView list = Host.openRecord(main);
		// Row 0 is the heading; every later row holds a label and its value, and only the labels
		// are read here.
		assertEquals("example.com 的最新Whois信息", Host.rowText(list, 0, R.id.tv_hl_domain));
		List<String> labels = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			labels.add(Host.rowText(list, i, R.id.tv_result_info));
		}
		assertEquals(Arrays.asList("域名", "邮箱", "联系人", "注册者", "注册商", "注册时间", "过期时间", "更新时间", "状态", "DNS",
				"搜索引擎", "百度收录", "谷歌收录", "搜狗收录", "360收录"), labels);
		// The stand-in refuses timestamps more than 600 s off its clock, which runs an hour ahead.
		assertEquals(Host.CLOCK_OFFSET, TimeCheck.startTimeAndJetLag.get("JetLag"), 2);
		assertEquals("example.com", ManageHistory.getAllHistory().get(0).getDomain());
	}

	@Test
	public void otherAnswersShowTheirMessage() throws Exception {
		String[][] cases = { { "nobody-has-this.com", "此域名可以注册!" }, { "beijing.cn", "此域名被保留!" },
				{ "abc.xyz", "暂不支持.xyz域名的查询" }, { ".com", "域名格式不正确!" } };
		for (String[] c : cases) {
			Host.search(seek, c[0]);
			// The domain is passed as the assertion message so that a failure names its case;
			// press closes each dialog before the next search.
			assertEquals(c[0], c[1], Host.dialogMessage());
			Host.press(R.id.btn_dialog_ok);
		}
		// An answer without data tells so instead of failing.
		seek.onJSONSuc("", "{\"flag\":\"true\"}");
		assertEquals("数据为空！", ShadowToast.getTextOfLatestToast());
		// Each answered domain is saved, newest first; the refused one is not.
		List<String> saved = new ArrayList<String>();
		ManageHistory.getAllHistory().forEach(h -> saved.add(h.getDomain()));
		// Three of the four cases were saved; only membership is checked, not order.
		assertEquals(3, saved.size());
		assertTrue(saved.containsAll(Arrays.asList("nobody-has-this.com", "beijing.cn", "abc.xyz")));
	}

	@Test
	public void malformedDomainIsRefusedWithoutRequest() throws Exception {
		for (String text : new String[] { "abc", "abc.", "abc.com.cn.x" }) {
			Host.search(seek, text);
			// The local check answers with its own message, which differs from the format message
			// the .com case got, and nothing is saved.
			assertEquals(text, "域名格式错误!", Host.dialogMessage());
			Host.press(R.id.btn_dialog_ok);
		}
		assertTrue(ManageHistory.getAllHistory().isEmpty());
	}

	@Test
	public void noNetworkShowsConnectionError() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) seek.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, NetworkDetector.detect returns false, and the toast is read
		// without waiting.
		shadowOf(manager).setActiveNetworkInfo(null);
		Host.search(seek, "example.com");
		assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void enterKeySearches() throws Exception {
		field.setText("beijing.cn");
		// No tap happens here, so the click debounce is cleared by hand before the key is sent.
		Host.secondLater();
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("此域名被保留!", Host.dialogMessage());
	}

	private List<String> suggestions(String text) {
		field.setText(text);
		List<String> items = new ArrayList<String>();
		// The suggestions are read straight from the adapter right after setText.
		for (int i = 0; i < field.getAdapter().getCount(); i++) {
			items.add((String) field.getAdapter().getItem(i));
		}
		return items;
	}

	@Test
	public void typingSuggestsDomains() throws Exception {
		assertEquals(Arrays.asList("abc.com", "abc.cn", "abc.com.cn", "abc.net", "abc.org", "abc.cc", "abc.net.cn",
				"abc.org.cn", "abc.中国"), suggestions("abc"));
		assertEquals(Arrays.asList("网联.com", "网联.cn", "网联.net", "网联.cc", "网联.中国"), suggestions("网联"));
		// With a partial suffix, only endings that start with .c remain, in the same order as in
		// the full list.
		assertEquals(Arrays.asList("abc.com", "abc.cn", "abc.com.cn", "abc.cc"), suggestions("abc.c"));
		field.setText("ab@");
		// The @ is dropped from the field's text as it is set.
		assertEquals("ab", field.getText().toString());
	}

	@Test
	public void pickingASuggestionLooksItUp() throws Exception {
		field.setText("example");
		field.showDropDown();
		Host.waitFor("the drop-down", field::isPopupShowing);
		field.setListSelection(0);
		field.performCompletion();
		assertEquals("example.com", field.getText().toString());
		// Picking a suggestion puts it in the field and starts the lookup at once; the lookup's
		// intent carries jump2Query.
		assertTrue(Host.started(main).getSerializableExtra("jump2Query") != null);
	}

	@Test
	public void backFromResultsReturnsToSearch() throws Exception {
		Host.search(seek, "example.com");
		Intent intent = Host.started(main);
		QueryResultActivity first = Host.open(QueryResultActivity.class, intent);
		QueryResultActivity second = Host.open(QueryResultActivity.class, intent);
		Host.tap(second.findViewById(R.id.btn_back));
		// The back button on the second record closes the first one too; the key press below
		// finishes only its own screen and leaves the search tab current.
		assertTrue(first.isFinishing() && second.isFinishing());
		QueryResultActivity third = Host.open(QueryResultActivity.class, intent);
		third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(third.isFinishing());
		assertFalse(seek.isFinishing());
		assertEquals(seek, main.getLocalActivityManager().getCurrentActivity());
	}

	@Test
	public void serverTimeIsSyncedAgainAfterFiveMinutes() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		GetCurTime.getCurTime();
		// The server's clock moves 100 s further ahead, but the next read still uses the stored
		// lag because the last sync is recent.
		Host.server.clockOffset = Host.CLOCK_OFFSET + 100;
		try {
			assertEquals(now + Host.CLOCK_OFFSET, Long.parseLong(GetCurTime.getCurTime()), 2);
			// A start time 301 s in the past is beyond the five-minute limit, so the next call
			// syncs again and picks up the extra 100 s.
			TimeCheck.startTimeAndJetLag.put("startTime", now - 301);
			assertEquals(now + Host.CLOCK_OFFSET + 100, Long.parseLong(GetCurTime.getCurTime()), 2);
		} finally {
			Host.server.clockOffset = Host.CLOCK_OFFSET;
			// Restores the server's offset and forces another sync, so later tests see the usual
			// lag.
			TimeCheck.startTimeAndJetLag.put("startTime", now - 301);
			GetCurTime.getCurTime();
		}
	}

	@Test
	public void failedTimeSyncIsNotKept() throws Exception {
		int port = URI.create(Host.server.address()).getPort();
		// As at a start before any sync has succeeded.
		TimeCheck.startTimeAndJetLag.clear();
		TimeCheck.jetLag = 0;
		// serviceTime is private, so it is zeroed by reflection alongside the public fields above.
		Field serviceTime = TimeCheck.class.getDeclaredField("serviceTime");
		serviceTime.setAccessible(true);
		serviceTime.setLong(null, 0);
		Host.server.stop();
		try {
			// With the server stopped, this sync fails; the server is then restarted on the same
			// port so that Global.LOCALHOST stays valid.
			GetCurTime.getCurTime();
		} finally {
			Host.startServer(port);
		}
		// The next request syncs again, so the server takes its timestamp.
		Host.search(seek, "beijing.cn");
		assertEquals("此域名被保留!", Host.dialogMessage());
	}
}
