/*
 * Draws a round dial: a background drawable filling the view and a needle bitmap rotated about the
 * view's center by the angle set through updateDirection. Both images are resource ids that
 * setters can swap, but the background id is read only while no drawable is cached, that is before
 * the first draw. The needle is fetched through StaticTools on every draw, and a null result skips
 * the whole draw.
 */
package com.telsano.vehiclemgrui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;

@SuppressLint("AppCompatCustomView")
public class MeterRenderRPMCir extends ImageView{
    private long mInvalidateTime = 0;
    private int mBgImage = R.drawable.bg_rpm;
    private int mPointImage = R.drawable.speed_pointer;
    private float mDirection = 0f;
    private Drawable compass = null;
    private Context mContext;
    public MeterRenderRPMCir(Context context) {
        super(context);
        mContext = context;
    }

    public void setBackGroundImage(int bgImage) {
        mBgImage = bgImage;
    }

    public void setPointImage(int pointImage) {
        mPointImage = pointImage;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (compass == null) {

            compass = mContext.getResources().getDrawable(mBgImage);
            compass.setBounds(0, 0, getWidth(), getHeight());
        }
        Bitmap map =  StaticTools.getBitmap(mPointImage, mContext);
        if (map == null) {
            return;
        }
        canvas.save();
        compass.draw(canvas);

        int iw = map.getWidth();
        int ih = map.getHeight();
        int gw = getWidth();
        int gh = getHeight();
        // W is the needle length, 0.2325 of the view width; at rotation 0 the bitmap points left
        // from the center.
        float W = (float)(gw * 0.2325);
        int x = gw / 2;
        int y = (gh  / 2);
        Rect dst = new Rect();
        // the needle is shifted past the rotation center by 0.21 of its length
        double offset = W * 0.21;
        // With gw = 400: W = 93 and offset = 19.53, so left = 126 and right = 219, leaving most of
        // the needle left of x = 200.
        dst.left = (int) (x - W + offset);
        dst.right = (int) (x + offset);
        float halfHeight = (float) (gh * 0.0975) / 2.0F;
        dst.top = (int) (y - halfHeight);
        dst.bottom = (int) (halfHeight + y);
        // Canvas.rotate takes degrees, clockwise on screen, about (x, y); the save/restore pair
        // keeps the rotation from reaching later drawing.
        canvas.rotate(mDirection, x, y);
        canvas.drawBitmap(map, null, dst,null);
        canvas.restore();
    }

    public void updateDirection(float direction) {
        mDirection = direction;
        invalidate();
    }
    public MeterRenderRPMCir(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    public MeterRenderRPMCir(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
}
