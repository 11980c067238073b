/*
 * Incline meter renderer that keeps all VMMeterRenderIncline behavior and reports graphic draw
 * type 7.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.content.Context;

public class VMMeterRenderInclineHorizontal extends VMMeterRenderIncline {

    public VMMeterRenderInclineHorizontal(Context context) { super(context); }

    @Override
    public int getGraphiceDrawType() {
        return 7;
    }
}
