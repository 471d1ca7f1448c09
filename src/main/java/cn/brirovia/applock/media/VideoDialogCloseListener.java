package cn.brirovia.applock.media;

import android.view.View;

/**
 * Closes the video dialog it was created for.
 */
class VideoDialogCloseListener implements View.OnClickListener {

	final VideoDialog dialog;

	VideoDialogCloseListener(VideoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
