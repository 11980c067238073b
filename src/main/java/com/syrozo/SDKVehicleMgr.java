/*
 * Provides a single static entry point over one lazily created SDKControll, which moves through
 * the states idle, initing, inited, uniniting and back to idle. init stores the parameters and
 * registers the caller's listener. It then creates and starts OLMgrCtrl with the controller as its
 * environment listener, and starts and binds ServiceObd on a worker thread. OLMgrCtrl's onInited
 * callback moves the status to inited and notifies listeners. uninit unbinds and stops the service
 * and asks OLMgrCtrl to Uninit; onUninited releases it, returns to idle and notifies listeners.
 * The static getters read the stored init parameters and return null, "" or 0 while no controller
 * exists.
 */
package com.syrozo;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.ServerEnv;
import com.hjq.permissions.XXPermissions;
import com.telsano.framespeech.synthesize.SpeakCtrl;
import com.syrozo.obd_logic_frame.IEnvListener;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.service.ServiceObd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SDKVehicleMgr {

    /**
     * Status codes stored in SDKControll.mStatus: init runs only from IDLE, uninit only from
     * INITED, and the speaking and service-restart paths act only in INITED.
     */
    public static int STATUS_IDLE = 0;//空闲状态
    public static int STATUS_INITING = 1;//初始化中
    public static int STATUS_INITED = 2;//初始化完成状态
    public static int STATUS_UNINITING = 3;//反初始化中
    public static boolean mIsOnlyMOBDDevice = false;
    /**
     * Last value passed to ChangeBackground_status; isAppOnForeground returns its negation.
     */
    static Boolean isBackground = false;
    /**
     * Set to true on the worker thread just before the service is started and bound; endServiceObd
     * unbinds and stops the service only while this is true.
     */
    public static Boolean serviceIsBind = false;
    // 日志过滤器
    private static String LOG_FILTER = "SDKVehicleMgr";
    /**
     * The one controller behind every static method, created by preInit or init; while it is null
     * the status queries report idle.
     */
    static SDKControll msSdkMgr = null;

    public SDKVehicleMgr() {
    }

    public static String getLogFilter() {
        return LOG_FILTER;
    }

    public static boolean isIniting() {
        return msSdkMgr == null ? false : msSdkMgr.mStatus == STATUS_INITING;
    }

    public static boolean isInited() {
        return msSdkMgr == null ? false : msSdkMgr.mStatus == STATUS_INITED;
    }

    public static boolean isIdle() {
        return msSdkMgr == null ? true : msSdkMgr.mStatus == STATUS_IDLE;
    }

    public static boolean isUniniting() {
        return msSdkMgr == null ? false : msSdkMgr.mStatus == STATUS_UNINITING;
    }

    /**
     * Creates the controller, which calls OLMgrCtrl.Create(), without initializing it; a later
     * init reuses this same instance.
     */
    static public void preInit() {
        if (msSdkMgr == null) {
            msSdkMgr = new SDKControll();
        }
    }

    /**
     * Returns false when the controller is not idle, for example on a second init before uninit
     * has completed.
     */
    public static boolean init(OBDInitParam param) {
        if (msSdkMgr == null) {
            msSdkMgr = new SDKControll();
        }
        return msSdkMgr.init(param);
    }

    /**
     * Returns true when no controller was ever created; otherwise returns false unless the status
     * is INITED, and completion is reported later through onUninited.
     */
    public static boolean uninit() {
        if (msSdkMgr == null) {
            return true;
        }
        return msSdkMgr.uninit();
    }

    /**
     * Listeners passed before any controller exists are dropped and are not kept for a later init.
     */
    public static void AddListener(IEnvListener listener) {
        if (msSdkMgr == null) {
            return;
        }
        msSdkMgr.AddListener(listener);
    }

    public static void RemoveListener(IEnvListener listener) {
        if (msSdkMgr == null) {
            return;
        }
        msSdkMgr.RemoveListener(listener);
    }

    /**
     * Holds the lifecycle status, the listener list, the init parameters and the service
     * connection, and receives OLMgrCtrl's environment events itself so it can relay them.
     */
    public static class SDKControll implements IEnvListener {
        int mStatus = STATUS_IDLE;
        List<IEnvListener> mListeners = new ArrayList<IEnvListener>();
        OBDInitParam mInitParam;
        ServiceConnectionObd mOBDServiceConection = new ServiceConnectionObd();

        /**
         * Lets the inner ServiceConnectionObd restart the service through its enclosing
         * controller.
         */
        public static void startServiceObd(final SDKControll aParam) {
            aParam.beginServiceObd();
        }

        public SDKControll() {
            OLMgrCtrl.Create();
        }

        private void beginServiceObd() {
            Thread theThread = new Thread() {
                public void run() {
                    // The service is started only when the location permissions are granted;
                    // otherwise the thread ends and the status is left unchanged.
                    if (XXPermissions.isGranted(mInitParam.application, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        serviceIsBind = true;
                        Intent intent = new Intent(mInitParam.application, ServiceObd.class);
                        intent.setPackage("rocket.vehiclemgr.android.obd2");
                        intent.putExtra("ReqParamNotificationIconId", mInitParam.notificationIconId);
                        // From API 26 a service started while the app may be in the background
                        // must use startForegroundService, and the service is then expected to
                        // call startForeground.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mInitParam.application.startForegroundService(intent);
                        } else {
                        mInitParam.application.startService(intent);
                        }
                        // Binding delivers the service's binder to mOBDServiceConection, which
                        // appIsOnForeground uses to forward foreground changes.
                        mInitParam.application.bindService(intent, mOBDServiceConection, Context.BIND_AUTO_CREATE);
                    }
                }
            };
            theThread.start();
        }

        private void endServiceObd() {
            getLogFilter();
            if (serviceIsBind) {
                mInitParam.application.unbindService(mOBDServiceConection);
                Intent intent = new Intent(mInitParam.application, ServiceObd.class);
                mInitParam.application.stopService(intent);
            }
        }

        private void notifyHappenJniException() {
            // Walks the live list, whereas notifyInited and notifyUninited walk a copy so that
            // listeners can add or remove themselves inside their callback.
            int theListenersCount = mListeners.size();
            for (int i = 0; i < theListenersCount; i++) {
                IEnvListener tmpListener = mListeners.get(i);
                tmpListener.happenJniException();
            }
        }

        private void notifyInited() {
            // Copies the list first, so a listener that removes itself in onInited does not shift
            // the indices of the listeners still to be called.
            List<IEnvListener> theListeners = new ArrayList<IEnvListener>(mListeners);
            int theListenersCount = theListeners.size();
            for (int i = 0; i < theListenersCount; i++) {
                IEnvListener tmpListener = theListeners.get(i);
                tmpListener.onInited();
            }
        }

        private void notifyUninited() {
            List<IEnvListener> theListeners = new ArrayList<IEnvListener>(mListeners);
            int theListenersCount = theListeners.size();
            for (int i = 0; i < theListenersCount; i++) {
                IEnvListener tmpListener = theListeners.get(i);
                tmpListener.onUninited();
            }
        }

        // 添加监听对象
        public void AddListener(IEnvListener aListener) {
            // Ignores duplicates and null, so each listener gets each event at most once.
            boolean theIsExist = mListeners.contains(aListener);
            if (theIsExist || (aListener == null)) {
                return;
            }
            mListeners.add(aListener);
        }

        // 删除监听者
        public void RemoveListener(IEnvListener aListener) {
            mListeners.remove(aListener);
        }

        public boolean init(OBDInitParam aInitParam) {
            if (mStatus != STATUS_IDLE) {
                return false;
            }
            mInitParam = aInitParam;
            // Applies the server selection to ServerEnv before OLMgrCtrl is created with the same
            // value.
            ServerEnv.applyHttpUrl(aInitParam.application, aInitParam.ServerLoacl);

            // The caller's listener goes through AddListener, so a null listener in the param is
            // skipped.
            AddListener(mInitParam.listener);

            // The status is set before Init so that an onInited arriving during Init moves it on
            // to INITED rather than being overwritten afterwards.
            mStatus = STATUS_INITING;

            int theType = mInitParam.language;
            StaticUtil.Language_Type = theType;
            OLMgrCtrl.Create(mInitParam.folderName, mInitParam.appPackageName, theType, mInitParam.ServerLoacl, mInitParam.obdStringLocale, mInitParam.obdStringResourceDir);
            // 将通知加入到通知中心列表
            OLMgrCtrl theOLCtrl = OLMgrCtrl.GetCtrl();
            // Registration comes before Init so that the inited callback cannot be missed.
            theOLCtrl.AddEnvListener(this);
            theOLCtrl.Init(mInitParam.application);

            // Service start runs asynchronously, so init returns true before the service is bound.
            beginServiceObd();

            // A ServerLoacl of 2 turns mIsPosEncry off, and any other value turns it on.
            if (aInitParam.ServerLoacl == 2) {
                theOLCtrl.mIsPosEncry = false;
            } else {
                theOLCtrl.mIsPosEncry = true;
            }
            return true;
        }

        public boolean uninit() {
            if (mStatus != STATUS_INITED) {
                return false;
            }
            // The status stays UNINITING until onUninited resets it to IDLE, and it also stops
            // onServiceDisconnected from restarting the unbound service.
            mStatus = STATUS_UNINITING;
            endServiceObd();
            OLMgrCtrl.GetCtrl().Uninit();
            return true;
        }

        // IEnvListener接口实现
        @Override
        public void happenJniException() {
            notifyHappenJniException();
        }

        @Override
        public void onInited() {
            // Called by OLMgrCtrl once its initialization finishes; speaking and service restarts
            // are enabled from here on.
            mStatus = STATUS_INITED;
            //判断文件不存在
            File theNoMedia = new File(StaticUtil.GetWorkPath(SDKVehicleMgr.getAppContext()), ".nomedia");
            if (!theNoMedia.exists()) {
                try {
                    theNoMedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            notifyInited();
        }

        @Override
        public void onUninited() {
            getLogFilter();
            // Unregisters from OLMgrCtrl before releasing it, so the released instance holds no
            // reference back to this controller.
            OLMgrCtrl.GetCtrl().RemoveEnvListener(this);
            OLMgrCtrl.Release();
            // The status becomes IDLE before listeners are notified, so a listener may call init
            // again from inside onUninited.
            mStatus = STATUS_IDLE;
            notifyUninited();
        }

        public void batteryStatusUpdate(boolean isCharging, int batteryPercentage) {
        }

        public void appIsOnForeground(boolean isInForeground) {
            // Until the service is connected, or after it disconnects, foreground changes are not
            // forwarded.
            if (mOBDServiceConection.mBinder != null) {
                mOBDServiceConection.mBinder.onForcegroundChanged(isInForeground);
            }
        }

        // 服务连接器
        public class ServiceConnectionObd implements ServiceConnection {
            /**
             * Null until onServiceConnected succeeds and set back to null on disconnect.
             */
            ServiceObd.MyBinder mBinder;

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                try {
                    // If the binder is not a ServiceObd.MyBinder, the exception is swallowed and
                    // mBinder stays null.
                    mBinder = ((ServiceObd.MyBinder) iBinder);
                } catch (ClassCastException e) {
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                if (mBinder != null) {
                    mBinder = null;
                }
                // Restarts the service only while INITED; during uninit the status is UNINITING,
                // so the stopped service is not brought back.
                if (mStatus == STATUS_INITED) {
                    startServiceObd(SDKControll.this);
                }
            }
        }

        public void speakVoice(int speak_type, String content) {
            // Speech requests before init completes or during uninit are silently dropped.
            if (mStatus != STATUS_INITED) {
                return;
            }
            mInitParam.speakCtrl.speak(speak_type, content);
        }

        public void speakBackgroundRun() {
            if (mStatus != STATUS_INITED) {
                return;
            }
            // Speech is also skipped while StaticUtil reports an open dialog; the prompt uses
            // speak type 10 with the backRunTishi text.
            if (StaticUtil.isDialogOpen) {
                return;
            }
            mInitParam.speakCtrl.speak(10, mInitParam.backRunTishi);
        }
    }

    public static class OBDInitParam {
        public Context application;// 程序的上下文

        public IEnvListener listener;// 事件回调对象

        public String folderName;//程序的工作路径的文件夹

        public String appPackageName;//APP的包名

        /**
         * Copied into StaticUtil.Language_Type during init and returned by getLang.
         */
        public int language;

        /**
         * Passed to ServerEnv and OLMgrCtrl.Create; the value 2 also disables mIsPosEncry.
         */
        public int ServerLoacl;

        public int notificationIconId;//通知图标Id，如R.drawable.ic_launcher

        public String backRunTishi;// 后台播放的提示

        public String obdStringLocale;

        public String obdStringResourceDir;

        public Class<?> notifyClass;

        public SpeakCtrl speakCtrl;
    }

    public static void ChangeBackground_status(Boolean background_status) {
        isBackground = background_status;
        // Without a controller only the stored status is updated.
        if (msSdkMgr == null) {
            return;
        }
        // The controller receives the inverse flag, so passing true (background) reports "not in
        // foreground" to the bound service.
        msSdkMgr.appIsOnForeground(!background_status);
    }

    public static Context getAppContext() {
        Context mContext = msSdkMgr == null ? null : msSdkMgr.mInitParam.application;
        return mContext;
    }

    public static String getAppPackageName() {
        String appPackageName = msSdkMgr == null ? "" : msSdkMgr.mInitParam.appPackageName;
        return appPackageName;
    }

    public static int getAppNotificationIconId() {
        return msSdkMgr == null ? 0 : msSdkMgr.mInitParam.notificationIconId;
    }

    public static String getBackRunTishiContent() {
        return msSdkMgr == null ? "" : msSdkMgr.mInitParam.backRunTishi;
    }

    public static Class<?> getNotifyClass() {
        return msSdkMgr == null ? null : msSdkMgr.mInitParam.notifyClass;
    }

    public static void speakBackgroundRun() {
        if (msSdkMgr == null) {
            return;
        }
        msSdkMgr.speakBackgroundRun();
    }

    public static void speakVoice(int speak_type, String aContent) {
        if (msSdkMgr == null) {
            return;
        }
        msSdkMgr.speakVoice(speak_type, aContent);
    }

    public static int getLang() {
        return msSdkMgr == null ? 0 : msSdkMgr.mInitParam.language;
    }

    /**
     * Returns false with no controller; otherwise it returns the inverse of the last background
     * status, which starts as false, so the answer is true until ChangeBackground_status(true) is
     * called.
     */
    public static boolean isAppOnForeground() {
        if (msSdkMgr == null) {
            return false;
        }
        boolean result = true;
        try {
            result = !isBackground;
        } catch (Exception e) {

        }
        return result;
    }

}
