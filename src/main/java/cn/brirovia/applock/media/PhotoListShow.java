/*
 * Shows the MediaStore images whose directory is exactly folderPath and lets the user hide, view
 * or delete each one. loadItems starts LoadShownPhotosTask, which queries the images off the main
 * thread and publishes one PhotoItem, with a MediaStore thumbnail, per matching row. The menu's
 * choices go to PhotoMenuListener. Delete confirmation comes back through onConfirm, and hidePhoto
 * moves a photo into the hidden directory and records it in PhotoDatabase.
 */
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

public class PhotoListShow extends PhotoGridView implements DeleteConfirmDialog.ConfirmCallback {
    private String folderPath = "";
    private String[] pathParts;
    private DeleteConfirmDialog deleteDialog;
    /**
     * Package-private; it is also handed to the base class through setDialog.
     */
    ShowToHideDialog menuDialog;

    public PhotoListShow(Context context, int resId, String path) {
        super(context, resId);
        folderPath = path;
        menuDialog = new ShowToHideDialog(context, new String[]{
                this.context.getString(R.string.dialog_photo_hider),
                this.context.getString(R.string.dialog_photo_detail),
                this.context.getString(R.string.dialog_photo_delete),
        }, getDensity(context), "pic_show");
        menuDialog.setOptionListener(new PhotoMenuListener(this, context));
        setDialog(menuDialog);
    }

    @Override
    public void onConfirm() {
        // The photo file itself is deleted, not a database row; the entry is removed only when
        // MediaUtils.deleteFile reports success.
        boolean delete = MediaUtils.deleteFile(context,
                getSelectedItem().getPath());
        if (delete)
            removeSelected();
    }

    @Override
    public void loadItems() {
        new LoadShownPhotosTask().execute();
    }

    class LoadShownPhotosTask extends AsyncTask<Object, PhotoItem, Object> {

        public void addItems(PhotoItem... items) {
            PhotoListShow.this.addItems(items);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cursor is closed in finally; an exception or an OutOfMemoryError ends the walk
            // with the items already published.
            Cursor cursor = MediaUtils.queryMedia(context,
                    MediaUtils.imageUri, MediaUtils.imageProjection);
            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String tempPath = "";
                        pathParts = cursor.getString(
                                cursor.getColumnIndexOrThrow("_data")).split(
                                "/", 0);
                        // tempPath is the image's directory, so "/sdcard/DCIM/a.jpg" gives
                        // "/sdcard/DCIM"; only exact matches with folderPath are listed, not
                        // subfolders.
                        for (int i = 0; i < pathParts.length - 1; i++) {
                            if (i == 0) {
                                tempPath += pathParts[i];
                            } else {
                                tempPath += "/" + pathParts[i];
                            }
                        }
                        if (tempPath.equals(folderPath)) {
                            PhotoItem item = new PhotoItem();
                            item.setId(cursor.getInt(cursor
                                    .getColumnIndexOrThrow("_id")));
                            item.setPath(cursor.getString(cursor
                                    .getColumnIndexOrThrow("_data")));
                            // Thumbnails are fetched by MediaStore id at media_photo_image_size;
                            // images without one are left out of the list.
                            item.setThumbnail(MediaUtils
                                    .getImageThumbnail(
                                            context,
                                            item.getId(),
                                            context.getResources().getInteger(
                                                    R.integer.media_photo_image_size)));
                            item.setType(0);
                            item.setMimeType(cursor.getString(cursor
                                    .getColumnIndexOrThrow("mime_type")));
                            if (item.getThumbnail() != null) {
                                publishProgress(item);
                            }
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

        }

    }

    final void showDeleteDialog() {
        // Created once and reused; confirming calls onConfirm, which deletes the file itself.
        if (deleteDialog == null) {
            deleteDialog = new DeleteConfirmDialog(context, R.string.app_name, this,
                    getDensity(context));
        }
        deleteDialog.show();
    }

    /**
     * Moves a photo into the hidden directory: copy it, record it in the database, then delete the
     * original. A failing copy or insert shows the error toast and the original is not deleted; a
     * failing delete of the original shows the error toast too, with the photo still listed here
     * and its hidden copy recorded.
     */
    @SuppressLint("InlinedApi")
    final void hidePhoto(String path) {
        // Splitting "/sdcard/DCIM/a.jpg" on "/" gives "", "sdcard", "DCIM", "a.jpg": the last part
        // is the file name, and the one before it is the folder name.
        String[] paths = path.split("/", 0);
        // The destination keeps only the last folder name, e.g. "/sdcard/DCIM/a.jpg" goes to
        // hiddenPicDir + "/DCIM/a.jpg". Same-named folders therefore share one hidden directory,
        // where a file name already taken gets a number in front, e.g. "1_a.jpg".
        File file = new File(MediaUtils.hiddenPicDir + "/"
                + paths[paths.length - 2]);
        // The .nomedia marker is created only along with a new directory; an IOException is
        // ignored, so hiding goes on without it.
        if (!file.exists()) {
            file.mkdir();
            File nomedia = new File(MediaUtils.hiddenPicDir + "/"
                    + paths[paths.length - 2] + "/.nomedia");
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
            }
        }
        String name = paths[paths.length - 1];
        // Each try rebuilds the name from the original, so the tries are a.jpg, then 1_a.jpg, then
        // 2_a.jpg, never 1_1_a.jpg; the first name not present is used.
        for (int i = 1; new File(file, name).exists(); i++) {
            name = i + "_" + paths[paths.length - 1];
        }
        boolean copy = MediaUtils
                .copyFile(
                        new File(path),
                        new File(MediaUtils.hiddenPicDir + "/"
                                + paths[paths.length - 2] + "/"
                                + name));
        if (copy) {
            // insert receives the selected item, so both paths are set on it first.
            getSelectedItem().setPath(path);
            getSelectedItem().setHiderPath(
                    MediaUtils.hiddenPicDir + "/" + paths[paths.length - 2]
                            + "/" + name);
            long result = PhotoDatabase.getInstance().insert(
                    getSelectedItem(), context);
            // The && short-circuits: the original is deleted only after the insert returned a
            // value other than -1.
            if (result != -1 && new File(path).delete()) {
                // Tell the media scanner that the file is gone from its
                // original place.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
                } else {
                    context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://"
                                    + Environment.getExternalStorageDirectory())));
                    // From KitKat on, the original's row is also deleted from the MediaStore files
                    // table by its path.
                    context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                            MediaStore.Files.FileColumns.DATA + "=?",
                            new String[]{path});
                }
                // The entry leaves this list only after the copy, the insert and the delete have
                // all succeeded.
                removeSelected();
                Toast.makeText(context,
                        context.getString(R.string.photo_to_hider_complete),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context,
                        context.getString(R.string.photo_to_hider_error),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context,
                    context.getString(R.string.photo_to_hider_error),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
