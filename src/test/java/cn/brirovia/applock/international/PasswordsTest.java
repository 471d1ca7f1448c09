/*
 * Drives the app's password screens under Robolectric through their own views: changing the PIN
 * from settings, setting and changing the drawn pattern, resetting a forgotten PIN through the
 * security question, and choosing a new question and answer. Each test starts from the preferences
 * that seen() writes. It reaches a screen by tapping a settings row or by building the activity
 * directly, feeds it clicks or synthetic touch events, then checks toasts, title texts and the
 * "applock" preferences. The helpers share only the main looper and Robolectric's latest-toast and
 * latest-dialog records, so every check reads what the most recent action produced.
 */
package cn.brirovia.applock.international;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.fragment.FragmentMainActivity;
import cn.brirovia.applock.view.PicPwdView;

/** Forgot password, security question, change the PIN, set the pattern. */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {
	/**
	 * app is this test's application; prefs is the "applock" file the screens read and write,
	 * holding keys such as "pwd", "picpwd", "safeques" and "safeans".
	 */
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("applock", 0);

	@Before
	public void seen() {
		// the tutorial and the usage-access notice have been seen, the PIN is 1234
		app.getSharedPreferences("Activity_FirstUse", 0).edit().putBoolean("isFirst2", true).commit();
		app.getSharedPreferences("lock_error_pref", 0).edit().putBoolean("lock2", true).commit();
		prefs.edit().putString("pwd", "1234").commit();
		// Clearing LockDao's static helper makes its next use open the database against this
		// test's application rather than one kept from an earlier test.
		ReflectionHelpers.setStaticField(LockDao.class, "helper", null);
	}

	/**
	 * Returns the text of the latest toast only, so a check must come right after the action it
	 * tests; an earlier toast with the same text would also pass.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String str(int id) {
		return app.getString(id);
	}

	/**
	 * Runs everything queued on the main looper, so work the screens post, such as the main
	 * screen's setup, is done before views are read.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of the main screen's settings tab. */
	static FragmentMainActivity tapSettingsRow(int row) {
		// setup() takes the main screen through create, start and resume. Tab 2 is settings and
		// setting_father holds its rows in order, so row is a child index: in these tests 7 opens
		// the lock type dialog, 8 the PIN or pattern change screen and 11 the security question.
		FragmentMainActivity main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
		idle();
		((TabHost) main.findViewById(R.id.TabHost01)).setCurrentTab(2);
		((LinearLayout) main.findViewById(R.id.setting_father)).getChildAt(row).performClick();
		return main;
	}

	/** Starts the activity that the given one asked for, checking its type. */
	static <T extends Activity> T started(Activity from, Class<T> type) {
		// The next started intent is taken from the shadow's queue and then used to build the
		// target, so the target sees the same extras the app put in.
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails here, naming both classes, when the tap started a different screen than expected.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Clicks one keypad button per character, looking its id up by name at run time: "12" clicks
	 * activity_start_btn01 and then activity_start_btn02.
	 */
	static void keys(Activity a, String digits) {
		for (char c : digits.toCharArray()) {
			a.findViewById(a.getResources().getIdentifier("activity_start_btn0" + c, "id", a.getPackageName())).performClick();
		}
	}

	@Test
	public void changePinFromSettings() {
		// With the PIN as the lock, row 8 opens ChangePwd at the old-PIN step; a wrong PIN only
		// toasts failure and keeps that title.
		ChangePwd a = started(tapSettingsRow(8), ChangePwd.class);
		TextView title = a.findViewById(R.id.activity_start_titleText);
		assertEquals(str(R.string.old_pwd), title.getText().toString());
		keys(a, "1111");
		assertEquals(str(R.string.failure), toast());
		assertEquals(str(R.string.old_pwd), title.getText().toString());
		keys(a, "1234");
		assertEquals(str(R.string.new_pwd), title.getText().toString());
		// Eight digits are the new PIN followed by its repeat; here the repeat differs in its last
		// digit, so OK must refuse it and leave "pwd" unchanged.
		keys(a, "56785679");
		a.findViewById(R.id.activity_start_btnok).performClick();
		assertEquals(str(R.string.pwdnotequal), toast());
		assertEquals("1234", prefs.getString("pwd", ""));
		keys(a, "56785678");
		a.findViewById(R.id.activity_start_btnok).performClick();
		// A matching pair stores the four new digits, and the screen finishes without starting any
		// other screen.
		assertEquals("5678", prefs.getString("pwd", ""));
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Draws the pattern through the given cells (0..8, row by row) with touch events. */
	static void draw(PicPwdView v, int... cells) {
		// Cell centres are computed from the width of the cnormal drawable. The spare width and
		// height are split into four equal gaps (>> 2 divides by 4): one before each column or row
		// and one after the last.
		int bw = BitmapFactory.decodeResource(v.getResources(), R.drawable.cnormal).getWidth();
		int sx = (v.getWidth() - bw * 3) >> 2, sy = (v.getHeight() - bw * 3) >> 2;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int c = cells[i] % 3, r = cells[i] / 3;
			// For example, with bw 60 in a 480-wide view, sx = (480 - 180) / 4 = 75, so column 1's
			// centre is x = 60 + 2 * 75 + 30 = 240, the middle of the view.
			float x = bw * c + (c + 1) * sx + bw / 2f, y = bw * r + (r + 1) * sy + bw / 2f;
			// The first cell is sent as ACTION_DOWN and the rest as ACTION_MOVE, all with one
			// timestamp, so each cell is entered at its centre.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// ACTION_UP at 0,0 ends the stroke, which is when the pattern screens react without a
		// button press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void setPatternFromTheLockTypeRow() {
		FragmentMainActivity main = tapSettingsRow(7);
		// Item 1 of the lock type dialog picks the pattern and starts PicPwdActivity.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView)).performItemClick(1);
		PicPwdActivity a = started(main, PicPwdActivity.class);
		PicPwdView v = a.findViewById(R.id.pic_view);
		TextView btn = a.findViewById(R.id.btn_pic);
		draw(v, 0, 1);
		btn.performClick();
		// A two-cell pattern is refused with pic_count_error and the button stays at "next"; four
		// cells pass the first step.
		assertEquals(str(R.string.pic_count_error), toast());
		assertEquals(str(R.string.next), btn.getText().toString());
		draw(v, 0, 1, 2, 5);
		btn.performClick();
		assertEquals(str(R.string.finish), btn.getText().toString());
		draw(v, 0, 1, 2, 4);
		btn.performClick();
		// A second drawing that differs from the first toasts pwdnotequal and goes back to "next",
		// so both drawings must be made again.
		assertEquals(str(R.string.pwdnotequal), toast());
		assertEquals(str(R.string.next), btn.getText().toString());
		draw(v, 0, 1, 2, 5);
		btn.performClick();
		draw(v, 0, 1, 2, 5);
		btn.performClick();
		// The stored pattern is the cell indexes joined as digits, here "0125" for cells 0, 1, 2
		// and 5, and both "changelock" and "isfirstpic" turn false.
		assertEquals("0125", prefs.getString("picpwd", null));
		assertFalse(prefs.getBoolean("changelock", true));
		assertFalse(prefs.getBoolean("isfirstpic", true));
		assertTrue(a.isFinishing());
	}

	/** The pattern grid built in code, as Setting builds it for its pattern picture, lays out and takes a pattern. */
	@Test
	public void patternGridBuiltInCodeTakesAPattern() {
		PicPwdView v = new PicPwdView(app);
		// Nothing inflates or measures this view, so layout gives it a 480-pixel square for draw
		// to read width and height from.
		v.setReservedRows(3);
		v.layout(0, 0, 480, 480);
		draw(v, 0, 1);
		// getIndex lists the touched cells in touch order.
		assertEquals(Arrays.asList(0, 1), v.getIndex());
	}

	@Test
	public void changingThePatternAsksForTheOldOne() {
		// The pattern is already the lock here, so row 8 opens PicPwdActivity at the old-pattern
		// step with the button hidden.
		prefs.edit().putBoolean("changelock", false).putString("picpwd", "0125").putBoolean("isfirstpic", false).commit();
		PicPwdActivity a = started(tapSettingsRow(8), PicPwdActivity.class);
		PicPwdView v = a.findViewById(R.id.pic_view);
		TextView title = a.findViewById(R.id.tv_pic), btn = a.findViewById(R.id.btn_pic);
		assertEquals(str(R.string.old_pwd), title.getText().toString());
		assertEquals(View.GONE, btn.getVisibility());
		// The old pattern is checked as soon as the finger lifts: a wrong one toasts failure, the
		// right one shows new_pwd and the button.
		draw(v, 3, 4, 5, 8);
		assertEquals(str(R.string.failure), toast());
		draw(v, 0, 1, 2, 5);
		assertEquals(str(R.string.new_pwd), title.getText().toString());
		assertEquals(View.VISIBLE, btn.getVisibility());
		// three wrong old patterns in a row close the screen
		a = Robolectric.buildActivity(PicPwdActivity.class).setup().get();
		v = a.findViewById(R.id.pic_view);
		draw(v, 3, 4, 5, 8);
		draw(v, 3, 4, 5, 8);
		assertFalse(a.isFinishing());
		draw(v, 3, 4, 5, 8);
		assertEquals(str(R.string.more_failure), toast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void forgotPasswordFromTheKeypad() {
		// The stored question index is 1 and failure_count is 3, so the reset can be seen to clear
		// it.
		prefs.edit().putInt("safeques", 1).putString("safeans", "Paris").putInt("failure_count", 3).commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.activity_start_forget).performClick();
		ForgetPwd a = Robolectric.buildActivity(ForgetPwd.class, shadowOf(start).getNextStartedActivity()).setup().get();
		EditText question = a.findViewById(R.id.safe_ques_spinners), answer = a.findViewById(R.id.activity_start_safe_ansinput);
		// ForgetPwd shows the entry of R.array.answers at the stored index.
		assertEquals(app.getResources().getStringArray(R.array.answers)[1], question.getText().toString());
		answer.setText("London");
		a.findViewById(R.id.activity_start_safe_ok).performClick();
		assertEquals(str(R.string.wrong_ans), toast());
		// A wrong answer toasts wrong_ans and starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		answer.setText("Paris");
		a.findViewById(R.id.activity_start_safe_ok).performClick();
		// The right answer starts ChangePwd, sets failure_count to 0 and finishes.
		assertEquals(ChangePwd.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, prefs.getInt("failure_count", -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void securityQuestionFromSettings() {
		// SafeQuestions opens showing entry 0 of R.array.answers.
		SafeQuestions a = started(tapSettingsRow(11), SafeQuestions.class);
		EditText question = a.findViewById(R.id.safe_ques_spinners), answer = a.findViewById(R.id.activity_start_safe_ansinput);
		View ok = a.findViewById(R.id.activity_start_safe_ok);
		String[] questions = app.getResources().getStringArray(R.array.answers);
		assertEquals(questions[0], question.getText().toString());
		a.findViewById(R.id.spinnerBtn).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView);
		assertEquals(questions.length, list.getAdapter().getCount());
		// The spinner button's dialog lists every entry; picking item 2 copies its text into the
		// question field.
		shadowOf(list).performItemClick(2);
		assertEquals(questions[2], question.getText().toString());
		ok.performClick();
		assertEquals(str(R.string.safe_ans_empty), toast());
		// Thirteen characters are refused and nothing is stored, while twelve are saved together
		// with question index 2, so at most 12 are allowed.
		answer.setText("abcdefghijklm");
		ok.performClick();
		assertEquals(str(R.string.safe_ans_tolong), toast());
		assertEquals("", prefs.getString("safeans", ""));
		answer.setText("abcdefghijkl");
		ok.performClick();
		assertEquals(2, prefs.getInt("safeques", 0));
		assertEquals("abcdefghijkl", prefs.getString("safeans", ""));
		// opened from settings: it only closes, the main screen is already open
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
