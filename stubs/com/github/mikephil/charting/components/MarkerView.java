// Stands in for MPAndroidChart's MarkerView (not served by the registries): a layout drawn at the touched value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Fills the layout's views for the entry that is highlighted. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** How far left of the touched point the marker starts: centred by default. */
    public int getXOffset(float xpos) {
        return -(getWidth() / 2);
    }

    /** How far above the touched point the marker starts: just above it by default. */
    public int getYOffset(float ypos) {
        return -getHeight();
    }

    /** Lays the marker out at its own size and draws it at the point. */
    public void draw(Canvas canvas, float posx, float posy) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        int saveId = canvas.save();
        canvas.translate(posx + getXOffset(posx), posy + getYOffset(posy));
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
