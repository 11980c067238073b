/*
 * Keeps one Matrix and its scale factor mScale, and applies the matrix to the canvas before Drawee
 * draws, so zoom and pan leave the image itself untouched. Pinches go to a ScaleGestureDetector,
 * which scales the matrix around the fingers. Taps, double taps and drags go to a GestureDetector,
 * but only while no pinch is in progress. After each scale or drag, limitTranslation clamps the
 * offset so the scaled image still fills the view.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Drawee view whose image can be zoomed with two fingers (1x to 4x) and moved while zoomed; a
 * double tap zooms back out, a single tap is reported to its OnClickListener.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Must track the matrix's scale exactly, since limitTranslation computes the allowed offset
     * from this value rather than from the matrix.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnClickListener mClickListener;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
                // The factor is recomputed from the clamped scale so the matrix grows by exactly
                // what mScale did: at 3.5, a pinch factor of 1.5 is cut to 4 / 3.5, about 1.14.
                factor = newScale / mScale;
                mScale = newScale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limitTranslation();
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mClickListener != null) {
                    mClickListener.onClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The scale and the matrix are reset together, so mScale and the matrix agree
                // again at 1x with no offset.
                mScale = 1f;
                mMatrix.reset();
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the image already fits, so drags are ignored.
                if (mScale > 1f) {
                    // The detector's distances are the previous position minus the current one, so
                    // negating them moves the image with the finger.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    limitTranslation();
                    invalidate();
                }
                return true;
            }
        });
    }

    /** Keeps the zoomed image covering the view. */
    private void limitTranslation() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // A scaled image is width times mScale wide, so its left edge may go from 0 down to width
        // minus that: at 100 px and 2x, from -100 to 0.
        float minX = getWidth() * (1f - mScale);
        float minY = getHeight() * (1f - mScale);
        values[Matrix.MTRANS_X] = Math.max(minX, Math.min(0f, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0f, values[Matrix.MTRANS_Y]));
        mMatrix.setValues(values);
    }

    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // While a pinch runs the gesture detector sees no events, so moving fingers are not also
        // read as a drag or a tap.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Returning true for every event keeps the whole gesture arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The matrix is applied only around super.onDraw and undone after it, so only the image
        // content is transformed.
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public interface OnClickListener {
        void onClick();
    }
}
