/*
 * Reports AppLovin interstitial loading to AdMob through the event's listener. A received ad is
 * stored in the event's lastAd before the listener is notified, and a failure is reported without
 * its error code.
 */
package cn.brirovia.applock.international;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class AdMobInterLoadListener implements AppLovinAdLoadListener {
    final AdMobMediationInterEvent event;

    AdMobInterLoadListener(AdMobMediationInterEvent event) {
        this.event = event;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        this.event.lastAd = ad;
        this.event.mListener.onReceivedAd();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        this.event.mListener.onFailedToReceiveAd();
    }
}
