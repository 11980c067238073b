/*
 * Runs on its own thread after a recorded trip ends. It copies the trip's per-item samples and a
 * trip record into the local databases, checks the trip's summary statistics against fixed or
 * per-item ranges, and raises system notifications and stored push messages for out-of-range
 * values. run picks the tour id, RelTour fills the monitor-item arrays and writes the data, then
 * updateView launches a coroutine that does the checks while run goes on to open a follow-up
 * screen. The coroutine reads mMonitorItemIds and the mTourId field, so it depends on run and
 * RelTour having set them first.
 */
package com.telsano.vehiclemgrui.MgrObd

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper

import androidx.core.app.NotificationCompat

import com.telsano.model.TourAbnormaClick
import com.telsano.model.TourAbnormalItem
import com.telsano.vehiclemgrui.R
import com.telsano.vehiclemgrui.StaticTools
import com.telsano.vehiclemgrui.VehicleMgrApp
import com.telsano.vehiclemgrui.kotlinUtil
import com.telsano.vehiclemgrui.service.NoiseService
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr
import com.telsano.vehiclemgrui.ui_activity.diag.OpenData
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityDRTour
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityDRTourGoogle
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityNoiseReport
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
import com.syrozo.obd_logic_frame.mgr_message.OLMgrPushMessage
import com.syrozo.obd_logic_frame.mgr_message.UMMessageModel
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo

import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Takes the finished tour sample; a null sample makes run return without doing anything. Start it
 * with start() so that run executes on the worker thread.
 */
class SaveTourWoker(private val mTourInfo: OLTourSample?) : Thread() {

    /**
     * Filled once in init with the info of the vehicle selected at construction time; only used to
     * build vehicelCard.
     */
    private val mVehicleInfo = OLVehicleInfo()
    private val mItem = OLMonitorItem()

    private var mIdxInfo: OLDiagUnitIdxInfo = OLDiagUnitIdxInfo()
    /**
     * Parallel to mMonitorItemIds: index i of both arrays describes the same monitor item, because
     * buildMonitorItems fills them together.
     */
    private var mMonitorItemTitles: Array<String?>? = null
    /**
     * Starts empty, so contains checks return false until buildMonitorItems replaces it during
     * RelTour.
     */
    private var mMonitorItemIds: IntArray? = IntArray(0)

    private var mNotificationMgr: NotificationManager? = null
    private var mNotifyIntent: Intent? = null
    /**
     * Assigned in run before RelTour. The coroutine in updateView reads this field rather than
     * RelTour's parameter of the same name, so calling RelTour directly, without run, leaves it
     * unset when the alert paths read it.
     */
    private lateinit var mTourId: OLUuid
    private var mReportTime: Date? = null

    private val mMgrDR: OLMgrDR = OLMgrCtrl.GetCtrl().mMgrDR
    /**
     * Captured once at construction from the vehicle selected then, so a later change of selection
     * does not change which vehicle's data is saved or queried. The VIP checks in updateView are
     * the exception, because they read the selection again.
     */
    private var mVehicleUuid: OLUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()
    /**
     * String form of mVehicleUuid, used to build the per-vehicle preference keys such as
     * "<uuid>NotificationTime".
     */
    private val mVehicleUuidString: String = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
    private val mBeginDate = Date(0)
    private val mEndDate = Date()
    /**
     * Display name of the vehicle, used in every notification text; set by init.
     */
    private var vehicelCard: String = ""
    /**
     * Rebuilt from pidList at the start of each updateView run. Each entry carries the name, unit
     * and allowed range used by the out-of-range checks.
     */
    private var OpenPidList: ArrayList<OpenData>? = ArrayList()
    /**
     * Item ids checked one by one in the first loop of updateView. An id not in mMonitorItemIds is
     * kept but marked as not supported, so it produces no alert.
     */
    private var pidList = intArrayOf(1051, 1052, 1056, 1037, 1039, 1040, 1041, 1043, 1050, 1053, 1054, 1055, 1058, 1059, 1060, 4100, 4101)

    init {
        // Fills mVehicleInfo in place. The result decides whether the vehicle's own ID or a
        // numbered default title becomes vehicelCard.
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, mVehicleInfo)
        val vehicleID: String
        if (mVehicleInfo.baseInfo.vehicleID != null && mVehicleInfo.baseInfo.vehicleID.isNotEmpty()) {
            vehicleID = mVehicleInfo.baseInfo.vehicleID
        } else {
            // Fallback when the vehicle has no ID: the format resource gets the vehicle's
            // zero-based index plus one, so the first vehicle (index 0) is shown as number 1.
            val defaultTxt = VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleDefTitleFormat)
            vehicleID = String.format(defaultTxt, OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleIdx(mVehicleUuid) + 1)
        }
        vehicelCard = vehicleID
    }

    /**
     * Collects, in index order, the monitor items that the DR manager reports as supported in the
     * relevant tour. It stores their titles and ids in two arrays of equal length. With no
     * supported item, both arrays become empty and RelTour saves no samples. This must run before
     * RelTour's sample loop and before updateView's contains checks, which both read
     * mMonitorItemIds.
     */
    private fun buildMonitorItems() {
        val vecMonItems = ArrayList<OLMonitorItem>()
        val mgrDr = OLMgrCtrl.GetCtrl().mMgrDR
        val itemCnt = mgrDr.GetMonitorItemCnt()
        for (i in 0 until itemCnt) {
            val item = mgrDr.GetMonitorItemByIdx(i)
            // An exception from the support check only drops that one item; the loop goes on with
            // the next index.
            try {
                if (mgrDr.IsSupportItemInRelTour(item.itemId)) {
                    vecMonItems.add(item)
                }
            } catch (e: Exception) {

            }
        }
        val cnt = vecMonItems.size
        mMonitorItemTitles = arrayOfNulls(cnt)
        mMonitorItemIds = IntArray(cnt)
        for (i in 0 until cnt) {
            val item = vecMonItems[i]
            mMonitorItemTitles!![i] = item.title
            mMonitorItemIds!![i] = item.itemId
        }
    }

    /**
     * Rounds half up to two decimals for the 1.27 comparison in updateView; for example, 1.2651
     * becomes 1.27 and 1.2649 becomes 1.26. BigDecimal(Double) takes the exact binary value and
     * throws NumberFormatException for NaN or infinity.
     */
    private fun formatDouble2(d: Double): Double {
        return BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * Writes one tour record plus the sample rows for the given tour, then starts the alert
     * checks. The steps are: rebuild the monitor-item arrays, turn every sample of every supported
     * item into a SampleList row, delete rows stored earlier for this vehicle and tour, save the
     * grouped samples and the tour record, and call updateView. updateView returns at once because
     * its work runs in a coroutine.
     */
    fun RelTour(mTourId: OLUuid) {
        val list_analytical = ArrayList<AnalyticalDrTourModel>()
        val sumupList = ArrayList<SampleList>()

        buildMonitorItems()

        // 建立行程
        val tourItem = AnalyticalDrTourModel()
        tourItem.tour_id = OLMgrCtrl.GetCtrl().GetUuidToString(mTourId)
        tourItem.vehicle_id = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
        // Both times are dereferenced with !!, so a tour sample without a begin or end time throws
        // here before anything is written.
        tourItem.begin_time = mTourInfo?.beginTime!!.time
        tourItem.end_time = mTourInfo?.endTime!!.time
        list_analytical.add(tourItem)
        // 计算采样点数据
        for (i in mMonitorItemIds!!.indices) {
            if (OLMgrCtrl.GetCtrl().mMgrDR.IsSupportItemInRelTour(mMonitorItemIds!![i])) {
                // Asks for this item's continuous statistics in the tour with the fixed argument
                // 5. A null result, or one with no samples, skips the item.
                val sampleStatList = mMgrDR.GetContinuousStatInRelTourByItemId(mMonitorItemIds!![i], 5)
                val item = OLMgrCtrl.GetCtrl().mMgrDR.GetMonitorItemById(mMonitorItemIds!![i])
                if (sampleStatList == null || sampleStatList.sampleCnt == 0) {
                    continue
                }
                try {
                    for (index in 0 until sampleStatList.sampleCnt) {
                        val sample = sampleStatList.getSampleByIdx(index)
                        // Integer, time-stamp and enum items take nValue widened to Double, and
                        // double items take dValue. Any other kind stores a null value. For
                        // example, an enum sample with nValue 3 becomes 3.0.
                        val value: Double? = when (item.valueMVK) {
                            StaticUtil.OLI_MVK_I, StaticUtil.OLI_MVK_TimeStamp, StaticUtil.OLI_MVK_Enum -> (sample.nValue).toDouble()
                            StaticUtil.OLI_MVK_D -> sample.dValue
                            else -> null
                        }
                        val sample1 = SampleList()
                        sample1.itemId = item.itemId
                        sample1.title = item.title
                        sample1.valueMVK = item.valueMVK
                        sample1.unit = item.unit
                        sample1.itemId = item.itemId
                        sample1.beginTime = sample.beginTime
                        sample1.endTime = sample.endTime
                        sample1.value = value
                        sumupList.add(sample1)
                    }
                } catch (e: Exception) {
                    "处理数据异常" + e.localizedMessage
                }
            }
        }


        // Counts rows already stored for this vehicle and tour. When there are any, both the tour
        // table and the analytical table are cleared for that pair before saving, so running the
        // worker twice for one tour replaces its rows instead of duplicating them.
        val count = OLMgrCtrl.GetCtrl().mMgrDRTourDB.getObjCountByTourId(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid), OLMgrCtrl.GetCtrl().GetUuidToString(mTourId))
        if (count.toInt() != 0) {
            OLMgrCtrl.GetCtrl().mMgrDRTourDB.delObjCountByTourId(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid), OLMgrCtrl.GetCtrl().GetUuidToString(mTourId))
            OLMgrCtrl.GetCtrl().mMgrDRAnalyticalDB.delObjCountByTourId(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid), OLMgrCtrl.GetCtrl().GetUuidToString(mTourId))
        }
        // Groups the flat SampleList rows into sample models tagged with the tour and vehicle ids.
        // A null result skips sample saving, but the tour record is still saved.
        val modelList = kotlinUtil.groupByAsmple(sumupList, OLMgrCtrl.GetCtrl().GetUuidToString(mTourId), OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid))
        if (modelList != null) {
            saveSample(modelList)
        }
        saveTour(list_analytical)
        // Runs after both saves; the checks it starts look up statistics by this tour id string.
        updateView(OLMgrCtrl.GetCtrl().GetUuidToString(mTourId), tourItem)
    }

    /**
     * Launches a coroutine on the default dispatcher and returns at once, so run reaches
     * goTourEndActivity before the checks finish. The coroutine compares the last statistic of
     * each listed item against its range and builds one numbered text for all abnormal items. When
     * at least one is found and tour diagnosis is enabled, it posts a notification and stores a
     * type 9 push message. Two fixed checks follow, for items 1056 and 1135, each with its own
     * setting, notification, preference file and message type.
     */
    fun updateView(TourId: String, tourModel: AnalyticalDrTourModel) {
        // Reassigned by kotlinUtil.BuildFaitur before each query, so this initial value is never
        // passed to a query.
        var myFilterCondition = OLMgrDRAnalytical.FilterCondition()


        GlobalScope.launch(Dispatchers.Default) {
            // Counts abnormal items found in the pidList loop. It numbers the lines of the text
            // and gates the combined tour notification.
            var notificationNum = 0
            var notification = ""
            var notification_List = ArrayList<TourAbnormalItem>()
            // Cleared first so that a repeated call does not keep entries from a previous run.
            getOpenPidList()?.clear()
            for (i in getPidList().indices) {
                val openData = kotlinUtil.BuildOpenData(getPidList()[i], VMActivityMgr.msActivityMgr)
                // Items the vehicle does not support in this tour stay in the list but are marked
                // not super, and the check below uses that mark to skip them.
                if (!(getMMonitorItemIds()?.contains(getPidList()[i]))!!) {
                    openData.isSuper = false
                }
                getOpenPidList()!!.add(openData)
            }
            // The header shows the tour start to the minute, in the app's locale, followed by
            // vehicelCard; both are inserted into the VehicleTourWoker format.
            val time: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", StaticTools.getLocaleType(VehicleMgrApp.mApp.context))
            val timeStr = time.format(mTourInfo?.beginTime)
            val format = VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourWoker)
            notification = String.format(format, timeStr, vehicelCard)
            val size = getOpenPidList()!!.size

            for (i in 0 until size) {
                myFilterCondition = kotlinUtil.BuildFaitur(OpenPidList!![i])
                if (mVehicleUuid == null)
                    mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()
                // Looks up this item's statistics within TourId; only the last element of the
                // returned list is checked.
                val list = kotlinUtil.getStaticModelByTourId(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid), OpenPidList!![i].pid_id, myFilterCondition, TourId)
                val todayItem = list
                // Skips unsupported items and items with no statistics, so an empty list never
                // reaches the indexing below.
                if (OpenPidList!![i].isSuper && todayItem.size > 0) {
                    val pidItem = todayItem[todayItem.size - 1]

                    val tourAbnormalItem = TourAbnormalItem()
                    tourAbnormalItem.pid = pidItem.pid_id
                    tourAbnormalItem.pid_name = OpenPidList!![i].pid_name
                    tourAbnormalItem.min_value = pidItem.min_value
                    tourAbnormalItem.max_value = pidItem.max_value
                    tourAbnormalItem.condition_name = OpenPidList!![i].condition_name
                    tourAbnormalItem.condition_min = OpenPidList!![i].condition_min
                    tourAbnormalItem.condition_max = OpenPidList!![i].condition_max
                    //冷却水温
                    if (OpenPidList!![i].pid_id == 1040) {
                        if (pidItem.pid_id != 0) {
                            // && binds tighter than ||, so the value is abnormal in any of these
                            // cases: min and max are both -40.0, both are 139.0, max is at least
                            // 105, or max is below 80 and the tour lasted longer than 480000 ms (8
                            // minutes). For example, a 10-minute tour with max 75 is flagged, but
                            // the same max on a 5-minute tour is not. The item's own condition
                            // range is not used on this branch.
                            if (pidItem.min_value == pidItem.max_value && pidItem.min_value == -40.0 || pidItem.min_value == pidItem.max_value && pidItem.min_value == 139.0
                                    || pidItem.max_value >= 105
                                    || pidItem.max_value < 80 && tourModel.end_time - tourModel.begin_time > 480 * 1000) {
                                // Each flagged line reads "n.name:min~maxunit(...)", with min and
                                // max at two decimals and a trailing newline; the first abnormal
                                // item is numbered 1.
                                notificationNum++
                                notification += (notificationNum).toString() + "." + OpenPidList!![i].pid_name + ":" + String.format("%.2f", pidItem.min_value) + "~" + String.format("%.2f", pidItem.max_value) + OpenPidList!![i].pid_unit + "(正常范围：" + OpenPidList!![i].condition_min + "~" + OpenPidList!![i].condition_max + ")" + "\n"
                                notification_List.add(tourAbnormalItem)
                            }
                        }
                    } else {
                        // For example, min 1.27 and max 1.274 both round to 1.27 and give no
                        // alert, while a max of 1.30 is flagged if it is above condition_max. This
                        // branch does not test pid_id against 0.
                        if (pidItem.pid_id == 1058 || pidItem.pid_id == 1060) {
                            //最小值和最大值都为1.27时不提示
                            if (!(formatDouble2(pidItem.min_value) == 1.27 && formatDouble2(pidItem.max_value) == 1.27)) {
                                if (pidItem.min_value < OpenPidList!![i].condition_min || pidItem.max_value > OpenPidList!![i].condition_max) {
                                    notificationNum++
                                    notification += (notificationNum).toString() + "." + OpenPidList!![i].pid_name + ":" + String.format("%.2f", pidItem.min_value) + "~" + String.format("%.2f", pidItem.max_value) + OpenPidList!![i].pid_unit + "(正常范围：" + OpenPidList!![i].condition_min + "~" + OpenPidList!![i].condition_max + ")" + "\n"
                                    notification_List.add(tourAbnormalItem)
                                }
                            }
                        } else if (pidItem.pid_id != 0) {
                            // Any other supported item with a non-zero pid_id is flagged when its
                            // minimum falls below condition_min or its maximum exceeds
                            // condition_max. A value equal to either bound counts as normal. For
                            // example, with range 0.0 to 100.0, min 0.0 and max 101.2 is flagged.
                            if (pidItem.min_value < OpenPidList!![i].condition_min || pidItem.max_value > OpenPidList!![i].condition_max) {
                                notificationNum++
                                notification += (notificationNum).toString() + "." + OpenPidList!![i].pid_name + ":" + String.format("%.2f", pidItem.min_value) + "~" + String.format("%.2f", pidItem.max_value) + OpenPidList!![i].pid_unit + "(正常范围：" + OpenPidList!![i].condition_min + "~" + OpenPidList!![i].condition_max + ")" + "\n"
                                notification_List.add(tourAbnormalItem)
                            }
                        }
                    }
                }
            }
            //提示有异常数据
            val reminderValue = VMActivityMgr.msActivityMgr.resources.getString(R.string.reminderValue);
            // The reminder text is appended even when nothing was flagged, but the text is only
            // sent or stored inside the branch below.
            notification += reminderValue
            // Both conditions must hold: at least one abnormal item, and the tour diagnosis
            // setting on. Otherwise no tour notification, preference update or type 9 message is
            // produced.
            if (notificationNum > 0 && OLMgrCtrl.GetCtrl().SettingIsUseTourDiag()) {
                var pidJson = "["
                for ((index, item) in notification_List.withIndex()) {
                    pidJson = pidJson + "{" + item.ToJson() + "}"
                    if (index != notification_List.size - 1) {
                        pidJson += ","
                    }
                }

                // The click event carries the abnormal items, the tour and vehicle ids, and the
                // current time in milliseconds.
                val click = TourAbnormaClick()
                click.mPidList = notification_List
                click.tour_id = OLMgrCtrl.GetCtrl().GetUuidToString(mTourId)
                click.vehicle_id = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
                click.errorMsg = ""
                click.notice_time = Date().time
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("Racing", "trip_sensor_message ", click)
                // Qualified with this@SaveTourWoker because the local String named notification
                // shadows the method inside the coroutine.
                this@SaveTourWoker.notification(notification)
                // Records which vehicle last got a tour alert and when, under a key built from its
                // uuid string, for example "<uuid>NotificationTime".
                var Share = VehicleMgrApp.mApp.context.getSharedPreferences("tourWoker", Context.MODE_PRIVATE);
                var Edit = Share.edit();
                Edit.putString("vehicleUuid", mVehicleUuidString)
                Edit.putLong("${mVehicleUuidString}NotificationTime", Date().time)
                Edit.apply()
                var tourId = OLMgrCtrl.GetCtrl().GetUuidToString(mTourId)

                //告警信息
                val countMessage = OLMgrCtrl.GetCtrl().mMgrPushMessage.getObjCountByTourId(tourId, 9);
                if (countMessage > 0)
                    OLMgrCtrl.GetCtrl().mMgrPushMessage.delObjCountByTourId(tourId, 9);
                var currentTimeMillis = System.currentTimeMillis()
                val msg = UMMessageModel()
                msg.setmMsgTime(currentTimeMillis)
                msg.setmMsgType(9)
                msg.msgStatus = StaticUtil.MESSAGE_UNREAD
                msg.msgTittle = VMActivityMgr.msActivityMgr.resources.getString(R.string.VehicleTourTittle)
                msg.msgDetail = notification
                msg.tourId = OLMgrCtrl.GetCtrl().GetUuidToString(mTourId)
                // The message is tagged with the account name only when logged in; otherwise
                // userName keeps its default.
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    msg.userName = OLMgrCtrl.GetCtrl().GetCurAccount();
                }
                OLMgrPushMessage.mLiteOrm.save(msg)

            }
            // A separate check outside the pidList loop, with a fixed range of 0.0 to 16.5 and
            // unit "°". The OpenData id is 10561, but both the support check and the statistics
            // lookup use id 1056.
            val pid = OpenData()
            pid.pid_id = 10561
            pid.pid_name = VMActivityMgr.msActivityMgr.resources.getString(R.string.jqmkd)
            pid.pid_unit = "°"
            pid.pid_dec = ""
            pid.condition_name = VMActivityMgr.msActivityMgr.resources.getString(R.string.SpeedRange_all)
            pid.condition_min = 0.0
            pid.condition_max = 16.5
            pid.abnormal_data_dec = VMActivityMgr.msActivityMgr.resources.getString(R.string.jqmkd_error)
            pid.Normal_data_dec = VMActivityMgr.msActivityMgr.resources.getString(R.string.jqmkd_normal)
            myFilterCondition = kotlinUtil.BuildFaitur(pid)
            if (!(mMonitorItemIds?.contains(1056))!!) {
                pid.isSuper = false
            }
            if (pid.isSuper) {
                val list = kotlinUtil.getStaticModelByTourId(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid), 1056, myFilterCondition, TourId)
                if (list.size > 0) {
                    val pidItem = list[list.size - 1]

                    val tourAbnormalItem = TourAbnormalItem()
                    tourAbnormalItem.pid = pidItem.pid_id
                    tourAbnormalItem.pid_name = pid.pid_name
                    tourAbnormalItem.min_value = pidItem.min_value
                    tourAbnormalItem.max_value = pidItem.max_value
                    tourAbnormalItem.condition_name = pid.condition_name
                    tourAbnormalItem.condition_min = pid.condition_min
                    tourAbnormalItem.condition_max = pid.condition_max
                    // isSpecial marks a value outside 0.0 to 16.5; for example, max 18.2 sets it
                    // and max 16.5 does not.
                    var isSpecial = false
                    if (pidItem.pid_id != 0) {
                        if (pidItem.min_value < pid.condition_min || pidItem.max_value > pid.condition_max) {
                            notification += (notificationNum).toString() + "." + pid.pid_name + ":" + String.format("%.2f", pidItem.min_value) + "~" + String.format("%.2f", pidItem.max_value) + pid.pid_unit + "(正常范围：" + pid.condition_min + "~" + pid.condition_max + ")" + "\n"
                            isSpecial = true
                        }
                    }
                    // The VIP check reads the vehicle selected now, which can differ from the
                    // mVehicleUuid captured at construction.
                    val currentVehicleInfo = OLVehicleInfo()
                    val mCurSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mCurSelVehicle, currentVehicleInfo)
                    // Alerts only when the value is out of range, the throttle diagnosis setting
                    // is on and the current vehicle is not VIP. This path does not depend on
                    // notificationNum or on the tour diagnosis setting.
                    if (isSpecial && OLMgrCtrl.GetCtrl().SettingIsUseTourThrottleDiag() && !StaticTools.checkVehicleIsVIP(currentVehicleInfo.uuid)) {
                        val notificationFormat = VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourWokerThrottleNotification)
                        // The text shows the maximum at two decimals, together with the tour start
                        // time and vehicelCard.
                        val notificationThrottle = String.format(notificationFormat, timeStr, vehicelCard, String.format("%.2f", pidItem.max_value))
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "message_throttle_overproof")
                        notificationThrottle2(notificationThrottle)

                        // Same bookkeeping as the tour alert, but in the "Throttle" preference
                        // file, with key "<uuid>ThrottleTime", and with push message type 11
                        // replacing any earlier one for the tour.
                        val Share = VehicleMgrApp.mApp.context.getSharedPreferences("Throttle", Context.MODE_PRIVATE);
                        val Edit = Share.edit();
                        Edit.putString("vehicleUuid", mVehicleUuidString)
                        Edit.putLong("${mVehicleUuidString}ThrottleTime", Date().time)
                        Edit.apply()
                        val currentTimeMillis = System.currentTimeMillis()
                        val tourId = OLMgrCtrl.GetCtrl().GetUuidToString(mTourId)
                        //告警信息
                        val countMessage = OLMgrCtrl.GetCtrl().mMgrPushMessage.getObjCountByTourId(tourId, 11)
                        if (countMessage > 0)
                            OLMgrCtrl.GetCtrl().mMgrPushMessage.delObjCountByTourId(tourId, 11)
                        val msg = UMMessageModel()
                        msg.setmMsgTime(currentTimeMillis)
                        msg.setmMsgType(11)
                        msg.msgStatus = StaticUtil.MESSAGE_UNREAD
                        msg.msgTittle = VMActivityMgr.msActivityMgr.resources.getString(R.string.VehicleTourThrottleTittle)
                        msg.msgDetail = notificationThrottle
                        msg.tourId = OLMgrCtrl.GetCtrl().GetUuidToString(mTourId)
                        if (OLMgrCtrl.GetCtrl().IsLogined()) {
                            msg.userName = OLMgrCtrl.GetCtrl().GetCurAccount();
                        }
                        OLMgrPushMessage.mLiteOrm.save(msg)
                    }
                }
            }
            //电压
            val battery_pid = OpenData()
            // Fixed range of 12.8 to 15.0 V for item 1135, checked only when the vehicle supports
            // that item in the tour.
            battery_pid.pid_id = 1135
            battery_pid.pid_name = VMActivityMgr.msActivityMgr.resources.getString(R.string.Special_item_title)
            battery_pid.pid_unit = "V"
            battery_pid.pid_dec = ""
            battery_pid.condition_name = VMActivityMgr.msActivityMgr.resources.getString(R.string.SpeedRange_all)
            battery_pid.condition_min = 12.8
            battery_pid.condition_max = 15.0
            battery_pid.abnormal_data_dec = VMActivityMgr.msActivityMgr.resources.getString(R.string.jqmkd_error)
            battery_pid.Normal_data_dec = VMActivityMgr.msActivityMgr.resources.getString(R.string.jqmkd_normal)
            myFilterCondition = kotlinUtil.BuildFaitur(battery_pid)
            if (!(mMonitorItemIds?.contains(1135))!!) {
                battery_pid.isSuper = false
            }
            if (battery_pid.isSuper) {
                val uuid = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid)
                val list = kotlinUtil.getStaticModelByTourId(uuid, 1135, myFilterCondition, TourId)
                if (list.size > 0) {
                    val pidItem = list[list.size - 1]

                    val tourAbnormalItem = TourAbnormalItem()
                    tourAbnormalItem.pid = pidItem.pid_id
                    tourAbnormalItem.pid_name = battery_pid.pid_name
                    tourAbnormalItem.min_value = pidItem.min_value
                    tourAbnormalItem.max_value = pidItem.max_value
                    tourAbnormalItem.condition_name = battery_pid.condition_name
                    tourAbnormalItem.condition_min = battery_pid.condition_min
                    tourAbnormalItem.condition_max = battery_pid.condition_max
                    var isSpecial = false
                    if (pidItem.pid_id != 0) {
                        // Flags a minimum below 12.8 or a maximum above 15.0. For example, min
                        // 12.1 with max 14.2 is flagged, yet the text below reports only the
                        // maximum, 14.20.
                        if (pidItem.min_value < battery_pid.condition_min || pidItem.max_value > battery_pid.condition_max) {
                            isSpecial = true
                        }
                    }
                    val currentVehicleInfo = OLVehicleInfo()
                    val mCurSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mCurSelVehicle, currentVehicleInfo)
                    // Same gating as the throttle check, using the battery setting instead.
                    if (isSpecial && OLMgrCtrl.GetCtrl().SettingIsUseTourBatteryDiag() && !StaticTools.checkVehicleIsVIP(currentVehicleInfo.uuid)) {
                        val notificationFormat = VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourWokerbatteryNotification)
                        val notificationbattery = String.format(notificationFormat, timeStr, vehicelCard, String.format("%.2f", pidItem.max_value))
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "message_battery_overproof")
                        notificationBattery2(notificationbattery)

                        // Bookkeeping goes to the "Battery" preference file under key
                        // "<uuid>BatteryTime", and a type 12 message replaces any earlier one for
                        // this tour.
                        val Share = VehicleMgrApp.mApp.context.getSharedPreferences("Battery", Context.MODE_PRIVATE);
                        val Edit = Share.edit();
                        Edit.putString("vehicleUuid", mVehicleUuidString)
                        Edit.putLong("${mVehicleUuidString}BatteryTime", Date().time)
                        Edit.apply()
                        val currentTimeMillis = System.currentTimeMillis()
                        val tourId = OLMgrCtrl.GetCtrl().GetUuidToString(mTourId)
                        //告警信息
                        val countMessage = OLMgrCtrl.GetCtrl().mMgrPushMessage.getObjCountByTourId(tourId, 12)
                        if (countMessage > 0)
                            OLMgrCtrl.GetCtrl().mMgrPushMessage.delObjCountByTourId(tourId, 12)
                        val msg = UMMessageModel()
                        msg.setmMsgTime(currentTimeMillis)
                        msg.setmMsgType(12)
                        msg.msgStatus = StaticUtil.MESSAGE_UNREAD
                        msg.msgTittle = VMActivityMgr.msActivityMgr.resources.getString(R.string.VehicleTourbatteryTittle)
                        msg.msgDetail = notificationbattery
                        msg.tourId = OLMgrCtrl.GetCtrl().GetUuidToString(mTourId)
                        if (OLMgrCtrl.GetCtrl().IsLogined()) {
                            msg.userName = OLMgrCtrl.GetCtrl().GetCurAccount();
                        }
                        OLMgrPushMessage.mLiteOrm.save(msg)
                    }
                }
            }
        }
    }

    /**
     * Posts the combined tour alert. On Android O and later it first registers channel "795421"
     * with high importance. Creating a channel that already exists keeps the user's settings for
     * it, so calling this for each tour only refreshes its name.
     */
    private fun notification(content: String) {
        val mNotification: Notification
        val nm = VehicleMgrApp.mApp.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        var mNotificationChannelId = "795421"
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            var channelname = VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourTittle)
            val mNotificationChannel = NotificationChannel(mNotificationChannelId, channelname, NotificationManager.IMPORTANCE_HIGH);
            nm!!.createNotificationChannel(mNotificationChannel)
        }
        // A fresh broadcast PendingIntent for each post. Tapping the notification sends the
        // Tour_BROADCAST action and, because of auto-cancel, removes the notification.
        var mContentIntent = getClickPendingIntent(VehicleMgrApp.mApp.context)

        mNotification = NotificationCompat.Builder(VehicleMgrApp.mApp.context, mNotificationChannelId)
                .setSmallIcon(SaveTourWoker.mNotificationIconId)
                .setContentTitle(VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourTittle))
                .setContentText(content)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(mContentIntent)
                .build()
        // The tour alert posts with NOTIFYCATION_ID, so a throttle alert (id 1) or a battery
        // alert (id 4) does not replace it.
        nm.notify(NOTIFYCATION_ID, mNotification)

    }

    /**
     * Chooses the screen shown after saving. While MgrObd reports it is running, the noise service
     * is stopped and the noise report opens. Otherwise, region type 0 opens VMActivityDRTour and
     * type 1 opens VMActivityDRTourGoogle, each only when tour summaries are enabled. Any other
     * region type opens nothing.
     */
    fun goTourEndActivity(tourInfo: OLTourSample?, mCtx: Context) {
        if (MgrObd.instance().isRunning) {
            mCtx.stopService(Intent(mCtx, NoiseService::class.java))
            NoiseService.instance().stopSelf()
            val intent = Intent()
            intent.setClass(mCtx, VMActivityNoiseReport::class.java)
            // All three branches pass the currently selected vehicle and the tour under the keys
            // ReqParamVehicleUuid and ReqParamTourInfo, so renaming a key means changing it in
            // each branch.
            intent.putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
            intent.putExtra("ReqParamTourInfo", tourInfo)
            mCtx.startActivity(intent)
        } else {
            if (StaticTools.getRegionType(mCtx) == 0) {
                if (OLMgrCtrl.GetCtrl().SettingIsEnableTourSumup()) {
                    var intent = Intent()
                    intent.setClass(mCtx, VMActivityDRTour::class.java)
                    intent.putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                    intent.putExtra("ReqParamTourInfo", tourInfo)
                    mCtx.startActivity(intent)
                }
            } else if (StaticTools.getRegionType(mCtx) == 1) {
                if (OLMgrCtrl.GetCtrl().SettingIsEnableTourSumup()) {
                    var intent = Intent()
                    intent.setClass(mCtx, VMActivityDRTourGoogle::class.java)
                    intent.putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())
                    intent.putExtra("ReqParamTourInfo", tourInfo)
                    mCtx.startActivity(intent)
                }

            }
        }
    }

    /**
     * Throttle alert raised from updateView, with its own channel "795422" and a tap that
     * broadcasts Tour_BROADTHROTTLE. It uses notification id 1, so a newer post with id 1 replaces
     * one still shown.
     */
    fun notificationThrottle2(content: String) {
        val mNotification: Notification
        val nm = VehicleMgrApp.mApp.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var mNotificationChannelId = "795422"
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            var channelname = VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourThrottleTittle)
            val mNotificationChannel = NotificationChannel(mNotificationChannelId, channelname, NotificationManager.IMPORTANCE_HIGH);
            nm!!.createNotificationChannel(mNotificationChannel)
        }
        var mContentIntent = getThrottleClickPendingIntent2(VehicleMgrApp.mApp.context)

        mNotification = NotificationCompat.Builder(VehicleMgrApp.mApp.context, mNotificationChannelId)
                .setSmallIcon(mNotificationIconId)
                .setContentTitle(VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourThrottleTittle))
                .setContentText(content)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(mContentIntent)
                .build()
        nm.notify(1, mNotification)

    }

    /**
     * Battery alert raised from updateView, on channel "795425". Its id 4 differs from the tour
     * alert's and the throttle alert's ids, so all three can be shown together.
     */
    fun notificationBattery2(content: String) {
        val mNotification: Notification
        val nm = VehicleMgrApp.mApp.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var mNotificationChannelId = "795425"
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            var channelname = VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourbatteryTittle)
            val mNotificationChannel = NotificationChannel(mNotificationChannelId, channelname, NotificationManager.IMPORTANCE_HIGH);
            nm!!.createNotificationChannel(mNotificationChannel)
        }
        var mContentIntent = getBatteryClickPendingIntent2(VehicleMgrApp.mApp.context)

        mNotification = NotificationCompat.Builder(VehicleMgrApp.mApp.context, mNotificationChannelId)
                .setSmallIcon(mNotificationIconId)
                .setContentTitle(VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourbatteryTittle))
                .setContentText(content)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(mContentIntent)
                .build()
        nm.notify(4, mNotification)

    }

    /**
     * Builds the tap target for the tour alert: a broadcast limited to a fixed package, with
     * ACTION extra 10. The request code is the current time truncated to Int, so each call gets a
     * distinct PendingIntent instead of reusing an earlier one. FLAG_IMMUTABLE keeps senders from
     * filling in the intent.
     */
    fun getClickPendingIntent(mContext: Context?): PendingIntent {
        val broadcast: PendingIntent
        val mIntent = Intent("android.intent.action.Tour_BROADCAST").apply {
            putExtra("ACTION", 10)
            setPackage("rocket.vehiclemgr.android.obd2")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("ACTION", 10)
        }
        broadcast = PendingIntent.getBroadcast(mContext, System.currentTimeMillis().toInt(), mIntent, PendingIntent.FLAG_IMMUTABLE)
        return broadcast

    }

    /**
     * Same pattern as getClickPendingIntent, with the Tour_BROADTHROTTLE action; used by
     * notificationThrottle2.
     */
    fun getThrottleClickPendingIntent2(mContext: Context?): PendingIntent {
        val broadcast: PendingIntent
        val mIntent = Intent("android.intent.action.Tour_BROADTHROTTLE").apply {
            putExtra("ACTION", 10)
            setPackage("rocket.vehiclemgr.android.obd2")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("ACTION", 10)
        }
        broadcast = PendingIntent.getBroadcast(mContext, System.currentTimeMillis().toInt(), mIntent, PendingIntent.FLAG_IMMUTABLE)
        return broadcast

    }

    /**
     * Same pattern, with the Tour_BROADBATTERY action; used by notificationBattery2.
     */
    fun getBatteryClickPendingIntent2(mContext: Context?): PendingIntent {
        val broadcast: PendingIntent
        val mIntent = Intent("android.intent.action.Tour_BROADBATTERY").apply {
            putExtra("ACTION", 10)
            setPackage("rocket.vehiclemgr.android.obd2")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("ACTION", 10)
        }
        broadcast = PendingIntent.getBroadcast(mContext, System.currentTimeMillis().toInt(), mIntent, PendingIntent.FLAG_IMMUTABLE)
        return broadcast

    }

    /**
     * Entry point of the worker thread. It returns at once for a null tour. A synthesis tour is
     * saved under the last id of its id list, and any other tour under its own tourId. RelTour
     * then saves the data and starts the checks, and goTourEndActivity opens the next screen with
     * VMActivityMgr.msActivityMgr as its context.
     */
    public override fun run() {
        super.run()
        // Gives this thread a Looper; loop() is never called, so no message is handled on it.
        Looper.prepare()
        if (mTourInfo == null) {
            return
        }
        if (mTourInfo.isSynthesis) {
            // For example, a list of three ids uses the third. An empty list throws here.
            mTourId = mTourInfo.ListToArray()[mTourInfo.ListToArray().size - 1]
        } else
            mTourId = mTourInfo.tourId
        RelTour(mTourId)

        goTourEndActivity(mTourInfo, VMActivityMgr.msActivityMgr)
    }

    fun getMIdxInfo(): OLDiagUnitIdxInfo {
        return mIdxInfo
    }

    fun setMIdxInfo(mIdxInfo: OLDiagUnitIdxInfo) {
        this.mIdxInfo = mIdxInfo
    }

    fun getMMonitorItemTitles(): Array<String?>? {
        return mMonitorItemTitles
    }

    fun setMMonitorItemTitles(mMonitorItemTitles: Array<String?>?) {
        this.mMonitorItemTitles = mMonitorItemTitles
    }

    fun getMMonitorItemIds(): IntArray? {
        return mMonitorItemIds
    }

    /**
     * A value set here is overwritten by buildMonitorItems on the next RelTour.
     */
    fun setMMonitorItemIds(mMonitorItemIds: IntArray?) {
        this.mMonitorItemIds = mMonitorItemIds
    }

    fun getOpenPidList(): ArrayList<OpenData>? {
        return OpenPidList
    }

    /**
     * updateView clears and refills this list and dereferences it with !!, so it must not be null
     * when updateView runs.
     */
    fun setOpenPidList(OpenPidList: ArrayList<OpenData>?) {
        this.OpenPidList = OpenPidList
    }

    fun getPidList(): IntArray {
        return pidList
    }

    /**
     * The new ids take effect in updateView's next loop; a coroutine already running reads the
     * field through getPidList on each step.
     */
    fun setPidList(pidList: IntArray) {
        this.pidList = pidList
    }

    /**
     * Saves the whole list through the tour manager's shared LiteOrm instance; RelTour passes a
     * list holding the one tour record.
     */
    fun  saveTour(list: ArrayList<AnalyticalDrTourModel>?){
        OLMgrDRTour.mLiteOrm.save(list)
    }
    /**
     * Saves the grouped sample models through the analytical manager's LiteOrm instance.
     */
    fun  saveSample(list: ArrayList<AnalyticalDrSampleModel>?){
        OLMgrDRAnalytical.mLiteOrm.save(list)
    }


    companion object {

        /**
         * Id of the combined tour alert, kept apart from ids 1 and 4.
         */
        private const val NOTIFYCATION_ID = 3
        private val mNotificationIconId: Int = R.drawable.icon
        fun getMNotificationIconId(): Int {
            return mNotificationIconId;
        }

        /**
         * Tap target for the companion battery alert, broadcasting the Tour_BROADTHROBATTERY
         * action with a time-based request code.
         */
        fun getBatteryClickPendingIntent(mContext: Context?): PendingIntent {
            val broadcast: PendingIntent
            val mIntent = Intent("android.intent.action.Tour_BROADTHROBATTERY").apply {
                putExtra("ACTION", 12)
                setPackage("rocket.vehiclemgr.android.obd2")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("ACTION", 10)
            }
            broadcast = PendingIntent.getBroadcast(mContext, System.currentTimeMillis().toInt(), mIntent, PendingIntent.FLAG_IMMUTABLE)
            return broadcast

        }

        /**
         * Tap target for the companion throttle alert, broadcasting the Tour_BROADTHROTTLEREGULAR
         * action.
         */
        fun getThrottleClickPendingIntent(mContext: Context?): PendingIntent {
            val broadcast: PendingIntent
            val mIntent = Intent("android.intent.action.Tour_BROADTHROTTLEREGULAR").apply {
                putExtra("ACTION", 10)
                setPackage("rocket.vehiclemgr.android.obd2")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("ACTION", 10)
            }
            broadcast = PendingIntent.getBroadcast(mContext, System.currentTimeMillis().toInt(), mIntent, PendingIntent.FLAG_IMMUTABLE)
            return broadcast

        }

        /**
         * Battery alert that needs no worker instance, on channel "795426", which is separate from
         * the instance battery channel. It posts with id 1, like both throttle alerts, so
         * whichever posts last replaces the others still shown; notificationBattery2 uses id 4
         * instead.
         */
        fun notificationBattery(content: String) {
            val mNotification: Notification
            val nm = VehicleMgrApp.mApp.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            var mNotificationChannelId = "795426"
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                var channelname = VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourbatteryTittle)
                val mNotificationChannel = NotificationChannel(mNotificationChannelId, channelname, NotificationManager.IMPORTANCE_HIGH);
                nm!!.createNotificationChannel(mNotificationChannel)
            }

            var mContentIntent = getBatteryClickPendingIntent(VehicleMgrApp.mApp.context)
            mNotification = NotificationCompat.Builder(VehicleMgrApp.mApp.context, mNotificationChannelId)
                    .setSmallIcon(getMNotificationIconId())
                    .setContentTitle(VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourbatteryTittle))
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(mContentIntent)
                    .build()
            nm.notify(1, mNotification)

        }

        /**
         * Throttle alert that needs no worker instance, on channel "795423", with the
         * Tour_BROADTHROTTLEREGULAR tap target and notification id 1.
         */
        fun notificationThrottle(content: String) {
            val mNotification: Notification
            val nm = VehicleMgrApp.mApp.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            var mNotificationChannelId = "795423"
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                var channelname = VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourThrottleTittle)
                val mNotificationChannel = NotificationChannel(mNotificationChannelId, channelname, NotificationManager.IMPORTANCE_HIGH);
                nm!!.createNotificationChannel(mNotificationChannel)
            }

            var mContentIntent = getThrottleClickPendingIntent(VehicleMgrApp.mApp.context)
            mNotification = NotificationCompat.Builder(VehicleMgrApp.mApp.context, mNotificationChannelId)
                    .setSmallIcon(getMNotificationIconId())
                    .setContentTitle(VehicleMgrApp.mApp.context.resources.getString(R.string.VehicleTourThrottleTittle))
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(mContentIntent)
                    .build()
            nm.notify(1, mNotification)

        }
    }
}
