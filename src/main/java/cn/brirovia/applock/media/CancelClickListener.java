/*
 * Closes the DeleteConfirmDialog it was built with when its view is clicked, and does nothing
 * else.
 */
package cn.brirovia.applock.media;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
	final DeleteConfirmDialog dialog ;
	CancelClickListener(DeleteConfirmDialog dialog){
		this.dialog = dialog ;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();	
	}
}
