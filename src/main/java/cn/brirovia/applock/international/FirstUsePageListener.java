/*
 * Shows only two dot images: page 0 gets indicator01 and every later page gets indicator02.
 */
package cn.brirovia.applock.international;

import android.support.v4.view.ViewPager;

/**
 * Moves the page dot with the page shown.
 */
class FirstUsePageListener extends ViewPager.SimpleOnPageChangeListener {
	final Activity_FirstUse activity;

	FirstUsePageListener(Activity_FirstUse activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.dotView.setImageResource(position == 0 ? R.drawable.indicator01 : R.drawable.indicator02);
	}
}
