/*
 * Builds a statistics summary for one PID from a list of samples. It reads each sample's value for
 * that PID, then fills in the mean, extremes, quartiles, outlier fences, variance, standard
 * deviation and range. The samples are walked twice: once to gather values and timestamps, and
 * once to collect values beyond the fences. Both passes read values through the same lookup.
 */
package com.telsano.vehiclemgrui

import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleStatisticsModel

fun calculateStatisticsModel(pid: Int, SampleModelList: ArrayList<AnalyticalDrSampleModel>) : AnalyticalDrSampleStatisticsModel {
    val res = AnalyticalDrSampleStatisticsModel()

    //采样值
    var doubleList = ArrayList<Double>()

    res.pid_id = pid

    for ((index, element) in SampleModelList.withIndex()) {
        // These ids are overwritten on every pass, so the last sample's ids win. An empty list
        // leaves them and both timestamps at their defaults.
        res.tour_id = element.tour_id
        res.vehicle_id = element.vehicle_id
        if (index == 0) res.begin_Tour_Time = element.sample_date_time
        if (index == SampleModelList.size - 1) res.end_Tour_Time = element.sample_date_time
        var value =     kotlinUtil.getSampleByPid("Pid_" + pid, element)
        doubleList.add(value)
    }

    //平均值
    res.avg_value = doubleList.average()

    //最大、小值
    res.max_value = doubleList.maxOrNull() ?: 0.0
    // On an empty list, max and min fall back to 0.0, while the average above becomes NaN.
    res.min_value = doubleList.minOrNull() ?: 0.0

    //四分位数
    var statisticUtil = kotlinUtil.statisticsUtil
    // Index 0 is read as the lower quartile, 1 as the median and 2 as the upper quartile. A null
    // result makes all of them 0.0.
    var list4 = statisticUtil.fourDivsion(doubleList)

    //四分位差
    res.interquartile_range = ((list4?.get(2)?.toDouble() ?: 0.0) - (list4?.get(0)?.toDouble() ?: 0.0))
    res.lower_quartile_value = list4?.get(0)?.toDouble() ?: 0.0
    res.upper_quartile_value = list4?.get(2)?.toDouble() ?: 0.0
    res.median_value = list4?.get(1)?.toDouble() ?: 0.0

    //Mild outlier的判定，四分位点上下1.5倍的四分位距之外为Mild outlier
    res.upper_limit_value = (list4?.get(2)?.toDouble() ?: 0.0) + res.interquartile_range * 1.5
    res.lower_limit_value = (list4?.get(0)?.toDouble() ?: 0.0) - res.interquartile_range * 1.5

    //方差
    res.variance_value = statisticUtil.getVariance(doubleList)

    //极差
    res.extreme_gap_value = statisticUtil.getVariance(doubleList)

    //标准差
    res.standard_deviation_value = statisticUtil.getStandardDiviation(doubleList)


    //极差
    res.extreme_gap_value = res.max_value - res.min_value

    // Both stay null when no value falls outside a fence.
    var maxOutLier: Double? = null
    var minOutLier: Double? = null

    // A value exactly on a fence counts as inside.
    for (element in SampleModelList) {
        var value =  kotlinUtil.getSampleByPid("Pid_" + pid, element)
        if (value > res.upper_limit_value) {
            res.ex_upper_limit_set.add(value)
            if (maxOutLier == null) maxOutLier = value
            if (value > maxOutLier) maxOutLier = value
        }
        if (value < res.lower_limit_value) {
            res.ex_lower_limit_set.add(value)
            if (minOutLier == null) minOutLier = value
            if (value < minOutLier) minOutLier = value
        }
    }
    res.max_outlier_value = maxOutLier
    res.min_outlier_value = minOutLier

    return res
}
