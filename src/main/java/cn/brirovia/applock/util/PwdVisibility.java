/*
 * Switches a password field between plain and masked text.
 */
package cn.brirovia.applock.util;

import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * Shows or masks the text of a password field, keeping the cursor at its end.
 */
public class PwdVisibility {
	public static void showPwd(EditText field) {
		// HideReturnsTransformationMethod hides only carriage returns, so the password shows as
		// typed.
		field.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		// Changing the transformation can move the cursor, so it is put back after the last
		// character.
		Selection.setSelection(field.getText(), field.length());
	}

	public static void hidePwd(EditText field) {
		field.setTransformationMethod(PasswordTransformationMethod.getInstance());
		Selection.setSelection(field.getText(), field.length());
	}
}
