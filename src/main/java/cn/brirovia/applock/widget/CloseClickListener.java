/*
 * Close button of the widget dialog: cancels the dialog and finishes WidgetMainActivity.
 */
package cn.brirovia.applock.widget;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	
	final WidgetMainActivity activity;
	
	CloseClickListener(WidgetMainActivity wma) {
		activity = wma;
	}

	public void onClick(View v) {
		activity.dialog.cancel();
		activity.finish();
	}

}
