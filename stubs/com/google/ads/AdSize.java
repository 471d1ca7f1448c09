// Stand-in for the Google AdMob SDK's mediation API, which can't be had here.
package com.google.ads;

/** The size AdMob asks a custom event for. */
public class AdSize {
}
