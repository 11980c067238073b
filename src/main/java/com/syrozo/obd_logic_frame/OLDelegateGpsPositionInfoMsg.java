package com.syrozo.obd_logic_frame;

/**
 * A position reported by the device's GPS.
 */
public class OLDelegateGpsPositionInfoMsg {
    public OLGpsPositionInfo gpspositionInfo = new OLGpsPositionInfo();
}
