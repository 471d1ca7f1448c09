/*
 * Adapts an AppLovin banner to AdMob's custom-event banner interface. requestBannerAd builds an
 * AppLovin banner view, attaches a click forwarder and asks the SDK to load the next banner,
 * passing this event and AdMob's listener to both helpers.
 */
package cn.brirovia.applock.international;

import android.app.Activity;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class AdMobMediationBannerEvent implements CustomEventBanner {

    /**
     * Set only in requestBannerAd, so destroy relies on a request having been made first.
     */
    AppLovinAdView adView;

    @Override
    public void requestBannerAd( final CustomEventBannerListener listener, final Activity activity, String label, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Object customEvent )
    {
        AppLovinSdk sdk = AppLovinSdk.getInstance( activity );
        // The AdSize that AdMob passes in is ignored, and both the view and the load request are
        // fixed to BANNER.
        adView = new AppLovinAdView( sdk, AppLovinAdSize.BANNER, activity );
        adView.setAdClickListener( new AppLovinBannerClickForwarder( this, listener ) );

        sdk.getAdService().loadNextAd( AppLovinAdSize.BANNER, new AdMobBannerLoadListener( this, listener ) );
    }

    @Override
    public void destroy() {
        adView.destroy();
    }

}
