/*
 * Passes an AppLovin banner click on to the AdMob custom-event banner listener, so mediation sees
 * it as a click, then an opened screen, then leaving the app.
 */
package cn.brirovia.applock.international;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

class AppLovinBannerClickForwarder implements AppLovinAdClickListener {
    final AdMobMediationBannerEvent mediationEvent;
    final CustomEventBannerListener bannerListener;

    AppLovinBannerClickForwarder(final AdMobMediationBannerEvent event, final CustomEventBannerListener listener)
    {
        this.mediationEvent = event;
        this.bannerListener = listener;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // The three callbacks fire in this order on every click, whatever the AppLovinAd argument
        // holds.
        bannerListener.onClick();
        bannerListener.onPresentScreen();
        bannerListener.onLeaveApplication();
    }
}
