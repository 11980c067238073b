/*
 * Builds and shows a list of per-PID sensor summaries for one trip. onCreate binds the views and
 * attaches SampleDataAdapter, then buildMonitorItems collects the supported monitor item ids.
 * RelTour turns each item's samples into SampleList rows and stores them with the trip record when
 * the database has none for this vehicle and trip. Then updateView fills pidSample with per-PID
 * statistics from a background coroutine, refreshing the list on the main thread. Rows are read
 * from the static VMActivityHistoryDrStatus.OpenPidList shared with the history screen, and
 * isFinish, set by onPause, stops the loading loops.
 */
package com.telsano.vehiclemgrui.ui_activity.dr

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telsano.vehiclemgrui.MgrObd.SampleList
import com.telsano.vehiclemgrui.R
import com.telsano.vehiclemgrui.StaticTools
import com.telsano.vehiclemgrui.kotlinUtil
import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage
import com.telsano.vehiclemgrui.ui_activity.diag.OpenData
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityHistoryDrStatus
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin
import com.syrozo.obd_logic_frame.OLMgrCtrl
import com.syrozo.obd_logic_frame.OLMgrDRAnalytical
import com.syrozo.obd_logic_frame.OLMgrDRTour
import com.syrozo.obd_logic_frame.OLMonitorItem
import com.syrozo.obd_logic_frame.OLMonitorValueSample
import com.syrozo.obd_logic_frame.OLUuid
import com.syrozo.obd_logic_frame.StaticUtil
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleModel
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleStatisticsModel
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrTourModel
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One page per trip; tourSample may be null, but RelTour and the card click handler dereference it
 * with !!, so those paths need a non-null sample.
 */
class VMPageDiagSensorData(tourSample: OLTourSample?) : IIndicatorPage {
    private var mActivity: Activity? = null
    private var mInflater: LayoutInflater? = null;
    /**
     * Created with the page but only attached to the RecyclerView in onCreate; every refresh goes
     * through notifyDataSetChanged on the main thread.
     */
    internal val mDataAdapter = SampleDataAdapter()
    private var mRecView: RecyclerView? = null
    private var ad_help: RelativeLayout? = null
    //加载的pid数据
    private lateinit var pidSample: HashMap<Int, AnalyticalDrSampleStatisticsModel>
    private var mView: View? = null
    /**
     * Shown in onCreate and hidden on the main thread after each PID row is processed by LoadDone
     * or updateView.
     */
    internal var search_pressBar: LinearLayout? = null
    /**
     * Checked at the top of each loop pass in LoadDone and updateView so loading stops once the
     * page is paused.
     */
    private var isFinish: Boolean = false//退出
    /**
     * Assigned in onCreate; its order is the row order of the list, because OpenPidList is rebuilt
     * from it index by index.
     */
    lateinit var pidList: IntArray
    /**
     * Overwritten for every row from that row's OpenData before the statistics query, so it only
     * ever holds the filter of the row being loaded.
     */
    private var myFilterCondition: OLMgrDRAnalytical.FilterCondition =
        OLMgrDRAnalytical.FilterCondition() //过滤对象
    private var mTourId: OLUuid? = null
    /**
     * Empty until buildMonitorItems runs; RelTour iterates it and updateView uses it to decide
     * which PIDs are supported and queried.
     */
    private var mMonitorItemIds: IntArray? = IntArray(0) //需要计算的数据项集合
    private var mTourSample: OLTourSample? = null
    private var mVehicleUuid: OLUuid? = null
    private var mOLMgrDR: OLMgrDR? = null
    override fun getShareContent(): String {
        return ""
    }

    /**
     * Keeps the trip sample and its id (null when no sample is given) and takes the DR manager
     * from the global controller.
     */
    init {
        mTourSample = tourSample
        mTourId = tourSample?.tourId
        this.mOLMgrDR = OLMgrCtrl.GetCtrl().mMgrDR
    }


    //region regin_1 构建需要计算的数据项集合
    private fun buildMonitorItems() {
        // Walks every monitor item index from 0 to count-1 and keeps only those
        // IsSupportItemInRelTour accepts; a null item throws on !! inside the try and is skipped.
        // With a count of 0 the range 0..-1 is empty and the id array ends up size 0.
        var OLMonitorItemArray: ArrayList<OLMonitorItem?> = ArrayList<OLMonitorItem?>()
        var monitorItemCnt = mOLMgrDR!!.GetMonitorItemCnt()
        for (i in 0..monitorItemCnt - 1) {
            var monitorItem: OLMonitorItem? = null
            monitorItem = mOLMgrDR!!.GetMonitorItemByIdx(i)
            try {
                //判断是否在关心项中
                if (mOLMgrDR!!.IsSupportItemInRelTour(monitorItem!!.itemId)) {
                    OLMonitorItemArray!!.add(monitorItem)
                }
            } catch (ex0: Exception) {
            }
        }
        // Copies the kept items' ids, in manager index order, into a fresh array that replaces the
        // previous one.
        mMonitorItemIds = IntArray(OLMonitorItemArray!!.size)
        for (i in 0..mMonitorItemIds!!.size - 1) {
            mMonitorItemIds!![i] = OLMonitorItemArray!!.get(i)!!.itemId
        }
    }
    //endregion

    //region regin_2 展示计算出的数据
    /*
    *    Double 四舍五入保留2位小数
    * */
    private fun formatDouble2(d: Double): Double {
// 四舍五入
        val bg = BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP)
        // BigDecimal(d) takes the exact binary value of the double before HALF_UP rounding to two
        // places, e.g. 12.346 becomes 12.35 and 0.004 becomes 0.0.
        return bg.toDouble()
    }


    //构建pid列表，并以空的统计数据刷新界面
    @SuppressLint("SimpleDateFormat")
    fun LoadDone() {
        // Runs on a background dispatcher and needs onCreate to have set mActivity and pidList
        // first. Each PID gets an empty statistics model, and the main thread refreshes the list
        // after each one.
        GlobalScope.launch(Dispatchers.Default) {
            VMActivityHistoryDrStatus.OpenPidList?.clear()
            for (item in pidList.indices) {
                var opendata = kotlinUtil.BuildOpenData(pidList[item], mActivity!!)
                // Rows are appended in pidList order, so adapter position i corresponds to
                // pidList[i].
                VMActivityHistoryDrStatus.OpenPidList!!.add(opendata)
            }
            var itemCount = VMActivityHistoryDrStatus.OpenPidList?.size ?: 0
            "加载完毕，pid支持数量$itemCount"
            // Clearing first means stale statistics from an earlier load never survive into this
            // one.
            pidSample.clear()
            for (item in VMActivityHistoryDrStatus.OpenPidList!!.indices) {
                if (isFinish) {
                    break
                }
                myFilterCondition = kotlinUtil.BuildFaitur(VMActivityHistoryDrStatus.OpenPidList!![item])
                var sampleStatistics = AnalyticalDrSampleStatisticsModel()
                // The placeholder model is keyed by pid_id, the same key ItemHolder.updateView
                // uses to look statistics up.
                pidSample.put(VMActivityHistoryDrStatus.OpenPidList!![item].pid_id, sampleStatistics)
//                切换UI线程
                withContext(Dispatchers.Main) {
                    //更新表格
                    search_pressBar!!.visibility = View.GONE
                    mDataAdapter.notifyDataSetChanged()
                }
            }
        }


    }

    //加载失败
    fun LoadFail(failString: String) {
        "加载完毕，失败$failString"
        // Only shows the message as a short toast; the list and progress bar are left as they are.
        StaticTools.ShowToast(failString, Toast.LENGTH_SHORT)
    }



    // 构建tour数据
    @SuppressLint("CheckResult")
    fun RelTour() {
        //将pidid重建为计算所需要的数据类型SampleList 和行程数据类型 AnalyticalDrTourModel
        var tour = ArrayList<AnalyticalDrTourModel>()
        // Runs synchronously on the caller's thread. It builds one AnalyticalDrTourModel from the
        // trip id, vehicle id and the trip's begin and end times in milliseconds. Then it converts
        // every supported item's samples into SampleList rows. Samples and the trip are saved only
        // when getObjCountByTourId reports 0 rows for this vehicle and trip, so a reopened trip is
        // not stored twice. It always finishes by calling updateView to query and show the
        // statistics.
        var sampleList = ArrayList<SampleList>()
        var tourmodel = AnalyticalDrTourModel()
        tourmodel!!.setTour_id(
            OLMgrCtrl.GetCtrl().GetUuidToString(
                mTourId
            )
        )
        tourmodel!!.setVehicle_id(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid))
        tourmodel!!.setBegin_time(mTourSample!!.beginTime.time)
        tourmodel!!.setEnd_time(mTourSample!!.endTime.time)
        tour.add(tourmodel)
        // Each id is checked again against the manager, so an item no longer supported in the
        // related trip is skipped.
        for (i in mMonitorItemIds!!.indices) {
            if (!mOLMgrDR!!.IsSupportItemInRelTour(
                    mMonitorItemIds!![i])
            ) {
                continue
            }
            val itemSamples =
                mOLMgrDR!!.GetContinuousStatInRelTourByItemId(mMonitorItemIds!![i], 5)
            val item = mOLMgrDR!!.GetMonitorItemById(mMonitorItemIds!![i])
            // Items with no sample object or zero samples add no rows.
            if (itemSamples == null) {
                continue
            }
            if (itemSamples.sampleCnt == 0) {
                continue
            }

            // An exception inside one item's loop abandons that item's remaining samples, but rows
            // already added for it stay in sampleList and the next item is still processed.
            try {
                for (j1 in 0..itemSamples.sampleCnt - 1) {
                    val sample: OLMonitorValueSample
                    sample = itemSamples.getSampleByIdx(j1)
                    sample.apply {
                        var fV: Double? = null
                        // 按数值类型取整数值或浮点值
                        when (item.valueMVK) {
                            StaticUtil.OLI_MVK_I -> {
                                fV = java.lang.Double.valueOf(this.nValue.toDouble())
                            }
                            StaticUtil.OLI_MVK_TimeStamp -> {
                                fV = java.lang.Double.valueOf(this.nValue.toDouble())
                            }
                            StaticUtil.OLI_MVK_Enum -> {
                                fV = java.lang.Double.valueOf(this.nValue.toDouble())
                            }
                            StaticUtil.OLI_MVK_D -> {
                                fV = this.dValue
                            }
                        }
                        // Each row copies the item's id, title, value kind and unit plus the
                        // sample's own begin and end time, so rows can later be grouped per item
                        // and time span.
                        var s1 = SampleList()
                        s1.setItemId(item.itemId)
                        s1.setTitle(item.title)
                        s1.setValueMVK(item.valueMVK)
                        s1.setUnit(item.unit)
                        s1.setBeginTime(this.beginTime)
                        s1.setEndTime(this.endTime)
                        s1.setValue(fV)
                        if (item.itemId == 1055) {
                            "空气流量数据$fV"
                        }
                        sampleList.add(s1)
                    }
                }
            } catch (ex0: Exception) {
                var s = ex0?.localizedMessage
                "处理数据异常$s"
            }
        }

        //本地不存在，则进行分类并保存至数据库
        if (OLMgrCtrl.GetCtrl().mMgrDRTourDB.getObjCountByTourId(
                OLMgrCtrl.GetCtrl().GetUuidToString(
                    mVehicleUuid
                ), OLMgrCtrl.GetCtrl().GetUuidToString(mTourId)
            ).toInt() == 0
        ) {
//                    进行分类
            var tourSampleList =
                kotlinUtil.groupByAsmple(
                    sampleList,
                    OLMgrCtrl.GetCtrl().GetUuidToString(mTourId),
                    OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
                )
//        入库
            tourSampleList?.let { saveSample(it) }
//        tour入库
            saveTour(tour)

        }


//        执行查询与展示
        updateView(OLMgrCtrl.GetCtrl().GetUuidToString(mTourId), mTourSample!!)


    }

    /**
     * Order matters: OpenPidList, pidSample and pidList must exist before the adapter is attached,
     * because getItemCount and binding read them with !!. buildMonitorItems must run before
     * RelTour, which iterates the ids it builds.
     */
    override fun onCreate(view: View?, activity: Activity?) {
        mView = view
        mActivity = activity
        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()
        // Replaces the static list shared with VMActivityHistoryDrStatus, so whatever that screen
        // left in it is discarded.
        VMActivityHistoryDrStatus.OpenPidList = ArrayList<OpenData>()
        pidSample = HashMap()
        pidList =
            intArrayOf(1051, 1053, 1039, 1040, 1041, 1043, 1055, 1056, 1058, 1060)
        search_pressBar = mView?.findViewById(R.id.search_pressBar)
        search_pressBar!!.visibility = View.VISIBLE
        mInflater = LayoutInflater.from(mActivity)
        // The result is cast to a non-null RelativeLayout, so the layout must contain ad_help.
        ad_help = mView?.findViewById<View>(R.id.ad_help) as RelativeLayout
        mRecView = mView?.findViewById<View>(R.id.Ry_Evaluation) as RecyclerView
        val layoutman = LinearLayoutManager(mActivity)
        layoutman.orientation = LinearLayoutManager.VERTICAL
        mRecView!!.setLayoutManager(layoutman)
        mRecView!!.setAdapter(mDataAdapter)
        //regin 功能函数调用
        buildMonitorItems()
        // Also starts updateView, so the background statistics load begins before onCreate
        // returns.
        RelTour()

        if (ad_help != null) {
            ad_help!!.visibility = View.GONE
        }
    }

    override fun onDestroy() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onShake() {
    }

    override fun onScrolling(flag: Int) {
    }

    /**
     * Makes the loading loops in LoadDone and updateView stop at their next isFinish check.
     */
    override fun onPause() {
        isFinish = true
    }

    /**
     * Clears the flag but does not restart a load that was stopped.
     */
    override fun onResume() {
        isFinish = false
    }

    override fun onStateUpdate() {
    }
    //endregion

    // 数据适配器
    inner class SampleDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A single view type, so every row uses list_item_diag_sensor and ItemHolder.
         */
        private val ViewType_item = 1

        // 返回界面上item的个数
        override fun getItemCount(): Int {
            // Reads the static list directly, so the count changes as soon as LoadDone or
            // updateView replaces its contents.
            return VMActivityHistoryDrStatus.OpenPidList!!.size
        }

        override fun getItemViewType(position: Int): Int {
            return ViewType_item
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            var item = holder as ItemHolder
            item.updateView(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view = mInflater!!.inflate(R.layout.list_item_diag_sensor, parent, false);
            var holder = ItemHolder(view)
            // Holders are not put back into the recycled pool, so each bind works on a holder
            // whose views are not reused by another position.
            holder.setIsRecyclable(false)

            return holder
        }
    }

    // items
    inner class ItemHolder : RecyclerView.ViewHolder {
        private val tv_tittle1: TextView
        private val tv_idie: TextView
        private val tv_dring: TextView
        private val tv_condition: TextView
        private val sensor_card: CardView
        private val ly_idie: LinearLayout //空闲数据
        private val ly_dring: LinearLayout //行驶数据
        private val ly_condition: LinearLayout // 行驶数据
        private val tour_time: TextView
        private val gotv: TextView
        private val gobtn_dec: TextView

        /**
         * Looks up every child view once so updateView only sets text, colours and visibility.
         */
        constructor(itemView: View) : super(itemView) {
            tv_tittle1 = itemView.findViewById(R.id.tv_tittle1)
            tv_idie = itemView.findViewById(R.id.tv_idie) //空闲数据
            tv_dring = itemView.findViewById(R.id.tv_dring) //行驶数据
            tv_condition = itemView.findViewById(R.id.tv_condition) // 行驶数据
            sensor_card = itemView.findViewById(R.id.sensor_card)
            ly_idie = itemView.findViewById(R.id.ly_idie) //空闲数据
            ly_dring = itemView.findViewById(R.id.ly_dring) //行驶数据
            ly_condition = itemView.findViewById(R.id.ly_condition) // 行驶数据
            tour_time = itemView.findViewById(R.id.tour_time) // 行程时间
            gotv = itemView.findViewById(R.id.gotv) // go的字
            gobtn_dec = itemView.findViewById(R.id.gobtn_dec) // go的字circle
        }


        @SuppressLint("SimpleDateFormat")
        fun updateView(position: Int) {
            // pidSampleData is null until the loader has stored statistics for this pid_id. A
            // missing entry, or one whose pid_id is 0, is shown as the no-data text in grey.
            val openData = VMActivityHistoryDrStatus.OpenPidList!![position]
            val pidSampleData = pidSample[openData.pid_id]
            var s1 = openData.pid_name
            tv_tittle1.text = s1
            var tourTime: String?
            if (position == VMActivityHistoryDrStatus.OpenPidList!!.size - 1) {
                if (mTourSample == null)
                    tour_time.visibility = View.GONE
                else {
                    tour_time.visibility = View.GONE
                    // The trip start time is formatted as yyyy-MM-dd HH:mm:ss and inserted into
                    // the Data_tour_time format string.
                    var dat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                        mTourSample?.beginTime
                    )
                    tourTime = mActivity?.resources?.getString(R.string.Data_tour_time)
                    tour_time.text = String.format(tourTime!!, dat)
                }

            } else {
                tour_time.visibility = View.GONE
            }


            // Shows the reference range, e.g. condition_min 0.5, condition_max 4.5 and unit V give
            // "0.5~4.5V".
            tv_dring.text = openData.condition_min.toString() + "~" + openData.condition_max.toString() + openData.pid_unit

            tv_condition.text = openData.condition_name
            //           获取数据开关
            if (openData.isSuper) {

                // PID 1040 has its own fixed rule instead of its condition range. It is red when
                // min and max are both -40 or both 139, or when max is 105 or more or below 80.
                // For example, min 70 and max 92 is green, while max 106 is red.
                if (openData.pid_id == 1040) {  //水温
                    tv_condition.text = mActivity?.resources?.getString(R.string.allData)
                    if (pidSampleData != null && pidSampleData.pid_id != 0) {
                        var min_value = pidSampleData.min_value
//                    水温为无效值(-40或139℃)，或最高值不在80~105℃之间时为红色，否则绿色。
                        if (min_value == pidSampleData.max_value && min_value == -40.0
                            || min_value == pidSampleData.max_value && min_value == 139.0
                            || pidSampleData.max_value!! >= 105.0 || pidSampleData.max_value!! < 80.0) {
                            tv_idie.setTextColor(mActivity?.resources?.getColor(R.color.red)!!)
                        } else
                            tv_idie.setTextColor(mActivity?.resources?.getColor(R.color.green)!!)
                        // Formatting uses the default locale, e.g. 91.5 shows as "91.50".
                        var minText = String.format("%.2f", min_value)
                        var maxText = String.format("%.2f", pidSampleData.max_value)
                        tv_idie.text = minText + "~" + maxText + openData.pid_unit
                    } else {
                        tv_idie.setTextColor(mActivity?.resources?.getColor(R.color.tour_track_frame)!!)
                        tv_idie.text =
                            mActivity?.getString(R.string.dialog_sensor_no)
                    }


                } else {
                    ly_condition.visibility = View.VISIBLE
                    ly_dring.visibility = View.VISIBLE
                    if (pidSampleData != null && pidSampleData.pid_id != 0) {
                        var minText = String.format("%.2f", pidSampleData.min_value)
                        var maxText = String.format("%.2f", pidSampleData.max_value)

                        tv_idie.text = minText + "~" + maxText + openData.pid_unit
                        // Values are rounded to two places before comparing, so a min of 0.004
                        // against condition_min 0 rounds to 0.0 and stays green. A rounded min
                        // below condition_min or a rounded max above condition_max turns the text
                        // red.
                        if (formatDouble2(pidSampleData.min_value!!) < openData.condition_min!! || formatDouble2(
                                pidSampleData.max_value!!)
                            > openData.condition_max!!
                        ) {
                            tv_idie.setTextColor(mActivity?.resources?.getColor(R.color.red)!!)
                        } else
                            tv_idie.setTextColor(mActivity?.resources?.getColor(R.color.green)!!)
                    } else {
                        tv_idie.setTextColor(mActivity?.resources?.getColor(R.color.tour_track_frame)!!)
                        tv_idie.text =
                            mActivity?.getString(R.string.dialog_sensor_no)
                    }
                }
            } else {
                tv_idie.setTextColor(mActivity?.resources?.getColor(R.color.red)!!)
                var s1 = mActivity?.resources?.getString(R.string.noSuper)
                tv_idie.text = s1
            }
            // Every tap sends a click event first. Logged-in users get the history screen for this
            // pid_id with the trip end time in milliseconds, which needs a non-null mTourSample;
            // others go to the login screen.
            sensor_card.setOnClickListener { v ->
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "trip_detail_sensor_history")
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    val intent = Intent()
                    intent.setClass(
                        mActivity!!,
                        VMActivityHistoryDrStatus::class.java
                    )
                    intent.putExtra("opendata_id", openData.pid_id)
                    intent.putExtra("endTime", mTourSample!!.endTime.time)
                    mActivity?.startActivity(intent)
                } else {
                    val intent = Intent()
                    intent.setClass(
                        mActivity!!,
                        VMActivityUserLogin::class.java
                    )
                    mActivity?.startActivity(intent)
                }
            }
            // The button label and circle are set the same way on every row.
            var s = mActivity?.resources?.getString(com.telsano.vehiclemgrui.R.string.dialog_btn_see)
            gotv.text = s
            gobtn_dec.visibility = View.VISIBLE
        }
    }

    //数据入库
    fun saveSample(list: ArrayList<AnalyticalDrSampleModel>?) {
        // Called from RelTour only when no rows exist yet for this vehicle and trip.
        OLMgrDRAnalytical.mLiteOrm.save(list)
    }

    fun saveTour(list: ArrayList<AnalyticalDrTourModel>?) {
        OLMgrDRTour.mLiteOrm.save(list)
    }

    //    按行程ID查询各pid的统计数据并刷新列表
    @SuppressLint("SimpleDateFormat")
    fun updateView(TourId: String, tourSample: OLTourSample) {
        // Rebuilds the row list in the background, marking PIDs not in mMonitorItemIds as
        // unsupported. It swaps the list and clears pidSample on the main thread so the adapter
        // never sees a half-built list. Each supported PID's statistics for TourId are then
        // queried one by one, with a refresh after each.
        GlobalScope.launch(Dispatchers.Default) {
            val openList = ArrayList<OpenData>()
//              OpenData中设置isSuper 确定加载数据为空时是否查询并是否能使能 不是OLMgrDR内支持的数据不建议查询
            for (item in pidList.indices) {
                var opendata = kotlinUtil.BuildOpenData(pidList[item], mActivity!!)
                var containsAllKeys = mMonitorItemIds?.contains(pidList[item])
                if (!containsAllKeys!!) {
                    opendata.isSuper = false
                }
                openList.add(opendata)
            }
            withContext(Dispatchers.Main) {
                VMActivityHistoryDrStatus.OpenPidList?.clear()
                VMActivityHistoryDrStatus.OpenPidList?.addAll(openList)
                pidSample.clear()
                mDataAdapter.notifyDataSetChanged()
            }
            var itemCount = VMActivityHistoryDrStatus.OpenPidList?.size ?: 0
            "加载完毕，pid支持数量$itemCount"
//            默认加载当前行程ID所对应的数据
            for (item in VMActivityHistoryDrStatus.OpenPidList!!.indices) {
                if (isFinish) {
                    break
                }
                // The filter for this row is built just before its query and passed to
                // getStaticModelByTourId.
                myFilterCondition = kotlinUtil.BuildFaitur(VMActivityHistoryDrStatus.OpenPidList!![item])
//                    单个数据id是否是 算法库内能查询的数据id
                val containsAll = mMonitorItemIds!!.indexOf(VMActivityHistoryDrStatus.OpenPidList!![item].pid_id)
                if (containsAll != -1) {
                    var list =
                        kotlinUtil.getStaticModelByTourId(
                            OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid),
                            VMActivityHistoryDrStatus.OpenPidList!![item].pid_id,
                            myFilterCondition,
                            TourId
                        )
                    var s = list.size
                    "数据库中得到的数量$s"
                    // Checked again after the database query, so a pause during the query keeps
                    // its result from being stored.
                    if (isFinish) {
                        break
                    }
                    var s1 = VMActivityHistoryDrStatus.OpenPidList!![item].pid_name
                    "加载完毕，更新$s1"
                    var s2 = list.size
                    "数据库中得到的数量$s2"
                    if (list.size > 0) {
//                        取最后一个
                        var sampleStatistics = list[list.size - 1]
                        var t =
                            SimpleDateFormat("yyyy-MM-dd").format(Date(sampleStatistics.begin_Tour_Time))
                        "行程时间：$t"
                        val pidId = VMActivityHistoryDrStatus.OpenPidList!![item].pid_id
                        withContext(Dispatchers.Main) {
                            // pidSample is written on the main thread because the adapter reads it
                            // there while binding rows.
                            pidSample.put(pidId, sampleStatistics)
                        }
                    }
                }
                //                切换UI线程
                withContext(Dispatchers.Main) {
                    //更新表格
                    search_pressBar!!.visibility = View.GONE
                    // Refreshing after every row lets results appear one PID at a time instead of
                    // all at the end.
                    mDataAdapter.notifyDataSetChanged()
                }
            }
        }
    }

}
