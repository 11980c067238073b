/*
 * Keeps a single process-wide SDK state machine in msSdkMgr and exposes it through static methods.
 * init creates the SDKControll on first use and moves it from IDLE to INITING. It creates
 * OLDetecorCtrl and registers itself as that object's env listener. The onInited callback moves
 * the state to INITED and passes the event on to the registered listeners. uninit moves INITED to
 * UNINITING; onUninited detaches, releases OLDetecorCtrl and returns to IDLE before notifying. The
 * static getters read the stored DCInitParam and return fixed defaults while no manager exists.
 */
package com.syrozo;

import android.content.Context;

import com.syrozo.DetectorFrame.Listener.IEnvListener;

import com.telsano.framespeech.synthesize.SpeakCtrl;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SDKDetector {

    /**
     * init keeps this object itself rather than a copy, and the static getters read its fields
     * later, so changes made after init are visible to them.
     */
    public static class DCInitParam {
        public IEnvListener listener;
        public SpeakCtrl speakCtrl;
        public Context application;
        public int notificationIconId;
        public String backRunTishi;
        public Class<?> notifyClass;
        public String appPackageName;
        public String folderName;
        public int urlType;
        public int language;
    }

    /**
     * Acts as OLDetecorCtrl's env listener and re-broadcasts its callbacks to mListeners, keeping
     * mStatus in step.
     */
    static class SDKControll implements IEnvListener {
        public DCInitParam mInitParam;
        public int mStatus = STATUS_IDLE;
        public List<IEnvListener> mListeners = new ArrayList<>();

        public SDKControll() {
        }

        /**
         * Duplicates, as judged by equals through contains, are ignored, and so is null, so init
         * can pass a null listener safely to this method.
         */
        public void AddListener(IEnvListener listener) {
            if (mListeners.contains(listener)) {
                return;
            }

            if (listener == null) {
                return;
            }

            mListeners.add(listener);
        }

        public void RemoveListener(IEnvListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public void onInited() {
            // The state becomes INITED before listeners are told, so a listener that checks
            // isInited from onInited sees true.
            mStatus = STATUS_INITED;
            notifyInited();
        }

        @Override
        public void onUninited() {
            mStatus = STATUS_IDLE;
            // Detaching and releasing happen before any listener is notified, so a listener that
            // calls init from its onUninited gets a new OLDetecorCtrl, which stays in place.
            OLDetecorCtrl.GetCtrl().RemoveEnvListener(this);
            OLDetecorCtrl.Release();
            notifyUninited();
        }

        private void notifyInited() {
            // A copy is walked: a listener added during the loop misses this event, and one
            // removed during it is still told this once.
            List<IEnvListener> listeners = new ArrayList<>(mListeners);
            int nSize = listeners.size();
            for (int i = 0; i < nSize; i++) {
                IEnvListener l = listeners.get(i);
                l.onInited();
            }
        }

        private void notifyUninited() {
            List<IEnvListener> listeners = new ArrayList<>(mListeners);
            int nSize = listeners.size();
            for (int i = 0; i < nSize; i++) {
                IEnvListener l = listeners.get(i);
                l.onUninited();
            }
        }

        /**
         * Ignored unless INITED. The first argument is passed to SpeakCtrl.speak unchanged.
         */
        public void speakVoice(String content) {
            if (mStatus != STATUS_INITED)
                return;

            mInitParam.speakCtrl.speak(11, content);
        }

        /**
         * Works only from IDLE; a call while INITING, INITED or UNINITING returns false and
         * changes nothing.
         */
        public boolean init(DCInitParam initParam) {
            if (mStatus != STATUS_IDLE) {
                return false;
            }

            mStatus = STATUS_INITING;
            mInitParam = initParam;
            OLDetecorCtrl detectorCtrl = OLDetecorCtrl.Create(initParam.folderName, initParam.appPackageName, initParam.language);
            // The caller's listener is registered before this object is attached to detectorCtrl
            // and before Init runs, so it is already in place for the first onInited.
            AddListener(initParam.listener);
            detectorCtrl.AddEnvListener(this);
            if (!detectorCtrl.Init(mInitParam.application)) {
                // The data files could not be installed: back to IDLE, so init can be tried again.
                mStatus = STATUS_IDLE;
                return false;
            }
            // True means only that Init succeeded; mStatus stays INITING until onInited arrives.
            return true;
        }

        /**
         * Works only from INITED; the state then waits in UNINITING until onUninited sets it back
         * to IDLE.
         */
        public boolean uninit() {
            if (mStatus != STATUS_INITED) {
                return false;
            }

            mStatus = STATUS_UNINITING;
            return OLDetecorCtrl.GetCtrl().Uninit();
        }
    }

    /**
     * Created on the first init and kept after uninit, so the getters still read the last
     * DCInitParam.
     */
    public static SDKControll msSdkMgr = null;

    /**
     * Values run 0 to 3 in order, and SDKControll.mStatus holds one of them.
     */
    public static int STATUS_IDLE = 0;
    public static int STATUS_INITING = STATUS_IDLE + 1;
    public static int STATUS_INITED = STATUS_INITING + 1;
    public static int STATUS_UNINITING = STATUS_INITED + 1;

    public static String LOG_FILTER = "SDKDetector";

    /**
     * Returns null before the first init; afterwards it returns the stored application context,
     * even once uninit has completed.
     */
    public static Context getAppContext() {
        if (msSdkMgr == null) {
            return null;
        }

        return msSdkMgr.mInitParam.application;
    }

    public static int getAppNotificationIconId() {
        if (msSdkMgr == null) {
            return 0;
        }

        return msSdkMgr.mInitParam.notificationIconId;
    }

    public static String getAppPackageName() {
        if (msSdkMgr == null) {
            return "";
        }

        return msSdkMgr.mInitParam.appPackageName;
    }

    public static String getBackRunTishiContent() {
        if (msSdkMgr == null) {
            return "";
        }

        return msSdkMgr.mInitParam.backRunTishi;
    }

    /**
     * Falls back to OLI_LANG_CN while no manager exists.
     */
    public static int getLang() {
        if (msSdkMgr == null) {
            return StaticUtil.OLI_LANG_CN;
        }

        return msSdkMgr.mInitParam.language;
    }

    public static Class<?> getNotifyClass() {
        if (msSdkMgr == null) {
            return null;
        }

        return msSdkMgr.mInitParam.notifyClass;
    }

    public static boolean init(DCInitParam initParam) {
        if (msSdkMgr == null) {
            msSdkMgr = new SDKControll();
        }

        return msSdkMgr.init(initParam);
    }

    public static boolean isIdle() {
        if (msSdkMgr == null) {
            return true;
        }

        // True when no manager exists or the manager is IDLE.
        return msSdkMgr.mStatus != STATUS_IDLE ? false : true;
    }

    public static boolean isInited() {
        if (msSdkMgr == null) {
            return false;
        }

        return msSdkMgr.mStatus != STATUS_INITED ? false : true;
    }

    public static boolean isUniniting() {
        if (msSdkMgr == null) {
            return false;
        }

        return msSdkMgr.mStatus != STATUS_UNINITING ? false : true;
    }

    public static void speakVoice(String content) {
        if (msSdkMgr == null) {
            return;
        }

        msSdkMgr.speakVoice(content);
    }

    public static boolean uninit() {
        if (msSdkMgr == null) {
            return false;
        }

        return msSdkMgr.uninit();
    }
}
