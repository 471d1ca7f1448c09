/*
 * Lists folders on external storage that hold visible videos, one entry per folder. onItemSelected
 * clears the list and starts ShowVideoLoadTask, which walks the system video store, skips videos
 * directly in the storage root, and for each folder's first video builds an item titled with the
 * folder name and its count of video files, using that video's thumbnail. Deleting removes only
 * the file, with no database row involved. After loading, the empty-state views are updated only
 * while mode is 1.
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
import cn.brirovia.applock.media.photo.PhotoItem;

import java.io.File;

public class VideoShowFragment extends MediaFolderView implements DeleteConfirmDialog.ConfirmCallback {

	private ProgressDialog progressDialog;
	private String[] pathParts;
	/**
	 * Position last passed to onItemSelected; 1 lets onPostExecute update the empty-state views.
	 */
	private int mode = 0;
	private Context context;
	private View view;

	public VideoShowFragment(Context context, int resId, View readFragmentView) {
		super(context, resId, readFragmentView, "video");
		this.context = context;
		this.view = readFragmentView;
		this.layout = (LinearLayout)this.view.findViewById(R.id.read_progress);
	}

	@Override
	public String getType() {
		return "video_show";
	}

	@Override
	public void onConfirm() {
		// The entry is removed only when the file delete reports success.
		if (MediaUtils.deleteFile(context, getSelectedItem().getPath())) {
			removeSelected();
		}
	}

	public void loadVideos() {
		layout.setVisibility(View.VISIBLE);
		ShowVideoLoadTask task = new ShowVideoLoadTask();
		task.execute();
	}

	@Override
	public int getTabIconRes() {
		return R.drawable.selector_video_show;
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
		this.loadVideos();
		// Set after the task starts; onPostExecute runs on the UI thread after this returns, so it
		// sees the new value.
		mode = position;
	}

	@Override
	public void loadItems() {
		// Only sets empty-state views: with entries no_show_image and the show button are hidden;
		// with none, no_show_image shows the no-visible-video text and the button stays hidden.
		int count = this.getItemCount();
		if (count != 0) {
			TextView textView = (TextView)view.findViewById(R.id.no_show_image);
			textView.setVisibility(View.GONE);
			textView = (TextView)view.findViewById(R.id.no_show_image);
			textView.setVisibility(View.GONE);
			Button toShow = (Button)view.findViewById(R.id.toshow);
			toShow.setVisibility(View.GONE);
		} else {
			TextView textView = (TextView)view.findViewById(R.id.no_hide_image);
			textView.setVisibility(View.GONE);
			textView = (TextView)view.findViewById(R.id.no_show_image);
			textView.setVisibility(View.VISIBLE);
			textView.setText(context.getString(R.string.no_show_video));
			Button toShow = (Button)view.findViewById(R.id.toshow);
			toShow.setVisibility(View.GONE);
		}
	}

	@Override
	public void refreshItems() {
		// Hides no_hide_image and the show button; no_show_image keeps its state.
		TextView textView = (TextView)view.findViewById(R.id.no_hide_image);
		textView.setVisibility(View.GONE);
		Button toShow = (Button)view.findViewById(R.id.toshow);
		toShow.setVisibility(View.GONE);
	}


	class ShowVideoLoadTask extends AsyncTask<Object, PhotoItem, Object> {

		@Override
		public void onProgressUpdate(PhotoItem... values) {
			deliverProgress(values);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// A null cursor ends the task with nothing published; onPostExecute still runs and
			// hides the progress layout.
			Cursor cursor = MediaUtils.queryMedia(context, MediaUtils.videoUri, MediaUtils.thumbProjection);
			if (cursor == null)
				return null;
			// Any failure, running out of memory included, ends the scan early; entries already
			// published stay and the cursor is still closed.
			try {
				while (cursor.moveToNext()) {
					pathParts = cursor.getString(cursor.getColumnIndexOrThrow("_data")).split("/", 0);
					String pathForFolderName = "";
					// Parent folder of the "_data" file path, e.g. "/storage/x/v.mp4" gives
					// "/storage/x".
					for (int i = 0; i < pathParts.length - 1; i++) {
						if (i == 0)
							pathForFolderName += pathParts[i];
						else {
							pathForFolderName += "/" + pathParts[i];
						}
					}

					// Videos directly in the storage root never get an entry.
					if (!pathForFolderName.equals(Environment.getExternalStorageDirectory().toString())) {
						// Folder paths already in items are skipped, so only the first video of
						// each folder makes an entry.
						if (items.indexOf(pathForFolderName) == -1) {
							// Counts the folder's files ending in a video extension, lower or
							// upper case, by listing the directory rather than the media store.
							File[] files = new File(pathForFolderName).listFiles();
							int count = 0;
							// A folder that cannot be listed counts 0.
							for (int i=0; files != null && i<files.length; i++) {
								for (int j=0; j<MediaUtils.videoExtensions.length; j++) {
									if (files[i].isFile() &&
											(files[i].getName().endsWith(MediaUtils.videoExtensions[j].toLowerCase()) ||
											files[i].getName().endsWith(MediaUtils.videoExtensions[j].toUpperCase()))) {
										count++;
									}
								}
							}

							PhotoItem item = new PhotoItem();
							item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
							// Title is the folder name plus media_count formatted with count; a
							// path with fewer than two parts throws and ends the scan.
							item.setTitle(pathParts[pathParts.length - 2] + context.getString(R.string.media_count, count));
							item.setPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
							item.setThumbnail(MediaUtils.getVideoThumbnail(context, item.getId(), context.getResources().getInteger(R.integer.media_folder_image_size)));
							// Type 1 marks a video, the type the hidden-video database queries ask
							// for.
							item.setType(1);
							item.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
							if (item.getThumbnail() != null)
								this.publishProgress(item);
							// The folder is recorded even when no thumbnail was made, so it then
							// gets no entry in this scan.
							items.add(pathForFolderName);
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
			}
			return null;
		}

		public void deliverProgress(PhotoItem... values) {
			VideoShowFragment.this.addItems(values);
		}

		@Override
		protected void onPostExecute(Object results) {
			if (mode == 1)
				loadItems();

			layout.setVisibility(View.GONE);
		}
	}
}
