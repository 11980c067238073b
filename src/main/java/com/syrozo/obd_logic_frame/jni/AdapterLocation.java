/*
 * Takes device GPS fixes as four ints, wraps them in an OLDeviceGPSInfo and posts it to
 * MyMsgHandler, which passes it to the location manager in OLMgrCtrl on the handler's thread. The
 * remaining natives set the GPS cycle and position sensor options.
 */
package com.syrozo.obd_logic_frame.jni;

import android.os.Handler;
import android.os.Message;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_location.OLDeviceGPSInfo;
import com.syrozo.obd_logic_frame.mgr_location.OLPSInfo;

public class AdapterLocation {

    static public class MyMsgHandler extends Handler {
        /**
         * The only code this handler acts on; messages with any other what are ignored.
         */
        static final int MSG_GPS_INFO = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GPS_INFO:
                    OLDeviceGPSInfo obj = (OLDeviceGPSInfo) msg.obj;
                    new StringBuilder().append("DeviceGpsInfo").append(obj.toString());
                    OLMgrCtrl.GetCtrl().mMgrLocation.procDeviceGpsInfo(obj);
                    break;
            }
        }
    }

    /**
     * Bound by the default Handler constructor to the Looper of the thread that constructs
     * AdapterLocation, which is where procDeviceGpsInfo runs.
     */
    MyMsgHandler msgHandler = new MyMsgHandler();

    public void setDeviceGpsInfo(
            int mLon,
            int mLat,
            int mSpeed,
            int mDir) {

        // A new object is made on every call so that each queued message keeps its own values; the
        // ints are stored exactly as given, with no unit conversion.
        OLDeviceGPSInfo obj = new OLDeviceGPSInfo();
        obj.mLon	= mLon;
        obj.mLat	= mLat;
        obj.mSpeed		= mSpeed;
        obj.mDir		= mDir;

        Message msg = msgHandler.obtainMessage(MyMsgHandler.MSG_GPS_INFO, obj);
        msg.sendToTarget();
    }

    public native boolean OBDLogic_Loc_DeviceGpsIsValid();
    public native void OBDLogic_Loc_SetDeviceGPSInfoCycle(long ms);
    public native void OBDLogic_Loc_SetPosSensorKind(int posSensorKindId);
    public native void OBDLogic_Loc_SetPosSensorCurInfo(OLPSInfo v, boolean isGps);

}
