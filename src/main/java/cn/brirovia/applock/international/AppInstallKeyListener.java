/*
 * Key listener for the install-check dialog: back cancels the dialog and finishes the activity,
 * then falls through to return false so the key is not consumed. All other keys are left alone.
 */
package cn.brirovia.applock.international;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AppInstallKeyListener implements DialogInterface.OnKeyListener {
    final AppInstallCheckActivity activity;

    AppInstallKeyListener(AppInstallCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.activity.dialog.cancel();
                this.activity.finish();
            default:
                return false;
        }
    }
}
