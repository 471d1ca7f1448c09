/*
 * Keeps Finish disabled until both new password fields hold text. Both lengths are checked on
 * every change, so emptying either field disables it again.
 */
package cn.brirovia.applock.international;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Finish is enabled once both new password fields hold text.
 */
class NewPwdWatcher implements TextWatcher {
	final DigitalPwdActivity activity;

	NewPwdWatcher(DigitalPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only emptiness is checked here; whether the two entries match is not decided by this
		// watcher.
		activity.findViewById(R.id.btn_finish).setEnabled(activity.newPwdInput.length() > 0
				&& activity.confirmPwdInput.length() > 0);
	}
}
