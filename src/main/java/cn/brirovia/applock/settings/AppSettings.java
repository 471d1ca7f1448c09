/*
 * Holds the lock switches and relock delay in one instance per process. A setter stores a boxed
 * value, and from then on that value is returned in place of the prefs. A field left null means
 * the getter reads "applock" each time with the same default.
 */
package cn.brirovia.applock.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brirovia.applock.system.Settings;

/**
 * The switches and relock delay that AppLockService reads, one instance per process. A value handed
 * in by a settings screen wins; until then each one is read from the "applock" prefs, with the
 * keys and defaults of SettingsPanel.updateStates.
 */
public class AppSettings {
	/**
	 * Built from the context of the first getInstance call; later contexts are ignored.
	 */
	private static AppSettings instance;

	private final Context context;
	/**
	 * Null means not set, so the prefs are read.
	 */
	private Boolean lockOn;
	private Boolean delayLock;
	private Boolean protectSelf;
	private Long timeout;

	private AppSettings(Context context) {
		// The application context is kept so the shared instance holds no activity. The given
		// context is used only when none is returned.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context);
		}
		return instance;
	}

	private boolean read(Boolean value, String key, boolean def) {
		if (value != null) {
			// A set value wins. Otherwise an absent key gives def, so with nothing stored,
			// isLockOn returns true.
			return value;
		}
		SharedPreferences prefs = context.getSharedPreferences("applock", Context.MODE_PRIVATE);
		return prefs.getBoolean(key, def);
	}

	/** Lock on ("closelock"). */
	public synchronized boolean isLockOn() {
		return read(lockOn, "closelock", true);
	}

	public synchronized void setLockOn(boolean flag) {
		lockOn = flag;
	}

	/** Delay lock ("delaylock"). */
	public synchronized boolean isDelayLock() {
		return read(delayLock, "delaylock", true);
	}

	public synchronized void setDelayLock(boolean flag) {
		delayLock = flag;
	}

	/**
	 * Screen lock ("screenlock"). This switch, notification and vibrate are read from their prefs
	 * where they are used, so nothing is kept for them here.
	 */
	public void setScreenLock(boolean flag) {
	}

	/** Notification ("notification"). */
	public void setNotification(boolean flag) {
	}

	/** Protect self ("protectself"). */
	public synchronized boolean isProtectSelf() {
		return read(protectSelf, "protectself", true);
	}

	public synchronized void setProtectSelf(boolean flag) {
		protectSelf = flag;
	}

	/** Vibrate ("vibrate"). */
	public void setVibrate(boolean flag) {
	}

	/** The relock delay in ms; from "delaytime" as Settings.getDelayTime reads it. */
	public synchronized long getTimeout() {
		// Once setTimeout is called, changes to "delaytime" in the prefs are no longer seen here.
		return timeout != null ? timeout : Settings.getDelayTime(context);
	}

	public synchronized void setTimeout(long ms) {
		timeout = ms;
	}
}
