/*
 * A TextView that measures and draws its text tightly around the glyph bounds, without font
 * padding: calculateTextParams fills mBounds, onMeasure sizes the view from it, and onDraw shifts
 * it to the origin.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();

    public MyTextView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        String text = calculateTextParams();

        int left = mBounds.left;
        // top holds the bounds' bottom, the descent below the baseline; for example, bounds (2,
        // -30, 100, 8) give left 2 and top 8, and after the offset (0, 0, 98, 38) the text is
        // drawn at x -2, y 30, which puts the glyph top at 0.
        int top = mBounds.bottom;

        mBounds.offset(-left,-mBounds.top);

        mPaint.setAntiAlias(true);
        mPaint.setColor(getCurrentTextColor());
        canvas.drawText(text,-left,mBounds.bottom-top,mPaint);
    }

    private String calculateTextParams() {
        final String text = getText().toString();
        final int textLength = text.length();

        mPaint.setTextSize(getTextSize());
        mPaint.getTextBounds(text,0,textLength,mBounds);

        if (textLength == 0) {
            mBounds.right = mBounds.left;
        }
        return text;
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        calculateTextParams();
        int w = mBounds.width() + 1;
        int h = mBounds.bottom-mBounds.top;
        setMeasuredDimension(w,h);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
