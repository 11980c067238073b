// Stands in for AAChartCore's AAXAxis (not served by the registries): the category axis.
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

public class AAXAxis {

    public String[] categories;
    public boolean labelsEnabled = true;
    public Number gridLineWidth = 0;

    /** The lines between the categories, in dp; 0 draws none. */
    public AAXAxis gridLineWidth(Number prop) {
        gridLineWidth = prop;
        return this;
    }
}
