package com.syrozo.obd_logic_frame;

/**
 * Result of one action of the native core, tagged with the id the caller gave the action.
 */
public class OLDelegateMsg {
    public int actionId = 0;
    public int finishRet = 0;
}
