// Stands in for MPAndroidChart's Easing (not served by the registries): the curves an animation can follow.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption {
        EaseInCubic
    }

    public static TimeInterpolator getEasingFunctionFromOption(EasingOption easing) {
        switch (easing) {
            case EaseInCubic:
            default:
                return input -> input * input * input;
        }
    }
}
