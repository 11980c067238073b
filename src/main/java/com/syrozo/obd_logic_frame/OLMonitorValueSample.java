package com.syrozo.obd_logic_frame;

/**
 * One sample of a monitor value over [beginTime, endTime], with the place it was taken.
 */
public class OLMonitorValueSample {
    public long beginTime = 0;
    public long endTime = 0;
    public int nValue = 0;
    public double dValue = 0.0;
    public OLShapePoint point;
}
