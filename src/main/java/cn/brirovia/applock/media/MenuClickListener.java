package cn.brirovia.applock.media;

import android.content.Context;
import android.view.View;

import cn.brirovia.applock.international.R;

/**
 * Handles the VideoHiderDialog menu. list1 hides the selected video, list2 plays it in a
 * VideoDialog, and list3 asks to confirm deleting it.
 */
class MenuClickListener implements View.OnClickListener{
	final VideoHiderDialog grid ;
	final Context context ;
	MenuClickListener(VideoHiderDialog grid , Context context){
		this.grid = grid ;
		this.context = context ;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.list1: {
				this.grid.hideVideo(grid.getSelectedItem().getPath());
				break;
			}
			case R.id.list2: {
			VideoDialog videodialog = new VideoDialog(context , grid.getSelectedItem().getPath() ,grid.getDensity(context));
				videodialog.show();
				break;
			}
			case R.id.list3: {
				grid.showDeleteDialog();
				break;
			}	
			case R.id.update_cancel: {
				grid.menu.dismiss();
				break;
			}
		}
		// The menu closes after every click, whichever view was tapped, including ids not handled
		// above.
		grid.menu.dismiss();
	}
}
