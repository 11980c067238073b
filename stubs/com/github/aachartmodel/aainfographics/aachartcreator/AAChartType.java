// Stands in for AAChartCore's AAChartType (not served by the registries): the chart types.
package com.github.aachartmodel.aainfographics.aachartcreator;

public enum AAChartType {
    Boxplot
}
