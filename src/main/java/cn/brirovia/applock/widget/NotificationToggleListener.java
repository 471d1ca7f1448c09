/*
 * Handles taps on the dialog's notification row. No password is needed. It flips the
 * "notification" preference, cancels or shows the status-bar notification through LockNotifier,
 * and redraws the dialog switches and home-screen widget. It then passes the new value to
 * AppSettings.
 */
package cn.brirovia.applock.widget;

import android.content.SharedPreferences;
import android.view.View;

import cn.brirovia.applock.settings.AppSettings;
import cn.brirovia.applock.system.LockNotifier;

class NotificationToggleListener implements View.OnClickListener {
	
	final WidgetMainActivity activity;
	final AppSettings settings;
	
	NotificationToggleListener(WidgetMainActivity wma, AppSettings as) {
		activity = wma;
		settings = as;
	}

	public void onClick(View v) {
		// 更新通知栏
		boolean notificationOn = activity.prefs.getBoolean("notification", true);

		if (notificationOn) {
			// 隐藏
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putBoolean("notification", false);
			// Committed before setView and updateWidget, which re-read the preference.
			editor.commit();
			new LockNotifier(activity).cancelNotification();
		} else {
			// 显示
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putBoolean("notification", true);
			editor.commit();
			if (activity.prefs.getBoolean("notification", true)) {
				new LockNotifier(activity).showNotification();
			}
		}
		// Both redraws come after the if/else, so they run for either direction of the toggle.
		activity.setView(activity.dialogView);
		activity.updateWidget(true);
		// notificationOn holds the value from before the toggle, so its negation is the new state.
		settings.setNotification(!notificationOn);
	}

}
