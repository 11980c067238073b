// Stands in for AAChartCore's AATitle (not served by the registries): an axis title.
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

public class AATitle {

    public String text;

    public AATitle text(String prop) {
        text = prop;
        return this;
    }
}
