/*
 * Re-enables input on the start screen when message 0 arrives; other message codes are ignored.
 */
package cn.brirovia.applock.international;

import android.os.Handler;
import android.os.Message;

class StartHandler extends Handler {
    final StartActivity activity;

    StartHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // changelock defaults to true when unset, so picView and the prompt change only
                // when it is stored as false.
                if (!activity.prefs.getBoolean("changelock", true)) {
                    activity.picView.setCanTouch(true);
                    activity.oldPwdText.setText(R.string.input_pwd);
                }
                // The keypad is enabled only if digitButtons has been set.
                if (activity.digitButtons != null) {
                    activity.setKeypadEnabled(true);
                }
            default:
        }
    }
}
