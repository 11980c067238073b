package com.syrozo.obd_logic_frame;

/**
 * Progress of the sync of the device's files; msgKind tells which step it reports.
 */
public class OLDelegateDeviceFileOptMsg {
    public int actionId = 0;
    public int msgKind = 0;
    public int fileId = 0;
    public int ratio = 0;
    public int finishRet = 0;
}
