/*
 * Any dismissal of the install-check dialog finishes the activity, after the activity's dialog is
 * cancelled.
 */
package cn.brirovia.applock.international;

import android.content.DialogInterface;

class AppInstallDismissListener implements DialogInterface.OnDismissListener {
    final AppInstallCheckActivity activity;

    AppInstallDismissListener(AppInstallCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.dialog.cancel();
        this.activity.finish();
    }
}
