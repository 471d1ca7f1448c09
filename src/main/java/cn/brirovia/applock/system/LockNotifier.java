/*
 * Posts and cancels a notification that reopens StartActivity when tapped. Both calls use
 * R.string.app_name as the notification id. Because of that, cancelNotification removes what
 * showNotification posted, and a repeated show replaces the earlier one.
 */
package cn.brirovia.applock.system;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import cn.brirovia.applock.international.R;
import cn.brirovia.applock.international.StartActivity;

public class LockNotifier {

	private Context context;

	public LockNotifier(Context c) {
		context = c;
	}

	public void showNotification() {
		Intent backIntent = new Intent(Intent.ACTION_MAIN);
		backIntent.setClass(context, StartActivity.class);
		// With CLEAR_TOP, an existing StartActivity in the task is brought forward and the
		// activities above it are cleared.
		backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		backIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and updates it
		// each time.
		PendingIntent pi = PendingIntent.getActivity(context, 0, backIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);
		String title = context.getString(R.string.app_name);
		// The app name serves as both ticker and title, and the content text is empty.
		Notification notification = NotificationBuilder.buildNotification(context,
				getNotificationIcon(), largeIcon, title, title, "", pi);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(R.string.app_name, notification);
	}

	public void cancelNotification() {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(R.string.app_name);
	}

	private static int getNotificationIcon() {
		// API 21 and later use notice_icon as the small icon; earlier versions use the app icon.
		boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
		return whiteIcon ? R.drawable.notice_icon : R.drawable.icon;
	}

}
