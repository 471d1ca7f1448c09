// Stand-in for Google Analytics (Play services), which can't be had here.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * One per process; its trackers keep the hits they are sent and send nothing anywhere.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * configResId is ignored here; the real method configures the tracker from that resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** Activity start report; the stand-in tracks no activity by itself. */
    public void reportActivityStart(Activity activity) {
    }

    /** Activity stop report. */
    public void reportActivityStop(Activity activity) {
    }
}
