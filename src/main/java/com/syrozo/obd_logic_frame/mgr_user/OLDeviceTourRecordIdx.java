package com.syrozo.obd_logic_frame.mgr_user;

import java.util.Date;

/**
 * One tour record stored on the device: its id, file, start and the seconds of track it holds.
 */
public class OLDeviceTourRecordIdx {
    public int recordId = 0;
    public String fileName;
    public Date beginTime;
    public int gujiSpendSecond = 0;

    public void Clear() {
        recordId = 0;
        fileName = null;
        beginTime = null;
        gujiSpendSecond = 0;
    }
}
