/*
 * Lists the hidden videos whose recorded visible path lies directly in one folder, and lets the
 * user restore, play or delete each one. The constructor builds a three-option dialog whose clicks
 * FolderMenuListener sends back to restoreVideo, a VideoDialog or showDeleteDialog, and the delete
 * dialog calls onConfirm. loadItems starts a background task that filters video rows of the photo
 * database by that folder and passes matches to addItems. Restore and delete both read
 * getSelectedItem, so the selection must still point at the item when those actions run.
 */
package cn.brirovia.applock.media;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.brirovia.applock.international.R;
import cn.brirovia.applock.media.database.PhotoDatabase;
import cn.brirovia.applock.media.photo.PhotoItem;

import java.io.File;

public class FolderVideoMenu extends PhotoGridView implements DeleteConfirmDialog.ConfirmCallback {

	private DeleteConfirmDialog deleteDialog;
	private String[] pathParts;
	/**
	 * Visible folder being listed; a row shows only when its path's parent equals it exactly, and
	 * restore recreates it if it is missing.
	 */
	private String folderPath = "";
	/**
	 * Package-private so FolderMenuListener can dismiss it.
	 */
	ShowToHideDialog optionsDialog;

	public FolderVideoMenu(Context context, int resId, String folderPath) {
		super(context, resId);
		this.folderPath = folderPath;
		optionsDialog = new ShowToHideDialog(context,
				new String[] {this.context.getString(R.string.dialog_video_show),
				this.context.getString(R.string.dialog_video_detail),
				this.context.getString(R.string.dialog_video_delete)
		}, this.getDensity(context), "video_hider");
		optionsDialog.setOptionListener(new FolderMenuListener(this, context));
		this.setDialog(optionsDialog);
	}

	@SuppressLint("InlinedApi")
	void restoreVideo(String showPath, String hiderPath) {
		// mkdir creates one level only, so the folder's parent must already exist.
		File showFolder = new File(folderPath);
		if (!showFolder.exists()) {
			showFolder.mkdir();
		}

		// A failed copy changes nothing and shows the error toast; the hidden file and its row go
		// only after a successful copy.
		if (MediaUtils.copyFile(new File(hiderPath), new File(showPath))) {
			PhotoDatabase database = PhotoDatabase.getInstance();
			// The hidden file and its folder are removed only when the row delete succeeds; the
			// media scan, list removal and success toast follow any successful copy.
			if (database.deleteById(context, this.getSelectedItem().getId())) {
				new File(hiderPath).delete();
				String path = "";
				// Rebuilds the hidden file's folder: "/x/h/v.mp4" splits into "", "x", "h",
				// "v.mp4", and joining all but the last gives "/x/h".
				String[] hiderParts = hiderPath.split("/", 0);
				for (int j=0; j<hiderParts.length-1; j++) {
					if (j==0)
						path+=hiderParts[j];
					else {
						path+="/"+hiderParts[j];
					}
				}
				int count = 0;
				File[] files = new File(path).listFiles();
				for (int i=0; i<files.length; i++) {
					for (int j=0; j<MediaUtils.videoExtensions.length; j++) {
						// Entries whose name ends in a video extension, in lower or upper case,
						// add to count.
						if ( (files[i].isFile() &&
								files[i].getName().endsWith(MediaUtils.videoExtensions[j].toLowerCase())) ||
								files[i].getName().endsWith(MediaUtils.videoExtensions[j].toUpperCase())) {
							count++;
						}
					}
					// Hidden photos of the same folder share this directory and keep it too.
					for (String ext : MediaUtils.imageExtensions) {
						if (files[i].getName().toLowerCase().endsWith(ext)) count++;
					}
				}
				// Remove the hidden folder once it holds no more videos or photos
				if (count <= 0) {
					// Remaining other files are deleted first, because File.delete does not
					// remove a directory that still has entries.
					for (int i=0; i<files.length; i++) {
						files[i].delete();
					}
					new File(path).delete();
				}
			}
			// Before KitKat a media-mounted broadcast asks for a rescan of external storage; from
			// KitKat on, a scan-file broadcast is sent and the restored path is also inserted into
			// the video table.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			} else {
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
				ContentResolver resolver = context.getContentResolver();
				 ContentValues values = new ContentValues();
				 // Images.Media.DATA is the shared "_data" path column, so it names the file path
				 // in the video table too.
				 values.put(MediaStore.Images.Media.DATA, showPath);
				 resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						 values);
			}
			this.removeSelected();
			Toast.makeText(context, context.getString(R.string.video_to_show_complete), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getString(R.string.video_to_show_error), Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void loadItems() {
		FolderVideoLoadTask task = new FolderVideoLoadTask();
		task.execute();
	}

	final void showDeleteDialog() {
		// Created once and reused; this menu is its callback, so confirming runs onConfirm.
		if (deleteDialog == null) {
			deleteDialog = new DeleteConfirmDialog(context, R.string.app_name, this, getDensity(context));
		}
		deleteDialog.show();
	}

	@Override
	public void onConfirm() {
		PhotoDatabase database = PhotoDatabase.getInstance();
		// Row first: the hidden file is deleted and the item removed only when the database delete
		// succeeds.
		if (database.deleteById(context, this.getSelectedItem().getId())) {
			MediaUtils.deleteFile(context, this.getSelectedItem().getHiderPath());
			this.removeSelected();
		}
	}

	/**
	 *  Loads the hidden videos of this folder from the database
	 *
	 */
	class FolderVideoLoadTask extends AsyncTask<Object, PhotoItem, Object> {

		@Override
		public void onProgressUpdate(PhotoItem... values) {
			deliverProgress(values);
		}

		@Override
		protected Object doInBackground(Object... params) {
			PhotoDatabase database = PhotoDatabase.getInstance();
			// Type 1 is the video type; ShowVideoLoadTask tags videos with it too.
			Cursor cursor = database.queryByType(context, 1);
			// Any failure, running out of memory included, ends the scan early; items already
			// published stay, and the finally block still runs.
			try {
				if (cursor == null) {
					return null;
				}
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						PhotoItem item = null;
						String pathForFolderName = "";
						// The row's parent folder is rebuilt as in restoreVideo, e.g.
						// "/sdcard/a/v.mp4" gives "/sdcard/a"; exact equality leaves out
						// subfolders.
						pathParts = cursor.getString(
								cursor.getColumnIndexOrThrow("path")).split("/", 0);

						for (int i = 0; i < pathParts.length - 1; i++) {
							if (i == 0) {
								pathForFolderName += pathParts[i];
							} else {
								pathForFolderName += "/" + pathParts[i];
							}
						}

						if (pathForFolderName.equals(folderPath)) {
							item = new PhotoItem();
							item.getHiderPath();
							if (cursor.getString(cursor.getColumnIndexOrThrow("path")).indexOf(folderPath) != -1) {
								item.setId(cursor.getInt(cursor
										.getColumnIndexOrThrow("_id")));
								item.setPath(cursor.getString(cursor
										.getColumnIndexOrThrow("path")));
								item.setHiderPath(cursor.getString(cursor
										.getColumnIndexOrThrow("hider_path")));
								item.setThumbnail(database.decodeBitmap(
										cursor.getBlob(cursor
												.getColumnIndexOrThrow("data"))));
								item.setType(cursor.getInt(cursor
										.getColumnIndexOrThrow("type")));
								item.setMimeType(cursor.getString(cursor
										.getColumnIndexOrThrow("mime_type")));
								// Items whose thumbnail could not be decoded are not shown.
								if (item.getThumbnail() != null)
									this.publishProgress(item);
							}
						}
					}
				}
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			} catch (OutOfMemoryError ex) {
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// Closed after every scan, including the early return on a null cursor, since
				// finally runs then too.
				database.close();
			}
			return null;
		}

		public void deliverProgress(PhotoItem... values) {
			addItems(values);
		}

		@Override
		protected void onPostExecute(Object results) {
		}
	}
}
