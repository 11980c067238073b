// Stands in for zhy's PercentRelativeLayout (not served by the registries): a RelativeLayout whose children may
// give their size as a percent of this layout's, with app:layout_widthPercent and app:layout_heightPercent
// ("50%" of the same side, "50%w" of the width, "50%h" of the height).
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                if (params.widthPercent != null) {
                    params.width = size(params.widthPercent, 'w', width, height);
                }
                if (params.heightPercent != null) {
                    params.height = size(params.heightPercent, 'h', width, height);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The pixels that a value such as "50%", "50%w" or "50%h" stands for; side is the one it sizes. */
    private static int size(String percent, char side, int width, int height) {
        int sign = percent.indexOf('%');
        char of = sign + 1 < percent.length() ? percent.charAt(sign + 1) : side;
        float value = Float.parseFloat(percent.substring(0, sign).trim());
        return Math.round(value / 100f * (of == 'h' ? height : width));
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        String widthPercent;
        String heightPercent;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
                if ("layout_widthPercent".equals(attrs.getAttributeName(i))) {
                    widthPercent = attrs.getAttributeValue(i);
                } else if ("layout_heightPercent".equals(attrs.getAttributeName(i))) {
                    heightPercent = attrs.getAttributeValue(i);
                }
            }
        }
    }
}
