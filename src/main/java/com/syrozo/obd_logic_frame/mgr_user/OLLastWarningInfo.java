package com.syrozo.obd_logic_frame.mgr_user;

import java.util.Date;

/**
 * The last warning the device raised: its cause (-1 to 3) and time. A new record means no warning,
 * so its cause lies outside that range.
 */
public class OLLastWarningInfo {
    public int Cause = -2;
    public Date Time;
}
