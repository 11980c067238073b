/*
 * Draws a gauge background with a needle bitmap that slides vertically over it; updateDirection
 * sets the position and invalidates, and onDraw turns that value into a destination rectangle. The
 * background drawable is loaded and sized once, on the first draw, while the needle bitmap is
 * fetched from MgrGlobal on every draw. IsShowIndicator hides only the needle and leaves the
 * background.
 */
package com.telsano.vehiclemgrui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsano.vehiclemgrui.MgrGlobal;
import com.telsano.vehiclemgrui.R;

@SuppressLint("AppCompatCustomView")
public class MeterRenderNeedleLeft extends ImageView{
	private long  mInvalidateTime=0;
	private boolean mIsShow = true;
	private float mDirection = 0f;
	private Drawable compass = null;
	private Context mContext;
	public MeterRenderNeedleLeft(Context context) {
		super(context);
		mContext = context;
	}
	public void IsShowIndicator(boolean isShow){
		mIsShow = isShow;
		invalidate();
	}
	@Override
	public void onDraw(Canvas canvas) {
		if (compass == null) {
			compass = mContext.getResources().getDrawable(R.drawable.bg_water_temp);
			compass.setBounds(0, 0, getWidth(), getHeight());
		}

		// If no bitmap comes back, the method returns before anything is drawn, so the background
		// is skipped too.
		Bitmap map = MgrGlobal.instance().getBitmap8888(R.drawable.water_temp_pointer);
		if (map == null) {
			return;
		}
		canvas.save();
		compass.draw(canvas);

		float iw = map.getWidth();
		float ih = map.getHeight();
		int w = getWidth();
		int h = getHeight();
		float width = (float)(0.8*w);
		// needle height keeps the bitmap's aspect ratio at 0.9 of the view width
		float height = (float)(ih / (iw / (0.9*w)));
		int UpHeight = (int) (h * 0.09);
		int leftWidth = (int) (w * 0.1);

		float Left = leftWidth;
		// Rounds the needle's center to a whole pixel; with w = 100, leftWidth = 10 and width = 80
		// this gives (int)(50) - 40 = 10, and Right becomes 10 + 80 + 10 = 100, the view's right
		// edge.
		Left = (int) (Left + (width / 2)) - (width / 2);
		float Right = Left + width + leftWidth;
		float Top = h - UpHeight  - (int) (h*0.65) * mDirection - (height / 2);
		float Bottom =  h - UpHeight - (int) (h*0.65) * mDirection + (height / 2);
		RectF MapRect = new RectF();
		MapRect.left = Left;
		MapRect.right = Right;
		MapRect.top = Top;
		MapRect.bottom = Bottom;
		if(mIsShow) {
			canvas.drawBitmap(map, null, MapRect, null);
		}
		canvas.restore();
	}
	public	void updateDirection(float direction) {
		mDirection = direction;
		invalidate();
	}
	public MeterRenderNeedleLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public MeterRenderNeedleLeft(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
}
