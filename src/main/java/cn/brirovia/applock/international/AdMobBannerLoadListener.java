/*
 * Bridges AppLovin banner loading to an AdMob custom-event banner. A received ad is rendered into
 * the event's adView, and that view is then handed to AdMob. A failure is reported without its
 * error code.
 */
package cn.brirovia.applock.international;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

class AdMobBannerLoadListener implements AppLovinAdLoadListener {
    final AdMobMediationBannerEvent event;
    final CustomEventBannerListener listener;

    AdMobBannerLoadListener(AdMobMediationBannerEvent event, CustomEventBannerListener customEventBannerListener) {
        this.event = event;
        this.listener = customEventBannerListener;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        this.listener.onFailedToReceiveAd();
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        // Rendering comes before onReceivedAd, so the view passed to AdMob already holds the ad.
        this.event.adView.renderAd(ad);
        this.listener.onReceivedAd(this.event.adView);
    }
}
