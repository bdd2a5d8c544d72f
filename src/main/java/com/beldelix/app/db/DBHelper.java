/*
 * Opens the SmartHome.db SQLite file through SQLiteOpenHelper. On first creation it builds a
 * contacts table and a mail_send table from the column names in TableHelper. Later version bumps
 * go through onUpgrade, which runs a chain of per-version steps starting from the stored version.
 */
package com.beldelix.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	// 定义数据库的名称
	private static final String DATABASE_NAME = "SmartHome.db";
	// 定义数据库版本
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Same text as TableHelper.CREATE_TABLE_CONTACTS, so both must be edited together to keep
		// the two tables matching.
		String CREATE_TABLE_CONTACTS = "CREATE TABLE contacts (" + TableHelper.Contacts._ID
				+ " TEXT PRIMARY KEY," + TableHelper.Contacts.ID + " INTEGER," 
				+ TableHelper.Contacts.name + " TEXT," + TableHelper.Contacts.department + " TEXT,"
				+ TableHelper.Contacts.businessTel + " TEXT," + TableHelper.Contacts.floor 
				+ " TEXT," + TableHelper.Contacts.roomNumber + " TEXT," + TableHelper.Contacts.groupCornet
				+ " TEXT," + TableHelper.Contacts.mobile + " TEXT," + TableHelper.Contacts.appellation
				+ " TEXT," + TableHelper.Contacts.type + " INTEGER," + TableHelper.Contacts.company + " TEXT);";
		
		String CREATE_TABLE_MAIL = "CREATE TABLE mail_send (" + TableHelper.Mail._ID
				+ " TEXT PRIMARY KEY," + TableHelper.Mail.receivers + " TEXT,"
				+ TableHelper.Mail.title + " TEXT," + TableHelper.Mail.date + " TEXT,"
				+ TableHelper.Mail.hasAttachments + " TEXT," + TableHelper.Mail.detail + " TEXT,"
				+ TableHelper.Mail.attachments + " TEXT," + TableHelper.Mail.type + " INTEGER);";
		db.execSQL(CREATE_TABLE_CONTACTS);
		db.execSQL(CREATE_TABLE_MAIL);
	}

	/**
	 * While DATABASE_VERSION stays 1, SQLiteOpenHelper never calls this method. After the version
	 * is raised, a database at version 1 runs both steps, one at version 2 runs only the second,
	 * and any other old version runs none.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1) {
			doWhenOldVersion_1(db);
			doWhenOldVersion_2(db);
		} else if (oldVersion == 2) {
			doWhenOldVersion_2(db);
		}
	}
	
	private void doWhenOldVersion_1(SQLiteDatabase db) {
	}
	
	private void doWhenOldVersion_2(SQLiteDatabase db) {
	}
	
}
