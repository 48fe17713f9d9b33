/*
 * Wraps three children (header, pullable content and footer) and shifts all three vertically by
 * the current pull distance, so dragging past the content's top or bottom reveals the header or
 * footer. Touch moves update pullDownY or pullUpY, the state machine picks the hint text, and
 * onLayout places the children from those distances. Releasing past the header's or footer's
 * height starts a refresh or load and calls the listener. The caller must then call refreshFinish
 * or loadmoreFinish, which shows the result and collapses after a second. The middle child must
 * implement Pullable, and only one of the two distances is nonzero at a time.
 */
package com.example.dinddingapplication.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dinddingapplication.R;

/**
 * 下拉刷新、上拉加载的布局：第0个子View是头部，第1个是可拉动的内容（Pullable），第2个是底部。
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * Result codes for refreshFinish and loadmoreFinish; any value other than SUCCEED shows the
     * failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Gesture states. DONE lasts from a finish call until the delayed reset, and during it a
     * release leaves the pull distances alone.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    /**
     * Finger moves are divided by this, so a 100px move shifts the layout by 50px.
     */
    private static final float RADIO = 2;          //手指滑动距离与布局移动距离的比例

    private int state = INIT;
    private OnRefreshListener mListener;
    private float lastY;
    private float pullDownY = 0;                    //下拉的距离
    private float pullUpY = 0;                      //上拉的距离（负数）
    /**
     * Set on every layout pass to the header and footer heights; a release past these distances
     * triggers the action.
     */
    private float refreshDist;
    private float loadmoreDist;
    /**
     * Guards the one-time lookup of children and hint texts. Until the first layout the text
     * fields are null, so changeState and the finish methods need a layout to have happened first.
     */
    private boolean isLayout = false;
    private View refreshView, pullableView, loadmoreView;
    private TextView refreshStateText, loadStateText;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新完毕，显示结果后收起头部
     */
    public void refreshFinish(int refreshResult) {
        refreshStateText.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        // DONE stops a release during the one-second delay from resetting the distances or
        // triggering again.
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting the distance and requesting a layout moves the header back above the
                // top edge.
                pullDownY = 0;
                changeState(INIT);
                requestLayout();
            }
        }, 1000);
    }

    /**
     * 加载完毕，显示结果后收起底部
     */
    public void loadmoreFinish(int refreshResult) {
        loadStateText.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting the distance and requesting a layout moves the footer back below the
                // content.
                pullUpY = 0;
                changeState(INIT);
                requestLayout();
            }
        }, 1000);
    }

    /**
     * Sets the state and its hint text. DONE changes no text, so the result message stays visible.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            // INIT resets both texts, since either side may be returning to rest.
            case INIT:
                refreshStateText.setText("下拉刷新");
                loadStateText.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                refreshStateText.setText("释放立即刷新");
                break;
            case REFRESHING:
                refreshStateText.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadStateText.setText("释放立即加载");
                break;
            case LOADING:
                loadStateText.setText("正在加载...");
                break;
        }
    }

    /**
     * Overrides dispatch rather than onTouchEvent so the pull is tracked even when the content
     * consumes the touch. It always returns true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Divided by RADIO, so a 30px finger move gives a delta of 15.
                float delta = (ev.getY() - lastY) / RADIO;
                lastY = ev.getY();
                Pullable pullable = (Pullable) pullableView;
                // Pulls down only when no pull-up is active and nothing is loading, and when
                // either a pull-down is already under way or the finger moves down while the
                // content is at its top. The max keeps the distance at zero or above; for example,
                // pullDownY 10 with delta -15 gives 0.
                if (pullUpY == 0 && state != LOADING && (pullDownY > 0 || delta > 0 && pullable.canPullDown())) {
                    pullDownY = Math.max(pullDownY + delta, 0);
                } else if (pullDownY == 0 && state != REFRESHING && (pullUpY < 0 || delta < 0 && pullable.canPullUp())) {
                    // Mirrors the pull-down with negative distances capped at zero; for example,
                    // pullUpY -10 with delta 15 gives 0.
                    pullUpY = Math.min(pullUpY + delta, 0);
                }
                // The hint follows the distance only while idle or armed, so pulling during a
                // refresh keeps the refreshing text. With a 120px header, pullDownY 130 arms the
                // refresh and 100 returns to INIT.
                if (pullDownY > 0 && (state == INIT || state == RELEASE_TO_REFRESH)) {
                    changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                }
                if (pullUpY < 0 && (state == INIT || state == RELEASE_TO_LOAD)) {
                    changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
                }
                // Every move relayouts the children at the new offset.
                requestLayout();
                // Once the combined pull exceeds 8px, children receive a cancel, so a pull does
                // not click or scroll list items.
                if (pullDownY + Math.abs(pullUpY) > 8) {
                    //拉动中，不让内容View处理滑动和点击
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release while armed starts the work and calls the listener, if one is set.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                // Outside DONE, the header stays at full height while refreshing, the footer stays
                // while loading, and otherwise both snap back. In DONE the finish callback resets
                // them instead.
                if (state != DONE) {
                    pullDownY = state == REFRESHING ? refreshDist : 0;
                    pullUpY = state == LOADING ? -loadmoreDist : 0;
                }
                requestLayout();
                break;
        }
        // The event still reaches children, possibly changed to a cancel. Returning true keeps the
        // rest of the gesture coming here.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are looked up once by index, so the header, the Pullable content and the footer
        // must appear in that order.
        if (!isLayout) {
            refreshView = getChildAt(0);
            pullableView = getChildAt(1);
            loadmoreView = getChildAt(2);
            refreshStateText = (TextView) refreshView.findViewById(R.id.refresh_head_text);
            loadStateText = (TextView) loadmoreView.findViewById(R.id.load_more_text);
            isLayout = true;
        }
        // Trigger distances equal the children's measured heights and are refreshed on every
        // layout.
        refreshDist = refreshView.getMeasuredHeight();
        loadmoreDist = loadmoreView.getMeasuredHeight();
        // Only one distance is nonzero, so the offset is the down pull (positive) or the up pull
        // (negative). For example, offset 60 with a 100px header places the header from -40 to 60
        // and the content from 60.
        int offset = (int) (pullDownY + pullUpY);
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + pullableView.getMeasuredHeight());
        // The footer sits just below the content, so a negative offset lifts it into view.
        loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(), loadmoreView.getMeasuredWidth(),
                offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
    }

    /**
     * Implementers must later call refreshFinish or loadmoreFinish, or the header or footer stays
     * open.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
