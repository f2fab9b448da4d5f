/*
 * Lets PullToRefreshLayout ask whether the list is at its top or bottom edge, answering from the
 * positions and bounds of the visible rows. An empty list counts as being at both edges.
 */
package com.zentetia.worker.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView，放在 PullToRefreshLayout 里使用。
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 列表为空，或第一项完整地停在顶部时可以下拉
     */
    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // A partly scrolled first row has a negative top, so it does not allow a pull-down.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    /**
     * 列表为空，或最后一项完整显示时可以上拉
     */
    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        // Child views are indexed from the first visible row, so the last visible row is child
        // lastVisible minus firstVisible.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getMeasuredHeight();
    }
}
