package com.telsano.vehiclemgrui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view whose text shrinks to fit its width, from the AutofitTextView library.
 */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {

    public AutofitTextView(Context context) {
        super(context);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
