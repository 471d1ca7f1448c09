// Stand-in for the menue AdMob helper library, which can't be had here.
package com.menue.adlibs.admob;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

/**
 * A banner put into a container. It serves no ad: each load fails and the listener is told so.
 * It keeps what it was given so that a test can read it.
 */
public class AdMob {
    /** AdMob's "no fill" error code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private String adUnitId;
    private AdListener listener;
    private LinearLayout container;
    private int failedLoads;

    public AdMob(Activity activity) {
    }

    public void set(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void buildAd() {
    }

    /** Loads a banner into the container: there is none, so the load fails. */
    public void start(LinearLayout container) {
        this.container = container;
        failedLoads++;
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdListener getListener() {
        return listener;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public int getFailedLoads() {
        return failedLoads;
    }
}
