/*
 * Runs on its own thread to fetch the first diagnostic report that a search returns for the
 * currently selected vehicle, and raises an alert when that report shows a lit fault lamp, trouble
 * codes or more than two undone items. The constructor fixes the diagnostic manager, a
 * language-dependent unit uuid, the vehicle and its display label, and a search window. run()
 * resolves the unit, searches, and either opens the report directly or downloads it first; both
 * paths end in updateUI(), which reads the report tree through three recursive lookups.
 * Per-vehicle SharedPreferences keys limit alerts to one per report and one per 24 whole hours.
 */
package com.telsano.vehiclemgrui.MgrObd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import com.telsano.model.YearDiagClickItem;
import com.telsano.vehiclemgrui.DtcCodeUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ReportStatusTextUtil;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagReportInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;
import com.syrozo.obd_logic_frame.mgr_message.OLMgrPushMessage;
import com.syrozo.obd_logic_frame.mgr_message.UMMessageModel;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiageWoker extends Thread {
    private Intent mNotifyIntent;
    private OLMgrDiag mMgrDiag;
    private OLUuid mVehicleUuid;
    private OLUuid mUnitUuid;
    /**
     * Search window bounds, fixed in the constructor: the start of epoch time up to the moment the
     * worker is built.
     */
    private Date mBeginDate;
    private Date mEndDate;
    /**
     * Filled by the search callback in run() and read by updateUI() to build the notification's
     * dedup key.
     */
    private OLUuid mReportUuid;
    private OLVehicleInfo mVehicleInfo = new OLVehicleInfo();
    private String mVehicleUuidString;
    /**
     * Scratch buffer that every support scan below overwrites in place, so the scans must not run
     * at the same time.
     */
    private OLMonitorItem mItem = new OLMonitorItem();
    private Date mReportTime;


    private static final int NOTIFYCATION_ID = 3;
    private NotificationManager mNotificationMgr;
    private int mNotificationIconId = R.drawable.icon;//状态栏中显示图标

    //诊断信息
    protected OLDiagUnitIdxInfo mIdxInfo = new OLDiagUnitIdxInfo();
    /**
     * Label shown in the alert text: the vehicle's own ID, or a numbered default title when that
     * ID is empty.
     */
    private String vehicelCard = "";

    /**
     * Everything is read from the global controller once, here, so a worker built before the user
     * switches vehicles keeps working on the old vehicle.
     */
    public DiageWoker() {
        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;

        int languageType = StaticTools.getLanguageType(VehicleMgrApp.mApplication);
        // Language type 1 selects one parent unit uuid and any other value selects the second;
        // run() resolves it to a child unit later.
        if (languageType == 1) {
            mUnitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString("4A3D2B76CFFD4F5B9D4B86766C4E71C0");
        } else {
            mUnitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString("44344FD32BF244F0B7CA494638F1A93A");
        }

        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        mVehicleUuidString = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid);
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, mVehicleInfo);

        String strCard = mVehicleInfo.baseInfo.vehicleID;
        if (null == strCard || strCard.length() <= 0) {
            // Fallback label uses a 1-based index, so the vehicle at index 0 is formatted with 1.
            vehicelCard = String.format(VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VehicleDefTitleFormat), (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleIdx(mVehicleUuid) + 1));
        } else {
            vehicelCard = mVehicleInfo.baseInfo.vehicleID;
        }

        // A zero millisecond start makes the search cover every report from the epoch up to
        // construction time.
        long milTime = 0;
        mBeginDate = new Date(milTime);
        mEndDate = new Date();
    }

    @Override
    public void run() {
        super.run();
        // Gives this worker thread a Looper before the diagnostic manager is called from it.
        Looper.prepare();
        try {
            // The parent uuid is swapped for the uuid found in the resolved index info, and all
            // later search and report calls use that resolved unit.
            mMgrDiag.GetUnitIdxInfoByParentUuid(mUnitUuid, mIdxInfo);
            mUnitUuid = mIdxInfo.uuid;

            // Requests at most 20 reports; results are read back only inside the callback.
            mMgrDiag.BeginSearchReports(mVehicleUuid, mUnitUuid, mBeginDate, mEndDate, 20, new IOLSearchDelegate() {
                @Override
                public void OnSearchFinished(int i) {
                    // With no results nothing is summarized, but EndSearchReports() below still
                    // closes the search in every case.
                    if (mMgrDiag.GetSearchReportsCnt(mUnitUuid, mVehicleUuid) > 0) {
                        OLDiagReportInfo reportInfo = new OLDiagReportInfo();
                        // Only index 0 of the results is used; its uuid and begin time feed
                        // updateUI().
                        mMgrDiag.GetSearchReportsInfoByIdx(mUnitUuid, 0, mVehicleUuid, reportInfo);

                        mReportUuid = reportInfo.uuid;
                        mReportTime = reportInfo.beginTime;


                        // If the report can be opened from what is already held, it is summarized
                        // and closed at once; otherwise it is downloaded and the open is retried
                        // in the download callback.
                        if (mMgrDiag.BeginRelReport(getVehicleUuid(DiageWoker.this), getUnitUuid(DiageWoker.this), getReportUuid(DiageWoker.this))) {
                            updateUI();
                            mMgrDiag.EndRelReport();
                        } else {
                            mMgrDiag.BeginDownloadReport(getReportUuid(DiageWoker.this), getVehicleUuid(DiageWoker.this), getUnitUuid(DiageWoker.this), new IOLSearchDelegate() {
                                @Override
                                public void OnSearchFinished(int i) {
                                    // Second attempt after the download; updateUI() runs only if
                                    // this open succeeds.
                                    if (mMgrDiag.BeginRelReport(getVehicleUuid(DiageWoker.this), getUnitUuid(DiageWoker.this), getReportUuid(DiageWoker.this))) {
                                        updateUI();
                                    }
                                    // EndRelReport() is called whether or not the open above
                                    // succeeded, and then the download is ended.
                                    mMgrDiag.EndRelReport();

                                    mMgrDiag.EndDownloadReport();
                                }

                                @Override
                                public void OnSearchPicUpdate(int i, boolean b) {

                                }
                            });
                        }

                    }
                    mMgrDiag.EndSearchReports();
                }

                @Override
                public void OnSearchPicUpdate(int i, boolean b) {

                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the search are logged here.
            Log.e("DiageWoker", "diagnosis report search failed", e);
        }
    }


    /**
     * Depth-first walk from parentItemId to the first item whose id matches targetItemId, then
     * gathers codes from that item's direct children. A child is skipped when its value contains
     * the no-fault text or when no code can be extracted. A match at this level returns its list
     * even when empty, while a deeper result counts only if non-empty, so the walk then moves on
     * to later siblings. Example: root → group with 2 children → target whose children are one
     * real code and one no-fault line gives a one-element list.
     */
    private ArrayList<String> getErrorCodeList(int parentItemId, int targetItemId) {
        int childCount = mMgrDiag.GetRelModeReportItemCnt(parentItemId);
        for (int i = 0; i < childCount; i++) {
            OLDiagModeItemValue gItemValue = mMgrDiag.GetRelModeReportItemValue(parentItemId, i);
            if (gItemValue.itemId == targetItemId) {
                int cnt = mMgrDiag.GetRelModeReportItemCnt(gItemValue.itemId);
                ArrayList<String> arrayList = new ArrayList<>();
                for (int j = 0; j < cnt; j++) {
                    OLDiagModeItemValue g1ItemValue = mMgrDiag.GetRelModeReportItemValue(gItemValue.itemId, j);
                    if (g1ItemValue.value.indexOf(VehicleMgrApp.mApp.getContext().getString(R.string.Fault_NO_NUMBER)) != -1) {
                        //无故障
                    } else {
                        String dtcCode = DtcCodeUtil.extractCode(g1ItemValue);
                        if (dtcCode.length() > 0) {
                            arrayList.add(dtcCode);
                        }
                    }
                }
                return arrayList;
            } else {
                int cnt = mMgrDiag.GetRelModeReportItemCnt(gItemValue.itemId);
                if (cnt > 0) {
                    ArrayList<String> strings = getErrorCodeList(gItemValue.itemId, targetItemId);
                    if (null != strings && strings.size() > 0) {
                        return strings;
                    }
                }
            }
        }
        return new ArrayList<>();

    }


    /**
     * @param parentItemId 父ID
     * @param targetItemId 目标ID
     * @return 未完成列表
     */
    private ArrayList<String> getUndoneList(int parentItemId, int targetItemId) {
        // Same depth-first walk as getErrorCodeList(), but it collects child titles, not values.
        int childCount = mMgrDiag.GetRelModeReportItemCnt(parentItemId);

        for (int i = 0; i < childCount; i++) {
            OLDiagModeItemValue gItemValue = mMgrDiag.GetRelModeReportItemValue(parentItemId, i);
            if (gItemValue.itemId == targetItemId) {
                int cnt = mMgrDiag.GetRelModeReportItemCnt(gItemValue.itemId);

                ArrayList<String> arrayList = new ArrayList<>();
                for (int j = 0; j < cnt; j++) {
                    OLDiagModeItemValue g1ItemValue = mMgrDiag.GetRelModeReportItemValue(gItemValue.itemId, j);
                    String value = g1ItemValue.value;
                    int itemId = g1ItemValue.itemId;
                    // Only children carrying one of these four item ids are checked; all others
                    // under the target are ignored.
                    if (itemId == 722177
                            || itemId == 787713
                            || itemId == 853249
                            || itemId == 394497) {
                        if (ReportStatusTextUtil.isUndoneAndSupported(value))
                            arrayList.add(g1ItemValue.title);
                    }
                }
                return arrayList;
            } else {
                int cnt = mMgrDiag.GetRelModeReportItemCnt(gItemValue.itemId);
                if (cnt > 0) {
                    ArrayList<String> strings = getUndoneList(gItemValue.itemId, targetItemId);
                    if (null != strings && strings.size() > 0) {
                        return strings;
                    }
                }
            }
        }

        return new ArrayList<>();

    }


    /**
     * 根据故障灯、故障码和未完成项汇总报告，必要时发送通知并保存消息
     */
    public void updateUI() {
        // All three lookups start at root id 0: the lamp value, undone titles under one target,
        // and codes under another.
        String mil = getValueByItemId(0, 132353);
        ArrayList<String> undoneList = getUndoneList(0, 1281);
        ArrayList<String> errorCodeList = getErrorCodeList(0, 3);

        YearDiagClickItem yearDiagClickItem = new YearDiagClickItem();

        //故障灯
        if (mil.equals(VehicleMgrApp.mApp.getContext().getString(R.string.year_report_bright))) {
            // Lamp flag is 1 only when the value equals the localized lit text exactly.
            yearDiagClickItem.setEngine_light(1);
        } else {
            yearDiagClickItem.setEngine_light(0);
        }
        yearDiagClickItem.setDtc(errorCodeList.size());
        yearDiagClickItem.setNot_filish_num(undoneList.size());

        String undoneStr = "";
        // Titles are joined with a trailing comma, e.g. ["A","B"] gives "A,B,".
        for (int i = 0; i < undoneList.size(); i++) {
            undoneStr = undoneStr + undoneList.get(i) + ",";
        }

        yearDiagClickItem.setNot_finish_item(undoneStr);

        // Severity score: +1 for any code or a lit lamp, +1 for more than two undone items; e.g.
        // lamp off, no codes, 3 undone → 1, while 2 undone alone → 0 and no alert.
        int count = 0;
        if (errorCodeList.size() > 0 || mil.equals(VehicleMgrApp.mApp.getContext().getString(R.string.year_report_bright))) {
            count++;
        }
        if (undoneList.size() > 2) {
            count++;
        }

        // Formats the report's own begin time, not the current date; mReportTime must be set
        // before this method runs.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(VehicleMgrApp.mApp.getContext()));
        String localDate = sdf.format(mReportTime);
        // Keys are prefixed with the vehicle uuid string so each vehicle keeps its own last report
        // and last alert time.
        SharedPreferences diageWoker = VehicleMgrApp.mApp.getContext().getSharedPreferences("diageWoker", 0);
        String reportUUid=diageWoker.getString(mVehicleUuidString+"diageUUid", "");
        // Default 0 makes the first alert for a vehicle pass the time check, because the elapsed
        // hours are then counted from the epoch.
        long notificationTime=diageWoker.getLong(mVehicleUuidString+"NotificationTime", 0);

        String diageUuid = OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid);
        // Elapsed time is truncated to whole hours by long division before becoming a double, e.g.
        // 23h59m gives 23 and blocks the alert until 24.
        double calculationTime = (((new Date().getTime() - new Date(notificationTime).getTime()) / ((long) (1 * 60 * 60 * 1000))));
        //1.如果count = 0 不弹窗
        //2.如果本条消息与上次提示的消息一致不提示
        if (count > 0
                && !diageUuid.equals(reportUUid)
                && calculationTime>=24) {
            try {
                // The click event is sent before the notification is shown and the message saved.
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("year", "create_message_into_year", yearDiagClickItem);
                String msgContent=String.format(VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VehicleDiageWoker), localDate, vehicelCard);
                notification(msgContent);
                SharedPreferences.Editor dialogeditor = diageWoker.edit();
                // Also records which vehicle alerted last under a key shared by all vehicles.
                dialogeditor.putString("vehicleUuid", mVehicleUuidString);
                dialogeditor.putString(mVehicleUuidString+"diageUUid", diageUuid);
                // The time is stored after notify(). These values are applied only after the
                // message below is saved, so a failed save lets the same report be retried.
                dialogeditor.putLong(mVehicleUuidString+"NotificationTime",new Date().getTime());

                long timeMillis = System.currentTimeMillis();
                UMMessageModel umMessageModel=new UMMessageModel();
                umMessageModel.setmMsgTime(timeMillis);
                umMessageModel.setmMsgType(8);
                umMessageModel.setMsgStatus(StaticUtil.MESSAGE_UNREAD);
                // The title comes from the activity manager's resources, while the other strings
                // come from the application context.
                String msgTittle = VMActivityMgr.msActivityMgr.getResources().getString(R.string.VehicleYearDiagerTittle);
                umMessageModel.setMsgTittle(msgTittle);
                umMessageModel.setMsgDetail(msgContent);
                OLMgrPushMessage instance = OLMgrCtrl.GetCtrl().mMgrPushMessage;
                // User name is attached only when someone is logged in; otherwise the message is
                // saved without one.
                boolean logined = OLMgrCtrl.GetCtrl().IsLogined();
                if (logined) {
                    String curAccount = OLMgrCtrl.GetCtrl().GetCurAccount();
                    umMessageModel.setUserName(curAccount);
                }
                instance.mLiteOrm.save(umMessageModel);
                dialogeditor.apply();
            } catch (NoSuchMethodError | Exception e) {
                // NoSuchMethodError is an Error, not an Exception, so it is named separately; any
                // failure before apply() leaves the preferences unchanged.
                Log.e("DiageWoker", "saving diagnosis message failed", e);
            }


        }
    }

    /**
     * Depth-first search returning the value of the first item whose id matches. "" means not
     * found, so a match whose value is empty inside a subtree is treated as a miss and the search
     * goes on.
     */
    private String getValueByItemId(int parentItemId, int targetItemId) {
        int childCount = mMgrDiag.GetRelModeReportItemCnt(parentItemId);
        for (int i = 0; i < childCount; i++) {
            OLDiagModeItemValue gItemValue = mMgrDiag.GetRelModeReportItemValue(parentItemId, i);
            if (gItemValue.itemId == targetItemId) {
                return gItemValue.value;
            } else {
                int cnt = mMgrDiag.GetRelModeReportItemCnt(gItemValue.itemId);
                if (cnt > 0) {
                    String value = getValueByItemId(gItemValue.itemId, targetItemId);
                    if (!value.equals("")) {
                        return value;
                    }
                }
            }
        }
        return "";

    }


    /**
     * Builds a broadcast limited to one package with ACTION extra 10. The request code is the
     * current time cut to int, so each call usually gets its own PendingIntent instead of reusing
     * a cached one.
     */
    public PendingIntent getClickPendingIntent(Context context) {
        Intent intent = new Intent("android.intent.action.Year_BROADCAST");
        intent.putExtra("ACTION", 10);
        intent.setPackage("rocket.vehiclemgr.android.obd2");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION", 10);
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void notification(String msg) {
        NotificationManager notificationManager = (NotificationManager) VehicleMgrApp.mApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; registering the same channel id again does not reset
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("789451", VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VehicleYearDiagerTittle), NotificationManager.IMPORTANCE_HIGH));
        }
        PendingIntent pendingIntent = getClickPendingIntent(VehicleMgrApp.mApp.getContext());
        // Uses the same channel id as registered above, so the alert uses that channel's high
        // importance.
        Notification notification = new NotificationCompat.Builder(VehicleMgrApp.mApp.getContext(), "789451")
                .setSmallIcon(mNotificationIconId)
                .setContentTitle(VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VehicleYearDiagerTittle))
                .setContentText(msg)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .build();
        // Fixed notification id 1, so a newer alert replaces an older one still on screen.
        notificationManager.notify(1, notification);



    }


    /**
     * Static getters used by the anonymous callbacks in run() to read the worker's current field
     * values.
     */
    public static OLMgrDiag getMgrDiag(com.telsano.vehiclemgrui.MgrObd.DiageWoker worker) {
        return worker.mMgrDiag;
    }

    public static OLUuid getReportUuid(com.telsano.vehiclemgrui.MgrObd.DiageWoker worker) {
        return worker.mReportUuid;
    }

    public static OLUuid getUnitUuid(com.telsano.vehiclemgrui.MgrObd.DiageWoker worker) {
        return worker.mUnitUuid;
    }

    public static OLUuid getVehicleUuid(com.telsano.vehiclemgrui.MgrObd.DiageWoker worker) {
        return worker.mVehicleUuid;
    }

    /**
     * updateUI() formats mReportTime, so whatever is set here must be non-null before it runs.
     */
    public static void setReportTime(com.telsano.vehiclemgrui.MgrObd.DiageWoker worker, Date date) {
        worker.mReportTime = date;
    }

    public static void setReportUuid(com.telsano.vehiclemgrui.MgrObd.DiageWoker worker, OLUuid reportUuid) {
        worker.mReportUuid = reportUuid;
    }


    /**
     * Copies each raw monitor item into mItem and maps its id to whether the unit supports it; a
     * repeated id keeps the last result.
     */
    private SparseArray<Boolean> getSupportVIItemIds() {
        SparseArray<Boolean> VIItemIds = new SparseArray<>();
        int monitorItemCnt = OLMgrCtrl.GetCtrl().mMgrVI.GetRawMonitorItemCnt();
        for (int i = 0; i < monitorItemCnt; i++) {
            OLMgrCtrl.GetCtrl().mMgrVI.GetRawMonitorItemByItemIdx(i, mItem);
            // 获取支持的车况项
            boolean VIItem = OLMgrCtrl.GetCtrl().mMgrVI.IsUnitItemSupport(mItem.itemId);
            VIItemIds.put(mItem.itemId, VIItem);
        }
        return VIItemIds;
    }

    private SparseArray<Boolean> getSupportDiagTraceItemIds() {
        SparseArray<Boolean> DiagTraceItemIds = new SparseArray<>();
        int monitorItemCnt = OLMgrCtrl.GetCtrl().mMgrDiag.GetRawTraceMonitorItemCnt();
        for (int i = 0; i < monitorItemCnt; i++) {
            OLMgrCtrl.GetCtrl().mMgrDiag.GetRawTraceMonitorItemByItemIdx(i, mItem);

            boolean DiagTraceItem = OLMgrCtrl.GetCtrl().mMgrDiag.IsSupportTraceMonitorItem(mItem.itemId);
            DiagTraceItemIds.put(mItem.itemId, DiagTraceItem);
        }
        return DiagTraceItemIds;
    }

    /**
     * Only top-level mode items with no sub-items are recorded; items with sub-items are handled
     * by getSupportDiagMode1SubItemIds().
     */
    private SparseArray<Boolean> getSupportDiagModeItemIds() {
        SparseArray<Boolean> DiagModeItemIds = new SparseArray<>();
        OLMgrDiag mgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        int modeItemCnt = mgrDiag.GetRawModeMonitorItemCnt();
        for (int i = 0; i < modeItemCnt; i++) {
            mgrDiag.GetRawModeMonitorItemByItemIdx(i, mItem);
            //先获取子项的个数
            if (mgrDiag.GetRawModeMonitorSubItemCntByItemId(mItem.itemId) == 0) {
                boolean DiagModeItem = OLMgrCtrl.GetCtrl().mMgrDiag.IsSupportModeMonitorItem(mItem.itemId);
                DiagModeItemIds.put(mItem.itemId, DiagModeItem);
            }
        }
        return DiagModeItemIds;
    }

    /**
     * Records the sub-items of only the first mode item that has any, because of the break below;
     * e.g. items with 0, 3 and 5 sub-items yield just the 3 from the second one.
     */
    private SparseArray<Boolean> getSupportDiagMode1SubItemIds() {
        SparseArray<Boolean> DiagModeItemIds = new SparseArray<>();
        OLMgrDiag mgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        int modeItemCnt = mgrDiag.GetRawModeMonitorItemCnt();
        OLMonitorItem SubItem = new OLMonitorItem();
        for (int i = 0; i < modeItemCnt; i++) {
            mgrDiag.GetRawModeMonitorItemByItemIdx(i, mItem);
            int itemCount = mgrDiag.GetRawModeMonitorSubItemCntByItemId(mItem.itemId);
            if (itemCount > 0) {
                for (int j = 0; j < itemCount; j++) {
                    mgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemIdx(mItem.itemId, j, SubItem);
                    // Support is checked per parent and sub-item pair, not by the sub-item id
                    // alone.
                    boolean DiagModeItem = OLMgrCtrl.GetCtrl().mMgrDiag.IsSupportModeMonitorItem(mItem.itemId, SubItem.itemId);
                    DiagModeItemIds.put(SubItem.itemId, DiagModeItem);
                }
                break;
            }
        }
        return DiagModeItemIds;
    }
    /**
     * Same scan pattern as the other support scans, using the warning manager and its own support
     * check.
     */
    private SparseArray<Boolean> getSupportWarnItemIds() {
        SparseArray<Boolean> warnItemIds = new SparseArray<>();
        int monitorItemCnt = OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemCnt();
        for (int i = 0; i < monitorItemCnt; i++) {
            OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mItem);
            // 获取支持的报警项
            boolean support = OLMgrCtrl.GetCtrl().mMgrWarn.GetWarnIsUnitItemSupport(mItem.itemId);
            warnItemIds.put(mItem.itemId, support);
        }
        return warnItemIds;
    }
    /**
     * Writes five support maps in sequence, each stored under the vehicle uuid string; all scans
     * reuse mItem.
     */
    private void saveLocalSupportInfo() {
        //保存支持的诊断项

        SparseArray<Boolean> localVIItemIds = getSupportVIItemIds();
        StaticTools.saveVehicleVISupportItem(VehicleMgrApp.mApp.getContext(), localVIItemIds, mVehicleUuidString);

        SparseArray<Boolean> localDiageModeItemIds = getSupportDiagModeItemIds();
        StaticTools.saveVehicleDiagSupportModeMonitorItem(VehicleMgrApp.mApp.getContext(), localDiageModeItemIds, mVehicleUuidString);

        SparseArray<Boolean> localDiageModeItemSubIds = getSupportDiagMode1SubItemIds();
        StaticTools.saveVehicleDiagSupportModeMonitorSubItem(VehicleMgrApp.mApp.getContext(), localDiageModeItemSubIds, mVehicleUuidString);

        SparseArray<Boolean> localDiagTraceItemIds = getSupportDiagTraceItemIds();
        StaticTools.saveVehicleDiagSupportTraceMonitorItem(VehicleMgrApp.mApp.getContext(), localDiagTraceItemIds, mVehicleUuidString);

        SparseArray<Boolean> supportWarnItemIds = getSupportWarnItemIds();
        StaticTools.saveVehicleWarnSupportItem(VehicleMgrApp.mApp.getContext(), supportWarnItemIds, mVehicleUuidString);


    }

}
