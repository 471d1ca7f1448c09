/*
 * Handles taps on a PhotoGridView: ignores them until a dialog is set, otherwise stores the tapped
 * position and only then shows the dialog, so its actions see that position.
 */
package cn.brirovia.applock.media;

import android.view.View;
import android.widget.AdapterView;

class PhotoItemClickListener implements AdapterView.OnItemClickListener{
	final PhotoGridView grid ;
	PhotoItemClickListener(PhotoGridView grid){
		this.grid = grid ;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(grid.dialog != null) {
			grid.selectedPosition = position;
			grid.dialog.show();
		}
	}
}
