/*
 * Steps the first-use pager forward one page per click. With two pages, page 0 moves to page 1; on
 * page 1, 2 < 2 fails and the activity finishes.
 */
package cn.brirovia.applock.international;

import android.view.View;

/**
 * The button turns to the next page, and on the last page closes the first-use pages.
 */
class FirstUseButtonListener implements View.OnClickListener {
	final Activity_FirstUse activity;

	FirstUseButtonListener(Activity_FirstUse activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int page = activity.picViewPager.getCurrentItem();
		if (page + 1 < activity.picViewPager.getAdapter().getCount()) {
			activity.picViewPager.setCurrentItem(page + 1);
		} else {
			activity.finish();
		}
	}
}
