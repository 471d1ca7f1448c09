package cn.brirovia.applock.settings;

import android.app.Activity;

/**
 * Values shared across the app's screens.
 */
public class Globals {
	/** The main screen, set in FragmentMainActivity.onResume; the pages and fragments read it. */
	public static Activity activity;
	/** Default of "picpwd": null means no pattern has been saved yet. */
	public static String defaultPicPwd = null;
	/** Default of "isfirstpic": true until the first pattern is saved. */
	public static boolean defaultFirstPic = true;
}
