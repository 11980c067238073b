/*
 * The text is set anew for each highlighted entry. The two offsets place the marker centred over
 * the point and wholly above it.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.telsano.vehiclemgrui.R;

/**
 * The charts' marker: shows the highlighted entry's value in the layout's tvContent.
 */
public class CustomMarkerView extends MarkerView {
    private TextView tvContent;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(String.valueOf(e.getVal()));
    }

    public int getXOffset(float xpos) {
        // Half the width to the left: a marker 100 px wide starts 50 px left of the point.
        return -(getWidth() / 2);
    }

    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
