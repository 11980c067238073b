// Stands in for AAChartCore's AAStyle (not served by the registries): a text's colour, weight and size.
package com.github.aachartmodel.aainfographics.aaoptionsmodel;

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartFontWeightType;

public class AAStyle {

    public String color;
    public AAChartFontWeightType fontWeight;
    public Number fontSize;

    public AAStyle color(String prop) {
        color = prop;
        return this;
    }

    public AAStyle fontWeight(AAChartFontWeightType prop) {
        fontWeight = prop;
        return this;
    }

    /** In dp. */
    public AAStyle fontSize(Number prop) {
        fontSize = prop;
        return this;
    }
}
