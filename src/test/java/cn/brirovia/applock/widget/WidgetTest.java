/*
 * Drives the lock widget, its settings dialog, the password checker and the notifier through
 * Robolectric, asserting on the shared prefs file applock, on drawable resource ids and on started
 * activities and services. setUp stores the PIN 1234 and places one widget before each test. Where
 * the dialog needs a password it starts CheckPasswordActivity for a result. The tests take that
 * intent, run the checker themselves and hand its answer back with receiveResult, since
 * Robolectric does not carry results between activities.
 */
package cn.brirovia.applock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.brirovia.applock.international.AppLockService;
import cn.brirovia.applock.international.R;
import cn.brirovia.applock.international.StartActivity;
import cn.brirovia.applock.settings.AppSettings;
import cn.brirovia.applock.system.LockNotifier;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	Application app;
	SharedPreferences prefs;
	AppWidgetManager awm;
	int widgetId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("applock", Context.MODE_PRIVATE);
		// This is the PIN the tests type as the right answer; commit writes it before any activity
		// reads the prefs.
		prefs.edit().putString("pwd", "1234").commit();
		awm = AppWidgetManager.getInstance(app);
		// createWidget also runs the provider's update with this layout, so the widget has views
		// before any broadcast is sent.
		widgetId = shadowOf(awm).createWidget(AppLockWidget.class, R.layout.widget);
	}

	static int image(View root, int id) {
		// Gives the resource id the drawable was created from, so assertions compare R.drawable
		// ids rather than images.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	int widgetImage(int id) {
		return image(shadowOf(awm).getViewFor(widgetId), id);
	}

	ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	static void type(CheckPasswordActivity c, String pin) {
		int[] ids = { R.id.activity_start_btn00, R.id.activity_start_btn01, R.id.activity_start_btn02,
				R.id.activity_start_btn03, R.id.activity_start_btn04, R.id.activity_start_btn05,
				R.id.activity_start_btn06, R.id.activity_start_btn07, R.id.activity_start_btn08,
				R.id.activity_start_btn09 };
		for (char ch : pin.toCharArray()) {
			// Each digit picks its key: '3' gives index 3 and clicks btn03. Any character outside
			// 0 to 9 throws ArrayIndexOutOfBoundsException.
			c.findViewById(ids[ch - '0']).performClick();
		}
	}

	/** An update broadcast redraws the placed widget from the prefs; its tap opens the dialog. */
	@Test
	public void widgetUpdateFollowsPrefsAndTapOpensTheDialog() {
		// No closelock pref is stored yet, and the placed widget shows the lock as on.
		assertEquals(R.drawable.widget_main_applock_on, widgetImage(R.id.iv_widget_applock));
		prefs.edit().putBoolean("closelock", false).putBoolean("PREF_KEY_SECURITY", false).commit();
		// setPackage makes the broadcast explicit so the app's own provider receives it, and the
		// extra names which widget to redraw.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
		// The broadcast is delivered on the main looper; without idling it, the old drawable would
		// still be shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.widget_main_applock_off, widgetImage(R.id.iv_widget_applock));
		assertEquals(R.drawable.widget_main_notice_on, widgetImage(R.id.iv_widget_notice));
		assertEquals(R.drawable.widget_main_security_off, widgetImage(R.id.iv_widget_raid));

		// Clicking the root fires the widget's click intent, which Robolectric records as a
		// started activity.
		shadowOf(awm).getViewFor(widgetId).findViewById(R.id.widgetlayout).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetMainActivity.class.getName(), opened.getComponent().getClassName());
	}

	/** The dialog turns the lock off only after CheckPasswordActivity answers the right PIN. */
	@Test
	public void lockGoesOffOnlyAfterTheRightPin() {
		WidgetMainActivity a = Robolectric.setupActivity(WidgetMainActivity.class);
		a.dialogView.findViewById(R.id.list1).performClick();
		// The tap alone changes nothing: the lock stays on until the password is answered.
		assertTrue(prefs.getBoolean("closelock", true));
		IntentForResult check = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, check.requestCode);
		assertEquals(CheckPasswordActivity.class.getName(), check.intent.getComponent().getClassName());

		// The checker is built from the captured intent, so it sees the same extras the dialog
		// sent.
		CheckPasswordActivity c = Robolectric.buildActivity(CheckPasswordActivity.class, check.intent).setup().get();
		type(c, "1234");
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// Hands the checker's code and data to the dialog's onActivityResult, as the system would
		// when the checker finishes.
		shadowOf(a).receiveResult(check.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());

		assertFalse(prefs.getBoolean("closelock", true));
		assertFalse(AppSettings.getInstance(app).isLockOn());
		assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.btn_off, image(a.dialogView, R.id.settings_btn_applock));

		// Turning it back on asks nothing, starts the service and hands AppSettings the new value.
		a.dialogView.findViewById(R.id.list1).performClick();
		// Null means that no password check was started for switching the lock back on.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertTrue(prefs.getBoolean("closelock", false));
		assertTrue(AppSettings.getInstance(app).isLockOn());
		assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** Notification needs no password; the intruder log goes off only on RESULT_OK. */
	@Test
	public void notificationAndIntruderLogToggles() {
		// A notification is posted first so that switching the notice off has one to remove.
		new LockNotifier(app).showNotification();
		WidgetMainActivity a = Robolectric.setupActivity(WidgetMainActivity.class);
		a.dialogView.findViewById(R.id.list2).performClick();
		assertFalse(prefs.getBoolean("notification", true));
		assertEquals(0, notifications().size());
		assertEquals(R.drawable.btn_off, image(a.dialogView, R.id.settings_btn_notice));
		a.dialogView.findViewById(R.id.list2).performClick();
		assertTrue(prefs.getBoolean("notification", false));
		assertEquals(1, notifications().size());

		a.dialogView.findViewById(R.id.list3).performClick();
		IntentForResult check = shadowOf(a).getNextStartedActivityForResult();
		// The intruder log asks with request code 2 and the lock with 1, so onActivityResult can
		// tell the answers apart.
		assertEquals(2, check.requestCode);
		// RESULT_CANCELED with null data stands for backing out of the checker, and the setting
		// must not change.
		shadowOf(a).receiveResult(check.intent, Activity.RESULT_CANCELED, null);
		assertTrue(prefs.getBoolean("PREF_KEY_SECURITY", true));
		a.dialogView.findViewById(R.id.list3).performClick();
		check = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(check.intent, Activity.RESULT_OK, null);
		assertFalse(prefs.getBoolean("PREF_KEY_SECURITY", true));
		// Like the lock, switching the log back on starts no check.
		a.dialogView.findViewById(R.id.list3).performClick();
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertTrue(prefs.getBoolean("PREF_KEY_SECURITY", false));

		a.dialogView.findViewById(R.id.update_cancel).performClick();
		assertTrue(a.isFinishing());
	}

	/** Wrong PINs count: the third locks the keypad for the lockout and no result is given. */
	@Test
	public void wrongPinsCountTowardTheLockout() {
		ActivityController<CheckPasswordActivity> ctl = Robolectric.buildActivity(CheckPasswordActivity.class).setup();
		CheckPasswordActivity c = ctl.get();
		type(c, "1111");
		assertEquals(app.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
		type(c, "2222");
		// After two wrong PINs the keypad still works; the third one disables it.
		assertTrue(c.findViewById(R.id.activity_start_btn01).isEnabled());
		type(c, "3333");
		assertFalse(c.findViewById(R.id.activity_start_btn01).isEnabled());
		assertFalse(c.isFinishing());
		// The checker never set a result, so it keeps RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
		// failure_count is read after pause, so by then the three failures must be stored in
		// prefs.
		ctl.pause();
		assertEquals(3, prefs.getInt("failure_count", 0));

		// Still locked out when opened again: the keypad starts disabled.
		ActivityController<CheckPasswordActivity> again = Robolectric.buildActivity(CheckPasswordActivity.class).setup();
		// A new instance reads the stored lockout, so the lockout outlasts the activity that
		// caused it.
		assertFalse(((Button) again.get().findViewById(R.id.activity_start_btn01)).isEnabled());
		again.pause();
	}

	/** Pattern mode: the right pattern answers RESULT_OK, a wrong one is refused. */
	@Test
	public void patternIsChecked() {
		// changelock false selects pattern mode, and picpwd holds the stored pattern that the
		// cells are checked against.
		prefs.edit().putBoolean("changelock", false).putString("safeans", "blue").putString("picpwd", "012").commit();
		CheckPasswordActivity c = Robolectric.buildActivity(CheckPasswordActivity.class).setup().get();
		// getIndex is filled directly in place of drawing. The cells 3, 4, 5 differ from the
		// stored 012.
		c.picPwdView.getIndex().addAll(Arrays.asList(3, 4, 5));
		c.onPatternComplete();
		assertFalse(c.isFinishing());
		assertEquals(app.getString(R.string.failure), ShadowToast.getTextOfLatestToast());
		// Without clearing, the list would hold 3, 4, 5, 0, 1, 2 and would not match 012.
		c.picPwdView.getIndex().clear();
		c.picPwdView.getIndex().addAll(Arrays.asList(0, 1, 2));
		c.onPatternComplete();
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
	}

	/** The notification opens the app's start screen and is cancelled by the same id. */
	@Test
	public void notifierShowsAndCancels() {
		LockNotifier notifier = new LockNotifier(app);
		notifier.showNotification();
		// The notifier posts with R.string.app_name as its id, and getNotification looks it up by
		// that id.
		android.app.Notification n = notifications().getNotification(R.string.app_name);
		assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
		// getSavedIntent gives the intent wrapped in the content PendingIntent.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
		notifier.cancelNotification();
		assertEquals(0, notifications().size());
	}
}
