/*
 * Shows a list with a text header row for pull-to-refresh and a text footer row for loading more.
 * onTouchEvent moves the header through pull, release and refreshing states while a drag runs down
 * from the top row, and lifting the finger past mPullDistance calls the refresh listener. loadMore
 * runs either from a footer tap or from onScrollStateChanged when scrolling stops on the last row,
 * and mLoadingMore blocks it until onLoadMoreComplete. The caller must call onRefreshComplete and
 * onLoadMoreComplete when its work ends: until then the header stays in refreshing, and no further
 * load starts.
 */
package com.telsano.vehiclemgrui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down at its top and loads more at its end: by itself when
 * scrolled to the last row (auto load), or when its footer is tapped.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Header states. While in STATE_REFRESHING, touches are not tracked for a pull and loadMore
     * does nothing, until onRefreshComplete sets STATE_DONE.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final TextView mHeadView;
    private final TextView mFootView;
    /**
     * Pixels the finger must move down past mStartY to arm a refresh: 60dp, so 180 px at density
     * 3.
     */
    private final int mPullDistance;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mCanRefresh = false;
    private boolean mCanLoadMore = false;
    private boolean mAutoLoadMore = true;
    private boolean mLoadingMore = false;
    private int mHeadState = STATE_DONE;
    /**
     * Y of the touch where tracking of a pull began at the top row; -1 while no pull is being
     * tracked.
     */
    private float mStartY = -1;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPullDistance = StaticTools.dip2px(context, 60);
        int padding = StaticTools.dip2px(context, 12);
        mHeadView = new TextView(context);
        mHeadView.setGravity(Gravity.CENTER);
        mHeadView.setPadding(0, padding, 0, padding);
        mHeadView.setVisibility(View.GONE);
        // Added in the constructor, before any setAdapter, so the header is in place on older
        // Android versions too, which accept headers only before the adapter. The row is not
        // selectable.
        addHeaderView(mHeadView, null, false);
        mFootView = new TextView(context);
        mFootView.setGravity(Gravity.CENTER);
        mFootView.setPadding(0, padding, 0, padding);
        mFootView.setText(R.string.core_list_load_more);
        mFootView.setVisibility(View.GONE);
        mFootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Once an adapter is set, getCount also counts the header and footer rows. That count
        // stays the same even while the footer is GONE, so position getCount()-1 is always the
        // footer row.
        addFooterView(mFootView, null, false);
        // The list is its own scroll listener, which drives auto load. A caller's
        // setOnScrollListener replaces it, and auto load then stops.
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
        // Only hides or shows the footer; the footer row stays in the list either way.
        mFootView.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void onRefreshComplete() {
        setHeadState(STATE_DONE);
    }

    public void onLoadMoreComplete() {
        // Clears the guard so that the next scroll to the end, or a tap, can load again.
        mLoadingMore = false;
        mFootView.setText(R.string.core_list_load_more);
    }

    /** Says at the foot that the last load brought everything. */
    public void showLoadMoreComplete() {
        mFootView.setText(R.string.core_list_loaded);
    }

    private void setHeadState(int state) {
        mHeadState = state;
        switch (state) {
            case STATE_PULL:
                mHeadView.setText(R.string.core_list_pull_to_refresh);
                mHeadView.setVisibility(View.VISIBLE);
                break;
            case STATE_RELEASE:
                mHeadView.setText(R.string.core_list_release_to_refresh);
                mHeadView.setVisibility(View.VISIBLE);
                break;
            case STATE_REFRESHING:
                mHeadView.setText(R.string.core_list_refreshing);
                mHeadView.setVisibility(View.VISIBLE);
                break;
            default:
                mHeadView.setVisibility(View.GONE);
                break;
        }
    }

    private void loadMore() {
        // Returns when loading is off, a load is already running, a refresh is running or no
        // listener is set. So a load never starts during a refresh.
        if (!mCanLoadMore || mLoadingMore || mHeadState == STATE_REFRESHING || mLoadMoreListener == null) {
            return;
        }
        // Set before the listener runs, so a listener that finishes at once and calls
        // onLoadMoreComplete leaves the list ready for the next load.
        mLoadingMore = true;
        mFootView.setText(R.string.core_list_loading);
        mLoadMoreListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull tracking runs only while refresh is enabled and no refresh is running. The event
        // goes to super in every case.
        if (mCanRefresh && mHeadState != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can begin only on a touch made while the header position (0) is the
                    // first visible row; otherwise tracking stays off.
                    mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that scrolls the list back to its top part-way through starts
                    // tracking from that point.
                    if (mStartY < 0 && getFirstVisiblePosition() == 0) {
                        mStartY = ev.getY();
                    }
                    if (mStartY >= 0) {
                        float pulled = ev.getY() - mStartY;
                        // With mPullDistance 180: a finger 200 px below the start gives RELEASE,
                        // 50 px gives PULL, and moving back above the start hides the header
                        // (DONE).
                        if (pulled >= mPullDistance) {
                            setHeadState(STATE_RELEASE);
                        } else if (pulled > 0) {
                            setHeadState(STATE_PULL);
                        } else {
                            setHeadState(STATE_DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel is handled like a lift. A refresh starts only from RELEASE with a
                    // listener set, and the header then shows refreshing until onRefreshComplete;
                    // any other state hides it.
                    if (mHeadState == STATE_RELEASE && mRefreshListener != null) {
                        setHeadState(STATE_REFRESHING);
                        mRefreshListener.onRefresh();
                    } else {
                        setHeadState(STATE_DONE);
                    }
                    mStartY = -1;
                    break;
            }
        }
        // Always passed on, so the list still scrolls and rows still take clicks during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto load runs once scrolling stops with the footer row on screen. getCount() is 0 while
        // no adapter is set, which rules out a load on an empty view.
        if (scrollState == SCROLL_STATE_IDLE && mAutoLoadMore && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
