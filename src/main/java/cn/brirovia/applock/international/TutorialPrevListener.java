/*
 * Previous button of the tutorial: moves the pager back one page and sets the title, next-button
 * label, previous-button visibility and indicator for the page now shown. It uses the same
 * per-page values as the next button and the swipe listener.
 */
package cn.brirovia.applock.international;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class TutorialPrevListener implements View.OnClickListener {
    final TutorialActivity activity;

    TutorialPrevListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewPager pager = (ViewPager) this.activity.findViewById(R.id.view_pager);
        // On page 0 the target is -1, which ViewPager clamps to 0; the button is hidden there
        // anyway.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        switch (pager.getCurrentItem()) {
            // Going back from page 2 to 1 turns close back into next, so the next button no longer
            // finishes the activity.
            case 0:
                ((TextView) this.activity.findViewById(R.id.title)).setText(this.activity.getString(R.string.tutorial_header1));
                ((Button) this.activity.findViewById(R.id.next_button)).setText(this.activity.getString(R.string.tutorial_next));
                ((Button) this.activity.findViewById(R.id.prev_button)).setVisibility(View.INVISIBLE);
                ((ImageView) this.activity.findViewById(R.id.indicator)).setImageResource(R.drawable.indicator01);
                return;
            case 1:
                ((TextView) this.activity.findViewById(R.id.title)).setText(this.activity.getString(R.string.tutorial_header2));
                ((Button) this.activity.findViewById(R.id.next_button)).setText(this.activity.getString(R.string.tutorial_next));
                ((Button) this.activity.findViewById(R.id.prev_button)).setVisibility(View.VISIBLE);
                ((ImageView) this.activity.findViewById(R.id.indicator)).setImageResource(R.drawable.indicator02);
                return;
            case 2:
                ((TextView) this.activity.findViewById(R.id.title)).setText(this.activity.getString(R.string.tutorial_header3));
                ((Button) this.activity.findViewById(R.id.next_button)).setText(this.activity.getString(R.string.tutorial_close));
                ((Button) this.activity.findViewById(R.id.prev_button)).setVisibility(View.VISIBLE);
                ((ImageView) this.activity.findViewById(R.id.indicator)).setImageResource(R.drawable.indicator03);
                return;
            // Pages past 2 leave the views unchanged.
            default:
                return;
        }
    }
}
