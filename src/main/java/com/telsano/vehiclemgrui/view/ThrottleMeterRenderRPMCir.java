/*
 * Draws a throttle gauge: a background drawable stretched over the whole view, then an arrow
 * bitmap scaled, centred and rotated by the current angle. updateDirection stores that angle and
 * invalidates the view, and onDraw reads it on the next frame. The background is loaded once on
 * first draw. The arrow bitmap is fetched from MgrGlobal on every draw.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsano.vehiclemgrui.MgrGlobal;
import com.telsano.vehiclemgrui.R;

public class ThrottleMeterRenderRPMCir extends ImageView {
    private Context mContext;

    public ThrottleMeterRenderRPMCir(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ThrottleMeterRenderRPMCir(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ThrottleMeterRenderRPMCir(Context context) {
        super(context);
        mContext = context;
    }

    private long mInvalidateTime = 0;
    /**
     * Holds the requested direction minus 90, so this initial value equals updateDirection(0).
     */
    private float mDirection = -90f;
    private Drawable compass = null;

    @Override
    public void onDraw(Canvas canvas) {
        // Bounds are taken from the view size at the first draw only.
        if (compass == null) {
            compass = mContext.getResources().getDrawable(R.drawable.throttle_back);
            compass.setBounds(0, 0, getWidth(), getHeight());
        }
        Bitmap bmp = MgrGlobal.instance().getBitmap8888(R.drawable.throttle_arrow);
        // When the arrow bitmap is unavailable, the frame is left empty, including the background.
        if (bmp == null)
            return;
        // The save pairs with the restore below, so the rotation does not carry over to later
        // drawing on this canvas.
        canvas.save();
        compass.draw(canvas);
        float oriw = bmp.getWidth();
        float orih = bmp.getHeight();
        int width = getWidth();
        int height = getHeight();
        // Scale the arrow so its height is 80% of the view height, centered
        double scaler = orih / (height * 0.8);
        // Example: a 40x200 arrow in a 300x300 view gives scaler 200/240 = 0.833, so w = 48, h =
        // 240, x = 126, y = 30.
        float w = (float) (oriw / scaler);
        float h = (float) (orih / scaler);
        float x = (width - w) / 2;
        float y = (height - h) / 2;
        Rect dst = new Rect();
        dst.left = (int) x;
        dst.right = (int) (x + w);
        dst.top = (int) y;
        dst.bottom = (int) (y + h);
        // Pivoting on the arrow's centre, which is also the view centre, spins it in place.
        // Positive angles turn clockwise.
        canvas.rotate(mDirection, (int) (x + w / 2), (int) (y + h / 2));
        // The null source rectangle takes the whole bitmap and stretches it into dst.
        canvas.drawBitmap(bmp, null, dst, null);
        Paint p = new Paint();
        canvas.restore();
    }

    public void updateDirection(float direction) {
        // For example, direction 90 gives 0, leaving the arrow at its bitmap orientation.
        mDirection = direction - 90f;
        invalidate();
    }
}
