/*
 * Closes the unlock confirmation dialog opened by LockedAppAdapter.showConfirmDialog when its
 * cancel button is tapped, leaving the list and lock states unchanged.
 */
package cn.brirovia.applock.adapter;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final LockedAppAdapter adapter;
	final AlertDialog dialog;
	
	DialogCancelListener(LockedAppAdapter adapter, AlertDialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}
	
	
	@Override public void onClick(View view) { dialog.cancel(); }
}
