/*
 * Records the largest item count seen while the list is scrolled to its last row.
 */
package cn.brirovia.applock.international;

import android.widget.AbsListView;

class ScrollTracker implements AbsListView.OnScrollListener {

    final RaidFragment owner;

    private int maxItemCount;

    ScrollTracker(RaidFragment owner) {
        this.owner = owner;
        maxItemCount = 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is in view when first + visible equals total, e.g. 20 items with 8 shown
        // from index 12.
        if (totalItemCount - visibleItemCount == firstVisibleItem) {
            if (totalItemCount > maxItemCount) {
                maxItemCount = totalItemCount;
            }
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
