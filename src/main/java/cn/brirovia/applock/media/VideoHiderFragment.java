/*
 * Lists folders holding hidden videos, one entry per folder, and deletes the selected entry on
 * confirmation. onItemSelected clears the list and starts HiderVideoLoadTask, which reads video
 * rows from the photo database, skips a row if its hidden folder is the storage root or its
 * visible folder is already in the shared items list, and publishes one item titled with the
 * folder name and its video count. The progress layout is shown during the load, and onPostExecute
 * updates the empty-state views only while mode is 0.
 */
package cn.brirovia.applock.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirovia.applock.international.R;
import cn.brirovia.applock.media.database.PhotoDatabase;
import cn.brirovia.applock.media.photo.PhotoItem;

import java.io.File;

public class VideoHiderFragment extends MediaFolderView implements DeleteConfirmDialog.ConfirmCallback {

	private ProgressDialog progressDialog;
	private String[] pathParts;
	/**
	 * Position last passed to onItemSelected; 0 lets onPostExecute update the empty-state views.
	 */
	private int mode = 0;
	private View view;
	private Context context;

	public VideoHiderFragment(Context context, int resId,
			View readFragmentView) {
		super(context, resId, readFragmentView, "video");
		this.view = readFragmentView;
		this.context = context;
		// Progress layout toggled around each load; it must be set before loadVideos is called.
		this.layout = (LinearLayout)this.view.findViewById(R.id.read_progress);
	}

	@Override
	public String getType() {
		return "video_hider";
	}

	public void loadVideos() {
		HiderVideoLoadTask task = new HiderVideoLoadTask();
		task.execute();
		// Showing it after execute still works: onPostExecute runs on the UI thread, so it cannot
		// hide the layout before this call.
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConfirm() {
		PhotoDatabase database = PhotoDatabase.getInstance();
		// The file is deleted and the entry removed only when the database row was deleted.
		if (database.deleteById(context, getSelectedItem().getId())) {
			MediaUtils.deleteFile(context, getSelectedItem().getPath());
			removeSelected();
		}
	}

	@Override
	public int getTabIconRes() {
		return R.drawable.selector_video_hider;
	}

	@Override
	public void release() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	@Override
	public void onItemSelected(int position) {
		clearItems();
		loadVideos();
		// Assigned after the task starts; onPostExecute still sees it because it runs on the UI
		// thread after this method returns.
		mode = position;
	}

	@Override
	public void loadItems() {
		// Loads nothing; it sets the empty-state views from the current count. With entries both
		// texts and the show button are hidden; with none, the no-hidden-video text and the show
		// button appear.
		int count = this.getItemCount();
		if (count != 0) {
			TextView textView = (TextView)view.findViewById(R.id.no_show_image);
			textView.setVisibility(View.GONE);
			textView = (TextView)view.findViewById(R.id.no_hide_image);
			textView.setVisibility(View.GONE);
			Button toShow = (Button)view.findViewById(R.id.toshow);
			toShow.setVisibility(View.GONE);
		} else {
			TextView textView = (TextView)view.findViewById(R.id.no_show_image);
			textView.setVisibility(View.GONE);
			textView = (TextView)view.findViewById(R.id.no_hide_image);
			textView.setVisibility(View.VISIBLE);
			textView.setText(context.getString(R.string.no_hide_video));
			Button toShow = (Button)view.findViewById(R.id.toshow);
			toShow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refreshItems() {
		TextView textView = (TextView)view.findViewById(R.id.no_show_image);
		// Only no_show_image is hidden; no_hide_image and the show button keep their state.
		textView.setVisibility(View.GONE);
	}

	class HiderVideoLoadTask extends AsyncTask<Object, PhotoItem, Object> {
		@Override
		public void onProgressUpdate(PhotoItem... values) {
			deliverProgress(values);
		}

		@Override
		protected Object doInBackground(Object... params) {
			PhotoDatabase database = PhotoDatabase.getInstance();
			Cursor cursor = database.queryByType(context, 1);
			// Any failure, running out of memory included, ends the scan early; entries already
			// published stay, and the finally block still runs.
			try {
				if (cursor == null) {
					return null;
				}

				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						PhotoItem item = null;
						String pathForFolderName = "";
						// For a path such as "/sdcard/a/v.mp4" split gives ["", "sdcard", "a",
						// "v.mp4"]. Index length-2 ("a") is the folder name, used as title; the
						// folder's path ("/sdcard/a") is the key in items.
						pathParts = cursor.getString(
								cursor.getColumnIndexOrThrow("path")).split("/", 0);
						String[] hiderParts = cursor.getString(
								cursor.getColumnIndexOrThrow("hider_path"))
								.split("/", 0);

						// Rebuilds the hidden file's parent folder. The empty first part makes the
						// result start with "/", e.g. "/sdcard/a".
						for (int i = 0; i < hiderParts.length - 1; i++) {
							if (i == 0) {
								pathForFolderName += hiderParts[i];
							} else {
								pathForFolderName += "/" + hiderParts[i];
							}
						}

						// A folder is skipped if it is the storage root or if its path was already
						// listed, so each folder appears once.
						String folder = new File(cursor.getString(
								cursor.getColumnIndexOrThrow("path"))).getParent();
						if (!pathForFolderName.equals(Environment
								.getExternalStorageDirectory().toString())
								&& items.indexOf(folder) == -1) {
							File[] files = new File(pathForFolderName)
									.listFiles();
							int count = 0;
							// Counts the files in the hidden folder that end in a video extension,
							// in lower or upper case; a folder it cannot list counts 0.
							for (int i=0; files != null && i<files.length; i++) {
								for (int j=0; j<MediaUtils.videoExtensions.length; j++) {
									if (files[i].isFile() &&
											(files[i].getName().endsWith(MediaUtils.videoExtensions[j].toLowerCase()) ||
											files[i].getName().endsWith(MediaUtils.videoExtensions[j].toUpperCase()))) {
										count++;
									}
								}
							}
							item = new PhotoItem();
							item.setId(cursor.getInt(cursor
									.getColumnIndexOrThrow("_id")));
							item.setPath(cursor.getString(cursor
									.getColumnIndexOrThrow("path")));
							// Title is the visible folder name plus media_count formatted with
							// count; a path with fewer than two parts throws here and the generic
							// catch ends the whole scan.
							item.setTitle(pathParts[pathParts.length - 2] + context.getString(R.string.media_count, count));
							item.setHiderPath(cursor.getString(cursor
									.getColumnIndexOrThrow("hider_path")));
							item.setThumbnail(database.decodeBitmap(
									cursor.getBlob(cursor
											.getColumnIndexOrThrow("data"))));
							item.setType(cursor.getInt(cursor
									.getColumnIndexOrThrow("type")));
							item.setMimeType(cursor.getString(cursor
									.getColumnIndexOrThrow("mime_type")));
							if (item.getThumbnail() != null)
								this.publishProgress(item);
							// Recorded even when the thumbnail is null, so later rows of the same
							// folder are skipped and that folder gets no entry in this scan.
							items.add(folder);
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
				// Closed after every scan, including the early return on a null cursor.
				database.close();
			}
			return null;
		}

		public void deliverProgress(PhotoItem... values) {
			addItems(values);
		}

		@Override
		protected void onPostExecute(Object results) {
			if (mode == 0) {
				loadItems();
			}

			// Hidden whatever mode is, so the progress layout always disappears when the task
			// ends.
			layout.setVisibility(View.GONE);
		}
	}
}
