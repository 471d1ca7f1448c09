/*
 * Toggles masking on the new and confirm password fields together.
 */
package cn.brirovia.applock.international;

import android.widget.CompoundButton;

import cn.brirovia.applock.util.PwdVisibility;

/**
 * The check box shows or masks both new password fields.
 */
class NewPwdShowListener implements CompoundButton.OnCheckedChangeListener {
	final DigitalPwdActivity activity;

	NewPwdShowListener(DigitalPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Both fields change together, so the confirmation can never be shown while the new
			// password stays masked.
			PwdVisibility.showPwd(activity.newPwdInput);
			PwdVisibility.showPwd(activity.confirmPwdInput);
		} else {
			PwdVisibility.hidePwd(activity.newPwdInput);
			PwdVisibility.hidePwd(activity.confirmPwdInput);
		}
	}
}
