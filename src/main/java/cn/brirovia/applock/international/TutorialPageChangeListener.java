/*
 * Keeps the tutorial header in step with swipes. Once a page change settles, it sets the title,
 * next-button label, previous-button visibility and indicator image for the current page. It reads
 * the activity's pager field, while the button listeners look the pager up by id.
 */
package cn.brirovia.applock.international;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class TutorialPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final TutorialActivity activity;

    TutorialPageChangeListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Other scroll states reach the empty default and do nothing.
        switch (state) {
            // The labels change only after the page has settled.
            case ViewPager.SCROLL_STATE_IDLE:
                // Button clicks that move the pager also end in the idle state, so the same values
                // may be written a second time here. Swiping from page 2 back to 1 restores the
                // next label and keeps the previous button visible.
                switch (this.activity.pager.getCurrentItem()) {
                    // Page 0 hides the previous button (INVISIBLE, so its space is kept).
                    // Only page 2 shows the close label, which TutorialNextListener checks before
                    // finishing.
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
                    // Any page index beyond 2 leaves the header as it was.
                    default:
                        return;
                }
            default:
        }
    }
}
