/*
 * Tells the pull layout when the list is at its top or bottom, so a pull starts only at an edge;
 * an empty list allows both directions.
 */
package com.example.dinddingapplication.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉、上拉的ListView：列表为空、或已在顶部/底部时可以拉动。
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        // Child 0 is the first visible row. Its top at or below the list's top means nothing is
        // hidden above.
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        // The child index is the offset of the last visible row; for example, with rows 5 to 9
        // visible it is child 4.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        // The last adapter row must be visible with its bottom inside the list's height.
        return getLastVisiblePosition() == getCount() - 1 && last != null && last.getBottom() <= getMeasuredHeight();
    }
}
