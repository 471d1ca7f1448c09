// Stand-in for the prinevan ad library's layout, which can't be had here (the library's own views
// AdBannerLayoutView and CellViewGroup are left out of the build).
package net.prinevan.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The place an ad banner goes in a layout; the stand-in shows no ad. */
public class AdLayout extends LinearLayout {
    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {
    }
}
