// Stands in for AAChartCore's AAChartFontWeightType (not served by the registries): the font weights.
package com.github.aachartmodel.aainfographics.aachartcreator;

public enum AAChartFontWeightType {
    Bold
}
