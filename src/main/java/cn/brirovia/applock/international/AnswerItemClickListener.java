/*
 * Handles a pick in the answer dialog: the row position becomes the holder's index, the matching
 * entry of the picker's answers array is shown in the question view, and the dialog is cancelled.
 */
package cn.brirovia.applock.international;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class AnswerItemClickListener implements AdapterView.OnItemClickListener {
    final AnswerPickerClickListener parent;
    final AlertDialog dialog;

    AnswerItemClickListener(AnswerPickerClickListener parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.parent.holder.index = position;
        this.parent.holder.questionView.setText(this.parent.answers[position]);
        this.dialog.cancel();
    }
}
