/*
 * Draws a speed gauge: a background drawable fills the view, and a pointer bitmap is drawn in a
 * fixed rectangle and rotated about the view centre by the angle from updateDirection.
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
public class MeterRenderCir extends ImageView {

    private Context mContext = null;
    private long mInvalidateTime = 0;
    private int mBgImage = R.drawable.bg_speed_on;
    private int mPointImage = R.drawable.speed_pointer;
    private float mDirection = 0;
    private Drawable compass = null;

    public MeterRenderCir(Context context) {
        super(context);
        mContext = context;
    }

    public MeterRenderCir(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MeterRenderCir(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (compass == null) {
            compass = mContext.getResources().getDrawable(mBgImage);//加载背景图
            // Bounds are set only when the drawable is first loaded, and it is loaded only while
            // null, so both its size and its image stay as they were at the first draw.
            compass.setBounds(0, 0, getWidth(), getHeight());
        }
        // If the pointer bitmap is null, nothing is drawn, not even the background.
        Bitmap pointer = StaticTools.getBitmap(mPointImage, mContext);//获取指针的图片值-小指针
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

        // The pointer rect is scale wide, with 79% of it left of the centre, and 9.75% of the
        // height tall; a 200x200 view gives scale 46.5 and dst (63, 90, 109, 109).
        float scale = (float) (w * 0.2325);//这个数乘出图片的宽，要根据实际图片来计算
        int centerX = w / 2;//w/2 中间位置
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
        // Unlike MeterEngineSpeedCir, this keeps the cached drawable, so onDraw uses the new id
        // only if no background has been loaded yet.
        mBgImage = i;
    }

    public void setPointImage(int i) {
        mPointImage = i;
    }

    public void updateDirection(float degrees) {
        mDirection = degrees;
        invalidate();
    }


}
