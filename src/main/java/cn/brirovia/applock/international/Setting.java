/*
 * Shows the lock settings screen and mirrors each checkbox change into the private "applock"
 * preferences. Turning the lock or self-protection off only opens CheckPwdActivity, so the stored
 * value is decided there. onResume reloads every checkbox from "applock" and refreshes the
 * LockManager state, so the screen reflects whatever other activities saved. Clicks open the
 * password editors, an EmailDialog, or build a restore email that carries both passwords and a PNG
 * of the pattern view, served through a FileProvider content URI.
 */
package cn.brirovia.applock.international;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import cn.brirovia.applock.model.LockManager;
import cn.brirovia.applock.settings.Globals;
import cn.brirovia.applock.view.EmailDialog;
import cn.brirovia.applock.view.PicPwdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Setting extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, LockManager.UnlockCallback {

	/**
	 * Editor on the same "applock" file that preferences reads; each write is followed by commit
	 * so onResume sees it at once.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;

	private CheckBoxPreference closeLockPreference;
	private CheckBoxPreference changeLockPreference;
	private CheckBoxPreference protectAppPreference;
	/**
	 * Package-private rather than private; its title also records which password editor a click
	 * opens.
	 */
	Preference changePwdPreference;
	private Preference setEmailPreference;
	private Preference restoreEmailPreference;

	private EmailDialog emailDialog;

	// 回调 refresh() 时向其发送消息的Handler
	private Handler handler = new SettingRefreshHandler(this);

	private LockManager lockManager;

	/**
	 * Field lookup must finish before the listeners are attached, because the casts and
	 * findPreference keys must match R.xml.setting or the next lines throw.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		editor = this.getSharedPreferences("applock", Context.MODE_PRIVATE)
				.edit();
		preferences = this.getSharedPreferences("applock",
				Context.MODE_PRIVATE);
		closeLockPreference = (CheckBoxPreference) findPreference("closelock");
		changeLockPreference = (CheckBoxPreference) findPreference("changelock");
		protectAppPreference = (CheckBoxPreference) findPreference("protectapp");
		changePwdPreference = findPreference("changepwd");
		setEmailPreference = findPreference("setemail");
		restoreEmailPreference = findPreference("restoreemail");

		closeLockPreference.setOnPreferenceChangeListener(this);
		changeLockPreference.setOnPreferenceChangeListener(this);

		changePwdPreference.setOnPreferenceClickListener(this);
		protectAppPreference.setOnPreferenceChangeListener(this);

		setEmailPreference.setOnPreferenceClickListener(this);
		restoreEmailPreference.setOnPreferenceClickListener(this);

		// The callback is set right away, so onUnlockAllowed can fire while this screen is alive
		// and post to handler.
		lockManager = new LockManager(this);
		lockManager.setCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with loadState in onResume, so LockManager state survives the activity going to
		// the background.
		lockManager.saveState();
		// The dialog is dropped so it does not outlive the visible activity; a new one is built on
		// the next click.
		if (emailDialog != null && emailDialog.isShowing()) {
			emailDialog.dismiss();
			emailDialog = null;
		}
	}

	/**
	 * Always returns true, even when the real decision is deferred to CheckPwdActivity; onResume
	 * then resets the checkboxes from the stored "applock" values.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		Intent intent;
		if (preference.getKey().equals(closeLockPreference.getKey())) {
			if ((Boolean) newValue == false) {
				// 关闭时，验证密码，然后决定是否关闭程序锁
				intent = new Intent(Setting.this, CheckPwdActivity.class);
				// The extras tell CheckPwdActivity which caller and which key to switch off once
				// the password is confirmed.
				intent.putExtra("name", Setting.class.toString());
				intent.putExtra("key", "closelock");
				this.startActivity(intent);
			} else {
				closeLockPreference.setChecked((Boolean) newValue);
				editor.putBoolean("closelock", (Boolean) newValue);
				editor.commit();
				// Self-protection is only editable while the lock is on, matching the enabled
				// state set in onResume.
				protectAppPreference.setEnabled(true);
				this.startService(new Intent(Setting.this,
						AppLockService.class));
			}
		} else if (preference.getKey().equals(changeLockPreference.getKey())) {
			// The first switch to pattern mode, while "isfirstpic" is set, goes to pattern setup
			// instead of flipping the mode here.
			if ((Boolean) newValue == true
					&& preferences.getBoolean("isfirstpic",
							Globals.defaultFirstPic) == true) {
				// 进入图案锁的设置
				intent = new Intent(this, PicPwdActivity.class);
				this.startActivity(intent);
			} else {
				changePwdPreference
						.setTitle(((Boolean) newValue) ? R.string.change_pic_pwd
								: R.string.change_digital_pwd);
				changePwdPreference
						.setSummary(((Boolean) newValue) ? ""
								: getResources().getString(
										R.string.change_digital_pwd_summary));
				changeLockPreference.setChecked((Boolean) newValue);
				// Stored inverted: a checked box means pattern lock, so "changelock" true means
				// digital. Example: checking the box writes false.
				editor.putBoolean("changelock", !((Boolean) newValue));
				editor.commit();
			}
		} else if (preference.getKey().equals(protectAppPreference.getKey())) {
			if ((Boolean) newValue == false) {
				intent = new Intent(Setting.this, CheckPwdActivity.class);
				intent.putExtra("name", Setting.class.toString());
				intent.putExtra("key", "protectapp");
				this.startActivity(intent);
			} else {
				updateCheckPreference(protectAppPreference, "protectself",
						newValue);
			}
		}

		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The editor to open is picked by comparing the current title with the two resource
		// strings. If the title matches neither, nothing happens.
		if (preference.getKey().equals(changePwdPreference.getKey())) {
			if (getResources()
					.getString(R.string.change_digital_pwd)
					.equals(changePwdPreference.getTitle().toString())) {
				Intent intent = new Intent(Setting.this,
						DigitalPwdActivity.class);
				Setting.this.startActivity(intent);
			} else if (getResources()
					.getString(R.string.change_pic_pwd)
					.equals(changePwdPreference.getTitle().toString())) {
				Intent intent = new Intent(Setting.this, PicPwdActivity.class);
				Setting.this.startActivity(intent);
			}
		} else if (preference.getKey().equals(setEmailPreference.getKey())) {
			emailDialog = new EmailDialog(Setting.this);
		} else if (preference.getKey().equals(restoreEmailPreference.getKey())) {
			String sdcardState = Environment.getExternalStorageState();
			// Export and email run only when external storage is mounted; otherwise a short toast
			// appears.
			if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
				Uri uri = exportPicPwdImage();
				if (uri != null) {
					sendRestoreEmail(uri);
				}
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.no_sdcard), Toast.LENGTH_SHORT)
						.show();
			}
		}
		return true;
	}

	/**
	 * Builds an ACTION_SEND mail to the saved "email" address that lists the digital password and
	 * the pattern sequence, with the exported image attached. It lets the user pick a sending app.
	 */
	private void sendRestoreEmail(Uri uri) {
		String address;
		String subject = null;
		StringBuffer text = new StringBuffer();
		try {
			address = preferences
					.getString("email", "");
			String[] tos = { address };
			subject = getResources().getString(
					R.string.email_pwd_restore);
			text.append(
					getResources().getString(
							R.string.pwd_digital))
					.append(": ")
					.append(preferences.getString(
							"pwd", ""));
			text.append("\n");
			text.append(getResources().getString(R.string.pwd_pic))
					.append(": ");
			String picpwd = preferences.getString("picpwd",
					Globals.defaultPicPwd);
			if (picpwd != null) {
				// Each character of the pattern is followed by '>', and the trailing one is
				// removed afterwards. Example: "1357" becomes "1>3>5>7".
				for (int i = 0; i < picpwd.length(); i++) {
					text.append(picpwd.substring(i, i + 1)).append('>');
				}
				text.deleteCharAt(text.length() - 1);
			} else {
				text.append(getResources()
						.getString(R.string.no_pic_pwd));
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/octet-stream");
			intent.putExtra(Intent.EXTRA_EMAIL, tos);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, text.toString());
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			// The read grant lets the receiving mail app open the content URI from this app's
			// FileProvider.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, ""));
		} catch (Resources.NotFoundException e) {
			Toast.makeText(this, R.string.no_mail,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		lockManager.loadState();
		closeLockPreference.setChecked(preferences.getBoolean("closelock",
				true));
		// While "isfirstpic" is set, the box takes the negation of Globals.defaultFirstPic.
		// Otherwise it is the negation of the inverted "changelock" value.
		changeLockPreference
				.setChecked(preferences.getBoolean("isfirstpic",
						Globals.defaultFirstPic) ? !Globals.defaultFirstPic
						: !preferences.getBoolean("changelock", true));
		changePwdPreference
				.setTitle(changeLockPreference.isChecked() ? R.string.change_pic_pwd
						: R.string.change_digital_pwd);
		changePwdPreference
				.setSummary(changeLockPreference.isChecked() ? ""
						: getResources().getString(
								R.string.change_digital_pwd_summary));
		protectAppPreference.setChecked(preferences.getBoolean("protectself",
				true));
		protectAppPreference.setEnabled(preferences.getBoolean("closelock",
				true));
		// Changing the password stays disabled while lockManager.canAttempt() is false.
		changePwdPreference.setEnabled(lockManager.canAttempt());
	}

	/**
	 * Sets the checkbox and commits the same boolean under the given "applock" key.
	 */
	private void updateCheckPreference(CheckBoxPreference preference,
			String key, Object newValue) {
		preference.setChecked((Boolean) newValue);
		editor.putBoolean(key, (Boolean) newValue);
		editor.commit();
	}

	/**
	 * Draws a new PicPwdView into a bitmap and writes it as AppLock/Temp.png in the cache dir,
	 * replacing any earlier file. It returns a FileProvider URI under the authority packageName +
	 * ".fileprovider". On any failure it shows a toast and returns null, and the caller then skips
	 * the email.
	 */
	private Uri exportPicPwdImage() {
		Uri uri = null;
		FileOutputStream out = null;
		try {
			File dir;
			File imageFile;
			PicPwdView picPwdView = new PicPwdView(this);
			Bitmap bitmap = picPwdView.getBitmap();
			// Kept in the app's own cache and handed to the mail app through FileProvider with a
			// read grant, so no other app and no media index sees the pattern.
			dir = new File(getCacheDir(), "AppLock");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			imageFile = new File(dir, "Temp" + ".png");
			if (imageFile.exists()) {
				imageFile.delete();
			}
			imageFile.createNewFile();
			out = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// The bitmap is recycled only after compress has written it, since compress needs the
			// pixels.
			bitmap.recycle();
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, R.string.unknow_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			Toast.makeText(this, R.string.unknow_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(this, R.string.unknow_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (Exception e) {
			Toast.makeText(this, R.string.unknow_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally {
			// The stream is closed on both success and failure paths.
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return uri;
	}

	@Override
	public final void onUnlockAllowed() {
		handler.sendEmptyMessage(0);
	}
}
