// Stand-in for the prinevan ad library's manager, which can't be had here.
package net.prinevan.ad.manager;

/** Holds no ads, so there is nothing to release. */
public class AdManager {
    public static void onDestroy() {
    }
}
