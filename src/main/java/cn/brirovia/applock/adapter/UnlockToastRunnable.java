/*
 * Posted by UnlockConfirmListener, it reads that listener's label and adapter context to toast the
 * label followed by the localized "unlocked" string, then refreshes ProtectedAppsPage's count and
 * empty view.
 */
package cn.brirovia.applock.adapter;

import android.widget.Toast;

import cn.brirovia.applock.international.ProtectedAppsPage;
import cn.brirovia.applock.international.R;

class UnlockToastRunnable implements Runnable {
	final UnlockConfirmListener listener;
	
	UnlockToastRunnable(UnlockConfirmListener listener) { this.listener = listener; }
	
	@Override public void run() {
		String msg = listener.label + " " + listener.adapter.context.getString(R.string.unlocked);
		Toast.makeText(listener.adapter.context, msg, Toast.LENGTH_SHORT).show();
		ProtectedAppsPage.updateCount();
		ProtectedAppsPage.updateEmptyView();
	}
}
