/*
 * Handles taps on the dialog's security row. Turning the "PREF_KEY_SECURITY" flag off first needs
 * CheckPasswordActivity with request code 2, which WidgetMainActivity.onActivityResult completes.
 * Turning it on stores true at once and redraws the dialog and widget icons.
 */
package cn.brirovia.applock.widget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class SecurityToggleListener implements View.OnClickListener {
	
	final WidgetMainActivity activity;
	
	SecurityToggleListener(WidgetMainActivity wma) {
		activity = wma;
	}

	public void onClick(View v) {
		// toggle security; turning it off needs the password first
		if (activity.prefs.getBoolean("PREF_KEY_SECURITY", true)) {
			Intent intent = new Intent(activity, CheckPasswordActivity.class);
			activity.startActivityForResult(intent, 2);
		} else {
			SharedPreferences.Editor edit = activity.prefs.edit();
			edit.putBoolean("PREF_KEY_SECURITY", true);
			// Committed before the redraw calls, which read the flag back from prefs.
			edit.commit();
			activity.setView(activity.dialogView);
			activity.updateWidget(true);
		}
	}

}
