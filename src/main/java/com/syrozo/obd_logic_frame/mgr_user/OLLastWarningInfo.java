package com.syrozo.obd_logic_frame.mgr_user;

import java.util.Date;

/**
 * The last warning the device raised: its cause and time.
 */
public class OLLastWarningInfo {
    public int Cause = 0;
    public Date Time;
}
