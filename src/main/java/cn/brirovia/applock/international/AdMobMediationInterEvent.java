/*
 * Lets AdMob mediation load and show an AppLovin interstitial. requestInterstitialAd must come
 * first: it stores the AdMob listener and the activity, then asks AppLovin for the next
 * interstitial. showInterstitial later builds a dialog on that activity and renders lastAd, with a
 * display listener that reports back.
 */
package cn.brirovia.applock.international;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Adapts an AppLovin interstitial to AdMob's custom-event interstitial interface; load results and
 * display events are forwarded to the AdMob listener.
 */
public class AdMobMediationInterEvent implements CustomEventInterstitial {

    /**
     * Package-visible, as are lastAd and the listener helpers, and both helpers receive this
     * instance.
     */
    CustomEventInterstitialListener mListener;
    AppLovinAd lastAd;
    private Activity activity;

    @Override
    public void requestInterstitialAd( final CustomEventInterstitialListener listener, final Activity activity, String label, String serverParameter, MediationAdRequest mediationAdRequest, Object customEvent )
    {
        this.mListener = listener;
        this.activity = activity;
        // Loading is asynchronous; the result arrives later through AdMobInterLoadListener.
        AppLovinSdk.getInstance( activity ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, new AdMobInterLoadListener( this ) );
    }

    @Override
    public void showInterstitial() {
        // Uses the activity stored by requestInterstitialAd, so this must not run before it.
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create( AppLovinSdk.getInstance( activity ), activity );
        dialog.setAdDisplayListener( new AdMobInterDisplayListener( this ) );
        dialog.showAndRender( lastAd );
    }

    @Override
    public void destroy() {
    }

}
