/*
 * Creates the local SQLite database holding PushTable, one row per message with an autoincrement
 * id, message text and time text.
 */
package com.lanbefen.rechargeduniya;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_PUSH = "PushTable";
	public static final String COLUMN_PUSH_ID = "id";
	public static final String COLUMN_PUSH_MSG = "msg";
	public static final String COLUMN_PUSH_TIME = "time";

	private static final String DATABASE_PUSH_CREATE = "create table " + TABLE_PUSH + "(" + COLUMN_PUSH_ID + " integer primary key autoincrement," + COLUMN_PUSH_MSG + " text, " + COLUMN_PUSH_TIME + " text);";

	private static final String DATABASE_NAME = "RD_Notificatio.db";
	private static final int DATABASE_VERSION = 1;

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_PUSH_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Upgrading drops the table and recreates it empty, so all stored messages are lost when
		// DATABASE_VERSION is raised.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUSH);
		onCreate(db);
	}

}
