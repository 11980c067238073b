package com.syrozo.obd_logic_frame.mgr_user;

/**
 * What the user was rewarded: the records of points added, and whether the level rose.
 */
public class OLUserEncourageStatusInfo {
    public EncourageRecord[] encourageRecords;
    public boolean isUpLevel = false;
    public int level = 0;

    public static class EncourageRecord {
        public String title;
        public int addScore = 0;
    }
}
