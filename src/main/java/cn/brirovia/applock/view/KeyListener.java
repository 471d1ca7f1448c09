/*
 * Callback contract through which a key pad hands over typed keys one at a time.
 */
package cn.brirovia.applock.view;

/**
 * Receives the keys KeyboardView reports: a digit or letter typed, or the delete key.
 */
public interface KeyListener {
	void appendDigit(String digit);

	void deleteLast();
}
