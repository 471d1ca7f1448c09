/*
 * Skip button of the install-check dialog: calls disableInstallCheck on the activity before it
 * cancels the dialog and finishes.
 */
package cn.brirovia.applock.international;

import android.view.View;

class AppInstallSkipListener implements View.OnClickListener {
    final AppInstallCheckActivity activity;

    AppInstallSkipListener(AppInstallCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.disableInstallCheck();
        this.activity.dialog.cancel();
        this.activity.finish();
    }
}
