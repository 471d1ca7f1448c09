/*
 * Draws the home-screen widget from the "closelock" preference. With the lock off, it shows the
 * off image and a tap opens FirstSetPwdActivity. Otherwise it shows the on image and a tap opens
 * CheckPwdActivity, which turns the lock off after a correct password. The other callbacks only
 * call the base class.
 */
package cn.brirovia.applock.international;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

// Desktop widget provider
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
		RemoteViews view = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		// "closelock" defaults to true, so with nothing saved yet the widget shows the on state.
		if (!prefs.getBoolean("closelock", true)) {
			view.setImageViewResource(R.id.iv_widget, R.drawable.btn_widget_off);
			view.setOnClickPendingIntent(
					R.id.iv_widget,
					PendingIntent.getActivity(context, 0, new Intent(context,
							FirstSetPwdActivity.class),
							PendingIntent.FLAG_CANCEL_CURRENT));
		} else {
			view.setImageViewResource(R.id.iv_widget, R.drawable.btn_widget_on);
			Intent intent = new Intent(context, CheckPwdActivity.class);
			// CheckPwdActivity compares this extra with AppLockWidget's class string to know that
			// it was opened from the widget.
			intent.putExtra("name", AppLockWidget.class.toString());
			
			// FLAG_CANCEL_CURRENT replaces any earlier matching pending intent, so a tap always
			// carries the current intent and extra.
			view.setOnClickPendingIntent(R.id.iv_widget,
					PendingIntent.getActivity(context, 0,intent,
							PendingIntent.FLAG_CANCEL_CURRENT));
		}
		// One RemoteViews is pushed to every widget instance in appWidgetIds.
		appWidgetManager.updateAppWidget(appWidgetIds, view);
	}
}
