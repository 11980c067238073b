/*
 * Draws a horizontal bar: the full bg_fuel_on drawable, then the overlay drawable clipped to the
 * strip right of the current ratio, so the base image shows only across the left fraction of the
 * width. updateDirection stores that ratio and invalidates. Both drawables are created and sized
 * on the first draw, so setBg has effect only if it is called before then.
 */
package com.telsano.vehiclemgrui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsano.vehiclemgrui.R;

@SuppressLint("AppCompatCustomView")
public class MeterRenderRectangleToRight extends ImageView {
    private long  mInvalidateTime=0;
    private int mBg = R.drawable.bg_fuel_off;
    private float mRatio = 0f;
    private Drawable mSuperposedLayerdw = null;
    private Drawable mBkdw = null;
    private Context mContext;
    public MeterRenderRectangleToRight(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mBkdw == null){
            mBkdw = mContext.getResources().getDrawable(R.drawable.bg_fuel_on);
            mBkdw.setBounds(0, 0, getWidth(), getHeight());
        }
        if ( mSuperposedLayerdw == null ){
            mSuperposedLayerdw = mContext.getResources().getDrawable(mBg);
            mSuperposedLayerdw.setBounds(0, 0, getWidth(), getHeight());
        }
        int layer_w = getRight()-getLeft();
        Rect rect = new Rect();
        // the overlay layer covers only the part right of the current ratio
        rect.left = (int)(layer_w *  mRatio);
        rect.right = layer_w;
        rect.top = 0;
        rect.bottom = getHeight();
        canvas.save();
        Paint bkPaint = new Paint();
        bkPaint.setAlpha(0);
        mBkdw.draw(canvas);
        canvas.clipRect(rect);
        mSuperposedLayerdw.draw(canvas);
        canvas.restore();
    }

    public void setBg(int bg) {
        mBg = bg;
    }

    public void updateDirection(float direction) {
        mRatio = direction;
        invalidate();
    }

    public MeterRenderRectangleToRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    public MeterRenderRectangleToRight(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        mBkdw=null;
        mContext = context;
    }
}
