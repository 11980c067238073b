package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Slide-to-reveal for list rows: a horizontal drag on a row scrolls it left by up to the
 * Callback's getHorizontalRange, uncovering what lies beside it (e.g. a delete button). On release
 * the row opens fully if it was dragged past half its range and closes otherwise. One row is open
 * at a time: touching another row closes it. Rows with a range of 0 do not slide.
 */
public class ItemSlideHelper implements RecyclerView.OnItemTouchListener {
    private final Callback mCallback;
    private final int mTouchSlop;
    private View mTargetView;
    private float mDownX;
    private float mLastX;
    private boolean mIsDragging;

    public ItemSlideHelper(Context context, Callback callback) {
        this.mCallback = callback;
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        float x = e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                View touched = mCallback.findTargetView(x, e.getY());
                if (mTargetView != null && mTargetView != touched && mTargetView.getScrollX() != 0) {
                    // Another row is open: close it and keep this touch.
                    mTargetView.scrollTo(0, 0);
                    mTargetView = null;
                    return true;
                }
                mTargetView = touched;
                mDownX = x;
                mLastX = x;
                mIsDragging = false;
                return false;
            }
            case MotionEvent.ACTION_MOVE:
                if (mTargetView != null && getRange() > 0 && Math.abs(x - mDownX) > mTouchSlop) {
                    // mLastX stays at the touch-down point, so the row follows the finger from there.
                    mIsDragging = true;
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // A tap on an open row closes it instead of clicking it.
                if (mTargetView != null && mTargetView.getScrollX() != 0
                        && Math.abs(x - mDownX) <= mTouchSlop) {
                    mTargetView.scrollTo(0, 0);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (mTargetView == null) {
            return;
        }
        float x = e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int range = getRange();
                int scroll = (int) (mTargetView.getScrollX() + (mLastX - x));
                mTargetView.scrollTo(Math.max(0, Math.min(range, scroll)), 0);
                mLastX = x;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    int range = getRange();
                    mTargetView.scrollTo(mTargetView.getScrollX() > range / 2 ? range : 0, 0);
                }
                mIsDragging = false;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private int getRange() {
        RecyclerView.ViewHolder holder = mCallback.getChildViewHolder(mTargetView);
        return holder == null ? 0 : mCallback.getHorizontalRange(holder);
    }

    public interface Callback {
        int getHorizontalRange(RecyclerView.ViewHolder holder);

        RecyclerView.ViewHolder getChildViewHolder(View childView);

        View findTargetView(float x, float y);
    }
}
