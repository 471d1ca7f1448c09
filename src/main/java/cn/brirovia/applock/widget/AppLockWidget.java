/*
 * Home-screen widget provider that shows three on/off icons read from the private "applock"
 * preferences. Each update builds a fresh RemoteViews and makes the whole layout open
 * WidgetMainActivity. It picks drawables for closelock, notification and PREF_KEY_SECURITY, each
 * treated as on when unset, and pushes the result to every widget id it was given.
 * WidgetMainActivity.updateWidget repeats this drawing after the dialog changes a setting.
 */
package cn.brirovia.applock.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import cn.brirovia.applock.international.R;

/**
 * 小部件
 */
public class AppLockWidget extends AppWidgetProvider {

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {

		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {

		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		SharedPreferences prefs = context.getSharedPreferences("applock",
				Context.MODE_PRIVATE);
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		Intent intent = new Intent(context, WidgetMainActivity.class);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same intent and request
		// code 0 before creating this one, so the widget holds a fresh click target.
		PendingIntent pintent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		rv.setOnClickPendingIntent(R.id.widgetlayout, pintent);

		// A missing key reads as true, so before anything is saved all three icons show their on
		// state.
		if (prefs.getBoolean("closelock", true)) {
			rv.setImageViewResource(R.id.iv_widget_applock,
					R.drawable.widget_main_applock_on);
		} else {
			rv.setImageViewResource(R.id.iv_widget_applock,
					R.drawable.widget_main_applock_off);
		}
		if (prefs.getBoolean("notification", true)) {
			rv.setImageViewResource(R.id.iv_widget_notice,
					R.drawable.widget_main_notice_on);
		} else {
			rv.setImageViewResource(R.id.iv_widget_notice,
					R.drawable.widget_main_notice_off);
		}
		if (prefs.getBoolean("PREF_KEY_SECURITY", true)) {
			rv.setImageViewResource(R.id.iv_widget_raid,
					R.drawable.widget_main_security_on);
		} else {
			rv.setImageViewResource(R.id.iv_widget_raid,
					R.drawable.widget_main_security_off);
		}
		// One RemoteViews goes to every id passed in, so all placed instances show the same state.
		appWidgetManager.updateAppWidget(appWidgetIds, rv);
	}
}
