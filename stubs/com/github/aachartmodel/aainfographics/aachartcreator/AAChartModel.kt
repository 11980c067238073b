// Stands in for AAChartCore's aa_toAAOptions (not served by the registries): the options a model stands for.
package com.github.aachartmodel.aainfographics.aachartcreator

fun AAChartModel.aa_toAAOptions(): AAOptions {
    val options = AAOptions()
    options.chartType = chartType
    options.backgroundColor = backgroundColor
    options.inverted = inverted == true
    options.legendEnabled = legendEnabled == true
    options.stacking = stacking
    options.series = series
    options.xAxis.categories = categories
    options.xAxis.labelsEnabled = xAxisLabelsEnabled == true
    return options
}
