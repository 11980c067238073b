// Stands in for XCLCharts' PositionRecord (not served by the registries): which data item a click hit.
package org.xclcharts.event.click;

public class PositionRecord {

    private final int mDataID;

    public PositionRecord(int dataID) {
        mDataID = dataID;
    }

    public int getDataID() {
        return mDataID;
    }
}
