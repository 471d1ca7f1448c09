/*
 * Next button of the tutorial. It advances the pager one page and finishes the activity if the
 * button already read close. It then sets the title, button labels, previous-button visibility and
 * indicator for the page now shown. TutorialPrevListener and TutorialPageChangeListener repeat the
 * same per-page values, so all three must change together.
 */
package cn.brirovia.applock.international;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class TutorialNextListener implements View.OnClickListener {
    final TutorialActivity activity;

    TutorialNextListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewPager pager = (ViewPager) this.activity.findViewById(R.id.view_pager);
        // ViewPager keeps the index within its pages, so on the last page the item stays where it
        // is.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // The label is read before the switch below rewrites it, so it still reflects the page
        // shown before this click; a tap while close is shown finishes the activity.
        if (((Button) this.activity.findViewById(R.id.next_button)).getText().equals(this.activity.getString(R.string.tutorial_close))) {
            // finish() does not return here, so the switch below still runs.
            this.activity.finish();
        }
        switch (pager.getCurrentItem()) {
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
