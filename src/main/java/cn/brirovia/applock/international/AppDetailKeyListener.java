/*
 * Key handling for the app detail dialog, which closes it on the back key.
 */
package cn.brirovia.applock.international;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AppDetailKeyListener implements DialogInterface.OnKeyListener {
    final AllAppsPage owner;

    AppDetailKeyListener(AllAppsPage allAppsPage) {
        this.owner = allAppsPage;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back resets suppressClick and cancels the dialog, then falls through to return
                // false, so the key is not consumed. Every other key also returns false.
                this.owner.suppressClick = false;
                this.owner.dialog.cancel();
            default:
                return false;
        }
    }
}
