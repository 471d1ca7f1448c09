/*
 * Base for activities that report a screen view and show a banner. onCreate sends a screen-view
 * hit, named by getScreenName (the class's simple name by default), to the application's analytics
 * tracker. Each onStart calls loadAd when shouldShowAd allows it; loadAd builds the banner once
 * into the layout's openxad view. Resume, pause and destroy are then forwarded to that banner.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.menue.adlibs.admob.AdMob;

public class BaseActivity extends Activity {
	protected AdMob adMob;
	private AdListener adListener = new BaseActivityAdListener(this);

	protected boolean shouldShowAd(){
		return true;
	}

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
		if(shouldShowAd()) {
			loadAd();
		}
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(adMob != null){
			adMob.destroy();
		}
	}

	public void loadAd() {
		// The banner is built at most once per activity. Since loadAd runs from onStart, a layout
		// set in a subclass's onCreate is already present. If no openxad view exists, adMob stays
		// null, and the next onStart tries again.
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
