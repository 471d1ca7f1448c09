/*
 * When the dialog is cancelled, it cancels it again and finishes WidgetMainActivity, so the
 * activity that only hosts the dialog closes with it.
 */
package cn.brirovia.applock.widget;

import android.content.DialogInterface;

class WidgetCancelListener implements DialogInterface.OnCancelListener {
	
	final WidgetMainActivity activity;
	
	WidgetCancelListener(WidgetMainActivity wma) {
		activity = wma;
	}

	public void onCancel(DialogInterface dialog) {
		activity.dialog.cancel();
		activity.finish();
	}

}
