/*
 * Shows one image file in a dialog with a close button. The window size is two integer resources
 * multiplied by screen density, and the bitmap is decoded in two passes, bounds first and then
 * subsampled to that window, so a large photo is not decoded at full size. A null path only shows
 * a toast; no layout is set.
 */
package cn.brirovia.applock.media;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.brirovia.applock.international.R;

/**
 * Show a big image of selected
 */
public class PhotoDialog extends Dialog {

	public PhotoDialog(Context context, String path, float density) {
		super(context, R.style.FullHeightDialog);
		// Dialog without a title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (path == null) {
			Toast.makeText(context, context.getString(R.string.error_no_image), Toast.LENGTH_SHORT).show();
		} else {
			this.setContentView(R.layout.dialog_showphoto);

			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			// Resource values are scaled by density, e.g. 300 × 2.0 gives 600 pixels.
			params.width = (int)(context.getResources().getInteger(R.integer.media_detail_dialog_width) * density);
			params.height = (int)(context.getResources().getInteger(R.integer.media_detail_dialog_height) * density);
			this.getWindow().setAttributes(params);
			this.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));

			Button close = (Button)this.findViewById(R.id.update_cancel);
			close.setOnClickListener(new PhotoDialogCloseListener(this));

			ImageView image = (ImageView)this.findViewById(R.id.image);
			Bitmap bitmap = loadBitmap(path, params);
			image.setImageBitmap(bitmap);
		}
	}

	public Bitmap loadBitmap(String fileName, WindowManager.LayoutParams params) {
		// Get the dimensions of the bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Fills only outWidth and outHeight; no pixels are allocated.
		BitmapFactory.decodeFile(fileName, options);

		// Determine how much to scale
		options.inSampleSize = calculateInSampleSize(options,
				params.width, params.height);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(fileName, options);
	}

	/**
	 * Divides along the shorter side and rounds: a 4000×3000 image for 600×800 is wider than tall,
	 * so 3000/800 = 3.75 rounds to 4. An image within both limits keeps 1. BitmapFactory may round
	 * the value down to a power of two.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		return inSampleSize;
	}
}
