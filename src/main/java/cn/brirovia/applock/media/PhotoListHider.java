/*
 * Shows the hidden photos whose original folder is folderPath and lets the user unhide, view or
 * delete each one. loadItems starts LoadHiddenPhotosTask, which reads type-0 rows of PhotoDatabase
 * off the main thread and publishes one PhotoItem per row of that folder. The menu dialog's
 * choices are handled by HiderMenuClickListener, which calls back into unhidePhoto and
 * showDeleteDialog; the delete dialog in turn calls onConfirm. Unhiding copies the hidden file
 * back, deletes the row and the hidden copy, removes an emptied hidden directory and tells the
 * media scanner.
 */
package cn.brirovia.applock.media;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

public class PhotoListHider extends PhotoGridView implements DeleteConfirmDialog.ConfirmCallback {
    /**
     * The original folder this list shows; rows match it by the exact parent directory of their
     * path.
     */
    private String folderPath = "";
    private String[] pathParts;
    private DeleteConfirmDialog deleteDialog;
    /**
     * Package-private so HiderMenuClickListener can dismiss it after a choice.
     */
    ShowToHideDialog menuDialog;

    public PhotoListHider(Context context, int resId, String path) {
        super(context, resId);
        folderPath = path;
        menuDialog = new ShowToHideDialog(context, new String[]{
                this.context.getString(R.string.dialog_photo_show),
                this.context.getString(R.string.dialog_photo_detail),
                this.context.getString(R.string.dialog_photo_delete),
        }, getDensity(context), "pic_hider");
        menuDialog.setOptionListener(new HiderMenuClickListener(this, context));
        setDialog(menuDialog);
    }

    @SuppressLint("InlinedApi")
    final void unhidePhoto(String originalPath, String hiderPath) {
        // The original folder is recreated if it no longer exists, so the copy has a target; mkdir
        // makes only the last level.
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdir();
        }
        boolean copy = MediaUtils.copyFile(new File(hiderPath),
                new File(originalPath));
        if (copy) {
            // The row is removed by the selected item's id, not by the paths passed in, so callers
            // pass the selected item's own paths.
            boolean delete = PhotoDatabase.getInstance().deleteById(context,
                    getSelectedItem().getId());
            if (delete) {
                new File(hiderPath).delete();
                // hiddenDir is the hidden file's directory, its path without the last part; for
                // example, "/x/h/DCIM/a.jpg" gives "/x/h/DCIM".
                String hiddenDir = "";
                String[] hiderParts = hiderPath.split("/", 0);
                for (int i = 0; i < hiderParts.length - 1; i++) {
                    if (i == 0) {
                        hiddenDir += hiderParts[i];
                    } else {
                        hiddenDir += "/" + hiderParts[i];
                    }
                }
                int count = 0;
                File[] files = new File(hiddenDir).listFiles();
                // Each file adds one per matching image extension and one per matching video
                // extension. A name can match more than one, but only whether the total is zero
                // matters.
                for (int i = 0; i < files.length; i++) {
                    for (int j = 0; j < MediaUtils.imageExtensions.length; j++) {
                        if ((files[i].isFile() && files[i].getName().endsWith(
                                MediaUtils.imageExtensions[j].toLowerCase()))
                                || files[i]
                                .getName()
                                .endsWith(
                                        MediaUtils.imageExtensions[j]
                                                .toUpperCase())) {
                            count++;
                        }
                    }
                    // Hidden videos of the same folder share this directory and keep it too.
                    for (String ext : MediaUtils.videoExtensions) {
                        if (files[i].getName().toLowerCase().endsWith(ext)) count++;
                    }
                }
                // When no picture or video is left, the remaining files, such as the .nomedia
                // marker, are deleted first. File.delete only removes an empty directory.
                if (count <= 0) {
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                    new File(hiddenDir).delete();
                }
            }
            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                        + Environment.getExternalStorageDirectory())));
            } else {
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .parse("file://"
                                + Environment.getExternalStorageDirectory())));
                // From KitKat on, a scan-file broadcast on the storage root is sent, and the
                // restored path is also inserted into the MediaStore images table directly.
                ContentResolver cr = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, originalPath);
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // The entry is removed and the success toast shown after any successful copy, even
            // when the row delete failed and the hidden copy was kept.
            removeSelected();
            Toast.makeText(context,
                    context.getString(R.string.photo_to_show_complete),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context,
                    context.getString(R.string.photo_to_show_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfirm() {
        // The row goes first; only then is the hidden copy deleted and the entry removed. The
        // original path is not touched.
        boolean delete = PhotoDatabase.getInstance().deleteById(context,
                getSelectedItem().getId());
        if (delete) {
            MediaUtils.deleteFile(context, getSelectedItem().getHiderPath());
            removeSelected();
        }
    }

    @Override
    public void loadItems() {
        // Items are added as the task publishes them; loadItems returns at once.
        new LoadHiddenPhotosTask().execute();
    }

    class LoadHiddenPhotosTask extends AsyncTask<Object, PhotoItem, Object> {

        public void addItems(PhotoItem... items) {
            PhotoListHider.this.addItems(items);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cursor and the database are closed in finally whatever the outcome; an
            // OutOfMemoryError ends the loop with the items published so far.
            Cursor cursor = PhotoDatabase.getInstance().queryByType(context,
                    0);
            try {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String tempPath = "";
                            // pathParts is a field, overwritten for each row by the background
                            // thread.
                            pathParts = cursor
                                    .getString(
                                            cursor.getColumnIndexOrThrow("path"))
                                    .split("/", 0);
                            // tempPath is the directory of the original path and is compared
                            // exactly with folderPath, so photos in subfolders of folderPath are
                            // not listed.
                            for (int i = 0; i < pathParts.length - 1; i++) {
                                if (i == 0) {
                                    tempPath += pathParts[i];
                                } else {
                                    tempPath += "/" + pathParts[i];
                                }
                            }
                            if (tempPath.equals(folderPath)) {
                                PhotoItem item = new PhotoItem();
                                if (cursor
                                        .getString(
                                                cursor.getColumnIndexOrThrow("path"))
                                        .indexOf(folderPath) != -1) {
                                    item.setId(cursor.getInt(cursor
                                            .getColumnIndexOrThrow("_id")));
                                    item.setPath(cursor.getString(cursor
                                            .getColumnIndexOrThrow("path")));
                                    item.setHiderPath(cursor
                                            .getString(cursor
                                                    .getColumnIndexOrThrow("hider_path")));
                                    // The thumbnail comes from the blob stored in the data column;
                                    // a row whose blob decodes to null is not published.
                                    Bitmap thumbnail = PhotoDatabase.getInstance()
                                            .decodeBitmap(
                                                    cursor.getBlob(cursor
                                                            .getColumnIndexOrThrow("data")));
                                    item.setThumbnail(thumbnail);
                                    item.setType(cursor.getInt(cursor
                                            .getColumnIndexOrThrow("type")));
                                    item.setMimeType(cursor.getString(cursor
                                            .getColumnIndexOrThrow("mime_type")));
                                    if (item.getThumbnail() != null) {
                                        publishProgress(item);
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (IllegalArgumentException e) {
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

        /**
         * Nothing is done on completion; no empty-state view is updated here.
         */
        @Override
        protected void onPostExecute(Object result) {

        }

    }

    final void showDeleteDialog() {
        // Created on first use and reused; its confirmation calls onConfirm on this list.
        if (deleteDialog == null) {
            deleteDialog = new DeleteConfirmDialog(context, R.string.app_name, this,
                    getDensity(context));
        }
        deleteDialog.show();
    }
}
