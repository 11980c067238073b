// Stands in for AAChartCore's AALabel (not served by the registries): the text beside a plot line.
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

public class AALabel {

    public String text;
    public AAStyle style;

    public AALabel text(String prop) {
        text = prop;
        return this;
    }

    public AALabel style(AAStyle prop) {
        style = prop;
        return this;
    }
}
