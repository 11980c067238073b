/*
 * Draws a gauge: a background drawable fills the view, and a pointer bitmap is drawn in a fixed
 * rectangle and rotated about the view centre by the angle from updateDirection. The setters
 * change which resource ids onDraw loads.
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
public class MeterEngineSpeedCir extends ImageView {

    private Context mContext = null;
    private long mInvalidateTime = 0;
    private int mBgImage = R.drawable.bg_speed_engine;
    private int mPointImage = R.drawable.speed_pointer_engine;
    private float mDirection = 0;
    private Drawable compass = null;

    public MeterEngineSpeedCir(Context context) {
        super(context);
        mContext = context;
    }

    public MeterEngineSpeedCir(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MeterEngineSpeedCir(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The background is cached until setBackGroundImage changes it; its bounds follow the
        // current size on every draw.
        if (compass == null) {
            compass = mContext.getResources().getDrawable(mBgImage);//加载背景图
        }
        compass.setBounds(0, 0, getWidth(), getHeight());
        // The pointer is fetched on each draw; if it is null the method returns before anything,
        // background included, is drawn.
        Bitmap pointer = StaticTools.getBitmap(mPointImage, mContext);//获取指针的图片值
        if (null == pointer) {
            return;
        }
        canvas.save();//每次绘制之前调用save,防止绘制时状态出现问题
        //绘制背景图
        compass.draw(canvas);

        //绘制这指针
        int bmWidth = pointer.getWidth();//指针宽
        int bmHeight = pointer.getHeight();//指针高

        int w = getWidth();//背景宽
        int h = getHeight();//背景高

        // The pointer is scale wide, with 79% of that length left of the centre and 21% right, and
        // 9.75% of the height tall; e.g. a 400x400 view gives scale 93 and dst (126, 180, 219,
        // 219).
        float scale = (float) (w * 0.2325);//这个数乘出图片的宽，要根据实际图片来计算
        // Rotation pivots on this centre, so a positive mDirection turns the pointer clockwise
        // around it.
        int centerX = w / 2;
        int centerY = h / 2;
        //先计算出指针的真实大小
        Rect dst = new Rect();
        dst.left = (int) (centerX - scale + scale * (0.21));
        dst.right = (int) (centerX + scale * (0.21));
        dst.top = (int) (centerY - (float) (h * 0.0975) / 2);
        dst.bottom = (int) (centerY + (float) (h * 0.0975) / 2);
        //计算部分已经结束

        //开始绘制箭头
        canvas.rotate(mDirection, centerX, centerY);//mDirection为指针旋转的角度
        canvas.drawBitmap(pointer, null, dst, null);//dst为刚才指针大小的矩形
        canvas.restore();//回复暂存的状态
    }

    public void setBackGroundImage(int i) {
        mBgImage = i;
        // Clearing the cached drawable makes the next onDraw load the new id; no redraw is
        // requested here.
        compass = null;
    }

    public void setPointImage(int i) {
        // Takes effect at the next draw, which this does not request.
        mPointImage = i;
    }

    public void updateDirection(float degrees) {
        mDirection = degrees;
        invalidate();
    }


}
