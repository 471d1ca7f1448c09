/*
 * Confirm button of the install-check dialog: calls lockApp on the activity first, then cancels
 * the dialog and finishes the activity.
 */
package cn.brirovia.applock.international;

import android.view.View;

class AppInstallConfirmListener implements View.OnClickListener {
    final AppInstallCheckActivity activity;

    AppInstallConfirmListener(AppInstallCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.lockApp();
        this.activity.dialog.cancel();
        this.activity.finish();
    }
}
