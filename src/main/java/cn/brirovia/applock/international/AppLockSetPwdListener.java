/*
 * Follows the first password set from the lock screen by asking for an e-mail address.
 */
package cn.brirovia.applock.international;

import cn.brirovia.applock.view.EmailDialog;
import cn.brirovia.applock.view.SetPwdDialog;

/**
 * Once the first password is saved, asks for the e-mail address it can be restored to.
 */
class AppLockSetPwdListener implements SetPwdDialog.OnPwdSetListener {
	final AppLockActivity activity;

	AppLockSetPwdListener(AppLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPwdSet(String pwd) {
		// The new password is not used here. EmailDialog shows itself while it is built, and the
		// activity keeps the reference.
		activity.pwdDialog = new EmailDialog(activity);
	}
}
