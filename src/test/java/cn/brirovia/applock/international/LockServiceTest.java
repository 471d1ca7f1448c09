/*
 * Runs AppLockService against three ways of finding the front app: lines appended to the file
 * named by APPLOCK_EVENT_LOG, the shadow activity manager's running processes, and usage events.
 * Each test locks APP, MAIL and GALLERY, stores PIN 1234, and seeds the log with a line the
 * service must clear before start returns. tearDown destroys the service and joins its monitor
 * thread, so no thread outlives a test. Lock screens are seen as started LockAppActivity intents
 * carrying "nowPackage"; the broadcast tests read started services, stopped services and
 * notifications instead.
 */
package cn.brirovia.applock.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import cn.brirovia.applock.camera.CameraManager;
import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.settings.AppSettings;

/** The lock service finds the app in front and shows its lock screen; boot and update. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
	static final String APP = "com.example.app", MAIL = "com.android.email", GALLERY = "com.android.gallery";
	AppLockApplication app;
	ServiceController<AppLockService> service;
	/**
	 * The log path comes from the environment. If APPLOCK_EVENT_LOG is unset, new File(null)
	 * throws a NullPointerException when the test class is instantiated.
	 */
	final File log = new File(System.getenv("APPLOCK_EVENT_LOG"));

	/** The app's per-process singletons start afresh, as in a new process. */
	static void fresh() {
		ReflectionHelpers.setStaticField(LockDao.class, "helper", null);
		ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(CameraManager.class, "instance", null);
		// lastActiveTimes is cleared in place, because only its contents are reached through the
		// field; lockedApps is replaced with a new empty list.
		ReflectionHelpers.<Map<?, ?>>getStaticField(AppLockService.class, "lastActiveTimes").clear();
		AppLockService.lockedApps = new ArrayList<>();
	}

	@Before
	public void setUp() throws IOException {
		// fresh runs before LockDao is first used in the test, so the getInstance calls below
		// build from the reset fields.
		fresh();
		app = (AppLockApplication) RuntimeEnvironment.getApplication();
		for (String pkg : new String[] {APP, MAIL, GALLERY}) {
			// toggleLock flips state, so this relies on the three packages being unlocked when
			// setUp begins.
			LockDao.getInstance(app).toggleLock(pkg);
		}
		app.getSharedPreferences("applock", Context.MODE_PRIVATE).edit().putString("pwd", "1234").commit();
		// Opening without append truncates the log and leaves one line, and start waits for the
		// service to remove it.
		try (FileWriter w = new FileWriter(log)) {
			w.write("before the service\n");
		}
	}

	@After
	public void tearDown() throws Exception {
		// stop does nothing when no service was started, so tests that never start one pass
		// through tearDown unchanged.
		stop();
	}

	/** Feeds the activity manager with one running process, in front or not. */
	static void running(String pkg, boolean front) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, 2000, new String[] {pkg});
		p.importance = front ? IMPORTANCE_FOREGROUND : IMPORTANCE_CACHED;
		// setProcesses replaces the whole list, so after each call the activity manager reports
		// exactly one process.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Arrays.asList(p));
	}

	void start() throws InterruptedException {
		// Only create is run; no start command is sent.
		service = Robolectric.buildService(AppLockService.class).create();
		// the service empties the event log before it follows it
		for (int i = 0; i < 500 && log.length() > 0; i++) {
			Thread.sleep(10);
		}
	}

	void stop() throws InterruptedException {
		if (service != null) {
			service.destroy();
			service = null;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Threads are matched by class-name suffix and each is joined for up to five
				// seconds, so one test's monitor cannot start activities in the next test.
				if (t.getClass().getName().endsWith("ProcessMonitorThread")) {
					t.join(5000);
				}
			}
		}
	}

	void line(String text) throws IOException {
		// Append mode keeps the lines the service may not have read yet.
		try (FileWriter w = new FileWriter(log, true)) {
			w.write(text + "\n");
		}
	}

	/** Waits for the lock screen of pkg. */
	Intent awaitLock(String pkg) throws InterruptedException {
		// Polls up to 1000 times, sleeping 10 ms only when the queue is empty. Other started
		// activities are taken and dropped without waiting, so with nothing started the wait lasts
		// about ten seconds.
		for (int i = 0; i < 1000; i++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(LockAppActivity.class.getName())
					&& pkg.equals(next.getStringExtra("nowPackage"))) {
				return next;
			}
			if (next == null) {
				Thread.sleep(10);
			}
		}
		throw new AssertionError("no lock screen for " + pkg);
	}

	/** A locked app in front, through each of the event log, running processes and usage events. */
	@Test
	public void lockedAppInFrontShowsLockScreen() throws Exception {
		// A cached process that is not in front, so the process list alone reports no locked app.
		running("com.example.other", false);
		start();
		line("am_resume_activity: [0,42,com.example.app/.MainActivity]");
		awaitLock(APP);
		// a logcat that ends is followed by a new one
		Process logcat = ReflectionHelpers.getField(ReflectionHelpers.getField(service.get(), "logcatThread"), "logcatProcess");
		new ProcessBuilder("kill", String.valueOf(logcat.pid())).start().waitFor();
		// The new reader empties the log again before following it, as start relies on.
		for (int i = 0; i < 500 && log.length() > 0; i++) {
			Thread.sleep(10);
		}
		line("am_resume_activity: [0,44,com.android.email/.Inbox]");
		awaitLock(MAIL);
		stop();

		// MAIL as the foreground process, with no log line, covers the process path on its own.
		running(MAIL, true);
		start();
		awaitLock(MAIL);
		stop();

		running("com.example.other", false);
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
				.addEvent(GALLERY, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
		start();
		awaitLock(GALLERY);
	}

	/**
	 * The right PIN on the lock screen lets the app through; back from home within
	 * the relock delay ("delaytime" 1: 30 s) it stays open, after the delay (100 ms as the settings
	 * hand it) it is locked again; a line without a package is skipped; protect self locks the app
	 * details screen.
	 */
	@Test
	public void verifiedAppIsLetThroughUntilTheRelockDelay() throws Exception {
		app.getSharedPreferences("applock", Context.MODE_PRIVATE).edit().putInt("delaytime", 1).commit();
		running("com.example.other", false);
		start();
		line("am_resume_activity: [0,42,com.example.app/.MainActivity]");
		// The lock screen is built from the intent the service started, so it carries the
		// service's "nowPackage".
		LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, awaitLock(APP)).setup().get();
		LockScreenTest.type(lock, "1234");
		assertTrue(lock.isFinishing());
		assertTrue(app.isVerified());
		assertEquals(APP, app.getPendingPackage());

		// Resume, pause, a home launcher being created, and APP's return all fall within the
		// relock delay; MAIL's resume then shows the service has read past them.
		line("am_resume_activity: [0,42,com.example.app/.MainActivity]");
		line("am_pause_activity: [0,42,com.example.app/.MainActivity]");
		line("am_create_activity: [0,43,com.android.launcher/.Launcher,android.intent.action.MAIN,android.intent.category.HOME]");
		line("am_resume_activity: [0,42,com.example.app/.MainActivity]");
		line("am_resume_activity: [0,44,com.android.email/.Inbox]");
		awaitLock(MAIL);
		assertNull("let through", shadowOf(app).getNextStartedActivity());
		// The launcher created by the home intent becomes the pending package.
		assertEquals("com.android.launcher", app.getPendingPackage());

		// The timeout becomes 100 ms, and sleeping 200 ms passes it, so APP's next resume is
		// locked again.
		AppSettings.getInstance(app).setTimeout(100);
		Thread.sleep(200);
		line("am_resume_activity: [0,42,com.example.app/.MainActivity]");
		awaitLock(APP);

		// A line with no component is skipped, and the next line still locks the app-details
		// screen of settings.
		line("am_resume_activity: [0,46]");
		line("am_resume_activity: [0,45,com.android.settings/.applications.InstalledAppDetails]");
		awaitLock("com.android.settings");
	}

	/** Screen on checks the top app while "screenlock" is on (closing each query), and not while it is off; "more" and "rate" let the store through and open it. */
	@Test
	public void screenOnAndStoreBroadcasts() throws Exception {
		List<Cursor> cursors = new ArrayList<>();
		// Every cursor the LockDao helper opens is collected through a factory set on its open
		// params before the service starts.
		ReflectionHelpers.<SQLiteOpenHelper>getStaticField(LockDao.class, "helper").setOpenParams(new SQLiteDatabase.OpenParams.Builder()
				.setCursorFactory((db, driver, table, query) -> { Cursor c = new SQLiteCursor(driver, table, query); cursors.add(c); return c; }).build());
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(APP, APP + ".MainActivity");
		// The top task is APP, which the screen-on check reads.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		running("com.example.other", false);
		start();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Broadcast receivers run on the main looper, so idling delivers them.
		shadowOf(Looper.getMainLooper()).idle();
		Intent check = shadowOf(app).getNextStartedActivity();
		// Screen on starts StartActivity with "nowPackage" APP, not LockAppActivity.
		assertEquals(StartActivity.class.getName(), check.getComponent().getClassName());
		assertEquals(APP, check.getStringExtra("nowPackage"));
		// Exactly two queries ran during the check, and every one was closed.
		assertEquals(2, cursors.size());
		for (Cursor c : cursors) {
			assertTrue(c.isClosed());
		}
		app.getSharedPreferences("applock", Context.MODE_PRIVATE).edit().putBoolean("screenlock", false).commit();
		// Screen off comes before the next screen on, with "screenlock" turned off.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("screen lock off", shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(new Intent("cn.brirovia.applock.international.more"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().startsWith("market://search"));
		// The "more" broadcast opens a store search, makes the store app the pending package, and
		// marks it verified, so its own lock is passed.
		assertEquals("com.android.vending", app.getPendingPackage());
		assertTrue(app.isVerified());
		// Verified is reset so the "rate" broadcast has to set it again.
		app.setVerified(false);
		app.sendBroadcast(new Intent("cn.brirovia.applock.international.rate"));
		shadowOf(Looper.getMainLooper()).idle();
		// The rate page is the store details page for this app's own package.
		assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(app).getNextStartedActivity().getData());
		assertTrue(app.isVerified());
	}

	/** Boot and update restart the service and the notification while the lock is on, and not while it is off. */
	@Test
	public void bootAndUpdateRestartTheLock() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With "closelock" unset, boot starts AppLockService and posts one notification.
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, shadowOf(nm).size());
		// Notifications are cancelled so the next count starts from zero.
		nm.cancelAll();

		Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
		// Replacing this app's own package stops the service, then starts it again with its
		// notification.
		new PackagereplaceReciver().onReceive(app, replaced);
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, shadowOf(nm).size());
		nm.cancelAll();

		// With "closelock" false, neither boot nor either replacement starts a service or posts a
		// notification.
		app.getSharedPreferences("applock", Context.MODE_PRIVATE).edit().putBoolean("closelock", false).commit();
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		new PackagereplaceReciver().onReceive(app, replaced);
		new PackagereplaceReciver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.app")));
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(0, shadowOf(nm).size());
	}
}
