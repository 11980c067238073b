/*
 * A press records the finger's down point in onTouchEvent, and performClick then starts a ripple.
 * dispatchDraw draws the ripple over the children and keeps invalidating until endRipple, posted
 * rippleDuration ms later, clears animationRunning. The radius grows linearly from 0 to radiusMax
 * while the alpha falls from rv_alpha to 0, both driven by the time since startTime. The touch
 * point, start time and radius are fixed when the ripple starts and read on every frame.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.telsano.vehiclemgrui.R;

/**
 * Layout that answers a click with a ripple spreading from the touched point (from its centre with
 * rv_centered) and, once the ripple has run for rv_rippleDuration ms, calls its
 * OnRippleCompleteListener. A click while a ripple runs is ignored. rv_zoom also zooms the view
 * in and back by rv_zoomScale over rv_zoomDuration ms.
 */
public class RippleView extends RelativeLayout {
    /**
     * Any other rv_type sizes the ripple by half the longer side instead of the whole of it.
     */
    private static final int TYPE_RECTANGLE = 2;

    private int rippleColor;
    private int rippleAlpha;
    private int rippleDuration;
    private int ripplePadding;
    private int rippleType;
    private boolean isCentered;
    private boolean hasToZoom;
    private float zoomScale;
    private int zoomDuration;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animationRunning = false;
    private long startTime;
    /**
     * -1 means no press has been seen yet, which animateRipple treats as a request to start from
     * the centre.
     */
    private float x = -1;
    private float y = -1;
    private float radiusMax;
    private OnRippleCompleteListener onCompletionListener;

    private final Runnable endRipple = new Runnable() {
        @Override
        public void run() {
            animationRunning = false;
            invalidate();
            if (onCompletionListener != null) {
                onCompletionListener.onComplete(RippleView.this);
            }
        }
    };

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        rippleColor = ta.getColor(R.styleable.RippleView_rv_color, 0xFFFFFFFF);
        // Alpha on a 0 to 255 scale; while drawing it replaces the alpha of rv_color.
        rippleAlpha = ta.getInteger(R.styleable.RippleView_rv_alpha, 90);
        rippleDuration = ta.getInteger(R.styleable.RippleView_rv_rippleDuration, 400);
        ripplePadding = ta.getDimensionPixelSize(R.styleable.RippleView_rv_ripplePadding, 0);
        rippleType = ta.getInt(R.styleable.RippleView_rv_type, 0);
        isCentered = ta.getBoolean(R.styleable.RippleView_rv_centered, false);
        hasToZoom = ta.getBoolean(R.styleable.RippleView_rv_zoom, false);
        zoomScale = ta.getFloat(R.styleable.RippleView_rv_zoomScale, 1.03f);
        zoomDuration = ta.getInteger(R.styleable.RippleView_rv_zoomDuration, 200);
        ta.recycle();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the down point is kept, so a ripple starts where the press began even if the
            // finger moved before release.
            x = event.getX();
            y = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // The ripple starts after the click listeners have run. A click during a running ripple
        // still reaches those listeners; it only starts no new ripple.
        animateRipple();
        return handled;
    }

    private void animateRipple() {
        if (animationRunning) {
            return;
        }
        if (isCentered || x < 0 || y < 0) {
            x = getWidth() / 2f;
            y = getHeight() / 2f;
        }
        // Example: a 300 by 120 px view with the default type and 10 px padding gets 300 / 2 - 10
        // = 140 px; type 2 would give 290 px.
        radiusMax = Math.max(getWidth(), getHeight());
        if (rippleType != TYPE_RECTANGLE) {
            radiusMax /= 2;
        }
        radiusMax -= ripplePadding;
        if (hasToZoom) {
            ScaleAnimation zoom = new ScaleAnimation(1.0f, zoomScale, 1.0f, zoomScale,
                    getWidth() / 2f, getHeight() / 2f);
            zoom.setDuration(zoomDuration);
            zoom.setRepeatMode(ScaleAnimation.REVERSE);
            // One repeat in REVERSE mode plays the zoom in and then back out, so the whole zoom
            // takes twice rv_zoomDuration.
            zoom.setRepeatCount(1);
            startAnimation(zoom);
        }
        animationRunning = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
        // The end comes from this posted runnable, not from drawing, so the completion call is
        // made once per ripple after rippleDuration ms.
        postDelayed(endRipple, rippleDuration);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animationRunning) {
            // Progress runs from 0 to 1 and is capped at 1 for late frames; Math.max(1, ...) keeps
            // a zero duration from dividing by zero. At 200 ms of 400, done is 0.5, so the radius
            // is half of radiusMax and the alpha is 45 with the default 90.
            float done = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) Math.max(1, rippleDuration));
            paint.setAlpha((int) (rippleAlpha * (1f - done)));
            // A padding larger than the radius would give a negative value, so the radius is
            // floored at 0.
            canvas.drawCircle(x, y, Math.max(0f, radiusMax * done), paint);
            // Requesting the next frame keeps the ripple growing until endRipple clears the flag.
            invalidate();
        }
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
