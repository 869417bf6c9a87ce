/*
 * Stores recently used login accounts in a private SQLite table and reads them back. The
 * constructor opens a writable database through AccountDbHelper, whose DbPathContext places the
 * file under the app's files directory. Every public method runs one query or write and then
 * closes that database before returning, so an instance serves one call and the next operation
 * needs a new AccountDao. Each write stamps UTime in seconds, and the list and app-ID lookups
 * order by it so the newest rows come first.
 */
package com.game.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class AccountDao {
	private static final String DB_NAME = "db75757";
	private static final String TABLE_NAME = "accounts";
	private static final int DB_VERSION = 2;
	
	private final SQLiteDatabase database;

	
	public AccountDao(Context context) {
		AccountDbHelper helper = new AccountDbHelper(context, DB_NAME);
		database = helper.getWritableDatabase();
	}
	
	public void insert(Account account) {
		ContentValues values = new ContentValues();
		values.put("App_ID", account.appId);
		values.put("Username", account.username);
		values.put("Mobile", account.mobile);
		values.put("Token", account.token);
		// UTime is whole seconds: 12345 ms becomes 12, so rows written within the same second
		// share a timestamp.
		values.put("UTime", System.currentTimeMillis() / 1000);
		database.insert(TABLE_NAME, null, values);
		database.close();
	}
	
	public void deleteAll() {
		database.delete(TABLE_NAME, null, null);
		database.close();
	}
	
	public void deleteByUsername(String username) {
		database.delete(TABLE_NAME, "Username = ?", new String[] { username });
		database.close();
	}
	
	/**
	 * Updates App_ID, Token, Mobile and UTime on every row whose Username matches; this path never
	 * changes the Username column itself.
	 */
	public void updateOrInsert(String username, Account account) {
		ContentValues values = new ContentValues();
		values.put("App_ID", account.appId);
		values.put("Token", account.token);
		values.put("Mobile", account.mobile);
		values.put("UTime", System.currentTimeMillis() / 1000);
		int affected = database.update(TABLE_NAME, values, "Username = ?", new String[] { username });
		// When no row matched, insert stores a new row with its Username taken from
		// account.username rather than from the username argument. insert also closes the
		// database, so both branches end with it closed.
		if(affected > 0) {
			database.close();
		} else {
			insert(account);
		}
	}
	
	public ArrayList<Account> listAccounts() {
		// Returns at most three accounts, newest UTime first; an empty table gives an empty list,
		// not null.
		Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY UTime DESC LIMIT 3", null);
		ArrayList<Account> accounts = new ArrayList<Account>();
		while(cursor.moveToNext()) {
			Account account = new Account();
			account.appId = cursor.getString(cursor.getColumnIndex("App_ID"));
			account.mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
			account.username = cursor.getString(cursor.getColumnIndex("Username"));
			account.token = cursor.getString(cursor.getColumnIndex("Token"));
			accounts.add(account);
		}
		if(cursor != null)
			cursor.close();
		database.close();
		return accounts;
	}
	
	/**
	 * Prefers the newest row for the given app ID. If there is none, it falls back to the newest
	 * row of any app. In both cases the returned appId is the requested one, not the stored one,
	 * so the result is null only when the table is empty.
	 */
	public Account findByAppId(String appId) {
		Account account = null;
		Cursor cursor = null;
		
		try {
			cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME 
					+ " WHERE App_ID = ? " + "ORDER BY UTime DESC LIMIT 1", new String[]{appId});
			if(cursor.moveToNext()) {
				account = new Account();
				account.appId = appId;
				account.username = cursor.getString(cursor.getColumnIndex("Username"));
				account.mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
				account.token = cursor.getString(cursor.getColumnIndex("Token"));
			} else {
				// The first cursor is closed before it is replaced, because the finally block
				// closes only the cursor the variable holds at the end.
				if(cursor != null)
					cursor.close();
				cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY UTime DESC LIMIT 1", null);
				if(cursor.moveToNext()) {
					account = new Account();
					account.appId = appId;
					account.username = cursor.getString(cursor.getColumnIndex("Username"));
					account.mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
					account.token = cursor.getString(cursor.getColumnIndex("Token"));
				}
			}
		} finally {
			if(cursor != null)
				cursor.close();
			database.close();
		}

		return account;
	}
	
	/**
	 * Returns the first row whose Mobile matches, or null. With several matches the row is
	 * whichever SQLite yields first, since the query has no ORDER BY.
	 */
	public Account findByMobile(String mobile) {
		Account account = null;
		Cursor cursor = null;
		
		try {
			cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME 
					+ " WHERE Mobile = ?", new String[]{ mobile });
			if(cursor.moveToNext()) {
				account = new Account();
				account.appId = cursor.getString(cursor.getColumnIndex("App_ID"));
				account.username = cursor.getString(cursor.getColumnIndex("Username"));
				account.mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
				account.token = cursor.getString(cursor.getColumnIndex("Token"));
			}
		} finally {
			if(cursor != null)
				cursor.close();
			database.close();
		}
		return account;
	}
	
	/**
	 * Same lookup keyed on Username: null when absent, and an arbitrary matching row when
	 * duplicates exist.
	 */
	public Account findByUsername(String username) {
		Account account = null;
		Cursor cursor = null;
		
		try {
			cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME 
					+ " WHERE Username = ?", new String[]{ username });
			if(cursor.moveToNext()) {
				account = new Account();
				account.appId = cursor.getString(cursor.getColumnIndex("App_ID"));
				account.username = cursor.getString(cursor.getColumnIndex("Username"));
				account.mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
				account.token = cursor.getString(cursor.getColumnIndex("Token"));
			}
		} finally {
			if(cursor != null)
				cursor.close();
			database.close();
		}
		return account;
	}
	
	/**
	 * 重载DataBaseContext以实现数据库文件存储到应用私有目录的目的，其他应用无法读取
	 */
	static class DbPathContext extends ContextWrapper {
		public DbPathContext(Context base) {
			super(base);
		}
		
		/**
		 * Redirects every database name into the hidden .com.75757 subdirectory of getFilesDir(),
		 * creating that directory on first use so SQLite can create the file inside it.
		 */
		@Override
		public File getDatabasePath(String name) {
			File dir = getFilesDir();
			String fullPath = dir.getAbsolutePath() + File.separator + "/.com.75757/" + File.separator + name;
			
			File db = new File(fullPath);
			if(!db.getParentFile().exists())
				db.getParentFile().mkdirs();
			return db;
		}
		
		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
			// Logs the requested name, then opens the redirected absolute path through the wrapped
			// context.
			Log.d("debug", name);
			return super.openOrCreateDatabase(this.getDatabasePath(name).getAbsolutePath(), mode, factory, errorHandler);
		}
		
		/**
		 * Opens the redirected file directly through SQLiteDatabase with no cursor factory,
		 * bypassing the wrapped context.
		 */
		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
			return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name), null);
		}
	}

	/**
	 * 数据库帮助类
	 */
	static class AccountDbHelper extends SQLiteOpenHelper {
		
		/**
		 * Wrapping the context in DbPathContext makes SQLiteOpenHelper resolve and open DB_NAME
		 * through the overrides above.
		 */
		public AccountDbHelper(Context context, String name) {
			super(new DbPathContext(context), name, null, DB_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// The table has no unique constraint on App_ID, Username or Mobile, so duplicates can
			// coexist and the single-row lookups return one of them.
			String sql = "Create table accounts("
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " App_ID VARCHAR(50),"
					+ " Username VARCHAR(50),"
					+ " Mobile VARCHAR(30),"
					+ " Token VARCHAR(100),"
					+ " UTime INTEGER"
					+ ")";
			db.execSQL(sql);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
			// Any version change drops the table and recreates it empty, so stored accounts are
			// discarded rather than migrated.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
