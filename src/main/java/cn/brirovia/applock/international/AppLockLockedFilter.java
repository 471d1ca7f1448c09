/*
 * Refuses all typing in the password field during a lockout and shows a toast for each refused
 * input.
 */
package cn.brirovia.applock.international;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Password field filter while too many wrong tries lock input: every character is refused and
 * the lockout is told.
 */
class AppLockLockedFilter implements InputFilter {
	private final Context context;

	AppLockLockedFilter(Context context) {
		this.context = context;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// A deletion passes an empty source (end == start), so it gets no toast, and returning ""
		// still lets it through.
		if (end > start) {
			Toast.makeText(context, R.string.more_failure, Toast.LENGTH_SHORT).show();
		}
		// Returning an empty string replaces the inserted text with nothing.
		return "";
	}
}
