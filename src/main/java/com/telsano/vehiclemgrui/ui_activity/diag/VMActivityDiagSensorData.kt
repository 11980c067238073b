/*
 * Shows a list of vehicle sensor readings, one card per entry in a fixed PID table, each with its
 * allowed range and the last recorded min~max value colored by whether it falls in range. onCreate
 * builds the shared OpenPidList holder and the pidSample map, registers the activity with
 * AnalyzeTripData and starts LoadMore, whose callbacks fill both. LoadDone fills only empty
 * models, while updateView queries the per-tour statistics on the IO dispatcher and keeps the last
 * model per PID. Both loaders run on the main thread, check isFinish between PIDs, and refresh the
 * adapter, whose holders read OpenPidList and pidSample by position.
 */
package com.telsano.vehiclemgrui.ui_activity.diag

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsano.vehiclemgrui.R
import com.telsano.vehiclemgrui.MgrObd.AnalyzeTripData
import com.telsano.vehiclemgrui.StaticTools
import com.telsano.vehiclemgrui.VehicleMgrApp
import com.telsano.vehiclemgrui.kotlinUtil
import com.telsano.vehiclemgrui.ui_activity.BaseActivity
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin
import com.syrozo.obd_logic_frame.OLMgrCtrl
import com.syrozo.obd_logic_frame.OLMgrDRAnalytical
import com.syrozo.obd_logic_frame.OLUuid
import com.syrozo.obd_logic_frame.mgr_db.AnalyticalDrSampleStatisticsModel
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample
import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VMActivityDiagSensorData : BaseActivity(), AnalyzeTripData.LoadReportListening {

    /**
     * Progress layout made visible in onCreate and hidden by either loader after its first PID;
     * after LoadFail it stays visible.
     */
    var search_pressBar: LinearLayout? = null
    /**
     * Set true in onPause and false in onResume. The loading loops check it before each reading
     * and stop once the screen leaves the foreground. A stopped loop is not started again on
     * resume.
     */
    private var isFinish = false  //跳出加载

    private var mRecView: RecyclerView? = null
    /**
     * Set in buildView and used by onCreateViewHolder, so buildView must run before the adapter
     * creates any holder.
     */
    private var mInflater: LayoutInflater? = null

    /**
     * Source of the trip-loading callbacks and of mMonitorItemIds, the PIDs the vehicle reports;
     * released in onDestroy.
     */
    private var mAnalyzeTripData: AnalyzeTripData? = null

    // uuid
    private var mVehicleUuid: OLUuid? = null

    private var mNaviBar: ControlTitleView ? = null
    /**
     * Statistics per PID id, filled by the loaders and read by ItemHolder; a PID with no entry
     * reads back null and shows the no-data text.
     */
    private lateinit var pidSample: HashMap<Int,  AnalyticalDrSampleStatisticsModel?> //pid加载数据

    /**
     * PID codes to show, in display order; both loaders rebuild OpenPidList from this array.
     */
    lateinit var pidList:IntArray  //加载需要显示的pid
    /**
     * Set by updateView; while null the last row shows no tour time.
     */
    private var mTourSample: OLTourSample? = null   //行程数据

    /**
     * Created with the activity so the loaders can notify it; attached to the RecyclerView in
     * buildView.
     */
    val mDataAdapter = SampleDataAdapter()
    //加载显示所有dialog显示  接口回调
    override  fun LoadDone() {
        // Rebuilds the shared row list from pidList without consulting mMonitorItemIds, so every
        // row keeps the isSuper value BuildOpenData gives it.
        GlobalScope.launch(Dispatchers.Main) {
            VMActivityHistoryDrStatus.OpenPidList?.clear()
            for(i in pidList.indices){
                val openData = kotlinUtil.BuildOpenData(pidList[i],this@VMActivityDiagSensorData)
                VMActivityHistoryDrStatus.OpenPidList!!.add(openData)
            }

            // Cleared before refilling so no model from an earlier load survives.
            pidSample.clear()
            for (i in 0 until VMActivityHistoryDrStatus.OpenPidList!!.size) {
                if (isFinish) {
                    return@launch
                }
                myFilterCondition = kotlinUtil.BuildFaitur(VMActivityHistoryDrStatus.OpenPidList!![i])
                // Each row gets a fresh model rather than a query result; the holder shows the
                // no-data text for it unless its pid_id is nonzero.
                val asModel = AnalyticalDrSampleStatisticsModel()
                pidSample[VMActivityHistoryDrStatus.OpenPidList!![i].pid_id] = asModel
                // Runs after every PID, so the bar hides after the first one and the list
                // refreshes once per PID.
                withContext(Dispatchers.Main){
                    search_pressBar!!.visibility=View.GONE
                    mDataAdapter.notifyDataSetChanged()
                }
            }
        }
    }
    //加载完毕，失败处理
    override fun LoadFail(failString: String) {
        // Only a toast is shown; the progress bar and the list stay as they are.
        StaticTools.ShowToast(failString, 0)
    }

    /**
     * Wires a vertical LinearLayoutManager and the adapter to the RecyclerView.
     */
    fun buildView() {
        mInflater = LayoutInflater.from(this)
        mRecView = findViewById<View>(R.id.Ry_Evaluation) as RecyclerView


        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        (mLayoutManager as LinearLayoutManager).orientation = LinearLayoutManager.VERTICAL
        mRecView!!.layoutManager = mLayoutManager
        mRecView!!.setAdapter(mDataAdapter)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VehicleMgrApp.mApp.pushActivity(this)
        setContentView(R.layout.activity_diag_sensor_data)
        val mMgrUser = OLMgrCtrl.GetCtrl().mMgrUser
        mVehicleUuid = mMgrUser!!.GetCurSelVehicle()
        // Replaces the list shared with VMActivityHistoryDrStatus before any loader clears or
        // fills it.
        VMActivityHistoryDrStatus.OpenPidList  = ArrayList()
        pidSample = HashMap()

        pidList = intArrayOf(
            0x041B, 0x041D, 0x040F, 0x0410, 0x0411, 0x0413, 0x041F, 0x0420, 0x0422, 0x0424
        )

        mAnalyzeTripData = AnalyzeTripData()
        mAnalyzeTripData!!.AddListener(this)
        // The listener is added before loading so the LoadDone, LoadFail and updateView callbacks
        // reach this activity.
        mAnalyzeTripData!!.LoadMore(this)

        mNaviBar = findViewById<View>(R.id.ctv_navibar) as ControlTitleView
        mNaviBar!!.setTVTitle(resources.getString(R.string.dialog_sensor_data))
        mNaviBar!!.setLBtnClickCallback(OnClickBtnReturn())
        search_pressBar=findViewById<View>(R.id.search_pressBar) as LinearLayout
        // Stays visible until a loader processes its first PID.
        search_pressBar!!.visibility=View.VISIBLE

        buildView()
    }


    /**
     * Rebuilt per PID by kotlinUtil.BuildFaitur and passed to the per-tour query; shared by both
     * loaders.
     */
    private var myFilterCondition = OLMgrDRAnalytical.FilterCondition()

    /**
     * BigDecimal(d) takes the exact binary value of the double, then HALF_UP keeps two places:
     * 1.266 becomes 1.27 and 1.2749 becomes 1.27.
     */
    private  fun  formatDouble2(d: Double): Double {
        // 四舍五入到两位小数
        val bg: BigDecimal = BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP)
        return bg.toDouble()
    }

    /**
     * Stops the report load and detaches the listener, so AnalyzeTripData no longer calls back
     * into this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        VehicleMgrApp.mApp.popActivity(this)
        mAnalyzeTripData!!.endLoadingReport()
        mAnalyzeTripData!!.RemoveListener(this)
        mAnalyzeTripData = null
    }

    /**
     * Back button handler: hides the soft keyboard for the clicked view's window, then closes the
     * activity.
     */
    inner class OnClickBtnReturn : View.OnClickListener {
        override fun onClick(v: View) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            finish()
        }
    }

    /**
     * One row per OpenPidList entry, all of a single view type.
     */
    inner class SampleDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val ViewType_item = 1
        override fun getItemCount(): Int {
            var count:Int = 0
            count = VMActivityHistoryDrStatus.OpenPidList!!.size
            return count
        }

        override fun getItemViewType(position: Int): Int {
            return ViewType_item
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ItemHolder).updateView(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = mInflater!!.inflate(R.layout.list_item_diag_sensor, parent, false)
            val viewHolder: RecyclerView.ViewHolder = ItemHolder(view)
            // Holders are not recycled, so each row gets fresh views whose layout visibility
            // starts as inflated.
            viewHolder.setIsRecyclable(false)
            return viewHolder
        }


    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tv_tittle1 : TextView = itemView.findViewById(R.id.tv_tittle1)
        private val tv_idie: TextView = itemView.findViewById(R.id.tv_idie)
        private val tv_dring : TextView = itemView.findViewById(R.id.tv_dring)
        private val tv_condition : TextView = itemView.findViewById(R.id.tv_condition)
        private val sensor_card : CardView = itemView.findViewById(R.id.sensor_card)
        private val ly_idie : LinearLayout = itemView.findViewById(R.id.ly_idie)
        private val ly_dring : LinearLayout = itemView.findViewById(R.id.ly_dring)
        private val ly_condition : LinearLayout= itemView.findViewById(R.id.ly_condition)
        private val tour_time : TextView = itemView.findViewById(R.id.tour_time)

        /**
         * Fills one card from the OpenPidList entry at position and its pidSample model; color is
         * red out of range, green in range, tour_track_frame when there is no or invalid data.
         */
        @SuppressLint("SetTextI18n")
        fun updateView(position: Int) {
            val openData: OpenData? = VMActivityHistoryDrStatus.OpenPidList!![position]
            val asModel  =pidSample[openData!!.pid_id]
            tv_tittle1.text = openData.pid_name
            // Only the last row shows the tour time, and only once updateView has stored a tour
            // sample.
            if(position == VMActivityHistoryDrStatus.OpenPidList?.size!! - 1&&mTourSample!=null){//设置最新一条数据时间
                tour_time.visibility=View.VISIBLE
                val formatter: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // The displayed time is the tour's beginTime, formatted as yyyy-MM-dd HH:mm:ss.
                val lastEnd = mTourSample?.beginTime
                val lastEndTime = formatter.format(lastEnd)
                tour_time.text= java.lang.String.format(resources.getString(R.string.Data_tour_time),lastEndTime)
            }else{
                tour_time.visibility=View.GONE
            }
            // Allowed range text, e.g. condition_min 0 and condition_max 5 with unit V gives
            // "0~5V".
            tv_dring.text = "${openData.condition_min}~${openData.condition_max}${openData.pid_unit}"
            tv_condition.text = openData.condition_name
            // Rows with isSuper false skip all value checks; updateView clears it for PIDs missing
            // from mMonitorItemIds.
            if (openData.isSuper) {
                // 0x0410 uses fixed bounds rather than the row's condition range and leaves
                // ly_condition and ly_dring as inflated.
                if (openData.pid_id == 0x0410) {
                    tv_condition.text = resources.getString(R.string.allData)
                    if (asModel != null && asModel.pid_id != 0) {
                        val min_value = asModel.min_value
                        val max_value = asModel.max_value
                        // Red when min and max are equal at -40.0 or at 139.0, when max is 105 or
                        // more, or below 80; e.g. 85~95 is green, 85~110 is red, -40~-40 is red.
                        if (min_value == max_value && min_value == -40.0 ||
                                min_value == max_value && min_value == 139.0 ||
                                     max_value!! >= 105 || max_value < 80 ){
                            tv_idie.setText( String.format("%.2f", min_value) + "~"
                                    + String.format("%.2f", max_value) + openData.pid_unit)
                            tv_idie.setTextColor(resources.getColor(R.color.red))
                        } else {
                            tv_idie.setTextColor(resources.getColor(R.color.green))
                        }
                        // The min~max text is written in both the red and green cases.
                        tv_idie.setText( String.format("%.2f", min_value) + "~"
                                + String.format("%.2f", max_value) + openData.pid_unit)
                    } else {
                        tv_idie.setTextColor(resources.getColor(R.color.tour_track_frame))
                        tv_idie.setText(getString(R.string.dialog_sensor_no))
                    }
                } else if (openData.pid_id == 0x0422 || openData.pid_id == 0x0424) {
                    ly_condition.visibility = View.VISIBLE
                    ly_dring.visibility = View.VISIBLE
                    // Both PIDs share the same range check as the general branch, plus a check for
                    // a constant 1.27 reading.
                    if (asModel != null && asModel.pid_id != 0) {
                        tv_idie.setText(String.format("%.2f", asModel.min_value) + "~" + String.format("%.2f", asModel.max_value) + openData.pid_unit)
                        //最小值和最大值都为1.27时视为无效数据
                        if (formatDouble2(asModel.min_value!!) == 1.27 && formatDouble2(asModel.max_value!!) == 1.27) {
                            tv_idie.setTextColor(resources.getColor(R.color.tour_track_frame))
                            tv_idie.setText(getString(R.string.dialog_Invalid_data))
                        } else if (formatDouble2(asModel.min_value!!) < openData.condition_min!! || formatDouble2(asModel.max_value!!) > openData.condition_max!!) {
                            tv_idie.setTextColor(resources.getColor(R.color.red))
                        } else {
                            tv_idie.setTextColor(resources.getColor(R.color.green))
                        }
                    } else {
                        tv_idie.setTextColor(resources.getColor(R.color.tour_track_frame))
                        tv_idie.setText(getString(R.string.dialog_sensor_no))
                    }
                } else {
                    ly_condition.visibility = View.VISIBLE
                    ly_dring.visibility = View.VISIBLE
                    // Any other supported PID: red if the rounded min is below condition_min or
                    // the rounded max above condition_max.
                    if (asModel != null && asModel.pid_id != 0) {
                        tv_idie.setText(String.format("%.2f", asModel.min_value) + "~"+ String.format("%.2f", asModel.max_value) + openData.pid_unit)
                        if (formatDouble2(asModel.min_value!!) < openData.condition_min!! || formatDouble2(asModel.max_value!!) > openData.condition_max!!) {
                            tv_idie.setTextColor(resources.getColor(R.color.red))
                        } else {
                            tv_idie.setTextColor(resources.getColor(R.color.green))
                        }
                    } else {
                        tv_idie.setTextColor(resources.getColor(R.color.tour_track_frame))
                        tv_idie.setText(getString(R.string.dialog_sensor_no))
                    }
                }
            } else {
                // PID the vehicle does not report: red text, no value shown.
                tv_idie.setTextColor(resources.getColor(R.color.red))
                tv_idie.setText(resources.getString(R.string.noSuper))
            }

            // Opens the history screen with only the PID id as extra, reading the rest from the
            // shared OpenPidList; without login it opens the login screen instead.
            sensor_card.setOnClickListener {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    val intent = Intent()
                    intent.setClass(this@VMActivityDiagSensorData, VMActivityHistoryDrStatus::class.java)
                    intent.putExtra("opendata_id", openData.pid_id)
                    startActivity(intent)
                } else {
                    val intent = Intent()
                    intent.setClass(this@VMActivityDiagSensorData, VMActivityUserLogin::class.java)
                    startActivity(intent)
                }
            }
        }
    }


    /**
     * Stops any running loader loop at its next isFinish check.
     */
    override fun onPause() {
        super.onPause()
        isFinish = true
    }

    override fun onResume() {
        super.onResume()
        isFinish = false

    }

    /**
     * Called with a tour; rebuilds rows marking unreported PIDs as unsupported, then loads each
     * supported PID's statistics for that tour.
     */
    override fun updateView(TourId: String, tourSample: OLTourSample){
        this.mTourSample = tourSample
        GlobalScope.launch(Dispatchers.Main) {
            VMActivityHistoryDrStatus.OpenPidList?.clear()
            for(i in pidList.indices){
                val openData = kotlinUtil.BuildOpenData(pidList[i],this@VMActivityDiagSensorData)
                // A PID not found in mMonitorItemIds keeps its row but shows the not-supported
                // text.
                if (!mAnalyzeTripData!!.mMonitorItemIds?.contains(pidList[i])!!){
                    openData.isSuper = false
                }
                VMActivityHistoryDrStatus.OpenPidList!!.add(openData)
            }

            pidSample.clear()
            //没一个pid从数据库中读取最后一条dialog数据
            for (i in 0 until VMActivityHistoryDrStatus.OpenPidList!!.size) {

                // Checked before each query and again after it, so a paused screen stores no
                // further results.
                if (isFinish) {
                    return@launch
                }
                myFilterCondition = kotlinUtil.BuildFaitur(VMActivityHistoryDrStatus.OpenPidList!![i])
                // Only reported PIDs are queried; others get no pidSample entry and read back null
                // in the holder.
                if (mAnalyzeTripData!!.mMonitorItemIds!!.indexOf(VMActivityHistoryDrStatus.OpenPidList!![i].pid_id) != -1){
                    val uuidToString = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
                    val pidId = VMActivityHistoryDrStatus.OpenPidList!![i].pid_id
                    // The database read runs on the IO dispatcher; the loop resumes on the main
                    // thread with the result.
                    val models = withContext(Dispatchers.IO) { kotlinUtil.getStaticModelByTourId(uuidToString!!, pidId, myFilterCondition, TourId) }

                    if (isFinish) {
                        return@launch
                    }
                    "加载完毕，更新${VMActivityHistoryDrStatus.OpenPidList!![i].pid_name}"
                    // The last model in the returned list is stored; an empty result leaves the
                    // PID without an entry.
                    if(models.size > 0){
                        val model = models[models.size - 1]
                        pidSample[VMActivityHistoryDrStatus.OpenPidList!![i].pid_id] = model
                    }
                }
                // Refreshes the whole list after each PID, so cards fill in one by one as their
                // queries finish.
                withContext(Dispatchers.Main){
                    search_pressBar!!.visibility=View.GONE
                    mDataAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
