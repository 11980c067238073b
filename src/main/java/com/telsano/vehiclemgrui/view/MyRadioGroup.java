/*
 * Makes radio buttons exclusive across nested rows. When a child subtree is added, every
 * RadioButton in it gets one shared listener. When any of those buttons turns on, the listener
 * walks the whole tree under this group and switches the others off. Both recursions have the same
 * shape: handle a RadioButton itself, or else visit each child of a ViewGroup.
 */
package com.telsano.vehiclemgrui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose buttons may sit in nested layouts (rows of buttons): checking one of its
 * RadioButtons, at any depth, unchecks all the others.
 */
public class MyRadioGroup extends LinearLayout {
    /**
     * True only while uncheckOthers runs, so any checked-change callbacks raised by its
     * setChecked(false) calls return at once instead of starting another sweep.
     */
    private boolean mProtectFromCheckedChange = false;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking needs no work, so only a button turning on starts a sweep.
            if (!isChecked || mProtectFromCheckedChange) {
                return;
            }
            mProtectFromCheckedChange = true;
            uncheckOthers(MyRadioGroup.this, buttonView);
            mProtectFromCheckedChange = false;
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
        // Only the code-built group is fixed to a vertical stack; the XML constructor leaves the
        // orientation to the layout attributes.
        setOrientation(VERTICAL);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only direct children reach this hook, so a row's buttons are found by recursing into the
        // children the row already holds.
        listenTo(child);
    }

    private void listenTo(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                listenTo(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(View view, CompoundButton checked) {
        if (view instanceof RadioButton) {
            if (view != checked) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checked);
            }
        }
    }
}
