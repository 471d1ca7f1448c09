/*
 * Lists the folders that hidden photos came from, one entry per folder, for the hidden-photos
 * view. loadFolders shows the read_progress area and starts LoadHiddenFoldersTask. The task reads
 * type-0 rows of PhotoDatabase off the main thread and hands each new folder's item to the view's
 * list through publishProgress. When the task ends, it hides the progress area and, while mode is
 * 0, updates the empty-state views through loadItems. onItemSelected clears and reloads the list,
 * and onConfirm removes the selected row, its file and its entry.
 */
package cn.brirovia.applock.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirovia.applock.international.R;
import cn.brirovia.applock.media.database.PhotoDatabase;
import cn.brirovia.applock.media.photo.PhotoItem;

import java.io.File;

public class PhotoFolderHider extends MediaFolderView implements
        DeleteConfirmDialog.ConfirmCallback {
    private Context context;
    private View rootView;
    /**
     * Position last passed to onItemSelected; onPostExecute only refreshes the empty-state views
     * while it is 0.
     */
    private int mode = 0;
    /**
     * Written by the background task for each row; it holds the original path split on "/", and
     * its next-to-last part is the folder name used in the title.
     */
    private String[] pathParts;
    private ProgressDialog progressDialog;

    public PhotoFolderHider(Context context, int resId, View root) {
        super(context, resId, root, "photo");
        rootView = root;
        this.context = context;
        // The read_progress area, made visible by loadFolders and hidden again in onPostExecute.
        layout = (LinearLayout) rootView
                .findViewById(R.id.read_progress);
    }

    @Override
    public String getType() {
        return "pic_hider";
    }

    public void loadFolders() {
        layout.setVisibility(View.VISIBLE);
        new LoadHiddenFoldersTask().execute();
    }

    @Override
    public void onConfirm() {
        // The database row is deleted first; only if that succeeds is the file at the item's path
        // deleted and the entry removed, so a failed row delete leaves everything in place.
        boolean delete = PhotoDatabase.getInstance().deleteById(context,
                getSelectedItem().getId());
        if (delete) {
            MediaUtils.deleteFile(context, getSelectedItem().getPath());
            removeSelected();
        }
    }

    /**
     * Reads the type-0 rows of the hidden-photo database and publishes one PhotoItem per distinct
     * original folder.
     */
    class LoadHiddenFoldersTask extends AsyncTask<Object, PhotoItem, Object> {

        public void addItems(PhotoItem... items) {
            PhotoFolderHider.this.addItems(items);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cursor and the shared database are both closed in finally, even after an
            // exception or an OutOfMemoryError.
            Cursor cursor = PhotoDatabase.getInstance().queryByType(context,
                    0);
            try {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            pathParts = cursor
                                    .getString(
                                            cursor.getColumnIndexOrThrow("path"))
                                    .split("/", 0);
                            // tempPath becomes the directory of the hidden copy: every part but
                            // the file name, rejoined with "/". For "/storage/h/DCIM/a.jpg" the
                            // parts are "", "storage", "h", "DCIM", "a.jpg", giving
                            // "/storage/h/DCIM".
                            String tempPath = "";
                            String[] hiderParts = cursor
                                    .getString(
                                            cursor.getColumnIndexOrThrow("hider_path"))
                                    .split("/", 0);
                            for (int i = 0; i < hiderParts.length - 1; i++) {
                                if (i == 0) {
                                    tempPath += hiderParts[i];
                                } else {
                                    tempPath += "/" + hiderParts[i];
                                }
                            }
                            // Skips photos whose hidden copy sits directly in the storage root. It
                            // also skips original folders already listed, so each folder shows as
                            // one entry, and two folders with the same name as two.
                            String folder = new File(cursor.getString(
                                    cursor.getColumnIndexOrThrow("path"))).getParent();
                            if (!tempPath.equals(Environment
                                            .getExternalStorageDirectory().toString())
                                    && items.indexOf(folder) == -1) {
                                File file = new File(tempPath);
                                int count = 0;
                                File[] files = file.listFiles();
                                // Counts picture files in the hidden directory by extension, in
                                // lower or upper case; the number goes into the title. A directory
                                // it cannot list counts 0.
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
                                PhotoItem item = new PhotoItem();
                                item.setId(cursor.getInt(cursor
                                        .getColumnIndexOrThrow("_id")));
                                item.setPath(cursor.getString(cursor
                                        .getColumnIndexOrThrow("path")));
                                // The title is the original folder name plus the formatted count;
                                // for example, path "/sdcard/DCIM/a.jpg" splits into "", "sdcard",
                                // "DCIM", "a.jpg", and the name is "DCIM". The item's id, path and
                                // thumbnail come from the first row met for that folder.
                                item.setTitle(pathParts[pathParts.length - 2]
                                        + context.getString(
                                        R.string.media_count, count));
                                item.setHiderPath(cursor
                                        .getString(cursor
                                                .getColumnIndexOrThrow("hider_path")));
                                // The thumbnail is decoded from the blob stored in the data column
                                // rather than from the hidden file.
                                Bitmap thumbnail = PhotoDatabase.getInstance()
                                        .decodeBitmap(
                                                cursor.getBlob(cursor
                                                        .getColumnIndexOrThrow("data")));
                                item.setThumbnail(thumbnail);
                                item.setType(cursor.getInt(cursor
                                        .getColumnIndexOrThrow("type")));
                                item.setMimeType(cursor.getString(cursor
                                        .getColumnIndexOrThrow("mime_type")));
                                // Items without a decodable thumbnail are not shown. Their folder
                                // is still recorded below, so later rows of that folder are
                                // skipped too.
                                if (item.getThumbnail() != null) {
                                    // publishProgress hands the item to onProgressUpdate on the
                                    // main thread, which adds it to the view's list.
                                    publishProgress(item);
                                }
                                items.add(folder);
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // A missing column makes getColumnIndexOrThrow throw and ends the walk; rows
                // published so far stay in the list.
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // Running out of memory while decoding thumbnails is ignored
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                PhotoDatabase.getInstance().close();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(PhotoItem... values) {
            addItems(values);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after every published item has been added, so the
            // empty-state check sees the full item count.
            if (mode == 0) {
                loadItems();
            }
            layout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getTabIconRes() {
        return R.drawable.selector_photo_hider;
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
        // Clears the shown entries, then reloads. mode is assigned after execute, but
        // onPostExecute runs later on the main thread, so it sees the new position.
        clearItems();
        loadFolders();
        mode = position;
    }

    @Override
    public void loadItems() {
        Log.d("check", "PhotoFolderHider:" + mode);
        // With entries, both empty messages and the toshow button are hidden; with none, the
        // no-hide message gets its text and is shown along with the toshow button, while the
        // no-show message stays hidden.
        if (getItemCount() != 0) {
            ((TextView) rootView.findViewById(R.id.no_show_image))
                    .setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.no_hide_image))
                    .setVisibility(View.GONE);
            ((Button) rootView.findViewById(R.id.toshow))
                    .setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.no_show_image))
                    .setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.no_hide_image))
                    .setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.no_hide_image))
                    .setText(context.getString(R.string.no_hide_photo));
            ((Button) rootView.findViewById(R.id.toshow))
                    .setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshItems() {
        ((TextView) rootView.findViewById(R.id.no_show_image))
                .setVisibility(View.GONE);
    }

}
