// Stands in for MPAndroidChart's PieDataSet (not served by the registries): the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

    private float mSliceSpace = 0f;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** Degrees left empty between slices, at most 20. */
    public void setSliceSpace(float degrees) {
        mSliceSpace = Math.max(0f, Math.min(degrees, 20f));
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }
}
