/*
 * Adds a 1dp gap below each RecyclerView item and paints it as a divider line: getItemOffsets
 * reserves the gap, and onDrawOver, which runs after the children are drawn, fills it with the
 * constructor's colour for each attached child but the last.
 */
package com.telsano.vehiclemgrui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 空间切割线
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private int mColor;
    //矩形画笔
    private Paint mPaint = new Paint();

    public LinearItemDecoration() {
        this(0);
    }

    public LinearItemDecoration(int color) {
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }


    /**
     * 1dp is scaled by display density and truncated, e.g. density 2.0 gives 2px and 0.75 gives
     * 0px; onDrawOver computes the same value, so the painted strip matches this gap.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        //设置每行item间偏移的宽高，便于区分不同的item
        outRect.set(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, parent.getResources().getDisplayMetrics()));

    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, parent.getResources().getDisplayMetrics());
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Counts only attached views, so the skipped child is the last one laid out, not
        // necessarily the adapter's last item.
        int childCount = layoutManager.getChildCount();

        Rect mBounds = new Rect();

        /**
         * 给除最后一个以外的每一个itemView绘制矩形
         */
        for (int i = 0; i < childCount - 1; i++) {
            View child = layoutManager.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Here bottom is the strip's upper edge and top its lower edge, dividerHeight further
            // down.
            final int bottom = child.getBottom() + layoutParams.bottomMargin;
            final int top = bottom + dividerHeight;
            final int left = child.getLeft() + layoutParams.leftMargin +
                    child.getPaddingLeft();
            final int right = child.getRight() -
                    child.getPaddingRight() - layoutParams.rightMargin;
            mBounds.set(left, bottom, right, top);
            canvas.drawRect(mBounds, mPaint);//调用该函数画约束范围内的矩形
        }
    }
}
