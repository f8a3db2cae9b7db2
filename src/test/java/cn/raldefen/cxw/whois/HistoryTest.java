/*
 * Robolectric tests of the history tab. Rows are inserted straight into the inquirehistory table
 * or saved through ManageHistory, and then the tab is opened inside a freshly started main page.
 * The tests check the list, its paging, tapping a row and the clear-all dialog.
 */
package cn.raldefen.cxw.whois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.activity.MainPageActivity;
import cn.raldefen.cxw.whois.activity.QueryHistoryActivity;
import cn.raldefen.cxw.whois.database.ManageHistory;
import cn.raldefen.cxw.whois.database.SQLitOpenHelp;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private MainPageActivity main;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		main = Host.startMain();
	}

	/** Saves domains d01.com … as looked up on earlier days, oldest first. */
	private void seed(int count) {
		// Writes through SQLitOpenHelp directly rather than ManageHistory so that each row gets
		// its own saveTime; i = 1..count gives d01.com the earliest time and the last domain the
		// latest.
		SQLiteDatabase db = new SQLitOpenHelp(main).getWritableDatabase();
		for (int i = 1; i <= count; i++) {
			ContentValues row = new ContentValues();
			row.put("domain", String.format("d%02d.com", i));
			row.put("saveTime", String.format("2026-01-%02d 10:00:00", i));
			db.insert("inquirehistory", null, row);
		}
		db.close();
	}

	private QueryHistoryActivity openHistory() throws Exception {
		Host.tap(main.findViewById(R.id.btn_history));
		return (QueryHistoryActivity) main.getLocalActivityManager().getActivity("history");
	}

	@Test
	public void historyListsLookupsNewestFirstByPage() throws Exception {
		seed(16);
		// The search saves example.com with the current time, which is newer than every seeded
		// row; Host.started waits until the lookup has answered and started its result screen.
		Host.search(Host.searchTab(main), "example.com");
		Host.started(main);
		ListView list = (ListView) openHistory().findViewById(R.id.lv_pegging_result);
		// The header, a first page of 15 of the 17 saved lookups, and the footer that holds the
		// load button.
		assertEquals(1 + 15 + 1, list.getAdapter().getCount());
		assertEquals("example.com", Host.rowText(list, 1, R.id.tv_domain));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Host.rowText(list, 1, R.id.tv_reg_date));
		assertEquals("d16.com", Host.rowText(list, 2, R.id.tv_domain));
		assertEquals("2026-01-16", Host.rowText(list, 2, R.id.tv_reg_date));
		// Position 16 is the footer, after the header at 0 and the rows at 1 to 15.
		View more = list.getAdapter().getView(16, null, list).findViewById(R.id.btn_loading);
		assertEquals(View.VISIBLE, more.getVisibility());
		Host.tap(more);
		// Checked right after the tap with no wait: the last two rows come in at once, with the
		// oldest seeded one at the end, and the button hides because nothing is left.
		assertEquals(1 + 17 + 1, list.getAdapter().getCount());
		assertEquals("d01.com", Host.rowText(list, 17, R.id.tv_domain));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void tappingAHistoryRowLooksItUp() throws Exception {
		ManageHistory.saveHistory("greenleaf.org");
		ListView list = (ListView) openHistory().findViewById(R.id.lv_pegging_result);
		// Position 1 is the first row under the header; the record screen is started from the main
		// page, which hosts the tab.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		ListView rows = Host.openRecord(main);
		assertEquals("greenleaf.org 的最新Whois信息", Host.rowText(rows, 0, R.id.tv_hl_domain));
	}

	@Test
	public void emptyHistoryShowsOnlyThePlaceholder() throws Exception {
		QueryHistoryActivity history = openHistory();
		assertEquals(View.VISIBLE, history.findViewById(R.id.img_history).getVisibility());
		assertEquals(View.GONE, history.findViewById(R.id.lv_pegging_result).getVisibility());
		// The delete button lives in the main page's layout, not in the tab's.
		assertEquals(View.GONE, main.findViewById(R.id.button_delete).getVisibility());
	}

	@Test
	public void deleteButtonClearsHistoryOnlyWhenConfirmed() throws Exception {
		seed(2);
		openHistory();
		View delete = main.findViewById(R.id.button_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		Host.tap(delete);
		assertEquals("您确认要清空历史记录吗？", Host.dialogMessage());
		Host.press(R.id.btn_dialog_cancel);
		// Cancel must leave both seeded rows in place.
		assertEquals(2, ManageHistory.getAllHistory().size());
		Host.tap(delete);
		Host.press(R.id.btn_dialog_ok);
		assertTrue(ManageHistory.getAllHistory().isEmpty());
		assertEquals(View.GONE, delete.getVisibility());
		QueryHistoryActivity history = (QueryHistoryActivity) main.getLocalActivityManager().getActivity("history");
		assertEquals(View.VISIBLE, history.findViewById(R.id.img_history).getVisibility());
	}
}
