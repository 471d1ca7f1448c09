/*
 * Robolectric shadow declarations for TabHost and TabHost.TabSpec with no overrides; an empty
 * shadow body lets the real framework methods run unchanged.
 */
package cn.brirovia.applock;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test host only: lets TabHost and its TabSpec run their own code. Robolectric's default TabHost
 * shadow looks for the TabWidget in the activity's content and keeps tabs to itself, so the tab
 * host that AppMainFragment inflates would get no TabWidget and no tab views. Named in
 * robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
