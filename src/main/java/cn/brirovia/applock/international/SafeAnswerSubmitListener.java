/*
 * Submit button of the security question setup: validates the typed answer, saves it with the
 * chosen question index, then finishes the setup screen.
 */
package cn.brirovia.applock.international;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.fragment.FragmentMainActivity;
import cn.brirovia.applock.system.Toaster;

class SafeAnswerSubmitListener implements View.OnClickListener {
    final SafeQuestions.QuestionSetup holder;
    final SafeQuestions questions;

    SafeAnswerSubmitListener(SafeQuestions.QuestionSetup holder, SafeQuestions questions) {
        this.holder = holder;
        this.questions = questions;
    }

    @Override
    public void onClick(View v) {
        String answer = this.holder.answerInput.getText().toString();
        // Answers of 1 to 12 characters are accepted. An answer of 13 characters is too long and
        // one of 0 is empty; each gets its own toast and nothing is saved.
        if (answer.length() > 12) {
            Toaster.showToast(this.holder.owner, R.string.safe_ans_tolong);
        } else if (answer.length() == 0) {
            Toaster.showToast(this.holder.owner, R.string.safe_ans_empty);
        } else {
            this.holder.owner.saveSecurityQuestion(this.holder.index, answer);
            // On first setup, lock the default apps and open the main screen
            if (!this.holder.owner.updateMode) {
                for (String pkg : new String[]{"com.android.email", "com.android.mms", "com.htc.album", "com.cooliris.media", "com.android.gallery"}) {
                    // toggleLock runs once for each listed package.
                    LockDao.getInstance(this.holder.owner).toggleLock(pkg);
                }
                Intent intent = new Intent(this.holder.owner, FragmentMainActivity.class);
                intent.putExtras(new Bundle());
                this.holder.owner.startActivity(intent);
            }
            // This runs in both modes, so in update mode the screen simply closes after saving.
            this.holder.owner.finish();
        }
    }
}
