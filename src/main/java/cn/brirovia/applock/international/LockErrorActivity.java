/*
 * Shows the lock error layout with an AdMob view placed in R.id.openxad and one button whose
 * clicks go to a UsageAccessClickListener. The ad view is built in onCreate and then resumed,
 * paused and destroyed with the activity, so those callbacks rely on onCreate having run first.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.menue.adlibs.admob.AdMob;

public class LockErrorActivity extends Activity {

	private AdMob adView; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lockerror);
		adView=new AdMob(this);
		adView.set("ca-app-pub-0000000000000000/0000000000");
		adView.buildAd();
		adView.start((LinearLayout)this.findViewById(R.id.openxad));
		Button  setButton = (Button)this.findViewById(R.id.setbutton);
		setButton.setOnClickListener(new UsageAccessClickListener(this));
		
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}
	@Override
	public void onPause() {
		super.onPause();
		adView.pause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
