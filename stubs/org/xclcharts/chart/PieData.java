// Stands in for XCLCharts' PieData (not served by the registries): one slice, its name, label, share and colour.
package org.xclcharts.chart;

import org.xclcharts.renderer.XEnum;

public class PieData {

    private final String mKey;
    private final String mLabel;
    private final double mPercentage;
    private final int mColor;
    private boolean mSelected = false;
    private XEnum.SliceLabelStyle mCustLabelStyle;
    private int mCustLabelColor;

    public PieData(String key, String label, double percentage, int color) {
        mKey = key;
        mLabel = label;
        mPercentage = percentage;
        mColor = color;
    }

    /** This slice's label style and colour, in place of the chart's. */
    public void setCustLabelStyle(XEnum.SliceLabelStyle style, int color) {
        mCustLabelStyle = style;
        mCustLabelColor = color;
    }

    public XEnum.SliceLabelStyle getCustLabelStyle() {
        return mCustLabelStyle;
    }

    public int getCustLabelColor() {
        return mCustLabelColor;
    }

    public boolean getSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public String getKey() {
        return mKey;
    }

    public String getLabel() {
        return mLabel;
    }

    public double getPercentage() {
        return mPercentage;
    }

    public int getSliceColor() {
        return mColor;
    }
}
