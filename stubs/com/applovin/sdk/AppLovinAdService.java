// Stand-in for the AppLovin SDK, which can't be had here.
package com.applovin.sdk;

/**
 * Loads ads: there are none here, so every load answers "no fill" to its listener.
 */
public class AppLovinAdService {
    /** AppLovin's "no fill" error code. */
    public static final int NO_FILL = 204;

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        listener.failedToReceiveAd(NO_FILL);
    }
}
