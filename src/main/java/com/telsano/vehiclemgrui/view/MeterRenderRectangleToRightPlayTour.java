/*
 * Uses the same left-to-right fill as the fuel bar, with the play_bg_fuel_on base and
 * play_bg_fuel_off overlay fixed in code, both loaded and bounded once on the first draw.
 * updateDirection stores the fraction and triggers a redraw.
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
public class MeterRenderRectangleToRightPlayTour extends ImageView {
    private long  mInvalidateTime=0;
    private float mRatio = 0f;
    private Drawable mSuperposedLayerdw = null;
    private Drawable mBkdw = null;
    private Context mContext;
    public MeterRenderRectangleToRightPlayTour(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mBkdw == null){
            mBkdw = mContext.getResources().getDrawable(R.drawable.play_bg_fuel_on);
            mBkdw.setBounds(0, 0, getWidth(), getHeight());
        }
        if ( mSuperposedLayerdw == null ){
            mSuperposedLayerdw = mContext.getResources().getDrawable(R.drawable.play_bg_fuel_off);
            mSuperposedLayerdw.setBounds(0, 0, getWidth(), getHeight());
        }

        int layer_w = getRight()-getLeft();
        Rect rect = new Rect();

        // The overlay starts at ratio times the width, so that fraction from the left shows the
        // base; at width 200 and ratio 0.75 the base covers x 0 to 150.
        rect.left = (int)(layer_w *  mRatio);
        rect.right = layer_w;
        rect.top = 0;
        // Height comes from the layout edges, which equals getHeight().
        rect.bottom = getBottom() - getTop();

        canvas.save();
        Paint bkPaint = new Paint();
        bkPaint.setAlpha(0);
        // The base is drawn unclipped first, then the clip limits only the overlay; restore drops
        // the clip again.
        mBkdw.draw(canvas);

        canvas.clipRect(rect);
        mSuperposedLayerdw.draw(canvas);
        canvas.restore();
    }
    public void updateDirection(float direction) {
        mRatio = direction;
        invalidate();
    }

    public MeterRenderRectangleToRightPlayTour(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    public MeterRenderRectangleToRightPlayTour(Context context, AttributeSet attrs,
                                               int defStyle) {
        super(context, attrs, defStyle);
        mBkdw=null;
        mContext = context;
    }
}
