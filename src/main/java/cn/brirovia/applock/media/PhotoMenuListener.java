/*
 * Routes clicks in a PhotoListShow options dialog: hide the selected photo, view it in a
 * PhotoDialog, or ask to delete it. The dialog is dismissed after every click, cancel and unknown
 * ids included.
 */
package cn.brirovia.applock.media;

import android.content.Context;
import android.view.View;

import cn.brirovia.applock.international.R;

class PhotoMenuListener implements View.OnClickListener {

	final Context context;
	final PhotoListShow owner;

	/**
	 * Constructor
	 * @param owner parent object that owns the options dialog
	 */
	PhotoMenuListener(PhotoListShow owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.update_cancel: {
				owner.menuDialog.dismiss();
				break;
			}
			case R.id.list1: {
				owner.hidePhoto(owner.getSelectedItem().getPath());
				break;
			}
			case R.id.list2: {
				// The visible file is opened, sized by the owner's density.
				PhotoDialog dialog = new PhotoDialog(context, owner.getSelectedItem().getPath(), owner.getDensity(context));
				dialog.show();
				break;
			}
			case R.id.list3: {
				owner.showDeleteDialog();
				break;
			}
			default:
				break;
		}
		owner.menuDialog.dismiss();
	}
}
