// Stand-in for the menue AdMob helper library, which can't be had here.
package com.menue.adlibs.admob;

import android.content.Context;

/**
 * Builds a full-screen ad for an ad unit. The stand-in's ad is never loaded, so each show answers
 * failed to the listener it is given.
 */
public class AdMobBannerBuilder {

    public interface AdListener {
        void onAdShown();
        void onAdClosed();
        void onAdFailed();
    }

    public interface Callback {
        void onAdOpened();
        void onAdClosed();
        void onAdFailed();
    }

    private final String adUnitId;

    public AdMobBannerBuilder(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public Banner build() {
        return new Banner(adUnitId);
    }

    /** A built ad. It keeps the listener of its last show so that a test can read it. */
    public static class Banner {
        private final String adUnitId;
        private Object shownTo;

        Banner(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public void show(AdListener listener) {
            shownTo = listener;
            listener.onAdFailed();
        }

        public void show(Callback callback) {
            shownTo = callback;
            callback.onAdFailed();
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public Object getShownTo() {
            return shownTo;
        }
    }
}
