/*
 * Opens the local record database and, on first use, creates two identical tables of content ids
 * for good and bad records.
 */
package com.daldaria.shijiazhuangshenbianshi.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 点赞(good)和跺脚(bad)记录的数据库
 */
public class SQLHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "record.db";
	/**
	 * Raising this runs onUpgrade, which is empty, so any schema change needs code there.
	 */
	private static final int DB_VERSION = 1;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// content_id has no unique constraint, so the same id can be stored more than once.
		db.execSQL("CREATE TABLE good (_id INTEGER PRIMARY KEY AUTOINCREMENT, content_id TEXT)");
		db.execSQL("CREATE TABLE bad (_id INTEGER PRIMARY KEY AUTOINCREMENT, content_id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
