// Stand-in for the DirectTap ad library, which can't be had here.
package com.directtap;

import android.app.Activity;

public class DirectTap {
    public static class Icon {
        /** Loads the library's icon ads: there are none here, so nothing is loaded. */
        public static void load(Activity activity) {
        }
    }
}
