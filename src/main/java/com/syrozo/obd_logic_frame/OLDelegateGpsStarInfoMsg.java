package com.syrozo.obd_logic_frame;

/**
 * The satellites seen by the device's GPS.
 */
public class OLDelegateGpsStarInfoMsg {
    public OLGpsStarInfo gpsStarInfo = new OLGpsStarInfo();
}
