// Stand-in for Google Analytics (Play services), which can't be had here.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * One per process; its trackers keep the hits they are sent and send nothing anywhere.
 */
public class GoogleAnalytics extends f {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
