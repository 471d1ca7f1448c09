/*
 * Plays one video file in a dialog sized from two integer resources times screen density, with a
 * transparent window and a close button wired to VideoDialogCloseListener. A null path only shows
 * a toast and sets no layout.
 */
package cn.brirovia.applock.media;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import cn.brirovia.applock.international.R;

public class VideoDialog extends Dialog {

	public VideoDialog(Context context, String path, float density) {
		super(context, R.style.FullHeightDialog);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (path == null) {
			Toast.makeText(
					context,
					context.getString(R.string.error_no_image),
					Toast.LENGTH_SHORT).show();
		} else {
			this.setContentView(R.layout.dialog_showvideo);
			// Resource values are scaled by density, e.g. 300 × 2.0 gives 600 pixels.
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			params.width = (int) (context.getResources().getInteger(
					R.integer.media_detail_dialog_width) * density);
			params.height = (int) (context.getResources().getInteger(
					R.integer.media_detail_dialog_height) * density);
			this.getWindow().setAttributes(params);
			this.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));

			Button close = (Button) this.findViewById(R.id.update_cancel);
			close.setOnClickListener(new VideoDialogCloseListener(this));

			VideoView video = (VideoView) this.findViewById(R.id.movie);
			video.setVideoPath(path);
			// Playback is requested in the constructor, before the dialog is shown; VideoView
			// starts once the file is prepared.
			video.start();
		}
	}
}
