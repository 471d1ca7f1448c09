// Stand-in for the AppLovin SDK, which can't be had here.
package com.applovin.adview;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * The view a banner is rendered in. It keeps its click listener so that a test can read it.
 */
public class AppLovinAdView extends RelativeLayout {
    private AppLovinAdClickListener clickListener;

    /**
     * sdk and size are ignored here; the real view sizes and loads its banner from them.
     */
    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Activity activity) {
        super(activity);
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.clickListener = listener;
    }

    /** Renders nothing: the stand-in has no ad content. */
    public void renderAd(AppLovinAd ad) {
    }

    public void destroy() {
    }

    public AppLovinAdClickListener getAdClickListener() {
        return clickListener;
    }
}
