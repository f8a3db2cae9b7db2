/*
 * Robolectric tests of reverse lookup, where a keyword such as an email, a registrant or a domain
 * lists the domains registered under it. setUp switches the search tab to that mode; reverse then
 * searches and builds the result screen from the intent that the main page starts. The tests check
 * the header count, paging, taps into whois records, answers without data fed straight to
 * onJSONSuc, and the way back to the search tab.
 */
package cn.raldefen.cxw.whois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.activity.MainPageActivity;
import cn.raldefen.cxw.whois.activity.PeggingResultActivity;
import cn.raldefen.cxw.whois.activity.QueryResultActivity;
import cn.raldefen.cxw.whois.activity.WhoisSeekActivity;
import cn.raldefen.cxw.whois.global.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PeggingTest {

	private MainPageActivity main;
	private WhoisSeekActivity seek;
	private AutoCompleteTextView field;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		main = Host.startMain();
		seek = Host.searchTab(main);
		field = (AutoCompleteTextView) seek.findViewById(R.id.search_edittext);
		Host.tap(seek.findViewById(R.id.Radio_whois_pegging));
	}

	private PeggingResultActivity reverse(String keyword) throws Exception {
		Host.search(seek, keyword);
		return Host.open(PeggingResultActivity.class, Host.started(main));
	}

	private static ListView list(PeggingResultActivity result) {
		return (ListView) result.findViewById(R.id.lv_pegging_result);
	}

	@Test
	public void keywordListsItsDomains() throws Exception {
		assertEquals("请输入域名,邮箱或注册人", field.getHint().toString());
		// A drop-down height of zero keeps domain suggestions hidden in this mode.
		assertEquals(0, field.getDropDownHeight());
		ListView list = list(reverse("zhangwei@example.com"));
		// The header holds the keyword and the total of 17 matches, while the list holds only the
		// first page.
		assertEquals("关键词zhangwei@example.com 反查域名结果数量(17)", Host.rowText(list, 0, R.id.tv_hl_domain));
		assertEquals("example.com", Host.rowText(list, 1, R.id.tv_domain));
		assertEquals("2008-03-12", Host.rowText(list, 1, R.id.tv_reg_date));
		// The header, 15 rows of the first page, and the footer with the load button.
		assertEquals(15 + 2, list.getAdapter().getCount());
	}

	@Test
	public void registrantAndDomainAreKeywordsToo() throws Exception {
		assertEquals("关键词李华 反查域名结果数量(2)", Host.rowText(list(reverse("李华")), 0, R.id.tv_hl_domain));
		assertEquals("关键词lihuamall.com 反查域名结果数量(2)", Host.rowText(list(reverse("lihuamall.com")), 0, R.id.tv_hl_domain));
	}

	@Test
	public void keywordWithoutMatchOpensNothing() throws Exception {
		Host.search(seek, "nobody@nowhere.example");
		// The progress dialog is caught as it shows and then awaited until it closes; after that,
		// no result screen may have been started.
		Host.waitFor("the progress dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog progress = ShadowDialog.getLatestDialog();
		Host.waitFor("the progress dialog to close", () -> !progress.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void loadMoreAppendsTheNextPage() throws Exception {
		PeggingResultActivity result = reverse("张伟");
		ListView list = list(result);
		// The footer is the adapter's last position.
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.btn_loading);
		assertEquals(View.VISIBLE, more.getVisibility());
		Host.tap(more);
		// The next page comes from the server, so its arrival is awaited: 17 rows plus header and
		// footer, with the 17th match in the last row.
		Host.waitFor("the next page", () -> list.getAdapter().getCount() == 17 + 2);
		assertEquals("wangliancloud.com", Host.rowText(list, 17, R.id.tv_domain));
		assertEquals(View.GONE, more.getVisibility());
		assertEquals("没有更多的数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingADomainLooksItUp() throws Exception {
		PeggingResultActivity result = reverse("李华");
		ListView list = list(result);
		// A whois answer without data closes the progress dialog and leaves the list as it is.
		result.onJSONSuc("", "{\"flag\":\"true\"}");
		// Position 2 is the second match under the header; the record is started from the result
		// screen.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		ListView rows = Host.openRecord(result);
		assertEquals("lihuamall.cn 的最新Whois信息", Host.rowText(rows, 0, R.id.tv_hl_domain));
	}

	@Test
	public void reverseTagOnAWhoisRecordListsDomains() throws Exception {
		Host.tap(seek.findViewById(R.id.Radio_whois_search));
		Host.search(seek, "sunrise.cc");
		QueryResultActivity record = Host.open(QueryResultActivity.class, Host.started(main));
		ListView rows = (ListView) record.findViewById(R.id.lv_query_result);
		// Position 2 of the record is the email row, whose text ends in a clickable reverse-lookup
		// tag.
		TextView email = (TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_result_data);
		assertTrue(email.getText().toString().endsWith("admin+whois@sunrise.cc [whois反查]"));
		Spanned text = (Spanned) email.getText();
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		// The ClickableSpan covers only the tag, not the email before it.
		assertEquals("[whois反查]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString().trim());
		// A page answer without data, after a count, must not keep the next tap from sending its request.
		Global.FLAGPEG = 1;
		record.onJSONSuc("", "{\"flag\":\"true\"}");
		spans[0].onClick(email);
		PeggingResultActivity result = Host.open(PeggingResultActivity.class, Host.started(record));
		// The tag searches the email it follows, which matches a single domain.
		assertEquals("关键词admin+whois@sunrise.cc 反查域名结果数量(1)", Host.rowText(list(result), 0, R.id.tv_hl_domain));
	}

	@Test
	public void backFromResultsReturnsToMainPage() throws Exception {
		PeggingResultActivity first = reverse("李华");
		Host.tap(first.findViewById(R.id.btn_back));
		assertTrue(first.isFinishing());
		PeggingResultActivity second = reverse("李华");
		// Back as a key on the second screen, after the back button on the first: both finish the
		// result screen and leave the search tab current and unfinished.
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(second.isFinishing());
		assertFalse(seek.isFinishing());
		assertEquals(seek, main.getLocalActivityManager().getCurrentActivity());
	}
}
