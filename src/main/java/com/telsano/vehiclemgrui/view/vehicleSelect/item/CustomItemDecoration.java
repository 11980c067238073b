/*
 * Works in three passes over the laid-out rows. getItemOffsets reserves a title-height gap above
 * each group's first row, and onDraw paints the title into that gap beneath the rows. onDrawOver
 * then paints the title for the top row's group over everything. All three passes use
 * isGroupStart, which compares a row's group id with that of the row before, so the callback must
 * answer for any adapter position.
 */
package com.telsano.vehiclemgrui.view.vehicleSelect.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Group titles for a vertical list: above the first row of each group (rows whose getGroupId
 * differs from the row before) it leaves room for and draws a title bar with getGroupName, and
 * the current group's title stays pinned at the top while its rows scroll.
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    private final TitleDecorationCallback mCallback;
    private final int mTitleHeight;
    private final int mTextPadding;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomItemDecoration(Context context, TitleDecorationCallback callback) {
        mCallback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        // A 28 dp bar with its text 16 dp in from the left; at density 3 that is 84 px and 48 px.
        mTitleHeight = (int) (28 * density);
        mTextPadding = (int) (16 * density);
        mBgPaint.setColor(0xFFEEEEEE);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(14 * density);
    }

    private boolean isGroupStart(int position) {
        // Position 0 always starts a group; other rows call equals on their own id, so getGroupId
        // must not return null for a position above 0.
        return position == 0
                || !mCallback.getGroupId(position).equals(mCallback.getGroupId(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows that report NO_POSITION get no gap.
        if (position != RecyclerView.NO_POSITION && isGroupStart(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isGroupStart(position)) {
                // The title fills the gap left by getItemOffsets and ends at the row's top.
                drawTitle(c, parent, child.getTop() - mTitleHeight, mCallback.getGroupName(position));
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With no rows there is nothing to pin.
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int top = 0;
        // The next group's title pushes the pinned one up.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example: with an 84 px bar and the top row's bottom at 50 px, if the next row opens a
        // new group, the pinned bar is drawn at -34 and shows only its lower 50 px.
        if (position + 1 < count && isGroupStart(position + 1) && first.getBottom() < mTitleHeight) {
            top = first.getBottom() - mTitleHeight;
        }
        drawTitle(c, parent, top, mCallback.getGroupName(position));
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Font-metrics top is negative and bottom is positive, so this baseline centres the glyph
        // box in the bar.
        float baseline = top + (mTitleHeight - fm.bottom - fm.top) / 2;
        c.drawText(title == null ? "" : title, parent.getPaddingLeft() + mTextPadding, baseline, mTextPaint);
    }

    public interface TitleDecorationCallback {
        String getGroupId(int position);

        String getGroupName(int position);
    }
}
