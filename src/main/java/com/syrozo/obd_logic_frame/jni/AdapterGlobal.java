/*
 * Loads the native obd_logic library and exposes its global calls: start-up and shutdown,
 * foreground and background switches, account login, vehicle type lookup, data channel log
 * iteration, uuid helpers, and parse methods that copy a native message handle into a Java
 * delegate object. Native events arrive as handles through postMsg. MyMsgHandler holds this
 * adapter weakly and, on its own thread, parses each handle as an OLDelegateGlobalMsg and passes
 * it to OLMgrCtrl. setlogined keeps an OSS credential provider in a static field shared by the
 * whole process.
 */
package com.syrozo.obd_logic_frame.jni;

import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.syrozo.obd_logic_frame.OLDataChunnelLogRecord;
import com.syrozo.obd_logic_frame.OLDelegateAddTourInfoMsg;
import com.syrozo.obd_logic_frame.OLDelegateContinuousStatMsg;
import com.syrozo.obd_logic_frame.OLDelegateDataUpdateMsg;
import com.syrozo.obd_logic_frame.OLDelegateDeviceFileOptMsg;
import com.syrozo.obd_logic_frame.OLDelegateDiagMsg;
import com.syrozo.obd_logic_frame.OLDelegateGlobalMsg;
import com.syrozo.obd_logic_frame.OLDelegateGpsPositionInfoMsg;
import com.syrozo.obd_logic_frame.OLDelegateGpsStarInfoMsg;
import com.syrozo.obd_logic_frame.OLDelegateMsg;
import com.syrozo.obd_logic_frame.OLDelegatePidMsg;
import com.syrozo.obd_logic_frame.OLDelegateProportionStatMsg;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLDelegateStepMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.OLVehicleType;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;

import java.lang.ref.WeakReference;

public class AdapterGlobal {

    /**
     * Static and public, so every instance and any caller sees the latest provider. It is null
     * until setlogined first runs, and each later call replaces it.
     */
    public static OSSCredentialProvider mcredentialProvider;



    static {
        // Runs once, when the class is initialised and before any native method here can link. In
        // these files this is the only place the library is loaded, so the other adapters' natives
        // rely on AdapterGlobal being initialised first.
        System.loadLibrary("obd_logic");
    }

    static public class MyMsgHandler extends Handler {
        /**
         * Held weakly so that messages waiting in the queue do not keep the adapter alive; if it
         * has been collected, handleMessage drops the message without parsing its handle.
         */
        WeakReference<AdapterGlobal> mJniLayer;
        public MyMsgHandler(AdapterGlobal jniLayer) {
            mJniLayer = new WeakReference<>(jniLayer);
        }
        @Override
        public void handleMessage(Message msg) {
            AdapterGlobal jniLayer = mJniLayer.get();
            if (jniLayer == null) {
                return;
            }

            // msg.what is never read here: every message posted to this handler is decoded as a
            // global message, whatever code the sender gave.
            OLDelegateGlobalMsg data = new OLDelegateGlobalMsg();
            jniLayer.OBDLogic_Global_ParseDelegateGlobalMsg((Long)msg.obj, data);

            OLMgrCtrl.GetCtrl().procCallbackMsg(data);
        }
    }

    /**
     * The MyMsgHandler constructor calls the default Handler constructor, so messages are handled
     * on the Looper of the thread that constructs AdapterGlobal.
     */
    MyMsgHandler msgHandler = new MyMsgHandler(this);

    /**
     * The long handle is boxed into Message.obj and unboxed by the (Long) cast in handleMessage;
     * the what value travels along but this handler ignores it.
     */
    public void postMsg(int what, long handle) {
        msgHandler.obtainMessage(what, handle).sendToTarget();

    }


    /**
     * Wraps the given key and secret in an OSS plain-text access key provider and stores it in the
     * shared static field; none of the native login methods is called here.
     */
    public  void setlogined(String key, String secret){
        mcredentialProvider = new OSSPlainTextAKSKCredentialProvider(key, secret);
    }


    /**
     * Static, unlike the other natives, so it can be called before any AdapterGlobal instance
     * exists.
     */
    public static native boolean OBDLogic_Global_Init_AppKind(int appKind);

    public native boolean OBDLogic_Global_Init(String uri, String appKey, int appKind, int serverType, int deviceType);
    public native void OBDLogic_Global_Init_APPServerLocal(int serverType);
    public native void OBDLogic_Global_Init_SetObdStringResource(String filePath, String language);
    public native boolean OBDLogic_Global_Uninit();
    public native void OBDLogic_Global_EnterBGRun();
    public native void OBDLogic_Global_EnterFGRun();
    public native void OBDLogic_Global_EnterBGPause();
    public native void OBDLogic_Global_EnableAutoSyncDeviceFile(boolean isEnabled);


    /**
     * Each parse method takes a handle as delivered to postMsg and fills the caller's delegate
     * object in place; the handlers in these adapters create a fresh object for each message
     * before calling one.
     */
    public native void OBDLogic_Global_ParseDelegateMsg(long nmsg, OLDelegateMsg data);
    public native void OBDLogic_Global_ParseDelegateGlobalMsg(long nmsg, OLDelegateGlobalMsg data);
    public native void OBDLogic_Global_ParseDelegateSearchMsg(long nmsg, OLDelegateSearchMsg data);
    public native void OBDLogic_Global_ParseDelegateDeviceFileOptMsg(long nmsg, OLDelegateDeviceFileOptMsg data);
    public native void OBDLogic_Global_ParseDelegateStepMsg(long nmsg, OLDelegateStepMsg data);
    public native void OBDLogic_Global_ParseDelegateDataUpdateMsg(long nmsg, OLDelegateDataUpdateMsg data);
    public native void OBDLogic_Global_ParseDelegateDiagMsg(long nmsg, OLDelegateDiagMsg data);

    public native void OBDLogic_Global_ParseDelegateAddTourInfoMsg(long nmsg, OLDelegateAddTourInfoMsg data);
    public native void OBDLogic_Global_ParseDelegateGpsPositionInfo(long nmsg, OLDelegateGpsPositionInfoMsg data);
    public native void OBDLogic_Global_ParseDelegateGpsStarInfo(long nmsg, OLDelegateGpsStarInfoMsg data);
    public native void OBDLogic_Global_ParseDelegatePidMsg(long nmsg, OLDelegatePidMsg data);
    public native void OBDLogic_Global_ParseDelegateContinuousStatMsg(long nmsg, OLDelegateContinuousStatMsg data);
    public native void OBDLogic_Global_ParseDelegateProportionStatMsg(long nmsg, OLDelegateProportionStatMsg data);

    /**
     * CreateUuid returns a String, and the next two calls convert between a uuid string and an
     * OLUuid.
     */
    public native String OBDLogic_Global_CreateUuid();
    public native OLUuid OBDLogic_Global_GetUuidFromString(String uuid_str);
    public native String OBDLogic_Global_GetUuidToString(OLUuid uuid);
    public native boolean OBDLogic_Global_UseDefUnits();
    // 调用了本方法后，内部会更新经纬度的值
    public native void OBDLogic_Global_PosTransform(OLShapePoint sp);

    // 查询连接的OBD设备是否支持单位项
    public native boolean OBDLogic_Warn_IsUnitItemSupport(int sub_repair_item_type);


    /**
     * The flags here are set and read back in pairs, except SetNetOn, which has no matching
     * getter.
     */
    public native void OBDLogic_Global_SetOnlyWifiUpload(boolean yes);
    public native boolean OBDLogic_Global_IsOnlyWifiUpload();

    public native void OBDLogic_Global_SetAccConnect(boolean yes);
    public native boolean OBDLogic_Global_IsAccConnect();
    public native void OBDLogic_Global_SetNetOn(boolean yes);


    // DataChunnel Log
    public native void OBDLogic_Global_DataChunnelLogEnable(boolean isEnabled);
    public native boolean OBDLogic_Global_DataChunnelLogIsEnabled();
    public native void OBDLogic_Global_EnableUseDeviceGPS(boolean isEnabled);

    /**
     * Between BeginIter and EndIter, records are addressed either by index or through an
     * OLDataChunnelLogRecord that GetRecordByIdx fills in place.
     */
    public native boolean OBDLogic_Global_DataChunnelLogBeginIter();
    public native int OBDLogic_Global_DataChunnelLogGetRecordCount();
    public native boolean OBDLogic_Global_DataChunnelLogGetRecordByIdx(int idx, OLDataChunnelLogRecord dcd);
    public native boolean OBDLogic_Global_DataChunnelLogDelRecordByIdx(int idx);
    public native String OBDLogic_Global_DataChunnelLogGetRecordFilePathByIdx(int idx);
    public native String OBDLogic_Global_DataChunnelLogGetRecordFilePathByRecord(OLDataChunnelLogRecord dcd);
    public native String OBDLogic_Global_DataChunnelLogExtendsInfo();
    public native boolean OBDLogic_Global_DataChunnelLogDelRecord(OLDataChunnelLogRecord dcd);
    public native boolean OBDLogic_Global_DataChunnelLogDelAllRecord();
    public native boolean OBDLogic_Global_DataChunnelLogEndIter();


    public native int OBDLogic_Global_DeviceEnableForceObdProtocol(boolean isEnabled, int protoId);
    /**
     * Vehicle types are looked up on three levels by count and index: brands, then groups by brand
     * id, then types by group id. Each lookup fills the caller's OLVehicleType, and the ById
     * variants reach any level directly.
     */
    public native int OBDLogic_Global_GetVehicleTypeBrandCnt();
    public native boolean OBDLogic_Global_GetVehicleTypeBrandByIdx(int idx, OLVehicleType vt);
    public native boolean OBDLogic_Global_GetVehicleTypeBrandById(int id, OLVehicleType vt);
    public native int OBDLogic_Global_GetVehicleTypeGroupCntByBrandId(int brandId);
    public native boolean OBDLogic_Global_GetVehicleTypeGroupByBrandIdAndGroupIdx(int brandId, int groupIdx, OLVehicleType vt);
    public native boolean OBDLogic_Global_GetVehicleTypeGroupById(int id, OLVehicleType vt);
    public native int OBDLogic_Global_GetVehicleTypeCntByGroupId(int groupId);
    public native boolean OBDLogic_Global_GetVehicleTypeByGroupIdAndTypeIdx(int groupId, int typeIdx, OLVehicleType vt);
    public native boolean OBDLogic_Global_GetVehicleTypeById(int id, OLVehicleType vt);

    /**
     * Registration takes an extra OLUserSecondaryInfo; the login and logout calls report only a
     * boolean, and local accounts are listed by count and index.
     */
    public native boolean OBDLogic_Global_RegisterAccount(String account, String password, OLUserSecondaryInfo usi);
    public native boolean OBDLogic_Global_LoginAccount(String account, String password);
    public native  boolean OBDLogic_Global_Login3rdAccount(String account,String password);
    public native String OBDLogic_Global_GetCurAccount();
    public native boolean OBDLogic_Global_IsLogined();
    public native boolean OBDLogic_Global_IsOnlineLogined();
    public native boolean OBDLogic_Global_IsChangedLoginedUserSkins();
    public native boolean OBDLogic_Global_LogoutAccount();
    public native boolean OBDLogic_Global_IsBackground();
    public native int OBDLogic_Global_GetLocalAccountCnt();
    public native String OBDLogic_Global_GetLocalAccountByIdx(int idx);



}
