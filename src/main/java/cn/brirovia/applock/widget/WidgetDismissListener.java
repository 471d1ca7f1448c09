package cn.brirovia.applock.widget;

import android.content.DialogInterface;

// finish the activity when the dialog is dismissed
class WidgetDismissListener implements DialogInterface.OnDismissListener {
	
	final WidgetMainActivity activity;
	
	WidgetDismissListener(WidgetMainActivity wma) {
		activity = wma;
	}

	/**
	 * Any dismissal finishes the activity, so it does not stay open behind a closed dialog.
	 */
	public void onDismiss(DialogInterface dialog) {
		activity.dialog.cancel();
		activity.finish();
	}

}
