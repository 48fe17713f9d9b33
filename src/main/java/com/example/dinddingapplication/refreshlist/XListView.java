/*
 * Extends ListView with a header that grows as the user drags down at the top, and a footer that
 * starts loading when tapped or pulled up past a threshold. onTouchEvent tracks raw Y movement,
 * resizes the header, updates the hints, and on release decides whether to call the listener's
 * onRefresh or onLoadMore. The mPullRefreshing and mPullLoading flags block a second trigger until
 * the caller calls stopRefresh or stopLoadMore. Loading more works only after
 * setPullLoadEnable(true).
 */
package com.example.dinddingapplication.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dinddingapplication.R;

/**
 * 下拉刷新、上拉（或点击）加载更多的ListView；头部是列表的第0项。
 */
public class XListView extends ListView {
    /**
     * Drag is divided by 1.8, so a 90px move grows the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;     //拖动距离与头部增高的比例
    /**
     * Measured against the raw pixels of upward movement summed over one gesture.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50; //上拉超过该距离松开即加载更多

    private View mHeaderContainer;
    private TextView mHeaderHint, mHeaderTime;
    /**
     * Read from the content view's layout params, so that view needs a fixed height in its layout.
     * Growing past it arms a refresh, and during a refresh the header is held at this height.
     */
    private int mHeaderViewHeight;
    private TextView mFooterHint;
    private IXListViewListener mListener;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    private boolean mEnablePullLoad = false;
    /**
     * -1 marks that no position is being tracked; any event other than down or move resets it.
     */
    private float mLastY = -1;
    /**
     * Sum of upward movement in the current gesture; it is cleared on down and after each release.
     */
    private float mPullUp = 0;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        //头部外层自适应高度，内层容器的高度随拖动改变
        LinearLayout headerView = new LinearLayout(context);
        // Inflated with no parent, then added with height 0, so the header starts hidden and its
        // height is what setVisibleHeight changes.
        mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
        headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
        mHeaderViewHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
        // The header and footer both count in getCount, which the last-position check in
        // onTouchEvent relies on.
        addHeaderView(headerView, null, false);

        View footerView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        // Tapping the footer text loads more through the same guarded path as a pull.
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Hides the footer text when disabled; startLoadMore also checks the flag.
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void stopRefresh() {
        // Acts only during a refresh: it collapses the header to 0 and resets the hint.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setVisibleHeight(0);
            mHeaderHint.setText("下拉刷新");
        }
    }

    public void stopLoadMore() {
        // Acts only while loading, and resets the footer hint.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    private int getVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Negative heights are clamped to 0, so dragging back up past the start just hides the
        // header.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // Ignored when disabled or already loading, so repeated taps call onLoadMore only once
        // until stopLoadMore.
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            mFooterHint.setText("正在加载...");
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Sets a missing start position, for example when a move arrives without a down having
        // been seen.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header grows or shrinks only while the first row is visible and either the
                // header is already open or the drag is downward. For example, a header at 60 and
                // a 36px upward move shrinks it to 40.
                if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
                    //第一项可见且向下拖：头部增高
                    setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RADIO));
                    if (!mPullRefreshing) {
                        // The hint switches to the release text once the header is taller than its
                        // content.
                        mHeaderHint.setText(getVisibleHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
                    }
                    // Keeps the list scrolled to the top while the header grows.
                    setSelection(0);
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // Upward drags give a negative deltaY, so subtracting it adds to mPullUp.
                    // Three 20px upward moves give 60, which is above the 50 threshold.
                    mPullUp -= deltaY;
                    if (mEnablePullLoad && !mPullLoading) {
                        mFooterHint.setText(mPullUp > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
                    }
                }
                break;
            // Any other action, such as up or cancel, ends the gesture.
            default:
                mLastY = -1;
                if (getVisibleHeight() > 0) {
                    // Releasing with the header taller than its content starts a refresh once. The
                    // header then stays at content height until stopRefresh; otherwise it
                    // collapses to 0.
                    if (getVisibleHeight() > mHeaderViewHeight && !mPullRefreshing) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在加载...");
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    setVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
                }
                // A pull-up release loads only past 50px, and startLoadMore still checks the
                // enable and loading flags.
                if (mPullUp > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                mPullUp = 0;
                break;
        }
        // The list still handles the event for normal scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    /**
     * Called on the UI thread from touch handling. The implementer must call stopRefresh or
     * stopLoadMore when the work is done.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
