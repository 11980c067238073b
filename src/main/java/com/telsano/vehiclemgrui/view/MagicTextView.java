/*
 * The constructor reads the styled attributes once. The shadow goes straight to TextView's
 * setShadowLayer, and the stroke settings go into fields. When a stroke colour is set, onDraw
 * paints the text twice: first stroked in that colour, then filled in the normal colours on top,
 * so the fill covers the stroke's inner half. The frozen flag links onDraw and invalidate.
 */
package com.telsano.vehiclemgrui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;

/**
 * TextView with the outline and outer shadow its layout gives it: strokeColor (with
 * strokeJoinStyle miter, bevel or round, and strokeMiter) draws a 2 dp outline around the glyphs,
 * outerShadowColor/Dx/Dy/Radius a shadow behind them.
 */
@SuppressLint("AppCompatCustomView")
public class MagicTextView extends TextView {
    /**
     * Null means no outline, and onDraw then draws the text once, like a plain TextView.
     */
    private Integer strokeColor;
    private Paint.Join strokeJoin = Paint.Join.MITER;
    private float strokeMiter = 10f;
    /** Holds off the redraws that the colour swaps in onDraw would request. */
    private boolean frozen = false;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MagicTextView);
        if (a.hasValue(R.styleable.MagicTextView_outerShadowColor)) {
            setShadowLayer(a.getDimension(R.styleable.MagicTextView_outerShadowRadius, 1f),
                    a.getDimension(R.styleable.MagicTextView_outerShadowDx, 0f),
                    a.getDimension(R.styleable.MagicTextView_outerShadowDy, 0f),
                    a.getColor(R.styleable.MagicTextView_outerShadowColor, 0xFF000000));
        }
        if (a.hasValue(R.styleable.MagicTextView_strokeColor)) {
            strokeColor = a.getColor(R.styleable.MagicTextView_strokeColor, 0xFF000000);
            strokeMiter = a.getFloat(R.styleable.MagicTextView_strokeMiter, 10f);
            // A missing attribute, or any value other than 1 and 2, gives the miter join.
            switch (a.getInt(R.styleable.MagicTextView_strokeJoinStyle, 0)) {
                case 1:
                    strokeJoin = Paint.Join.BEVEL;
                    break;
                case 2:
                    strokeJoin = Paint.Join.ROUND;
                    break;
                default:
                    strokeJoin = Paint.Join.MITER;
                    break;
            }
        }
        // Recycled after the last read; the array must not be used after this.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeColor != null) {
            frozen = true;
            // The colours are saved before the swap so the fill pass gets back the whole state
            // list, pressed and other states included.
            ColorStateList textColor = getTextColors();
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(strokeJoin);
            paint.setStrokeMiter(strokeMiter);
            // Two dp: at density 3 the stroke is 6 px wide.
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            // Setting the text colour asks for a redraw. With frozen set, invalidate drops that
            // request, so drawing does not start itself again and again.
            setTextColor(strokeColor);
            super.onDraw(canvas);
            // Back to FILL before the second pass; otherwise both passes would draw outlines.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            frozen = false;
        }
        // Runs on every draw. With an outline, it is the fill pass drawn over the stroke.
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!frozen) {
            // Outside the outline pass, every invalidate goes through as usual.
            super.invalidate();
        }
    }
}
