/*
 * Binds Java to the native detector library and relays detector events onto a Handler. The static
 * initializer loads the library before any native method can run. Create hands out one shared
 * instance, built on the first call. The on... methods pack their arguments into a Message Bundle
 * under fixed keys and post it to mMsgHandler, whose handleMessage reads the same keys back and
 * forwards the event to OLDetecorCtrl.GetCtrl() on the handler's Looper thread.
 */
package com.syrozo.DetectorFrame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syrozo.OLDetecorCtrl;

public class JniCtrlLayer {
    static {
        // Runs once, when the class is initialised; if loading throws, the class cannot be
        // initialised and none of its native methods are usable.
        System.loadLibrary("detector");
    }

    public native int Detector_Init(DCInitParam initParam);
    public native int Detector_Uninit();

    public native void Detector_SetGPSInfo(int quality, int satellite, float direction, float longitude, float latitude);

    public native void Detector_EnableSGFunc(boolean enable);
    public native void Detector_EnableSGFuncByKind(int type, boolean enable);
    public native boolean Detector_IsEnableSGFunc();
    public native boolean Detector_IsEnableSGFuncByKind(int type);
    // records
    public native boolean Detector_EnumRecordBegin();
    public native boolean Detector_EnumRecordNext(DCSGPoi poi);
    public native boolean Detector_GetSGActionInfo(DCSGAction action);

    public native boolean Detector_LoadData(int precision, int left, int right, int lod);

    public native void Detector_BeginEnumCurGP();
    public native void Detector_GetCurGP(int idx, DCSGPoi poi);
    public native int Detector_GetCurGPCnt();
    public native void Detector_EndEnumCurGP();

    public static JniCtrlLayer msJniCtrlLayer = null;
    /**
     * Builds the instance on the first call and returns that same one afterwards. The first call
     * also constructs mMsgHandler, so it fixes which thread handles the messages.
     */
    static public JniCtrlLayer Create() {
        if (msJniCtrlLayer == null) {
            msJniCtrlLayer = new JniCtrlLayer();
        }

        return msJniCtrlLayer;
    }

    /**
     * Message what codes: each poster sets one, and handleMessage switches on it to pick the
     * OLDetecorCtrl call.
     */
    public static final int MSG_SPEAK = 1;
    public static final int MSG_UPDATE = 2;
    public static final int MSG_SHOW_BEGIN = 3;
    public static final int MSG_SHOW_END = 4;
    public static final int MSG_UPDATE_DATA = 5;

    /**
     * Created together with the instance, so it binds to the Looper of whichever thread first
     * calls Create; all handleMessage work runs on that thread.
     */
    public MyMsgHandler mMsgHandler = new MyMsgHandler();

    static class MyMsgHandler extends Handler {
        public MyMsgHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SPEAK: {
                    // The key must match the one onSpeak writes.
                    String content = msg.getData().getString("content");
                    OLDetecorCtrl.GetCtrl().speak(content);
                }
                break;
                case MSG_UPDATE:
                    OLDetecorCtrl.GetCtrl().showIcon();
                    break;
                case MSG_SHOW_BEGIN: {
                    // These keys must match those written by onShowBegin; Bundle.getInt returns 0
                    // for any key that is absent.
                    int recordID = msg.getData().getInt("recordId");
                    int kind = msg.getData().getInt("kind");
                    int angle = msg.getData().getInt("angle");
                    int lon = msg.getData().getInt("lon");
                    int lat = msg.getData().getInt("lat");
                    OLDetecorCtrl.GetCtrl().actionBegin(recordID, kind, angle, lon, lat);
                }
                break;
                case MSG_SHOW_END: {
                    // Reads back only the two keys that onShowEnd writes.
                    int recordID = msg.getData().getInt("recordId");
                    int kind = msg.getData().getInt("kind");
                    OLDetecorCtrl.GetCtrl().actionEnd(recordID, kind);
                }
                break;
                case MSG_UPDATE_DATA:
                    OLDetecorCtrl.GetCtrl().gpDataUpdated();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts the event instead of calling directly, so OLDetecorCtrl receives it on the handler's
     * thread in posting order, whatever thread calls this method.
     */
    public void onShowBegin(int recordID, int kind, int angle, int lon, int lat){
        Message msg = mMsgHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("recordId", recordID);
        data.putInt("kind", kind);
        data.putInt("angle", angle);
        data.putInt("lon", lon);
        data.putInt("lat", lat);
        msg.setData(data);
        msg.what = MSG_SHOW_BEGIN;
        msg.sendToTarget();
        Log.i("Detector", "JniCtrlLayer onShowBegin");
    }

    public void onShowEnd(int recordID, int kind){
        Message msg = mMsgHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("recordId", recordID);
        data.putInt("kind", kind);
        msg.setData(data);
        msg.what = MSG_SHOW_END;
        msg.sendToTarget();
        Log.i("Detector", "JniCtrlLayer onShowEnd");
    }

    public void onSpeak(String content){
        Message msg = mMsgHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("content", content);
        msg.setData(data);
        msg.what = MSG_SPEAK;
        msg.sendToTarget();
        Log.i("Detector", "JniCtrlLayer onSpeak=>" + content);
    }

    /**
     * Carries no data; the receiver is only told that GP data changed and must fetch the data
     * itself.
     */
    public void onUpdateGPs(){
        Message msg = mMsgHandler.obtainMessage();
        msg.what = MSG_UPDATE_DATA;
        msg.sendToTarget();
        Log.i("Detector", "JniCtrlLayer onUpdateGPs");
    }

    /**
     * Like onUpdateGPs, this sends only the what code, which handleMessage maps to showIcon.
     */
    public void onUpdated() {
        Message msg = mMsgHandler.obtainMessage();
        msg.what = MSG_UPDATE;
        msg.sendToTarget();
        Log.i("Detector", "JniCtrlLayer onUpdated");
    }
}
