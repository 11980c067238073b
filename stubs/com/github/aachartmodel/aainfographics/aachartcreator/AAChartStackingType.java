// Stands in for AAChartCore's AAChartStackingType (not served by the registries): how series stack.
package com.github.aachartmodel.aainfographics.aachartcreator;

public enum AAChartStackingType {
    Normal
}
