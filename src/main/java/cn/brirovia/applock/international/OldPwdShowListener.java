/*
 * Toggles masking on the old password field through PwdVisibility, which also moves the cursor to
 * the end of the text.
 */
package cn.brirovia.applock.international;

import android.widget.CompoundButton;

import cn.brirovia.applock.util.PwdVisibility;

/**
 * The check box shows or masks the old password.
 */
class OldPwdShowListener implements CompoundButton.OnCheckedChangeListener {
	final DigitalPwdActivity activity;

	OldPwdShowListener(DigitalPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			PwdVisibility.showPwd(activity.oldPwdInput);
		} else {
			PwdVisibility.hidePwd(activity.oldPwdInput);
		}
	}
}
