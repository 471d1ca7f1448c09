/*
 * Shows a two-page introduction. onCreate builds two image pages in code and gives them to a
 * FirstUsePagerAdapter. It then attaches a page-change listener and a button listener, each
 * constructed with this activity. The dot, button and pager fields are package-visible, so those
 * listener classes in the same package can reach them through the activity they hold.
 */
package cn.brirovia.applock.international;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

// Only shows when the application is first used and explains how application work
public class Activity_FirstUse extends Activity {

	Button firstButton;
	ViewPager picViewPager;
	ImageView dotView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstuse);
		
		dotView = (ImageView)findViewById(R.id.dot);
		firstButton = (Button)findViewById(R.id.first_btn);
		picViewPager = (ViewPager)findViewById(R.id.viewpager);
		
		// Each page image is set as the view's background rather than its image content. Pages
		// appear in the order they are added to vlist: first01, then first02.
		ImageView image = new ImageView(this);
		ImageView image2 = new ImageView(this);
		image.setBackgroundResource(R.drawable.first01);
		image2.setBackgroundResource(R.drawable.first02);
		
		List<View> vlist = new ArrayList<View>();
		vlist.add(image);
		vlist.add(image2);
		
		FirstUsePagerAdapter pagerAdapter = new FirstUsePagerAdapter(this, vlist);
		picViewPager.setAdapter(pagerAdapter);
		picViewPager.setOnPageChangeListener(new FirstUsePageListener(this));
		
		firstButton.setOnClickListener(new FirstUseButtonListener(this));
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
}
