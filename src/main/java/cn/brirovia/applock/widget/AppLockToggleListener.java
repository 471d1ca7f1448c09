/*
 * Handles taps on the dialog's app-lock row. When the "closelock" preference is on (it counts as
 * on when unset), it opens CheckPasswordActivity with request code 1, and
 * WidgetMainActivity.onActivityResult finishes the change. When the preference is off, it turns
 * the lock back on here, starts AppLockService, and redraws the dialog and home-screen widget
 * icons.
 */
package cn.brirovia.applock.widget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import cn.brirovia.applock.international.AppLockService;
import cn.brirovia.applock.settings.AppSettings;

class AppLockToggleListener implements View.OnClickListener {
	
	final WidgetMainActivity activity;
	final AppSettings settings;
	
	AppLockToggleListener(WidgetMainActivity wma, AppSettings as) {
		activity = wma;
		settings = as;
	}

	public void onClick(View v) {
		// toggle the app lock
		boolean lockOn = activity.prefs.getBoolean("closelock", true);
		if (lockOn) {// turning it off needs the password first
			Intent checkIntent = new Intent(activity, CheckPasswordActivity.class);
			activity.startActivityForResult(checkIntent, 1);
		} else {
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putBoolean("closelock", true);
			// commit writes the flag before returning, so setView and updateWidget, which re-read
			// prefs, draw it as on.
			editor.commit();
			Intent serviceIntent = new Intent(activity, AppLockService.class);
			activity.startService(serviceIntent);
			activity.setView(activity.dialogView);
			activity.updateWidget(true);
			// lockOn is false in this branch, so AppSettings receives true, matching the value
			// just stored.
			settings.setLockOn(!lockOn);
		}
	}

}
