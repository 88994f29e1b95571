/*
 * Records likes ("good") and stomps ("bad") for each content id in two SQLite tables, and answers
 * whether an id has one. Every write and read gets its database from SQLHelper on each call.
 */
package com.daldaria.shijiazhuangshenbianshi.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 点赞/跺脚表的操作
 */
public class DBOption {
	private SQLHelper sqlHelper;
	private SQLiteDatabase db = null;

	public DBOption(Context context) {
		this.sqlHelper = new SQLHelper(context);
	}

	// 点赞
	public void WritGood(String id) {
		ContentValues values = new ContentValues();
		values.put("content_id", id);
		// Nothing checks for an existing row, so repeated calls may add duplicates unless the
		// table forbids them; isGood still reports true either way.
		sqlHelper.getWritableDatabase().insert("good", null, values);
	}

	// 跺脚
	public void WritBad(String id) {
		ContentValues values = new ContentValues();
		values.put("content_id", id);
		sqlHelper.getWritableDatabase().insert("bad", null, values);
	}

	// 查询是否已经点赞
	public boolean isGood(String id) {
		SQLiteDatabase db = sqlHelper.getReadableDatabase();
		String sql = "SELECT * FROM good WHERE content_id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		// Any matching row counts, and the cursor is closed before returning.
		boolean found = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return found;
	}

	// 查询是否已经跺脚
	public boolean isBad(String id) {
		SQLiteDatabase db = sqlHelper.getReadableDatabase();
		String sql = "SELECT * FROM bad WHERE content_id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		boolean found = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return found;
	}

}
