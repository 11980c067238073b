/*
 * Worker thread that, when started, ends the connected-UI step in MgrObd and then decides whether
 * to post a vehicle maintenance reminder. The constructor snapshots the currently selected
 * vehicle, its uuid string and its OLVehicleInfo, and run works only from that snapshot. A due
 * reminder is posted as a system notification and also stored as an unread push message. The
 * prompted maintenance record is then written to the "vehiclemgr" preferences so the same record
 * is not prompted twice. Helper methods gather per-item support flags from the diag, VI and warn
 * managers and save them under the vehicle's uuid string.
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

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;
import com.syrozo.obd_logic_frame.mgr_message.OLMgrPushMessage;
import com.syrozo.obd_logic_frame.mgr_message.UMMessageModel;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;

import java.text.SimpleDateFormat;

public class ConnectedWoker extends Thread {
    private static final int NOTIFYCATION_ID = 2;
    private Intent mNotifyIntent;
    private PendingIntent mNotifyPendingIntent;
    private NotificationManager mNotificationMgr;

    /**
     * Small icon used for the reminder notification built in run.
     */
    private int mNotificationIconId = R.drawable.icon;

    /**
     * Vehicle selected at construction time; run reads only these fields and mVehicleInfo, so a
     * later selection change does not reach this worker.
     */
    private OLUuid mVehicleUuid = null;
    private String mVehicleUuidString = "";

    /**
     * Field initializers run before this body even though mVehicleInfo is declared below, so
     * GetVehicleInfoById fills an existing object rather than a null reference.
     */
    public ConnectedWoker() {
        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        mVehicleUuidString = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid);
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, mVehicleInfo);
    }

    private OLVehicleInfo mVehicleInfo = new OLVehicleInfo();

    /**
     * Scratch item shared by every support getter; each Get...ByItemIdx call overwrites it, so its
     * content holds only until the next call.
     */
    private OLMonitorItem mItem = new OLMonitorItem();

    /**
     * Maps sub-item ids to support flags for the first item that reports any sub-items. Items
     * whose sub-item count is zero or negative are skipped, and the break after the first recorded
     * item ends the outer loop. Example: sub-item counts 0, 3, 2 give only the three sub-items of
     * the second item.
     */
    private SparseArray<Boolean> getSupportDiagMode1SubItemIds() {
        SparseArray<Boolean> result = new SparseArray<>();
        OLMgrDiag mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        int itemCnt = mMgrDiag.GetRawModeMonitorItemCnt();
        int subItemCnt = 0;
        OLMonitorItem subItem = new OLMonitorItem();
        for (int i = 0; i < itemCnt; i++) {
            mMgrDiag.GetRawModeMonitorItemByItemIdx(i, mItem);
            subItemCnt = mMgrDiag.GetRawModeMonitorSubItemCntByItemId(mItem.itemId);
            if (subItemCnt <= 0) {
                continue;
            }
            for (int j = 0; j < subItemCnt; j++) {
                mMgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemIdx(mItem.itemId, j, subItem);
                boolean isSupport = OLMgrCtrl.GetCtrl().mMgrDiag.IsSupportModeMonitorItem(mItem.itemId, subItem.itemId);
                // A repeated sub-item id overwrites the earlier flag in the SparseArray.
                result.put(subItem.itemId, isSupport);
            }
            break;
        }
        return result;
    }

    /**
     * Records support only for items whose sub-item count is exactly 0; items with sub-items are
     * left out of this map.
     */
    private SparseArray<Boolean> getSupportDiagModeItemIds() {
        SparseArray<Boolean> result = new SparseArray<>();
        OLMgrDiag mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        int itemCnt = mMgrDiag.GetRawModeMonitorItemCnt();
        for (int i = 0; i < itemCnt; i++) {
            mMgrDiag.GetRawModeMonitorItemByItemIdx(i, mItem);
            int subItemCnt = mMgrDiag.GetRawModeMonitorSubItemCntByItemId(mItem.itemId);
            if (subItemCnt == 0) {
                boolean isSupport = OLMgrCtrl.GetCtrl().mMgrDiag.IsSupportModeMonitorItem(mItem.itemId);
                result.put(mItem.itemId, isSupport);
            }
        }
        return result;
    }

    /**
     * Maps every trace monitor item id to its support flag, with no sub-item filtering.
     */
    private SparseArray<Boolean> getSupportDiagTraceItemIds() {
        SparseArray<Boolean> result = new SparseArray<>();
        OLMgrDiag mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        int itemCnt = mMgrDiag.GetRawTraceMonitorItemCnt();
        for (int i = 0; i < itemCnt; i++) {
            mMgrDiag.GetRawTraceMonitorItemByItemIdx(i, mItem);
            boolean isSupport = OLMgrCtrl.GetCtrl().mMgrDiag.IsSupportTraceMonitorItem(mItem.itemId);
            result.put(mItem.itemId, isSupport);
        }
        return result;
    }

    /**
     * Same pattern over the VI manager's raw items, using IsUnitItemSupport for the flag.
     */
    private SparseArray<Boolean> getSupportVIItemIds() {
        SparseArray<Boolean> result = new SparseArray<>();
        OLMgrVI mMgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
        int itemCnt = mMgrVI.GetRawMonitorItemCnt();
        for (int i = 0; i < itemCnt; i++) {
            mMgrVI.GetRawMonitorItemByItemIdx(i, mItem);
            boolean isSupport = OLMgrCtrl.GetCtrl().mMgrVI.IsUnitItemSupport(mItem.itemId);
            result.put(mItem.itemId, isSupport);
        }
        return result;
    }

    /**
     * Same pattern over the warn manager; an item count of zero or less yields an empty map.
     */
    private SparseArray<Boolean> getSupportWarnItemIds() {
        SparseArray<Boolean> result = new SparseArray<>();
        int itemCnt = OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemCnt();
        for (int i = 0; i < itemCnt; i++) {
            OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mItem);
            boolean isSupport = OLMgrCtrl.GetCtrl().mMgrWarn.GetWarnIsUnitItemSupport(mItem.itemId);
            result.put(mItem.itemId, isSupport);
        }
        return result;
    }

    /**
     * Collects the five support maps and saves each under the same uuid string, so every entry
     * belongs to the vehicle captured in the constructor.
     */
    private void saveLocalSupportInfo() {
        SparseArray<Boolean> supportVIitemIds = getSupportVIItemIds();
        StaticTools.saveVehicleVISupportItem(VehicleMgrApp.mApp.getContext(), supportVIitemIds, mVehicleUuidString);

        SparseArray<Boolean> feature4DiagModeMonitoringItem = getSupportDiagModeItemIds();
        StaticTools.saveVehicleDiagSupportModeMonitorItem(VehicleMgrApp.mApp.getContext(), feature4DiagModeMonitoringItem, mVehicleUuidString);

        SparseArray<Boolean> supportDiagModeMonitoringSubItemIds = getSupportDiagMode1SubItemIds();
        StaticTools.saveVehicleDiagSupportModeMonitorSubItem(VehicleMgrApp.mApp.getContext(), supportDiagModeMonitoringSubItemIds, mVehicleUuidString);

        SparseArray<Boolean> supportDiagTraceItemIds = getSupportDiagTraceItemIds();
        StaticTools.saveVehicleDiagSupportTraceMonitorItem(VehicleMgrApp.mApp.getContext(), supportDiagTraceItemIds, mVehicleUuidString);

        SparseArray<Boolean> supportWarnItemIds = getSupportWarnItemIds();
        StaticTools.saveVehicleWarnSupportItem(VehicleMgrApp.mApp.getContext(), supportWarnItemIds, mVehicleUuidString);
    }

    /**
     * Builds the broadcast sent when the reminder notification is tapped; setPackage limits
     * delivery to receivers in that package, which get the ACTION extra of 10.
     */
    public PendingIntent getClickPendingIntent(Context context) {
        Intent intent = new Intent("android.intent.action.Maintenance_BROADCAST");
        intent.putExtra("ACTION", 10);
        intent.setPackage("rocket.vehiclemgr.android.obd2");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION", 10);
        // The request code is the clock truncated to int, so each call usually gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes extras on a match. FLAG_IMMUTABLE is
        // required on Android 12 and later.
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void run() {
        super.run();
        // Outside the try, so a RuntimeException here, thrown when the thread already has a
        // Looper, ends the thread before the connected-UI step.
        Looper.prepare();
        try {
            // Runs before the maintenance check, so the connected-UI step ends even when no
            // reminder is due or the check fails later.
            MgrObd.instance().notifyEndConnectedUIProc();

            // The whole reminder check is skipped unless maintainInfo.isAwoked is set.
            if (mVehicleInfo.maintainInfo.isAwoked) {
                // Elapsed time since the last maintenance, turned from milliseconds into whole
                // seconds to match timeSpan.
                long lastDiff = System.currentTimeMillis() - mVehicleInfo.maintainInfo.lastDate.getTime();
                lastDiff = lastDiff / 1000;
                SharedPreferences sharedPreferences = VehicleMgrApp.mApp.getContext().getSharedPreferences("vehiclemgr", Context.MODE_PRIVATE);
                boolean flag = sharedPreferences.getBoolean("PromptMaintenance", false);
                // lastDate and lastDist hold the record that was last prompted, and
                // PromptMaintenance marks that a prompt happened; PromptFlag turns true when the
                // current record differs, for example after the last maintenance date is edited.
                long lastDate = sharedPreferences.getLong("lastDate", 0);
                long lastDist = sharedPreferences.getLong("lastDist", 0);
                Boolean PromptFlag = false;
                //判断前次保养数据是否修改
                if (lastDate != mVehicleInfo.maintainInfo.lastDate.getTime() || lastDist != mVehicleInfo.maintainInfo.lastDist)
                    PromptFlag = true;
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("yyyy-MM-dd", StaticTools.getLocaleType(VehicleMgrApp.mApp.getContext()));
                String lastDateStr = simpleDateFormat.format(mVehicleInfo.maintainInfo.lastDate);
                //判断时间提醒
                if (lastDiff <= (mVehicleInfo.maintainInfo.timeSpan - 259200) ||
                        (flag && !PromptFlag)) {
                    //判断里程提醒
                    if ((mVehicleInfo.dynaInfo.totalDist - mVehicleInfo.maintainInfo.lastDist) <= (mVehicleInfo.maintainInfo.distSpan - 100000) ||
                            (flag && !PromptFlag))
                        return;
                }
                // Reaching here means the reminder is due. The early return fires when the current
                // record was already prompted (flag set and PromptFlag false), or when elapsed
                // time is at most timeSpan minus 259200 s and distance is also at most distSpan
                // minus 100000 m. Example: timeSpan 15552000 gives a time limit of 15292800;
                // lastDiff 15300000 exceeds it, so the reminder posts whatever the distance.
                try {
                    NotificationManager manager = (NotificationManager) VehicleMgrApp.mApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    String strTittle = "";
                    int notifyId = 0;
                    // On API 26 and later the channel "45615" must exist before NotificationCompat
                    // posts to it; creating it again with the same id does not add a duplicate.
                    if (Build.VERSION.SDK_INT >= 26) {
                        strTittle = VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VMVehicleEditController_MTTixin);
                        NotificationChannel notificationChannel = new NotificationChannel("45615", strTittle, NotificationManager.IMPORTANCE_HIGH);
                        manager.createNotificationChannel(notificationChannel);
                    }
                    PendingIntent clickPendingIntent = getClickPendingIntent(VehicleMgrApp.mApp.getContext());
                    // Integer division truncates the numbers in the text: totalDist 24950000 shows
                    // as 24950, and timeSpan 15552000 shows as 6.
                    strTittle = VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VehicleMaintenanceReminderTittle);
                    // time span is stored in seconds, distances in metres
                    String strText = String.format(VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VehicleMaintenanceReminder),
                            lastDateStr,
                            Integer.toString(mVehicleInfo.dynaInfo.totalDist / 1000),
                            Integer.toString(mVehicleInfo.maintainInfo.timeSpan / 2592000),
                            Integer.toString(mVehicleInfo.maintainInfo.distSpan / 1000),
                            Integer.toString(mVehicleInfo.maintainInfo.lastDist / 1000));
                    // Fixed id 1, so a new reminder replaces any earlier one still shown instead
                    // of stacking.
                    notifyId = 1;
                    // setAutoCancel removes the notification once tapped, after the broadcast from
                    // getClickPendingIntent is sent.
                    Notification notification = new NotificationCompat.Builder(VehicleMgrApp.mApp.getContext(), "45615")
                            .setSmallIcon(mNotificationIconId)
                            .setContentTitle(strTittle)
                            .setContentText(strText)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(clickPendingIntent)
                            .build();
                    manager.notify(notifyId, notification);

                    //Add new
                    {
                        // Stores the same text as an unread type-15 message through the LiteOrm
                        // instance; the user name is set only when logged in and is otherwise left
                        // unset.
                        long nTime = System.currentTimeMillis();
                        UMMessageModel pushMessageModel = new UMMessageModel();
                        pushMessageModel.setmMsgTime(nTime);
                        pushMessageModel.setmMsgType(15);
                        pushMessageModel.setMsgStatus(StaticUtil.MESSAGE_UNREAD);
                        pushMessageModel.setMsgTittle(VMActivityMgr.msActivityMgr.getResources().getString(R.string.VehicleMaintenanceReminderTittle));
                        pushMessageModel.setMsgDetail(strText);
                        OLMgrPushMessage mgrPushMessage = OLMgrCtrl.GetCtrl().mMgrPushMessage;
                        if (OLMgrCtrl.GetCtrl().IsLogined()) {
                            pushMessageModel.setUserName(OLMgrCtrl.GetCtrl().GetCurAccount());
                        }
                        OLMgrPushMessage.mLiteOrm.save(pushMessageModel);
                    }
                    // Written only after the notification and message succeed; any exception
                    // before this skips it, so the same record is prompted again on the next run.
                    // Storing lastDate and lastDist lets a later edit of either re-enable the
                    // reminder.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("PromptMaintenance", true);
                    editor.putLong("lastDate", mVehicleInfo.maintainInfo.lastDate.getTime());
                    editor.putLong("lastDist", mVehicleInfo.maintainInfo.lastDist);
                    editor.apply();
                } catch (NoSuchMethodError e) {
                    Log.e("ConnectedWoker", "maintenance reminder not posted", e);
                } catch (Exception e) {
                    Log.e("ConnectedWoker", "maintenance reminder not posted", e);
                }
            }
        } catch (Exception e) {
            Log.e("ConnectedWoker", "maintenance reminder check failed", e);
        }
    }
}
