/*
 * Finishes the PhotoListActivity it was built with whenever the view it is attached to is clicked.
 */
package cn.brirovia.applock.media;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final PhotoListActivity activity;

    FinishClickListener(PhotoListActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
