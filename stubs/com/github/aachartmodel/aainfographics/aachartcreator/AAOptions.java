// Stands in for AAChartCore's AAOptions (not served by the registries): everything a chart view draws, with the
// axes and tooltip open to changes before drawing.
package com.github.aachartmodel.aainfographics.aachartcreator;

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis;

public class AAOptions {

    public AAChartType chartType;
    public String backgroundColor;
    public boolean inverted;
    public boolean legendEnabled;
    public AAChartStackingType stacking;
    public Object[] series;
    private final AAXAxis xAxis = new AAXAxis();
    private final AAYAxis yAxis = new AAYAxis();
    public AATooltip tooltip = new AATooltip();

    public AAXAxis getXAxis() {
        return xAxis;
    }

    public AAYAxis getYAxis() {
        return yAxis;
    }

    public AAOptions tooltip(AATooltip prop) {
        tooltip = prop;
        return this;
    }
}
