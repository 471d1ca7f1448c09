/*
 * Finishes the VideoListActivity it was built with when the view it listens to is clicked.
 */
package cn.brirovia.applock.media;

import android.view.View;

class VideoListCloseListener implements View.OnClickListener {

	final VideoListActivity activity;

	/**
	 * Constructor
	 * @param activity - parent object
	 */
	VideoListCloseListener(VideoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
