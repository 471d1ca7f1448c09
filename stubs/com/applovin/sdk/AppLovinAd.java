// Stand-in for the AppLovin SDK, which can't be had here.
package com.applovin.sdk;

/** An ad the SDK served. The stand-in serves none. */
public interface AppLovinAd {
}
