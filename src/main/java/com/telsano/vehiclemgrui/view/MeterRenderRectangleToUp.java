/*
 * Draws a vertical bar that fills from the bottom: bg_rpm_up is drawn in full, then bg_rpm_off is
 * drawn clipped to the area above the filled part. Both drawables are loaded and bounded on the
 * first draw; updateDirection sets the fill fraction and invalidates.
 */
package com.telsano.vehiclemgrui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsano.vehiclemgrui.R;

@SuppressLint("AppCompatCustomView")
public class MeterRenderRectangleToUp extends ImageView {
    private long  mInvalidateTime=0;
    private float mRatio = 0f;
    private Drawable mSuperposedLayerdw = null;
    private Drawable mBkdw = null;
    private Context mContext;
    public MeterRenderRectangleToUp(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onDraw(Canvas canvas){
        if (mBkdw == null){
            mBkdw = mContext.getResources().getDrawable(R.drawable.bg_rpm_up);
            mBkdw.setBounds(0, 0, getWidth(), getHeight());
        }

        if ( mSuperposedLayerdw == null ){
            mSuperposedLayerdw = mContext.getResources().getDrawable(R.drawable.bg_rpm_off);
            mSuperposedLayerdw.setBounds(0, 0, getWidth(), getHeight());
        }

        int layer_h = getBottom() - getTop();
        RectF rect = new RectF();
        rect.left = 0;
        rect.right = getWidth();
        rect.top = 0;
        // the overlay layer covers only the part above the current ratio
        rect.bottom = layer_h - (int)((layer_h) * (mRatio));
        canvas.save();

        mBkdw.draw(canvas);

        // The clip is applied after the base is drawn so it limits only the overlay.
        canvas.clipRect(rect);
        mSuperposedLayerdw.draw(canvas);
        canvas.restore();
    }
    public void updateDirection(float direction) {
        mRatio = direction;
        invalidate();
    }

    public MeterRenderRectangleToUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mBkdw=null;
    }
    public MeterRenderRectangleToUp(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mBkdw=null;
    }
}
