/*
 * A ScrollView that never scrolls itself to bring a rectangle on screen.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;

public class MyListScrollview extends ScrollView {
    public MyListScrollview(Context context) {
        super(context);
    }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 gives no scroll delta when a child gains focus or requests a rectangle on
        // screen, so the view stays put and only user scrolling moves it.
        return 0;
    }

    public MyListScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyListScrollview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
