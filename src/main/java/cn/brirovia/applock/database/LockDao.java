/*
 * Stores locked package names and a log of records in two SQLite tables created by LockDbHelper.
 * When a lock is toggled, it also keeps AppLockService.lockedApps in step with the applock table.
 * Each public method opens the database, does one query or write, and closes it before returning.
 * Most methods print errors and return an empty list or false instead of throwing. getInstance
 * must run with a Context before any other method, because it is the only place the helper is set.
 */
package cn.brirovia.applock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cn.brirovia.applock.model.AppLabel;
import cn.brirovia.applock.model.LockRecord;
import cn.brirovia.applock.international.AppLockService;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared DAO per process. The helper is built from the first Context passed in, and any later
 * Context is ignored. Its methods are synchronized because each one closes the helper's shared
 * database when done.
 */
public class LockDao {

	/**
	 * Created lazily by getInstance and read by every other method; it stays null until
	 * getInstance has been called.
	 */
	private static LockDbHelper helper;

	public static LockDao getInstance(Context c) {
		if (helper == null) {
			helper = new LockDbHelper(c);
		}
		return instance;
	}

	/**
	 * Built eagerly when the class loads, so getInstance returns the same object every time; only
	 * the helper is lazy.
	 */
	private static LockDao instance = new LockDao();

	/**
	 * If a row with this name exists, it is deleted and its entry is removed from the service
	 * list. Otherwise a row is inserted and an AppLabel labelled with the package name is
	 * appended. Calling it twice with the same name leaves both the table and the list as they
	 * were.
	 */
	public synchronized void toggleLock(String packageName) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			cursor = db.query("applock", null, "name=?",
					new String[] { packageName }, null, null, null);
			if (cursor.getCount() > 0) {
				// The first delete removes every matching row, but the loop still calls
				// removeFromService once per row found. For example, two duplicate rows give one
				// delete that removes both rows, and two list removals.
				while (cursor.moveToNext()) {
					db.delete("applock", "name=?", new String[] { packageName });
					removeFromService(packageName);
				}
			} else {
				ContentValues values = new ContentValues();
				values.put("name", packageName);
				db.insert("applock", null, values);
				AppLabel app = new AppLabel();
				app.setLabel(packageName);
				// The row is already inserted at this point, so a failure adding to the shared
				// list is only printed.
				try {
					AppLockService.lockedApps.add(app);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database it reads from.
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * Returns every applock row as an AppLabel. If an exception occurs, the rows read so far are
	 * returned, which may be none.
	 */
	public synchronized ArrayList<AppLabel> getLockedApps() {
		Cursor cursor = null;
		ArrayList<AppLabel> apps = new ArrayList<AppLabel>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from applock", null);
			while (cursor.moveToNext()) {
				AppLabel app = new AppLabel();
				// Indices follow the CREATE TABLE order in LockDbHelper: column 0 is _id and
				// column 1 is name.
				app.setRank(cursor.getInt(0));
				app.setLabel(cursor.getString(1));
				apps.add(app);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return apps;
	}

	/**
	 * This method has no try block, so exceptions from opening or querying reach the caller.
	 */
	public synchronized boolean isLocked(String packageName) {

		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("applock", null, "name=?",
				new String[] { packageName }, null, null, null);
		boolean locked = cursor.getCount() > 0;
		cursor.close();
		db.close();
		return locked;
	}

	/**
	 * Removes only the first entry whose label equals label. The break stops the loop right after
	 * remove, so the cached size s is never used on the shortened list.
	 */
	private void removeFromService(String label) {
		if (AppLockService.lockedApps != null) {
			int s = AppLockService.lockedApps.size();
			for (int j = 0; j < s; j++) {
				if (AppLockService.lockedApps.get(j).getLabel().equals(label)) {
					AppLockService.lockedApps.remove(j);
					break;
				}
			}

		}
	}

	/**
	 * Inserts one record row with every value stored as TEXT. Failures are printed and not
	 * reported to the caller.
	 */
	public synchronized void saveRaidRecord(String time, String name, String count,
			String result, String imgPath) {
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		try {
			db = helper.getWritableDatabase();
			values.put("time", time);
			values.put("package", name);
			values.put("count", count);
			values.put("result", result);
			values.put("path", imgPath);
			db.insert("applockFree_RAID", null, values);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				try {
					// endTransaction throws IllegalStateException when no transaction is open;
					// that exception is swallowed so close still runs.
					db.endTransaction();
				} catch (IllegalStateException e) {
				}
				db.close();
			}
		}

	}

	/**
	 * Returns records newest first by _id. Each one is built from column 1 (time), column 2
	 * (package) and column 5 (path), with empty strings for the last two arguments.
	 */
	public synchronized List<LockRecord> getRaidRecords() {
		SQLiteDatabase db = null;
		List<LockRecord> records = new ArrayList<LockRecord>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from applockFree_RAID order by _id desc", null);
			while (cursor.moveToNext()) {
				records.add(new LockRecord(cursor.getString(1), cursor
						.getString(2), cursor.getString(5), "", ""));
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return records;

	}

	/**
	 * Deletes every row whose path matches. It returns true even when nothing matched, and false
	 * only when an exception was caught.
	 */
	public synchronized boolean deleteRaidRecordByPath(String path) {
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			db.delete("applockFree_RAID", "path=?", new String[] { path });
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null)
				db.close();
		}
		return true;
	}
}
