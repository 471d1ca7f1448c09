/*
 * Ends the lockout on the lock screen. Both views are null-checked because the screen shows either
 * the pattern view or the password field.
 */
package cn.brirovia.applock.international;

import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;

/**
 * Message 0 comes when the lockout ends (LockManager's onUnlockAllowed): the pattern or the
 * password field takes input again.
 */
class AppLockHandler extends Handler {
	final AppLockActivity activity;

	AppLockHandler(AppLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other code are ignored.
		if (msg.what == 0) {
			if (activity.picPwdView != null) {
				activity.picPwdView.setCanTouch(true);
			}
			if (activity.pwdInput != null) {
				activity.pwdInput.setEnabled(true);
				// setFilters replaces the whole filter array, so this takes out the
				// AppLockLockedFilter that refused input.
				activity.pwdInput.setFilters(new InputFilter[]{new AppLockUnlockedFilter(activity)});
			}
		}
	}
}
