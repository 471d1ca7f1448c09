/*
 * Gives ActivityGroup screens the same analytics and banner handling as BaseActivity. onCreate
 * sends a screen-view hit named by getScreenName to the application's tracker. onStart and onStop
 * also report activity start and stop to GoogleAnalytics. Every onStart calls loadAd, with no
 * shouldShowAd switch, and the banner is built once into the openxad view, then resumed, paused
 * and destroyed with the activity.
 */
package cn.brirovia.applock.international;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.menue.adlibs.admob.AdMob;

public class BaseActivityGroup extends ActivityGroup{
	private AdMob adMob;
	private AdListener adListener = new BaseActivityGroupAdListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loads and initializes the AsyncTask class on this thread before super.onCreate; any
		// Throwable is ignored.
		try { Class.forName("android.os.AsyncTask"); } catch(Throwable ignore) {}

		super.onCreate(savedInstanceState);

		Tracker t = ((AppLockApplication)getApplication()).getAnalyticsTracker();
		t.setScreenName(getScreenName());
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public String getScreenName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, so each start report has a matching stop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		loadAd();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(adMob != null){
			adMob.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(adMob != null) {
			adMob.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(adMob != null){
			adMob.destroy();
		}
	}

	public void loadAd() {
		// adMob is created at most once. Without an openxad view it stays null, and every later
		// onStart looks for the view again.
		if(adMob == null){
			LinearLayout openxad = (LinearLayout)findViewById(R.id.openxad);
			if(openxad != null) {
				adMob = new AdMob(this);
				adMob.set("ca-app-pub-0000000000000000/0000000000");
				adMob.setListener(adListener);
				adMob.buildAd();
				adMob.start(openxad);
			}
		}
	}
}
