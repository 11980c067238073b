/*
 * Shows one monitored item's history as a box-plot chart with a summary card, filled page by page
 * from drSample under a date window and a filter. onCreate takes the item id and end time from the
 * intent or the saved state, builds mOpenData and filterCondition, wires the date picker, item
 * picker and filter drawer, registers mListening and calls LoadData. LoadData starts
 * drSample.LoadMore and resets the list state. The listener's callbacks then merge pages into
 * SampleList, move the two load-status fields and, unless isFinish is set, install a fresh adapter
 * on the main thread. The adapter, its holders and the listener all share SampleList, the status
 * fields, filterCondition and the two dates.
 */
package com.telsano.vehiclemgrui.ui_activity.diag

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartFontWeightType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartLineDashStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartStackingType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabel
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAPlotLinesElement
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATitle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.github.aachartmodel.aainfographics.aatools.AAGradientColor
import com.github.aachartmodel.aainfographics.aatools.AALinearGradientDirection
import com.telsano.util.ACache
import com.telsano.vehiclemgrui.MgrObd.drSample
import com.telsano.vehiclemgrui.R
import com.telsano.vehiclemgrui.StaticTools
import com.telsano.vehiclemgrui.VehicleMgrApp
import com.telsano.vehiclemgrui.kotlinUtil
import com.telsano.vehiclemgrui.ui_activity.BaseActivity
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv
import com.telsano.vehiclemgrui.ui_activity.VMActivityMonitorItemSel
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimePicker2
import com.syrozo.obd_logic_frame.OLMgrCtrl
import com.syrozo.obd_logic_frame.OLMgrDRAnalytical
import com.syrozo.obd_logic_frame.OLMonitorItem
import com.syrozo.obd_logic_frame.OLUuid
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleStatisticsModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs as a CoroutineScope through MainScope, so cancel() in onDestroy ends that scope. The
 * holders and the listener launch their own work on GlobalScope instead.
 */
class VMActivityHistoryDrStatus : BaseActivity(), CoroutineScope by MainScope() {

    /**
     * FailHolder.update reads this first to choose the no-network message. Only initData sets it,
     * from StaticTools.isNetworkConnected.
     */
    private var isNetConnect = true // 是否联网

    private var mDrawerLayout: DrawerLayout? = null
    private var mDrawerContent: FrameLayout? = null

    private var mNaviBar: ControlTitleView? = null

    /**
     * The only list on screen. Each listener updateView callback replaces its adapter outright
     * instead of notifying the old one.
     */
    internal var mRVHelpEachOther: RecyclerView? = null
    internal var mHelpEachOtherAdapter: HelpEachOtherAdapter? = null
    var mInflater: LayoutInflater? = null
    var mIsRrefresh = false
    var mIsLoadMore = false
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Gates the adapter swap in mListening.updateView. onPause, onDestroy and opening the drawer
     * set it; only LoadData and closing the drawer without isBtnClose clear it.
     */
    internal var isFinish = false// 页面是否关闭

    /**
     * Must be assigned before any holder binds. onCreate builds it before the adapter exists, and
     * LoadData and the item-picker result rebuild it whenever pid changes.
     */
    private lateinit var mOpenData : OpenData
    /**
     * Created in onCreate and set to null in onDestroy after its listener is removed. The !! uses
     * in LoadData, the more card and the listener depend on running between those two points.
     */
    internal var mdrSample: drSample? = null
    /**
     * Zero means no end time was given, and onCreate then keeps mEndDate at the current time. The
     * value is written to the saved state, so a recreated activity restores the same end time.
     */
    var endDateLong = 0L
    private val format0 = SimpleDateFormat("yyyy-MM-dd HH:mm")

    companion object {
        // Loading状态
        private val status_Idle = 0
        private val status_loading = 1
        private val status_end = 2
        // Shared list of item ids that buildMonitorItems accepts. It is read with !! inside a try,
        // so a null list just leaves the picker arrays empty.
        var OpenPidList: ArrayList<OpenData>? = null

    }

    private var isLoadFail = false // 是否加载失败
    /**
     * Together with the size of SampleList this decides getItemCount and getItemViewType. initData
     * sets status_loading, and LoadDone, LoadFail on an empty list, or a missing network set
     * status_end.
     */
    internal var Loading_status: Int = status_Idle // 当前加载进度提示 0:等待加载 1:正在加载 2:加载结束


    /**
     * The active filter, passed to every LoadMore and turned into text by TopItemHolder. A new
     * item rebuilds it from scratch. The drawer works on a copy in fragment.myFilterCondition,
     * which is copied back only when isBtnClose is set.
     */
    private var  filterCondition = OLMgrDRAnalytical.FilterCondition()// 过滤条件
    // 初始化传入的参数
    private var pid : Int = 0x041B //默认为发动机转速
    private var pidTil : String? = ""
    private var mVehicleUuid: OLUuid? = null // 车辆id
    /**
     * Lowest min_value seen across the loaded samples, starting from 0, so the chart's y-axis
     * floor is never above 0. For samples with minimums 5 and -3 it becomes -3; for all-positive
     * data it stays 0. initData resets it.
     */
    private var minValue = 0f
    private lateinit var tv_pidName : TextView
    private lateinit var tv_piddate : TextView
    private lateinit var tv_filter : TextView

    private lateinit var ly_filter : LinearLayout
    private lateinit var ly_pidName : LinearLayout
    private lateinit var ly_piddate : LinearLayout

    /**
     * mMonitorItemTitles and mMonitorItemIds are parallel arrays with the same index. The index
     * returned by the item picker is looked up in both.
     */
    private lateinit var mMonitorItemTitles : Array<String?>
    private var mMonitorItemIds : IntArray? = null
    /**
     * The item picker uses request code 0 and the time picker uses DIALOG_ID_Begin_DATE (1).
     * Distinct codes let onActivityResult tell the two results apart.
     */
    private val REQ_CMD_ADD_Items = 0

    internal var materialRefreshLayout : MaterialRefreshLayout? = null
    /**
     * mEndDate and mBeginDate are mutated in place by the drawer-close handler, so any reference
     * to these Date objects sees the new window.
     */
    private var mEndDate: Date? = null
    private var mBeginDate: Date? = null
    private var isFirst = true// 是否是初始进入页面

    /**
     * Chosen per language in onCreate. initWeizhangAdv reads it on every onResume.
     */
    private lateinit var mQACache : ACache

    // 违章助手弹窗广告
    var mIsShow = false
    /**
     * Replaced by the cached action url once every cache read in initWeizhangAdv succeeds.
     * XBoxHelp opens VMActivityMgrAdv with this value.
     */
    private var weizhangUrl = "http://site.example/p/q/k9mixhbp/boxplot.html" // 广告的点击事件
    /**
     * Gathers the tour ids from every updateView callback and is reset by initData. Its size feeds
     * the tip text in LoadingHolder and the no-result message in FailHolder.
     */
    private var myAllSearchTourIds = ArrayList<String>() // 所有查询的tourId

    /**
     * One fragment instance lives as long as the activity. onCreate hands it its arguments and
     * places it in the drawer, and every drawer opening reuses it after resyncing its filter copy.
     */
    private val fragment = FilterFragment()

    private val DIALOG_ID_Begin_DATE = 1

    /**
     * The samples shown by the chart and the summary card. Each page from updateView goes in front
     * of the earlier pages, so pages A then B give B followed by A. Several paths replace the
     * reference with a new list rather than clearing it.
     */
    private var SampleList = ArrayList<AnalyticalDrSampleStatisticsModel>()

    /**
     * Values of isLoadStatus as LoadingHolder reads them: Loading shows the spinner card, LoadIdie
     * shows the load-more card and LoadDone hides both.
     */
    private val Loading = 1// 正在加载
    private val LoadIdie = 0// 空闲状态
    private val LoadDone = 2// 加载完毕

    private var isLoadStatus = Loading// 加载状态

    // ------------------------------------------------------
    // 构建ActionSheetItems
    private fun buildMonitorItems()
    {

        // Keeps, in mgrDr index order, only the monitor items whose itemId appears somewhere in
        // OpenPidList.
        var mlist= ArrayList<OLMonitorItem>()
        val mgrDr = OLMgrCtrl.GetCtrl().mMgrDR
        val cnt = mgrDr.GetMonitorItemCnt()


        // Each item is checked against the whole OpenPidList. NeedAdd is a flag, so an id listed
        // twice still adds the item once.
        for (i in 0 until cnt)
        {
            val monitorItem = mgrDr.GetMonitorItemByIdx(i)
            // Any exception, including a null OpenPidList, skips only the current item and the
            // loop moves on to the next one.
            try {
                var NeedAdd = false
                for(i in OpenPidList!!.indices){
                    if(monitorItem.itemId == OpenPidList!![i].pid_id){
                        NeedAdd = true
                    }
                }
                if(NeedAdd){
                    mlist.add(monitorItem)
                }
            }
            catch(e:Exception)
            {
                // 忽略异常
            }

        }

        //Menu groups
        val count = mlist.size

        // Both arrays are sized to the matches. A title stays null when its id has no branch in
        // the when below.
        mMonitorItemTitles = arrayOfNulls(count)
        mMonitorItemIds = IntArray(count)

        for (i in 0 until count)
        {
            if (mlist[i] != null) {
                val monitorItem = mlist[i]
                mMonitorItemIds?.set(i, monitorItem.itemId)
                // Gives each of the ten listed ids its string resource. Any other accepted id
                // keeps a null title in the array handed to the picker.
                when(monitorItem.itemId){
                    0x41b->{
                        mMonitorItemTitles[i] = resources.getString(R.string.fdjzs)
                    }
                    0x41d->{
                        mMonitorItemTitles[i] = resources.getString(R.string.dhtqj)
                    }
                    0x422->{
                        mMonitorItemTitles[i] = resources.getString(R.string.qycgqscdy)
                    }
                    0x424->{
                        mMonitorItemTitles[i] = resources.getString(R.string.hycgqscdy)
                    }
                    0x41f->{
                        mMonitorItemTitles[i] = resources.getString(R.string.kqll)
                    }
                    0x420->{
                        mMonitorItemTitles[i] = resources.getString(R.string.jqmkd)
                    }
                    0x40f->{
                        mMonitorItemTitles[i] = resources.getString(R.string.jsfhz)
                    }
                    0x410->{
                        mMonitorItemTitles[i] = resources.getString(R.string.lqywd)
                    }
                    0x411->{
                        mMonitorItemTitles[i] = resources.getString(R.string.dsryxz)
                    }
                    0x413->{
                        mMonitorItemTitles[i] = resources.getString(R.string.csryxz)
                    }
                }
            }
        }
    }


    /*
      *  违章助手广告根据语言设置状态
     */
    private fun initWeizhangAdv(){
        // Every cache read sits inside this try. A missing key or a value of another type prints
        // the stack trace and leaves mIsShow and weizhangUrl as they were. A null getAsString also
        // throws here, because the result is assigned to a non-null String.
        try{
            val isShow: String = mQACache.getAsString("isShow"+"_cn")
            // Only the exact text "true" turns the entry on. Any other stored value leaves mIsShow
            // unchanged.
            if(isShow == "true"){
                mIsShow = true
                // 默认为第一个广告
                var idx = mQACache.getAsObject("idx"+"_cn") as Int
                val showType = mQACache.getAsObject("showType_cn$idx") as Int
                // With this fixed at 0, the picture, action url and parameter count come from the
                // index-0 entries whatever idx holds.
                val curIdx_cn = 0
                val strPic: String = mQACache.getAsString("url_pic"+"_cn"+curIdx_cn)
                val strUrl: String = mQACache.getAsString("url_action"+"_cn"+curIdx_cn)
                val cntParams = mQACache.getAsObject("url_params_cn_count"+curIdx_cn) as Int
                // Reached only when every earlier read succeeded, so a failure partway through
                // keeps the previous url.
                weizhangUrl = strUrl
                val uri = Uri.parse(strPic)

            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    /**
     * Starts every load: from onCreate, pull-to-refresh, both picker results and closing the
     * drawer with isBtnClose set. It rebuilds mOpenData for the current pid, refreshes the two
     * header texts, and then either opens the membership page or starts a page load.
     */
    fun LoadData() {
        // Clearing this lets the next updateView callback install a new adapter, even when the
        // screen had been paused or the drawer opened before.
        isFinish = false
        mOpenData = kotlinUtil.BuildOpenData(pid, this@VMActivityHistoryDrStatus)
        val simpleDateFormat0 = SimpleDateFormat("yyyy-MM-dd")
        // Needs a non-null mEndDate, which onCreate sets before the first call.
        tv_piddate.text = String.format(resources.getString(R.string.expiration_date),simpleDateFormat0.format(mEndDate))
        tv_pidName.text = mOpenData.pid_name
        // When membership is enabled and the current vehicle is not VIP, no page is requested and
        // the list keeps its current content.
        if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()){
            StaticTools.goVIPDetail(this@VMActivityHistoryDrStatus,"","vip","his_dr_state_active_plus",true)
        }else{
            // LoadMore runs first, and initData then clears the samples, tour ids and minValue and
            // marks both statuses as loading. The notify shows the loading row at once.
            mdrSample!!.LoadMore(this@VMActivityHistoryDrStatus, mBeginDate, mEndDate, pid, filterCondition)
            initData()
            mHelpEachOtherAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * Resets all accumulated results and load flags for a new search, then picks the loading
     * layout or the no-network layout.
     */
    fun initData() {
        isFirst = true
        SampleList = ArrayList()
        myAllSearchTourIds = ArrayList()
        isLoadFail = false
        minValue = 0f
        Loading_status = status_loading
        isLoadStatus =Loading
        // Ends the pull-to-refresh spinner that onRefresh left running, since LoadData has already
        // taken over.
        materialRefreshLayout!!.finishRefresh()
        if (StaticTools.isNetworkConnected(this)) {
            Loading_status = status_loading
            isLoadStatus =Loading
            isNetConnect = true
            // isFirst was set true at the top, so this branch always marks a refresh rather than a
            // load-more.
            if (isFirst) {
                mIsRrefresh = true
                mIsLoadMore = false
            } else {
                mIsRrefresh = false
                mIsLoadMore = true
            }
            mHelpEachOtherAdapter?.notifyDataSetChanged()
        } else { // 无网络
            // Without a network, status_end with an empty SampleList makes the adapter show one
            // FailHolder row, and FailHolder shows the no-network warning because isNetConnect is
            // false.
            Loading_status = status_end
            isLoadStatus =LoadDone
            isNetConnect = false
            mRVHelpEachOther!!.visibility = View.VISIBLE
            mHelpEachOtherAdapter!!.notifyDataSetChanged()
        }
    }


    /**
     * Handles both pickers. A new item rebuilds the filter and reloads, and a new end time keeps
     * the filter but moves its window; both end in LoadData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CMD_ADD_Items) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing extras or a missing key give index 0, the first item in the picker list.
                val idx = data?.extras?.getInt("ReturnIdxKey", 0) ?:0
                // Falls back to the default id when the id array was never built.
                pid = mMonitorItemIds?.get(idx) ?: 0x041B
                pidTil = mMonitorItemTitles[idx].toString()
                mOpenData = kotlinUtil.BuildOpenData(pid, this@VMActivityHistoryDrStatus)
                // BuildFaitur makes a fresh filter for the new item, so earlier drawer settings
                // are dropped. Only the selected item and the current date window are written back
                // into it.
                filterCondition = kotlinUtil.BuildFaitur(mOpenData)
                filterCondition.sel_pid = (pid)
                filterCondition.sel_pidTil = (pidTil)
                filterCondition.condition_MonitoringTime_begin = mBeginDate?.time
                filterCondition.condition_MonitoringTime_end = mEndDate?.time
                tv_pidName.text = mOpenData.pid_name
                // Emptying the list and notifying before LoadData removes the previous item's
                // chart while the new pages load.
                SampleList = ArrayList()
                mHelpEachOtherAdapter?.notifyDataSetChanged()
                LoadData()
            }
        }else if (requestCode == DIALOG_ID_Begin_DATE) {
            if (resultCode == Activity.RESULT_OK) {
                // Without the extra, the current time is used as the new end.
                val timestamp = data!!.getLongExtra("picked_time", Date().time)
                // Only the end date changes; the begin date keeps its epoch or drawer value.
                // endDateLong is updated too, so saved instance state keeps the picked end time.
                mEndDate = Date(timestamp)
                endDateLong = timestamp
                filterCondition.condition_MonitoringTime_begin = mBeginDate?.time
                filterCondition.condition_MonitoringTime_end = mEndDate?.time
                LoadData()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mgr_dr_sample_status)
        // Language code 0 picks the "boxplot_help" cache, and every other language picks the
        // English-suffixed one.
        if (StaticTools.getCurLang(this) == 0) { // 中文
            mQACache = ACache.get(this, "boxplot_help")
        } else {
            mQACache = ACache.get(this, "boxplot_help_en")
        }

        mdrSample = drSample()
        mEndDate = Date()
        // A fresh start reads the intent extras, while a recreated activity reads the keys written
        // by onSaveInstanceState.
        if (savedInstanceState == null) {
            val intent = intent
            pid = intent.getIntExtra("opendata_id", 0x041B)
            endDateLong = intent.getLongExtra("endTime",0L)
        } else {
            // getInt without a default returns 0 when the key is absent, and BuildOpenData then
            // receives 0 as the id.
            pid = savedInstanceState.getInt("opendata_id" )
            endDateLong = savedInstanceState.getLong("endTime")
        }

        // For example, an endTime extra of 0 leaves mEndDate at the moment onCreate ran.
        if(endDateLong!=0L){
            mEndDate = Date(endDateLong)
        }

        mOpenData = kotlinUtil.BuildOpenData(pid,this@VMActivityHistoryDrStatus)
        // The id and title are taken from what BuildOpenData returned, so later code and the
        // fragment arguments use that item even if it differs from the requested id.
        pid = mOpenData.pid_id
        pidTil = mOpenData.pid_name
        filterCondition = kotlinUtil.BuildFaitur(mOpenData)
        // Starting at the epoch makes the first window run from the earliest possible time up to
        // mEndDate.
        mBeginDate = Date(0)
        filterCondition.condition_MonitoringTime_begin = mBeginDate?.time
        filterCondition.condition_MonitoringTime_end = mEndDate?.time
        // Seeds the fragment's filter copy before the fragment is attached, so its first build
        // shows the same filter the activity uses.
        fragment.myFilterCondition.copyObject(filterCondition)
        tv_pidName  = findViewById(R.id.tv_pidName)
        tv_piddate  = findViewById(R.id.tv_piddate)
        tv_filter = findViewById(R.id.tv_filter)
        ly_filter = findViewById(R.id.ly_filter)
        ly_pidName = findViewById(R.id.ly_pidName)
        ly_piddate = findViewById(R.id.ly_piddate)

        // Assigning flags replaces every other paint flag, which is why anti-aliasing is switched
        // back on in the next line.
        tv_pidName.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_pidName.paint.isAntiAlias = true
        tv_piddate.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_piddate.paint.isAntiAlias = true
        // 时间点击
        ly_piddate.setOnClickListener {
            // The picker opens at the current end time, and its result comes back under
            // DIALOG_ID_Begin_DATE.
            val intent = Intent(this, VMActivityTimePicker2::class.java)
            intent.putExtra("DateTime", mEndDate?.time)
            startActivityForResult(intent, DIALOG_ID_Begin_DATE)
        }
        // 过滤点击
        ly_filter.setOnClickListener {
            // Resyncs the fragment before every opening, so it also reflects filter changes made
            // through the item picker since the last opening.
            fragment.sel_pid = filterCondition.sel_pid
            fragment.myFilterCondition.copyObject(filterCondition)
            fragment.buildView()
            mDrawerLayout!!.openDrawer(mDrawerContent!!)
        }
        ly_pidName.setOnClickListener {
            val intent = Intent()
            intent.setClass(this@VMActivityHistoryDrStatus, VMActivityMonitorItemSel::class.java)
            // The picker gets only the titles. It returns an index that onActivityResult looks up
            // in mMonitorItemIds.
            intent.putExtra("MenuItemKey", mMonitorItemTitles)
            intent.putExtra("MenuItemIsNeedSupport", false)
            intent.putExtra("ReqMenuItemMulSel", false)
            startActivityForResult(intent, REQ_CMD_ADD_Items)
        }
        mDrawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        mDrawerContent = findViewById<View>(R.id.drawer_content) as FrameLayout

        isFinish = false
        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()
        mInflater = LayoutInflater.from(this)

        // Paired with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this)

        mRVHelpEachOther = findViewById<View>(R.id.Ry_HelpEachOther) as RecyclerView

        // 初始化标题
        mNaviBar = findViewById<View>(R.id.ctv_navibar) as ControlTitleView
        // The left button hides the keyboard and closes the screen. The right button opens the
        // same filter drawer as ly_filter, but without resyncing the fragment first.
        mNaviBar!!.setLBtnClickCallback(OnClickBtnReturn())
        mNaviBar!!.setRBtnClickCallback(OnClickBtnRitht())


        layoutManager = LinearLayoutManager(this)
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL
        mRVHelpEachOther!!.layoutManager = layoutManager

        mHelpEachOtherAdapter = HelpEachOtherAdapter()
        mHelpEachOtherAdapter!!.setOnItemClickListener(object : ItemClickListener {
            override fun OnItemClick(position: Int) {
            }
        })
        mRVHelpEachOther!!.adapter = mHelpEachOtherAdapter

        //下拉刷新
        materialRefreshLayout = findViewById<View>(R.id.refresh) as MaterialRefreshLayout
        // The library's load-more gesture is off. Paging happens only through card_more in
        // LoadingHolder.
        materialRefreshLayout!!.setLoadMore(false)
        materialRefreshLayout!!.setMaterialRefreshListener(object : MaterialRefreshListener {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
                // Pull-to-refresh drops the samples on screen and reloads with the same pid,
                // window and filter.
                isFirst=true
                SampleList = ArrayList()
                mHelpEachOtherAdapter?.notifyDataSetChanged()
                LoadData()
            }
            override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout) {
            }
        })

        val fm = supportFragmentManager
        // 默认添加共用某一过滤条件
        val bundle = Bundle()
        // These arguments carry the pid and title after they were replaced from mOpenData.
        bundle.putString("pid_title", pidTil)
        bundle.putInt("pid", pid)
        // Must run before the item picker can be opened, because it initializes the lateinit
        // mMonitorItemTitles that the ly_pidName click reads.
        buildMonitorItems()
        fragment.setArguments(bundle)
        // Puts the filter fragment inside the drawer's content frame.
        fm.beginTransaction().replace(R.id.drawer_content, fragment).commit()

        mDrawerLayout!!.setDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // Only when fragment.isBtnClose is true is the fragment's condition copied back
                // and reloaded. Otherwise the list is only refreshed.
                if(fragment.isBtnClose){
                    filterCondition.copyObject(fragment.myFilterCondition)
                    // The drawer's times are written into the existing Date objects. The next
                    // LoadData and the header texts therefore use the window picked in the drawer.
                    mBeginDate?.time = filterCondition.condition_MonitoringTime_begin.toLong()
                    mEndDate?.time = filterCondition.condition_MonitoringTime_end.toLong()
                    LoadData()
                } else {
                    isFinish = false
                    mHelpEachOtherAdapter?.notifyDataSetChanged()
                }
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // Setting isFinish here stops updateView callbacks from replacing the adapter
                // while the drawer is open; closing the drawer clears it again.
                isFinish = true
            }
        })

        // 加入监听
        mdrSample!!.AddListener(mListening)
        // The listener is registered before the first LoadData, so callbacks for the first page
        // reach this screen.
        LoadData()
    }

    /**
     * Keys and values must match what onCreate reads back when savedInstanceState is not null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("opendata_id", pid)
        outState.putLong("endTime", endDateLong)
        super.onSaveInstanceState(outState)
    }

    /**
     * Stops reporting and removes the listener before dropping drSample. It then sets isFinish, so
     * a late updateView callback does not install an adapter, cancels the MainScope and
     * unregisters the activity from the app.
     */
    override fun onDestroy() {
        super.onDestroy()
        mdrSample!!.endLoadingReport()
        mdrSample!!.RemoveListener(mListening)
        mdrSample = null
        isFinish = true
        cancel()
        VehicleMgrApp.mApp.popActivity(this)
    }
    /**
     * Setting isFinish here stops updateView callbacks from replacing the adapter while the screen
     * is paused. onResume does not clear it; only LoadData or closing the drawer without
     * isBtnClose does.
     */
    override fun onPause() {
        super.onPause()
        isFinish = true
    }

    /**
     * Re-reads the cached entry settings on every resume, so a cache updated while the screen was
     * paused takes effect at the next bind of the summary card.
     */
    override fun onResume() {
        super.onResume()
        initWeizhangAdv()
    }
    //----------------------------------------------------------------------------------------------
    abstract inner class NoDoubleClickListener : View.OnClickListener {
        /**
         * A click passes only when more than MIN_CLICK_DELAY_TIME ms have passed since the last
         * accepted one. With accepted clicks at 0 and 1200 ms, a click at 600 ms is dropped.
         */
        private var lastClickTime: Long = 0
        private val MIN_CLICK_DELAY_TIME = 1000

        override fun onClick(v: View) {
            val currentTime = Calendar.getInstance().timeInMillis
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime
                onNoDoubleClick(v)
            }
        }

        fun onNoDoubleClick(v: View?) {}
    }
    //----------------------------------------------------------------------------------------------

    interface ItemClickListener {
        fun OnItemClick(position: Int)
    }


    //-----------
    inner class HelpEachOtherAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var mItemClickListener: ItemClickListener? = null
        private val DrSampleCondition = 1// 筛选条件
        private val DrSampletitle = 2// 提示
        private val DrSampleChart= 3
        private val DrSampleResult = 4// 统计结果
        private val DrSampleLoading = 5 // 是否有加载按钮
        private val DrSampleNoItem = 6

        /**
         * Worked cases: samples and ended give 2 rows (summary, chart), and samples still loading
         * give 3 (plus the loading row). Empty and ended gives 1 (no-result row), and empty still
         * loading gives 2 (summary, loading row).
         */
        override fun getItemCount(): Int {
            return if (SampleList.size != 0) {
                if(Loading_status ==status_end)2 else 3
            }else {
                if(Loading_status ==status_end)1 else 2
            }
        }

        /**
         * An empty list in the ended state maps every position to DrSampleNoItem. With samples,
         * positions 0, 1 and 2 map to summary, chart and loading. With an empty list still
         * loading, position 0 is the summary and position 1 falls through to the loading row.
         */
        override fun getItemViewType(position: Int): Int {
            return if(SampleList.size == 0 &&(Loading_status ==status_end))
            {
                DrSampleNoItem
            }else if (SampleList.size > 0 && position == 1) {
                DrSampleChart
            } else if (SampleList.size > 0 && position == 0) {
                DrSampletitle
            } else if(SampleList.size > 0 && position == 2 ){
                DrSampleLoading
            }else if (SampleList.size == 0 && position == 0) {
                DrSampletitle

            }
            else    {
                DrSampleLoading // 由于 0 1 2 ，所以条件为一个位数时请尽量放在最后进行处理
            }
        }

        /**
         * Each view type is cast to the holder class that onCreateViewHolder makes for it, so the
         * two mappings must stay in step.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


            if(getItemViewType(position) == DrSampleChart){
                (holder as ItemHolder).updateView()
            }
            else if (getItemViewType(position) == DrSampletitle) {
                (holder as TopItemHolder).updateView()
            }
            else if (getItemViewType(position) == DrSampleNoItem) {
                (holder as FailHolder).update()
            }
            else if (getItemViewType(position) == DrSampleLoading) {
                (holder as LoadingHolder).updateView()
            }
        }

        /**
         * Starts from a FailHolder so that an unknown type still yields a holder, then replaces it
         * for each known type. Every row height is set to wrap content, and ItemHolder overrides
         * that later.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var holder: RecyclerView.ViewHolder = FailHolder(mInflater!!.inflate(R.layout.fragment_evaluation_fail,parent,false))
            if (viewType == DrSampletitle) {
                holder = TopItemHolder(mInflater!!.inflate(R.layout.item_top_special_detect, parent, false))
            }
            else if (viewType == DrSampleChart) {
                holder = ItemHolder(mInflater!!.inflate(R.layout.dr_sample_chart, parent, false))
            }
            else if (viewType == DrSampleLoading) {
                holder = LoadingHolder(mInflater!!.inflate(R.layout.item_diag_history_dr_status_more, parent, false))
            }
            else if (viewType == DrSampleNoItem ) {
                holder = FailHolder(mInflater!!.inflate(R.layout.fragment_evaluation_fail, parent, false))
            }
            val layoutParams = holder.itemView.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            return holder
        }
        fun setOnItemClickListener(itemClickListener: ItemClickListener?) {
            mItemClickListener = itemClickListener
        }

        inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val ly_out = itemView.findViewById<View>(R.id.ly_out) as LinearLayout
            private val aaChartView = itemView.findViewById(R.id.aa_chart_view) as AAChartView
            private lateinit var aaChartModel: AAChartModel
            private lateinit var aaOptions: AAOptions


            /**
             * Draws one horizontal box per sample, in SampleList order. Each box's label is the
             * sample's begin time and its five values, in order, are min, lower quartile, median,
             * upper quartile and max, which the box-plot series reads as low, q1, median, q3 and
             * high.
             */
            fun updateView() {
                val sample = SampleList[SampleList.size-1]
                val simpleDateFormat = SimpleDateFormat("yy-MM-dd HH:mm")
                // 时间
                var dateString = Array(SampleList.size) {""}
                // Each slot ends up holding the five-value array of one sample. The 0 filler is
                // always overwritten because index runs over the whole list.
                val data = Array<Any>(SampleList.size){0}

                var index = 0
                for(item in SampleList){
                    val value: Array<Any?> = arrayOf(
                        item.getMin_value(),
                        item.getLower_quartile_value(), item.getMedian_value(),
                        item.getUpper_quartile_value(), item.getMax_value())
                    val time = simpleDateFormat.format(item.getBegin_Tour_Time())
                    dateString[index] = time
                    data[index] = value
                    index++
                }
                // Both reference lines sit at the fixed engine-speed values 600 and 4000.
                val plotLines:Array<AAPlotLinesElement> = arrayOf(
                    AAPlotLinesElement()
                        .color("#1e90ff")//线颜色
                        .dashStyle(AAChartLineDashStyleType.LongDashDotDot)//样式
                        .width(1f)
                        .value(600f)//所在位置的值
                        .zIndex(1)//层叠,标示线在图表中显示的层叠,值越大,显示越向前
                        .label(AALabel().text("${resources.getString(R.string.HistoryDrStatus_mine)}")
                            .style(AAStyle().color("#1e90ff").fontWeight(AAChartFontWeightType.Bold))
                        ),

                    AAPlotLinesElement()
                        .color("#ef476f")
                        .dashStyle(AAChartLineDashStyleType.LongDashDot)
                        .width(1f)
                        .value(4000f)
                        .zIndex(1)
                        .label(AALabel().text("${resources.getString(R.string.HistoryDrStatus_max)}")
                            .style(AAStyle().color("#ef476f").fontWeight(AAChartFontWeightType.Bold))
                        )
                    )
                // inverted(true) turns the chart sideways, so the time labels run down the
                // category axis and the boxes extend horizontally.
                aaChartModel =  AAChartModel()
                    .chartType(AAChartType.Boxplot)
                    .backgroundColor("#ffffff")
                    .inverted(true)
                    .xAxisLabelsEnabled(true)
                    .legendEnabled(false)
                    .categories(dateString)
                    .stacking(AAChartStackingType.Normal)
                    .series(arrayOf<Any>(
                        AASeriesElement()
                            .color("#1E94FE")
                            .fillColor(AAGradientColor.linearGradient(
                                AALinearGradientDirection.ToTop,
                                "#00FFEE","#D585FF"))
                            .data(data)
                    ))

                // The axis settings below exist only on the options object, so the model is
                // converted before they are set and the options, not the model, are drawn.
                aaOptions = aaChartModel.aa_toAAOptions()
                val yAxis = aaOptions.yAxis
                if(yAxis!=null){
                    // Uses the lowest minimum gathered by the listener. With only positive data
                    // the axis still starts at 0.
                    yAxis.min(minValue)
                    // 添加我的参考线
                    if (pid == 0x041B) yAxis.plotLines(plotLines)
                    // 将线条放到右边
                    yAxis.opposite(true)
                    yAxis.title(AATitle()
                        .text(""))
                }

                val xAxis = aaOptions.xAxis // 改变xAxis宽度
                if(xAxis!=null){
                    xAxis
                        .gridLineWidth(1f)
                }

                // Each label is bound to one box value: high, q3, median, q1 and low, in that
                // order.
                val tooltipFormat = "${resources.getString(R.string.HistoryDrStatus_max)}: {point.high}<br/>" +
                        "${resources.getString(R.string.HistoryDrStatus_up)}: {point.q3}<br/>" +
                        "${resources.getString(R.string.HistoryDrStatus_mid)}: {point.median}<br/>" +
                        "${resources.getString(R.string.HistoryDrStatus_down)}: {point.q1}<br/>" +
                        "${resources.getString(R.string.HistoryDrStatus_mine)}: {point.low}<br/>"
                val tooltip = AATooltip()
                    .useHTML(true)
                    .headerFormat("<em>${resources.getString(R.string.HistoryDrStatus_date)}： {point.key}</em><br/>")
                    .pointFormat(tooltipFormat)
                    .valueDecimals(2)
                    .backgroundColor("#000000")
                    .borderColor("#000000")
                    .style(AAStyle().color("#1e90ff").fontSize(12f))
                aaOptions.tooltip(tooltip)

                aaChartView.aa_drawChartWithChartOptions(aaOptions)
                // Grows the row with the data: 100 px per sample plus 200, so three samples give a
                // 500 px row.
                val chartViewHeight = SampleList.size * 100

                var params = itemView.layoutParams
                params.height = chartViewHeight + 200

                // The same LayoutParams object, taken from itemView, is given to both ly_out and
                // itemView.
                ly_out.setLayoutParams(params)
                itemView.setLayoutParams(params)

                "更新布局高度$chartViewHeight"
            }

        }

        /**
         * Summary row: the latest sample's figures, the item's description (collapsed or
         * expanded), the active filter turned into text and the optional entry that opens
         * VMActivityMgrAdv.
         */
        inner class TopItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


            private val ly_condition = itemView.findViewById<View>(R.id.ly_condition) as CardView
            private val card_description = itemView.findViewById<View>(R.id.card_description) as CardView

            private val ly_stroke = itemView.findViewById<CardView>(R.id.ly_stroke)
            private val tv_condition_time = itemView.findViewById<TextView>(R.id.tv_condition_time)
            private val tv_condition_dec = itemView.findViewById<TextView>(R.id.tv_condition_dec)


            private val ly_description = itemView.findViewById<LinearLayout>(R.id.ly_description)
            private val ly_description_all = itemView.findViewById<LinearLayout>(R.id.ly_description_all)

            private val tv_stroke = itemView.findViewById<TextView>(R.id.tv_stroke)
            private val ly_status = itemView.findViewById<TextView>(R.id.ly_status)

            /**
             * Per-holder expand state, so a new adapter starts collapsed because init sets the
             * short description.
             */
            private var isVisibal = false
            private val XBoxHelp = itemView.findViewById<View>(R.id.XBoxHelp) as TextView


            private val tv_pidDec_all = itemView.findViewById<TextView>(R.id.tv_pidDec_all)
            private val tv_condition_all = itemView.findViewById<TextView>(R.id.tv_condition_all)
            private val tv_normal_Data_all = itemView.findViewById<TextView>(R.id.tv_normal_Data_all)
            private val tv_abnormal_Data_all = itemView.findViewById<TextView>(R.id.tv_abnormal_Data_all)
            private val tv_pidDec = itemView.findViewById<TextView>(R.id.tv_pidDec)
            private val tv_condition = itemView.findViewById<TextView>(R.id.tv_condition)
            private val tv_normal_Data = itemView.findViewById<TextView>(R.id.tv_normal_Data)
            private val tv_abnormal_Data = itemView.findViewById<TextView>(R.id.tv_abnormal_Data)
            private val tv_maxOutlier = itemView.findViewById<TextView>(R.id.tv_maxOutlier)
            private val tv_minOutlier = itemView.findViewById<TextView>(R.id.tv_minOutlier)

            private val tv_pidDec_til = itemView.findViewById<TextView>(R.id.tv_pidDec_til)
            private val tv_stroke_Data_til = itemView.findViewById<TextView>(R.id.tv_stroke_Data_til)
            private val tv_pidDec_til_all = itemView.findViewById<TextView>(R.id.tv_pidDec_til_all)


            init {
                ly_description_all.visibility = View.GONE
                ly_description.visibility = View.VISIBLE
                isVisibal = false
                ly_status.text = resources.getString(R.string.Unfold)
            }

            /**
             * Rebuilt from scratch on every bind, from SampleList, mOpenData, mEndDate,
             * filterCondition and mIsShow.
             */
            fun updateView() {
                if (SampleList.size > 0) {
                    ly_stroke.visibility = View.VISIBLE
                    // Shows the list's last element. Because new pages are put in front, this
                    // stays the final item of the first page loaded.
                    val sample = SampleList[SampleList.size-1]
                    var til = String.format(VehicleMgrApp.mApp.getContext().resources.getString(R.string.pid_stroke_Data_til), mOpenData.pid_name)
                    tv_stroke_Data_til.text = til
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                    val str = VehicleMgrApp.mApp.getContext().resources.getString(R.string.stroke)
                    var value:String
                        // The duration uses integer Long division, so 150000 ms between begin and
                        // end shows as 2 minutes.
                        value = String.format(str,
                            dateFormat.format(Date(sample.getBegin_Tour_Time())),
                            (sample.getEnd_Tour_Time()-sample.getBegin_Tour_Time())/60000,
                            String.format("%.2f", sample.getAvg_value()),
                            String.format("%.2f", sample.getMin_value()),
                            String.format("%.2f", sample.getMax_value()),
                            String.format("%.2f", sample.getMedian_value()),
                            String.format("%.2f", sample.getLower_quartile_value()),
                            String.format("%.2f", sample.getUpper_quartile_value()))
                    tv_stroke.text = value
                    // Each outlier line is shown only when the sample has that value, and hidden
                    // otherwise.
                    if(sample.getMax_outlier_value()!=null){
                        tv_maxOutlier.visibility = View.VISIBLE
                        val outlier = VehicleMgrApp.mApp.getContext().resources.getString(R.string.maxOutlier)
                        tv_maxOutlier.text = String.format(outlier,
                            String.format("%.2f", sample.getMax_outlier_value())
                        )
                    }else{
                        tv_maxOutlier.visibility = View.GONE
                    }
                    if(sample.getMin_outlier_value()!=null){
                        tv_minOutlier.visibility = View.VISIBLE
                        val outlier = VehicleMgrApp.mApp.getContext().resources.getString(R.string.minOutlier)
                        tv_minOutlier.text = String.format(outlier,
                            String.format("%.2f", sample.getMin_outlier_value())
                            )
                    }else{
                        tv_minOutlier.visibility = View.GONE
                    }

                } else {
                    ly_stroke.visibility = View.GONE
                }

                // ly_condition 更新头部数据
                val simpleDateFormat0 = SimpleDateFormat("yyyy-MM-dd")
                // The header pairs the end date with the item name, so changing either picker
                // changes it at the next bind.
                var til = String.format(VehicleMgrApp.mApp.getContext().resources.getString(R.string.condition_time),simpleDateFormat0.format(mEndDate), mOpenData.pid_name)
                tv_condition_time.text = til

                // ly_description 更新描述
                til = String.format(VehicleMgrApp.mApp.getContext().resources.getString(R.string.pid_dec_t), mOpenData.pid_name)
                tv_pidDec_til.text = til
                tv_pidDec_til_all.text = til

                tv_pidDec.text = mOpenData.pid_dec
                tv_condition.text = mOpenData.condition_name
                // An empty description shows the VMComNoWu text instead of a blank line, and the
                // expanded block below does the same.
                if(mOpenData.Normal_data_dec.isEmpty()){
                    tv_normal_Data.text = getResources().getString(R.string.VMComNoWu)
                }
                else{
                    tv_normal_Data.text = mOpenData.Normal_data_dec
                }
                if(mOpenData.abnormal_data_dec.isEmpty()){
                    tv_abnormal_Data.text = getResources().getString(R.string.VMComNoWu)
                }else{
                    tv_abnormal_Data.text = mOpenData.abnormal_data_dec
                }

                // ly_description_all 显示多余的描述内容
                tv_pidDec_all.text = mOpenData.pid_dec + "\n" +resources.getString(R.string.datadiff)

                tv_condition_all.text = mOpenData.condition_name
                if(mOpenData.Normal_data_dec.isEmpty()){
                    tv_normal_Data_all.text = getResources().getString(R.string.VMComNoWu)
                }
                else{
                    tv_normal_Data_all.text = mOpenData.Normal_data_dec
                }
                if(mOpenData.abnormal_data_dec.isEmpty()){
                    tv_abnormal_Data_all.text = getResources().getString(R.string.VMComNoWu)
                }else{
                    tv_abnormal_Data_all.text = mOpenData.abnormal_data_dec
                }

                // The toggle listener is set again on every bind and flips between the short and
                // full description, along with the Unfold and PutAway label.
                ly_status.setOnClickListener {
                    if(isVisibal){
                        // 原来显示则关闭
                        ly_description_all.visibility = View.GONE
                        ly_description.visibility = View.VISIBLE
                        isVisibal = false
                        ly_status.text = resources.getString(R.string.Unfold)
                    }else{
                        ly_description_all.visibility = View.VISIBLE
                        ly_description.visibility = View.GONE
                        isVisibal = true
                        ly_status.text = resources.getString(R.string.PutAway)
                    }
                }

                // 车速条件
                var condition_speed = resources.getString(R.string.all)
                // A bound of 0 means that side is open. With the all flag off, idle wins first;
                // then begin 20 with end 60 gives "20<=speed<60", begin 20 with end 0 gives
                // ">=20", and begin 0 with end 60 gives "<60". If both are 0 the text stays "all".
                if(!filterCondition.condition_speed_all) {
                    if (filterCondition.condition_speed_Idie) {
                        condition_speed = resources.getString(R.string.idling_string)
                    } else if (filterCondition.condition_speed_begin!=0 && filterCondition.condition_speed_end!=0) {
                        condition_speed = "${filterCondition.condition_speed_begin}<=" +
                                resources.getString(R.string.Record_speed) +
                                "<${filterCondition.condition_speed_end}"
                    } else if (filterCondition.condition_speed_begin!=0) {
                        condition_speed = ">=${filterCondition.condition_speed_begin}"
                    } else if (filterCondition.condition_speed_end!=0) {
                        condition_speed = "<${filterCondition.condition_speed_end}"
                    }
                }

                // 转速
                var condition_rpm = resources.getString(R.string.all)
                // Same bound rules as speed, without an idle case.
                if(!filterCondition.condition_rpm_all) {
                    if (filterCondition.condition_rpm_begin!=0 && filterCondition.condition_rpm_end!=0) {
                        condition_rpm = "${filterCondition.condition_rpm_begin}<=" +
                                resources.getString(R.string.Record_Rotating_speed) +
                                "<${filterCondition.condition_rpm_end}"
                    } else if (filterCondition.condition_rpm_begin!=0) {
                        condition_rpm = ">=${filterCondition.condition_rpm_begin}  "
                    } else if (filterCondition.condition_rpm_end!=0) {
                        condition_rpm = "<${filterCondition.condition_rpm_end}"
                    }
                }

                // 节气门开度
                var condition_Throttle = resources.getString(R.string.all)
                // Throttle has no all flag. Both bounds at 0 mean all, and otherwise the same
                // bound rules apply.
                if(filterCondition.condition_Throttle_begin!=0 || filterCondition.condition_Throttle_end!=0) {
                    if (filterCondition.condition_Throttle_begin!=0 && filterCondition.condition_Throttle_end!=0) {
                        condition_Throttle = "${filterCondition.condition_Throttle_begin}<=" +
                                resources.getString(R.string.jqmkd) +
                                "<${filterCondition.condition_Throttle_end}"
                    } else if (filterCondition.condition_Throttle_begin!=0) {
                        condition_Throttle = ">=${filterCondition.condition_Throttle_begin}  "
                    } else if (filterCondition.condition_Throttle_end!=0) {
                        condition_Throttle = "<${filterCondition.condition_Throttle_end}"
                    }
                }

                // 水温
                var condition_WaterTemperature = resources.getString(R.string.all)
                if(!filterCondition.condition_WaterTemperature_all) {
                    if (filterCondition.condition_WaterTemperature_begin!=0 && filterCondition.condition_WaterTemperature_end!=0) {
                        condition_WaterTemperature = "${filterCondition.condition_WaterTemperature_begin}<=" +
                                resources.getString(R.string.lqywd) +
                                "<${filterCondition.condition_WaterTemperature_end}"
                    } else if (filterCondition.condition_WaterTemperature_begin!=0) {
                        condition_WaterTemperature = ">=${filterCondition.condition_WaterTemperature_begin}"
                    } else if (filterCondition.condition_WaterTemperature_end!=0) {
                        condition_WaterTemperature = "<${filterCondition.condition_WaterTemperature_end}"
                    }
                }

                // 油
                var condition_oil = resources.getString(R.string.all)
                // OIL_All shows all, OIL_OPEN shows the kaihuan text, and every other value shows
                // bihuan.
                if(filterCondition.condition_oil != OLMgrDRAnalytical.OIL_All){
                    if(filterCondition.condition_oil == OLMgrDRAnalytical.OIL_OPEN){
                        condition_oil = resources.getString(R.string.kaihuan)
                    }else{
                        condition_oil = resources.getString(R.string.bihuan)
                    }
                }


                // 复合描述符,添加所有过滤条件
                val condition_dec = VehicleMgrApp.mApp.getContext().resources.getString(R.string.condition_dec)
                // The argument order (oil, speed, rpm, water temperature, throttle) must match the
                // placeholders in the condition_dec resource.
                val str = String.format(condition_dec,condition_oil,condition_speed,condition_rpm,condition_WaterTemperature,condition_Throttle)
                tv_condition_dec.text = str

                // 显示违章助手广告
                if(mIsShow == true){
                    XBoxHelp.setVisibility(View.VISIBLE)
                    XBoxHelp.setOnClickListener {
                        val i = Intent()
                        i.setClass(this@VMActivityHistoryDrStatus, VMActivityMgrAdv::class.java)
                        i.putExtra("url", weizhangUrl)
                        startActivity(i)
                    }
                }else{
                    XBoxHelp.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Shows a single warning for the empty, ended state. getItemViewType sends it here only when
     * SampleList is empty and Loading_status is status_end.
     */
    inner class FailHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iv_warn = itemView.findViewById<View>(R.id.iv_warn) as ImageView
        private val tv_warn = itemView.findViewById<View>(R.id.tv_warning) as TextView
        private val ly_warn = itemView.findViewById<View>(R.id.ly_warn) as LinearLayout
        private val tv_tip = itemView.findViewById<View>(R.id.tv_tip) as TextView


        /**
         * Checks in priority order: no network, then a failed load, then an empty list. If none
         * applies the warning views keep whatever they showed before.
         */
        fun update() {
            tv_tip.visibility =View.GONE // 隐藏提示
            if(!isNetConnect){
                // 没有联网
                ly_warn.visibility = View.VISIBLE
                tv_warn.text = resources.getString(R.string.warn_NoNet)
                iv_warn.setImageDrawable(resources.getDrawable(R.drawable.ico_nowifi_normal))
            }else if(isLoadFail){
                // 搜索失败
                ly_warn.visibility = View.VISIBLE
                tv_warn.text = resources.getString(R.string.warn_searchFail)
                iv_warn.setImageDrawable(resources.getDrawable(R.drawable.ico_noresult_normal))
            }else if(SampleList.size==0){
                ly_warn.visibility = View.VISIBLE
                // 没有搜索到数据
                // 格式化查询结果
                val str = VehicleMgrApp.mApp.getContext().resources.getString(R.string.Diag_special_Noresult)
                // The message includes how many tours were searched without producing any sample.
                val value  = String.format(str,myAllSearchTourIds.size)
                tv_warn.text = value
                iv_warn.setImageDrawable(resources.getDrawable(R.drawable.ico_noresult_normal))
            }
        }
    }

    /**
     * Trailing row that shows either the animated loading card or the load-more card, plus a tip
     * counting tours and samples.
     */
    inner class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tv_question = itemView.findViewById<View>(R.id.tv_question) as TextView
        private val tv_tip = itemView.findViewById<View>(R.id.tv_tip) as TextView
        val card_more = itemView.findViewById<View>(R.id.card_more) as CardView
        val card_loading = itemView.findViewById<View>(R.id.card_loading) as CardView
        private val Loadcard = itemView.findViewById<View>(R.id.iv_CardLoading) as SimpleDraweeView

        init {
            // A res: URI with the drawable id as its path lets the image pipeline load the bundled
            // animation, which plays on its own.
            val uri = Uri.Builder().scheme("res")
                .path(R.drawable.wait.toString())
                .build()

            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build()

            Loadcard.controller = controller
            // Marks the load as running and asks for the next page on a background dispatcher with
            // the current window, pid and filter. Nothing is notified here, so the spinner appears
            // only at the next bind.
            card_more.setOnClickListener {
                isLoadStatus = Loading
                GlobalScope.launch(Dispatchers.Default) {
                    mdrSample!!.LoadMore(this@VMActivityHistoryDrStatus, mBeginDate, mEndDate, pid, filterCondition)
                }
            }
        }

        fun updateView() {

            // The final else covers any value other than the three known ones and hides both
            // cards.
            if (isLoadStatus == Loading) {
                card_loading.visibility = View.VISIBLE
                card_more.visibility = View.GONE
            }else if(isLoadStatus == LoadIdie){
                card_loading.visibility = View.GONE
                card_more.visibility = View.VISIBLE
            } else if(isLoadStatus == LoadDone){
                card_loading.visibility = View.GONE
                card_more.visibility = View.GONE
            }else{
                card_loading.visibility = View.GONE
                card_more.visibility = View.GONE
            }

            // 格式化查询结果
            if(myAllSearchTourIds.size>0){
                tv_tip.visibility = View.VISIBLE
                val str = VehicleMgrApp.mApp.getContext().resources.getString(R.string.Diag_special_tip)
                val value  = String.format(str,myAllSearchTourIds.size,SampleList.size)
                tv_tip.text = value
            }else{
                tv_tip.visibility = View.GONE
            }
        }
    }
    //----------------------------------------------------------------------------------------------

    /*
   *
   *  toolbar设置
  */
    inner class OnClickBtnReturn : View.OnClickListener {
        override fun onClick(v: View) {
            // Hides the soft keyboard before finishing, so it does not stay open over the previous
            // screen.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            this@VMActivityHistoryDrStatus.finish()
        }
    }

    inner class OnClickBtnRitht : View.OnClickListener {
        override fun onClick(v: View) {
            // Opens the drawer without resyncing the fragment's filter copy.
            mDrawerLayout!!.openDrawer(mDrawerContent!!)
        }
    }


    // 加载数据的回调
    var mListening: drSample.LoadReportListening = object : drSample.LoadReportListening {
        // Called when drSample reports the end of loading. isLoadStatus is set on the calling
        // thread at once, and Loading_status is set on the main thread right before the list is
        // notified.
        override fun LoadDone() {
            isLoadStatus = LoadDone
            GlobalScope.launch(Dispatchers.Main) {
                Loading_status = status_end
                mHelpEachOtherAdapter?.notifyDataSetChanged()
            }
        }

        override fun LoadFail(failString: String) {
            // This shows a toast and marks the load as failed so the list can show it.
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, 1)
            GlobalScope.launch(Dispatchers.Main) {
                isLoadFail = true
                isLoadStatus = LoadIdie
                // Only an empty list switches to the ended state and shows the failure row. With
                // samples already shown, LoadIdie brings back the load-more card for another try.
                if (SampleList.size == 0) Loading_status = status_end
                mHelpEachOtherAdapter?.notifyDataSetChanged()
            }
        }

        // Receives one page. It records the page's tours, lowers minValue if needed, puts the page
        // in front of SampleList on the main thread, marks the last page and then installs a fresh
        // adapter unless isFinish is set.
        override fun updateView(sampleList: ArrayList<AnalyticalDrSampleStatisticsModel>, tours: ArrayList<String>) {
            isLoadStatus = LoadIdie
            myAllSearchTourIds.addAll(tours) // 记录所有搜索到的tourId
            val arrayList: java.util.ArrayList<AnalyticalDrSampleStatisticsModel> = ArrayList()
            for(item in sampleList){
                // For example, minValue 0 and a page with minimums 12 and -4 leave minValue at -4.
                if(item.min_value<minValue){
                    minValue = item.min_value.toFloat()
                }
            }
            arrayList.addAll(sampleList)
            // The merge runs on the main thread: the new page first, then the existing samples,
            // written back into the same SampleList object.
            GlobalScope.launch(Dispatchers.Main) {
                arrayList.addAll(SampleList)
                SampleList.clear()
                SampleList.addAll(arrayList)
            }


            // A page with fewer tours than SingleLoadNum is taken as the last one. If
            // SingleLoadNum is 10, a page of 7 tours sets LoadDone and hides the load-more card.
            if(tours.size < mdrSample!!.SingleLoadNum){
                // 最后一页了
                isLoadStatus = LoadDone
            }

            // When isFinish is false, a fresh adapter replaces the old one instead of a notify, so
            // every row is rebuilt from the new state.
            if(!isFinish){
                GlobalScope.launch(Dispatchers.Main) {
                    mHelpEachOtherAdapter = HelpEachOtherAdapter()
                    mRVHelpEachOther?.adapter = mHelpEachOtherAdapter
                }
            }
        }
    }
}
