/*
 * Cancel button of the app detail dialog: clears suppressClick so the next tap on the list is
 * handled again, then cancels the dialog.
 */
package cn.brirovia.applock.international;

import android.view.View;

class AppDetailCancelListener implements View.OnClickListener {
    final AllAppsPage owner;

    AppDetailCancelListener(AllAppsPage allAppsPage) {
        this.owner = allAppsPage;
    }

    @Override
    public void onClick(View v) {
        this.owner.suppressClick = false;
        this.owner.dialog.cancel();
    }
}
