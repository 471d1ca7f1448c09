/*
 * Keeps a record of each hidden media file in an SQLite file named pl inside
 * MediaUtils.hiddenPicDir, next to a .nomedia file. Each public operation first checks that
 * external storage is mounted. It then calls ensureOpen, which creates the folder, file and table
 * when the file is missing, and opens its own handle. insert and deleteById close that handle when
 * they finish. queryByType leaves it open for the returned cursor, so callers end with close().
 * getInstance hands out one shared instance, and its database field is reassigned by every call.
 */
package cn.brirovia.applock.media.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.brirovia.applock.media.MediaUtils;
import cn.brirovia.applock.media.photo.PhotoItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class PhotoDatabase {

	public static final String[] COLUMNS = new String[] { "_id", "path",
			"data", "title", "type", };

	private static PhotoDatabase instance;
	private File dbFile, folder,nomediaFile;
	private SQLiteDatabase database;
	/**
	 * path is the original location, hider_path the hidden copy, data the PNG thumbnail bytes from
	 * compressBitmap, and type tells media kinds apart (VideoHiderDialog stores 1 for videos).
	 */
	private String createTableSql = "CREATE TABLE photohider ( _id INTEGER PRIMARY KEY autoincrement, path TEXT,hider_path TEXT,data BLOB,title TEXT,type INTEGER,mime_type TEXT);";

	private PhotoDatabase() {

	}

	public static PhotoDatabase getInstance() {
		if (instance == null) {
			instance = new PhotoDatabase();
		}
		return instance;
	}

	private void ensureOpen() {
		if (folder == null)
			folder = new File(MediaUtils.hiddenPicDir);
		if (!folder.exists())
			folder.mkdirs();
		if (dbFile == null){
			dbFile = new File(MediaUtils.hiddenPicDir + "/pl");
			nomediaFile = new File(MediaUtils.hiddenPicDir + "/.nomedia");
		}
		// Only a missing database file leads to creation; an existing file is assumed to hold the
		// table already. The handle opened here is closed in finally, so each caller reopens the
		// file itself.
		if (!dbFile.exists()) {
			try {
				dbFile.createNewFile();
				nomediaFile.createNewFile();
				database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
				database.execSQL(createTableSql);
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				close();
			}
		}
	}

	private static boolean isMounted(Context context) {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public long insert(PhotoItem item, Context context) {
		if (isMounted(context)) {
			try {
				ensureOpen();
				database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
				ContentValues contentValues = new ContentValues();
				contentValues.put("path", item.getPath());
				contentValues.put("hider_path", item.getHiderPath());
				contentValues.put("data", compressBitmap(item.getThumbnail()));
				contentValues.put("type", item.getType());
				contentValues.put("title", item.getTitle());
				contentValues.put("mime_type", item.getMimeType());
				// Gives the new row id, or -1 when SQLiteDatabase.insert fails. An exception also
				// ends in -1, for example a null thumbnail reaching compressBitmap.
				return database.insert("photohider", "_id", contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null)
					database.close();

			}
		}
		return -1;

	}

	private byte[] compressBitmap(Bitmap thumbnail) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The quality argument has no effect for lossless PNG.
		thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public Bitmap decodeBitmap(byte[] bmpData) {
		// An empty array gives null; otherwise BitmapFactory returns null for bytes it cannot
		// decode.
		return bmpData.length != 0 ? BitmapFactory.decodeByteArray(bmpData, 0,
				bmpData.length) : null;
	}

	public Cursor queryByType(Context context, int type) {
		// Stays null when storage is not mounted or the query throws.
		Cursor result = null;
		if (isMounted(context)) {
			try {
				ensureOpen();
				database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
				result = database.rawQuery("select * from photohider where type="+type, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void close() {
		if (database != null)
			database.close();
	}

	public boolean deleteById(Context context, int id) {
		int affects = 0;
		if (isMounted(context)) {
			try {
				ensureOpen();
				database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
				affects = database.delete("photohider", "_id=?",
						new String[] { String.valueOf(id) });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close();
			}
		}
		// True only when at least one row with that id was removed.
		return affects < 1 ? false : true;
	}

}
