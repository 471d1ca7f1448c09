/*
 * Handles the ok button: runs the caller's ConfirmCallback, then dismisses the
 * DeleteConfirmDialog.
 */
package cn.brirovia.applock.media;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener{
	final DeleteConfirmDialog dialog ;
	final DeleteConfirmDialog.ConfirmCallback callback ;
	ConfirmClickListener(DeleteConfirmDialog dialog , DeleteConfirmDialog.ConfirmCallback callback){
		this.dialog = dialog ;
		this.callback = callback ;
	}
	@Override
	public void onClick(View v) {
		// Runs while the dialog is still showing; if the callback throws, the dismiss below is
		// skipped.
		callback.onConfirm();
		dialog.dismiss();
	}
}
