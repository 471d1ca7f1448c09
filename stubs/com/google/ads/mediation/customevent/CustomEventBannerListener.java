// Stand-in for the Google AdMob SDK's mediation API, which can't be had here.
package com.google.ads.mediation.customevent;

import android.view.View;

/** AdMob's side of a custom banner: the handler reports to it. */
public interface CustomEventBannerListener {
    void onReceivedAd(View view);

    void onFailedToReceiveAd();

    void onClick();

    void onPresentScreen();

    void onLeaveApplication();
}
