/*
 * Pairs a shape point with a monitor value and a sample time; Clear resets both in place and
 * zeroes the time.
 */
package com.syrozo.obd_logic_frame;

public class OLGeoImportantPoi {
    public OLShapePoint pos = new OLShapePoint();
    public OLMonitorValue value = new OLMonitorValue();
    public int sampleTimeStamp;

    /**
     * The null checks let Clear run even after a member has been set to null.
     */
    public void Clear() {
        if (pos != null)
            pos.Clear();

        if (value != null)
            value.Clear();

        sampleTimeStamp = 0;
    }
}
