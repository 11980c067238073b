/*
 * Fetches the samples of one vehicle, one PID and one tour that match a filter, groups them by
 * their tour id and summarises each group of five or more samples into a statistics model. The
 * database call runs first, then the grouping, then the per-group summary, and smaller groups are
 * dropped.
 */
package com.telsano.vehiclemgrui

import com.syrozo.obd_logic_frame.OLMgrCtrl
import com.syrozo.obd_logic_frame.OLMgrDRAnalytical
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleStatisticsModel
import java.text.SimpleDateFormat
import java.util.Date

suspend fun kotlinUtilGetStaticModelByTourId(
    condition: OLMgrDRAnalytical.FilterCondition?,
    mVehicleUuid: String,
    pid: Int, tourId: String
): ArrayList<AnalyticalDrSampleStatisticsModel> {
    var beginTime = 0L
    beginTime = System.currentTimeMillis()
    // The condition parameter may be null by type, but the !! here throws a NullPointerException
    // before any query is made.
    var strBeginTime = SimpleDateFormat("yyyy-MM-dd").format(
        Date(condition!!.condition_MonitoringTime_end.toLong())
    )
    var sampleModelList: ArrayList<AnalyticalDrSampleModel>
    sampleModelList = OLMgrCtrl.GetCtrl().mMgrDRAnalyticalDB.getObjListByConditionByTourId(
        mVehicleUuid, "Pid_" + pid, condition, tourId
    ) as ArrayList<AnalyticalDrSampleModel>
    var nCount = sampleModelList.size
    var lTimeSpan = System.currentTimeMillis() - beginTime

    beginTime = System.currentTimeMillis()
    val sampleModelList1 = ArrayList<AnalyticalDrSampleStatisticsModel>()
    //根据TourId进行分组
    val groupByList: Map<String, List<AnalyticalDrSampleModel>> =
        sampleModelList.groupBy {
            it.tour_id
        }
    lTimeSpan = System.currentTimeMillis() - beginTime
    beginTime = System.currentTimeMillis()
    var nGroupByCount = 0
    //循环加工数据
    for ((key, value) in groupByList) {
        // With exactly four samples the group is skipped, and with five it yields one model.
        nGroupByCount = value.size;
        //数据需要5个以上
        if (nGroupByCount > 4) {
            //加工数据
            var model =
                kotlinUtil.getStatisticsModel(value as ArrayList<AnalyticalDrSampleModel>, pid);
            sampleModelList1.add(model);
        }
    }
    lTimeSpan = System.currentTimeMillis() - beginTime
    beginTime = System.currentTimeMillis()
    return sampleModelList1;
}
