/*
 * Back-key events close the dialog and finish WidgetMainActivity, and other keys do nothing here.
 * Returning false leaves every event unconsumed.
 */
package cn.brirovia.applock.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

// dismiss on back-key
class WidgetKeyListener implements DialogInterface.OnKeyListener {
	
	final WidgetMainActivity activity;
	
	WidgetKeyListener(WidgetMainActivity wma) {
		activity = wma;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			activity.dialog.cancel();
			activity.finish();
			break;
		}
		return false;
	}

}
