/*
 * Renders a vertical gauge the same way as the left needle: a background drawable, loaded and
 * sized on the first draw only, and a needle bitmap whose vertical position follows the last value
 * given to updateDirection. Each updateDirection or IsShowIndicator call invalidates the view so
 * onDraw recomputes the rectangle.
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
public class MeterRenderNeedleRight extends ImageView{
	private boolean mIsShow = true;
	private float mDirection = 0f;
	private Drawable compass = null;
	private Context mContext;
	public MeterRenderNeedleRight(Context context) {
		super(context);
		 mContext = context;
	}
	public void IsShowIndicator(boolean isShow){
		mIsShow = isShow;
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas){
		if (compass == null){
		compass = mContext.getResources().getDrawable(R.drawable.bg_oil_surplus);
		compass.setBounds(0, 0, getWidth(), getHeight());
		}
		// A null bitmap ends the draw before the background is painted.
		Bitmap map = MgrGlobal.instance().getBitmap8888(R.drawable.oil_surplus_pointer);
		if (map == null){
			return;
		}
		canvas.save();
		compass.draw(canvas);
		
		float iw = map.getWidth();
		float ih = map.getHeight();		
	    int w = getWidth();
	    int h = getHeight();
		float width =  (float)(0.8*w);
		// Keeps the bitmap's aspect ratio at 0.8 of the view width, the same width the needle is
		// drawn at.
		float height =  (width/iw)*ih;
		int UpHeight = (int) (h*0.09);
		int leftWidth = (int) (w*0.1);

		float Left = leftWidth;
		Left = (int) (Left + (width/2)) - (width/2);
        // No extra leftWidth is added here, so with w = 100 the needle spans x 10 to 90.
        float Right = Left + width;
		// Center is UpHeight above the bottom, raised by (int)(h*0.65)*mDirection; coordinates
		// are local to the view.
		float Top = h - UpHeight  - (int) (h*0.65) * mDirection - (height / 2);
        // Example with h = 200 and direction 0.5: 200 - 18 - 130 * 0.5 = 117 is the center, and
        // Top and Bottom sit half the scaled height either side of it.
        float Bottom =  h - UpHeight - (int) (h*0.65) * mDirection + (height / 2);
		RectF MapRect = new RectF();
		MapRect.left=Left;
		MapRect.right=Right;
		MapRect.top=Top;
		MapRect.bottom=Bottom;
        if(mIsShow) {
            canvas.drawBitmap(map, null, MapRect, null);
        }
		canvas.restore();
	}	
	
	public	void updateDirection(float direction) {
		mDirection = direction;
		invalidate();
	}
	
	public MeterRenderNeedleRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		 mContext = context;
	}
	public MeterRenderNeedleRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 mContext = context;
	}
}
