/*
 * Runs the install check for a newly added package on its own thread, taking the package name from
 * the intent data.
 */
package cn.brirovia.applock.international;

import android.content.Context;
import android.content.Intent;

class PackageAddedThread extends Thread {
    final AppInstalledObserveReceiver receiver;
    final Intent intent;
    final Context context;

    PackageAddedThread(AppInstalledObserveReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        // package:com.example.app splits into an empty string and com.example.app. Without the
        // prefix, parts[1] throws, and that exception is caught and printed below.
        String[] parts = this.intent.getDataString().split("package:", 0);
        try {
            this.receiver.launchInstallCheck(this.context, parts[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
