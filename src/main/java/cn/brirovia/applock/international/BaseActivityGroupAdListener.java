/*
 * When an ad closes, sends an Admob click analytics event through the application's tracker,
 * labelled with the activity group's screen name.
 */
package cn.brirovia.applock.international;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;

class BaseActivityGroupAdListener extends AdListener {
    final BaseActivityGroup group;

    BaseActivityGroupAdListener(BaseActivityGroup group) {
        this.group = group;
    }

    @Override
    public void onAdClosed() {
        ((AppLockApplication) this.group.getApplication()).getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Admob").setAction("click").setLabel(this.group.getScreenName()).build());
    }
}
