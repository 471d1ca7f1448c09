// Stand-in for Google Analytics (Play services), which can't be had here.
package com.google.android.gms.analytics;

import java.util.List;
import java.util.Map;

/**
 * Keeps the hits it is sent, each a map of parameters ("&t" hit type, "&cd" screen name, "&ec",
 * "&ea", "&el" event category, action and label), so that a test can read them.
 */
public class Tracker extends j {
    public void send(Map<String, String> hit) {
        a(hit);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
