/*
 * Runs an Android service that keeps the vehicle-management process in the foreground and turns
 * events from the OLMgrCtrl singleton into status-bar notifications and toasts. onCreate sets up
 * the notification channel and the launch intent, and goes foreground when location permission is
 * held. onStartCommand records the notification icon id and re-registers a connectivity receiver
 * that passes the network type to the manager. onBind attaches MyGlobalListen and returns
 * MyBinder, which clients use to report foreground or background switches; onUnbind and onDestroy
 * detach the listener and drop foreground state. mState and mCurVehicle hold the last status and
 * vehicle handled, so later status updates can be filtered against them.
 */
package com.syrozo.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.Toast;

import com.hjq.permissions.XXPermissions;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.R;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.util.HashMap;
import java.util.List;

/**
 * 建立连接，启动OBD
 */
public class ServiceObd extends Service
{
    /**
     * Extra keys for the start intent; of these, onStartCommand reads only
     * ReqParamNotificationIconId.
     */
    public static final String ReqParamPackageName = "ReqParamPackageName";
    public static final String ReqParamFolderName = "ReqParamFolderName";
    public static final String ReqParamLanguage = "ReqParamLanguage";
    public static final String ReqParamNotificationIconId = "ReqParamNotificationIconId";

    /**
     * Every status notification from notifyVehicleStatusUpdated is posted under this one id, so
     * each new status replaces the previous notification instead of stacking.
     */
    private final static int NOTIFYCATION_ID = 1;

    /**
     * Notification 的 id
     */
    private static final int YOUR_NOTIFICATION_ID = 8888;
    /**
     * Shared by this service and the helper service during the foreground handoff in
     * AssistServiceConnection.
     */
    private static final int YOUR_NOTIFICATION_ID2 = 9999;
    private static final int YOUR_NOTIFICATION_ID3 = 7777;

    /**
     * Notification Channel 的 ID，你可以用当前包名（保证唯一性）
     */
    private static final String YOUR_CHANNEL_ID = "VEHICLEMGR_Service";
    /**
     * Display name for the channel created in createNotification; the user sees it in the system
     * notification settings.
     */
    private static final String YOUR_CHANNEL_NAME = "车况检测大师";
    /**
     * The same binder instance is returned from every onBind.
     */
    private MyBinder mMyBinder = new MyBinder();
    /**
     * Seeded in onCreate with the keys "status" and "time", both set to 0.
     */
    private HashMap<String, Long> connectState = new HashMap<String, Long>();
    /**
     * Added to the manager in onBind and removed in onUnbind and onDestroy.
     */
    private MyGlobalListen mGlobalListen = new MyGlobalListen();
    /**
     * Shared manager singleton; obtained in onCreate (and again in onBind if still null) and set
     * to null in onDestroy.
     */
    private OLMgrCtrl mMgr;
    /**
     * Last status value handled by notifyVehicleStatusUpdated, starting at 0; it forms a pair with
     * mCurVehicle that the next update is compared against.
     */
    private int mState = 0;
    private OLUuid mCurVehicle = new OLUuid();

    /**
     * Replaced on every onStartCommand and released in onDestroy; null until the first start.
     */
    private NetStatusReceiver mNetStatusReceiver = null;

    /**
     * 通知管理
     */
    private NotificationManager mNotificationMgr;

    /**
     * Explicit launcher intent, or null when none resolves; its PendingIntent is the tap action of
     * every status notification.
     */
    private Intent mNotifyIntent;
    private PendingIntent mNotifyPendingIntent;

    private int mLanguage = 0;

    /**
     * Small-icon resource for status notifications, taken from the start intent; it stays 0 until
     * onStartCommand runs.
     */
    private int mNotificationIconId = 0;

    /**
     * Static copy of the last icon id, so a start whose intent can't be read still gets the
     * previous value.
     */
    private static int msNotificationIconId;

    /**
     * onServiceConnected unbinds through this field and then clears it, so it must hold the
     * connection that was bound.
     */
    private AssistServiceConnection mConnection;

    /**
     * After binding to BootstartService, puts this service in the foreground, has the helper
     * service start and then stop foreground under the same id with its notification removed, and
     * then drops the binding.
     */
    public class AssistServiceConnection implements ServiceConnection {

        private AssistServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder localBinder) {

            // The cast assumes the binder is BootstartService's LocalBinder; any other binder type
            // throws ClassCastException here.
            Service assistService = ((BootstartService.LocalBinder) localBinder).getService();
            startForeground(YOUR_NOTIFICATION_ID2, getNotification());
            assistService.startForeground(YOUR_NOTIFICATION_ID2, getNotification());
            assistService.stopForeground(true);
            // The binding is used only for this one handoff, so it is released right away.
            unbindService(mConnection);
            mConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * 创建前台通知
     */
    private void createNotification() {
        // The status notifications of notifyVehicleStatusUpdated go through this manager, on the
        // service's channel, and open the app.
        mNotificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. IMPORTANCE_LOW posts without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationMgr.createNotificationChannel(new NotificationChannel(YOUR_CHANNEL_ID,
                    YOUR_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        }
        // Null when no launcher activity resolves; in that case the PendingIntent is null and the
        // notifications have no tap action.
        mNotifyIntent = doStartApplicationWithPackageName("rocket.vehiclemgr.android.obd2");
        // From API 31 a PendingIntent must declare whether it can be changed; FLAG_IMMUTABLE stops
        // the receiver from altering it.
        mNotifyPendingIntent = mNotifyIntent == null ? null : PendingIntent.getActivity(this, 0, mNotifyIntent, PendingIntent.FLAG_IMMUTABLE);
        // XXPermissions checks both location permissions. Without them the service is never put in
        // the foreground here.
        if (XXPermissions.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {//有权限
            //正常启动前台服务
            startForeground(YOUR_NOTIFICATION_ID, getNotification());
        }
    }

    /**
     * Queries the PackageManager for MAIN/LAUNCHER activities of a fixed package. It returns an
     * explicit intent naming the first match's component, or null when there is no match.
     */
    @TargetApi(4)
    private Intent doStartApplicationWithPackageName(String packagename) {
        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage("rocket.vehiclemgr.android.obd2");

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = this.getPackageManager().queryIntentActivities(resolveIntent, 0);

        // If the package declares several launcher activities, only the first one returned by the
        // query is used.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            return intent;
        }
        return null;
    }

    /**
     * 获取通知
     *
     * @return
     */
    private Notification getNotification() {
        // The intent is resolved again on each call, so a launcher installed after onCreate is
        // picked up here.
        Intent intent = doStartApplicationWithPackageName("rocket.vehiclemgr.android.obd2");
        PendingIntent pendingIntent = null;
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 31+ requires a mutability flag, so FLAG_IMMUTABLE is used there. Earlier
            // versions use FLAG_UPDATE_CURRENT, which refreshes the extras of an existing
            // PendingIntent with the same request code 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = intent == null ? null : PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = intent == null ? null : PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            String CHANNEL_ONE_ID = "im_channel_id";
            String CHANNEL_ONE_NAME = "System";
            // This channel is separate from YOUR_CHANNEL_ID and carries only the foreground
            // notification; recreating an existing channel just updates its name.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ONE_ID);
            builder.setSmallIcon(R.drawable.icon).setWhen(System.currentTimeMillis())
                    .setContentTitle("车况检测大师").setContentText("车况检测大师正在运行...")
                    .setContentIntent(pendingIntent);
            notification = builder.build();
        } else {
            getApplicationContext();

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll clears every notification this app has posted, including the status
            // notification under NOTIFYCATION_ID, before the foreground one is built.
            nm.cancelAll();
            pendingIntent = intent == null ? null : PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            /** 开始生成Notification */
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.icon).setWhen(System.currentTimeMillis())
                    .setContentTitle("车况检测大师").setContentText("车况检测大师正在运行...")
                    .setContentIntent(pendingIntent);
            // On these API levels the legacy getNotification() produces the Notification that
            // build() returns on newer levels.
            notification = builder.getNotification();

        }


        return notification;
    }

    /** A builder for a status notification, on the service's channel where channels exist. */
    private Notification.Builder newStatusBuilder() {
        // On API 26+ this relies on YOUR_CHANNEL_ID having been created in createNotification,
        // which onCreate runs first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(this, YOUR_CHANNEL_ID);
        }
        return new Notification.Builder(this);
    }

    /**
     * 以Toast显示奖励信息
     *
     * @param title
     * @param text
     */
    private void showRewardToast(String title, String text) {
        // The builders return null when there are no score records. A level-up with no records
        // still gives a null detail, so no toast is shown.
        if (title == null) {
            return;
        }

        if (text == null) {
            return;
        }

        // For example, a title of "<label>:+15" and a detail of "a:+10\nb:+5" make a three-line
        // toast.
        String content = title + "\n" + text;
        StaticUtil.showToast(ServiceObd.this, content, Toast.LENGTH_LONG);
    }

    /**
     * Receives callbacks from the manager. Only connection status, vehicle selection, login and
     * online events, encouragement updates and the pause request have bodies.
     */
    public class MyGlobalListen implements IOLGobalDelegate {

        private MyGlobalListen() {
        }

        /**
         * Sums addScore over all records and appends the sum after the localized label and ":+". A
         * level-up adds a line made from the format string and the level. For example, records of
         * 10 and 5 with a level-up to 4 give "<label>:+15\n<format applied to 4>". With no records
         * and no level-up the result is null.
         */
        private String buildRewardBase(OLUserEncourageStatusInfo source) {
            String result = null;

            if (source.encourageRecords != null && source.encourageRecords.length > 0) {
                result = StaticUtil.getString(ServiceObd.this, "Obd2L_VMUserAddPointTitle") + ":+";
                int totalAddScore = 0;

                for (int i = 0; i < source.encourageRecords.length; i++) {
                    totalAddScore += source.encourageRecords[i].addScore;
                }

                result = result + String.valueOf(totalAddScore);
            }

            if (source.isUpLevel == true) {
                String upLevelString = StaticUtil.getString(ServiceObd.this, "Obd2L_VMUpLevelFormat");
                if (result == null) {
                    result = String.format(upLevelString, source.level);
                } else {
                    result = result + "\n" + String.format(upLevelString, source.level);
                }
            }

            return result;
        }

        /**
         * Lists at most the first three records as "title:+score", one per line, and appends "..."
         * when there are more. For example, records a..d scored 1..4 give "a:+1\nb:+2\nc:+3...".
         * The dots follow the third entry directly because no newline is added after it.
         */
        private String buildRewardDetail(OLUserEncourageStatusInfo source) {
            String result = null;

            if (source.encourageRecords != null && source.encourageRecords.length > 0) {
                result = new String("");
                for (int i = 0; i < source.encourageRecords.length; i++) {
                    if (i >= 3) {
                        break;
                    }
                    result = result + source.encourageRecords[i].title;
                    result = result + ":+";
                    result = result + String.valueOf(source.encourageRecords[i].addScore);

                    // No newline is added after the final record or after the third one, which is
                    // the last shown.
                    if (i == source.encourageRecords.length - 1 || i == 2) {

                    } else {
                        result = result + "\n";
                    }
                }

                if (source.encourageRecords.length > 3) {
                    result = result + "...";
                }
            }

            return result;
        }

        /**
         * Rewards show only while the app is in the foreground and the SDK language is 0. In the
         * rearview app type the text is still built but no toast appears.
         */
        private void showReward(OLUserEncourageStatusInfo encourageInfo) {
            boolean isForeground = SDKVehicleMgr.isAppOnForeground();
            if (!isForeground) {
                return;
            }
            int curLang = SDKVehicleMgr.getLang();
            if (curLang != 0) {
                return;
            }
            String title = buildRewardBase(encourageInfo);
            String text = buildRewardDetail(encourageInfo);
            if (StaticUtil.APP_TYPE != StaticUtil.APP_TYPE_REARVIEW) {
                showRewardToast(title, text);
            }
        }

        /**
         * Reads the selected vehicle and its connection status from the user manager and sends
         * them through the same notification path as status events.
         */
        @Override
        public void OnVehicleSelChanged() {
            OLUuid uuidVehicleCurused = mMgr.mMgrUser.GetCurSelVehicle();
            int status = mMgr.mMgrUser.GetVehicleConnectStatus(uuidVehicleCurused);
            notifyVehicleStatusUpdated(status, uuidVehicleCurused);
        }

        @Override
        public void OnVehicleStatusUpdated(OLUuid uuidVehicle, OLConnectStatusContent status) {
            // The notification is updated first, even when there is no text to toast.
            this.notifyVehicleStatusUpdated(status.status, uuidVehicle);

            String content = status.statusContent;
            if (content == null || content.length() == 0) {
                return;
            }

            // A status of 0 while no vehicle is connected shows a fixed disconnect message, in
            // Chinese when Language_Type is 0 and in English otherwise. Every other case shows the
            // manager's own text.
            if (!mMgr.mMgrUser.IsConnectVehicle() && status.status == 0) {
                if (com.syrozo.obd_logic_frame.StaticUtil.Language_Type == 0) {
                    StaticUtil.showToast(ServiceObd.this, "已断开适配器连接", Toast.LENGTH_LONG);
                } else {
                    StaticUtil.showToast(ServiceObd.this, "Disconnect connection", Toast.LENGTH_LONG);
                }
            } else {
                StaticUtil.showToast(ServiceObd.this, status.statusContent, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void OnUserLoginedFailed(int err) {
        }

        @Override
        public void OnUserLoginedOnline(final boolean isOnline, final OLUserEncourageStatusInfo encourageStatus) {
            // CountDownTimer must be created on a thread with a Looper. Because the interval
            // equals the 8 s duration, onFinish is all that matters, and the reward appears only
            // if the login was online.
            CountDownTimer timer = new CountDownTimer(8000, 8000) {

                @Override

                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if(isOnline){
                        showReward(encourageStatus);

                    }
                }
            };

            timer.start();

        }

        @Override
        public void OnUserLogout() {
        }

        @Override
        public void OnUserOnline(final OLUserEncourageStatusInfo encourageInfo) {
            // Waits 3 s, then shows the reward and may copy the portrait.
            CountDownTimer timer = new CountDownTimer(3000, 3000) {

                @Override

                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                    showReward(encourageInfo);

                    // When the manager reports the picture flag, the portrait is copied to its
                    // path with "new" appended, for example "/d/p.jpg" to "/d/p.jpgnew". The
                    // copy's path is then stored back into the secondary info.
                    boolean existed = OLMgrCtrl.GetCtrl().getPicNoExist();
                    if (existed) {
                        OLUserSecondaryInfo userInfo = new OLUserSecondaryInfo();
                        OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(userInfo);
                        if (userInfo.portraitFilePath != null && userInfo.portraitFilePath.length() > 0) {
                            String newPicPath = userInfo.portraitFilePath + "new";
                            StaticUtil.copyFile(userInfo.portraitFilePath, newPicPath);
                            userInfo.portraitFilePath = newPicPath;
                            OLMgrCtrl.GetCtrl().mMgrUser.SetSecondaryInfo(userInfo);
                        }
                    }
                }
            };
            timer.start();
        }

        @Override
        public void OnUserOffline() {
        }

        /**
         * Statuses 1, 2 and 3 map to the building, connecting and connected texts; any other
         * value, including 0, shows the idle text. An update is skipped when its status equals
         * mState but its vehicle differs from mCurVehicle. In the rearview app type nothing is
         * posted and only the state is recorded.
         */
        private void notifyVehicleStatusUpdated(int newStatus, OLUuid uuid) {
            if (StaticUtil.APP_TYPE == StaticUtil.APP_TYPE_REARVIEW) {
                if (newStatus == mState && !uuid.IsEqual(mCurVehicle)) {
                    return;
                }
            } else {
                if (newStatus == mState && !uuid.IsEqual(mCurVehicle)) {
                    return;
                }
                // Errors while building or posting, including NoSuchMethodError from builder
                // methods the platform lacks, are swallowed, and the state below is still
                // recorded.
                try {
                    final long when = System.currentTimeMillis();
                    Notification notification = null;
                    {
                        switch (newStatus) {
                            default: {
                                notification = newStatusBuilder()
                                        .setContentTitle(StaticUtil.GetAppName(ServiceObd.this))
                                        .setContentText(
                                                StaticUtil.getString(ServiceObd.this, "Obd2L_status_bar_vehicle_idle"))
                                        .setSmallIcon(mNotificationIconId).setContentIntent(mNotifyPendingIntent).setWhen(when)
                                        .setDefaults(0).build();
                                // FLAG_ONGOING_EVENT stops the user from swiping the notification
                                // away.
                                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                                mNotificationMgr.notify(NOTIFYCATION_ID, notification);
                            }
                            break;

                            case 1: {
                                notification = newStatusBuilder()
                                        .setContentTitle(StaticUtil.GetAppName(ServiceObd.this))
                                        .setContentText(StaticUtil.getString(ServiceObd.this,
                                                "Obd2L_status_bar_vehicle_connect_chunnel_Building"))
                                        .setSmallIcon(mNotificationIconId).setContentIntent(mNotifyPendingIntent)
                                        .setWhen(when).build();
                                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                                mNotificationMgr.notify(NOTIFYCATION_ID, notification);
                            }
                            break;

                            case 2: {
                                notification = newStatusBuilder()
                                        .setContentTitle(StaticUtil.GetAppName(ServiceObd.this))
                                        .setContentText(
                                                StaticUtil.getString(ServiceObd.this, "Obd2L_status_bar_vehicle_connect_Connecting"))
                                        .setSmallIcon(mNotificationIconId).setContentIntent(mNotifyPendingIntent).setWhen(when)
                                        .setDefaults(0).build();
                                notification.flags |= Notification.FLAG_ONGOING_EVENT;

                                mNotificationMgr.notify(NOTIFYCATION_ID, notification);
                            }
                            break;

                            case 3: {
                                notification = newStatusBuilder()
                                        .setContentTitle(StaticUtil.GetAppName(ServiceObd.this))
                                        .setContentText(StaticUtil.getString(ServiceObd.this,
                                                "Obd2L_status_bar_vehicle_connect_Connected"))
                                        .setSmallIcon(mNotificationIconId).setContentIntent(mNotifyPendingIntent).setWhen(when)
                                        .setDefaults(0).build();
                                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                                mNotificationMgr.notify(NOTIFYCATION_ID, notification);
                            }
                            break;
                        }
                    }
                } catch (NoSuchMethodError e) {
                } catch (Exception e) {
                }
            }

            // Reached on every path except the early returns, so a skipped update leaves the
            // recorded pair unchanged.
            mState = newStatus;
            // The next call compares its vehicle against this stored copy.
            uuid.CopyTo(mCurVehicle);
        }

        @Override
        public void OnVehicleDriveInfoUpdate(OLUuid uuid) {

        }

        @Override
        public void OnVehiclePosUpdate(OLUuid uuid) {

        }

        @Override
        public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo info) {
            showReward(info);
        }

        @Override
        public void OnVehicleMileageUpdate(OLUuid uuid) {

        }

        @Override
        public void OnVehicleFuelUpdate(OLUuid uuid) {

        }

        @Override
        public void OnVehicleDRUpdate(OLUuid uuid) {

        }

        @Override
        public void OnVehicleWarnUnitHappened(OLUuid uuid, OLUuid uuidWarnUnit, OLWarningContent content) {

        }

        @Override
        public void OnTourBegined() {

        }

        @Override
        public void OnTourPause(OLTourSample sample) {

        }

        @Override
        public void OnTourResume() {

        }

        @Override
        public void OnTourFinished(OLTourSample sample) {

        }

        @Override
        public void OnAutoDiagBegin(String uuidString) {

        }

        @Override
        public void OnAutoDiagStep(String uuidString, int per) {

        }

        @Override
        public void OnAutoDiagFinish(int err, OLUuid autoDiagDatabaseUuid) {

        }

        @Override
        public void OnEnterPause() {
            // The manager's request to pause is passed straight back to it as a background-pause
            // transition.
            mMgr.EnterBGPause();
        }

        @Override
        public void OnRemainSecondEnterPause(int remainSecond) {

        }

    }

    /**
     * Clients call onForcegroundChanged through this binder when the app's visibility changes.
     */
    public class MyBinder extends Binder {
        private boolean mIsOnForceground = true;

        public void onForcegroundChanged(boolean forceground) {
            try {
                // Calls are ignored until the manager exists and is initialised; mIsOnForceground
                // is not updated in that case.
                if (mMgr == null) {
                    return;
                }
                if (!mMgr.isInited()) {
                    return;
                }

                mIsOnForceground = forceground;
                if (forceground) {
                    mMgr.EnterFGRun();
                } else {
                    // The manager is switched to background running before the connection check
                    // below.
                    mMgr.EnterBGRun();
                    OLUuid uuidVehicleCurused = mMgr.mMgrUser.GetCurSelVehicle();

                    int connectState = mMgr.mMgrUser.GetVehicleConnectStatus(uuidVehicleCurused);

                    // On going to the background with the selected vehicle connected (status 3)
                    // and that speech setting off, a background-running announcement is spoken.
                    if (connectState == 3 && !SpeakCtrl.getCtrl().settingIsOpenTTSGaode()) {
                        SDKVehicleMgr.speakBackgroundRun();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent tIntent) {
        // This covers a bind that arrives while mMgr is null.
        if (mMgr == null) {
            mMgr = OLMgrCtrl.GetCtrl();
        }
        if (mMgr != null) {
            mMgr.AddListener(mGlobalListen);
        }
        return mMyBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before mMgr is assigned, since notification setup does not use the manager.
        createNotification();
        mMgr = OLMgrCtrl.GetCtrl();
        this.connectState.put("status", 0L);
        this.connectState.put("time", 0L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is detached before the manager reference is dropped below.
        mMgr.RemoveListener(mGlobalListen);
        this.stopForeground(true);

        // Unregisters the receiver registered in onStartCommand; release accepts null.
        NetStatusReceiver.release(mNetStatusReceiver);
        mNetStatusReceiver = null;

        mMgr = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the system's low-memory signal on to the manager.
        mMgr.memoryWarning();
    }

    OLUuid preVehicleUuid = new OLUuid();
    int preStatus = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // If reading the extra throws, for example with a null intent, the icon id from an
            // earlier start is reused.
            msNotificationIconId = mNotificationIconId = intent.getIntExtra(ReqParamNotificationIconId, 0);
        } catch (Exception ex) {
            mNotificationIconId = msNotificationIconId;
        }
        // The old receiver is unregistered before a new one is registered, so repeated starts keep
        // a single registration.
        NetStatusReceiver.release(mNetStatusReceiver);
        mNetStatusReceiver = NetStatusReceiver.create(this);

        // START_NOT_STICKY: once killed, the service is not recreated until something starts it
        // again.
        return START_NOT_STICKY;
    }

    long preHandTime = -1;

    public static class NetStatusReceiver extends BroadcastReceiver {
        public Context mCtx = null;

        /**
         * Registers dynamically for CONNECTIVITY_ACTION and keeps the context so release can
         * unregister through it.
         */
        public static NetStatusReceiver create(Context ctx) {
            NetStatusReceiver result = new NetStatusReceiver();
            result.mCtx = ctx;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ctx.registerReceiver(result, intentFilter);
            return result;
        }

        public static void release(NetStatusReceiver res) {
            if (res != null) {
                // The receiver must be unregistered on the same context that registered it.
                res.mCtx.unregisterReceiver(res);
                res.mCtx = null;
            }
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // 获得网络连接服务
            ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            // The network type is encoded as 2 for Wi-Fi, 1 for any other available network, and 0
            // when there is none or it is unavailable.
            int netStatus = 0;
            if (networkInfo != null && networkInfo.isAvailable()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)// wifi
                {
                    netStatus = 2;
                } else {
                    netStatus = 1;
                }
            } else {
                netStatus = 0;
            }
            // A status of 0 is never forwarded, so when the network is lost the manager keeps the
            // last non-zero value it was given.
            if (netStatus != 0) {
                try {
                    OLMgrCtrl.GetCtrl().setCurNetStatus(netStatus);
                } catch (Exception ex) {
                }
            }
        }
    }

    public void destroyStatusBar(){
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Cancels the foreground notification posted by createNotification. stopForeground(false)
        // then leaves the foreground state without removing anything else.
        notificationManager.cancel(YOUR_NOTIFICATION_ID);
        stopForeground(false);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Detaches the listener and clears the foreground notification when the last client
        // unbinds. super returns false, so onRebind is not called for later binds.
        mMgr.RemoveListener(mGlobalListen);
        destroyStatusBar();
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
