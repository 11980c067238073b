// Stands in for cjj's MaterialRefreshLayout (not served by the registries): pulling its list down from the top
// past a threshold shows a spinner and calls onRefresh; with load-more on, pulling it up at the end does the
// same at the bottom and calls onRefreshLoadMore; finishRefresh and finishRefreshLoadMore hide the spinners.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {

    private final ProgressBar mHeader;
    private final ProgressBar mFooter;
    private final int mTouchSlop;
    private final int mTrigger;
    private MaterialRefreshListener mListener;
    private boolean mLoadMore;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (70 * getResources().getDisplayMetrics().density);
        mHeader = indicator(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mFooter = indicator(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar indicator(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(View.GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the spinners are drawn above the list that the layout file puts in
        mHeader.bringToFront();
        mFooter.bringToFront();
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    public void finishRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                mHeader.setVisibility(View.GONE);
            }
        });
    }

    public void finishRefreshLoadMore() {
        post(new Runnable() {
            @Override
            public void run() {
                mLoadingMore = false;
                mFooter.setVisibility(View.GONE);
            }
        });
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown(float dy) {
        View content = content();
        return dy > 0 && !mRefreshing && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp(float dy) {
        View content = content();
        return dy < 0 && mLoadMore && !mLoadingMore && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            return Math.abs(dy) > mTouchSlop && (canPullDown(dy) || canPullUp(dy));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (content != null && (canPullDown(dy) || canPullUp(dy))) {
                    // The list follows half the pull and jumps back when released, with a plain
                    // ProgressBar as the spinner, whereas the library draws its own animated wave
                    // header and eases the list back.
                    content.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationY(0);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= mTrigger) {
                    if (canPullDown(dy)) {
                        mRefreshing = true;
                        mHeader.setVisibility(View.VISIBLE);
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else if (canPullUp(dy)) {
                        mLoadingMore = true;
                        mFooter.setVisibility(View.VISIBLE);
                        if (mListener != null) {
                            mListener.onRefreshLoadMore(this);
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
