package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The engine-sound screen's rpm gauge: the same round gauge as the speed one (background, value,
 * unit and needle), set up by its caller with the rpm scale.
 */
public class EnoughMeterRenderRPMCir extends EnoughMeterRenderPMCir {

    public EnoughMeterRenderRPMCir(Context context) {
        super(context);
    }

    public EnoughMeterRenderRPMCir(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnoughMeterRenderRPMCir(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
