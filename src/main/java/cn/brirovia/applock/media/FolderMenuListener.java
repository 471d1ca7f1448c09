/*
 * Routes clicks in the video options dialog to the owning FolderVideoMenu: restore, play or ask to
 * delete the selected item. The dialog is dismissed after every click, cancel and unknown ids
 * included.
 */
package cn.brirovia.applock.media;

import android.content.Context;
import android.view.View;

import cn.brirovia.applock.international.R;

class FolderMenuListener implements View.OnClickListener {

	final Context context;
	final FolderVideoMenu owner;

	/**
	 * Constructor
	 * @param owner view that owns the options dialog
	 */
	FolderMenuListener(FolderVideoMenu owner,
			Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.update_cancel: {
				this.owner.optionsDialog.dismiss();
				break;
			}
			case R.id.list1: {
				// The visible path is the copy target and the hidden path the source.
				this.owner.restoreVideo(
						this.owner.getSelectedItem().getPath(), this.owner
						.getSelectedItem().getHiderPath());
				break;
			}
			case R.id.list2: {
				VideoDialog dialog = new VideoDialog(
						context,
						this.owner.getSelectedItem().getHiderPath(),
						this.owner.getDensity(context));
				dialog.show();
				break;
			}
			case R.id.list3: {
				this.owner.showDeleteDialog();
				break;
			}
			default:
				break;
		}
		this.owner.optionsDialog.dismiss();
	}
}
