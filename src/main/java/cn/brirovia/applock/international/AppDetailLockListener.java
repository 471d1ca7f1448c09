/*
 * Lock row of the app detail dialog: locks the chosen app the same way a tap on the list does,
 * then clears suppressClick and closes the dialog.
 */
package cn.brirovia.applock.international;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Toast;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.fragment.AppMainFragment;
import cn.brirovia.applock.model.AppInfo;

class AppDetailLockListener implements View.OnClickListener {
    final AllAppsPage owner;
    final AppInfo info;

    AppDetailLockListener(AllAppsPage allAppsPage, AppInfo appInfo) {
        this.owner = allAppsPage;
        this.info = appInfo;
    }

    @Override
    public void onClick(View v) {
        LockDao lockDao = LockDao.getInstance(this.owner.context);
        String pkgName = this.info.getResolveInfo().activityInfo.packageName;
        lockDao.toggleLock(pkgName);
        // The dialog's own entry is moved first; moveLockedPackage then carries over any other
        // entries of the same package.
        AppMainFragment.allAppList.remove(this.info);
        this.info.setLockState(0);
        AppMainFragment.lockedAppList.add(this.info);
        AllAppsPage.moveLockedPackage(pkgName);
        ResolveInfo ri = this.info.getResolveInfo();
        Toast.makeText(this.owner.context, ri.loadLabel(this.owner.context.getPackageManager()).toString() + "  " + this.owner.context.getString(R.string.locked), Toast.LENGTH_SHORT).show();
        // Refreshes the static adapter set by setupAppList so the moved entries leave the list.
        AllAppsPage.appAdapter.notifyDataSetChanged();
        this.owner.suppressClick = false;
        this.owner.dialog.cancel();
    }
}
