/*
 * Creates and opens the history database as a plain file in an ename_cxw folder on external
 * storage, outside the app's private storage. createDB makes the folder and, only when the file is
 * missing, creates the file with the inquirehistory table and its trigger, so it has to run before
 * openDB can find a file. openDB hands out a connection that the caller owns and releases through
 * closeDB. The synchronized methods serialize these steps on one instance.
 */
package cn.raldefen.cxw.whois.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 此类主要用于打开外部指定的数据库
 * 
 */
public class DBOpenHelp {

	private SQLiteDatabase database;
	private final static int VERSION = 1;
	private static final String DATA_NAME = "ename_cxw.db";

	/**
	 * The app's folder on the device's external storage, read at each use.
	 */
	private static String dbPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/ename_cxw/";
	}

	private static final String CREATETABLE = "create table inquirehistory (domain text primary key,"
			+ "saveTime text)";
	private static final String DB_CREATE_INDEX_TIME = "create index time_index on inquirehistory(saveTime);";

	/**
	 * After any insert that leaves more than 500 rows, the trigger deletes every row. The table
	 * therefore never holds more than 500 rows after an insert, and it starts again from empty.
	 */
	private static final String DB_CREATE_TRIGGER_HISTORY = "create trigger tri_history after insert on inquirehistory when (select count(*) from inquirehistory)>500 "
			+ "begin delete from inquirehistory; end;";

	public DBOpenHelp() {
		super();
	}

	public synchronized void createDB(Context ctx) {

		if (dbPath() == null || "".equals(dbPath())) {
			throw new IllegalArgumentException(
					"Database path is empty, please specify it");
		}

		File dir = new File(dbPath());
		if (!dir.exists()) {
			dir.mkdir();
		}

		File dbFile = new File(dbPath(), DATA_NAME);
		// An existing file is left as it is, so later changes to the schema strings do not reach a
		// database that was already created.
		if (!dbFile.exists()) {
			int flag = SQLiteDatabase.CREATE_IF_NECESSARY
					| SQLiteDatabase.NO_LOCALIZED_COLLATORS;
			this.database = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
					flag);
			this.database.execSQL(CREATETABLE);
			this.database.execSQL(DB_CREATE_TRIGGER_HISTORY);
		}

		if (this.database != null) {
			this.database.close();
		}

	}

	private boolean upgradeDB(Context ctx) {

		boolean mRet = false;
		try {
			File dbFile = new File(dbPath(), DATA_NAME);
			OutputStream fos = new FileOutputStream(dbFile);
			InputStream is = ctx.getAssets().open(DATA_NAME);
			int length;
			byte[] buffer = new byte[1024];
			while ((length = is.read(buffer)) > 0) {
				fos.write(buffer, 0, length);
			}
			fos.flush();
			is.close();
			fos.close();
			mRet = true;
			return mRet;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mRet;

	}

	public synchronized SQLiteDatabase openDB() {

		SQLiteDatabase database;
		try {
			// The database is opened read-write but without CREATE_IF_NECESSARY, so a missing file
			// throws and the caller gets null.
			database = SQLiteDatabase.openDatabase(dbPath() + DATA_NAME, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			e.printStackTrace();
			database = null;
		}
		return database;
	}

	public synchronized void closeDB(SQLiteDatabase mDb) {
		if (mDb != null && mDb.isOpen()) {
			mDb.close();
		}
	}
}
