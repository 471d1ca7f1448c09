/*
 * Closes its dialog by cancelling it when clicked, and does nothing else.
 */
package cn.brirovia.applock.international;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final RaidFragment owner;
    final AlertDialog dialog;

    DialogDismissListener(RaidFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
