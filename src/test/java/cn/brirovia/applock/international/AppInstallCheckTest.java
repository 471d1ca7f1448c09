/*
 * Checks, under Robolectric, the offer to lock a newly installed package. A package-added
 * broadcast goes to AppInstalledObserveReceiver, which does its work on a PackageAddedThread; the
 * added helper joins that thread before it reads the next started activity. When an offer appears,
 * it is built into AppInstallCheckActivity and its dialog buttons are pressed. Results are read
 * from LockDao and from the "appinstallcheck" flag in the "applock" preferences. setUp turns that
 * flag on and installs the three test packages, so every test starts with the check enabled.
 */
package cn.brirovia.applock.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.brirovia.applock.database.LockDao;

@RunWith(RobolectricTestRunner.class)
public class AppInstallCheckTest {
	// LockDao keeps one database for the whole run, so each test uses a package of its own.
	static final String GAME = "com.example.game", CHAT = "com.example.chat", MAPS = "com.example.maps";
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("applock", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is already stored before any broadcast in the
		// test is sent.
		prefs.edit().putBoolean("appinstallcheck", true).commit();
		for (String pkg : new String[] { GAME, CHAT, MAPS }) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = pkg;
			pi.applicationInfo = new ApplicationInfo();
			pi.applicationInfo.packageName = pkg;
			// All three packages carry the label "Game"; only the first test reads it back, from
			// the dialog shown for GAME.
			pi.applicationInfo.nonLocalizedLabel = "Game";
			// Registers each package with the shadow package manager, so the package manager can
			// report its info during the test.
			shadowOf(app.getPackageManager()).installPackage(pi);
		}
	}

	/** Sends the package-added broadcast and waits for the receiver's thread; returns what it opened. */
	Intent added(String pkg, boolean replacing) throws InterruptedException {
		// The replacing extra marks an update. With replacing set to true,
		// notOfferedWhereItShouldNotBe expects no offer.
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg))
				.putExtra(Intent.EXTRA_UID, 10100).putExtra(Intent.EXTRA_REPLACING, replacing);
		// Robolectric keeps only the actions of a manifest receiver's filter, so the receiver the
		// manifest names for this broadcast is fired directly.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Only the first resolved receiver is checked, so the test fails early if the manifest
		// routes this action to a different class first.
		assertEquals(AppInstalledObserveReceiver.class.getName(), receivers.get(0).activityInfo.name);
		new AppInstalledObserveReceiver().onReceive(app, intent);
		// getAllStackTraces gives a snapshot of live threads. A PackageAddedThread that has
		// already ended is absent and needs no join, and join without a timeout blocks until a
		// running one ends.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof PackageAddedThread) {
				t.join();
			}
		}
		// Returns null when nothing was started. Each call removes one intent from the shadow's
		// queue, so a second call will not see the same offer.
		return shadowOf(app).getNextStartedActivity();
	}

	AppInstallCheckActivity open(Intent offer) {
		// setup runs create, start and resume, so the activity's dialog field is already filled
		// when the test reads it.
		return Robolectric.buildActivity(AppInstallCheckActivity.class, offer).setup().get();
	}

	/** A new package is offered by name, and "lock" locks it through LockDao. */
	@Test
	public void newPackageIsOfferedAndLocked() throws InterruptedException {
		Intent offer = added(GAME, false);
		assertEquals(AppInstallCheckActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals(GAME, offer.getStringExtra("package"));
		AppInstallCheckActivity a = open(offer);
		assertTrue(((TextView) a.dialog.findViewById(R.id.message)).getText().toString().contains("Game"));
		// update_ok is the button that locks the offered package.
		a.dialog.findViewById(R.id.update_ok).performClick();
		assertTrue(LockDao.getInstance(app).isLocked(GAME));
		assertTrue(a.isFinishing());
	}

	/** Never offered with the check off, on an update, for this app, or for a locked app. */
	@Test
	public void notOfferedWhereItShouldNotBe() throws InterruptedException {
		prefs.edit().putBoolean("appinstallcheck", false).commit();
		assertNull(added(CHAT, false));
		prefs.edit().putBoolean("appinstallcheck", true).commit();
		// The check is on again, but the broadcast is marked as replacing, so it counts as an
		// update.
		assertNull(added(CHAT, true));
		assertNull(added(app.getPackageName(), false));
		// toggleLock flips CHAT from unlocked to locked, so the next broadcast is for an already
		// locked app.
		LockDao.getInstance(app).toggleLock(CHAT);
		assertNull(added(CHAT, false));
	}

	/** "Skip" turns the check off; "close" and Back only close. */
	@Test
	public void skipCloseAndBack() throws InterruptedException {
		Intent offer = added(MAPS, false);
		AppInstallCheckActivity a = open(offer);
		a.dialog.findViewById(R.id.close).performClick();
		assertTrue(a.isFinishing());
		// The same offer intent is reopened for each way out, giving a fresh activity every time.
		a = open(offer);
		a.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// After close and Back the flag is still true, because only Skip changes it.
		assertTrue(prefs.getBoolean("appinstallcheck", false));
		a = open(offer);
		a.dialog.findViewById(R.id.update_cancel).performClick();
		assertTrue(a.isFinishing());
		// update_cancel is Skip. It writes the flag false and leaves MAPS unlocked.
		assertFalse(prefs.getBoolean("appinstallcheck", true));
		assertFalse(LockDao.getInstance(app).isLocked(MAPS));
	}
}
