/*
 * Message holder that pairs an action id and a result code with the trip information it carries.
 */
package com.syrozo.obd_logic_frame;

public class OLDelegateAddTourInfoMsg {
    public int actionId = 0;
    public int finishRet = 0;
    public OLAddTourInfo addTourInfo;
}
