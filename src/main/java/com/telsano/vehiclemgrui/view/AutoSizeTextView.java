/*
 * A TextView that, on each draw, shrinks its text size in 1 px steps until the text's glyph bounds
 * fit inside the view minus padding, stopping at 1 px. It only shrinks: each pass starts from the
 * current size, which after a refit is already the reduced one.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoSizeTextView extends TextView {
    private Paint mTestPaint;
    private float mTextSize;

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private void refitText(String text, int textWidth, int textHeight)
    {
        if (textWidth > 0 && textHeight > 0) {
            mTestPaint = new Paint();
            mTestPaint.set(this.getPaint());

            // 允许控件四周有空余
            int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            int targetHeight = textHeight - this.getPaddingTop() - this.getPaddingBottom();

            float[] ws = new float[text.length()];
            Rect rect = new Rect();
            mTestPaint.getTextBounds(text,0,text.length(),rect);
            int realWidth = rect.width();
            int realHeight = rect.height();

            // Example: at 40 px the text overflows and still overflows down to 35, then fits at
            // 34, so 34 px is applied.
            mTextSize = this.getTextSize();
            //循环测试缩小字体
            while(((realWidth > targetWidth) || (realHeight > targetHeight)) && mTextSize > 1)   {
                mTextSize --;
                mTestPaint.setTextSize(mTextSize);
                mTestPaint.getTextBounds(text,0,text.length(),rect);
                realWidth = rect.width();
                realHeight = rect.height();
            }
            //设置字体大小
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }
    //重写继承的文本视图
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Refits after drawing, so the text size set here is used from a later draw on; it is
        // skipped while the width or height is still zero.
        refitText(this.getText().toString(), this.getWidth(), this.getHeight());
    }
}
