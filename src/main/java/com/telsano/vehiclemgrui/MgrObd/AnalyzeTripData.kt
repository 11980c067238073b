/*
 * Finds the selected vehicle's recorded tours, picks one to download, turns it into per-item
 * sample series and stores them, reporting progress to registered listeners. The constructor fixes
 * the vehicle and registers SearchListening. LoadMore starts searchData on a background coroutine,
 * which begins a tour search from the epoch to now. When that search finishes, SearchListening
 * picks a tour id and starts its download, and RelTour then opens each queued tour, collects
 * samples for every supported monitor item, saves them if the tour is not yet stored and calls
 * updateView. endLoadingReport stops the search, the download and the open tour, and unregisters
 * the listener.
 */
package com.telsano.vehiclemgrui.MgrObd

import android.content.Context

import com.telsano.vehiclemgrui.R
import com.telsano.vehiclemgrui.VehicleMgrApp
import com.telsano.vehiclemgrui.kotlinUtil
import com.syrozo.obd_logic_frame.IOLSearchDelegate
import com.syrozo.obd_logic_frame.OLMgrCtrl
import com.syrozo.obd_logic_frame.OLMgrDRAnalytical
import com.syrozo.obd_logic_frame.OLMgrDRTour
import com.syrozo.obd_logic_frame.OLMonitorItem
import com.syrozo.obd_logic_frame.OLUuid
import com.syrozo.obd_logic_frame.StaticUtil
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrTourModel
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample
import com.syrozo.obd_logic_frame.mgr_dr.VMDRToursMgr
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnalyzeTripData{

    private val mMgrDR: OLMgrDR = OLMgrCtrl.GetCtrl().mMgrDR
    /////////////////////////////////////
    private var mCtx: Context? = null
    private val mVehicleInfo = OLVehicleInfo()
    var mIdxInfo = OLDiagUnitIdxInfo()
    private val mVehicleUuid: OLUuid
    private val mVehicleUuidString: String
    private var vehicelCard = ""
    /**
     * The same instance is registered in the constructor, passed to BeginSearchTours, and removed
     * again by OnSearchFinished and endLoadingReport.
     */
    private val mSearchListening: SearchListening

    /**
     * Tour ids queued for RelTour: filled by SearchListening, and cleared by LoadMore and again by
     * searchData.
     */
    private var mytourIdar = ArrayList<OLUuid>()
    /**
     * Gate read by searchData: LoadMore sets it and endLoadingReport clears it.
     */
    private var isLoading: Boolean = true

    var mListeners: MutableList<LoadReportListening> = ArrayList()
    /**
     * Parallel to mMonitorItemIds, index for index; buildMonitorItems rebuilds both together.
     */
    var mMonitorItemTitles: Array<String?>? = null//监控项目名称
    var mMonitorItemIds: IntArray? = IntArray(0)//监控项目id
    /**
     * Set for each opened tour in RelTour before its fields are read.
     */
    private lateinit var tourSample: OLTourSample


    init {
        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()
        mVehicleUuidString = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)

        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, mVehicleInfo)

        // Uses the vehicle's own ID when it is non-empty, otherwise the default title format
        // filled with the 1-based vehicle index, so index 0 gives 1.
        vehicelCard = if (mVehicleInfo.baseInfo.vehicleID != null && mVehicleInfo.baseInfo.vehicleID.length > 0)
            mVehicleInfo.baseInfo.vehicleID
        else
            String.format(VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VehicleDefTitleFormat),
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleIdx(mVehicleUuid) + 1)

        mSearchListening = SearchListening()
        OLMgrCtrl.GetCtrl().mMgrDR.addSearchListen(mSearchListening)
    }

    /**
     * Rebuilds the two monitor arrays to hold only the items the currently open tour supports, so
     * it must run after BeginRelTour. An item whose support check throws is skipped; with 4 items
     * of which 2 are supported, both arrays get length 2 and keep the original order.
     */
    private fun buildMonitorItems() {
        val itemArray = ArrayList<OLMonitorItem>()
        val dr_mgr = OLMgrCtrl.GetCtrl().mMgrDR
        val monitor_cnt = dr_mgr.GetMonitorItemCnt()
        for (i in 0 until monitor_cnt) {
            val item = dr_mgr.GetMonitorItemByIdx(i)
            try {
                if (dr_mgr.IsSupportItemInRelTour(item.itemId)) {
                    itemArray.add(item)
                }
            } catch (e: Exception) {
            }
        }
        val item_cnt = itemArray.size
        mMonitorItemTitles = arrayOfNulls(item_cnt)
        mMonitorItemIds = IntArray(item_cnt)
        for (i in 0 until item_cnt) {
            val item = itemArray[i]
            mMonitorItemTitles!![i] = item.title
            mMonitorItemIds!![i] = item.itemId
        }
    }

    /**
     * 添加监听
     */
    fun AddListener(delegate: LoadReportListening?) {
        // Ignores null and duplicates, so each listener is called once per event however often it
        // is added.
        if (!mListeners.contains(delegate) && delegate != null) {
            mListeners.add(delegate)
        }
    }

    /**
     * 加载数据
     */
    fun LoadMore(ctx: Context?) {
        mCtx = ctx
        isLoading = true
        mytourIdar = ArrayList()
        // searchData returns once the search has started; the results arrive later in
        // SearchListening.
        GlobalScope.launch(Dispatchers.Default){
            //开始查询行程
            searchData()
        }
    }
    /**
     * 拆分行程
     */
    fun RelTour(){
        // This list grows across loop iterations, so each saveTour call passes every tour model
        // built so far in this call, not only the current one.
        val tourModelList = ArrayList<AnalyticalDrTourModel>()
        val count = mytourIdar.size
        var itemId: Int = 0
        for (i in 0 until count) {
            // Closes any tour still open so that BeginRelTour starts from no open tour; a tour
            // that fails to open is skipped and no listener is called for it.
            mMgrDR.EndRelTour()
            if (mMgrDR.BeginRelTour(mVehicleUuid, mytourIdar[i])) {
                //用于保存数据的list
                val list = ArrayList<SampleList>()
                // The item arrays depend on the opened tour, so they are rebuilt for each tour.
                buildMonitorItems()
                //查询数据
                // The search result of this tour, else the one at its index.
                tourSample = mMgrDR.GetSearchToursById(mVehicleUuid, mytourIdar[i]) ?: mMgrDR.GetSearchToursByIdx(mVehicleUuid, i)
                //行程模型
                val model = AnalyticalDrTourModel()
                model.tour_id = OLMgrCtrl.GetCtrl().GetUuidToString(mytourIdar[i])
                model.vehicle_id = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
                model.begin_time =   tourSample.beginTime.time
                model.end_time = tourSample.endTime.time
                tourModelList.add(model)
                //数据处理
                //跟进遍历查询差值计算后数据
                for (j in mMonitorItemIds!!.indices) {
                    itemId = mMonitorItemIds!![j]
                    if (OLMgrCtrl.GetCtrl().mMgrDR.IsSupportItemInRelTour(itemId)) {
                        // Gets continuous statistics for the item from the open tour, with
                        // argument 5; a null or empty result adds no samples.
                        val contSamples = mMgrDR.GetContinuousStatInRelTourByItemId(itemId, 5)
                        val monitorItem = OLMgrCtrl.GetCtrl().mMgrDR.GetMonitorItemById(itemId)
                        if (contSamples != null && contSamples!!.getSampleCnt() != 0)
                            for (k in 0 until contSamples!!.getSampleCnt())
                                try {
                                    val sample = contSamples.getSampleByIdx(k)
                                    var value: Double? = null
                                    // Integer, timestamp and enum kinds are widened from nValue
                                    // and doubles come from dValue; any other kind leaves value
                                    // null.
                                    when (monitorItem.valueMVK) {
                                        StaticUtil.OLI_MVK_I, StaticUtil.OLI_MVK_TimeStamp, StaticUtil.OLI_MVK_Enum -> value = sample.nValue.toDouble()
                                        StaticUtil.OLI_MVK_D -> value = sample.dValue
                                    }
                                    val sampleList = SampleList()
                                    sampleList.itemId = monitorItem.itemId
                                    sampleList.title = monitorItem.title
                                    sampleList.valueMVK = monitorItem.valueMVK
                                    sampleList.unit = monitorItem.unit
                                    sampleList.beginTime = sample.beginTime
                                    sampleList.endTime = sample.endTime
                                    sampleList.value = value
                                    if (monitorItem.itemId == 1055) {
                                        val s = "空气流量数据" + value
                                    }
                                    list.add(sampleList)
                                } catch (e: Exception) {
                                    val msg = e.localizedMessage
                                    val msg2 = "处理数据异常" + msg
                                    // A failing sample stops only the remaining samples of this
                                    // item; samples already added stay, and the next item is still
                                    // processed.
                                    break
                                }
                    }
                }

                val tourDB = OLMgrCtrl.GetCtrl().mMgrDRTourDB
                val vid = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
                val tid = OLMgrCtrl.GetCtrl().GetUuidToString(mytourIdar[i])
                // Samples and the tour are written only when the store holds no objects for this
                // vehicle and tour id pair, so a tour already stored writes nothing but still
                // triggers updateView.
                val objCount = tourDB.getObjCountByTourId(vid, tid)
                if(objCount.toInt()==0){
                    // Groups the flat sample list into sample models tied to this tour and
                    // vehicle; a null result skips the sample save, but the tour models are still
                    // saved.
                    val mapData = kotlinUtil.groupByAsmple(list,OLMgrCtrl.GetCtrl().GetUuidToString(mytourIdar[i]),OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid))
                    if (mapData!=null){
                        saveSample(mapData)
                    }
                    saveTour(tourModelList)
                }
                // Closes the tour before the listeners get the tour id string and the search
                // result fetched above.
                mMgrDR.EndRelTour()
                if (mListeners!!.size > 0) {
                    for (indx in mListeners!!.indices) {
                        mListeners!![indx].updateView(
                                OLMgrCtrl.GetCtrl().GetUuidToString(mytourIdar[i]),tourSample)
                    }
                }
            }
        }
    }
    /**
     * 移除监听
     */
    fun RemoveListener(delegate: LoadReportListening?) {
        mListeners.remove(delegate)
    }
    /**
     * 结束当前页面的所有请求
     */
    fun endLoadingReport(){
        // Clearing the flag makes a searchData coroutine that has not yet run skip its search.
        isLoading = false
        //结束所有活动
        mMgrDR.EndRelTour()
        mMgrDR.EndDownloadTours()
        mMgrDR.EndSearchTours(mVehicleUuid)
        // After this the listener is out of the manager's listen set, though searchData still
        // passes it directly to BeginSearchTours.
        OLMgrCtrl.GetCtrl().mMgrDR.delSearchListen(mSearchListening)
    }
    /**
     * 保存查询到的行程数据
     */
    fun saveSample(map:ArrayList<AnalyticalDrSampleModel>?){
        // Writes the sample models of one tour through the analytical store's ORM instance.
        OLMgrDRAnalytical.mLiteOrm.save<AnalyticalDrSampleModel>(map)
    }
    fun saveTour(map:ArrayList<AnalyticalDrTourModel>?){
        // Writes tour models through the tour store's ORM instance; RelTour passes its accumulated
        // list.
        OLMgrDRTour.mLiteOrm.save<AnalyticalDrTourModel>(map)
    }

    /**
     * 发起请求搜素数据
     */
    suspend fun searchData(){
        withContext(Dispatchers.Default){
            if (isLoading){
                val endTime =  Date()
                // Date(0) is the epoch, so the search spans every tour from then up to curDate.
                val beginTime = Date(0)
                val curDate = Date()
                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                mytourIdar = ArrayList()
                // Gives the manager a fresh sample list and tours manager before searching, which
                // drops the state of any earlier search on that manager.
                OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples = ArrayList()
                OLMgrCtrl.GetCtrl().mMgrDR.mToursMgr = VMDRToursMgr()

                val start_str = format.format(beginTime)
                val st = "开始时间：" + start_str
                val end_str = format.format(curDate)
                val et = "结束时间：" + end_str
                // Ends any search still running for this vehicle, then starts the new one with
                // argument 1 and this listener.
                mMgrDR.EndSearchTours(mVehicleUuid)
                OLMgrCtrl.GetCtrl().mMgrDR.BeginSearchTours(mVehicleUuid, beginTime, curDate, 1, mSearchListening)
            }
        }
    }
    //监听按照时间查询的回调
    inner class SearchListening : IOLSearchDelegate {

        /**
         * Codes 0 and 5 report nothing, -21 reports the network error string, and any other code
         * the generic failure; these reports read mCtx, so LoadMore must have been given a
         * non-null context. The tour count below is read for every code, so a failure report can
         * still be followed by LoadDone or a download.
         */
        override fun OnSearchFinished(ret: Int) {
            when (ret) {
                0 -> {

                }
                5 -> {

                }
                -21 -> {
                    if (mListeners.size > 0) {
                        for (indx in mListeners.indices) {
                            mListeners.get(indx).LoadFail(mCtx!!.getString(R.string.OLI_Ret_net_error))
                        }
                    }
                }
                else -> if (mListeners.size > 0) {
                    for (indx in mListeners.indices) {
                        mListeners.get(indx).LoadFail(mCtx!!.getString(R.string.OLI_Ret_failed))
                    }
                }
            }

            //行程类表
            val cnt = mMgrDR.GetSearchToursCnt(mVehicleUuid)
            val toprSaveTime = "查询到的行程："+cnt
            if (cnt== 0) {
                if (mListeners.size > 0) {
                    for (indx in mListeners.indices) {
                        mListeners.get(indx).LoadDone()
                    }
                }
            } else if (cnt != 0) {
                //开始查询行程
                val sample = mMgrDR.GetSearchToursByIdx(mVehicleUuid, 0)
                val tourDB = OLMgrCtrl.GetCtrl().mMgrDRTourDB
                val lastTour = tourDB.getFirstTourByVehicleId(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid))
                // Starts from the search result at index 0, but switches to the vehicle's first
                // stored tour when its id differs and it began later; a stored begin of 2000 ms
                // against a search begin of 1000 ms picks the stored id.
                var uuid = sample.tourId
                if(lastTour.size>0){
                    val tour = lastTour[0]
                    if(!tour.tour_id.equals(OLMgrCtrl.GetCtrl().GetUuidToString(sample.tourId)) && tour.begin_time > sample.beginTime.time){
                        uuid = OLMgrCtrl.GetCtrl().GetUuidFromString(tour.tour_id)
                    }
                }
                // Only this one id is queued, so each search leads RelTour to process a single
                // tour.
                mytourIdar.add(uuid)
                val  size = mytourIdar.size
                val sizeMsg = "搜索完行程,行程数量"+size
                val tourids = arrayOfNulls<OLUuid>(mytourIdar.size)
                for (i in mytourIdar.indices)
                    tourids[i] = mytourIdar[i]
                // This delegate analyzes the tours once the download reports completion and then
                // closes the download.
                val rc = mMgrDR.BeginDownloadTours(mVehicleUuid, tourids, mytourIdar.size, object : IOLSearchDelegate {
                    override fun OnSearchFinished(ret: Int) {
                        GlobalScope.launch(Dispatchers.Default){
                            RelTour()
                            //结束当前的下载
                            mMgrDR.EndDownloadTours()
                        }
                    }

                    override fun OnSearchPicUpdate(idx: Int, isWholeFinished: Boolean) {

                    }
                })
                // Return 0 closes the download at once and analyzes without waiting for the
                // delegate, and -1 closes it and reports failure. Any other code leaves the
                // download running for the delegate above.
                when (rc) {
                    0 -> {
                        mMgrDR.EndDownloadTours()
                        GlobalScope.launch(Dispatchers.Default){
                            RelTour()
                        }
                    }
                    -1 -> {
                        mMgrDR.EndDownloadTours()
                        /**
                         * 通信失败
                         */
                        if (mListeners.size > 0) {
                            for (indx in mListeners.indices) {
                                mListeners.get(indx).LoadFail("下载失败")
                            }
                        }
                    }
                }
            }
            // Unregisters this listener after every result, whatever the code.
            OLMgrCtrl.GetCtrl().mMgrDR.delSearchListen(mSearchListening)
        }

        //监听数据请求
        override fun OnSearchPicUpdate(idx: Int, isWholeFinished: Boolean) {

        }
    }
    /**
     * 数据请求的监听
     */
    interface LoadReportListening {
        /**
         * 每个行程加载完成后的回调
         * @param tourId 行程id
         * @param tourSample 需要加入的数据
         */
        fun updateView(tourId: String,tourSample: OLTourSample)
        /**
         * 取消或结束当前页面数据加载
         */
        fun LoadDone()

        /**
         * 数据加载失败
         */
        fun LoadFail(failString: String)
    }

    companion object
}
