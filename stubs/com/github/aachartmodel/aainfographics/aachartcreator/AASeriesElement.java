// Stands in for AAChartCore's AASeriesElement (not served by the registries): one series, its colours and its
// points. A boxplot point is an array of five numbers: low, lower quartile, median, upper quartile, high.
package com.github.aachartmodel.aainfographics.aachartcreator;

public class AASeriesElement {

    public String color;
    /** A colour string, or a gradient from AAGradientColor. */
    public Object fillColor;
    public Object[] data;

    public AASeriesElement color(String prop) {
        color = prop;
        return this;
    }

    public AASeriesElement fillColor(Object prop) {
        fillColor = prop;
        return this;
    }

    public AASeriesElement data(Object[] prop) {
        data = prop;
        return this;
    }
}
