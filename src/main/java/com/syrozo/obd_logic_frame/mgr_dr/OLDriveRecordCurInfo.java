package com.syrozo.obd_logic_frame.mgr_dr;

import java.util.Date;

/**
 * The current tour: its start, and time (s), distance (m), fuel and fuel cost, driving and idling.
 */
public class OLDriveRecordCurInfo {
    public Date beginTime = new Date(0);
    public int driveTime = 0;
    public int idlingTime = 0;
    public int driveDistance = 0;
    public float driveFuel = 0.0f;
    public float idlingFuel = 0.0f;
    public float driveFuelSpend = 0.0f;
    public float idlingFuelSpend = 0.0f;

    public void Clear() {
        beginTime = new Date(0);
        driveTime = 0;
        idlingTime = 0;
        driveDistance = 0;
        driveFuel = 0.0f;
        idlingFuel = 0.0f;
        driveFuelSpend = 0.0f;
        idlingFuelSpend = 0.0f;
    }
}
