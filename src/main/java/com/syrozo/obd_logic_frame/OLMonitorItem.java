package com.syrozo.obd_logic_frame;

/**
 * A monitor item of a unit: its id, title, unit and value kind (valueMVK, as in
 * OLMonitorValue.mvk).
 */
public class OLMonitorItem {
    public int itemId = 0;
    public String title;
    public String unit;
    public int valueMVK = 0;

    public void Clear() {
        itemId = 0;
        title = null;
        unit = null;
        valueMVK = 0;
    }
}
