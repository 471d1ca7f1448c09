/*
 * Static helpers over external storage and the MediaStore. It holds column projections and content
 * URIs for queries, and makes square micro thumbnails for images and videos. It also runs a cursor
 * query guarded by a mounted-storage check, deletes files while updating the media index, and
 * copies files through channels. No method keeps state between calls.
 */
package cn.brirovia.applock.media;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class MediaUtils {

	/**
	 * Evaluated once, when the class loads, from the external storage path at that time.
	 */
	public static final String hiddenPicDir = Environment.getExternalStorageDirectory()+"/.fastapplockPic";

	public final static String[] imageProjection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE};

	public final static String[] thumbProjection = {
            MediaStore.Images.Thumbnails._ID,
            MediaStore.Images.Thumbnails.DATA,
            MediaStore.Images.Media.MIME_TYPE};

	public final static Uri imageThumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
	public final static Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	public final static Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	public final static String[] dataProjection = {MediaStore.Video.VideoColumns.DATA};
	
	/**
	 * Each entry is lower-case and includes the leading dot.
	 */
	public final static String[] imageExtensions = {".bmp", ".gif", ".jpg", ".jpeg", ".png"};
	public final static String[] videoExtensions = {".avi", ".mov", ".3gp", ".mp4", ".webm", ".mkv", ".ismv"};
	
	private static boolean isStorageMounted(Context context){
		// Only MEDIA_MOUNTED counts; a read-only mount gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
    
	/**
	 * Returns a square imageSize × imageSize copy of the micro thumbnail, or null when
	 * none exists. The unscaled thumbnail is recycled.
	 */
	public static Bitmap getImageThumbnail(Context context, int id,int imageSize) {
		Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
		Bitmap scaledImage= null;
		if (thumb!=null) {
		    scaledImage = Bitmap.createScaledBitmap(thumb, imageSize, imageSize, true);
		    thumb.recycle();
		}
		return scaledImage;
	}
	/**
	 * Works like getImageThumbnail but for a video id: it returns null when no micro thumbnail
	 * exists, otherwise an imageSize-square copy. For example, 96 gives 96×96 whatever the source
	 * aspect ratio, since createScaledBitmap stretches rather than crops.
	 */
	public static Bitmap getVideoThumbnail(Context context, int id, int imageSize) {
		Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
		Bitmap scaledImage= null;
		if (thumb!=null) {
		    scaledImage = Bitmap.createScaledBitmap(thumb, imageSize, imageSize, true);
		    thumb.recycle();
		}
		return scaledImage;
	}
	
    public static Cursor queryMedia(Context context, Uri uri, String[] projection){
    	// Returns null when storage is not mounted or the query throws NullPointerException;
    	// callers must check for null and close any returned cursor.
    	Cursor cursor = null;
		try {
	    	if(isStorageMounted(context)){
	            // No selection or sort order is given, so every row of the uri comes back in the
	            // provider's default order.
	            cursor = context.getContentResolver().query(uri, projection, null, null, null);
	    	}
		} catch (NullPointerException e) {
		}
		return cursor;
    }
    
    /**
     * Returns true only when storage is mounted, the file existed and was deleted, and no exception
     * came up.
     */
    @SuppressLint("InlinedApi") public static boolean deleteFile(Context context, String filepath){
    	boolean result = false;
    	if(isStorageMounted(context)){
    		try {
				File file = new File(filepath);
				if(file.exists() && file.delete()){
					// From KitKat on, a scan broadcast is sent for the storage root, and the
					// MediaStore Files row whose DATA equals filepath is deleted so media lists
					// drop the file. Earlier versions get a MEDIA_MOUNTED broadcast for the whole
					// storage instead.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
						Uri externalUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalUri));
						ContentResolver resolver = context.getContentResolver();
						Uri filesUri = MediaStore.Files.getContentUri("external");
						resolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", new String[] {filepath});
					}else{
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
					}
					result = true;
				}
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
    	}
	    return result;
    }
    
    /**
     * Overwrites dst. Returns false if the copy or either close throws IOException, or if fewer
     * bytes than src holds could be copied.
     */
    public static boolean copyFile(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
			inChannel = new FileInputStream(src).getChannel();
	        outChannel = new FileOutputStream(dst).getChannel();
	        // One transfer may move fewer bytes than asked, so it goes on from where the last ended.
	        long size = inChannel.size(), done = 0;
	        // moved starts at 1 so the loop runs at least once, and a transfer of 0 bytes stops
	        // it. For example, size 10 with transfers of 6 then 0 leaves done at 6, so the method
	        // returns false.
	        for (long moved = 1; done < size && moved > 0; done += moved)
	        	moved = inChannel.transferTo(done, size - done, outChannel);
	        if (done < size) return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally{
			// 閉じられなかった場合は失敗として扱う
			try{
				// A return inside finally replaces the try's result, so a failing close turns a
				// true into false.
				if(inChannel != null ) inChannel.close();
				if(outChannel != null) outChannel.close();
			}catch(IOException e){
				return false;
			}
		}
		return true;
    }
}
