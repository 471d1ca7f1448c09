package cn.brirovia.applock.international;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

class UsageAccessClickListener implements View.OnClickListener {
    final LockErrorActivity activity;

    UsageAccessClickListener(LockErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The usage access screen may be missing on some devices. In that case a short toast is
        // shown instead.
        try {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.setting_lock_error_message3), Toast.LENGTH_SHORT).show();
        }
    }
}
