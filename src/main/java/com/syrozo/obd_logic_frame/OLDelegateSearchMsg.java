package com.syrozo.obd_logic_frame;

/**
 * Result of a search of the native core: its end, or the picture of one result that came in.
 */
public class OLDelegateSearchMsg {
    public int actionId = 0;
    public int finishRet = 0;
    public int picUpdateIdx = 0;
    public boolean isWholeFinished = false;
}
