/*
 * Wraps the native detector calls from JniCtrlLayer and runs an asynchronous query for the current
 * GP list. reqQueryGPData registers a listener weakly and, unless a query is already running,
 * starts a RecvGPsThread. That thread reads the list through the native Begin, count, per-index
 * and End calls, then posts it to a MyMsgHandler. The handler passes the list to onPoisUpdated,
 * which stores it in mGPDatas, resets mStatus and tells each waiting listener once; getCurGPCnt
 * and getCurGPByIdx then read the stored list. After prepareUninit, the calls that check
 * mIsPrepareUninit stop reaching native code and return false or do nothing.
 */
package com.syrozo.DetectorFrame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syrozo.DetectorFrame.Listener.IDataQueryListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class DCDetectorCtrl {
    static public final int STATUS_IDLE = 0;
    /**
     * mStatus holds one of these two values: reqQueryGPData sets the query value, and
     * onPoisUpdated sets it back to idle.
     */
    static public final int STATUS_QUERY_GP_DATA = STATUS_IDLE + 1;

    /**
     * Holds the controller only weakly, so a queued message does not keep it alive. The
     * no-argument Handler constructor binds to the Looper of the creating thread, which is the
     * thread calling reqQueryGPData; that thread therefore needs a Looper.
     */
    static class MyMsgHandler extends Handler {
        public WeakReference<DCDetectorCtrl> mCtrl;
        public MyMsgHandler(DCDetectorCtrl ctrl) {
            mCtrl = new WeakReference<>(ctrl);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // If the controller has already been collected, the delivered list is dropped.
                    DCDetectorCtrl ctrl = mCtrl.get();
                    if (ctrl != null) {
                        List<DCSGPoi> datas = (List) msg.obj;
                        ctrl.onPoisUpdated(datas);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Does the native enumeration off the requesting thread and hands the result back through the
     * weakly held handler.
     */
    static class RecvGPsThread extends Thread {
        public WeakReference<MyMsgHandler> mMsgHandler;
        public RecvGPsThread(MyMsgHandler handler) {
            mMsgHandler = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            super.run();
            Looper.prepare();
            List<DCSGPoi> pois = new ArrayList<>();
            // Begin and End bracket the count and the per-index reads. Each index from 0 to cnt-1
            // fills a fresh DCSGPoi, so with cnt 3 the list holds three objects in index order.
            JniCtrlLayer.Create().Detector_BeginEnumCurGP();
            int cnt = JniCtrlLayer.Create().Detector_GetCurGPCnt();
            for (int i = 0; i < cnt; i++) {
                DCSGPoi poi = new DCSGPoi();
                JniCtrlLayer.Create().Detector_GetCurGP(i, poi);
                pois.add(poi);
            }
            JniCtrlLayer.Create().Detector_EndEnumCurGP();
            // If the handler has been collected, the list is not delivered and onPoisUpdated does
            // not run for this query.
            MyMsgHandler hanlder = mMsgHandler.get();
            if (hanlder != null) {
                Message msg = hanlder.obtainMessage();
                msg.what = 0;
                msg.obj = pois;
                msg.sendToTarget();
            }
        }
    }

    /**
     * Replaced on each new query; this strong reference keeps the handler reachable while the
     * worker thread holds only a weak one.
     */
    public MyMsgHandler mMsgHandler;
    /**
     * Set by prepareUninit; no code here sets it back to false.
     */
    public boolean mIsPrepareUninit = false;
    public int mStatus = STATUS_IDLE;
    /**
     * The last list delivered by onPoisUpdated. It is null until the first delivery, which
     * getCurGPCnt counts as zero entries.
     */
    public List<DCSGPoi> mGPDatas = null;
    /**
     * Listeners waiting for the next delivery, held weakly; onPoisUpdated empties the list each
     * round.
     */
    public List<WeakReference<IDataQueryListener>> mQueryGPListener
            = new ArrayList<>();

    public void EnableSGFunc(Boolean enable) {
        if (mIsPrepareUninit) {
            return;
        }

        JniCtrlLayer.Create().Detector_EnableSGFunc(enable);
        Log.i("Detector", "DCDetectorCtrl EnableSGFunc=>" + enable);
    }

    public void EnableSGFuncByKind(int type, boolean enable) {
        if (mIsPrepareUninit) {
            return;
        }

        JniCtrlLayer.Create().Detector_EnableSGFuncByKind(type, enable);
        Log.i("Detector", "DCDetectorCtrl EnableSGFuncByKind=>" + type + "," + enable);
    }

    /**
     * Both enumeration calls return false after prepareUninit without calling into native code.
     */
    public boolean EnumRecordBegin() {
        if (mIsPrepareUninit) {
            return false;
        }

        return JniCtrlLayer.Create().Detector_EnumRecordBegin();
    }

    public boolean EnumRecordNext(DCSGPoi poi) {
        if (mIsPrepareUninit) {
            return false;
        }

        return JniCtrlLayer.Create().Detector_EnumRecordNext(poi);
    }

    public boolean GetSGActionInfo(DCSGAction action) {
        if (mIsPrepareUninit) {
            return false;
        }

        return JniCtrlLayer.Create().Detector_GetSGActionInfo(action);
    }

    /**
     * Init and Uninit skip the mIsPrepareUninit check, so they still reach native code after
     * prepareUninit.
     */
    public int Init(DCInitParam param) {
        return JniCtrlLayer.Create().Detector_Init(param);
    }

    public boolean IsEnableSGFunc() {
        if (mIsPrepareUninit) {
            return false;
        }

        return JniCtrlLayer.Create().Detector_IsEnableSGFunc();
    }

    public void SetGPSInfo(int quality, int satellite, float direction, float longitude, float latitude) {
        if (mIsPrepareUninit) {
            return;
        }

        JniCtrlLayer.Create().Detector_SetGPSInfo(quality, satellite, direction, longitude, latitude);
    }

    public int Uninit() {
        return JniCtrlLayer.Create().Detector_Uninit();
    }

    /**
     * Compares each entry's referent by identity, so a listener that is already registered is not
     * added twice. Example: with two entries and no match, idx ends at 2, equals curSize, becomes
     * -1, and a new weak entry is appended.
     */
    public void addQueryListener(IDataQueryListener listener) {
        int idx = 0;
        int curSize = mQueryGPListener.size();
        for (; idx < curSize; idx++) {
            IDataQueryListener l = mQueryGPListener.get(idx).get();
            if (l == listener) {
                break;
            }
        }

        if (idx == curSize) {
            idx = -1;
        }

        if (idx == -1) {
            mQueryGPListener.add(new WeakReference<>(listener));
        }
    }

    /**
     * The bounds come from getCurGPCnt, so before any delivery every index returns null. With 3
     * entries, an idx of 3 or -1 also returns null.
     */
    public DCSGPoi getCurGPByIdx(int idx) {
        if (idx < 0 || idx >= getCurGPCnt()) {
            return null;
        }

        return mGPDatas.get(idx);
    }

    public int getCurGPCnt() {
        if (mGPDatas == null) {
            return 0;
        } else {
            return mGPDatas.size();
        }
    }

    public boolean isEnableSGFuncByKind(int type) {
        if (mIsPrepareUninit) {
            return false;
        }

        return JniCtrlLayer.Create().Detector_IsEnableSGFuncByKind(type);
    }

    public boolean loadData(int precision, int left, int right, int lod) {
        if (mIsPrepareUninit) {
            return false;
        }

        return JniCtrlLayer.Create().Detector_LoadData(
                precision, left, right, lod);
    }

    /**
     * Runs on the handler's thread. The list is cleared, then each live listener is told once, so
     * listeners must call reqQueryGPData again for the next round.
     */
    public void onPoisUpdated(List<DCSGPoi> pois) {
        mGPDatas = pois;
        // The status is reset before notifying, so a listener that asks again starts a new query
        // instead of returning early.
        mStatus = STATUS_IDLE;
        // The copy is taken before clearing, so a listener that calls reqQueryGPData from
        // onPoiDataUpdated is registered for the next round rather than wiped out with this one.
        List<WeakReference<IDataQueryListener>> listeners = new ArrayList<>(mQueryGPListener);
        mQueryGPListener.clear();
        int idx = 0;
        for (; idx < listeners.size(); idx++) {
            IDataQueryListener l = listeners.get(idx).get();
            if (l != null) {
                l.onPoiDataUpdated();
            }
        }
    }

    public void prepareUninit() {
        mIsPrepareUninit = true;
    }

    /**
     * The listener is registered even while a query is running, so it is told when that query's
     * list arrives. Only a request made while idle starts a thread.
     */
    public void reqQueryGPData(IDataQueryListener listener) {

        addQueryListener(listener);

        if (mStatus == STATUS_QUERY_GP_DATA) {
            return;
        }

        mStatus = STATUS_QUERY_GP_DATA;
        // A fresh handler for each query binds to this calling thread's Looper, so onPoisUpdated
        // later runs on this same thread.
        mMsgHandler = new MyMsgHandler(this);
        RecvGPsThread thread = new RecvGPsThread(mMsgHandler);
        thread.start();
    }
}
