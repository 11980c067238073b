/*
 * Holds the current, minimum, maximum and average readings for one meter, each paired with a flag
 * that says whether it is present. deepCopyValueFrom and isSame both follow those flags, so values
 * whose flag is false are cleared on copy and ignored on comparison. The meter view uses this type
 * as a snapshot of the drawn value to detect changes between timer ticks.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.StaticUtil;

public class VMVIMeterMonitorValue {
    public OLMonitorItemValue curValue = new OLMonitorItemValue();
    public OLMonitorItemValue minValue = new OLMonitorItemValue();
    public OLMonitorItemValue maxValue = new OLMonitorItemValue();
    public OLMonitorItemValue avgValue = new OLMonitorItemValue();

    /**
     * Presence flags. clear() does not touch them and resets only the four values.
     */
    public boolean hasCur;
    public boolean hasMax;
    public boolean hasMin;
    public boolean hasAvg;

    public void clear() {
        curValue.Clear();
        minValue.Clear();
        maxValue.Clear();
        avgValue.Clear();
    }

    /**
     * Copies the flags first, then each value only where its flag is set, clearing the rest so no
     * stale reading survives. For example, a source with hasMin false leaves minValue cleared even
     * if it held data before.
     */
    public void deepCopyValueFrom(VMVIMeterMonitorValue srcRef) {
        hasCur = srcRef.hasCur;
        hasMin = srcRef.hasMin;
        hasMax = srcRef.hasMax;
        hasAvg = srcRef.hasAvg;
        if (hasCur == true) {
            curValue.DeepCopyFrom(srcRef.curValue);
        } else {
            curValue.Clear();
        }
        if (hasMin == true) {
            minValue.DeepCopyFrom(srcRef.minValue);
        } else {
            minValue.Clear();
        }
        if (hasMax == true) {
            maxValue.DeepCopyFrom(srcRef.maxValue);
        } else {
            maxValue.Clear();
        }
        if (hasAvg == true) {
            avgValue.DeepCopyFrom(srcRef.avgValue);
        } else {
            avgValue.Clear();
        }
    }

    // copies integer values (mvk 0) into the double field
    public void intValueToDoubleValue() {
        // For example, an integer reading with nValue 42 ends with dValue 42.0. Readings of any
        // other kind are left untouched.
        if (curValue != null && curValue.dataValue.mvk == StaticUtil.OLI_MVK_I) {
            curValue.dataValue.dValue = curValue.dataValue.nValue;
        }
        if (minValue != null && minValue.dataValue.mvk == StaticUtil.OLI_MVK_I) {
            minValue.dataValue.dValue = minValue.dataValue.nValue;
        }
        if (maxValue != null && maxValue.dataValue.mvk == StaticUtil.OLI_MVK_I) {
            maxValue.dataValue.dValue = maxValue.dataValue.nValue;
        }
        if (avgValue != null && avgValue.dataValue.mvk == StaticUtil.OLI_MVK_I) {
            avgValue.dataValue.dValue = avgValue.dataValue.nValue;
        }
    }

    /**
     * Returns true only when all four flags match and every flagged value compares as 0. Values
     * whose flag is false are never compared, so differing data there still counts as the same. A
     * null argument returns false.
     */
    public boolean isSame(VMVIMeterMonitorValue src) {
        if (src == null) {
            return false;
        }
        if (hasCur != src.hasCur) {
            return false;
        }
        if (hasMin != src.hasMin) {
            return false;
        }
        if (hasMax != src.hasMax) {
            return false;
        }
        if (hasAvg != src.hasAvg) {
            return false;
        }
        if (hasCur == true) {
            if (curValue.Compare(src.curValue) != 0) {
                return false;
            }
        }
        if (hasMin == true) {
            if (minValue.Compare(src.minValue) != 0) {
                return false;
            }
        }
        if (hasMax == true) {
            if (maxValue.Compare(src.maxValue) != 0) {
                return false;
            }
        }
        if (hasAvg == true) {
            if (avgValue.Compare(src.avgValue) != 0) {
                return false;
            }
        }
        return true;
    }
}
