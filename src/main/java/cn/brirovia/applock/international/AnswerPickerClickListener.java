/*
 * Opens a dialog that lists the answers array resource in a ListView, sized from integer resources
 * scaled by display density. It attaches AnswerItemClickListener, which writes the pick back into
 * the shared QuestionSetup holder.
 */
package cn.brirovia.applock.international;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.brirovia.applock.adapter.AnswerAdapter;

class AnswerPickerClickListener implements View.OnClickListener {
    final SafeQuestions.QuestionSetup holder;
    final SafeQuestions questions;
    final String[] answers;

    AnswerPickerClickListener(SafeQuestions.QuestionSetup holder, SafeQuestions questions, String[] answers) {
        this.holder = holder;
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public void onClick(View v) {
        String[] list = this.holder.owner.getResources().getStringArray(R.array.answers);
        // The current index goes to the adapter along with the rows. The chosen text is later read
        // from the answers field by position, so that field must match this resource array in
        // order and length.
        AnswerAdapter adapter = new AnswerAdapter(list, this.holder.index, this.holder.owner);
        LinearLayout ll = (LinearLayout) LayoutInflater.from(this.holder.owner).inflate(R.layout.dialogui, null);
        ListView lv = (ListView) ll.findViewById(R.id.dialog_listView);
        lv.setAdapter(adapter);
        AlertDialog dialog = new AlertDialog.Builder(this.holder.owner).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Content is set after show(), so the list layout replaces the dialog's own content.
        window.setContentView(ll);
        float density = SafeQuestions.getDisplayDensity(this.holder.owner);
        window.setLayout((int) (this.holder.owner.getResources().getInteger(R.integer.safeques_dialog_width) * density), (int) (density * this.holder.owner.getResources().getInteger(R.integer.safeques_dialog_height)));
        lv.setOnItemClickListener(new AnswerItemClickListener(this, dialog));
    }
}
