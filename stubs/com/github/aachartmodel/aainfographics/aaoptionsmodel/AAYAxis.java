// Stands in for AAChartCore's AAYAxis (not served by the registries): the value axis.
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

public class AAYAxis {

    public Number min;
    public AAPlotLinesElement[] plotLines;
    public boolean opposite = false;
    public AATitle title;

    /** The lowest value shown; by default the lowest value of the data. */
    public AAYAxis min(Number prop) {
        min = prop;
        return this;
    }

    public AAYAxis plotLines(AAPlotLinesElement[] prop) {
        plotLines = prop;
        return this;
    }

    /** The axis on the other side of the plot: right, or on top when the chart is inverted. */
    public AAYAxis opposite(Boolean prop) {
        opposite = prop;
        return this;
    }

    public AAYAxis title(AATitle prop) {
        title = prop;
        return this;
    }
}
