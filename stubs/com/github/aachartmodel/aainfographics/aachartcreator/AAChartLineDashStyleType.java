// Stands in for AAChartCore's AAChartLineDashStyleType (not served by the registries): the dash patterns of a line.
package com.github.aachartmodel.aainfographics.aachartcreator;

public enum AAChartLineDashStyleType {
    LongDashDot, LongDashDotDot
}
