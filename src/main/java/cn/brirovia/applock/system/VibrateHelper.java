/*
 * Gives one short vibration through the system vibrator service.
 */
package cn.brirovia.applock.system;

import android.content.Context;
import android.os.Vibrator;

public class VibrateHelper {
	private Context context;

	public VibrateHelper(Context c) {
		this.context = c;
	}

	public void vibrate() {
		Vibrator vb =(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Waits 0 ms, then vibrates for 50 ms; a repeat index of -1 plays the pattern once.
		vb.vibrate(new long[]{0,50},-1);
	}
}
