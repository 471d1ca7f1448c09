/*
 * Exercises the password, widget, settings, list and pager screens by building each activity under
 * Robolectric and clicking its views or calling its handlers. Results are checked in the "applock"
 * preferences, in started and stopped services, and in toasts and dialogs. The helpers read shared
 * queues: next and nextName take the next started activity, toast reads the latest toast, and
 * fillDialog writes into the latest dialog, so each check sees the effect of the step just before
 * it. Password screens share "pwd", "failure_count" and "lft" with LockScreenTest, whose draw
 * helper drives the pattern grid here too.
 */
package cn.brirovia.applock.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldelin.puzzle.cross.CrossPromoteActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.fragment.AppMainFragment;
import cn.brirovia.applock.fragment.FragmentMainActivity;
import cn.brirovia.applock.model.AppInfo;
import cn.brirovia.applock.view.EmailDialog;
import cn.brirovia.applock.view.KeyListener;
import cn.brirovia.applock.view.KeyboardView;

/** The other version's screens, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("applock", 0);
	}

	private Intent next() { return shadowOf(app).getNextStartedActivity(); }

	private String nextName() {
		Intent i = next();
		return i == null ? null : i.getComponent().getClassName();
	}

	private String toast() { return ShadowToast.getTextOfLatestToast(); }

	/** Fills the latest dialog's fields in order and taps the button after them. */
	private static void fillDialog(String... texts) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The first child of the dialog's content view is its form. The EditTexts are its first
		// children in order, and the child right after them is the button, so fillDialog("a", "b")
		// fills children 0 and 1 and clicks child 2.
		ViewGroup form = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < texts.length; i++) {
			((EditText) form.getChildAt(i)).setText(texts[i]);
		}
		form.getChildAt(texts.length).performClick();
	}

	private static void enter(EditText field, String text) {
		// append keeps any text already in the field, and btn_enter is found through the field's
		// parent.
		field.append(text);
		((View) field.getParent()).findViewById(R.id.btn_enter).performClick();
	}

	/**
	 * Returns the resource id the drawable was created from, so icons are compared by id.
	 */
	private static int image(View v) { return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId(); }

	/** Keys of KeyboardView fill the password; three wrong ones lock the field until the lockout ends; the right password or pattern opens the main screen. */
	@Test
	public void appLockActivityUnlocks() {
		prefs.edit().putString("pwd", "secret0").commit();
		ActivityController<AppLockActivity> c = Robolectric.buildActivity(AppLockActivity.class).setup();
		AppLockActivity a = c.get();
		shadowOf(Looper.getMainLooper()).idle();
		KeyboardView kv = a.findViewById(R.id.keyboardview);
		// Taps down the left edge at x = 2, every 4 px, until a key types something; the first key
		// reached types "0". The loop also stops at the keyboard's height.
		for (int y = 0; a.pwdInput.length() == 0 && y < kv.getHeight(); y += 4) {
			kv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, y, 0));
			kv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, y, 0));
		}
		assertEquals("0", a.pwdInput.getText().toString());
		// The first enter submits the field as keyed. Together with the next two wrong submissions
		// that makes three, and only after the third is the field disabled.
		enter(a.pwdInput, "");
		enter(a.pwdInput, "secret");
		assertTrue(a.pwdInput.isEnabled());
		enter(a.pwdInput, "secret00");
		assertFalse(a.pwdInput.isEnabled());
		a.pwdInput.append("secret0");
		// While the field is locked, appended text does not stay, and the toast reports the
		// lockout.
		assertEquals("", a.pwdInput.getText().toString());
		assertEquals(app.getString(R.string.more_failure), toast());
		assertNull(next());
		// The lockout-end handler is called directly instead of waiting three minutes.
		a.onUnlockAllowed();
		shadowOf(Looper.getMainLooper()).idle();
		enter(a.pwdInput, "secret0");
		assertEquals(FragmentMainActivity.class.getName(), nextName());

		c.pause();
		// Switches to the pattern lock with "lft" 181 s in the past, so the lockout has ended when
		// resume reloads it.
		prefs.edit().putBoolean("changelock", false).putString("picpwd", "0124")
				.putLong("lft", System.currentTimeMillis() - 181000).commit();
		c.resume();
		LockScreenTest.draw(a, "3678");
		assertNull(next());
		LockScreenTest.draw(a, "0124");
		assertEquals(FragmentMainActivity.class.getName(), nextName());
		c.pause();
	}

	/** The keyboard built in code, with one or three arguments, lays out its keys and types them. */
	@Test
	public void keyboardBuiltInCodeTypes() {
		StringBuilder typed = new StringBuilder();
		for (KeyboardView kv : new KeyboardView[] { new KeyboardView(app), new KeyboardView(app, null, 0) }) {
			kv.setKeyListener(new KeyListener() {
				public void appendDigit(String digit) { typed.append(digit); }
				public void deleteLast() { }
			});
			// Both keyboards are laid out at 480 × 240, and a touch at (60, 30) hits the key that
			// types "1", so the two keyboards give "11".
			kv.layout(0, 0, 480, 240);
			kv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 30, 0));
		}
		assertEquals("11", typed.toString());
	}

	/** A right text password clears earlier wrong ones, so a later single wrong one leaves the field open. */
	@Test
	public void rightTextPasswordClearsFailures() {
		prefs.edit().putString("pwd", "secret0").commit();
		// Both screens share one failure count in the preferences.
		for (Class<? extends Activity> screen : Arrays.asList(AppLockActivity.class, CheckPwdActivity.class)) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
			EditText field = c.get().findViewById(R.id.et_pwd);
			enter(field, "wrong1");
			enter(field, "wrong2");
			enter(field, "secret0");
			c.pause();
			// The right entry has reset the count to 0 by the time pause has run.
			assertEquals(0, prefs.getInt("failure_count", -1));
			// A new screen with one wrong entry stays enabled, because the count is only one.
			field = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.et_pwd);
			enter(field, "wrong3");
			assertTrue(screen.getSimpleName(), field.isEnabled());
		}
	}

	/** First use: SetPwdDialog refuses a short or mismatched password, saves a good one, then asks for the recovery e-mail. */
	@Test
	public void firstPasswordIsSetThroughTheDialog() {
		// With no "pwd" stored, setup shows the password dialog.
		Robolectric.buildActivity(AppLockActivity.class).setup();
		fillDialog("abc", "abc");
		assertEquals(app.getString(R.string.pwd_count_error), toast());
		fillDialog("secret1", "secret2");
		assertEquals(app.getString(R.string.pwdnotequal), toast());
		assertEquals("", prefs.getString("pwd", ""));
		fillDialog("secret1", "secret1");
		assertEquals("secret1", prefs.getString("pwd", ""));
		// After the save the latest dialog asks for the e-mail, and its single field is filled
		// next.
		assertTrue(ShadowDialog.getLatestDialog() instanceof EmailDialog);
		fillDialog("me@example.com");
		assertEquals("me@example.com", prefs.getString("email", ""));

		// Clearing "pwd" brings FirstSetPwdActivity back to asking, and its dialog stays showing
		// across a pause and resume.
		prefs.edit().putString("pwd", "").commit();
		Robolectric.buildActivity(FirstSetPwdActivity.class).setup().pause().resume();
		assertTrue("still asks after a pause", ShadowDialog.getLatestDialog().isShowing());
		fillDialog("secret3", "secret3");
		assertEquals("secret3", prefs.getString("pwd", ""));
		// Saving from FirstSetPwdActivity starts AppLockService.
		assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// With a password stored, a new FirstSetPwdActivity finishes at once.
		assertTrue(Robolectric.buildActivity(FirstSetPwdActivity.class).setup().get().isFinishing());
	}

	/** The old widget's button shows the lock on and asks the password through CheckPwdActivity, whose right entry turns the lock off; off, it opens FirstSetPwdActivity. */
	@Test
	public void oldWidgetTurnsTheLockOffAfterThePassword() {
		prefs.edit().putString("pwd", "secret0").commit();
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		// Creating the widget inflates R.layout.widget; with the lock on by default, its button
		// shows btn_widget_on.
		int id = shadowOf(awm).createWidget(AppLockWidget.class, R.layout.widget);
		View button = shadowOf(awm).getViewFor(id).findViewById(R.id.iv_widget);
		assertEquals(R.drawable.btn_widget_on, image(button));
		button.performClick();
		Intent check = next();
		assertEquals(CheckPwdActivity.class.getName(), check.getComponent().getClassName());
		ActivityController<CheckPwdActivity> c = Robolectric.buildActivity(CheckPwdActivity.class, check).setup();
		enter(c.get().pwdInput, "secret1");
		// A wrong password keeps the check open and the right one finishes it. Its writes are read
		// after pause: "closelock" false and AppLockService stopped.
		assertFalse(c.get().isFinishing());
		enter(c.get().pwdInput, "secret0");
		assertTrue(c.get().isFinishing());
		c.pause();
		assertFalse(prefs.getBoolean("closelock", true));
		assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// A redraw after the change shows btn_widget_off, and a tap now opens FirstSetPwdActivity
		// instead of the check.
		new AppLockWidget().onUpdate(app, awm, new int[] { id });
		button = shadowOf(awm).getViewFor(id).findViewById(R.id.iv_widget);
		assertEquals(R.drawable.btn_widget_off, image(button));
		button.performClick();
		assertEquals(FirstSetPwdActivity.class.getName(), nextName());
	}

	/** Setting writes its switches; turning the lock or self-protection off asks the password first. */
	@Test
	public void settingWritesItsSwitches() {
		prefs.edit().putString("pwd", "secret0").commit();
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		Preference lock = s.findPreference("closelock"), type = s.findPreference("changelock"),
				protect = s.findPreference("protectapp"), change = s.findPreference("changepwd");
		// While "isfirstpic" is unset, choosing the pattern opens PicPwdActivity to draw one. Once
		// it is false, a value of true writes "changelock" false, and false writes it true.
		s.onPreferenceChange(type, true);
		assertEquals(PicPwdActivity.class.getName(), nextName());
		prefs.edit().putBoolean("isfirstpic", false).commit();
		s.onPreferenceChange(type, true);
		assertFalse(prefs.getBoolean("changelock", true));
		// The password-change row opens the editor for the current mode: PicPwdActivity for the
		// pattern, DigitalPwdActivity for text.
		s.onPreferenceClick(change);
		assertEquals(PicPwdActivity.class.getName(), nextName());
		s.onPreferenceChange(type, false);
		assertTrue(prefs.getBoolean("changelock", false));
		s.onPreferenceClick(change);
		assertEquals(DigitalPwdActivity.class.getName(), nextName());
		// Turning the lock on needs no password and starts the service.
		s.onPreferenceChange(lock, true);
		assertTrue(prefs.getBoolean("closelock", false));
		assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Turning protection off opens CheckPwdActivity with key "protectapp". The right password
		// writes "protectself" false, read after pause, while turning protection on writes true
		// directly.
		s.onPreferenceChange(protect, false);
		Intent check = next();
		assertEquals("protectapp", check.getStringExtra("key"));
		ActivityController<CheckPwdActivity> c = Robolectric.buildActivity(CheckPwdActivity.class, check).setup();
		enter(c.get().pwdInput, "secret0");
		c.pause();
		assertFalse(prefs.getBoolean("protectself", true));
		s.onPreferenceChange(protect, true);
		assertTrue(prefs.getBoolean("protectself", false));
		s.onPreferenceChange(lock, false);
		c = Robolectric.buildActivity(CheckPwdActivity.class, next()).setup();
		// Turning the lock off with a wrong password finishes the check and leaves "closelock"
		// true.
		enter(c.get().pwdInput, "wrong00");
		c.pause();
		assertTrue(c.get().isFinishing());
		assertTrue(prefs.getBoolean("closelock", false));

		// the restore e-mail's pattern image stays in the app's own files, handed over with a read grant
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		s.onPreferenceClick(s.findPreference("restoreemail"));
		// The started intent wraps the mail intent under EXTRA_INTENT, and that mail intent
		// carries the attachment and the grant.
		Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("content", mail.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
		assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "AppLock/Temp.png").exists());
	}

	/** The older settings list toggles the switches, sets the delay and opens the password change. */
	@Test
	public void settingsRowsWriteTheSwitches() {
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		// Rows are addressed by index: 0 is the lock, 1 delay lock, 2 the delay, 7 the password
		// change and 9 vibration.
		s.itemLayouts[0].performClick();
		assertFalse(prefs.getBoolean("closelock", true));
		assertEquals(app.getString(R.string.off), ((TextView) s.findViewById(R.id.textOnOff)).getText().toString());
		assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		s.itemLayouts[1].performClick();
		assertFalse(prefs.getBoolean("delaylock", true));
		// Turning delay lock off disables the delay row.
		assertFalse(s.itemLayouts[2].isEnabled());
		s.itemLayouts[9].performClick();
		assertFalse(prefs.getBoolean("vibrate", true));
		assertEquals(R.drawable.btn_off, image(s.itemLayouts[9].getChildAt(0)));
		s.itemLayouts[2].performClick();
		ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Choosing the item at position 2 stores "delaytime" 2 and shows the minute1 label.
		options.performItemClick(null, 2, 2);
		assertEquals(2, prefs.getInt("delaytime", 0));
		assertEquals(app.getString(R.string.minute1), ((TextView) s.itemLayouts[2].getChildAt(1)).getText().toString());
		s.itemLayouts[7].performClick();
		Intent change = next();
		assertEquals(ChangePwd.class.getName(), change.getComponent().getClassName());
		assertTrue(change.getExtras() != null);
	}

	/** The older protected-apps list shows the locked apps; a tap unlocks one. */
	@Test
	public void allAppsTapUnlocks() {
		// The AppInfo carries only a package name and an empty ApplicationInfo, enough for a row.
		AppInfo info = new AppInfo();
		info.setResolveInfo(new ResolveInfo());
		info.getResolveInfo().activityInfo = new ActivityInfo();
		info.getResolveInfo().activityInfo.packageName = "com.example.notes";
		info.getResolveInfo().activityInfo.applicationInfo = new ApplicationInfo();
		LockDao.getInstance(app).toggleLock("com.example.notes");
		AppMainFragment.lockedAppList = new ArrayList<AppInfo>(Arrays.asList(info));
		AppMainFragment.allAppList = new ArrayList<AppInfo>();
		AllApps a = Robolectric.buildActivity(AllApps.class).setup().get();
		ListView list = a.findViewById(R.id.protected_apps);
		assertEquals(1, list.getAdapter().getCount());
		// A tap unlocks the package, removes it from the list, and adds it to allAppList with lock
		// state 1.
		list.performItemClick(null, 0, 0);
		assertFalse(LockDao.getInstance(app).isLocked("com.example.notes"));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(1, AppMainFragment.allAppList.get(0).getLockState());
	}

	/** Both sister-app lists; a tap opens an installed app, else its store page. */
	@Test
	public void sisterAppsAreListed() {
		ComponentName cacheClear = new ComponentName("cn.brirovia.cacheclear", "cn.brirovia.cacheclear.Main");
		// Registers cacheclear as an installed launcher activity, so its row opens the app, while
		// row 0, not installed, opens its store page.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(cacheClear);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(cacheClear, filter);

		ToolActivity t = Robolectric.buildActivity(ToolActivity.class).setup().get();
		ListView list = t.findViewById(R.id.list);
		assertEquals(4, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("market://details?id=cn.brirovia.nj.amazingsudoku", next().getDataString());
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(cacheClear.getClassName(), nextName());

		CrossPromoteActivity p = Robolectric.buildActivity(CrossPromoteActivity.class).setup().get();
		list = p.findViewById(R.id.list);
		// The promotion list has five rows, and row 1 is labelled "AppLock".
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("AppLock", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		p.findViewById(R.id.cross_title_back).performClick();
		assertTrue(p.isFinishing());
	}

	/** The first-use pager turns its two pages and moves the dot; the button closes it on the last. */
	@Test
	public void firstUsePagerTurns() {
		Activity_FirstUse f = Robolectric.buildActivity(Activity_FirstUse.class).setup().get();
		// The button turns to page 1 and moves the dot to indicator02; on the last page it
		// finishes instead.
		f.firstButton.performClick();
		assertEquals(1, f.picViewPager.getCurrentItem());
		assertEquals(R.drawable.indicator02, image(f.dotView));
		assertFalse(f.isFinishing());
		f.firstButton.performClick();
		assertTrue(f.isFinishing());
	}

	/** The old password first; a new one under six characters or unlike its repeat is refused, a good one saved; three wrong old ones close it. */
	@Test
	public void digitalPwdChangesThePassword() {
		prefs.edit().putString("pwd", "secret0").commit();
		DigitalPwdActivity d = Robolectric.buildActivity(DigitalPwdActivity.class).setup().get();
		View nextButton = d.findViewById(R.id.btn_next);
		// The next button is disabled while the old-password field is empty.
		assertFalse(nextButton.isEnabled());
		d.oldPwdInput.setText("wrong00");
		d.findViewById(R.id.cb_show_pwd).performClick();
		// The show-password box switches the field to HideReturnsTransformationMethod, which shows
		// the text as typed.
		assertTrue(d.oldPwdInput.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		nextButton.performClick();
		assertEquals(app.getString(R.string.failure), toast());
		d.oldPwdInput.setText("secret0");
		nextButton.performClick();
		// The three tries are a too-short password, a mismatch and a good pair, and each gets its
		// own toast.
		String[][] tries = { { "abc", "abc" }, { "secret22", "secret23" }, { "secret22", "secret22" } };
		int[] toasts = { R.string.pwd_count_error, R.string.pwdnotequal, R.string.successfully_modified };
		for (int i = 0; i < 3; i++) {
			d.newPwdInput.setText(tries[i][0]);
			d.confirmPwdInput.setText(tries[i][1]);
			d.findViewById(R.id.btn_finish).performClick();
			assertEquals(app.getString(toasts[i]), toast());
		}
		assertEquals("secret22", prefs.getString("pwd", ""));
		assertTrue(d.isFinishing());

		d = Robolectric.buildActivity(DigitalPwdActivity.class).setup().get();
		// "pwd" is now "secret22", so "secret0" is wrong; three presses toast more_failure and
		// close the screen.
		d.oldPwdInput.setText("secret0");
		for (int i = 0; i < 3; i++) {
			d.findViewById(R.id.btn_next).performClick();
		}
		assertEquals(app.getString(R.string.more_failure), toast());
		assertTrue(d.isFinishing());
	}
}
