/*
 * Creates and upgrades applock.db, which holds the applock table of locked names and the
 * applockFree_RAID record table.
 */
package cn.brirovia.applock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LockDbHelper extends SQLiteOpenHelper {

	public LockDbHelper(Context context) {
		// Schema version 2; an existing file at a lower version goes through onUpgrade.
		super(context, "applock.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE applock ( _id INTEGER PRIMARY KEY autoincrement, name TEXT);");
		db.execSQL("CREATE TABLE applockFree_RAID(_id INTEGER PRIMARY KEY,time TEXT, package TEXT, count TEXT, result TEXT, path TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from 1 to 2 is handled, and it adds the record table that version 1
		// lacked. Any other version pair leaves the schema unchanged.
		if (oldVersion == 1 && newVersion == 2) {
			db.execSQL("CREATE TABLE applockFree_RAID(_id INTEGER PRIMARY KEY,time TEXT, package TEXT, count TEXT, result TEXT, path TEXT);");
		}
	}

}
