/*
 * Robolectric tests for the app-lock main screen. Each test starts from a fresh application:
 * LockDao's and AppSettings' singletons are cleared, the service's static locked list is replaced,
 * AsyncTasks run inline, and two launchable apps, Mail and Chat, are installed. Helpers reach
 * views by position. openTab presets the once-only flags and clicks a tab, row indexes the
 * settings container's children, and pick clicks an entry in the latest dialog's list. Started
 * activities, services and toasts are read back from the shadows, which queue them, so each read
 * consumes one entry.
 */
package cn.brirovia.applock.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import java.util.ArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.international.*;
import cn.brirovia.applock.model.AppInfo;
import cn.brirovia.applock.settings.AppSettings;

/** The main screen, its apps and settings tabs, the tutorial, the usage-access notice. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * The "applock" preferences that the screens write. Tests preset and inspect keys such as
	 * closelock, changelock and delaytime through this object.
	 */
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("applock", 0);
	LockDao dao;

	@Before
	public void setUp() {
		// LockDao keeps the helper of the first context it saw; each test has its own application.
		ReflectionHelpers.setStaticField(LockDao.class, "helper", null);
		// AppSettings' cached instance is dropped too, so getInstance in a test builds one over
		// this test's application and preferences.
		ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
		dao = LockDao.getInstance(app);
		AppLockService.lockedApps = new ArrayList<>(); // as the running service holds it
		// The apps load in one go, so no other thread uses the database at the same time.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Two apps give the all-apps tab a count of 2 before anything is locked; tests later find
		// them by package suffix.
		install("com.example.mail", "Mail");
		install("com.example.chat", "Chat");
	}

	/** An installed app with a launcher activity. */
	void install(String pkg, String label) {
		// The package record carries its label in nonLocalizedLabel, so labels such as "Mail" show
		// without string resources.
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(pi);
		// The activity record and its MAIN/LAUNCHER filter let a query for launcher activities
		// resolve this package.
		ActivityInfo act = new ActivityInfo();
		act.packageName = pkg;
		act.name = pkg + ".Main";
		act.applicationInfo = pi.applicationInfo;
		shadowOf(app.getPackageManager()).addOrUpdateActivity(act);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, act.name), launcher);
	}

	/**
	 * Runs everything queued on the paused main looper; tests call it after clicks or setup whose
	 * effects are posted rather than done inline.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main screen past its once-only tutorial and notice, on the tab given. */
	FragmentMainActivity openTab(int tab) {
		// isFirst2 and lock2 set to true mark the tutorial and the usage-access notice as already
		// shown, so neither interrupts the tab tests; mainScreenFirstLaunch covers the case
		// without them.
		app.getSharedPreferences("Activity_FirstUse", 0).edit().putBoolean("isFirst2", true).commit();
		app.getSharedPreferences("lock_error_pref", 0).edit().putBoolean("lock2", true).commit();
		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
		idle();
		((TabHost) main.findViewById(R.id.TabHost01)).getTabWidget().getChildAt(tab).performClick();
		// The tab switch may post its page loading, so the looper is drained again before the
		// caller reads the lists.
		idle();
		return main;
	}

	/**
	 * Matches on the end of the package name, so "chat" finds com.example.chat without assuming a
	 * list order. It throws rather than returning -1, so a missing app fails with its name.
	 */
	static int positionOf(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			AppInfo info = (AppInfo) list.getAdapter().getItem(i);
			if (info.getResolveInfo().activityInfo.packageName.endsWith(label)) {
				return i;
			}
		}
		throw new AssertionError(label + " not listed");
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Passes null as the row view, so only the position and id reach the dialog list's item
	 * listener.
	 */
	static void pick(int position) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView)).performItemClick(null, position, position);
	}

	/**
	 * Pops the next activity start recorded by the application shadow, or returns null when none
	 * is queued.
	 */
	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Checks that the popped start targets the given class by name, then returns the intent so the
	 * caller can read its extras.
	 */
	Intent assertOpened(Class<?> screen) {
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Counts the notifications currently posted through the notification manager's shadow.
	 */
	int notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	/** First launch shows the tutorial once and the notice once, starts the service and the notification. */
	@Test
	public void mainScreenFirstLaunch() {
		// No once-only flags are preset here, so both the tutorial and the notice appear.
		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
		idle();
		// The first-launch tutorial gets back=false, which tutorialPages shows to block the Back
		// key.
		assertFalse(assertOpened(TutorialActivity.class).getBooleanExtra("back", true));
		assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, notifications());
		// The page title is checked against the default English strings.
		assertEquals(3, main.pager.getAdapter().getCount());
		assertEquals("Photos", main.pager.getAdapter().getPageTitle(1));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		// The notice is closed through its OK button. The dialog object is kept to prove later
		// that no new one appears.
		notice.findViewById(R.id.ok).performClick();
		assertFalse(notice.isShowing());

		// Second launch: neither again; with the lock turned off the service is not started.
		prefs.edit().putBoolean("closelock", false).commit();
		// A second activity in the same application; the flags written by the first launch now
		// suppress both screens.
		Robolectric.buildActivity(FragmentMainActivity.class).setup();
		idle();
		assertNull(nextStarted());
		// The latest dialog is still the first one, so the second launch created no notice.
		assertSame(notice, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** A locked app is listed with the count; a tap asks, and OK unlocks it everywhere. */
	@Test
	public void protectedAppsUnlock() {
		// Locks Mail in the database before the screen loads, so the protected tab lists it.
		dao.toggleLock("com.example.mail");
		FragmentMainActivity main = openTab(0);
		ListView list = main.findViewById(R.id.protected_apps);
		assertEquals(1, list.getAdapter().getCount());
		// The count label shows the number of locked apps as text, and the no_app placeholder is
		// hidden while any app is listed.
		assertEquals("1", text(main, R.id.protect_count));
		assertEquals(View.GONE, main.findViewById(R.id.no_app).getVisibility());

		list.performItemClick(null, 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Mail", ask.<TextView>findViewById(R.id.dialog_title).getText().toString());
		// OK in the confirm dialog. The unlock must update the database, the service's static list
		// and the page; idle lets the posted UI updates land.
		ask.findViewById(R.id.update_ok).performClick();
		idle();
		assertFalse(dao.isLocked("com.example.mail"));
		assertTrue(AppLockService.lockedApps.isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("0", text(main, R.id.protect_count));
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_app).getVisibility());
		// The toast names the app by its label, not its package.
		assertEquals("Mail unlocked", ShadowToast.getTextOfLatestToast());
	}

	/** The load reaches the lists only back on the UI thread, and into the lists of the page that started it, so a page built again during a load lists each app once. */
	@Test
	public void protectedAppsLoadOnce() {
		dao.toggleLock("com.example.mail");
		ArrayList<Runnable> loads = new ArrayList<>();
		// Collects AsyncTask work instead of running it, so the load can run later, after a second
		// page exists.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		FragmentMainActivity main = openTab(0);
		// A second page is built over the same tab host while the first load is still pending.
		new ProtectedAppsPage(main, R.id.protected_app, main.findViewById(R.id.TabHost01));
		// Runs the background half of both pending loads.
		for (Runnable load : loads) {
			load.run();
		}
		// Nothing has reached the shared static list yet.
		assertTrue(AppMainFragment.lockedAppList.isEmpty());
		idle();
		// After idle there is one row, not two: each load filled only its own page's list.
		assertEquals(1, ((ListView) main.findViewById(R.id.protected_apps)).getAdapter().getCount());
		assertEquals("1", text(main, R.id.protect_count));
	}

	/** The row's own button asks as well; Cancel keeps the lock, OK lifts it; "Lock apps" opens the all-apps tab. */
	@Test
	public void protectedRowButtonAndEmptyView() {
		dao.toggleLock("com.example.chat");
		FragmentMainActivity main = openTab(0);
		ListView list = main.findViewById(R.id.protected_apps);
		// The row is built directly from the adapter, so its lock button can be clicked without a
		// laid-out ListView; the same row object serves both clicks.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.app_lock).performClick();
		// Cancel leaves both the database and the list unchanged.
		ShadowDialog.getLatestDialog().findViewById(R.id.update_cancel).performClick();
		assertTrue(dao.isLocked("com.example.chat"));
		assertEquals(1, list.getAdapter().getCount());

		row.findViewById(R.id.app_lock).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
		idle();
		assertFalse(dao.isLocked("com.example.chat"));
		assertEquals("0", text(main, R.id.protect_count));
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_app).getVisibility());

		// With nothing locked, the empty view's button switches to the all-apps tab, where both
		// installed apps are listed again.
		main.findViewById(R.id.tolockapp).performClick();
		assertEquals(2, ((ListView) main.findViewById(R.id.all_apps)).getAdapter().getCount());
	}

	/** A tap on an app of the all-apps tab locks it in the database and the service's list. */
	@Test
	public void allAppsTapLocks() {
		FragmentMainActivity main = openTab(1);
		ListView list = main.findViewById(R.id.all_apps);
		assertEquals(2, list.getAdapter().getCount());
		// The position is looked up rather than assumed, since the list order comes from the app.
		int chat = positionOf(list, "chat");
		list.performItemClick(null, chat, chat);
		assertTrue(dao.isLocked("com.example.chat"));
		// The service's list entries carry the package name as their label, unlike the rows, which
		// show the app label.
		assertEquals("com.example.chat", AppLockService.lockedApps.get(0).getLabel());
		// The locked app leaves the all-apps list, dropping the count from 2 to 1.
		assertEquals(1, list.getAdapter().getCount());
		// Matches the toast text exactly, including both spaces.
		assertEquals("Chat  locked", ShadowToast.getTextOfLatestToast());

		// Back on the protected tab, it is listed and counted.
		((TabHost) main.findViewById(R.id.TabHost01)).getTabWidget().getChildAt(0).performClick();
		// Switching back to tab 0 reloads the protected page, which now counts Chat.
		idle();
		assertEquals(1, ((ListView) main.findViewById(R.id.protected_apps)).getAdapter().getCount());
		assertEquals("1", text(main, R.id.protect_count));
	}

	/** A long press opens the detail dialog and swallows the click after it; its entries lock, open settings, uninstall. */
	@Test
	public void allAppsDetailDialog() {
		FragmentMainActivity main = openTab(1);
		ListView list = main.findViewById(R.id.all_apps);
		int mail = positionOf(list, "mail");
		// The long-click listener is called directly, bypassing touch timing.
		list.getOnItemLongClickListener().onItemLongClick(list, null, mail, mail);
		// This click comes right after the long press and must not lock Mail.
		list.performItemClick(null, mail, mail);
		assertFalse(dao.isLocked("com.example.mail"));
		Dialog detail = ShadowDialog.getLatestDialog();
		// Entry list3 starts an ACTION_DELETE intent for the package URI.
		detail.findViewById(R.id.list3).performClick();
		Intent uninstall = nextStarted();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.mail", uninstall.getDataString());

		list.getOnItemLongClickListener().onItemLongClick(list, null, mail, mail);
		ShadowDialog.getLatestDialog().findViewById(R.id.list2).performClick();
		// Entry list2 starts a screen for the same package URI; only the data is checked, not the
		// action.
		assertEquals("package:com.example.mail", nextStarted().getDataString());

		list.getOnItemLongClickListener().onItemLongClick(list, null, mail, mail);
		// Entry list1 locks the app from the dialog, which also removes it from the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.list1).performClick();
		assertTrue(dao.isLocked("com.example.mail"));
		assertEquals(1, list.getAdapter().getCount());
		// The flag is cleared, so the next tap locks the other app.
		list.performItemClick(null, 0, 0);
		// With Mail gone, Chat is the only row, at position 0.
		assertTrue(dao.isLocked("com.example.chat"));
	}

	/**
	 * Settings rows are the children of setting_father in order. Tests address them by index, so
	 * reordering the layout changes which row each index means.
	 */
	static RelativeLayout row(Activity main, int index) {
		return (RelativeLayout) ((LinearLayout) main.findViewById(R.id.setting_father)).getChildAt(index);
	}

	/**
	 * Reads a given child of a settings row as a TextView: child 2 of row 0 holds On or Off, and
	 * child 1 of the choice rows holds the current value.
	 */
	static String label(Activity main, int row, int child) {
		return ((TextView) row(main, row).getChildAt(child)).getText().toString();
	}

	/**
	 * Returns the resource id that the row's first ImageView drawable was created from, which
	 * tells btn_on from btn_off; returns 0 when the row has no image.
	 */
	static int switchImage(RelativeLayout row) {
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof ImageView) {
				return shadowOf(((ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId();
			}
		}
		return 0;
	}

	/** Turning the lock off from the settings tab stops the service, hides the notification and tells AppSettings. */
	@Test
	public void settingsLockOff() {
		FragmentMainActivity main = openTab(2);
		// Row 0's third child shows the master lock state.
		assertEquals("On", label(main, 0, 2));
		row(main, 0).performClick();
		// The fallback true makes a missing key fail the check; the click must have written false.
		assertFalse(prefs.getBoolean("closelock", true));
		assertFalse(AppSettings.getInstance(app).isLockOn());
		// The stop is read from the shadow's stopped-service queue, and the notification count
		// drops to 0.
		assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, notifications());
		assertEquals(R.drawable.btn_off, switchImage(row(main, 0)));
		assertEquals("Off", label(main, 0, 2));
		// A second tap turns the lock back on in AppSettings.
		row(main, 0).performClick();
		assertTrue(AppSettings.getInstance(app).isLockOn());
	}

	/** The switch rows: their defaults, each tap writes the opposite, and AppSettings gets the new value of its own switch. */
	@Test
	public void settingsSwitchRows() {
		FragmentMainActivity main = openTab(2);
		// Rows 2, 7 and 8 hold choices or open screens, so they are not switches and are left out.
		int[] on = {0, 1, 3, 4, 5, 9};
		int[] off = {6, 10};
		for (int i : on) assertEquals("row " + i, R.drawable.btn_on, switchImage(row(main, i)));
		for (int i : off) assertEquals("row " + i, R.drawable.btn_off, switchImage(row(main, i)));
		// Keys pair with rows by index. Rows 6 and 10 default to false and the rest to true, as
		// the off array above says.
		String[] keys = {"delaylock", "screenlock", "notification", "protectself", "appinstallcheck", "pathvisiable", "vibrate"};
		int[] rows = {1, 3, 4, 5, 6, 9, 10};
		for (int i = 0; i < rows.length; i++) {
			// The fallback equals the row's default, so before is correct whether or not the key
			// was ever written.
			boolean before = prefs.getBoolean(keys[i], rows[i] != 6 && rows[i] != 10);
			row(main, rows[i]).performClick();
			// Passing before as the fallback makes a missing key fail the check, because the
			// fallback would equal before.
			assertEquals(keys[i], !before, prefs.getBoolean(keys[i], before));
			assertEquals(keys[i], before ? R.drawable.btn_off : R.drawable.btn_on, switchImage(row(main, rows[i])));
		}
		AppSettings settings = AppSettings.getInstance(app);
		// Row 1 was tapped once in the loop, so delay lock is now off in AppSettings.
		assertFalse(settings.isDelayLock());
		assertFalse(settings.isProtectSelf()); // protect self off; turning install check on leaves it
		assertFalse(row(main, 2).isEnabled()); // delay off greys the delay-time row
		// Tapping delay lock back on re-enables the delay-time row.
		row(main, 1).performClick();
		assertTrue(row(main, 2).isEnabled());
	}

	/** The delay-time and lock-type dialogs list the choices, store the one picked and show it. */
	@Test
	public void settingsChoiceDialogs() {
		FragmentMainActivity main = openTab(2);
		// The delay-time row shows its default value, 15 seconds, as child 1.
		assertEquals("15 seconds", label(main, 2, 1));
		row(main, 2).performClick();
		// The delay dialog offers five choices.
		assertEquals(5, ShadowDialog.getLatestDialog().<ListView>findViewById(R.id.dialog_listView).getCount());
		// Choice 3 is stored as the index itself, 3. AppSettings.getTimeout and
		// Settings.getDelayTime both turn that index into 120000 ms, and the row shows it as "2
		// minutes".
		pick(3);
		assertEquals(3, prefs.getInt("delaytime", 0));
		assertEquals(120000, AppSettings.getInstance(app).getTimeout());
		assertEquals(120000, cn.brirovia.applock.system.Settings.getDelayTime(app));
		assertEquals("2 minutes", label(main, 2, 1));

		// The lock-type text is row 7's second child; the same view is reread after each choice.
		TextView type = (TextView) row(main, 7).getChildAt(1);
		assertEquals("Current:PIN lock", type.getText().toString());
		// The pattern without a saved pattern: set one first, the PIN stays meanwhile.
		row(main, 7).performClick();
		// Choice 1 with no picpwd stored opens PicPwdActivity to record a pattern and sets
		// changelock to true.
		pick(1);
		assertOpened(PicPwdActivity.class);
		assertTrue(prefs.getBoolean("changelock", false));
		// With any picpwd value stored, the same choice switches directly: changelock becomes
		// false and the label changes.
		prefs.edit().putString("picpwd", "1234").commit();
		row(main, 7).performClick();
		pick(1);
		assertFalse(prefs.getBoolean("changelock", true));
		assertEquals("Current:Pattern lock", type.getText().toString());
		// Picking the current type again leaves the label unchanged.
		row(main, 7).performClick();
		pick(1);
		assertEquals("Current:Pattern lock", type.getText().toString());
	}

	/** The rows that open screens: password editor by lock type, security question, tutorial, privacy, usage access. */
	@Test
	public void settingsScreenRows() {
		FragmentMainActivity main = openTab(2);
		// With changelock unset, row 8 opens ChangePwd; once changelock is false it opens
		// PicPwdActivity, so the flag selects the editor.
		row(main, 8).performClick();
		assertOpened(ChangePwd.class);
		prefs.edit().putBoolean("changelock", false).commit();
		row(main, 8).performClick();
		assertOpened(PicPwdActivity.class);
		row(main, 11).performClick();
		// With no saved question, row 11 opens SafeQuestions with islock=false.
		assertFalse(assertOpened(SafeQuestions.class).getBooleanExtra("islock", true));
		// Once a question and an answer are stored, the same row shows a dialog with the answer
		// instead.
		prefs.edit().putInt("safeques", 1).putString("safeans", "Paris").commit();
		row(main, 11).performClick();
		assertEquals("Paris", ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.ansdialog_ans).getText().toString());
		// Opened from settings, the tutorial gets back=true.
		row(main, 12).performClick();
		assertTrue(assertOpened(TutorialActivity.class).getBooleanExtra("back", false));
		// Row 14 starts an implicit ACTION_VIEW intent, so only the action is checked.
		row(main, 14).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		// Row 15 opens the usage-access notice screen.
		row(main, 15).performClick();
		assertOpened(LockErrorActivity.class);
	}

	/**
	 * Sends a full down-then-up pair, as a hardware Back press delivers, so handling on either
	 * event is exercised.
	 */
	static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Three pages with next, previous and close; Back is blocked when opened with back=false. */
	@Test
	public void tutorialPages() {
		Intent first = new Intent(app, TutorialActivity.class).putExtra("back", false);
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, first).setup().get();
		View prev = tutorial.findViewById(R.id.prev_button);
		View next = tutorial.findViewById(R.id.next_button);
		assertEquals("Lock the apps you choose", text(tutorial, R.id.title));
		// The previous button is invisible on the first page and visible from page 1 on.
		assertEquals(View.INVISIBLE, prev.getVisibility());
		next.performClick();
		assertEquals(1, tutorial.pager.getCurrentItem());
		assertEquals("Hide your photos and videos", text(tutorial, R.id.title));
		assertEquals(View.VISIBLE, prev.getVisibility());
		next.performClick();
		// On the last page the next button reads Close.
		assertEquals("Close", text(tutorial, R.id.next_button));
		prev.performClick();
		assertEquals(1, tutorial.pager.getCurrentItem());
		assertEquals("Next", text(tutorial, R.id.next_button));
		// Back leaves the activity open because it was started with back=false.
		back(tutorial);
		assertFalse(tutorial.isFinishing());
		// From page 1, next goes to the last page, and next there closes the tutorial.
		next.performClick();
		assertFalse(tutorial.isFinishing());
		next.performClick();
		assertTrue(tutorial.isFinishing());

		// From the settings row Back closes it.
		TutorialActivity again = Robolectric.buildActivity(TutorialActivity.class,
				new Intent(app, TutorialActivity.class).putExtra("back", true)).setup().get();
		back(again);
		assertTrue(again.isFinishing());
	}

	/** The button opens the usage-access setting; where there is none, a toast says so. */
	@Test
	public void usageAccessNotice() {
		LockErrorActivity notice = Robolectric.buildActivity(LockErrorActivity.class).setup().get();
		notice.findViewById(R.id.setbutton).performClick();
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());
		// checkActivities(true) makes the shadow refuse intents that no activity resolves, so the
		// second click cannot start the settings screen and the toast appears instead.
		shadowOf(app).checkActivities(true);
		notice.findViewById(R.id.setbutton).performClick();
		assertNull(nextStarted());
		assertEquals(app.getString(R.string.setting_lock_error_message3), ShadowToast.getTextOfLatestToast());
	}
}
