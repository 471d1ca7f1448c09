package cn.brirovia.applock.international;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.brirovia.applock.system.LockNotifier;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("applock", Context.MODE_PRIVATE);
		// Starts the service only while "closelock" is true (the lock is on); the service itself
		// sets it to true when it is created.
		if(prefs.getBoolean("closelock", true)){
			Intent serviceIntent = new Intent(context, AppLockService.class);
	                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(serviceIntent);
			// The notification is shown only together with the service start.
			if(prefs.getBoolean("notification", true)){
				LockNotifier notifier=new LockNotifier(context);
				notifier.showNotification();
			}					
		}
	}

}
