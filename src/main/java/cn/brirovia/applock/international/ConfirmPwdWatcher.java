/*
 * Inherits afterTextChanged, which checks both fields whichever one changed.
 */
package cn.brirovia.applock.international;

/**
 * The confirmation field's watcher: the same rule as the new password field's.
 */
class ConfirmPwdWatcher extends NewPwdWatcher {
	ConfirmPwdWatcher(DigitalPwdActivity activity) {
		super(activity);
	}
}
