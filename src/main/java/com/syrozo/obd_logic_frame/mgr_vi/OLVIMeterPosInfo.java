package com.syrozo.obd_logic_frame.mgr_vi;

/**
 * Where a meter lies on its dashboard, as ratios of the dashboard's width and height.
 */
public class OLVIMeterPosInfo {
    public float leftVertexRatio = 0.0f;
    public float topVertexRatio = 0.0f;
    public float rightVertexRatio = 0.0f;
    public float bottomVertexRatio = 0.0f;
}
