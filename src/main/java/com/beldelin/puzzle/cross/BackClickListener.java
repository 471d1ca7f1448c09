/*
 * Click handler that finishes the CrossPromoteActivity it was given, closing that screen.
 */
package com.beldelin.puzzle.cross;

import android.view.View;

/** The title's back arrow closes the list. */
class BackClickListener implements View.OnClickListener {
	final CrossPromoteActivity activity;

	BackClickListener(CrossPromoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
