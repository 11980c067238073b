/*
 * Draws an on/off slide switch whose knob follows a horizontal drag and snaps to one end on
 * release. Bitmaps are built lazily on the first draw, once the view has a size. The touch
 * listener updates the finger position and the chosen state, and onDraw picks the background and
 * knob position from them. notifyChanged reports a state to the listener only when it differs from
 * the last one reported. setOn and setOff force the state without notifying.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;

public class ControlSlidButton extends View implements View.OnTouchListener {
	public interface OnChangedListener {
		abstract public void OnChanged(boolean checkState, View w);
	}

	/**
	 * When true, onDraw returns after the base draw, so neither background nor knob is painted;
	 * touches are still handled.
	 */
	private boolean mIsVisable = false;
	private boolean mNowChoose = false;
	private boolean mPreChoose = false;
	private boolean mOnSlip = false;
	private float mDownX, mNowX;
	private float mPreX;
	private long mMovTick;
	/**
	 * Milliseconds: a release within this time of the last move counts as a flick, and its
	 * direction overrides the half-way rule.
	 */
	private final static long GESTURE_TICK = 100;
	private Rect mBtnOn, mBtnOff;
	private boolean mIsChgLsnOn = false;
	private OnChangedListener mChangedLis;
	private Paint mPaint = new Paint();
	private Bitmap mBgOnBmp, mBgOffBmp, mSlipBtnBmp;
	private Context mCtx;
	private Matrix mMatrix = new Matrix();

	public ControlSlidButton(Context context) {
		super(context);
		mCtx = context;

		if (!isInEditMode())
			setOnTouchListener(this);
	}

	public ControlSlidButton(Context context, AttributeSet set) {
		super(context, set);
		mCtx = context;

		if (!isInEditMode())
			setOnTouchListener(this);
	}

	/**
	 * Backgrounds are stretched to the view's exact size, while the knob is scaled by the height
	 * ratio on both axes to keep its shape. For example, a 200x60 view and a 100x30 background
	 * give scales of 2 and 2, turning a 40x30 knob into 80x60. mBtnOn sits at the left edge and
	 * mBtnOff at the right. The bitmaps are built once, so a later size change keeps the old ones.
	 */
	private void initSrc() {
		if (mBgOnBmp == null) {
			int w = this.getWidth();
			int h = this.getHeight();
			mBgOnBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			mBgOffBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			Bitmap bgOn = StaticTools.readBitMap(mCtx, R.drawable.sild_bg_on);
			Bitmap bgOff = StaticTools.readBitMap(mCtx, R.drawable.sild_bg_off);
			Bitmap btn = StaticTools.readBitMap(mCtx, R.drawable.sild_btn);

			Matrix matrix = new Matrix();
			Canvas canvas = new Canvas(mBgOnBmp);
			double scaleHD = h / (double) bgOn.getHeight();
			float scaleW = (float) (w / (double) bgOn.getWidth());
			float scaleH = (float) scaleHD;
			matrix.postScale(scaleW, scaleH, 0, 0);			
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawBitmap(bgOn, matrix, null);
			
			canvas = new Canvas(mBgOffBmp);
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawBitmap(bgOff, matrix, null);
			
			matrix.reset();
			matrix.postScale(scaleH, scaleH, 0, 0);
			mSlipBtnBmp = Bitmap.createBitmap((int)(btn.getWidth() * scaleHD), (int)( btn.getHeight()*scaleHD), Bitmap.Config.ARGB_4444);
			canvas = new Canvas(mSlipBtnBmp);
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawBitmap(btn, matrix, null);

			bgOn.recycle();
			bgOff.recycle();
			btn.recycle();
			System.gc();

			mBtnOn = new Rect(0, 0, mSlipBtnBmp.getWidth(),
					mSlipBtnBmp.getHeight());
			mBtnOff = new Rect(mBgOffBmp.getWidth() - mSlipBtnBmp.getWidth(),
					0, mBgOffBmp.getWidth(), mSlipBtnBmp.getHeight());
		}
	}

	public void SetOnChangedListener(OnChangedListener l) {
		mIsChgLsnOn = true;
		mChangedLis = l;
	}

	public boolean isOn() {
		return mNowChoose;
	}

	public void notifyChanged() {
		if (mIsChgLsnOn) {
			// Comparing with mPreChoose suppresses repeats: a gesture ending in the state already
			// reported calls no listener.
			if (mPreChoose != mNowChoose) {
				mChangedLis.OnChanged(mNowChoose, this);
				mPreChoose = mNowChoose;
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mIsVisable)
			return;
		if (isInEditMode())
			return;
		initSrc();
		mMatrix.reset();
		// The background switches at the track's midpoint, so the large mNowX set by setOn shows
		// the on image.
		if (mNowX < (mBgOnBmp.getWidth() / 2)) {
			canvas.drawBitmap(mBgOffBmp, mMatrix, mPaint);
		} else {
			canvas.drawBitmap(mBgOnBmp, mMatrix, mPaint);
		}

		float x = 0;
		// While dragging, the knob is centred under the finger; otherwise it rests at the end for
		// the chosen state, and the clamp below keeps it inside the track.
		if (mOnSlip){
			if (mNowX >= mBgOnBmp.getWidth())
				x = mBgOnBmp.getWidth() - mSlipBtnBmp.getWidth() / 2;
			else
				x = mNowX - mSlipBtnBmp.getWidth() / 2;
		} else {
			if (mNowChoose)
				x = mBtnOff.left;
			else
				x = mBtnOn.left;
		}
		
		if (x < 0)
			x = 0;
		else if (x > mBgOnBmp.getWidth() - mSlipBtnBmp.getWidth()) {
			x = mBgOnBmp.getWidth() - mSlipBtnBmp.getWidth();
		}

		canvas.drawBitmap(mSlipBtnBmp, x, 0, mPaint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mPreX = mNowX;
			mNowX = event.getX();
			mMovTick = SystemClock.uptimeMillis();
			break;
		case MotionEvent.ACTION_DOWN:
			// Touches before the first draw, or to the right of or below the track, return false
			// and are left unhandled by this listener.
			if (mBgOnBmp == null || event.getX() > mBgOnBmp.getWidth()
					|| event.getY() > mBgOnBmp.getHeight())
				return false;
			mOnSlip = true;
			mNowX = mDownX = event.getX();
			mPreX = mDownX;
			mMovTick = SystemClock.uptimeMillis();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mOnSlip) {
				if (mNowX >= mBgOnBmp.getWidth() / 2) {
					mNowChoose = true;
				} else {
					mNowChoose = false;
				}

				// a quick last move decides the direction
				long tick = SystemClock.uptimeMillis() ;
				// Uses the last two move samples to read the flick direction.
				if (tick - mMovTick < GESTURE_TICK) {
					if (mNowX > mPreX) {
						mNowChoose = true;
					}
					else if (mNowX < mPreX) { 
						mNowChoose = false;
					}
				}
				
				if (mNowChoose) {
					// 10000 stands for the right end; onDraw's clamp holds the knob inside the
					// track.
					mNowX = 10000;
				} else {
					mNowX = 0;
				}
				notifyChanged();
				mOnSlip = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			mOnSlip = false;
			if (event.getX() >= (mBgOnBmp.getWidth() / 2)) {
				mNowChoose = true;
			} else {
				mNowChoose = false;
			}
			
			long tick = SystemClock.uptimeMillis() ;
			// Here the release point is compared with the last move position; an equal value keeps
			// the half-way result.
			if (tick - mMovTick < GESTURE_TICK) {
				if (event.getX() > mNowX) {
					mNowChoose = true;
					mNowX = 10000;
				}
				else if (event.getX() < mNowX) { 
					mNowChoose = false;
					mNowX = 0;
				}

			}
			
			notifyChanged();
			break;
		default:
		}

		invalidate();
		return true;
	}

	public void setDisable(boolean disable) {
		mIsVisable = disable;
		invalidate();
	}

	/**
	 * Also resets mPreChoose, so a later gesture ending off is not reported as a change.
	 */
	public void setOff() {
		mNowChoose = false;
		mPreChoose = false;
		mOnSlip = false;
		mNowX = 0;

		invalidate();
	}

	public void setOn() {
		mNowChoose = true;
		mPreChoose = true;
		mOnSlip = false;
		mNowX = 10000;

		invalidate();
	}
}
