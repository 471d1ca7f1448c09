/*
 * Stops the password field from opening the system keyboard, so input arrives only from
 * KeyboardView.
 */
package cn.brirovia.applock.international;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The password field takes its keys from KeyboardView: a touch focuses it and keeps the system
 * keyboard closed.
 */
class AppLockPwdTouchListener implements View.OnTouchListener {
	private final Context context;

	AppLockPwdTouchListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Focus is requested by hand because the touch is consumed, so the field's own handling
		// never runs.
		v.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		// Returning true consumes the event, so the field neither moves its cursor nor opens the
		// system keyboard.
		return true;
	}
}
