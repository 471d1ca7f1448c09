// Stand-in for Google Play services' ads library, which can't be had here.
package com.google.android.gms.ads;

/**
 * Ad events; every one does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
