/*
 * The 26 letters are drawn in equal horizontal bands of the view's height, and each touch's y
 * position is mapped back to the band it falls in, so drawing and hit-testing share one division.
 * Every touch event (down, move and up alike) is reported with its band's letter, and nothing is
 * remembered between events.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside the brand list: draws A to Z top-down and tells the listener which
 * letter the finger is on.
 */
public class SlideBar extends View {

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(MotionEvent event, String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListenner mListenner;

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Size is 12 scaled pixels, so the letters follow the user's font-size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
        mListenner = listenner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each baseline sits a quarter cell above its band's bottom: with a height of 520,
            // cell is 20 and "A" is drawn at y 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The y position as a fraction of the height, times 26: y 250 of 520 gives 12.5, cut to
        // 12, which is "M". A view of zero height reads as A.
        int idx = getHeight() > 0 ? (int) (event.getY() / getHeight() * LETTERS.length) : 0;
        // Touches dragged above or below the view report A or Z, keeping the index inside the
        // array.
        idx = Math.max(0, Math.min(LETTERS.length - 1, idx));
        if (mListenner != null) {
            mListenner.onTouchLetterChange(event, LETTERS[idx]);
        }
        // Returning true keeps the whole gesture, moves included, for this view.
        return true;
    }
}
