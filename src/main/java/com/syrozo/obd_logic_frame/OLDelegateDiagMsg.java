package com.syrozo.obd_logic_frame;

/**
 * Progress or result of a diagnosis of the native core; reportId is the report it wrote.
 */
public class OLDelegateDiagMsg {
    public int actionId = 0;
    public int finishRet = 0;
    public OLUuid reportId;
    public String stepTitle;
    public int stepPercent = 0;
}
