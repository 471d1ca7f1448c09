/*
 * A background thread that checks once a second whether more than 180000 ms have passed since the
 * "lft" time stored in the "applock" preferences. When that happens, it stops itself and calls the
 * listener once. setRunning(true) must come before start(), because running starts false and run
 * would exit at once. A listener must also be set before the timeout fires.
 */
package cn.brirovia.applock.system;

import android.content.Context;
import android.content.SharedPreferences;

public class LockTimeoutThread extends Thread {

	private long lastActivityTime;
	private volatile boolean running = false;

	public void setRunning(boolean running) {
		this.running = running;
	}

	public LockTimeoutThread(Context context) {
		SharedPreferences sp = context.getSharedPreferences("applock",
				Context.MODE_PRIVATE);
		// The time is read only once, here, so later changes to "lft" are not seen. When the key
		// is missing it defaults to 0, which times out on the first check.
		lastActivityTime = sp.getLong("lft", 0);
	}

	private TimeoutListener listener;

	public void setListener(TimeoutListener listener) {
		this.listener = listener;
	}

	public static interface TimeoutListener {
		void onTimeout();
	}

	@Override
	public void run() {
		while (running) {
			if (System.currentTimeMillis() - lastActivityTime > 180000) {
				running = false;
				listener.onTimeout();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
