/*
 * Draws a square heading-and-clock dial. First it draws a background drawable, then the heading
 * text (or "----" until the first update), a small "方向" label under it, and a time string below
 * the centre. onMeasure takes the side from the width spec and sets mMinSize, the factor that
 * scales the main text size in onDraw. The update methods store new values and call
 * postInvalidate, which can be used off the UI thread. The background drawable loads once, at the
 * first draw, so setBackGroundImage only takes effect if it is called before that.
 */
package com.telsano.vehiclemgrui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;


@SuppressLint("AppCompatCustomView")
public class EnoughMeterRenderCir extends ImageView
{
	private Paint paintContent, paintContentDir, paintBitmap, paintuntil, mLinePaint;
	private Bitmap bmp;
	/**
	 * Scale factor equal to measured width / 600; for example a 300 px wide view gives 0.5, so
	 * onDraw sets the main text size to 50 px.
	 */
	private float mMinSize;

	private boolean drowContent = true; // 是否绘制圆形字段
	private long mInvalidateTime = 0;
	private int mBgImage = R.drawable.bg_rpm;
	private int mPointColor = getResources().getColor(R.color.blue);
	private String mUntil = "x1000 r/min";

	private float minNumb = 0.0f; // 最小值
	private float maxNumb = 220.0f;// 最大值
	private float direction = 0.0f; // 方向
	private String dir = "----";
	private float maxdu = 2.7f;
	private float span;
	/**
	 * Angle computed by setData from the current value, range and maxdu.
	 */
	private float row;// 度数
	private int sideLength;
	private boolean isNnullDataDir = true; // 显示或者隐藏方向
	private boolean isNnullDataHaiba = true;
	/**
	 * Background drawable loaded and sized on the first onDraw, then reused.
	 */
	private Drawable compass = null;
	private String mTime = "00:00";

	private Context mContext;

	public EnoughMeterRenderCir(Context context)
	{
		super(context);

		mContext = context;
		paintContent = new Paint();
		paintContent.setAntiAlias(true);
		paintContent.setTextSize(55);
		paintContent.setColor(Color.WHITE);
		paintContent.setTextAlign(Paint.Align.CENTER);

		paintContentDir = new Paint();
		paintContentDir.setAntiAlias(true);
		paintContentDir.setTextSize(20);
		paintContentDir.setColor(Color.WHITE);
		paintContentDir.setTextAlign(Paint.Align.CENTER);

		paintBitmap = new Paint();
		paintBitmap.setAntiAlias(true);
		paintBitmap.setTextSize(55);
		paintBitmap.setColor(Color.WHITE);
		paintBitmap.setTextAlign(Paint.Align.CENTER);

		paintuntil = new Paint();
		paintuntil.setAntiAlias(true);
		paintuntil.setTextSize(20);
		paintuntil.setColor(Color.WHITE);
		paintuntil.setTextAlign(Paint.Align.CENTER);
		paintuntil.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));

		mLinePaint = new Paint();
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(Color.WHITE);
	}

	/**
	 * Requests 32-bit ARGB pixels and decodes through StaticTools.decodeRawResource. Being static,
	 * it needs no view instance.
	 */
	public static Bitmap getBitmap(int drawableId, Context context)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return StaticTools.decodeRawResource(context, drawableId, options);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Bounds come from the view size at the first draw only, so later size changes keep the
		// first bounds.
		if (compass == null)
		{
			compass = mContext.getResources().getDrawable(mBgImage);
			compass.setBounds(0, 0, this.getWidth(), this.getHeight());
		}

		// Reapplied each frame so the text follows the latest measure; for example a width of 600
		// gives mMinSize 1.0 and 100 px text.
		paintContent.setTextSize(100 * mMinSize);
		canvas.save();
		compass.draw(canvas);
		Rect bound = new Rect();
		paintContent.getTextBounds(dir, 0, dir.length(), bound);

		Rect bound2 = new Rect();
		// The label's pixel height is the vertical unit for the text stack. If it is 15 px, the
		// heading baseline sits 45 px above centre and the label baseline 15 px above centre.
		paintContentDir.getTextBounds("方向", 0, 2, bound2);
		int heightBound2 = bound2.bottom - bound2.top;

		// True until updateDir runs, and set back by setNullDataDir, so the placeholder shows
		// until real data arrives.
		if (isNnullDataDir)
		{
			// Text is centre-aligned, so x = sideLength/2 - 20 centres the text 20 px left of the
			// middle. Positions use sideLength, which has a 240 px floor, so a view narrower than
			// 240 px still centres its text at x = 100.
			canvas.drawText("----", sideLength / 2 - 20, sideLength / 2 - heightBound2 * 2 - heightBound2,
					paintContent);
		}
		else
		{
			canvas.drawText(dir, sideLength / 2 - 20, sideLength / 2 - heightBound2 * 2 - heightBound2, paintContent);
		}
		canvas.drawText("方向", sideLength / 2 - 20, sideLength / 2 - heightBound2, paintContentDir);

		// Baseline one sixth of the side below centre; with a side of 600 this is 300 + 100 = 400.
		canvas.drawText(mTime, sideLength / 2 - 20, sideLength / 2 + sideLength / 6, paintContent);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthVal = MeasureSpec.getSize(widthMeasureSpec);

		// The width spec size is used, with a floor of 240 px.
		sideLength = widthVal;
		if (sideLength < 240)
			sideLength = 240;

		int width = 0;
		switch (widthMode)
		{
		case MeasureSpec.EXACTLY:
			width = widthVal;
			break;
		case MeasureSpec.AT_MOST:
			// The minimum against Integer.MAX_VALUE always yields widthVal, so AT_MOST behaves
			// like EXACTLY.
			width = Math.min(Integer.MAX_VALUE, widthVal);
			break;
		case MeasureSpec.UNSPECIFIED:
			width = sideLength;
		}

		// mMinSize uses width, not the floored sideLength.
		mMinSize = width / 600f;

		// drowContent is read here at measure time, so setdrowContent must be called before layout
		// to affect it.
		if (drowContent)
		{
			int bmpWidth = 20;
			// The bitmap is 20 px wide and three quarters of the side tall. The kite path runs
			// from a tip at (10, 0), widens to full width at y = 20, and narrows to a tip at y =
			// sideLength/3. With a side of 600 the bitmap is 20x450 and the lower tip sits at y =
			// 200.
			int bmpHeight = sideLength / 4 * 3;
			bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// mPointColor is read only here, so setPointColor shows on the next measure pass.
			paint.setColor(mPointColor);
			Path path = new Path();

			path.moveTo(bmpWidth / 2, 0);
			path.lineTo(bmpWidth, bmpWidth);
			path.lineTo(bmpWidth / 2, sideLength / 3);
			path.lineTo(0, bmpWidth);
			path.lineTo(bmpWidth / 2, 0);
			canvas.drawPath(path, paint);

			canvas.save();
			canvas.restore();
		}

		// The view is always square, with its side taken from the width. The height spec is not
		// used.
		setMeasuredDimension(width, width);
	}

	public void setBackGroundImage(int Image)
	{
		this.mBgImage = Image;

	}

	/**
	 * row = maxdu * (value - min) * 100 / span + 45. With min 0, max 220, maxdu 2.7 and a value of
	 * 110, this gives 2.7 * 50 + 45 = 180. If min equals max, span is 0 and the float division
	 * yields Infinity or NaN rather than throwing.
	 */
	public void setData(float min, float max, float dui)
	{
		this.minNumb = min;
		this.maxNumb = max;
		this.span = maxNumb - minNumb;
		this.maxdu = dui;
		this.row = maxdu * (direction - minNumb) * (100f / span) + 45;
		postInvalidate();
	}

	/**
	 * Only sets the flag; the placeholder appears at the next redraw that something else triggers.
	 */
	public void setNullDataDir()
	{
		isNnullDataDir = true;
	}

	public void setNullDataHaiba()
	{
		isNnullDataHaiba = true;
	}

	public void setPointColor(int color)
	{
		this.mPointColor = color;
	}

	public void setUntil(String until)
	{
		this.mUntil = until;
	}

	public void setdrowContent(boolean isDrow)
	{
		this.drowContent = isDrow;

	}

	/**
	 * @param dir
	 *            设置方向
	 */
	public void updateDir(String dir)
	{
		// Clearing the flag makes onDraw draw this string; onDraw calls dir.length(), so a null
		// dir throws there.
		isNnullDataDir = false;
		this.dir = dir;
		postInvalidate();

	}

	public void updateDirection(float direction)
	{
		isNnullDataHaiba = false;
		// Rounds to two decimals, then integer division drops them. For example 12.345 becomes
		// Math.round(1234.5) = 1235, and 1235 / 100 = 12.
		final int d = Math.round(direction * 100f) / 100;
		invalidate();
		span = maxNumb - minNumb;
		this.direction = d;		
		postInvalidate();
	}

	/**
	 * The string is drawn as given, with no formatting.
	 */
	public void updateTime(String date)
	{
		mTime = date;
		postInvalidate();
	}

	/**
	 * Repeats the one-argument constructor's paint setup; all three constructors must be changed
	 * together.
	 */
	public EnoughMeterRenderCir(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		paintContent = new Paint();
		paintContent.setAntiAlias(true);
		paintContent.setTextSize(55);
		paintContent.setColor(Color.WHITE);
		paintContent.setTextAlign(Paint.Align.CENTER);

		paintContentDir = new Paint();
		paintContentDir.setAntiAlias(true);
		paintContentDir.setTextSize(20);
		paintContentDir.setColor(Color.WHITE);
		paintContentDir.setTextAlign(Paint.Align.CENTER);

		paintBitmap = new Paint();
		paintBitmap.setAntiAlias(true);
		paintBitmap.setTextSize(55);
		paintBitmap.setColor(Color.WHITE);
		paintBitmap.setTextAlign(Paint.Align.CENTER);

		paintuntil = new Paint();
		paintuntil.setAntiAlias(true);
		paintuntil.setTextSize(20);
		paintuntil.setColor(Color.WHITE);
		paintuntil.setTextAlign(Paint.Align.CENTER);
		paintuntil.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));

		mLinePaint = new Paint();
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(Color.WHITE);

	}

	/**
	 * Same paint setup as the other constructors.
	 */
	public EnoughMeterRenderCir(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		paintContent = new Paint();
		paintContent.setAntiAlias(true);
		paintContent.setTextSize(55);
		paintContent.setColor(Color.WHITE);
		paintContent.setTextAlign(Paint.Align.CENTER);

		paintContentDir = new Paint();
		paintContentDir.setAntiAlias(true);
		paintContentDir.setTextSize(20);
		paintContentDir.setColor(Color.WHITE);
		paintContentDir.setTextAlign(Paint.Align.CENTER);

		paintBitmap = new Paint();
		paintBitmap.setAntiAlias(true);
		paintBitmap.setTextSize(55);
		paintBitmap.setColor(Color.WHITE);
		paintBitmap.setTextAlign(Paint.Align.CENTER);

		paintuntil = new Paint();
		paintuntil.setAntiAlias(true);
		paintuntil.setTextSize(20);
		paintuntil.setColor(Color.WHITE);
		paintuntil.setTextAlign(Paint.Align.CENTER);
		paintuntil.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));

		mLinePaint = new Paint();
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(Color.WHITE);

	}

}
