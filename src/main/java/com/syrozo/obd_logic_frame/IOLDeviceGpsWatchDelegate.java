package com.syrozo.obd_logic_frame;

/**
 * What the device's own GPS reports: its status, its satellites and its position.
 */
public interface IOLDeviceGpsWatchDelegate {
    void OnGpsPositionInfoChanged(OLGpsPositionInfo gpsPositionInfo);

    void OnGpsStarInfoChanged(OLGpsStarInfo gpsStarInfo);

    void OnGpsStatusChanged(int starStatus);
}
