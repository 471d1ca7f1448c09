/*
 * Opened from the widget's off state. With no "pwd" stored, it creates a SetPwdDialog whose
 * listener, given this activity, handles the chosen password. With a password stored, it starts
 * AppLockService and closes at once without showing a layout.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.brirovia.applock.view.EmailDialog;
import cn.brirovia.applock.view.SetPwdDialog;

// Asks for a password if none is set yet, otherwise starts the lock service
public class FirstSetPwdActivity extends Activity {

	SharedPreferences prefs;
	private SetPwdDialog setPwdDialog;
	EmailDialog pwdDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("applock", Context.MODE_PRIVATE);
		// Only the stored "pwd" decides the branch; "closelock" is not read here.
		if (prefs.getString("pwd", "").equals("")) {
			setPwdDialog = new SetPwdDialog(this);
			setPwdDialog.setOnPwdSetListener(new FirstSetPwdDialogListener(this));
		} else {
			startService(new Intent(this, AppLockService.class));
			// Finishing right after startService means this screen never shows anything of its own
			// when a password already exists.
			finish();
		}
	}

	// The dialogs stay through a pause (nothing shows them again on resume) and go with the screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (setPwdDialog != null && setPwdDialog.isShowing()) {
			setPwdDialog.dismiss();
			setPwdDialog = null;
		}
		if (pwdDialog != null && pwdDialog.isShowing()) {
			pwdDialog.dismiss();
			pwdDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
