package com.syrozo.obd_logic_frame;

/**
 * One step of an action of the native core: how far it is and what it does now.
 */
public class OLDelegateStepMsg {
    public int actionId = 0;
    public int finishRet = 0;
    public int ratio = 0;
    public String stepTitle;
}
