/*
 * Handles a tap on a row of AllApps' protected list. The row's app is unlocked in the database
 * first, then taken out of the in-memory list, and the list adapter is refreshed last so it shows
 * the change.
 */
package cn.brirovia.applock.international;

import android.view.View;
import android.widget.AdapterView;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.model.AppInfo;

/**
 * A tap on a protected app unlocks it: its stored lock is removed and it moves back to the
 * unprotected list.
 */
class AllAppsItemClickListener implements AdapterView.OnItemClickListener {
	final AllApps activity;

	AllAppsItemClickListener(AllApps activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppInfo item = (AppInfo) parent.getAdapter().getItem(position);
		// The package name is the key used both for the stored lock and for the in-memory list.
		String packageName = item.getResolveInfo().activityInfo.packageName;
		LockDao.getInstance(activity).toggleLock(packageName);
		AllApps.unprotectApps(packageName);
		AllApps.refreshAdapter();
	}
}
