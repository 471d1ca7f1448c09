// Stand-in for the Google AdMob SDK's mediation API, which can't be had here.
package com.google.ads.mediation;

/** The targeting AdMob hands a custom event with a request. */
public class MediationAdRequest {
}
