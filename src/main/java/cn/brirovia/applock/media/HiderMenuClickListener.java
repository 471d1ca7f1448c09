/*
 * Handles the option taps of the PhotoListHider menu dialog by view id: list1 unhides the selected
 * photo, list2 opens a PhotoDialog on its hidden copy, list3 asks for delete confirmation, and
 * update_cancel only closes the menu.
 */
package cn.brirovia.applock.media;

import android.content.Context;
import android.view.View;

import cn.brirovia.applock.international.R;

class HiderMenuClickListener implements View.OnClickListener {
    final PhotoListHider owner;
    final Context context;

    HiderMenuClickListener(PhotoListHider owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_cancel:
                owner.menuDialog.dismiss();
                break;
            case R.id.list1:
                owner.unhidePhoto(owner.getSelectedItem().getPath(),
                        owner.getSelectedItem().getHiderPath());
                break;
            case R.id.list2:
                PhotoDialog d = new PhotoDialog(context,
                        owner.getSelectedItem().getHiderPath(),
                        owner.getDensity(context));
                d.show();
                break;
            case R.id.list3:
                owner.showDeleteDialog();
                break;
        }
        // This line runs after every branch, including an unknown id, so the menu closes after any
        // choice; in the cancel case dismiss is called twice.
        owner.menuDialog.dismiss();
    }
}
