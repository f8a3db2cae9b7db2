/*
 * Keeps the domain lookup history in the inquirehistory table of the database opened through
 * SQLitOpenHelp, adding, refreshing, listing and deleting rows keyed by domain. Each method that
 * touches the database builds a fresh helper, opens the database, runs one statement, and closes
 * both the database and the helper in its finally block, so no connection outlives a call. The
 * helper, database, ContentValues and Date are instance fields that every call reassigns, so
 * concurrent calls on one shared instance would overwrite each other's handles.
 * ManageHistory.saveHistory calls checkDomain and then either updateHistory or addHistory.
 */
package cn.raldefen.cxw.whois.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.raldefen.cxw.whois.domain.InquireHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBManage {

	private SQLiteDatabase database;
	private SQLitOpenHelp dbOpenHelp;
	private ContentValues values;
	private Date date;
	private SimpleDateFormat formatter;
	private Context context;

	public DBManage() {
		// Both constructors use this one pattern for every saveTime, so the text sorts in time
		// order under saveTime desc and can be read by SQLite's julianday in
		// deleteOverTimeHistory.
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public DBManage(Context context) {
		this();
		this.context = context;
	}

	/**
	 * 添加查询记录到数据库中
	 * 
	 * @param inquireHistory
	 * @return false代表保存失败，true代表保存成功
	 */
	public boolean addHistory(InquireHistory inquireHistory) {

		date = new Date(System.currentTimeMillis());
		dbOpenHelp = new SQLitOpenHelp(context);
		values = new ContentValues();
		try {

			values.put("domain", inquireHistory.getDomain());
			values.put("saveTime", formatter.format(date));
			database = dbOpenHelp.getWritableDatabase();
			// domain is the primary key, so inserting a domain that is already stored fails;
			// insert reports that as -1 instead of throwing, and the method returns false.
			long rowId = database.insert("inquirehistory", "domain", values);
			if (rowId == -1) {
				return false;
			}
			Log.i("DB", "数据保存成功！");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB", "数据保存失败！");
			return false;
		} finally {
			// This runs even after the early return false, so the connection is closed on every
			// path.
			database.close();
			dbOpenHelp.close();
		}
		return true;
	}

	/**
	 * 根据域名更新记录到数据库中
	 * 
	 * @param inquireHistory
	 */
	public boolean updateHistory(InquireHistory inquireHistory) {
		boolean result = true;
		date = new Date(System.currentTimeMillis());
		dbOpenHelp = new SQLitOpenHelp(context);
		values = new ContentValues();
		try {

			values.put("domain", inquireHistory.getDomain());
			values.put("saveTime", formatter.format(date));
			database = dbOpenHelp.getWritableDatabase();
			String[] args = { inquireHistory.getDomain() };
			// Only saveTime really changes, because the row is matched on the same domain value it
			// is set to. Zero rows means the domain was not stored, and the method returns false.
			int rows = database.update("inquirehistory", values, "domain=?",
					args);
			if (rows == 0) {
				return false;
			}
			Log.i("DB", "数据更新成功！");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB", "数据更新失败！");
			result = false;
		} finally {
			database.close();
			dbOpenHelp.close();
		}
		return result;
	}

	/**
	 * 删除过期的记录
	 */
	public void deleteOverTimeHistory() {

		dbOpenHelp = new SQLitOpenHelp(context);
		try {
			database = dbOpenHelp.getWritableDatabase();
			// 删除7天以前的数据
			database.delete("inquirehistory",
					"(julianday(datetime())-julianday(saveTime))>7", null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB", "删除过期记录失败！");

		} finally {
			database.close();
			dbOpenHelp.close();
		}

	}

	/**
	 * 删除所有的记录
	 */
	public boolean deleteAllHistory() {

		boolean flag = false;
		dbOpenHelp = new SQLitOpenHelp(context);
		try {
			database = dbOpenHelp.getWritableDatabase();
			// With no where clause, delete removes every row and returns how many it removed. An
			// empty table gives 0, so flag stays false even though nothing failed.
			int count = database.delete("inquirehistory", null, null);
			if (count != 0) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("DB", "删除所有数据失败！");
			flag = false;
		} finally {
			database.close();
			dbOpenHelp.close();
		}

		return flag;
	}

	public boolean checkDomain(String domain) {

		boolean flag = true;
		dbOpenHelp = new SQLitOpenHelp(context);
		Cursor cursor = null;
		String sql = "select * from inquirehistory where domain=?";
		try {
			database = dbOpenHelp.getWritableDatabase();
			String[] args = { domain.toString() };
			cursor = database.rawQuery(sql, args);
			// Only whether at least one matching row exists matters. A null domain throws inside
			// the try and is reported as false.
			if (cursor.moveToNext()) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
			dbOpenHelp.close();
		}

		return flag;
	}

	public List<InquireHistory> getPageHistories(int pageSize, int pageIndex) {

		return null;
	}

	/**
	 * 查询所有的查询记录
	 */
	public List<InquireHistory> getAllHistories() {

		InquireHistory inquireHistory;
		List<InquireHistory> histories = new ArrayList<InquireHistory>();
		dbOpenHelp = new SQLitOpenHelp(context);
		Cursor cursor = null;
		try {
			database = dbOpenHelp.getReadableDatabase();
			// Rows come newest first. On an exception, the list built so far, possibly empty, is
			// returned rather than null.
			cursor = database.query("inquirehistory", new String[] { "domain",
					"saveTime" }, null, null, null, null, "saveTime desc");
			while (cursor.moveToNext()) {
				inquireHistory = new InquireHistory();
				inquireHistory.setDomain(cursor.getString(0));
				inquireHistory.setSaveTime(cursor.getString(1));
				histories.add(inquireHistory);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
			dbOpenHelp.close();
		}
		return histories;
	}

	public List<InquireHistory> getLimitHistories(int start, int limit) {

		InquireHistory inquireHistory;
		List<InquireHistory> histories = new ArrayList<InquireHistory>();
		dbOpenHelp = new SQLitOpenHelp(context);
		Cursor cursor = null;

		try {
			database = dbOpenHelp.getWritableDatabase();
			// The limit text "start,limit" is SQLite's offset,count form: start 20 and limit 10
			// give "20,10", which skips the 20 newest rows and returns the next 10.
			cursor = database.query("inquirehistory", new String[] { "domain",
					"saveTime" }, null, null, null, null, "saveTime desc",
					start + "," + limit);
			while (cursor.moveToNext()) {
				inquireHistory = new InquireHistory();
				inquireHistory.setDomain(cursor.getString(0));
				inquireHistory.setSaveTime(cursor.getString(1));
				histories.add(inquireHistory);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
			dbOpenHelp.close();
		}

		return histories;
	}
}
