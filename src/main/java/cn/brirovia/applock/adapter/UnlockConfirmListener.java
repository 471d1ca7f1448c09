/*
 * Handles the confirm button of showConfirmDialog. The app leaves the adapter's list with lock
 * state 1, joins AppMainFragment.allAppList and is unprotected through ProtectedAppsPage. The list
 * is then redrawn, an UnlockToastRunnable is posted with this listener's label, and the dialog is
 * closed.
 */
package cn.brirovia.applock.adapter;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import cn.brirovia.applock.fragment.AppMainFragment;
import cn.brirovia.applock.international.ProtectedAppsPage;
import cn.brirovia.applock.model.AppInfo;

class UnlockConfirmListener implements View.OnClickListener {
	
	final LockedAppAdapter adapter;
	final AppInfo appInfo;
	final String label;
	final AlertDialog dialog;
	
	UnlockConfirmListener(LockedAppAdapter adapter, AppInfo appInfo, String label, AlertDialog dialog) {
		this.adapter = adapter;
		this.appInfo = appInfo;
		this.label = label;
		this.dialog = dialog;
	}
	
	
	@Override public void onClick(View view) {
		adapter.apps.remove(appInfo);
		appInfo.setLockState(1);
		AppMainFragment.allAppList.add(appInfo);
		ProtectedAppsPage.unprotectPackage(appInfo.getResolveInfo().activityInfo.packageName, adapter.context);
		// Redraws only after the removal, so the unlocked app's row disappears.
		adapter.notifyDataSetChanged();
		new Handler().post(new UnlockToastRunnable(this));
		dialog.cancel();
	}
}
