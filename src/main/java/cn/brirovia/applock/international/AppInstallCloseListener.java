/*
 * Close button of the install-check dialog: cancels the dialog and finishes the activity without
 * calling lockApp.
 */
package cn.brirovia.applock.international;

import android.view.View;

class AppInstallCloseListener implements View.OnClickListener {
    final AppInstallCheckActivity activity;

    AppInstallCloseListener(AppInstallCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.cancel();
        this.activity.finish();
    }
}
