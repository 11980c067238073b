package com.syrozo.obd_logic_frame;

/**
 * A run of cnt track points from startIdx that share one weight class (weightIdx).
 */
public class OLGeoWeightSection {
    public short startIdx = 0;
    public short cnt = 0;
    public int weightIdx = 0;
}
