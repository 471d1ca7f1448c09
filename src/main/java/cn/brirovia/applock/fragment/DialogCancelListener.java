/*
 * Click handler that cancels the AlertDialog passed to its constructor. FragmentMainActivity uses
 * it to close its one-time notice dialog.
 */
package cn.brirovia.applock.fragment;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final FragmentMainActivity activity;
	final AlertDialog dialog;

	DialogCancelListener(FragmentMainActivity act, AlertDialog d) {
		activity = act;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
