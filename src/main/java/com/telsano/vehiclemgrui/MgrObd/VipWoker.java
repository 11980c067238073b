package com.telsano.vehiclemgrui.MgrObd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityVehicleDeviceSearch;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_message.OLMgrPushMessage;
import com.syrozo.obd_logic_frame.mgr_message.UMMessageModel;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.util.Date;

/**
 * Worker thread that checks once whether the selected vehicle's membership is close to expiry and,
 * if so, posts a reminder notification and saves an unread message.
 */
public class VipWoker extends Thread{


    /**
     * Both notification paths use this id, so a newer reminder replaces the earlier one instead of
     * stacking.
     */
    private static final int NOTIFYCATION_ID = 2;

    private NotificationManager mNotificationMgr;
    private PendingIntent mNotifyPendingIntent;
    private Intent mNotifyIntent;

    private int mNotificationIconId = R.drawable.icon;
    private OLUuid mVehicleUuid;
    private String mVehicleUuidString;
    private OLVehicleInfo mVehicleInfo = new OLVehicleInfo();
    private OLMonitorItem mItem = new OLMonitorItem();

    /**
     * The vehicle is fixed here, so a vehicle switch after construction does not change what run
     * checks.
     */
    public VipWoker(){

        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        mVehicleUuidString = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid);
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid,mVehicleInfo);

    }
    @Override
    public void run(){
        super.run();

        // Gives this thread a Looper for code that needs one on the current thread; loop() is
        // never called, so no messages are dispatched.
        Looper.prepare();

        Boolean vipStatus = false;
        String text;
        String nowDay;
        // Any exception in here ends run silently, e.g. a null deviceInfo or a null expiryDate on
        // a non-permanent membership.
        try {

            OLVehicleInfo vehicleInfo = mVehicleInfo;
            //判断会员状态
            OLVehicleDeviceInfo deviceInfo = mVehicleInfo.deviceInfo;
            boolean isVIP = StaticTools.checkVehicleIsVIP(vehicleInfo.uuid);
            boolean isVipDevice = VMActivityVehicleDeviceSearch.isTelsanoDevice(vehicleInfo.deviceInfo.btName,vehicleInfo.deviceInfo.btAddr);
            String expireDate = StaticTools.getVehicleIsDate(vehicleInfo.uuid);

            Date expiryDate = StaticTools.getVehicleVipDate(vehicleInfo.uuid);//过期时间
            Date nowData = new Date();

            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && isVIP && (!isVipDevice || !deviceInfo.isValid())) {//开通会员且未绑定有效的自有设备时才提醒到期
                vipStatus = true;
            }
            // A permanent membership has no countdown, so it never gets a reminder.
            if (vipStatus && !expireDate.equals("永久")) {
                // Division truncates toward zero and then one is added. For example, 4.5 days left
                // gives 4 and then 5, and 0.5 days left gives 1. Half a day after expiry also
                // gives 1.
                long l2 = expiryDate.getTime() - System.currentTimeMillis();
                long day2 = l2 / 1000 / 60 / 60 / 24;
                long remainingTime = day2 + 1;//剩余天数
                nowDay = remainingTime + "";
                // Only these exact counts trigger a reminder. Every other day, including zero or
                // negative, does nothing.
                if (nowDay.equals("10") || nowDay.equals("5") || nowDay.equals("3") || nowDay.equals("2") || nowDay.equals("1")) {  //剩余天数10天，5天，3天，2天，1天发送通知，

                    // Only NoSuchMethodError is caught here; other exceptions reach the outer
                    // catch.
                    try {

                        SharedPreferences sp = VehicleMgrApp.mApp.getContext().getSharedPreferences("vehicleVip", Context.MODE_PRIVATE);
                        String olddata = sp.getString("VipDate", "");
                        String oldtime = sp.getString("RemainingTime", "");

                        // The stored pair makes each reminder fire once per count. A renewal
                        // changes the expiry string and starts the sequence again.
                        if(!olddata.equals(expireDate)||!nowDay.equals(oldtime)){  //账号、车辆没有发送或超过期天通知一次
                            SharedPreferences.Editor mEditor = sp.edit();
                            mEditor.putString("VipDate", expireDate);
                            mEditor.putString("RemainingTime", nowDay);
                            // Saved before the notification is built, so if a later step throws,
                            // that day's reminder still counts as sent.
                            mEditor.apply();
                            //发送通知
                            mNotificationMgr = (NotificationManager) VehicleMgrApp.mApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            Bundle extras = new Bundle();
                            extras.putParcelable("uuid", mVehicleInfo.uuid);

                            mNotifyIntent = new Intent(VehicleMgrApp.mApp.getContext().getApplicationContext(), VMActivityMumberType.class);
                            mNotifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            mNotifyIntent.setAction(Intent.ACTION_MAIN);
                            mNotifyIntent.putExtras(extras);
                            mNotifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                            text = String.format(VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VIPReminder),expireDate,nowDay);

                            // From API 26 a notification must name a channel. Creating an existing
                            // channel id again does not make a second channel.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // With request code 0 and no FLAG_UPDATE_CURRENT, an equal
                                // PendingIntent that already exists keeps its original extras.
                                mNotifyPendingIntent = PendingIntent.getActivity(VehicleMgrApp.mApp.getContext(), 0, mNotifyIntent, PendingIntent.FLAG_IMMUTABLE);
                                NotificationChannel channel = new NotificationChannel("im_channel_id", "会员提醒", NotificationManager.IMPORTANCE_LOW);
                                mNotificationMgr.createNotificationChannel(channel);
                                NotificationSupport.ensureNotificationSupport();

                                Notification.Builder builder = NotificationBuilders.createNotificationBuilder(VehicleMgrApp.mApp.getContext(), "im_channel_id")
                                        .setContentTitle(VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VIPReminderTittle))
                                        .setContentText(text)
                                        .setSmallIcon(mNotificationIconId)
                                        .setContentIntent(mNotifyPendingIntent);

                                Notification mNotification = builder.build();

                                mNotificationMgr.notify(NOTIFYCATION_ID, mNotification);
                            }
                            else {
                                // Replaces the SINGLE_TOP flag set above with CLEAR_TOP plus
                                // SINGLE_TOP, on this path only.
                                mNotifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                PendingIntent pIntent = PendingIntent.getActivity(VehicleMgrApp.mApp.getContext(), 0, mNotifyIntent, 0);

                                // A builder without a channel id, used only below API 26.
                                Notification n = new NotificationCompat.Builder(VehicleMgrApp.mApp.getContext())
                                        .setContentTitle(VehicleMgrApp.mApp.getContext().getResources().getString(R.string.VIPReminderTittle))
                                        .setContentText(text)
                                        .setSmallIcon(R.mipmap.icon)
                                        .setContentIntent(pIntent)
                                        .setWhen(System.currentTimeMillis())
                                        .getNotification();
                                // The notification is removed when tapped.
                                n.flags |= Notification.FLAG_AUTO_CANCEL;
                                n.defaults |= Notification.DEFAULT_SOUND;
                                n.defaults |= Notification.DEFAULT_VIBRATE;

                                mNotificationMgr.notify(NOTIFYCATION_ID, n);
                            }

                            // Also saved as an unread message with type 7. If this part throws,
                            // the notification stays shown but no message is saved.
                            long lTime = System.currentTimeMillis();
                            UMMessageModel messageModel = new UMMessageModel();
                            messageModel.setmMsgTime(lTime);
                            int msgType = 7;
                            messageModel.setmMsgType(msgType);
                            messageModel.setMsgStatus(StaticUtil.MESSAGE_UNREAD);
                            messageModel.setMsgTittle(VMActivityMgr.msActivityMgr.getResources().getString(R.string.VIPReminderTittle));
                            messageModel.setMsgDetail(text);
                            OLMgrPushMessage mUserMgrPushMessage = OLMgrCtrl.GetCtrl().mMgrPushMessage;
                            // The account name is attached only when logged in.
                            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                                messageModel.setUserName(OLMgrCtrl.GetCtrl().GetCurAccount());
                            }
                            mUserMgrPushMessage.mLiteOrm.save(messageModel);
                        }

                    } catch (NoSuchMethodError e) {

                    }
                }
            }

        }
        catch (Exception e){
        }
    }



}
