/*
 * Lists the folders that hold MediaStore images, one entry per folder, for the shown-photos view.
 * loadFolders shows the progress area and starts LoadShownFoldersTask. The task walks the image
 * query off the main thread and builds one PhotoItem per new parent directory, with a MediaStore
 * thumbnail and a picture count, publishing each to the list. When the task ends, the progress
 * area is hidden and, while mode is 1, loadItems updates the empty-state views. onConfirm deletes
 * the selected item's file and drops its entry.
 */
package cn.brirovia.applock.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirovia.applock.international.R;
import cn.brirovia.applock.media.photo.PhotoItem;

import java.io.File;

public class PhotoFolderShow extends MediaFolderView implements
		DeleteConfirmDialog.ConfirmCallback {
	private int mode = 0;
	private String[] pathParts;
	private View rootView;
	private Context context;
	private ProgressDialog progressDialog;
	
	public PhotoFolderShow(Context context, int resId, View root) {
		super(context, resId, root,"photo");
		this.context=context;
		rootView=root;
		layout = (LinearLayout) rootView.findViewById(R.id.read_progress);
	}

	@Override
	public String getType() {
		return "pic_show";
	}

	@Override
	public void onConfirm() {
		// The entry is removed only when MediaUtils.deleteFile reports success; no database row is
		// involved here.
		boolean delete = MediaUtils.deleteFile(context,
				getSelectedItem().getPath());
		if (delete)
			removeSelected();
	}

	public void loadFolders() {
		layout.setVisibility(View.VISIBLE);
		new LoadShownFoldersTask().execute();
	}

	class LoadShownFoldersTask extends AsyncTask<Object, PhotoItem, Object> {
		
		public void addItems(PhotoItem... items) {
			PhotoFolderShow.this.addItems(items);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The cursor is closed in finally even after an exception or an OutOfMemoryError; rows
			// published before a failure stay listed.
			Cursor cursor = MediaUtils.queryMedia(context,
					MediaUtils.imageUri, MediaUtils.imageProjection);
			try {
				if (cursor != null) {
					while (cursor.moveToNext()) {
						pathParts = cursor.getString(
								cursor.getColumnIndexOrThrow("_data")).split(
								"/", 0);
						// tempPath is the image's directory: the _data path without its last part,
						// so "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM".
						String tempPath = "";
						for (int i = 0; i < pathParts.length - 1; i++) {
							if (i == 0) {
								tempPath += pathParts[i];
							} else {
								tempPath += "/"
										+ pathParts[i];
							}
						}
						// Images directly in the storage root get no entry. Folders are
						// deduplicated by their full path, so same-named folders get one each.
						if (!tempPath.equals(Environment
										.getExternalStorageDirectory()
										.toString())
								&& items.indexOf(tempPath) == -1) {
							File file = new File(tempPath);
							int count = 0;
							File[] files = file.listFiles();
							// Counts picture files in the folder by extension, in lower or upper
							// case, for the title; a folder it cannot list counts 0.
							for (int i = 0; files != null && i < files.length; i++) {
								for (int j = 0; j < MediaUtils.imageExtensions.length; j++) {
									if (files[i].isFile() && (files[i]
											.getName()
											.endsWith(
													MediaUtils.imageExtensions[j]
															.toLowerCase())
											|| files[i]
													.getName()
													.endsWith(
															MediaUtils.imageExtensions[j]
																	.toUpperCase()))) {
										count++;
									}
								}
							}
							// The item's id, path and thumbnail come from the first image met in
							// that folder; the title is the folder name from pathParts plus the
							// count.
							PhotoItem item = new PhotoItem();
							item.setId(cursor.getInt(cursor
									.getColumnIndexOrThrow("_id")));
							item.setTitle(pathParts[pathParts.length - 2]
									+ context.getString(R.string.media_count,
											count));
							item.setPath(cursor.getString(cursor
									.getColumnIndexOrThrow("_data")));
							// The thumbnail is fetched from MediaUtils by the MediaStore id at the
							// media_folder_image_size dimension. If it is null, the folder is
							// still recorded below and gets no entry in this load.
							item.setThumbnail(MediaUtils.getImageThumbnail(
									context, item.getId(),
									context.getResources().getInteger(
											R.integer.media_folder_image_size)));
							item.setType(0);
							item.setMimeType(cursor.getString(cursor
									.getColumnIndexOrThrow("mime_type")));
							if (item.getThumbnail() != null) {
								publishProgress(item);
							}
							items.add(tempPath);
						}

					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				// Running out of memory while loading thumbnails is ignored
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}

		@Override
		public void onProgressUpdate(PhotoItem... values) {
			addItems(values);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The empty-state views are updated only while mode is 1, so a load that finishes
			// while another position is selected leaves them alone.
			if (mode == 1) {
				loadItems();
			}
			layout.setVisibility(View.GONE);
		}

	}

	@Override
	public int getTabIconRes() {
		return R.drawable.selector_photo_show;
	}

	@Override
	public void release() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		progressDialog = null;
	}

	@Override
	public void onItemSelected(int position) {
		// Clears and reloads on each selection; mode is assigned after execute yet before
		// onPostExecute, which runs later on the main thread.
		clearItems();
		loadFolders();
		mode = position;
	}

	@Override
	public void loadItems() {
			Log.d("check", "PhotoFolderShow:" + mode);
			// With entries, both empty messages and the toshow button are hidden; with none, the
			// no-show message gets its text and is shown with the toshow button.
			if (getItemCount() != 0) {
				((TextView) rootView.findViewById(R.id.no_hide_image))
						.setVisibility(View.GONE);
				((TextView) rootView.findViewById(R.id.no_show_image))
						.setVisibility(View.GONE);
				((Button) rootView.findViewById(R.id.toshow))
						.setVisibility(View.GONE);
			} else {
				((TextView) rootView.findViewById(R.id.no_hide_image))
						.setVisibility(View.GONE);
				((TextView) rootView.findViewById(R.id.no_show_image))
						.setVisibility(View.VISIBLE);
				((TextView) rootView.findViewById(R.id.no_show_image))
						.setText(context.getString(R.string.no_show_photo));
				((Button) rootView.findViewById(R.id.toshow))
						.setVisibility(View.VISIBLE);
			}
	}

	@Override
	public void refreshItems() {
			((TextView) rootView.findViewById(R.id.no_hide_image))
					.setVisibility(View.GONE);
			((Button) rootView.findViewById(R.id.toshow))
					.setVisibility(View.GONE);
	}

}
