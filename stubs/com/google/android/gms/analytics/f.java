// Stand-in for Google Analytics (Play services), which can't be had here. "f" is the obfuscated
// name under which the code calls GoogleAnalytics.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class f {
    public static f a(Context context) {
        return GoogleAnalytics.getInstance(context);
    }

    /** Activity start report; the stand-in tracks no activity by itself. */
    public void a(Activity activity) {
    }

    /** Activity stop report. */
    public void c(Activity activity) {
    }
}
