/*
 * Extends DiscreteScrollView so that, on each touch event it receives, it finds the nearest
 * ViewPager ancestor and asks it not to intercept, so drags inside it scroll this view instead of
 * paging.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class MyDiscreteScrollView extends DiscreteScrollView {

    public MyDiscreteScrollView(Context context) {
        super(context);
    }

    public MyDiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDiscreteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //通知主Activity中的ViewPager不要拦截触摸事件
        ViewParent parent = this;
        // Stops at the first ViewPager found or at the top of the hierarchy, where getParent()
        // returns null; the event is dispatched normally either way.
        while (parent != null) {
            parent = parent.getParent();
            if (parent instanceof ViewPager) {
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
