/*
 * Shows a three-page tutorial pager whose back key the launching intent can turn off. onCreate
 * fills an ImagePagerAdapter with three black pages, sets the first header and indicator and hides
 * the previous button. It then gives this activity to the page-change and button listeners, which
 * can reach the public pager and backEnabled fields.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovia.applock.adapter.ImagePagerAdapter;

public class TutorialActivity extends Activity{

	public ViewPager pager;
	public boolean backEnabled;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		
		Intent i = getIntent();
		// "back" defaults to true; passing false makes dispatchKeyEvent swallow back presses so
		// the tutorial cannot be left that way.
		backEnabled = i.getBooleanExtra("back", true);
		
		ImagePagerAdapter adapter = new ImagePagerAdapter(this);
		adapter.addImage(Color.BLACK);
		adapter.addImage(Color.BLACK);
		adapter.addImage(Color.BLACK);
		
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(getString(R.string.tutorial_header1));
		
		Button prevBtn = (Button) findViewById(R.id.prev_button);
		// The previous button starts hidden because the pager opens on the first page.
		prevBtn.setVisibility(View.INVISIBLE);
		
		pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new TutorialPageChangeListener(this));
		
		findViewById(R.id.prev_button).setOnClickListener(new TutorialPrevListener(this));
		findViewById(R.id.next_button).setOnClickListener(new TutorialNextListener(this));
		
		ImageView indicator = (ImageView) findViewById(R.id.indicator);
		indicator.setImageResource(R.drawable.indicator01);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (!backEnabled) {
					// Returning true consumes the key-down before the activity handles it; all
					// other keys pass through to super.
					return true;
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
}
