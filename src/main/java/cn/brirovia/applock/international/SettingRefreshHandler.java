/*
 * Enables Setting's change-password row again, whatever the message code.
 */
package cn.brirovia.applock.international;

import android.os.Handler;
import android.os.Message;

/**
 * Setting's handler: when the lockout ends (onUnlockAllowed), the change-password row is enabled
 * again.
 */
class SettingRefreshHandler extends Handler {
	final Setting owner;

	SettingRefreshHandler(Setting owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.changePwdPreference.setEnabled(true);
	}
}
