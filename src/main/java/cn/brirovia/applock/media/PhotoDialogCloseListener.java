/*
 * Dismisses the PhotoDialog it was built with; PhotoDialog attaches it to its close button.
 */
package cn.brirovia.applock.media;

import android.view.View;

class PhotoDialogCloseListener implements View.OnClickListener {

	final PhotoDialog dialog;

	/**
	 * Constructor
	 * @param dialog - parent object
	 */
	PhotoDialogCloseListener(PhotoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
