package com.syrozo.obd_logic_frame;

import java.util.Date;

/**
 * One record of the data channel log: its id, when it was written and its size in bytes.
 */
public class OLDataChunnelLogRecord {
    public OLUuid uuid;
    public Date time;
    public int size = 0;
}
