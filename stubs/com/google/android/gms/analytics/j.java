// Stand-in for Google Analytics (Play services), which can't be had here. "j" is the obfuscated
// name under which the code calls Tracker.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class j {
    final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    /** Sets the screen name that the following hits carry. */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit: the stand-in keeps it. */
    public void a(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(hit);
        if (screenName != null && !kept.containsKey("&cd")) {
            kept.put("&cd", screenName);
        }
        hits.add(kept);
    }
}
