// Stands in for AAChartCore's AAPlotLinesElement (not served by the registries): a reference line across the plot
// at a value.
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartLineDashStyleType;

public class AAPlotLinesElement {

    public String color;
    public AAChartLineDashStyleType dashStyle;
    public Number width;
    public Number value;
    /** Lines of a higher zIndex are drawn over those of a lower one. */
    public Integer zIndex;
    public AALabel label;

    public AAPlotLinesElement color(String prop) {
        color = prop;
        return this;
    }

    public AAPlotLinesElement dashStyle(AAChartLineDashStyleType prop) {
        dashStyle = prop;
        return this;
    }

    public AAPlotLinesElement width(Number prop) {
        width = prop;
        return this;
    }

    public AAPlotLinesElement value(Number prop) {
        value = prop;
        return this;
    }

    public AAPlotLinesElement zIndex(Integer prop) {
        zIndex = prop;
        return this;
    }

    public AAPlotLinesElement label(AALabel prop) {
        label = prop;
        return this;
    }
}
