package cn.brirovia.applock.media;

import android.annotation.SuppressLint;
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
import java.io.IOException;

/**
 * Lists the videos whose parent folder equals folderPath, with a hide/detail/delete menu and a
 * delete confirmation.
 */
public class VideoHiderDialog extends PhotoGridView implements
		DeleteConfirmDialog.ConfirmCallback {
	private DeleteConfirmDialog deleteDialog;
	private String folderPath = "";
	private String[] pathParts;
	ShowToHideDialog menu;

	public VideoHiderDialog(Context context, int resId, String folderPath) {
		super(context, resId);
		this.folderPath = folderPath;
		menu = new ShowToHideDialog(context, new String[] {
				this.context.getString(R.string.dialog_video_hider),
				this.context.getString(R.string.dialog_video_detail),
				this.context.getString(R.string.dialog_video_delete) },
				getDensity(context), "video_show");
		menu.setOptionListener(new MenuClickListener(this,context));
		setDialog(menu);
		
	}
	@Override
	public void onConfirm() {
		// The item leaves the grid only if the file was actually deleted.
		if (MediaUtils.deleteFile(context, getSelectedItem().getPath())) {
			removeSelected();
		}
	}
	
	@Override
	public void loadItems() {
		new MediaLoadTask().execute();
	}
	
	/**
	 * The confirmation dialog is built on first use and then reused.
	 */
	final void showDeleteDialog() {
		if (deleteDialog == null)
			deleteDialog = new DeleteConfirmDialog(context, R.string.app_name,
					this, getDensity(context));
		deleteDialog.show();

	}

	class MediaLoadTask extends AsyncTask<Object, PhotoItem, Object> {
		@Override
		public void onProgressUpdate(PhotoItem... values) {
			publishPhotos(values);
		}

		@Override
		protected Object doInBackground(Object... v) {
			// A null cursor ends loading with no items shown.
			Cursor allItems = MediaUtils.queryMedia(context,
					MediaUtils.videoUri, MediaUtils.thumbProjection);
			if (allItems == null) {
				return null;
			}

			// Any exception or OutOfMemoryError ends the scan early. Items already published stay
			// in the grid, and the cursor is always closed.
			try {
				while (allItems.moveToNext()) {
					pathParts = allItems
							.getString(
									allItems.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
							.split("/", 0);
					String path = "";
					// Joins every segment but the last, giving the parent folder. For example,
					// "/sdcard/DCIM/a.mp4" splits into "", "sdcard", "DCIM", "a.mp4" and gives
					// "/sdcard/DCIM". It can match only a folderPath without a trailing slash.
					for (int i = 0; i < pathParts.length - 1; i++) {
						if (i == 0) {
							path += pathParts[i];
						} else {
							path += "/" + pathParts[i];
						}
					}
					if (path.equals(folderPath)) {
						PhotoItem item = new PhotoItem();
						item.setId(allItems.getInt(allItems
								.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
						item.setPath(allItems.getString(allItems
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
						item.setThumbnail(MediaUtils.getVideoThumbnail(
								context, item.getId() ,context.getResources()
								.getInteger(R.integer.media_photo_image_size)));
						item.setType(1);
						item.setMimeType(allItems
								.getString(allItems
										.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
						// Videos without a thumbnail are never shown.
						if (item.getThumbnail() != null) {
							publishProgress(item);
						}
					}

				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (allItems != null)
					allItems.close();
			}
			return null;
		}

		public void publishPhotos(PhotoItem... items) {
			addItems(items);
		}

		@Override
		protected void onPostExecute(Object v) {
		}
	}
	@SuppressLint("InlinedApi")
	void hideVideo(String videoPath) {
		// The path needs at least two segments. "/sdcard/DCIM/a.mp4" is copied to hiddenPicDir +
		// "/DCIM/a.mp4", so folders with the same name share one hidden folder, where a file name
		// already taken gets a number in front, e.g. "1_a.mp4".
		String[] paths = videoPath.split("/", 0);
		File file = new File(MediaUtils.hiddenPicDir + "/"
				+ paths[paths.length - 2]);
		if (!file.exists()) {
			file.mkdir();
			// .nomedia is created only with a new folder, so the media scanner skips that folder.
			File nomedia = new File(MediaUtils.hiddenPicDir + "/"
					+ paths[paths.length - 2] + "/.nomedia");
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
			}
		}

		String name = paths[paths.length - 1];
		for (int i = 1; new File(file, name).exists(); i++) {
			name = i + "_" + paths[paths.length - 1];
		}
		boolean cut = MediaUtils.copyFile(new File(videoPath), new File(
				MediaUtils.hiddenPicDir + "/"+ paths[paths.length - 2] + "/"+ name));

		if (cut) {
			getSelectedItem().setPath(videoPath);
			getSelectedItem().setHiderPath(
					MediaUtils.hiddenPicDir + "/" + paths[paths.length - 2] + "/"+ name);
			// The original is deleted only after both the copy and the database insert succeed. A
			// failure at either step keeps it. A failing delete shows the error toast too, with the
			// video still listed here and its hidden copy recorded.
			if (PhotoDatabase.getInstance().insert(getSelectedItem(),
					context) != -1 && new File(videoPath).delete()) {
				// Below API 19 a mount broadcast triggers a rescan. From 19 on, a scan broadcast
				// is sent and the MediaStore row is deleted by path so galleries drop the entry.
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
									+ Environment.getExternalStorageDirectory())));
				}else{
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
									+ Environment.getExternalStorageDirectory())));
					context.getContentResolver()
					.delete(MediaStore.Files.getContentUri("external"),
							MediaStore.MediaColumns.DATA + "=?",
							new String[] { videoPath });
				}
				removeSelected();
				Toast.makeText(
						context,
						context.getString(R.string.video_to_hider_complete),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context,
						context.getString(R.string.video_to_hider_error),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context,
					context.getString(R.string.video_to_hider_error),
					Toast.LENGTH_SHORT).show();
		}
	}

}
