package com.syrozo.obd_logic_frame;

/**
 * A run of cnt track points from startIdx that share one weight class (weightIdx).
 */
public class OLGeoWeightSection {
    public int startIdx = 0;
    public int cnt = 0;
    public int weightIdx = 0;
}
