/*
 * Finishes the install-check activity when its dialog is cancelled, cancelling the activity's
 * dialog first.
 */
package cn.brirovia.applock.international;

import android.content.DialogInterface;

class AppInstallCancelListener implements DialogInterface.OnCancelListener {
    final AppInstallCheckActivity activity;

    AppInstallCancelListener(AppInstallCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.dialog.cancel();
        this.activity.finish();
    }
}
