/*
 * Click handler that cancels the dialog it was built with; the settings answer dialog uses it for
 * its OK button.
 */
package cn.brirovia.applock.international;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
	final SettingsPanel panel;
	final AlertDialog dialog;

	CancelDialogListener(SettingsPanel panel, AlertDialog dialog) {
		this.panel = panel;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
