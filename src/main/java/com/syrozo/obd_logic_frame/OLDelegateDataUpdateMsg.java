package com.syrozo.obd_logic_frame;

/**
 * New values have come in for the monitor unit watched under actionId.
 */
public class OLDelegateDataUpdateMsg {
    public int actionId = 0;
}
