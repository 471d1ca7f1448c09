/*
 * Runs after LockedAppAdapter has locked an app: it shows a short toast with the app label
 * followed by the localized "locked" string, then has ProtectedAppsPage refresh its count and
 * empty view.
 */
package cn.brirovia.applock.adapter;

import android.widget.Toast;

import cn.brirovia.applock.international.ProtectedAppsPage;
import cn.brirovia.applock.international.R;

class LockToastRunnable implements Runnable {
	final LockedAppAdapter.AppLockClickListener listener;
	final String label;
	
	LockToastRunnable(LockedAppAdapter.AppLockClickListener listener, String label) {
		this.listener = listener;
		this.label = label;
	}
	
	@Override public void run() {
		// For a label "Maps" the message is "Maps " plus the locked string.
		String msg = label + " " + listener.adapter.context.getString(R.string.locked);
		Toast.makeText(listener.adapter.context, msg, Toast.LENGTH_SHORT).show();
		ProtectedAppsPage.updateCount();
		ProtectedAppsPage.updateEmptyView();
	}
}
