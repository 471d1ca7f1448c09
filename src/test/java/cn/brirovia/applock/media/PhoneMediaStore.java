/*
 * Keeps media rows in an in-memory list: insert appends a row whose kind comes from the URI, query
 * returns the rows of that kind, and delete drops rows by exact path.
 */
package cn.brirovia.applock.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store as the tests register it under the "media" authority: rows of files in
 * external storage (images and videos), queried by kind, inserted and deleted by path. Thumbnails
 * come from Robolectric's MediaStore stub bitmap.
 */
public class PhoneMediaStore extends ContentProvider {
	final List<Object[]> rows = new ArrayList<>(); // _id, _data, mime_type
	/**
	 * Ids start at 1 and only grow, so a deleted id is never reused.
	 */
	long nextId = 1;

	@Override public boolean onCreate() { return true; }

	void add(File file, boolean video) {
		rows.add(new Object[] {nextId++, file.getPath(), video ? "video/mp4" : "image/png"});
	}

	/**
	 * A path segment equal to video selects videos; any other URI selects images.
	 */
	static boolean isVideo(Uri uri) { return uri.getPathSegments().contains("video"); }

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "mime_type"});
		for (Object[] row : rows)
			if (((String) row[2]).startsWith(isVideo(uri) ? "video/" : "image/")) cursor.addRow(row);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		add(new File(values.getAsString("_data")), isVideo(uri));
		// add has already moved nextId on, so the new row's id is nextId minus one.
		return ContentUris.withAppendedId(uri, nextId - 1);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int before = rows.size();
		// Matches the path in args[0] and ignores selection; every row with that path is removed
		// and counted.
		rows.removeIf(row -> row[1].equals(args[0]));
		return before - rows.size();
	}

	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

	@Override public String getType(Uri uri) { return "image/png"; }
}
