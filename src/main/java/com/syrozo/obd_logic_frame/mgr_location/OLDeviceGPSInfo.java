package com.syrozo.obd_logic_frame.mgr_location;

/**
 * A fix of the device's GPS: longitude and latitude in 1e-5 degrees, speed in km/h, direction.
 */
public class OLDeviceGPSInfo {
    public int mLon = 0;
    public int mLat = 0;
    public int mSpeed = 0;
    public int mDir = 0;
}
