/*
 * Draws a throttle gauge: a fixed background drawable fills the view, and an arrow bitmap, scaled
 * to 80% of the view height and centred, is rotated about its own centre by the angle from
 * updateDirection.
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

//转速 油门信号-指针
public class MeterRenderBatteryRPMCir extends ImageView {

    private Context mContext = null;
    private long mInvalidateTime = 0;
    private float mDirection = -90f;
    private Drawable compass = null;

    public MeterRenderBatteryRPMCir(Context context) {
        super(context);
        mContext = context;
    }

    public MeterRenderBatteryRPMCir(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MeterRenderBatteryRPMCir(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (compass == null) {
            compass = mContext.getResources().getDrawable(R.drawable.dashboard_battery_back);//加载背景图
            // Bounds are set only when the drawable is first loaded, so they keep the size the
            // view had at that first draw.
            compass.setBounds(0, 0, getWidth(), getHeight());
        }
        Bitmap pointer = MgrGlobal.instance().getBitmap8888(R.drawable.throttle_arrow);//小箭头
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

        // Scales the arrow to 80% of the view height while keeping its aspect ratio: a 20x100
        // bitmap in a 300x300 view gives whScale 0.4167, 48x240 px, and dst (126, 30, 174, 270).
        double whScale = bmHeight / (h * 0.8);//缩放比例 高0.8表示留出四周各0.1的距离
        float dstW = (float) (bmWidth / whScale);//实际宽
        float dstH = (float) (bmHeight / whScale);//实际高

        float offsetX = (w - dstW) / 2;//根据实际宽算出距左的距离
        float offsetY = (h - dstH) / 2;//根据实际高算出距顶的距离

        //生成实际像素
        Rect dst = new Rect();
        // Because the offsets centre the rect, the rotation pivot below equals the view centre,
        // truncated to int.
        dst.left = (int) offsetX;
        dst.right = (int) (offsetX + dstW);
        dst.top = (int) offsetY;
        dst.bottom = (int) (offsetY + dstH);
        //生成实际像素结束

        //开始绘制箭头
        canvas.rotate(mDirection, (int) (offsetX + dstW / 2), (int) (offsetY + dstH / 2));//mDirection为指针旋转的角度
        canvas.drawBitmap(pointer, null, dst, null);//dst为刚才指针大小的矩形

        new Paint();

        canvas.restore();//回复暂存的状态
    }

    public void updateDirection(float degrees) {
        // Shifts the input by -90, so 90 becomes 0 and 0 becomes -90, the initial value of
        // mDirection.
        mDirection = degrees - 90f;//90度对应实际应该是0度
        invalidate();
    }

}
