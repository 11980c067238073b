package com.telsano.vehiclemgrui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.hjq.toast.ToastUtils;
import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.IEnvListener;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistMgr;
import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.MgrObd.MgrSpeech;
import com.telsano.vehiclemgrui.service.IntervalTaskManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the stack of open screens, starts the OBD frame and the app's managers,
 * and follows whether the app is in the foreground.
 */
public class VehicleMgrApp extends Application implements Application.ActivityLifecycleCallbacks {

    public static VehicleMgrApp mApp;
    public static Application mApplication;

    /** The navigation's junction picture, shown by the instruments while it is set. */
    public static Bitmap RoadBigPic;
    /** A quick voice command is running. */
    public static boolean isQuSpeech = false;
    /** The phone is on external power. */
    public static boolean isPower = false;
    /** An instrument unit is being edited. */
    public static boolean isEditing = false;
    /** The frame's work folder name, which follows the region. */
    public static String msObdFolderName;

    public String mUpdateUrl = "http://apk-release.example/update.json";
    public boolean mBleAssistedConnected = false;
    public SpeakCtrl mSpeakCtrl;
    public IWXAPI msgApi;

    private final List<Activity> mActivityStack = new ArrayList<>();
    private int mStartedActivityCount = 0;

    private static boolean msAmapSdkReady = false;
    private static final List<Runnable> msAmapSdkReadyTasks = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        mApplication = this;
        Thread.setDefaultUncaughtExceptionHandler(new VMCrashHandler(this));
        Fresco.initialize(this);
        ToastUtils.init(this);
        registerActivityLifecycleCallbacks(this);
        msgApi = WXAPIFactory.createWXAPI(this, null);
        new AppOpenManager(this);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Starts the app's managers and the OBD frame with the app's language, region and work folder.
     * The frame reports back through MgrObd's listener.
     */
    public void initApp() {
        MgrGlobal.instance().init(this);
        MgrObd.instance().init(this);
        mSpeakCtrl = SpeakCtrl.getCtrl();
        msObdFolderName = StaticTools.resolveObdWorkFolderName(this);

        SDKVehicleMgr.OBDInitParam param = new SDKVehicleMgr.OBDInitParam();
        param.application = this;
        param.listener = MgrObd.instance().myobdListen;
        param.folderName = msObdFolderName;
        param.appPackageName = getPackageName();
        param.language = StaticTools.getLanguageType(this);
        param.ServerLoacl = StaticTools.getRegionType(this) == 0 ? StaticUtil.APP_LOCAL_CN : StaticUtil.APP_LOCAL_US;
        param.notificationIconId = R.drawable.icon;
        param.backRunTishi = getString(R.string.core_back_run_tishi);
        param.obdStringLocale = StaticTools.getAppLocaleCode(this);
        param.obdStringResourceDir = StaticTools.getObdStringResourceDir(this);
        param.notifyClass = getLauncherClass();
        param.speakCtrl = mSpeakCtrl;
        SDKVehicleMgr.init(param);
        MgrSpeech.instance().init(this, null);
        SDKVehicleMgr.AddListener(msFrameListener);
    }

    /** Pulls the owner's push messages at once and then every interval while the frame runs. */
    private static IntervalTaskManager msIntervalTaskManager;

    /**
     * The Bluetooth assistant reads the frame's Bluetooth manager and sets its reconnect timer on
     * the calling thread's looper: it opens when the frame reports it is ready (on the main
     * looper) with the application that started the frame, and closes when the frame stops. One
     * listener for the process, so a new start doesn't add a second one.
     */
    private static final IEnvListener msFrameListener = new IEnvListener() {
        @Override
        public void onInited() {
            BleAssistMgr.instance().open(SDKVehicleMgr.getAppContext());
            msIntervalTaskManager = new IntervalTaskManager(SDKVehicleMgr.getAppContext());
            msIntervalTaskManager.start();
            queryMemberPrices();
            OLMgrCtrl.GetCtrl().AddListener(msLogonListener);
        }

        @Override
        public void onUninited() {
            BleAssistMgr.instance().close();
            msIntervalTaskManager.stop();
        }

        @Override
        public void happenJniException() {
        }
    };

    // ---------------------------------------------------------------- membership prices

    /** The membership plans and the free owner's limits of the app's region: China's ("cn"), else the app store's. */
    private static void queryMemberPrices() {
        if (StaticTools.getRegionType(mApp) == 0) {
            OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getServicePrice("cn");
        } else {
            OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getGoogleServicePrice("us");
        }
    }

    /** A log-on asks for the prices again, in the new owner's session. */
    private static final MgrObd.MyobdListen msLogonListener = new MgrObd.MyobdListen() {
        @Override
        public void OnUserLoginedOnline(boolean isNoInputPassWord, OLUserEncourageStatusInfo statusInfo) {
            queryMemberPrices();
        }
    };

    private Class<?> getLauncherClass() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    public boolean speakWeather() {
        return MgrObd.instance().speakWeather();
    }

    // ---------------------------------------------------------------- the screens

    public void pushActivity(Activity activity) {
        if (!mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
        }
    }

    public void popActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /** The first screen, the main one, which the others open from. */
    public Activity getActivityMgr() {
        return mActivityStack.isEmpty() ? null : mActivityStack.get(0);
    }

    public static Activity getTopActivity() {
        if (mApp == null || mApp.mActivityStack.isEmpty()) {
            return null;
        }
        return mApp.mActivityStack.get(mApp.mActivityStack.size() - 1);
    }

    /** Closes every screen but the main one. */
    public void keepOneActivity() {
        while (mActivityStack.size() > 1) {
            mActivityStack.remove(mActivityStack.size() - 1).finish();
        }
    }

    /** Closes every screen, stops the frame and ends the process. */
    public void exitApp() {
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            activity.finish();
        }
        mActivityStack.clear();
        SDKVehicleMgr.uninit();
        MgrObd.instance().uninit();
        Process.killProcess(Process.myPid());
    }

    /** The class that stands in for a screen; in this app no screen is replaced, so null. */
    public Class<?> getExtendClass(String activityName) {
        return null;
    }

    public boolean isAppOnForeground() {
        return mStartedActivityCount > 0;
    }

    /** Brings the app's last screen back to the front. */
    public void goFront() {
        Activity top = getTopActivity();
        Intent intent = top != null ? new Intent(this, top.getClass())
                : getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    // ---------------------------------------------------------------- the map SDK

    /** The map SDK needs no key here; the first call marks it ready and runs what waited for it. */
    public static void initAmapSdkIfNeeded(Context context) {
        List<Runnable> tasks;
        synchronized (msAmapSdkReadyTasks) {
            if (msAmapSdkReady) {
                return;
            }
            msAmapSdkReady = true;
            tasks = new ArrayList<>(msAmapSdkReadyTasks);
            msAmapSdkReadyTasks.clear();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable task : tasks) {
            handler.post(task);
        }
    }

    public static boolean isAmapSdkReady() {
        synchronized (msAmapSdkReadyTasks) {
            return msAmapSdkReady;
        }
    }

    public static void runWhenAmapSdkReady(Runnable task) {
        synchronized (msAmapSdkReadyTasks) {
            if (!msAmapSdkReady) {
                msAmapSdkReadyTasks.add(task);
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(task);
    }

    // ---------------------------------------------------------------- foreground and background

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedActivityCount++ == 0 && SDKVehicleMgr.isInited()) {
            SDKVehicleMgr.ChangeBackground_status(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedActivityCount > 0 && --mStartedActivityCount == 0 && SDKVehicleMgr.isInited()) {
            SDKVehicleMgr.ChangeBackground_status(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
