/*
 * Password gate that the widget toggles start for a result. A correct entry finishes with
 * RESULT_OK and extra "key.result" = "OK"; otherwise the screen stays open. onResume picks one of
 * two modes. The default is a four-digit keypad checked against the stored "pwd" preference. A
 * drawn pattern checked by LockManager is used when "changelock" is false and "safeans" is
 * non-empty. LockManager is reloaded on every resume and saved on pause and after a keypad
 * success, and it keeps the failure record. Its unlock callback goes through PasswordHandler to
 * re-enable input.
 */
package cn.brirovia.applock.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.brirovia.applock.international.BaseActivity;
import cn.brirovia.applock.international.R;
import cn.brirovia.applock.model.LockManager;
import cn.brirovia.applock.system.Toaster;
import cn.brirovia.applock.system.VibrateHelper;
import cn.brirovia.applock.view.PicPwdView;

import java.util.ArrayList;

public class CheckPasswordActivity extends BaseActivity implements
		OnClickListener, LockManager.UnlockCallback, PicPwdView.PatternListener {

	/**
	 * Indexed by digit. It stays null in pattern mode because initViews never runs, and
	 * PasswordHandler uses that to tell the modes apart.
	 */
	Button[] numberButtons;
	/**
	 * Package-visible so PasswordHandler can read "changelock".
	 */
	SharedPreferences prefs;
	/**
	 * Set only in pattern mode.
	 */
	TextView tipText;
	PicPwdView picPwdView;

	private EditText[] pwdEdits;
	private TextView titleText;
	private Button clearButton;
	private Button backButton;
	private Button okButton;

	/**
	 * Loaded from "pwd" in keypad mode only.
	 */
	private String storedPassword;
	/**
	 * Digits entered since the last reset; the current slot is inputCount % 4.
	 */
	private int inputCount = 0;
	/**
	 * Built up by buildInput and emptied only by resetInput.
	 */
	private String inputPassword = "";

	private LockManager lockManager;
	private boolean vibrate;

	/**
	 * The handler binds to the thread that creates the activity, so sending it a message runs the
	 * UI changes on that thread, whichever thread calls onUnlockAllowed.
	 */
	private final Handler handler = new PasswordHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keypad layout by default; pattern mode replaces it in onResume.
		setContentView(R.layout.activity_lock_password);
		prefs = this.getSharedPreferences("applock", Context.MODE_PRIVATE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean changeLock = prefs.getBoolean("changelock", true);
		vibrate = prefs.getBoolean("vibrate", false);
		// A new LockManager on each resume, with loadState bringing back the saved failure state
		// and setCallback routing unlock notices here.
		lockManager = new LockManager(this);
		lockManager.loadState();
		lockManager.setCallback(this);
		// Keypad mode when changelock is true (the default) or no "safeans" is stored; pattern
		// mode only when changelock is false and "safeans" is non-empty.
		if (changeLock || prefs.getString("safeans", "").equals("")) {
			storedPassword = prefs.getString("pwd", "");
			if (storedPassword.equals("") || prefs.getString("pwd", "").equals("")
					|| !prefs.getString("safeans", "").equals("")) {
			}
			initViews();
		} else {
			setContentView(R.layout.activity_lock_applockpic);
			tipText = (TextView) findViewById(R.id.tv_old_pwd);
			boolean pathVisible = prefs.getBoolean("pathvisiable", true);
			picPwdView = (PicPwdView) findViewById(R.id.pic_view);
			picPwdView.setPatternListener(this);
			picPwdView.setPath(pathVisible);
			picPwdView.setVibrate(vibrate);
			// If attempts are still blocked from earlier failures, the pattern view starts
			// untouchable and shows the failure tip.
			if (!lockManager.canAttempt()) {
				picPwdView.setCanTouch(false);
				tipText.setText(R.string.more_failure);
			}
		}
	}

	private void initViews() {
		// Slot n holds the button for digit n, so numberButtons[3] enters "3".
		numberButtons = new Button[10];
		numberButtons[0] = (Button) findViewById(R.id.activity_start_btn00);
		numberButtons[1] = (Button) findViewById(R.id.activity_start_btn01);
		numberButtons[2] = (Button) findViewById(R.id.activity_start_btn02);
		numberButtons[3] = (Button) findViewById(R.id.activity_start_btn03);
		numberButtons[4] = (Button) findViewById(R.id.activity_start_btn04);
		numberButtons[5] = (Button) findViewById(R.id.activity_start_btn05);
		numberButtons[6] = (Button) findViewById(R.id.activity_start_btn06);
		numberButtons[7] = (Button) findViewById(R.id.activity_start_btn07);
		numberButtons[8] = (Button) findViewById(R.id.activity_start_btn08);
		numberButtons[9] = (Button) findViewById(R.id.activity_start_btn09);
		pwdEdits = new EditText[4];
		pwdEdits[0] = (EditText) findViewById(R.id.activity_start_edit01);
		pwdEdits[1] = (EditText) findViewById(R.id.activity_start_edit02);
		pwdEdits[2] = (EditText) findViewById(R.id.activity_start_edit03);
		pwdEdits[3] = (EditText) findViewById(R.id.activity_start_edit04);
		setupEditTexts();
		for (Button b : numberButtons) {
			b.setOnClickListener(this);
		}

		clearButton = (Button) findViewById(R.id.activity_start_btnclear);
		backButton = (Button) findViewById(R.id.activity_start_btnback);
		okButton = (Button) findViewById(R.id.activity_start_btnok);
		titleText = (TextView) findViewById(R.id.activity_start_titleText);

		clearButton.setOnClickListener(new ControlClickListener());
		backButton.setOnClickListener(new ControlClickListener());
		okButton.setOnClickListener(new ControlClickListener());
		// OK stays disabled until resetInput or the eight-digit branch of onClick changes it.
		okButton.setEnabled(false);

		// The keypad starts disabled while LockManager still refuses attempts.
		if (lockManager.canAttempt()) {
			setButtonsEnabled(true);
		} else {
			setButtonsEnabled(false);
		}
	}

	private void setupEditTexts() {
		for (int i = 0; i < pwdEdits.length; i++) {
			// TYPE_NULL keeps the soft keyboard from opening, so digits arrive only through the
			// on-screen buttons.
			pwdEdits[i].setInputType(InputType.TYPE_NULL);
			if (i > 0) {
				// Only the first slot is enabled at first; onClick enables each next slot as
				// digits arrive.
				pwdEdits[i].setEnabled(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Vibrates on every press, including presses on the keypad buttons that enter digits.
		if (vibrate) {
			new VibrateHelper(this).vibrate();
		}
		switch (v.getId()) {
		case R.id.activity_start_btn01:
			// Each digit goes into slot inputCount % 4, for example slot 1 for the second press.
			pwdEdits[inputCount % 4].setText("1");
			break;
		case R.id.activity_start_btn02:
			pwdEdits[inputCount % 4].setText("2");
			break;
		case R.id.activity_start_btn03:
			pwdEdits[inputCount % 4].setText("3");
			break;
		case R.id.activity_start_btn04:
			pwdEdits[inputCount % 4].setText("4");
			break;
		case R.id.activity_start_btn05:
			pwdEdits[inputCount % 4].setText("5");
			break;
		case R.id.activity_start_btn06:
			pwdEdits[inputCount % 4].setText("6");
			break;
		case R.id.activity_start_btn07:
			pwdEdits[inputCount % 4].setText("7");
			break;
		case R.id.activity_start_btn08:
			pwdEdits[inputCount % 4].setText("8");
			break;
		case R.id.activity_start_btn09:
			pwdEdits[inputCount % 4].setText("9");
			break;
		case R.id.activity_start_btn00:
			pwdEdits[inputCount % 4].setText("0");
			break;
		}
		// The slot is picked before inputCount is incremented, so the runnable masks the digit
		// just typed after 200 ms.
		new Handler()
				.postDelayed(
						new HidePasswordRunnable(pwdEdits[inputCount % 4]), 200);
		inputCount++;
		// The fourth digit triggers the check: buildInput joins the four slots, for example
		// presses 1, 2, 3, 4 give "1234", which is compared with storedPassword.
		if (inputCount == 4) {
			buildInput();

			if (storedPassword.equals(inputPassword)) {
				// Failures are cleared and saved at once, before finish hands control back to the
				// widget dialog.
				lockManager.resetFailures();
				lockManager.saveState();
				Intent intent = new Intent();
				intent.putExtra("key.result", "OK");
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				// A wrong code empties the slots and the count before the toast, so the next
				// attempt starts at slot 0.
				resetInput();

				Toaster.showToast(this, R.string.failure);
				// When recordFailure reports the limit is reached, the keypad is disabled until
				// PasswordHandler re-enables it.
				if (lockManager.recordFailure()) {
					setButtonsEnabled(false);
				}
			}
		} else {

			if (inputCount == 8) {
				okButton.setEnabled(true);
				buildInput();
			}

			if (inputCount <= 7) {
				// Enables and focuses the slot that the next digit will fill.
				pwdEdits[inputCount % 4].setEnabled(true);
				pwdEdits[inputCount % 4].requestFocus();
			}
		}
	}

	/**
	 * One listener class serves clear, back and OK, dispatching on the clicked view's id.
	 */
	class ControlClickListener implements OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_start_btnclear:
				resetInput();
				break;
			case R.id.activity_start_btnback:
				// remove one digit
				deleteLast();

				break;
			case R.id.activity_start_btnok:
				verifyConfirm();
				break;
			}
		}
	}

	/**
	 * Appends the current text of all four slots to inputPassword instead of replacing it; only
	 * resetInput empties it.
	 */
	public void buildInput() {
		for (int i = 0; i < pwdEdits.length; i++) {
			inputPassword += pwdEdits[i].getText();
		}
	}

	/**
	 * Trace: with inputCount 2, slot 2 loses focus, the count drops to 1, and slot 1 is cleared
	 * and focused; with inputCount 0, slot 0 is just cleared.
	 */
	private void deleteLast() {
		if (inputCount != 4 && inputCount > 0) {
			pwdEdits[inputCount % 4].clearFocus();
		}
		if (inputCount > 0 && inputCount < 4) {
			inputCount--;
		}
		EditText targetEdit = this.pwdEdits[inputCount % 4];
		targetEdit.requestFocus();
		targetEdit.setText("");
	}

	/**
	 * Returns the slots to the state setupEditTexts leaves: empty, with only the first enabled.
	 */
	private void clearInputs() {
		for (int i = 0; i < pwdEdits.length; i++) {
			pwdEdits[i].setText("");
			if (i > 0) {
				pwdEdits[i].setEnabled(false);
			}
		}
	}

	/**
	 * Compares the first four characters of inputPassword with everything after them.
	 */
	private void verifyConfirm() {
		if (inputPassword.substring(0, 4).equals(inputPassword.substring(4))) {
			Toaster.showToast(this, R.string.pwd_pass);
		} else {
			titleText.setText(R.string.activity_start_titleText);
			Toaster.showToast(this, R.string.pwdnotequal);
			resetInput();
		}
	}

	class HidePasswordRunnable implements Runnable {
		// make password invisible
		private final EditText field;

		public HidePasswordRunnable(EditText et) {
			field = et;
		}

		public void run() {
			field.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * Brings the keypad back to its fresh state: slots empty, count zero, focus on the first slot,
	 * OK disabled.
	 */
	private void resetInput() {
		clearInputs();
		inputPassword = "";
		inputCount = 0;
		pwdEdits[0].requestFocus();
		// Switches the slots to visible-password type so the next digits show until
		// HidePasswordRunnable masks them.
		showPassword();
		okButton.setEnabled(false);
	}

	private void showPassword() {
		for (int i = 0; i < pwdEdits.length; i++) {
			pwdEdits[i].setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	@Override
	public void onUnlockAllowed() {
		// Message 0 is the only code PasswordHandler acts on.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onPatternComplete() {
		if (lockManager.checkPassword(buildPatternString())) {
			finishWithResult();
		} else if (lockManager.recordFailure()) {
			picPwdView.initCells();
			picPwdView.invalidate();
			picPwdView.setCanTouch(false);
			tipText.setText(R.string.more_failure);
		} else {
			picPwdView.showError();
			Toaster.showToast(this, R.string.failure);
		}
	}

	/**
	 * Joins the selected cell indexes in drawing order, so cells 0, 4 and 8 give "048".
	 */
	private String buildPatternString() {
		StringBuilder builder = new StringBuilder();
		ArrayList<Integer> list = picPwdView.getIndex();
		for (int i = 0; i < list.size(); i++) {
			builder.append(list.get(i));
		}
		return builder.toString();
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("key.result", "OK");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the failure state whenever the screen leaves the foreground; onResume loads it
		// again.
		lockManager.saveState();
	}

	/**
	 * Uses titleText, which only initViews sets, so it belongs to keypad mode. Only the digit
	 * buttons are switched; clear, back and OK are left as they are.
	 */
	public void setButtonsEnabled(boolean enabled) {
		if (!enabled) {
			titleText.setText(R.string.more_failure);
		} else {
			titleText.setText(R.string.input_pwd);
		}
		for (Button button : numberButtons) {
			button.setEnabled(enabled);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

}
