// Stand-in for the Google AdMob SDK's mediation API, which can't be had here.
package com.google.ads.mediation.customevent;

/** AdMob's side of a custom interstitial: the handler reports to it. */
public interface CustomEventInterstitialListener {
    void onReceivedAd();

    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();
}
