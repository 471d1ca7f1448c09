// Stand-in for the menue AdMob helper library, which can't be had here.
package com.menue.adlibs.admob;

import android.app.Application;

/**
 * The application base class of the ad library; the stand-in sets up no ad service.
 */
public class AdmobApplication extends Application {
}
