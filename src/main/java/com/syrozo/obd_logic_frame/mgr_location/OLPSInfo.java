package com.syrozo.obd_logic_frame.mgr_location;

/**
 * A fix of the phone's position sensor for the native core: longitude and latitude in 1e-5
 * degrees, speed in km/h, time in epoch seconds. supportKinds has bit 1 << kind set for each
 * kind of value the fix holds (SetSupportKind).
 */
public class OLPSInfo {
    public int supportKinds = 0;
    public int enPosKind = 0;
    public int precision = 0;
    public int altitude = 0;
    public int direction = 0;
    public int speed = 0;
    public int time = 0;
    public int lon = 0;
    public int lat = 0;

    public void Clear() {
        supportKinds = 0;
        enPosKind = 0;
        precision = 0;
        altitude = 0;
        direction = 0;
        speed = 0;
        time = 0;
        lon = 0;
        lat = 0;
    }

    public void SetSupportKind(int kind) {
        supportKinds |= 1 << kind;
    }
}
