// Stands in for AAChartCore's AAChartModel (not served by the registries): the settings and series of a chart,
// turned into AAOptions by aa_toAAOptions.
package com.github.aachartmodel.aainfographics.aachartcreator;

public class AAChartModel {

    public AAChartType chartType;
    public String backgroundColor = "#ffffff";
    /** Categories down the side and values across, instead of the other way round. */
    public Boolean inverted = false;
    public Boolean xAxisLabelsEnabled = true;
    public Boolean legendEnabled = true;
    public String[] categories;
    public AAChartStackingType stacking;
    public Object[] series;

    public AAChartModel chartType(AAChartType prop) {
        chartType = prop;
        return this;
    }

    public AAChartModel backgroundColor(String prop) {
        backgroundColor = prop;
        return this;
    }

    public AAChartModel inverted(Boolean prop) {
        inverted = prop;
        return this;
    }

    public AAChartModel xAxisLabelsEnabled(Boolean prop) {
        xAxisLabelsEnabled = prop;
        return this;
    }

    public AAChartModel legendEnabled(Boolean prop) {
        legendEnabled = prop;
        return this;
    }

    public AAChartModel categories(String[] prop) {
        categories = prop;
        return this;
    }

    public AAChartModel stacking(AAChartStackingType prop) {
        stacking = prop;
        return this;
    }

    public AAChartModel series(Object[] prop) {
        series = prop;
        return this;
    }
}
