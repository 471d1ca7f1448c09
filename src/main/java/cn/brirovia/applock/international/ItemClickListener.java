/*
 * Acts on taps on the settings rows and on choices in their pick-one dialogs. A row's position in
 * activity.itemLayouts is its number. Dialog rows open a list, other rows open a screen, and the
 * remaining rows flip a stored switch and pass the new value to AppSettings.
 */
package cn.brirovia.applock.international;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirovia.applock.settings.AppSettings;
import cn.brirovia.applock.settings.Globals;
import cn.brirovia.applock.system.LockNotifier;

import java.util.Arrays;

/**
 * Settings' rows, with the switches and keys of SettingsPanel's: 0 lock on/off, 1 delay lock,
 * 2 delay time, 3 screen lock, 4 notification, 5 protect self, 6 lock type, 7 change password,
 * 8 path visible, 9 vibrate, 10 security question. A switch row writes the negation of its stored
 * value (default true, as Settings shows it) and redraws its switch from the new one.
 */
class ItemClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	/**
	 * Indexed by row number. Rows 2, 6, 7 and 10 are handled before the switch branch, so their
	 * null keys are never read.
	 */
	private static final String[] KEYS = { "closelock", "delaylock", null, "screenlock", "notification",
			"protectself", null, null, "pathvisiable", "vibrate", null };
	final Settings activity;
	/**
	 * Tells the dialog's onClick which list it is answering, delay time (2) or lock type (6).
	 */
	private int dialogRow;

	ItemClickListener(Settings activity) {
		this.activity = activity;
	}

	/**
	 * For row 2 the chosen index is what gets stored as "delaytime"; for every other row this
	 * returns the two lock types.
	 */
	private String[] options(int row) {
		if (row == 2) {
			return new String[] { activity.getString(R.string.sound15), activity.getString(R.string.sound30),
					activity.getString(R.string.minute1), activity.getString(R.string.minute2),
					activity.getString(R.string.minute5) };
		}
		return new String[] { activity.getString(R.string.digital_lock), activity.getString(R.string.pic_lock) };
	}

	@Override
	public void onClick(View v) {
		// A view not in itemLayouts gives -1, which matches no branch and does nothing.
		int row = Arrays.asList(activity.itemLayouts).indexOf(v);
		SharedPreferences prefs = activity.preferences;
		if (row == 2 || row == 6) {
			// Position 0 of the lock types is the digital lock (changelock true).
			dialogRow = row;
			// The stored delay index preselects its entry. For the lock type, an unset
			// "changelock" counts as true and so preselects the digital lock.
			int checked = row == 2 ? prefs.getInt("delaytime", 0) : prefs.getBoolean("changelock", true) ? 0 : 1;
			AlertDialog dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(options(row), checked, this).show();
			// The width is set on the window once it is shown.
			dialog.getWindow().setLayout(activity.scaledThreshold, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (row == 7) {
			if (prefs.getBoolean("changelock", true)) {
				Intent intent = new Intent(activity, ChangePwd.class);
				// An empty extras bundle is attached before ChangePwd starts.
				intent.putExtras(new Bundle());
				activity.startActivity(intent);
			} else {
				activity.startActivity(new Intent(activity, PicPwdActivity.class));
			}
		} else if (row == 10) {
			Intent intent = new Intent(activity, SafeQuestions.class);
			// islock false tells SafeQuestions it is opened from settings.
			intent.putExtra("islock", false);
			activity.startActivity(intent);
		} else if (row >= 0) {
			// An unset key counts as true, so the first tap on row 9 writes false and shows the
			// switch off.
			boolean on = !prefs.getBoolean(KEYS[row], true);
			// commit writes synchronously, so code that reads the prefs next sees the new value.
			prefs.edit().putBoolean(KEYS[row], on).commit();
			Settings.setSwitchImage(activity.itemLayouts[row], on);
			AppSettings settings = AppSettings.getInstance(activity);
			LockNotifier notifier = new LockNotifier(activity);
			if (row == 0) {
				settings.setLockOn(on);
				((TextView) activity.findViewById(R.id.textOnOff)).setText(on ? R.string.on : R.string.off);
				if (on) {
					// With lock on, the notification shows only if its own switch is on; an unset
					// switch counts as on.
					if (prefs.getBoolean("notification", true)) {
						notifier.showNotification();
					}
					activity.startService(new Intent(activity, AppLockService.class));
				} else {
					notifier.cancelNotification();
					activity.stopService(new Intent(activity, AppLockService.class));
				}
			} else if (row == 1) {
				settings.setDelayLock(on);
				// Turning delay lock off also disables and greys the delay-time row and its
				// button.
				activity.itemLayouts[2].setEnabled(on);
				activity.itemLayouts[2].setBackgroundResource(on ? R.drawable.settingsitem_selector : R.drawable.gray_bg);
				activity.timeLockText.setTextColor(on ? 0xff000000 : 0xff666666);
				activity.lockScreenButton.setBackgroundResource(on ? R.drawable.more_state : R.drawable.more_state_enable);
			} else if (row == 3) {
				settings.setScreenLock(on);
			} else if (row == 4) {
				settings.setNotification(on);
				if (on) {
					notifier.showNotification();
				} else {
					notifier.cancelNotification();
				}
			} else if (row == 5) {
				settings.setProtectSelf(on);
			} else if (row == 9) {
				settings.setVibrate(on);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = activity.preferences.edit();
		if (dialogRow == 2) {
			// The list index is stored, not milliseconds. It must be committed before
			// getDelayTime, which reads it back from the prefs to give the timeout.
			editor.putInt("delaytime", which).commit();
			AppSettings.getInstance(activity).setTimeout(cn.brirovia.applock.system.Settings.getDelayTime(activity));
			((TextView) activity.itemLayouts[2].getChildAt(1)).setText(options(2)[which]);
		} else {
			// Choice 0 is the digital lock, so "changelock" is true only for it.
			editor.putBoolean("changelock", which == 0).commit();
			// Picking the pattern lock while no pattern is stored (null, the default) opens
			// PicPwdActivity to draw one.
			if (which == 1 && activity.preferences.getString("picpwd", Globals.defaultPicPwd) == null) {
				activity.startActivity(new Intent(activity, PicPwdActivity.class));
			}
			activity.updateLockTypeText(which == 0);
		}
		dialog.dismiss();
	}
}
