/*
 * Fetches the samples of one vehicle and PID that match a filter and belong to any of the listed
 * tours, groups them by tour id and summarises each tour with five or more samples into one
 * statistics model. Results follow the order in which each tour id first appears in the fetched
 * list, because groupBy keeps key insertion order.
 */
package com.telsano.vehiclemgrui

import com.syrozo.obd_logic_frame.OLMgrCtrl
import com.syrozo.obd_logic_frame.OLMgrDRAnalytical
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleStatisticsModel
import java.text.SimpleDateFormat
import java.util.Date

suspend fun kotlinUtilGetStaticModelByTourIds(
    condition: OLMgrDRAnalytical.FilterCondition?,
    mVehicleUuid: String,
    pid: Int, tourIds: ArrayList<String>
): ArrayList<AnalyticalDrSampleStatisticsModel> {
    var beginTime = 0L
    beginTime = System.currentTimeMillis()
    // A null condition fails here with a NullPointerException, ahead of the database call.
    var strBeginTime = SimpleDateFormat("yyyy-MM-dd").format(
        Date(condition!!.condition_MonitoringTime_end.toLong())
    )
    var sampleModelList: ArrayList<AnalyticalDrSampleModel>
    sampleModelList = OLMgrCtrl.GetCtrl().mMgrDRAnalyticalDB.getObjListByConditionByTourIds(
        mVehicleUuid, "Pid_" + pid, condition, tourIds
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
        // Listed tours with no stored samples or too few of them add nothing, so the result may be
        // shorter than tourIds or empty.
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
