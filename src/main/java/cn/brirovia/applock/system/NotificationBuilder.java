/*
 * Builds a notification from the given icons, texts and intent. It is stamped with the current
 * time and is not dismissed when tapped.
 */
package cn.brirovia.applock.system;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationBuilder {

	/**
	 * Suppresses the deprecation warning for the single-argument NotificationCompat.Builder
	 * constructor.
	 */
	@SuppressWarnings("deprecation")
	public static Notification buildNotification(Context c, int smallIcon,
			Bitmap largeIcon, String ticker, String title, String content,
			PendingIntent pi) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
		builder.setContentIntent(pi).setTicker(ticker).setSmallIcon(smallIcon)
				.setContentTitle(title).setContentText(content)
				.setAutoCancel(false).setWhen(System.currentTimeMillis());
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
		}
		return builder.build();
	}

}
