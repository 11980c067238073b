/*
 * Shows an image button that can paint a text label centred over its image. The styled-attribute
 * constructor loads the image, text, size and two colours. onTouchEvent records whether a press is
 * in progress. onDraw lets the image draw first, then paints the text in the pressed colour while
 * that flag is set and in the normal colour otherwise. The setters only store values and do not
 * request a redraw.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.telsano.vehiclemgrui.R;

public class ControlImageButton extends ImageButton {
	int mImageId = 0;
	int mTextClr = 0xff000000;
	int mTextFocusClr = 0xff000000;
	float mTextSize =1;
	String mTextContent = null;
	/**
	 * Set on ACTION_DOWN and cleared on up, outside or cancel; onDraw picks the text colour from
	 * it.
	 */
	boolean mActionDowned = false;
	boolean mBold = false;
	
	Paint mPaint = new Paint();
	public void setTextContent(String c) {
		mTextContent = c;
	}
	public void setTextClr(int c) {
		mTextClr = c;
	}
	public void setTextFocusClr(int c) {
		mTextFocusClr = c;
	}
	/**
	 * Keeps the id so getImageId reports the image shown; calling setImageResource directly does
	 * not update this field.
	 */
	public void setImageId(int id) {
		super.setImageResource(id);
		mImageId = id;
	}
	public void setTextSize(float size) {
		mTextSize = size;
	}
	public String getTextContent() {
		return mTextContent;
	}
	public int getImageId() {
		return mImageId;
	}
	public float getTextSize() {
		return mTextSize;
	}
	public int getTextClr() {
		return mTextClr;
	}
	public int getTextFocusClr() {
		return mTextFocusClr;
	}
	public ControlImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Absent attributes fall back to 0, which gives a zero text size and transparent colours;
		// a missing text leaves mTextContent null, so no label is drawn.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ControlImageButton);
		mImageId = ta.getResourceId(R.styleable.ControlImageButton_CIBImage, 0);
		if (mImageId != 0)
			super.setImageResource(mImageId);
		mTextSize = ta.getDimension(R.styleable.ControlImageButton_CIBTextSize , 0);
		mTextClr = ta.getColor(R.styleable.ControlImageButton_CIBTextClr, 0);
		mTextFocusClr = ta.getColor(R.styleable.ControlImageButton_CIBTextFocusClr, 0);
		mTextContent = ta.getString(R.styleable.ControlImageButton_CIBText);
		
		ta.recycle();
	}
	
	public ControlImageButton(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			mActionDowned = true;
		else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() ==  MotionEvent.ACTION_OUTSIDE
				|| event.getAction() ==  MotionEvent.ACTION_CANCEL)
			mActionDowned = false;
		return super.onTouchEvent(event);
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		
		if (mTextContent != null) {
			if (mActionDowned)
				mPaint.setColor(mTextFocusClr);
			else
				mPaint.setColor(mTextClr);
			mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            if (mBold)
            	mPaint.setFakeBoldText(true);
            else
            	mPaint.setFakeBoldText(false);
            
            float h = getHeight();
            float w = getWidth();
            
            // baseline that centres the text vertically
            FontMetrics fontMetrics = mPaint.getFontMetrics();
            float fontTotalHeight = (fontMetrics.bottom - fontMetrics.top);
            // Centres the font box in the view: with h 100, top -30 and bottom 8 the box is 38
            // high, the gap above it is 31, and the baseline is y = 100 - 31 - 8 = 61.
            float y = h - ((h-fontTotalHeight)/2) - fontMetrics.bottom;
            c.drawText(mTextContent, (int) (w/2), y, mPaint);
		}
	}
}
