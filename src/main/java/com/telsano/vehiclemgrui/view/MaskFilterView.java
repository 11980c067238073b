/*
 * Draws a blurred red stroked arc around a centre that onMeasure stores and onDraw reads;
 * setBlurType swaps the blur style and requests a redraw.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.jetbrains.annotations.Nullable;

public class MaskFilterView extends View {
    private int radioRadius = 70;
    private Paint lightPaint;

    public MaskFilterView(Context context) {
        super(context);
        init();
    }

    public MaskFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        lightPaint = new Paint();
        // BlurMaskFilter is not applied under hardware acceleration, so the view draws through a
        // software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);//关闭硬件加速

        lightPaint.setColor(Color.parseColor("#EC3E3E"));
        lightPaint.setMaskFilter(new BlurMaskFilter(radioRadius, BlurMaskFilter.Blur.SOLID));

        lightPaint.setStyle(Paint.Style.STROKE);
        lightPaint.setAntiAlias(true);
        lightPaint.setStrokeWidth(10);

    }

    private int centerX;
    private int centerY;

    /**
     * Bounds are a 200x200 square centred on the stored centre; the arc sweeps 100 degrees
     * clockwise from the 3 o'clock position without joining the centre.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制圆环
        canvas.drawArc(new RectF(centerX - 100, centerY - 100, centerX + 100, centerY + 100), 0, 100, false, lightPaint);
    }

    /**
     * 设置模糊类型：0 INNER，1 NORMAL，2 SOLID，3 OUTER
     */
    public void setBlurType(int blurType) {
        // Values outside 0 to 3 leave the current filter in place, though the view still redraws.
        switch (blurType) {
            case 0:
                lightPaint.setMaskFilter(new BlurMaskFilter(radioRadius, BlurMaskFilter.Blur.INNER));
                break;
            case 1:
                lightPaint.setMaskFilter(new BlurMaskFilter(radioRadius, BlurMaskFilter.Blur.NORMAL));
                break;
            case 2:
                lightPaint.setMaskFilter(new BlurMaskFilter(radioRadius, BlurMaskFilter.Blur.SOLID));
                break;
            case 3:
                lightPaint.setMaskFilter(new BlurMaskFilter(radioRadius, BlurMaskFilter.Blur.OUTER));
                break;
        }
        invalidate();
    }

    /**
     * The centre halves the measured size held when this is called; super.onMeasure stores the new
     * size only afterwards, so the centre reflects the previous measure pass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //推算出 ，我们绘画图形的 中心点，这样效果比较好
        int left = getMeasuredWidth() / 2;
        int top = getMeasuredHeight() / 2;
        centerX = left;
        centerY = top;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
