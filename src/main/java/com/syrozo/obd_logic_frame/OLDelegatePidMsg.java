/*
 * Message holder for one PID reading: an action id, the PID code and its value.
 */
package com.syrozo.obd_logic_frame;

public class OLDelegatePidMsg {
    public int actionId = 0;
    public int pid = 0;
    public int value = 0;
}
