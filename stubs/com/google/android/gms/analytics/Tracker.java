// Stand-in for Google Analytics (Play services), which can't be had here.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the hits it is sent, each a map of parameters ("&t" hit type, "&cd" screen name, "&ec",
 * "&ea", "&el" event category, action and label), so that a test can read them.
 */
public class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    /** Sets the screen name that the following hits carry. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit: the stand-in keeps it. */
    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(hit);
        if (screenName != null && !kept.containsKey("&cd")) {
            kept.put("&cd", screenName);
        }
        // The real Tracker dispatches hits to Google Analytics; this stub only keeps a copy in
        // memory.
        hits.add(kept);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
