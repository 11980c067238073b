/*
 * Draws a speed gauge where the pointer bitmap is scaled to 80% of the view height with its aspect
 * ratio kept, centred, and rotated about the view centre by the angle passed to updateDirection.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsano.vehiclemgrui.MgrGlobal;
import com.telsano.vehiclemgrui.R;

public class MeterRenderCirPlaytour extends ImageView {

    private Context mContext = null;
    private long mInvalidateTime = 0;
    private float mDirection = 0;
    private Drawable compass = null;

    public MeterRenderCirPlaytour(Context context) {
        super(context);
        mContext = context;
    }

    public MeterRenderCirPlaytour(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MeterRenderCirPlaytour(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The background's bounds are fixed at the view size seen on the first draw.
        if (compass == null) {
            compass = mContext.getResources().getDrawable(R.drawable.play_bg_speed_on);//加载背景图
            compass.setBounds(0, 0, getWidth(), getHeight());
        }
        // A null pointer bitmap ends the draw before the background is painted.
        Bitmap pointer = MgrGlobal.instance().getBitmap8888(R.drawable.play_speed_pointer);//加载指针的图片
        if (null == pointer) {
            return;
        }
        canvas.save();//每次绘制之前调用save,防止绘制时状态出现问题

        //绘制背景图
        compass.draw(canvas);

        //绘制这指针
        float bmWidth = pointer.getWidth();//指针宽
        float bmHeight = pointer.getHeight();//指针高

        int w = getWidth();//背景宽
        int h = getHeight();//背景高
        int centerX = w / 2;//w/2 中间位置
        int centerY = h / 2;

        // dstW keeps the bitmap's aspect ratio at the new height; a 30x150 bitmap in a 250x250
        // view gives whScale 0.75, 40x200 px, and dst (105, 25, 145, 225).
        double whScale = bmHeight / (h * 0.8);//缩放比例
        float dstW = (float) (bmWidth / whScale);//实际宽
        float dstH = (float) (h * 0.8);//实际高

        //生成实际像素
        Rect dst = new Rect();
        dst.left = (int) (centerX - (dstW / 2));
        // right and bottom add the size to the already truncated left and top, so the rect keeps
        // the truncated width and height.
        dst.right = (int) (dst.left + dstW);
        dst.top = (int) (centerY - (dstH / 2));
        dst.bottom = (int) (dst.top + dstH);
        //生成实际像素结束

        //开始绘制箭头
        canvas.rotate(mDirection, centerX, centerY);//mDirection为指针旋转的角度
        canvas.drawBitmap(pointer, null, dst, null);//dst为刚才指针大小的矩形

        canvas.restore();//回复暂存的状态
    }

    public void updateDirection(float degrees) {
        // No offset is applied: 0 draws the pointer bitmap unrotated.
        mDirection = degrees;
        invalidate();
    }
}
