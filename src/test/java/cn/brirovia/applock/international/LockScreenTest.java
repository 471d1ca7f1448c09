/*
 * Drives StartActivity and LockAppActivity through their keypad and pattern grid, and LockManager
 * directly. State lives in the "applock" preferences ("pwd", "picpwd", "changelock",
 * "failure_count", "lft"), and raid records live in LockDao. setUp resets the app's static
 * singletons through LockServiceTest.fresh before each test. The type and draw helpers are reused
 * by LockServiceTest and OldScreensTest, which rely on the button ids and cell geometry assumed
 * here.
 */
package cn.brirovia.applock.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.fragment.FragmentMainActivity;
import cn.brirovia.applock.model.LockManager;
import cn.brirovia.applock.model.LockRecord;
import cn.brirovia.applock.view.PicPwdView;

/** PIN setup, unlocking the app, and the lock screen of a locked app. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	AppLockApplication app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		LockServiceTest.fresh();
		app = (AppLockApplication) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("applock", Context.MODE_PRIVATE);
	}

	/**
	 * Each digit c clicks the view whose id name is "activity_start_btn0" + c; for example "5"
	 * presses activity_start_btn05. Ids are looked up by name at run time, so renaming a button
	 * makes the lookup fail.
	 */
	static void type(Activity a, String digits) {
		for (char c : digits.toCharArray()) {
			a.findViewById(a.getResources().getIdentifier("activity_start_btn0" + c, "id", a.getPackageName())).performClick();
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Draws through the cells (0-8, row by row) with a finger. */
	static void draw(Activity a, String cells) {
		// Runs pending main-thread work first, so the view has been laid out and its size is known
		// before the geometry is read.
		shadowOf(Looper.getMainLooper()).idle();
		PicPwdView v = a.findViewById(R.id.pic_view);
		Bitmap cell = BitmapFactory.decodeResource(a.getResources(), R.drawable.cnormal);
		// The grid is three columns of cell width w and four rows of height h. The leftover width
		// and height are each split into four gaps, since >> 2 divides by 4. For example, a
		// 480-wide view with 100-wide cells gives sx = (480 - 300) >> 2 = 45.
		int w = cell.getWidth(), h = cell.getHeight(), sx = (v.getWidth() - 3 * w) >> 2, sy = (v.getHeight() - 4 * h) >> 2;
		float x = 0, y = 0;
		for (int i = 0; i < cells.length(); i++) {
			int c = cells.charAt(i) - '0';
			// Cell c sits in column c % 3 and row c / 3. Cell 5 is column 2, row 1, so x = 2w +
			// 3sx + w/2 and y = h + 2sy + h/2, the centre of that cell.
			x = w * (c % 3) + (c % 3 + 1) * sx + w / 2f;
			y = h * (c / 3) + (c / 3 + 1) * sy + h / 2f;
			// The first cell gets ACTION_DOWN and every later one gets ACTION_MOVE; the ACTION_UP
			// after the loop, at the last cell's centre, ends the stroke.
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	String next() {
		Intent i = shadowOf(app).getNextStartedActivity();
		// Each call takes one intent off the started-activity queue, and returns null when the
		// queue is empty.
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * With no PIN stored, two different PINs toast and start the entry again; 1234 twice and
	 * OK save it, lock the default apps and open the main screen once.
	 */
	@Test
	public void firstUseSetsThePin() {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Eight digits make two different four-digit entries, 1234 and then 5678, so OK has an
		// entry and a repeat that disagree.
		type(a, "12345678");
		a.findViewById(R.id.activity_start_btnok).performClick();
		assertEquals(app.getString(R.string.pwdnotequal), ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs.getString("pwd", ""));
		assertEquals(app.getString(R.string.activity_start_titleText), text(a, R.id.activity_start_titleText));
		assertEquals("", text(a, R.id.activity_start_edit01));
		// After the refusal the field is empty and OK stays disabled until new digits arrive.
		assertFalse(a.findViewById(R.id.activity_start_btnok).isEnabled());
		assertNull(next());
		type(a, "1234");
		assertEquals(app.getString(R.string.activity_start_second), text(a, R.id.activity_start_titleText));
		type(a, "1234");
		a.findViewById(R.id.activity_start_btnok).performClick();
		assertEquals("1234", prefs.getString("pwd", ""));
		// com.android.email being locked shows that saving the PIN also locked the default apps.
		assertTrue(LockDao.getInstance(app).isLocked("com.android.email"));
		assertEquals(FragmentMainActivity.class.getName(), next());
		// A second next() returning null proves the main screen was started only once.
		assertNull(next());
		assertTrue(a.isFinishing());
	}

	/** A wrong PIN toasts, three lock the keypad; once three minutes have passed the right PIN opens the main screen. */
	@Test
	public void pinUnlocksAndThreeWrongLockTheKeypad() {
		prefs.edit().putString("pwd", "1234").commit();
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
		type(c.get(), "5678");
		assertEquals(app.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
		// One wrong entry toasts but leaves the keypad enabled.
		assertTrue(c.get().findViewById(R.id.activity_start_btn05).isEnabled());
		// Eight more digits are two more wrong entries, three in all, and only now is the keypad
		// disabled.
		type(c.get(), "56785678");
		assertFalse(c.get().findViewById(R.id.activity_start_btn05).isEnabled());
		assertEquals(app.getString(R.string.more_failure), text(c.get(), R.id.activity_start_titleText));
		c.pause();
		// Moving "lft" 181 000 ms into the past puts it one second beyond the 180 000 ms lockout.
		// It is written while paused, so resume reads the expired time.
		prefs.edit().putLong("lft", System.currentTimeMillis() - 181000).commit();
		c.resume();
		type(c.get(), "1234");
		assertEquals(FragmentMainActivity.class.getName(), next());
		assertTrue(c.get().isFinishing());
	}

	/** With the pattern lock on, a wrong pattern opens nothing and the saved one opens the main screen. */
	@Test
	public void patternUnlocks() {
		// "changelock" false selects the pattern lock. The saved path 0125 crosses the top row and
		// then moves down to the middle-right cell.
		prefs.edit().putBoolean("changelock", false).putString("picpwd", "0125").commit();
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		draw(a, "3678");
		assertNull(next());
		assertFalse(a.isFinishing());
		draw(a, "0125");
		assertEquals(FragmentMainActivity.class.getName(), next());
		assertTrue(a.isFinishing());
	}

	/** LockManager: three failures refuse attempts for three minutes from the last one, however often refused, then allow them once; a right entry clears the count. */
	@Test
	public void lockoutAfterThreeFailuresEndsAfterThreeMinutes() throws InterruptedException {
		LockManager m = new LockManager(app);
		// recordFailure returns true only on the failure that starts a lockout, so the first two
		// return false.
		assertFalse(m.recordFailure());
		assertFalse(m.recordFailure());
		// resetFailures zeroes the count, so the next two failures again return false.
		m.resetFailures();
		assertFalse(m.recordFailure());
		assertFalse(m.recordFailure());
		assertTrue(m.canAttempt());
		assertTrue(m.recordFailure());
		assertFalse(m.canAttempt());
		// A new LockManager that loads the saved state still refuses attempts, which shows the
		// lockout is persisted, not only held in memory.
		m.saveState();
		LockManager reloaded = new LockManager(app);
		reloaded.loadState();
		assertFalse(reloaded.canAttempt());
		reloaded.saveState();

		// With "lft" 181 s in the past, the stored lockout has run out.
		prefs.edit().putLong("lft", System.currentTimeMillis() - 181000).commit();
		CountDownLatch allowed = new CountDownLatch(1);
		m.setCallback(allowed::countDown);
		// The first call after expiry still returns false. The callback then fires asynchronously,
		// within the five-second wait, and from then on canAttempt is true.
		assertFalse(m.canAttempt());
		assertTrue(allowed.await(5, TimeUnit.SECONDS));
		assertTrue(m.canAttempt());
		// Another instance loading the state also allows attempts, so the ending of the lockout
		// was written back.
		LockManager later = new LockManager(app);
		later.loadState();
		assertTrue(later.canAttempt());

		// Three failures with "lft" 179.5 s ago leave half a second of lockout.
		prefs.edit().putInt("failure_count", 3).putLong("lft", System.currentTimeMillis() - 179500).commit();
		AtomicInteger allowedOnce = new AtomicInteger();
		later.loadState();
		later.setCallback(allowedOnce::incrementAndGet);
		// Three refusals inside that last half second; after the two-second sleep the counter
		// shows the callback ran once, not once per refusal.
		for (int i = 0; i < 3; i++) {
			assertFalse(later.canAttempt());
		}
		Thread.sleep(2000);
		assertEquals(1, allowedOnce.get());
	}

	Intent lockScreenFor(String pkg) {
		// "nowPackage" names the app the lock screen guards, and raid records store it as
		// packageName.
		return new Intent(app, LockAppActivity.class).putExtra("nowPackage", pkg);
	}

	/** With a front camera: three wrong PINs lock the keypad, and each is recorded with the intruder's photo. */
	@Test
	public void wrongPinsPhotographTheIntruder() {
		// The back camera is given id 0 and the front camera id 1, so finding the front camera
		// means looking past the first id.
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		prefs.edit().putString("pwd", "1234").commit();
		ActivityController<LockAppActivity> c = Robolectric.buildActivity(LockAppActivity.class, lockScreenFor("com.example.app")).setup();
		// Twelve digits are three wrong four-digit PINs.
		type(c.get(), "567856785678");
		assertFalse(c.get().findViewById(R.id.activity_start_btn05).isEnabled());
		List<LockRecord> records = LockDao.getInstance(app).getRaidRecords();
		// Three records, one per wrong PIN.
		assertEquals(3, records.size());
		assertEquals("com.example.app", records.get(0).packageName);
		// The path is used as the assertion message, so a failure shows which file was missing.
		assertTrue(records.get(0).photoPath, new File(records.get(0).photoPath).isFile());
		c.pause().stop().destroy();
	}

	/** Without a camera: wrong patterns are recorded without a photo ("0000"), the third locks the grid; the right one lets the app through. */
	@Test
	public void patternLockScreenWithoutCamera() {
		prefs.edit().putBoolean("changelock", false).putString("picpwd", "0125").commit();
		LockAppActivity a = Robolectric.buildActivity(LockAppActivity.class, lockScreenFor("com.example.app")).setup().get();
		draw(a, "3678");
		draw(a, "3678");
		draw(a, "3678");
		assertEquals(app.getString(R.string.more_failure), text(a, R.id.tv_old_pwd));
		List<LockRecord> records = LockDao.getInstance(app).getRaidRecords();
		// Three wrong patterns leave two raid records, and each record carries "0000" in place of
		// a file path.
		assertEquals(2, records.size());
		assertEquals("0000", records.get(0).photoPath);
		assertEquals("com.example.app", records.get(0).packageName);
		draw(a, "0125");
		// The right pattern drawn while the grid is locked does not verify the app.
		assertFalse(app.isVerified());

		// Zeroing "failure_count" lets the next lock screen accept a pattern without changing
		// "lft".
		prefs.edit().putInt("failure_count", 0).commit();
		a = Robolectric.buildActivity(LockAppActivity.class, lockScreenFor("com.example.app")).setup().get();
		draw(a, "0125");
		assertTrue(app.isVerified());
		// The session tag is the package that was let through.
		assertEquals("com.example.app", app.getSessionTag());
		assertTrue(a.isFinishing());
	}
}
