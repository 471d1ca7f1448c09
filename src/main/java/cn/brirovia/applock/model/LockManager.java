/*
 * Limits pattern-password attempts. On the third failure, recordFailure stamps the time, saves it
 * and starts a LockTimeoutThread, and canAttempt refuses further tries until 180000 ms have
 * passed. When the thread times out, onTimeout clears the count and calls the callback, so
 * setCallback must be called before any lockout can end. loadState and saveState move the count
 * and stamp to and from the "applock" preferences, and saveState also stops the countdown.
 */
package cn.brirovia.applock.model;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brirovia.applock.settings.Globals;
import cn.brirovia.applock.system.LockTimeoutThread;

public class LockManager implements LockTimeoutThread.TimeoutListener {

	private volatile int failureCount = 0;

	private long failureTimeout = 0L;

	private Context context;
	private SharedPreferences prefs;
	private UnlockCallback callback;
	private LockTimeoutThread thread;

	public LockManager(final Context context) {

		this.context = context;

		prefs = context.getSharedPreferences("applock", Context.MODE_PRIVATE);
	}

	public void setCallback(UnlockCallback callback) {
		this.callback = callback;
	}

	/** 开始倒计时 **/
	private void startThread() {
		// Only the newest countdown runs, so the callback fires once when the lockout ends.
		if (thread != null) {
			thread.setRunning(false);
		}
		thread = new LockTimeoutThread(context);
		thread.setRunning(true);
		thread.setListener(this);
		thread.start();
	}

	/** 允许图形锁尝试 **/
	public boolean canAttempt() {
		// Only the value 3 leads to the time check, and recordFailure never lets the count go
		// above 3.
		if (failureCount == 3) {
			// With a failure stamp at t, a call at t+60000 is refused, while a call at t+200000
			// resets the count and is allowed.
			if (System.currentTimeMillis() - failureTimeout < 180000L) {
				// Each refused call restarts the countdown thread.
				startThread();
				return false;
			} else {
				failureCount = 0;
			}
		}
		return true;
	}

	/** 失败尝试 **/
	public boolean recordFailure() {
		failureCount++;
		if (failureCount >= 3) {
			failureCount = 3;
			failureTimeout = System.currentTimeMillis();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("lft", failureTimeout);
			editor.commit();
			startThread();
			return true;
		}
		return false;
	}

	/**
	 * 检查图形锁密码
	 */
	public boolean checkPassword(final String pwd) {
		// The stored "picpwd" is compared, or Globals.defaultPicPwd when none is saved. A match
		// clears the count but leaves the saved stamp.
		if (prefs.getString("picpwd", Globals.defaultPicPwd).equals(pwd)) {
			failureCount = 0;
			return true;
		}
		return false;
	}

	public void loadState() {
		failureTimeout = prefs.getLong("lft", 0);
		// If the restored count is 3, canAttempt measures the lockout from the restored stamp.
		failureCount = prefs.getInt("failure_count", 0);
	}

	public void saveState() {

		if (thread != null) {
			// Stops any countdown, so it does not call back after the state has been saved.
			thread.setRunning(false);
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("failure_count", failureCount);
		editor.putLong("lft", failureTimeout);
		editor.commit();
	}

	@Override
	public void onTimeout() {
		failureCount = 0;
		callback.onUnlockAllowed();
	}

	public void resetFailures() {
		// Clears the count in memory too, so a later saveState keeps it cleared.
		failureCount = 0;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("failure_count", 0);
		editor.commit();
	}

	public interface UnlockCallback {
		void onUnlockAllowed();
	}
}
