/*
 * Runs after the first password is set on FirstSetPwdActivity.
 */
package cn.brirovia.applock.international;

import android.content.Intent;

import cn.brirovia.applock.view.EmailDialog;
import cn.brirovia.applock.view.SetPwdDialog;

/**
 * Once the first password is saved, starts the lock service and asks for the e-mail address the
 * password can be restored to.
 */
class FirstSetPwdDialogListener implements SetPwdDialog.OnPwdSetListener {
	final FirstSetPwdActivity activity;

	FirstSetPwdDialogListener(FirstSetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPwdSet(String pwd) {
		// The service is started before the dialog, so locking runs even if the e-mail dialog is
		// dismissed.
		activity.startService(new Intent(activity, AppLockService.class));
		activity.pwdDialog = new EmailDialog(activity);
	}
}
