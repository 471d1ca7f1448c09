/*
 * Reacts to broadcasts for AppLockService. Screen off pauses monitoring, screen on resumes it and
 * may check the top app, and two custom actions open the Play Store. monitorActive and monitorLock
 * are shared with the service, and a thread waiting on monitorLock is woken on resume.
 */
package cn.brirovia.applock.international;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.brirovia.applock.system.Settings;

class AppLockServiceReceiver extends BroadcastReceiver {
    final AppLockService service;

    AppLockServiceReceiver(AppLockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.SCREEN_OFF")) {
            // This write does not take monitorLock; only resuming needs the lock, for notify.
            this.service.monitorActive = false;
        } else if (action.equals("android.intent.action.SCREEN_ON")) {
            synchronized (this.service.monitorLock) {
                this.service.monitorActive = true;
                // notify() must be called while monitorLock is held, and it wakes one thread
                // waiting on it.
                this.service.monitorLock.notify();
            }
            // Called only after monitoring has been resumed, and only while relocking on screen
            // off is on.
            if (Settings.isScreenLockEnabled(this.service)) this.service.checkTopApp();
        } else if (action.equals("cn.brirovia.applock.international.more")) {
            // Before the store opens, its package is set as pending on the service's app lock and
            // marked verified.
            this.service.getAppLock().setPendingPackage("com.android.vending");
            this.service.getAppLock().setVerified(true);
            Uri marketUri = Uri.parse("market://search?q=pub:\"Sample Developer\"");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // A service is not an activity, so the new-task flag is required to start one.
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.service.startActivity(marketIntent);
        } else if (action.equals("cn.brirovia.applock.international.rate")) {
            this.service.getAppLock().setPendingPackage("com.android.vending");
            this.service.getAppLock().setVerified(true);
            Uri marketUri = Uri.parse("market://details?id=" + service.getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.service.startActivity(marketIntent);
        }
    }
}
