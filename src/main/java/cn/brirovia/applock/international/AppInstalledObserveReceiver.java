/*
 * Reacts to package broadcasts. On a fresh install, and only while the "appinstallcheck"
 * preference is true, it starts a PackageAddedThread with this receiver, the intent and the
 * context. launchInstallCheck then opens the lock prompt unless the package is this app itself or
 * is already locked.
 */
package cn.brirovia.applock.international;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.brirovia.applock.database.LockDao;

public class AppInstalledObserveReceiver extends BroadcastReceiver {
    public Context context;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        
        SharedPreferences preferences = context.getSharedPreferences("applock", Context.MODE_PRIVATE);
        
        // EXTRA_REPLACING is true when the add is part of an update, and updates are skipped so
        // only new installs prompt.
        boolean bReplacing = intent.getExtras().getBoolean(Intent.EXTRA_REPLACING);
        if (!bReplacing && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            if ( preferences.getBoolean("appinstallcheck", false) ) {
                PackageAddedThread thread = new PackageAddedThread(this, intent, context);
                thread.start();
            }
        }
    }

    public void launchInstallCheck( Context context, String packageName ) {
        LockDao dao = LockDao.getInstance( context );
        if ( !packageName.equals("cn.brirovia.applock.international") && !dao.isLocked( packageName ) ) {
            Intent startIntent = new Intent(context, AppInstallCheckActivity.class);
            // NEW_TASK is needed because the activity is started from a receiver context, not from
            // an activity.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.putExtra("package", packageName);
            context.startActivity(startIntent);
        }
    }
}
