/*
 * Loads the stored samples of one vehicle and one PID that match a filter, splits them by tour,
 * and turns every tour with at least five samples into one statistics model. The query, the
 * grouping and the per-tour summary run in that order, and tours with fewer samples are left out
 * of the result.
 */
package com.telsano.vehiclemgrui

import com.syrozo.obd_logic_frame.OLMgrCtrl
import com.syrozo.obd_logic_frame.OLMgrDRAnalytical
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleStatisticsModel
import java.text.SimpleDateFormat
import java.util.Date

suspend fun kotlinUtilGetStaticModel(condition: OLMgrDRAnalytical.FilterCondition,mVehicleUuid:String,pid:Int):ArrayList<AnalyticalDrSampleStatisticsModel>{
    var beginTime = 0L
    beginTime = System.currentTimeMillis()
    var strBeginTime = SimpleDateFormat("yyyy-MM-dd").format(
        Date(condition!!.condition_MonitoringTime_end.toLong())
    )
    var sampleModelList: ArrayList<AnalyticalDrSampleModel>
    // The PID is passed as a name built from its number, so pid 12 queries "Pid_12".
    sampleModelList = OLMgrCtrl.GetCtrl().mMgrDRAnalyticalDB.getObjListByCondition(
        mVehicleUuid, "Pid_" + pid, condition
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
        // A tour is summarised only when it has more than four samples, so groups of sizes 3, 5
        // and 7 give two models.
        nGroupByCount = value.size;
        //数据需要5个以上
        if (nGroupByCount > 4) {
            //加工数据
            var model =
                kotlinUtil.getStatisticsModel(value as ArrayList<AnalyticalDrSampleModel>,pid);
            sampleModelList1.add(model);
        }
    }
    lTimeSpan = System.currentTimeMillis() - beginTime
    beginTime = System.currentTimeMillis()
    return sampleModelList1
}
