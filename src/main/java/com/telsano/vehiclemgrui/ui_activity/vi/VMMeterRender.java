/*
 * Contract the board renderer drives for each meter kind. setRenderParam stores the skin, the
 * meter-local bound and the translation matrix; renderBackground then draws the static parts and
 * renderDynaValue the live value. getGraphiceDrawType reports the kind number.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;

public interface VMMeterRender
{
    void clear();

    void setRenderParam(OLVIMeter OLViControl, OLVISkinInfo skinInfo, OLUuid unit, Rect rcInvalidate, OLVIMeterPosInfo posInfo, Matrix rawMatrix);

    int getGraphiceDrawType();

    // 渲染背景
    void renderBackground(Canvas canvas);

    // 渲染动态值
    void renderDynaValue(Canvas canvas, VMVIMeterMonitorValue value);
}
