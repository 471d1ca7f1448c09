/*
 * Tests the main screen's intruder log tab and the count of new records shown on its badge.
 * Records go straight into the LockDao database, the main screen is built, and the test waits
 * until the list, loaded off the main thread, is shown. Then it taps the tab's switches, the list
 * rows and the detail dialog. The badge and recordLoginAndCount both compare record times with the
 * "lastlogin" preference, and recordLoginAndCount also moves that mark to the current visit.
 */
package cn.brirovia.applock.international;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.fragment.FragmentMainActivity;
import cn.brirovia.applock.settings.AppSettings;

/** The intruder log tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RaidLogTest {
	/**
	 * Bytes decoded with flag 0 (Base64.DEFAULT) and written to disk as a record's photo, so the
	 * list rows and the detail dialog have an image file to read.
	 */
	static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("applock", 0);
	/**
	 * dao is the LockDao opened for this test by freshDatabase.
	 */
	LockDao dao;

	@Before
	public void freshDatabase() {
		// LockDao and AppSettings keep the first context they saw; each test has its own application
		ReflectionHelpers.setStaticField(LockDao.class, "helper", null);
		ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
		// Once the static fields are cleared, getInstance builds a new helper bound to this test's
		// application.
		dao = LockDao.getInstance(app);
	}

	/** The list loads on its own thread and is shown through the main looper. */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Idles the main looper and sleeps 10 ms between checks, so the loader thread can post its
		// result, until done holds or uptimeMillis passes the 5000 ms bound. It never fails by
		// itself; the assertion after each call reports a list that never arrived.
		for (long end = SystemClock.uptimeMillis() + 5000; !done.getAsBoolean() && SystemClock.uptimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void intruderLogTab() throws Exception {
		// Both first-use flags are set so the main screen opens straight onto its tabs.
		app.getSharedPreferences("Activity_FirstUse", 0).edit().putBoolean("isFirst2", true).commit();
		app.getSharedPreferences("lock_error_pref", 0).edit().putBoolean("lock2", true).commit();
		// The shadow package manager gets one installed package labelled "Mail", so its record can
		// show an app name.
		PackageInfo mail = new PackageInfo();
		mail.packageName = "com.example.mail";
		mail.applicationInfo = new ApplicationInfo();
		mail.applicationInfo.packageName = mail.packageName;
		mail.applicationInfo.nonLocalizedLabel = "Mail";
		shadowOf(app.getPackageManager()).installPackage(mail);
		File photo = new File(app.getFilesDir(), "raid1.png");
		Files.write(photo.toPath(), PNG);
		prefs.edit().putString("lastlogin", "2024/01/01 00:00").commit();
		dao.saveRaidRecord("2024/01/02 10:00", "com.example.mail", "", "", photo.getPath());
		// The second record's package is not installed, and its photo path names no file.
		dao.saveRaidRecord("2024/01/03 11:00", "com.example.gone", "", "", "0000");

		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView badge = main.findViewById(R.id.raid_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Both records are later than "lastlogin", so before the log tab is opened the badge shows
		// 2.
		assertEquals("2", badge.getText().toString());

		((TabHost) main.findViewById(R.id.TabHost01)).setCurrentTab(3);
		ListView list = main.findViewById(R.id.raid_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// Opening the log tab hides the badge once the list is shown.
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		TextView onOff = main.findViewById(R.id.textOnOff), count = main.findViewById(R.id.setting_time_lock2);
		assertEquals(app.getString(R.string.security_setting_run_positive), onOff.getText().toString());
		// With nothing stored yet, the count row formats 1 into the positive string.
		assertEquals(app.getString(R.string.security_setting_log_count_positive, 1), count.getText().toString());

		// the three switches
		LinearLayout rows = main.findViewById(R.id.raid_father);
		// Row 0 toggles PREF_KEY_SECURITY and switches the on/off text with it.
		rows.getChildAt(0).performClick();
		assertFalse(prefs.getBoolean("PREF_KEY_SECURITY", true));
		assertEquals(app.getString(R.string.security_setting_run_negative), onOff.getText().toString());
		rows.getChildAt(0).performClick();
		assertTrue(prefs.getBoolean("PREF_KEY_SECURITY", false));
		assertEquals(app.getString(R.string.security_setting_run_positive), onOff.getText().toString());
		// the intruder log's switch is not the app lock's
		assertTrue(AppSettings.getInstance(app).isLockOn());
		rows.getChildAt(1).performClick();
		// Row 1 opens a dialog of four count choices; item 3 stores 3 and switches the count row
		// to its negative string.
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView);
		assertEquals(4, options.getAdapter().getCount());
		shadowOf(options).performItemClick(3);
		assertEquals(3, prefs.getInt("PREF_KEY_SECURITY_COUNT", 0));
		assertEquals(app.getString(R.string.security_setting_log_count_negative), count.getText().toString());
		// Row 2 turns PREF_KEY_SECURITY_NOTICE off.
		rows.getChildAt(2).performClick();
		assertFalse(prefs.getBoolean("PREF_KEY_SECURITY_NOTICE", true));

		// newest first: the record without a photo shows the placeholder and no app name
		shadowOf(list).performItemClick(0);
		Dialog detail = ShadowDialog.getLatestDialog();
		// getCreatedFromResId tells which resource the drawable came from, so no_image shows that
		// the placeholder was used.
		assertEquals(R.drawable.no_image, shadowOf(((ImageView) detail.findViewById(R.id.dialg_raid_image)).getDrawable()).getCreatedFromResId());
		assertEquals("", ((TextView) detail.findViewById(R.id.dialg_raid_name)).getText().toString());
		detail.findViewById(R.id.update_cancel).performClick();
		assertFalse(detail.isShowing());

		// a row's photo is read and closed again at each bind
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			list.getAdapter().getView(1, null, list);
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 20);

		// Row 1 is the older record, the one with a photo; its dialog fills the app label and time
		// into their format strings and shows an image that is not no_image.
		shadowOf(list).performItemClick(1);
		detail = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.security_log_app_name, "Mail"), ((TextView) detail.findViewById(R.id.dialg_raid_name)).getText().toString());
		assertEquals(app.getString(R.string.security_log_time, "2024/01/02 10:00"), ((TextView) detail.findViewById(R.id.dialg_raid_time)).getText().toString());
		assertNotEquals(R.drawable.no_image, shadowOf(((ImageView) detail.findViewById(R.id.dialg_raid_image)).getDrawable()).getCreatedFromResId());
		// Delete toasts and removes the photo file at once; the list then reloads in the
		// background to one row, matching the one record left in the database.
		detail.findViewById(R.id.update_del).performClick();
		assertEquals(app.getString(R.string.security_raid_deete), ShadowToast.getTextOfLatestToast());
		assertFalse(photo.exists());
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, dao.getRaidRecords().size());
	}

	@Test
	public void newRecordsCountSinceLastLogin() {
		// Of the five record times, only those strictly later than "lastlogin" are new; the one
		// equal to it and the two earlier ones are not.
		prefs.edit().putString("lastlogin", "2024/01/01 10:00").commit();
		for (String time : new String[] {"2023/12/31 23:59", "2024/01/01 09:59", "2024/01/01 10:00", "2024/01/01 10:01", "2024/02/01 00:00"}) {
			dao.saveRaidRecord(time, "com.example.mail", "", "", "0000");
		}
		assertEquals(2, AppLockApplication.recordLoginAndCount(app));
		// the visit is now the last login, so nothing is new any more
		assertEquals(0, AppLockApplication.recordLoginAndCount(app));
	}
}
