/*
 * Closes the unlock dialog that ProtectedAppsPage.showUnlockDialog opens, leaving the lock lists,
 * the adapter and the database as they were.
 */
package cn.brirovia.applock.international;

import android.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    
        final ProtectedAppsPage page;
        final AlertDialog dialog;
        
        CancelClickListener(final ProtectedAppsPage page,
                                 final AlertDialog dialog) {
            this.page = page;
            this.dialog = dialog;
        }
        
        @Override
        public void onClick(View view) {
            // cancel() dismisses the dialog and also notifies any OnCancelListener set on it.
            dialog.cancel();                       
        }
    }
