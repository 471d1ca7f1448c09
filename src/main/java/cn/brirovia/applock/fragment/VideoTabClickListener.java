/*
 * Click handler that switches VideoMainFragment's TabHost to the tab tagged "video_show".
 */
package cn.brirovia.applock.fragment;

import android.view.View;

class VideoTabClickListener implements View.OnClickListener {
	final VideoMainFragment fragment;

	VideoTabClickListener(VideoMainFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		fragment.tabHost.setCurrentTabByTag("video_show");
	}
}
