// Stands in for AAChartCore's AALinearGradientDirection (not served by the registries): which way a gradient runs.
package com.github.aachartmodel.aainfographics.aatools;

public enum AALinearGradientDirection {
    /** From the first colour at the bottom to the second at the top. */
    ToTop
}
