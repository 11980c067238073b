package com.syrozo.obd_logic_frame.mgr_user;

/**
 * The user's standing: score, level, and the time (s) and distance (m) driven.
 */
public class OLUserStatusInfo {
    public int score = 0;
    public int level = 0;
    public int driveTime = 0;
    public int driveDist = 0;
}
