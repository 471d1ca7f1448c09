/*
 * Finishes the lock screen whenever this receiver gets a broadcast; the intent is not examined, so
 * the registered filter alone decides which broadcasts arrive.
 */
package cn.brirovia.applock.international;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes AppLockActivity on the "cn.brirovia.applock.international.finish" broadcast.
 */
class AppLockFinishReceiver extends BroadcastReceiver {
	final AppLockActivity activity;

	AppLockFinishReceiver(AppLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
