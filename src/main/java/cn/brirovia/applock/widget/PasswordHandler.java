/*
 * Handles message 0 from CheckPasswordActivity.onUnlockAllowed by re-enabling input. It re-enables
 * the pattern view when "changelock" is false and the keypad when numberButtons exist.
 */
package cn.brirovia.applock.widget;

import android.os.Handler;
import android.os.Message;

import cn.brirovia.applock.international.R;

// handler for unlock messages
class PasswordHandler extends Handler {
	
	final CheckPasswordActivity activity;
	
	PasswordHandler(CheckPasswordActivity cpa) {
		activity = cpa;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (!activity.prefs.getBoolean("changelock", true)) {
				activity.picPwdView.setCanTouch(true);
				activity.tipText
						.setText(R.string.input_pwd);
			}
			if (activity.numberButtons != null) {
				activity.setButtonsEnabled(true);
			}
			break;
		}
	}

};
