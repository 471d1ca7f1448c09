/*
 * When an ad closes, sends an analytics event through the application's tracker, with category
 * Admob, action click and the activity's screen name as label.
 */
package cn.brirovia.applock.international;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;

class BaseActivityAdListener extends AdListener {
    final BaseActivity activity;

    BaseActivityAdListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onAdClosed() {
        ((AppLockApplication) this.activity.getApplication()).getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Admob").setAction("click").setLabel(this.activity.getScreenName()).build());
    }
}
