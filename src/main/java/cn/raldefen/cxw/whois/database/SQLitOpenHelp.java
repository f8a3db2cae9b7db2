/*
 * Lets Android's SQLiteOpenHelper create and open ename_cxw.db in the app's own database storage,
 * which is the connection DBManage uses.
 */
package cn.raldefen.cxw.whois.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLitOpenHelp extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	private static final String DATA_NAME = "ename_cxw.db";
	private static final String DB_PAHT = "/sdcard/ename_cxw/";

	private static final String CREATETABLE = "create table inquirehistory (domain text primary key,"
			+ "saveTime text)";

	private static final String DB_CREATE_TRIGGER_HISTORY = "create trigger tri_history after insert on inquirehistory when (select count(*) from inquirehistory)>500 "
			+ "begin delete from inquirehistory; end;";

	private static final String DB_CREATE_INDEX_TIME = "create index time_index on inquirehistory(saveTime);";

	public SQLitOpenHelp(Context context) {
		super(context, DATA_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database does not exist yet. It builds the table with domain
		// as the primary key, plus the trigger that empties the table once it passes 500 rows.
		db.execSQL(CREATETABLE);
		db.execSQL(DB_CREATE_TRIGGER_HISTORY);
	}

	/**
	 * VERSION is 1 and this method is empty, so raising the version would leave the old schema
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
