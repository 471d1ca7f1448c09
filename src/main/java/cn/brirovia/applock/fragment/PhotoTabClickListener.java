/*
 * Click handler that switches PhotoMainFragment's TabHost to the tab tagged "pic_show".
 */
package cn.brirovia.applock.fragment;

import android.view.View;

class PhotoTabClickListener implements View.OnClickListener {
	final PhotoMainFragment fragment;

	PhotoTabClickListener(PhotoMainFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		fragment.tabHost.setCurrentTabByTag("pic_show");
	}
}
