package com.syrozo.obd_logic_frame;

/**
 * One section of a monitor item's value range. A limitless side has no bound; an open side
 * does not include its bound.
 */
public class OLMonitorItemPartitionParam {
    public boolean isLimitlessMin = false;
    public boolean isLimitlessMax = false;
    public boolean isMinOpenSection = false;
    public boolean isMaxOpenSection = false;
    public OLMonitorValue minValue;
    public OLMonitorValue maxValue;
}
