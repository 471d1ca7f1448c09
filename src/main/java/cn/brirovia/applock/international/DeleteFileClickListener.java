/*
 * Handles the delete button of a record dialog: it removes one raid record and its photo, closes
 * the dialog, confirms with a toast and reloads the record list on a new thread.
 */
package cn.brirovia.applock.international;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import cn.brirovia.applock.model.LockRecord;

class DeleteFileClickListener implements View.OnClickListener {

    final RaidFragment owner;
    final LockRecord fileInfo;
    final AlertDialog dialog;

    DeleteFileClickListener(RaidFragment owner,
                            LockRecord fileInfo,
                            AlertDialog dialog) {
        this.owner = owner;
        this.fileInfo = fileInfo;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The file is removed from disk only after its record was removed.
        if (owner.lockDao.deleteRaidRecordByPath(fileInfo.photoPath)) {
            File f = new File(fileInfo.photoPath);
            f.delete();
        }

        dialog.cancel();
        Toast.makeText(owner.context,
                owner.context.getString(R.string.security_raid_deete),
                Toast.LENGTH_SHORT).show();

        // The progress indicator is shown before the reload starts, and owner.loadTask runs on its
        // own thread so the database read stays off the UI thread.
        owner.showProgress();
        new Thread(owner.loadTask).start();
    }
}
