/*
 * Provides one shared SQLite helper, built on the first call to createDBHelper; getDBHelper
 * returns null until then. The database holds one table that counts events by ID. The table is
 * created at version 1, and upgrades do nothing.
 */
package com.TalveDex.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper dbHelper;
	private static int DATABASEVERSION = 1;
	private static String DATABASENAME = "LedoPlatformSDK";

	private DBHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}
	
	public static DBHelper createDBHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}
	
	public static DBHelper getDBHelper() {
		return dbHelper;
	}
	
	public static void removeDBHelper(){
		if(dbHelper != null){
			dbHelper = null;
		}	
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		// et_id is the primary key, so inserting an ID that already exists fails. Callers look up
		// the count first.
		database.execSQL("create table tb_eventType(et_id varchar(20) primary key not null,"
				+ "et_amount interger not null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
