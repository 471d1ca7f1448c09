/*
 * Handles messages for the lock screen. Message 0 restores input: when "changelock" is false it
 * makes the picture pad touchable and resets its prompt, and it re-enables the digit buttons once
 * they exist. Other codes are ignored.
 */
package cn.brirovia.applock.international;

import android.os.Handler;
import android.os.Message;

class LockAppHandler extends Handler {
    final LockAppActivity activity;

    LockAppHandler(LockAppActivity lockAppActivity) {
        activity = lockAppActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (!activity.prefs.getBoolean("changelock", true)) {
                    activity.picPwdView.setCanTouch(true);
                    activity.oldPwdText.setText(R.string.input_pwd);
                }
                if (activity.digitButtons != null) {
                    activity.setInputEnabled(true);
                }
        }
    }
}
