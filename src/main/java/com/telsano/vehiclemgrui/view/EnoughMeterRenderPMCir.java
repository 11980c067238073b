/*
 * Draws a square gauge. It shows a background drawable, the current value as large text below the
 * centre (or "----" until the first update), a unit label above the centre, and a kite-shaped
 * pointer bitmap rotated about the centre by the angle row. updateDirection rounds the value to a
 * whole number, maps it to row through the min/max range and maxdu, and posts a redraw; setData
 * changes the range and recomputes row. onMeasure fixes the side length and text scale and builds
 * the pointer bitmap, so while drowContent is true onDraw relies on a measure pass having created
 * bmp. The background drawable loads once, at the first draw.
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
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;

import java.math.BigDecimal;

@SuppressLint("AppCompatCustomView")
public class EnoughMeterRenderPMCir extends ImageView
{
	private Paint paintContent, paintBitmap, paintuntil;
	private Bitmap bmp;
	private float mMinSize;

	private boolean drowContent = true; // 是否绘制圆形字段
	private long mInvalidateTime = 0;
	private int mBgImage = R.drawable.bg_rpm;
	/**
	 * Read only when onMeasure builds the pointer, so a change shows on the next measure pass.
	 */
	private int mPointColor = getResources().getColor(R.color.blue);
	/**
	 * Unit text drawn one sixth of the side above centre.
	 */
	private String mUntil = "GPS km/h";

	private float minNumb = 0.0f; // 最小值
	private float maxNumb = 220.0f;// 最大值
	private float direction = 0.0f;
	private float maxdu = 2.7f;
	private float span;
	/**
	 * Pointer rotation in degrees, passed to canvas.rotate in onDraw.
	 */
	private float row;// 度数
	private int sideLength;
	private boolean isNnullData = true; // 显示或者隐藏数值
	private Drawable compass = null;
	private float mDirection = 0;

	private Context mContext;

	public EnoughMeterRenderPMCir(Context context)
	{
		super(context);

		mContext = context;
		paintContent = new Paint();
		paintContent.setAntiAlias(true);
		paintContent.setTextSize(66);
		paintContent.setColor(Color.WHITE);
		paintContent.setTextAlign(Paint.Align.CENTER);

		paintBitmap = new Paint();
		paintBitmap.setAntiAlias(true);
		paintBitmap.setTextSize(50);
		paintBitmap.setColor(Color.WHITE);
		paintBitmap.setTextAlign(Paint.Align.CENTER);

		paintuntil = new Paint();
		paintuntil.setAntiAlias(true);
		paintuntil.setTextSize(20);
		paintuntil.setColor(Color.WHITE);
		paintuntil.setTextAlign(Paint.Align.CENTER);
		paintuntil.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
	}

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
		if (compass == null)
		{
			compass = mContext.getResources().getDrawable(mBgImage);
			compass.setBounds(0, 0, this.getWidth(), this.getHeight());
		}

		// Main text scales with width; a 600 px view gives 120 px text.
		paintContent.setTextSize(120 * mMinSize);
		canvas.save();
		compass.draw(canvas);
		if (drowContent)
		{
			if (isNnullData)
			{
				canvas.drawText("----", sideLength / 2, sideLength / 2 + sideLength / 4, paintContent);
			}
			else
			{
				// BigDecimal drops the ".0" that String.valueOf adds to a float. For example 12.0f
				// prints as "12.0" and is drawn as "12".
				String value = String.valueOf(direction);
				BigDecimal b = new BigDecimal(value);
				value = b.stripTrailingZeros().toPlainString();

				canvas.drawText(value, sideLength / 2, sideLength / 2 + sideLength / 4, paintContent);
			}

			canvas.drawText(mUntil, sideLength / 2, sideLength / 2 - sideLength / 6, paintuntil);
			// Pivots at the bitmap's centre line, 20 px below its top, where the kite is widest.
			canvas.rotate(row, sideLength / 2, sideLength / 2);
			// The offsets 10 and 20 equal bmpWidth/2 and bmpWidth in onMeasure, so this draw and
			// the path must change together.
			canvas.drawBitmap(this.bmp, sideLength / 2 - 10, sideLength / 2 - 20, paintBitmap);
			canvas.restore();
		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthVal = MeasureSpec.getSize(widthMeasureSpec);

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
			width = Math.min(Integer.MAX_VALUE, widthVal);
			break;
		case MeasureSpec.UNSPECIFIED:
			width = sideLength;
		}

		mMinSize = width / 600f;

		if (drowContent)
		{
			int bmpWidth = 20;
			int bmpHeight = sideLength / 4 * 3;
			// Uses the 16-bit ARGB_4444 format, and a new pointer bitmap is created on every
			// measure pass.
			bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bmp);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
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

		// Square output; the height spec is ignored.
		setMeasuredDimension(width, width);
	}

	public void setBackGroundImage(int Image)
	{
		this.mBgImage = Image;

	}

	/**
	 * Uses the same mapping as updateDirection. With min 0, max 220, dui 2.7 and the value at 220,
	 * row = 2.7 * 220 * 100 / 220 + 45 = 315.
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
	public void setNullData()
	{
		isNnullData = true;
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
	 * Example with defaults: 87.6 rounds to 8760, and integer division gives 87. Then row = 2.7 *
	 * 87 * 100 / 220 + 45, which is about 151.8 degrees.
	 */
	public void updateDirection(float direction)
	{
		isNnullData = false;
		final int d = Math.round(direction * 100f) / 100;
		mDirection = d;
		invalidate();
		// span is recomputed here so row stays finite from the default 0..220 range even if
		// setData was never called.
		span = maxNumb - minNumb;
		this.direction = d;
		float row = maxdu * (d - minNumb) * (100f / span) + 45;
		this.row = row;
		postInvalidate();
	}

	/**
	 * Repeats the one-argument constructor's paint setup; all three constructors must be changed
	 * together.
	 */
	public EnoughMeterRenderPMCir(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		paintContent = new Paint();
		paintContent.setAntiAlias(true);
		paintContent.setTextSize(66);
		paintContent.setColor(Color.WHITE);
		paintContent.setTextAlign(Paint.Align.CENTER);

		paintBitmap = new Paint();
		paintBitmap.setAntiAlias(true);
		paintBitmap.setTextSize(50);
		paintBitmap.setColor(Color.WHITE);
		paintBitmap.setTextAlign(Paint.Align.CENTER);

		paintuntil = new Paint();
		paintuntil.setAntiAlias(true);
		paintuntil.setTextSize(20);
		paintuntil.setColor(Color.WHITE);
		paintuntil.setTextAlign(Paint.Align.CENTER);
		paintuntil.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
	}

	/**
	 * Same paint setup as the other constructors.
	 */
	public EnoughMeterRenderPMCir(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		paintContent = new Paint();
		paintContent.setAntiAlias(true);
		paintContent.setTextSize(66);
		paintContent.setColor(Color.WHITE);
		paintContent.setTextAlign(Paint.Align.CENTER);

		paintBitmap = new Paint();
		paintBitmap.setAntiAlias(true);
		paintBitmap.setTextSize(50);
		paintBitmap.setColor(Color.WHITE);
		paintBitmap.setTextAlign(Paint.Align.CENTER);

		paintuntil = new Paint();
		paintuntil.setAntiAlias(true);
		paintuntil.setTextSize(20);
		paintuntil.setColor(Color.WHITE);
		paintuntil.setTextAlign(Paint.Align.CENTER);
		paintuntil.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
	}

}
