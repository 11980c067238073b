/*
 * Loads driving-record tours for the currently selected vehicle, one page at a time. It copies any
 * tour not yet in the local database into it as per-item sample rows plus a tour row, then reports
 * statistics for the page's tours to registered listeners. LoadMore and SearchMore start a main
 * search, and SearchListening receives the result. That listener queues missing tours for
 * download, and RelTour rebuilds and saves them. searchNextData, SearchNextListening and
 * RelNextTour do the same for the following page. They give up as soon as isBeginSearch shows that
 * a main search has started. Page counters and timing stamps live in the companion object, so
 * every instance shares them.
 */
package com.telsano.vehiclemgrui.MgrObd

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.telsano.vehiclemgrui.R
import com.telsano.vehiclemgrui.StaticTools
import com.telsano.vehiclemgrui.VehicleMgrApp
import com.telsano.vehiclemgrui.kotlinUtil
import com.syrozo.obd_logic_frame.IOLSearchDelegate
import com.syrozo.obd_logic_frame.OLMgrCtrl
import com.syrozo.obd_logic_frame.OLMgrDRAnalytical
import com.syrozo.obd_logic_frame.OLMgrDRAnalytical.FilterCondition
import com.syrozo.obd_logic_frame.OLMgrDRTour
import com.syrozo.obd_logic_frame.OLMonitorItem
import com.syrozo.obd_logic_frame.OLMonitorValueSample
import com.syrozo.obd_logic_frame.OLMonitorValueSamples
import com.syrozo.obd_logic_frame.OLUuid
import com.syrozo.obd_logic_frame.StaticUtil
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleStatisticsModel
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrTourModel
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class drSample {
    /**
     * Hands the whole list to the analytical-sample ORM in one save call. RelTour and RelNextTour
     * call it with the grouped output of kotlinUtil.groupByAsmple.
     */
    fun saveSample(map:ArrayList<AnalyticalDrSampleModel>?){
        OLMgrDRAnalytical.mLiteOrm.save(map)
    }
    /**
     * Saves tour rows through the tour ORM. RelTour and RelNextTour call it after the samples of a
     * tour have been saved.
     */
    fun saveTour(map:ArrayList<AnalyticalDrTourModel>?){
        OLMgrDRTour.mLiteOrm.save(map)
    }
    /**
     * The two arrays are filled in parallel by buildMonitorItems, so index k in both refers to the
     * same monitor item. They stay null until the first tour is rebuilt.
     */
    var mMonitorItemIds: IntArray? = null
    var mMonitorItemTitles: Array<String?>? = null
    private val mNotificationIconId = R.drawable.icon
    private var mNotificationMgr: NotificationManager? = null
    private var mNotifyIntent: Intent? = null
    private val mVehicleInfo = OLVehicleInfo()
    private val mItem = OLMonitorItem()
    var mIdxInfo =
        OLDiagUnitIdxInfo()
    /**
     * Set once in init, either to the vehicle's own ID or to a numbered default title.
     */
    private var vehicelCard:String = ""
    private val mMgrDR : OLMgrDR
    private val mVehicleUuid :OLUuid
    private val mVehicleUuidString :String
    private var mReportTime: Date? = null
    private var mBeginDate: Date? = null
    private var mEndDate: Date? = null
    /**
     * Holds tours from the current page range that have no rows in the tour database yet, meaning
     * the tours to download and rebuild. Each search assigns a fresh list instead of clearing it,
     * and RelTour relies on that to notice a newer search by reference comparison.
     */
    private var mytourIdar = ArrayList<OLUuid>()
    /**
     * String IDs of every tour in the processed page range, stored or not. Both this class and
     * kotlinUtil.getStaticModelByTourIds use it to build the list passed to updateView.
     */
    private var mySearchTourIds = ArrayList<String>()
    /**
     * Page size. A search asks for SingleLoadNum * page tours, and only indices from (page - 1) *
     * SingleLoadNum onward are processed.
     */
    var SingleLoadNum:Int  = 20
    private var mPid:Int = 1051
    private var myFilterCondition:FilterCondition = FilterCondition()
    private var mCtx: Context? = null
    private val mSearchListening : SearchListening
    private val mSearchNextListening : SearchNextListening
    /**
     * Gate for searchData and searchNextData. LoadMore sets it to true and endLoadingReport sets
     * it to false, after which both return without searching.
     */
    private var isLoading:Boolean = true
    /**
     * Set to true when a main search starts and to false when searchNextData starts. The next-page
     * path checks it at every step so that it stops once a main search has taken over.
     */
    private var isBeginSearch:Boolean = false
    init
    {
        mMgrDR = OLMgrCtrl.GetCtrl().mMgrDR
        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()
        mVehicleUuidString = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, mVehicleInfo)
        // With a null or empty vehicleID, the default title format receives the vehicle's index
        // plus one. Index 0, for example, yields the title numbered 1.
        if ((mVehicleInfo.baseInfo.vehicleID == null) || (mVehicleInfo.baseInfo.vehicleID!!.length <= 0)) {
            val format = VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleDefTitleFormat)
            vehicelCard = String.format(format, OLMgrCtrl.GetCtrl()
                .mMgrUser.GetVehicleIdx(mVehicleUuid) + 1)
        }
        else
        {
            vehicelCard = mVehicleInfo.baseInfo.vehicleID!!
        }
        // Both listeners are registered once per instance. endLoadingReport is the only place that
        // removes them again.
        mSearchListening = SearchListening()
        OLMgrCtrl.GetCtrl().mMgrDR.addSearchListen(mSearchListening)
        mSearchNextListening= SearchNextListening()
        OLMgrCtrl.GetCtrl().mMgrDR.addSearchListen(mSearchNextListening)
        mtitleTc = System.currentTimeMillis()
    }
    /**
     * Starts a fresh load from page 1 and resets the shared counters to currentIdx 1 and NextIdx
     * 2. It stores the search parameters used by every later search, then returns while searchData
     * runs on the Default dispatcher.
     */
    fun LoadMore( ctx: Context?,
                  beginDate: Date?,
                  endDate: Date? ,pid:Int,filterCondition:FilterCondition
    )
    {
        mCtx = ctx
        currentIdx = 1
        NextIdx = 2
        isLoading = true
        mPid = pid
        this.myFilterCondition = filterCondition
        // Fresh list objects rather than clear(), so a RelTour still iterating its old list sees
        // the reference change and stops.
        mytourIdar = ArrayList<OLUuid>()
        mySearchTourIds = ArrayList<String>()
        this.mBeginDate = beginDate
        this.mEndDate = endDate
        GlobalScope.launch(Dispatchers.Default) {
            searchData()
        }
    }
    /**
     * Null delegates and delegates already in the list are ignored, so each listener is called at
     * most once per event.
     */
    fun AddListener(delegate: LoadReportListening?) {
        if (delegate != null) {
            if (!mListeners.contains(delegate)) {
                mListeners.add(delegate)
            }
        }
    }

    /**
     * Every callback below walks this list from background coroutines or search callbacks, not
     * from the main thread.
     */
    var mListeners: MutableList<LoadReportListening> = ArrayList<LoadReportListening>()
    fun RemoveListener(delegate: LoadReportListening?) {
        if (delegate != null) {
            mListeners.remove(delegate)
        }
    }

    /**
     * LoadDone means no further pages or a failed download. updateView delivers statistics models
     * together with the tour ID strings they were built for. LoadFail carries a localized error
     * message taken from mCtx.
     */
    interface LoadReportListening {
        fun LoadDone()
        fun updateView(model:java.util.ArrayList<AnalyticalDrSampleStatisticsModel>,tours:java.util.ArrayList<String>)
        fun  LoadFail(failString:String)
    }
    /**
     * Runs a main search for pages 1 through currentIdx. SearchListening receives the result, so
     * this function only sets up state and starts the search.
     */
    suspend fun searchData()  = withContext(Dispatchers.Default) {

        if(!isLoading)
        {
            return@withContext
        }

        // A missing end date means now and a missing begin date means Date(0), the epoch, so an
        // open range covers all recorded time.
        var endDate: Date = Date()
        if (mEndDate != null) {
            endDate = mEndDate!!
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var beginDate: Date = Date(0)
        if (mBeginDate != null) {
            beginDate = mBeginDate!!
        }
        var TAG = "currentIdx：" + currentIdx
        var tag:String = "mEndDate时间：" + mEndDate?.let { sdf.format(it) }
         tag= "mBeginDate时间：" + mBeginDate?.let { sdf.format(it) }
         tag= "开始时间：" + sdf.format(beginDate)
         tag = "结束时间：" + sdf.format(endDate)
        // Marks a main search as running, which makes any next-page work in flight drop its
        // results.
        isBeginSearch = true
        mytourIdar = ArrayList<OLUuid>()
        mySearchTourIds = ArrayList<String>()
        // Clears the manager's source samples and ends any previous search for this vehicle before
        // a new one begins on the same manager.
        OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples = ArrayList()
        mMgrDR.EndSearchTours(mVehicleUuid)
        // The limit covers every page so far: with SingleLoadNum 20 and currentIdx 3 it asks for
        // 60 tours, and SearchListening then processes only indices 40 to 59.
        OLMgrCtrl.GetCtrl().mMgrDR.BeginSearchTours(
            mVehicleUuid, beginDate, endDate,
            SingleLoadNum * currentIdx, mSearchListening
        )
    }
    /**
     * After this call, searchData and searchNextData return at once. Searches already running
     * still call back through the delegate passed to BeginSearchTours.
     */
    fun endLoadingReport() {
        isLoading = false
        OLMgrCtrl.GetCtrl().mMgrDR.delSearchListen(mSearchListening)
        OLMgrCtrl.GetCtrl().mMgrDR.delSearchListen(mSearchNextListening)
    }

     /**
      * Handles the result of the main search started by searchData.
      */
     inner class SearchListening   : IOLSearchDelegate
     {
         override fun OnSearchPicUpdate(idx: Int, isWholeFinished: Boolean) {
         }
         // Ends the search and reports any error, then still reads the tour count and continues
         // with whatever results the manager holds.
         override fun OnSearchFinished(ret: Int) {
             this@drSample.mMgrDR.EndSearchTours(mVehicleUuid)
             var totalTime = System.currentTimeMillis() - mtitleTc
             mtitleTc = System.currentTimeMillis()
             var  TAG = "搜索完行程耗时："+totalTime
             // Codes 0 and 5 count as success, -21 is reported as a network error, and every other
             // code as a generic failure. None of these codes stops the processing below.
             if (ret == 0 || ret == 5) {
             } else if (ret == -21) {
                 if (mListeners!!.size > 0) {
                     for (i in mListeners!!.indices) {
                         val listening = mListeners!![i]
                         listening.LoadFail(mCtx!!.getString(R.string.OLI_Ret_net_error))
                     }
                 }
             } else {
                 if (mListeners!!.size > 0) {
                     for (i in mListeners!!.indices) {
                         val listening = mListeners!![i]
                         listening.LoadFail(mCtx!!.getString(R.string.OLI_Ret_failed))
                     }
                 }
             }
             // Example with SingleLoadNum 20: totalCount 35 and currentIdx 3 give 35 / 20 = 1,
             // which is less than 2, so LoadDone fires. The same count with currentIdx 2 gives 1,
             // not less than 1, so indices 20 to 34 are processed.
             val totalCount = this@drSample.mMgrDR.GetSearchToursCnt(mVehicleUuid)
             val TAG123 = "查询到的行程："+totalCount
             var needLoadMore = true
             if (totalCount == 0 || totalCount / SingleLoadNum < currentIdx -1) {
                 needLoadMore = false
             }
             if(!needLoadMore){
                 if (mListeners!!.size > 0) {
                     for (i in mListeners!!.indices) {
                         mListeners!![i].LoadDone()
                     }
                 }
                 return
             }
             GlobalScope.launch(Dispatchers.Default) {
                 // Walks only the newest page, from (currentIdx - 1) * SingleLoadNum up to the
                 // count the search returned.
                 for(i in (currentIdx - 1) * SingleLoadNum until totalCount){
                    val sampleData = this@drSample.mMgrDR.GetSearchToursByIdx(mVehicleUuid, i)
                    // Every tour in the page goes into mySearchTourIds so that updateView later
                    // covers the whole page, including tours already in the database.
                    mySearchTourIds.add(OLMgrCtrl.GetCtrl().GetUuidToString(sampleData.tourId))
                    val i = OLMgrCtrl.GetCtrl().mMgrDRTourDB.getObjCountByTourId(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid), OLMgrCtrl.GetCtrl().GetUuidToString(sampleData.tourId)).toInt()
                    // only tours not yet stored in the local database are downloaded
                    if (i == 0) {
                        mytourIdar.add(sampleData.tourId)
                    }
                     totalTime = System.currentTimeMillis() - mtitleTc
                     mtitleTc = System.currentTimeMillis()
                     val TAG125 = "数据库中查询耗时："+totalTime
                     val TAG126 = "数据库中查询到的条数："+(i)
                 }
                 totalTime =System.currentTimeMillis() - mtitleTc
                 mtitleTc = System.currentTimeMillis()
                 val TAG124 = "搜索行程耗时："+totalTime

                 // If every tour in the page is already stored, no download is needed and the
                 // statistics are read and delivered at once.
                 if(mytourIdar.isEmpty()){
                     GlobalScope.launch(Dispatchers.Default) {
                         val vehicle_id = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
                         val list = kotlinUtil.getStaticModelByTourIds(vehicle_id, mPid, myFilterCondition, mySearchTourIds)
                         if (mListeners!!.size > 0) {
                             for (i in mListeners!!.indices) {
                                 mListeners!![i].updateView(list, mySearchTourIds)
                             }
                         }
                     }
                 } else {
                     // BeginDownloadTours takes an array of nullable OLUuid, so the list is copied
                     // into one of the same size.
                     val myTempUuidArr = arrayOfNulls<OLUuid>(mytourIdar.size)
                    for (i in mytourIdar.indices){
                        myTempUuidArr[i] = mytourIdar[i]
                    }
                     var ret = 0
                     // When the download finishes, RelTour rebuilds and saves the tours on a new
                     // coroutine. EndDownloadTours runs only after RelTour returns.
                     ret = mMgrDR.BeginDownloadTours(mVehicleUuid, myTempUuidArr, mytourIdar.size, object :
                        IOLSearchDelegate {
                        override fun OnSearchFinished(ret: Int) {
                            GlobalScope.launch(Dispatchers.Default) {
                                val downloadTime = System.currentTimeMillis() - mtitleTc
                                mtitleTc = System.currentTimeMillis()
                                var  TAG1231 = "下载所有行程监控项目耗时："+downloadTime
                                RelTour()
                                this@drSample.mMgrDR.EndDownloadTours()

                            }
                        }

                        override fun OnSearchPicUpdate(idx: Int, isWholeFinished: Boolean) {
                        }
                    })
                     val TAG45678 = "下载回调"+(ret)
                     // Only -1 is treated as a failed start: a toast is shown and listeners get
                     // LoadDone instead of updateView.
                     if (ret == -1) {
                         StaticTools.ShowToast("下载失败", 0)
                         if (mListeners!!.size > 0) {
                             for (i in mListeners!!.indices) {
                                 mListeners!![i].LoadDone()
                             }
                         }
                     }

                }
             }

        }
    }

    /**
     * 根据设置的搜索条件还原 tour
     */
    fun RelTour() {
        // Keeps a reference to the list being rebuilt so that the check below can tell when a new
        // search has replaced mytourIdar.
        val SearchDatalist = ArrayList<AnalyticalDrTourModel>()
        val tourIds = mytourIdar
        for (i in tourIds.indices) {
            // searchData can replace mytourIdar with a new list while this loop runs. The
            // indices and ids are taken from the old list, and this return stops once it has
            // been replaced.
            if(this@drSample.mytourIdar !== tourIds){
                return
            }
            // A tour that fails BeginRelTour is skipped without a message, and it leaves no rows
            // in either table.
            val laodSuc: Boolean = mMgrDR.BeginRelTour(mVehicleUuid, tourIds[i])
            if (laodSuc) {
                mTourTc = System.currentTimeMillis()
                mtitleTc = System.currentTimeMillis()
                val newSampleList = ArrayList<SampleList>()
                // Rebuilt for each tour, so the item arrays follow whatever the manager currently
                // supports in a rebuilt tour.
                buildMonitorItems()
                val sampleData = this@drSample.mMgrDR.GetSearchToursById(mVehicleUuid, tourIds[i])
                val myAnalyticalDrTourModel = AnalyticalDrTourModel()
                myAnalyticalDrTourModel.tour_id = OLMgrCtrl.GetCtrl().GetUuidToString(tourIds[i])
                myAnalyticalDrTourModel.vehicle_id = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
                myAnalyticalDrTourModel.begin_time = sampleData.beginTime.time
                myAnalyticalDrTourModel.end_time = sampleData.endTime.time
                SearchDatalist.add(myAnalyticalDrTourModel)
                for (pos in mMonitorItemIds!!.indices) {
                    if (!OLMgrCtrl.GetCtrl().mMgrDR.IsSupportItemInRelTour(mMonitorItemIds!![pos])) {
                        continue
                    }
                    val TAGPid = "处理的pid" + mMonitorItemIds!![pos]
                    // Reads the continuous samples of one item from the tour loaded by
                    // BeginRelTour. Items with no samples or a null result add nothing.
                    val srcSamples: OLMonitorValueSamples? = this@drSample.mMgrDR.GetContinuousStatInRelTourByItemId(
                        mMonitorItemIds!![pos],
                        5
                    )
                    val item = OLMgrCtrl.GetCtrl().mMgrDR.GetMonitorItemById(mMonitorItemIds!![pos])
                    if (null == srcSamples || srcSamples.sampleCnt == 0) {
                        continue
                    }
                    for (n in 0 until srcSamples.sampleCnt) {
                        try {
                            val oneValue: OLMonitorValueSample = srcSamples.getSampleByIdx(n) as OLMonitorValueSample
                            var doubleV: Double?
                            when (item.valueMVK) {
                                // Integer, enum and timestamp items use nValue, while doubles and
                                // every other kind use dValue, so each sample carries a numeric
                                // value.
                                StaticUtil.OLI_MVK_I, StaticUtil.OLI_MVK_Enum, StaticUtil.OLI_MVK_TimeStamp -> doubleV = oneValue.nValue.toDouble()
                                StaticUtil.OLI_MVK_D -> doubleV = oneValue.dValue.toDouble()
                                else -> doubleV = oneValue.dValue.toDouble()
                            }
                            val singleData = SampleList()
                            singleData.itemId = item.itemId
                            singleData.title = item.title
                            singleData.valueMVK =item.valueMVK
                            singleData.unit = item.unit
                            singleData.itemId = item.itemId
                            singleData.beginTime =oneValue.beginTime
                            singleData.endTime = oneValue.endTime
                            singleData.value = doubleV

                            newSampleList.add(singleData)
                        } catch (e: Exception) {
                            val TAG14 = "处理数据异常" + e.localizedMessage
                            // An exception ends only this item's sample loop. Samples already
                            // added are kept, and the next item is processed.
                            break
                        }
                    }
                }

                val sampleTime = System.currentTimeMillis() - mtitleTc
                mtitleTc = System.currentTimeMillis()
                val TAGRelTour1 = "得到所有sample，耗时"+sampleTime
                // Groups the flat samples of this tour into rows for the sample table. A null
                // result skips the sample save, but the tour row is still written.
                val SampleListMap = kotlinUtil.groupByAsmple(newSampleList,OLMgrCtrl.GetCtrl().GetUuidToString(tourIds[i]),OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid))
                val groupTime = System.currentTimeMillis() - mtitleTc
                mtitleTc = System.currentTimeMillis()
                val TAGRelTour2 = "分组，排序所有sample，耗时"+groupTime
                if (SampleListMap != null) {
                    saveSample(SampleListMap)
                    val saveTime = System.currentTimeMillis() - mtitleTc
                    mtitleTc = System.currentTimeMillis()
                    val TAGRelTour3 = "数据库存储，耗时"+saveTime
                }
                saveTour(SearchDatalist)
                // Releases the rebuilt tour before the next BeginRelTour.
                mMgrDR.EndRelTour()
                val tourTime = System.currentTimeMillis() - mTourTc
                val TAGRelTour = "单次行程耗时："+tourTime
            }

        }
        // Runs only when the loop finishes without an early return, then delivers statistics for
        // every tour ID of the page.
        GlobalScope.launch(Dispatchers.Default) {
            val vehicle_id = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
            val list = kotlinUtil.getStaticModelByTourIds(vehicle_id, mPid, myFilterCondition, mySearchTourIds)
            if (mListeners!!.size > 0) {
                for (i in mListeners!!.indices) {
                    mListeners!![i].updateView(list, mySearchTourIds)
                }
            }
        }


    }
    /**
     * Fills mMonitorItemTitles and mMonitorItemIds, in the manager's order, with the items it
     * reports as supported in a rebuilt tour.
     */
    private fun buildMonitorItems() {
        val items = ArrayList<OLMonitorItem>()
        val mgrDr = OLMgrCtrl.GetCtrl().mMgrDR
        val cnt = mgrDr.GetMonitorItemCnt()
        for (i in 0 until cnt) {
            val pItem = mgrDr.GetMonitorItemByIdx(i)
            // An item whose support check throws is left out without a message.
            try {
                if (mgrDr.IsSupportItemInRelTour(pItem.itemId)) {
                    items.add(pItem)
                }
            } catch (e: Exception) {
            }
        }
        // Both arrays are replaced on each call, never resized.
        mMonitorItemTitles = arrayOfNulls(items.size)
        mMonitorItemIds = IntArray(items.size)
        for (i in items.indices) {
            val pItem = items[i]
            mMonitorItemTitles!![i] = pItem.title
            mMonitorItemIds!![i] = pItem.itemId
        }
    }
    /**
     * Moves to the next page. For example, currentIdx goes from 1 to 2 and NextIdx from 2 to 3,
     * and the search then asks for 40 tours and processes indices 20 to 39.
     */
    fun SearchMore() {
        currentIdx += 1
        NextIdx += 1
        isBeginSearch = true
        GlobalScope.launch(Dispatchers.Default) {
            searchData()
        }

    }
    /**
     * Prefetches the page after the current one through SearchNextListening. The steps after the
     * search check isBeginSearch so that they yield to any main search.
     */
    suspend fun searchNextData()  = withContext(Dispatchers.Default) {
        if(!isLoading)
        {
            return@withContext
        }

        // Clears the flag so that the next-page callbacks proceed until a main search sets it
        // again.
        isBeginSearch = false
        var endDate: Date = Date()
        if (mEndDate != null) {
            endDate = mEndDate!!
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var beginDate: Date = Date(0)
        if (mBeginDate != null) {
            beginDate = mBeginDate!!
        }
        mytourIdar = ArrayList<OLUuid>()
        mySearchTourIds = ArrayList<String>()
        var TAG11 = "NextIdx：" + NextIdx
        OLMgrCtrl.GetCtrl().mMgrDR.mSrcSamples = ArrayList()
        mMgrDR.EndSearchTours(mVehicleUuid)
        // Asks for SingleLoadNum * NextIdx tours: with 20 and NextIdx 2 that is 40, of which
        // indices 20 to 39 are processed.
        OLMgrCtrl.GetCtrl().mMgrDR.BeginSearchTours(mVehicleUuid, beginDate, endDate, SingleLoadNum * NextIdx, mSearchNextListening)

    }
    /**
     * Handles the result of the next-page search. Unlike SearchListening, it never calls
     * updateView, so it only fills the local database.
     */
    inner class SearchNextListening   : IOLSearchDelegate
    {
        override fun OnSearchPicUpdate(idx: Int, isWholeFinished: Boolean) {
        }
        override fun OnSearchFinished(ret: Int) {
            var  TAG = "搜索完行程NextIdx："+NextIdx
            var totalTime = System.currentTimeMillis() - mtitleTc
            mtitleTc = System.currentTimeMillis()
            val TAG123 = "搜索完行程耗时："+totalTime
            // Errors are reported to listeners just as in SearchListening, and processing goes on
            // afterwards.
            if (ret != 0 && ret != 5) {
                if (ret == -21) {
                    if (mListeners!!.size > 0) {
                        for (i in mListeners!!.indices) {
                            val listening = mListeners!![i]
                            listening.LoadFail(mCtx!!.getString(R.string.OLI_Ret_net_error))
                        }
                    }
                } else {
                    if (mListeners!!.size > 0) {
                        for (i in mListeners!!.indices) {
                            val listening = mListeners!![i]
                            listening.LoadFail(mCtx!!.getString(R.string.OLI_Ret_failed))
                        }
                    }
                }
            }
            // A main search has started since this search began, so its result is dropped.
            if (isBeginSearch) {
                return
            }
            val totalCount = mMgrDR.GetSearchToursCnt(mVehicleUuid)
            var  TAG1 = "查询到的行程NextIdx："+totalCount

            // Only an empty result ends loading here. There is no page-count check like the one in
            // SearchListening.
            if (totalCount == 0) { // 加载完毕
                if (mListeners!!.size > 0)
                {
                    mListeners!!.forEach {
                        it.LoadDone()
                    }
                }
                return
            }
            GlobalScope.launch(Dispatchers.Default) {
                // Checks isBeginSearch before each tour so that a main search stops the scan
                // partway through.
                for(i in (NextIdx - 1) * SingleLoadNum until totalCount){
                    if  (isBeginSearch)
                    {
                        break
                    }
                    // Only mytourIdar is filled here, and mySearchTourIds stays as searchNextData
                    // reset it.
                    val sampleData = mMgrDR.GetSearchToursByIdx(mVehicleUuid, i)
                    val i = OLMgrCtrl.GetCtrl().mMgrDRTourDB.getObjCountByTourId(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid), OLMgrCtrl.GetCtrl().GetUuidToString(sampleData.tourId)).toInt()
                    // only tours not yet stored in the local database are downloaded
                    if (i == 0) {
                        mytourIdar.add(sampleData.tourId)
                    }
                    totalTime = System.currentTimeMillis() - mtitleTc
                    mtitleTc = System.currentTimeMillis()
                    val TAG125 = "数据库中查询耗时："+totalTime
                    val TAG126 = "数据库中查询到的条数："+(i)
                }
                totalTime =System.currentTimeMillis() - mtitleTc
                mtitleTc = System.currentTimeMillis()
                val TAG124 = "搜索行程耗时："+totalTime

                // With nothing to download, listeners are not called.
                if(mytourIdar.isEmpty()){
                } else {
                    val myTempUuidArr = arrayOfNulls<OLUuid>(mytourIdar.size)
                    for (i in mytourIdar.indices){
                        myTempUuidArr[i] = mytourIdar[i]
                    }
                    var ret = 0
                    // The return@launch leaves the coroutine before any download starts, so ret is
                    // never assigned in that case.
                    ret = if (isBeginSearch) {
                        return@launch
                    } else {
                        // Ends any download still open before starting this one on the shared
                        // manager.
                        mMgrDR.EndDownloadTours()
                        mMgrDR.BeginDownloadTours(mVehicleUuid, myTempUuidArr, mytourIdar.size, object :
                            IOLSearchDelegate {
                            override fun OnSearchFinished(ret: Int) {
                                // If a main search began during the download, the download is
                                // closed and nothing is rebuilt.
                                if(isBeginSearch){
                                    mMgrDR.EndDownloadTours()
                                    return
                                }
                                GlobalScope.launch(Dispatchers.Default) {
                                    val downloadTime =  System.currentTimeMillis() - mtitleTc
                                    mtitleTc = System.currentTimeMillis()
                                    var  TAG1231 = "下载所有行程监控项目耗时："+downloadTime
                                    RelNextTour()
                                    mMgrDR.EndDownloadTours()
                                }

                            }

                            override fun OnSearchPicUpdate(idx: Int, isWholeFinished: Boolean) {
                            }
                        })
                    }
                    val TAG45678 = "下载回调"+(ret)
                    // As in SearchListening, -1 shows a toast and sends LoadDone.
                    if (ret == -1) {
                        StaticTools.ShowToast("下载失败", 0)
                        if (mListeners!!.size > 0) {
                            for (i in mListeners!!.indices) {
                                mListeners!![i].LoadDone()
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 根据设置的搜索条件还原 tour
     */
    fun RelNextTour() {
        // Rebuilds the prefetched tours like RelTour, but reads mytourIdar live and checks
        // isBeginSearch before and during each tour. It delivers nothing to listeners when it
        // finishes.
        var SearchDatalist = ArrayList<AnalyticalDrTourModel>()
        for (i in mytourIdar.indices) {
            // Ends any rebuilt tour left open before each attempt.
            mMgrDR.EndRelTour()
            // An early return here leaves the remaining tours of the page unsaved.
            if(isBeginSearch){
                return
            }
            if(this@drSample.mytourIdar.isEmpty()){
                return
            }
            if(this@drSample.mytourIdar[i] == null ){
                return
            }
            val laodSuc: Boolean = mMgrDR.BeginRelTour(mVehicleUuid, mytourIdar[i])
            if (laodSuc) {
                // Checked again after the load, because a main search can start while BeginRelTour
                // runs. The rebuilt tour is released before returning.
                if(isBeginSearch || this@drSample.mytourIdar.isEmpty() || this@drSample.mytourIdar[i] == null){
                    mMgrDR.EndRelTour()
                    return
                }
                mTourTc = System.currentTimeMillis()
                mtitleTc = System.currentTimeMillis()
                val newSampleList = ArrayList<SampleList>()
                buildMonitorItems()


                val sampleData = this@drSample.mMgrDR.GetSearchToursById(mVehicleUuid, this@drSample.mytourIdar[i])
                val myAnalyticalDrTourModel = AnalyticalDrTourModel()
                myAnalyticalDrTourModel.tour_id = OLMgrCtrl.GetCtrl().GetUuidToString(this@drSample.mytourIdar[i])
                myAnalyticalDrTourModel.vehicle_id = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
                myAnalyticalDrTourModel.begin_time = sampleData.beginTime.time
                myAnalyticalDrTourModel.end_time = sampleData.endTime.time
                SearchDatalist.add(myAnalyticalDrTourModel)
                for (pos in mMonitorItemIds!!.indices) {
                    // Checked before each item, so a main search stops the rebuild between items
                    // and no rows for this tour are saved.
                    if(isBeginSearch || this@drSample.mytourIdar.isEmpty() || this@drSample.mytourIdar[i] == null){
                        mMgrDR.EndRelTour()
                        return
                    }

                    if (!OLMgrCtrl.GetCtrl().mMgrDR.IsSupportItemInRelTour(mMonitorItemIds!![pos])) {
                        continue
                    }
                    val srcSamples: OLMonitorValueSamples? = this@drSample.mMgrDR.GetContinuousStatInRelTourByItemId(
                        mMonitorItemIds!![pos],
                        5
                    )
                    val item = OLMgrCtrl.GetCtrl().mMgrDR.GetMonitorItemById(mMonitorItemIds!![pos])
                    if (null == srcSamples || srcSamples.sampleCnt == 0) {
                        continue
                    }
                    for (n in 0 until srcSamples.sampleCnt) {
                        try {
                            val oneValue: OLMonitorValueSample = srcSamples.getSampleByIdx(n) as OLMonitorValueSample
                            var doubleV: Double?
                            when (item.valueMVK) {
                                // Unlike RelTour, kinds other than integer, enum, timestamp and
                                // double keep a null value.
                                StaticUtil.OLI_MVK_I, StaticUtil.OLI_MVK_Enum, StaticUtil.OLI_MVK_TimeStamp -> doubleV = oneValue.nValue.toDouble()
                                StaticUtil.OLI_MVK_D -> doubleV = oneValue.dValue.toDouble()
                                else -> doubleV = null
                            }
                            val singleData = SampleList()
                            singleData.itemId = item.itemId
                            singleData.title = item.title
                            singleData.valueMVK =item.valueMVK
                            singleData.unit = item.unit
                            singleData.itemId = item.itemId
                            singleData.beginTime =oneValue.beginTime
                            singleData.endTime = oneValue.endTime
                            singleData.value = doubleV
                            newSampleList.add(singleData)
                        } catch (e: Exception) {
                            val TAG14 = "处理数据异常" + e.localizedMessage
                            break
                        }
                    }
                }

                val sampleTime = System.currentTimeMillis() - mtitleTc
                mtitleTc = System.currentTimeMillis()
                val TAGRelTour1 = "得到所有sample，耗时"+sampleTime

                val SampleListMap = kotlinUtil.groupByAsmple(newSampleList,OLMgrCtrl.GetCtrl().GetUuidToString(this@drSample.mytourIdar[i]),OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid))
                val groupTime = System.currentTimeMillis() - mtitleTc
                mtitleTc = System.currentTimeMillis()
                val TAGRelTour2 = "分组，排序所有sample，耗时"+groupTime
                if (SampleListMap != null) {
                    saveSample(SampleListMap)
                    val saveTime = System.currentTimeMillis() - mtitleTc
                    mtitleTc = System.currentTimeMillis()
                    val TAGRelTour3 = "数据库存储，耗时"+saveTime
                }
                // Saved after the samples, as in RelTour, and EndRelTour follows.
                saveTour(SearchDatalist)
                mMgrDR.EndRelTour()
                val tourTime = System.currentTimeMillis() - mTourTc
                val TAGRelTour = "单次行程耗时："+tourTime
            }

        }
    }

    /**
     * Shared by every drSample instance, so a new instance or a LoadMore call changes the page
     * counters and timing stamps for all of them.
     */
    companion object {
        private const val NOTIFYCATION_ID = 3
        /**
         * Timing stamps. Each step subtracts the last stamp from the current time and then resets
         * mtitleTc.
         */
        var mTourTc: Long = 0
        var mtitleTc: Long = 0
        /**
         * Page counters: currentIdx is the page handled by the main search and NextIdx the one
         * after it, kept one apart by LoadMore and SearchMore.
         */
        var currentIdx: Int = 1
        var NextIdx: Int = 2
    }
}
