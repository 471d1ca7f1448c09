/*
 * Forwards AppLovin interstitial display events to the AdMob listener held by the interstitial
 * event: showing the ad reports a presented screen, and hiding it reports a dismissed one.
 */
package cn.brirovia.applock.international;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class AdMobInterDisplayListener implements AppLovinAdDisplayListener {
    final AdMobMediationInterEvent event;

    AdMobInterDisplayListener(AdMobMediationInterEvent event) {
        this.event = event;
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        this.event.mListener.onDismissScreen();
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        this.event.mListener.onPresentScreen();
    }
}
