/*
 * Settings row of the app detail dialog: opens the system installed-app details screen for the
 * package, then clears suppressClick and closes the dialog.
 */
package cn.brirovia.applock.international;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

class AppDetailSettingsListener implements View.OnClickListener {
    final AllAppsPage owner;
    final String packageName;

    AppDetailSettingsListener(AllAppsPage allAppsPage, String packageName) {
        this.owner = allAppsPage;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        // API level 8 uses the old app details screen
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            // On that level the package travels as the pkg extra instead of in the intent data.
            intent.putExtra("pkg", this.packageName);
            this.owner.context.startActivity(intent);
        } else {
            // Every other level, including those below 8, takes this branch; for example, package
            // com.example.app becomes the URI package:com.example.app.
            Uri packageURI = Uri.fromParts("package", this.packageName, null);
            Intent i = new Intent();
            i.setData(packageURI);
            i.setComponent(ComponentName.unflattenFromString("com.android.settings/.applications.InstalledAppDetails"));
            this.owner.context.startActivity(i);
        }
        this.owner.suppressClick = false;
        this.owner.dialog.cancel();
    }
}
