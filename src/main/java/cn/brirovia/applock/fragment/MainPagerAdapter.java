/*
 * Supplies the three top-level pages of the ViewPager (apps, photos, videos) and their titles,
 * which are read through Globals.activity.
 */
package cn.brirovia.applock.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.brirovia.applock.international.R;
import cn.brirovia.applock.settings.Globals;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Any position other than 0 or 1 gives a VideoMainFragment. A FragmentStatePagerAdapter
		// calls getItem whenever a page must be created, so each call returns a new instance.
		switch (position) {
		case 0:
			fragment = new AppMainFragment();
			break;
		case 1:
			fragment = new PhotoMainFragment();
			break;
		default:
			fragment = new VideoMainFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position outside 0 to 2 gets an empty title.
		String title = "";
		switch (position) {
		case 0:
			title = Globals.activity.getString(R.string.fragment_title_app);
			break;
		case 1:
			title = Globals.activity.getString(R.string.fragment_title_photo);
			break;
		case 2:
			title = Globals.activity.getString(R.string.fragment_title_video);
			break;
		}
		return title;
	}
}
