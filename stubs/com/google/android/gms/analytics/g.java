// Stand-in for Google Analytics (Play services), which can't be had here. "g" is the obfuscated
// name of HitBuilders, and "g.a" of its screen view builder.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class g {
    public static class a {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
