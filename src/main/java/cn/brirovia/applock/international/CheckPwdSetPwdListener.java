/*
 * Follows the first password set from CheckPwdActivity by asking for an e-mail address.
 */
package cn.brirovia.applock.international;

import cn.brirovia.applock.view.EmailDialog;
import cn.brirovia.applock.view.SetPwdDialog;

/**
 * Once the first password is saved, asks for the e-mail address it can be restored to.
 */
class CheckPwdSetPwdListener implements SetPwdDialog.OnPwdSetListener {
	final CheckPwdActivity activity;

	CheckPwdSetPwdListener(CheckPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPwdSet(String pwd) {
		// The password argument is unused; the dialog shows itself as soon as it is built.
		activity.pwdDialog = new EmailDialog(activity);
	}
}
