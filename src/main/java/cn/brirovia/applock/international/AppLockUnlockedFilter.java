/*
 * Lets every typed character into the password field.
 */
package cn.brirovia.applock.international;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Password field filter while input is allowed: every character is kept.
 */
class AppLockUnlockedFilter implements InputFilter {
	/**
	 * The context is not used.
	 */
	AppLockUnlockedFilter(Context context) {
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// By the InputFilter contract, returning null keeps the source text unchanged.
		return null;
	}
}
