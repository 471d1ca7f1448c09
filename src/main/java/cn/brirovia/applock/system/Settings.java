/*
 * Static readers for the "applock" preferences, opened anew on each call. Every flag defaults to
 * true except vibrate, which defaults to false. getDelayTime maps a stored index to a duration in
 * milliseconds.
 */
package cn.brirovia.applock.system;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	
	public static boolean isDelayLockEnabled(Context c){
		SharedPreferences sp=c.getSharedPreferences("applock", Context.MODE_PRIVATE);
		return sp.getBoolean("delaylock", true);
	}
	public static long getDelayTime(Context c){
		SharedPreferences sp=c.getSharedPreferences("applock", Context.MODE_PRIVATE);
		// The stored int indexes ts. The default 0 gives 15000 ms, and index 3 gives 120000 ms. A
		// value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		int i=sp.getInt("delaytime", 0);
		long[] ts=new long[]{
			15*1000,30*1000,60*1000,120*1000,300*1000
		};
		return ts[i];
	}
	public static boolean isScreenLockEnabled(Context c){
		SharedPreferences sp=c.getSharedPreferences("applock", Context.MODE_PRIVATE);
		return sp.getBoolean("screenlock", true);
	}
	public static boolean isNotificationEnabled(Context c) {
		SharedPreferences sp = c.getSharedPreferences("applock",Context.MODE_PRIVATE);
		return sp.getBoolean("notification", true);
	}


	public static boolean isProtectSelfEnabled(Context c) {
		SharedPreferences sp = c.getSharedPreferences("applock", Context.MODE_PRIVATE);
		return sp.getBoolean("protectself", true);
	}

	public static boolean isVibrateEnabled(Context c) {
		SharedPreferences sp = c.getSharedPreferences("applock", Context.MODE_PRIVATE);
		return sp.getBoolean("vibrate", false);
	}

}
