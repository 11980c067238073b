// Stands in for MPAndroidChart's ColorTemplate (not served by the registries): ready-made chart colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** Five light colours that tell neighbouring slices or bars apart. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(180, 230, 150), Color.rgb(250, 235, 150), Color.rgb(250, 200, 150),
            Color.rgb(150, 215, 245), Color.rgb(245, 160, 175)
    };

    /** Android's holo blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
