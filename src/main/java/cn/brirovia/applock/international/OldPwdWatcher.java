/*
 * Keeps Next disabled while the old password field is empty.
 */
package cn.brirovia.applock.international;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Next is enabled once the old password field holds text.
 */
class OldPwdWatcher implements TextWatcher {
	final DigitalPwdActivity activity;

	OldPwdWatcher(DigitalPwdActivity activity) {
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
		// The field is read from the activity, not from s, so the result does not depend on which
		// field fired.
		activity.findViewById(R.id.btn_next).setEnabled(activity.oldPwdInput.length() > 0);
	}
}
