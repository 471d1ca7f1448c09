/*
 * Starts removal of the given package, then clears the host page's suppressClick flag and cancels
 * its dialog. On API level 8 (FROYO) it opens the system Settings app-details screen, passing the
 * package in a "pkg" extra. On every other level it sends ACTION_DELETE with a "package:" URI,
 * which asks the system to uninstall it.
 */
package cn.brirovia.applock.international;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

class UninstallClickListener implements View.OnClickListener {
        
        final String packageName;
        final AllAppsPage host;
        
        UninstallClickListener(final AllAppsPage host, final String packageName) {
            this.host = host;
            this.packageName = packageName;
        }
        
        @Override
        public void onClick(View view) {
            // Only an exact match with FROYO takes this path; both earlier and later levels use
            // the DELETE intent.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("pkg", packageName);
                host.context.startActivity(intent);
            } else {
                // Builds a URI of the form package:name, the form ACTION_DELETE expects.
                Uri uri = Uri.fromParts("package", packageName, null);
                Intent intent = new Intent("android.intent.action.DELETE", uri);
                host.context.startActivity(intent);
            }
            host.suppressClick = false;
            host.dialog.cancel();
        }
    }
