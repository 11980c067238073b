/*
 * Bridges Java code to a native user-management layer: most members are native declarations for
 * user, vehicle, device, file-sync and service-provider search operations, and the rest carries
 * callbacks back. A caller hands postMsg a message code and a native payload address, which queues
 * an Android Message on msgHandler. Later, on that handler's Looper thread, MyMsgHandler picks a
 * delegate-message type by the code, has AdapterGlobal parse the payload into it, and forwards the
 * result or some of its fields to OLMgrCtrl's mMgrUser.
 */
package com.syrozo.obd_logic_frame.jni;

import android.os.Handler;
import android.os.Message;

import com.syrozo.obd_logic_frame.OLDelegateDeviceFileOptMsg;
import com.syrozo.obd_logic_frame.OLDelegateGpsPositionInfoMsg;
import com.syrozo.obd_logic_frame.OLDelegateGpsStarInfoMsg;
import com.syrozo.obd_logic_frame.OLDelegateMsg;
import com.syrozo.obd_logic_frame.OLDelegatePidMsg;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLDelegateStepMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLDeviceTourRecordIdx;
import com.syrozo.obd_logic_frame.mgr_user.OLLastWarningInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLSPBulletin;
import com.syrozo.obd_logic_frame.mgr_user.OLSPGroup;
import com.syrozo.obd_logic_frame.mgr_user.OLSPMaintainSession;
import com.syrozo.obd_logic_frame.mgr_user.OLSPRepairSession;
import com.syrozo.obd_logic_frame.mgr_user.OLSPSuccorSession;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLUserStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDynaInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleMaintainInfo;

import java.util.Date;

/**
 * Holds no Java state of its own apart from msgHandler; every other member is a native method
 * whose body lives in the loaded JNI library, and calling any of them before that library is
 * loaded throws UnsatisfiedLinkError.
 */
public class AdapterUser {
    /**
     * Codes passed as what to postMsg. The values 1 to 18 are each used once and each has exactly
     * one case in handleMessage, though declaration order differs from numeric order; a new code
     * needs both an unused value and a matching case.
     */
    static final int MSG_onPasswordUpdateFinished = 1;
    static final int MSG_User_onGPSStatusChanged = 13;
    static final int MSG_User_onGPSStarChanged = 14;
    static final int MSG_onSearchSPBulletinsFinished = 2;
    static final int MSG_onSearchSPBulletinsPicUpdated = 3;
    static final int MSG_onMaintainSessionCommitFinished = 4;
    static final int MSG_onRepairSessionCommitFinished = 5;
    static final int MSG_onSuccorSessionCommitFinished = 6;
    static final int MSG_onSearchSPMaintainSessionsFinished = 7;
    static final int MSG_onSearchSPRepairSessionsFinished = 8;
    static final int MSG_onSearchSPSuccorSessionsFinished = 9;
    static final int MSG_onDeviceFileOptMsg = 10;
    static final int MSG_onDeviceSoftwareUpdateStep = 11;
    static final int MSG_onDeviceSoftwareUpdateFinish = 12;
    static final int MSG_user_onGPSPosChanged = 15;
    static final int MSG_user_onDeviceDebugTestStep = 16;
    static final int MSG_user_onDeviceDebugTestFinish = 17;
    static final int MSG_user_onPidValueUpdate = 18;
    /**
     * These four natives, like every other method here, report their outcome only through the
     * returned boolean.
     */
    public native boolean OBDLogic_User_IsMOBDUser();
    public native boolean OBDLogic_User_IsOfficialDeviceUser();
    /**
     * Begin and End form a pair and take no arguments.
     */
    public native boolean OBDLogic_User_DeviceGPSWatchBegin();
    public native boolean OBDLogic_User_DeviceGPSWatchEnd();



    /**
     * Static nested class, so it keeps no reference to the AdapterUser that owns it and reaches
     * its collaborators through JniCtrlLayer.Create() and OLMgrCtrl.GetCtrl() on each message.
     */
    public static class MyMsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Looked up again for every message rather than kept in a field.
            AdapterGlobal mAdapterGlobal = JniCtrlLayer.Create().mAdapterGlobal;
            switch (msg.what) {
                case MSG_onPasswordUpdateFinished: {
                    OLDelegateMsg delegateMsg = new OLDelegateMsg();
                    // The cast unboxes the Long that postMsg stored in obj; an obj of any other
                    // type would throw ClassCastException here.
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgPasswordUpdateFinished(delegateMsg);
                    break;
                }
                // Search results use OLDelegateSearchMsg and its own parser instead of the plain
                // OLDelegateMsg; codes 2 and 3 parse alike and differ only in the mMgrUser method
                // they reach.
                case MSG_onSearchSPBulletinsFinished: {
                    OLDelegateSearchMsg delegateMsg = new OLDelegateSearchMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgSearchSPBulletinsFinished(delegateMsg);
                    break;
                }
                case MSG_onSearchSPBulletinsPicUpdated: {
                    OLDelegateSearchMsg delegateMsg = new OLDelegateSearchMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgSearchSPBulletinsPicUpdated(delegateMsg);
                    break;
                }
                // Codes 4, 5 and 6 are handled the same way apart from the receiving method, each
                // using the plain delegate message.
                case MSG_onMaintainSessionCommitFinished: {
                    OLDelegateMsg delegateMsg = new OLDelegateMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgMaintainSessionCommitFinished(delegateMsg);
                    break;
                }
                case MSG_onRepairSessionCommitFinished: {
                    OLDelegateMsg delegateMsg = new OLDelegateMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgRepairSessionCommitFinished(delegateMsg);
                    break;
                }
                case MSG_onSuccorSessionCommitFinished: {
                    OLDelegateMsg delegateMsg = new OLDelegateMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgSuccorSessionCommitFinished(delegateMsg);
                    break;
                }
                // Codes 7, 8 and 9 repeat the pattern of code 2: search-message parsing, one
                // receiving method per session kind.
                case MSG_onSearchSPMaintainSessionsFinished: {
                    OLDelegateSearchMsg delegateMsg = new OLDelegateSearchMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgSearchSPMaintainSessionsFinished(delegateMsg);
                    break;
                }
                case MSG_onSearchSPRepairSessionsFinished: {
                    OLDelegateSearchMsg delegateMsg = new OLDelegateSearchMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgSearchSPRepairSessionsFinished(delegateMsg);
                    break;
                }
                case MSG_onSearchSPSuccorSessionsFinished: {
                    OLDelegateSearchMsg delegateMsg = new OLDelegateSearchMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgSearchSPSuccorSessionsFinished(delegateMsg);
                    break;
                }
                // The only code that uses OLDelegateDeviceFileOptMsg and its dedicated parser.
                case MSG_onDeviceFileOptMsg: {
                    OLDelegateDeviceFileOptMsg delegateMsg = new OLDelegateDeviceFileOptMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateDeviceFileOptMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgDeviceFileOptFileMsg(delegateMsg);
                    break;
                }
                // Step progress is parsed as OLDelegateStepMsg, whose ratio field holds the
                // progress value; the whole object goes to mMgrUser.
                case MSG_onDeviceSoftwareUpdateStep: {
                    OLDelegateStepMsg delegateMsg = new OLDelegateStepMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateStepMsg((long)msg.obj, delegateMsg);
                    new StringBuilder().append(delegateMsg.ratio).append("");
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallBackMsgDeviceSoftwareUpdateStep(delegateMsg);
                    break;
                }
                // The finish of the same update uses the plain message type, not the step type.
                case MSG_onDeviceSoftwareUpdateFinish: {
                    OLDelegateMsg delegateMsg = new OLDelegateMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallBackMsgDeviceSoftwareUpdateFinish(delegateMsg);
                    break;
                }
                // Reuses the step message format; the new status travels in its ratio field and
                // only that int is forwarded, so a payload whose ratio is 2 reaches
                // procCallbackMsgGpsStatusChanged as 2.
                case MSG_User_onGPSStatusChanged: {
                    OLDelegateStepMsg delegateMsg = new OLDelegateStepMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateStepMsg((long)msg.obj, delegateMsg);
                    int newStatus = delegateMsg.ratio;
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgGpsStatusChanged(newStatus);
                    break;
                }
                // Only the gpsStarInfo member is forwarded, not the parsed wrapper.
                case MSG_User_onGPSStarChanged: {
                    OLDelegateGpsStarInfoMsg star = new OLDelegateGpsStarInfoMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateGpsStarInfo((long)msg.obj, star);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgGpsStarInfoChanged(star.gpsStarInfo);
                    break;
                }
                // As with star info, only the inner gpspositionInfo member is passed on.
                case MSG_user_onGPSPosChanged: {
                    OLDelegateGpsPositionInfoMsg position = new OLDelegateGpsPositionInfoMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateGpsPositionInfo((long)msg.obj, position);
                    OLMgrCtrl.GetCtrl().mMgrUser.procCallbackMsgGpsPositionInfo(position.gpspositionInfo);
                    break;
                }
                // Passes finishRet and ratio from the step message as two separate arguments
                // instead of the whole object.
                case MSG_user_onDeviceDebugTestStep: {
                    OLDelegateStepMsg delegateMsg = new OLDelegateStepMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateStepMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.proCallbackMsgDebugTestOnStep(delegateMsg.finishRet, delegateMsg.ratio);
                    break;
                }
                // Only the finishRet field of the parsed message is forwarded.
                case MSG_user_onDeviceDebugTestFinish: {
                    OLDelegateMsg delegateMsg = new OLDelegateMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.proCallbackMsgDebugTestOnFinish(delegateMsg.finishRet);
                    break;
                }
                // Forwards the parsed pid and value as a pair.
                case MSG_user_onPidValueUpdate: {
                    OLDelegatePidMsg delegateMsg = new OLDelegatePidMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegatePidMsg((long)msg.obj, delegateMsg);
                    OLMgrCtrl.GetCtrl().mMgrUser.proCallbackMsgPidValueUpdate(delegateMsg.pid, delegateMsg.value);
                    break;
                }
            }
        }
    }

    /**
     * Created by the field initializer, so it is built while AdapterUser is constructed; the
     * no-argument Handler constructor binds it to that thread's Looper, and constructing on a
     * thread without a Looper throws RuntimeException.
     */
    MyMsgHandler msgHandler = new MyMsgHandler();

    // Queues a callback message; paramAddr is the native address of the message payload.
    public void postMsg(int what, long paramAddr) {
        // obtainMessage boxes paramAddr into a Long held in obj, and sendToTarget only enqueues it
        // and returns. The payload at that address is read later, when handleMessage runs, so it
        // has to stay readable until then.
        msgHandler.obtainMessage(what, paramAddr).sendToTarget();
    }

    /**
     * The caller makes the info object and passes it in, matching how the handler passes a fresh
     * object to each parse method; the boolean is the only status returned.
     */
    public native boolean OBDLogic_User_GetStatInfo(OLUserStatusInfo info);

    /**
     * Two lookups of the same vehicle data: one by int position, one by OLUuid.
     */
    public native boolean OBDLogic_User_GetVehicleInfoByIdx(int vehicleIdx, OLVehicleInfo info);

    public native boolean OBDLogic_User_GetVehicleInfoById(OLUuid vehicleId, OLVehicleInfo info);

    public native int OBDLogic_User_GetVehicleCount();

    /**
     * Maps an OLUuid to an int position, the kind of value the by-index lookup takes.
     */
    public native int OBDLogic_User_GetVehicleIdx(OLUuid vehicleUuid);

    public native boolean OBDLogic_User_AddVehicle(OLVehicleInfo vehicleInfo);

    /**
     * Returns an int rather than a boolean, and takes the old password both as given and in its
     * MD5 form, plus a length.
     */
    public native int OBDLogic_User_ModifyPassword(String oldpwd, String MD5oldpwd, int oldpwdLen);

    public native boolean OBDLogic_User_SelCurVehicle(OLUuid vehicleUuid);

    /**
     * Returns the OLUuid directly instead of filling a caller-made object.
     */
    public native OLUuid OBDLogic_User_GetCurSelVehicle();
    public native boolean OBDLogic_User_IsCurVehicleMOBD();

    public native int OBDLogic_User_GetCurVehicleConnectStatusFlag();

    /**
     * Returns void, so the caller has no return value showing whether info was filled.
     */
    public native void OBDLogic_User_GetVehicleConnectStatus(OLUuid vehicleUuid, OLConnectStatusContent info);

    public native boolean OBDLogic_User_IsVehicleLimited(OLUuid vehicleUuid);

    public native boolean OBDLogic_User_IsCurVehicleLimited();

    /**
     * Per-vehicle form of the current-vehicle flag query, keyed by OLUuid.
     */
    public native int OBDLogic_User_GetVehicleConnectStatusFlag(OLUuid vehicleUuid);

    public native boolean OBDLogic_User_IsVehicleMOBD(OLUuid vehicleUuid);

    public native boolean OBDLogic_User_IsConnectVehicle();

    public native boolean OBDLogic_User_IsConnectVehicleWithVehicle(OLUuid vehicleUuid);

    public native boolean OBDLogic_User_IsCurVehicle(OLUuid vehicleUuid);

    /**
     * Returns a new OLLastWarningInfo rather than filling one, based on the given device info.
     */
    public native OLLastWarningInfo OBDLogic_User_GetLastWarningInfo(OLVehicleDeviceInfo deviceInfo);

    public native boolean OBDLogic_User_DeviceEnableDebug(OLVehicleDeviceInfo deviceInfo, boolean enable);

    /**
     * Selects the test by a name string and targets the given device.
     */
    public native boolean OBDLogic_User_DeviceDebugTest(String testName, OLVehicleDeviceInfo deviceInfo);

    public native boolean OBDLogic_User_DeviceTestTFCard();

    public native boolean OBDLogic_User_DeviceSelfCheck(OLVehicleDeviceInfo deviceInfo);

    /**
     * ID and version come back as Strings rather than through filled objects.
     */
    public native String OBDLogic_User_DeviceGetID(OLVehicleDeviceInfo deviceInfo);

    public native String OBDLogic_User_DeviceGetVersion(OLVehicleDeviceInfo deviceInfo);

    /**
     * Begin takes an action id and a device; End returns void. The other file-operation queries
     * key a file either by fileId or, for GetNeedSyncFileByIdx, by position idx, so the two kinds
     * of key are not interchangeable.
     */
    public native boolean OBDLogic_User_DeviceFileOptBegin(int actionId, OLVehicleDeviceInfo deviceInfo);

    public native boolean OBDLogic_User_DeviceFileOptIsAllNeedSyncFileFinished();

    public native void OBDLogic_User_DeviceFileOptEnd();

    public native boolean OBDLogic_User_DeviceFileOptRecvStat();

    public native int OBDLogic_User_DeviceFileOptGetNeedSyncFileStatus(int fileId);

    public native int OBDLogic_User_DeviceFileOptGetNeedSyncFileRatio(int fileId);

    public native boolean OBDLogic_User_DeviceFileOptGetNeedSyncFileById(int fileId, OLDeviceTourRecordIdx item);

    public native boolean OBDLogic_User_DeviceFileOptGetNeedSyncFileByIdx(int idx, OLDeviceTourRecordIdx item);

    public native int OBDLogic_User_DeviceFileOptGetNeedSyncFileCount();

    /**
     * Each time figure exists per file, taking a fileId, and as a total across files, taking no
     * arguments.
     */
    public native int OBDLogic_User_DeviceFileOptGetNeedSyncFileSyncedSecond(int fileId);

    public native int OBDLogic_User_DeviceFileOptGetNeedSyncFilesSyncedSecond();

    public native int OBDLogic_User_DeviceFileOptGetNeedSyncFileRemainSecond(int fileId);

    public native int OBDLogic_User_DeviceFileOptGetNeedSyncFilesRemainSecond();

    /**
     * Sync and delete both take an array of OLDeviceTourRecordIdx items, the same type the by-id
     * and by-index getters fill.
     */
    public native boolean OBDLogic_User_DeviceFileOptSyncFiles(OLDeviceTourRecordIdx[] itemx);

    public native boolean OBDLogic_User_DeviceFileOptDelFiles(OLDeviceTourRecordIdx[] itemx);

    /**
     * Takes the device, a file path string and an extra int.
     */
    public native boolean OBDLogic_User_DeviceSoftwareUpdate(OLVehicleDeviceInfo deviceInfo, String filePath, int arg2);

    /**
     * Connection control with no arguments; each call reports only a boolean.
     */
    public native boolean OBDLogic_User_ConnectVehicle();

    public native boolean OBDLogic_User_DisconnectVehicle();

    public native boolean OBDLogic_User_VehiclePasueConnect();

    public native boolean OBDLogic_User_VehicleResumeConnect();

    /**
     * Begin takes an int array of pids to watch; End takes nothing.
     */
    public native boolean OBDLogic_User_DevicePidWatchBegin(int[] array);

    public native boolean OBDLogic_User_DevicePidWatchEnd();

    public native boolean OBDLogic_User_HasSPByVehicle(OLUuid vehicleUuid);

    /**
     * Fills the caller's OLSPGroup for one vehicle.
     */
    public native boolean OBDLogic_User_GetSP(OLUuid vehicleUuid, OLSPGroup spGroup);

    /**
     * Begin takes a vehicle, a record limit, a Date range and an action id; Next and End take only
     * the vehicle. Result getters are keyed by a samplerID and return records and Dates as new
     * objects.
     */
    public native boolean OBDLogic_User_SearchBulletinsBegin(OLUuid vehicleUuid, int limitCount, Date beginTime, Date endTime, int actionId);

    public native boolean OBDLogic_User_SearchBulletinsNext(OLUuid vehicleUuid);

    public native boolean OBDLogic_User_SearchBulletinsEnd(OLUuid vehicleUuid);

    public native int OBDLogic_User_GetSearchBulletinsRetRecordCnt(OLUuid samplerID);

    /**
     * recIdx is a position within the result; the count getter above reports how many records
     * there are.
     */
    public native OLSPBulletin OBDLogic_User_GetSearchBulletinsRetRecordByIdx(OLUuid samplerID, int recIdx);

    public native Date OBDLogic_User_GetSearchBulletinsRetUpdateTime(OLUuid samplerID);

    public native Date OBDLogic_User_GetSearchBulletinsRetSearchBeginTime(OLUuid samplerID);

    public native Date OBDLogic_User_GetSearchBulletinsRetSearchEndTime(OLUuid samplerID);

    /**
     * Get and Set share one OLUserSecondaryInfo type, so an object filled by Get can be changed
     * and passed to Set.
     */
    public native boolean OBDLogic_User_GetSecondaryInfo(OLUserSecondaryInfo userSecondaryInfo);

    public native boolean OBDLogic_User_SetSecondaryInfo(OLUserSecondaryInfo userSecondaryInfo);

    /**
     * Commit takes the session, the vehicle it belongs to and an int service-provider id.
     */
    public native boolean OBDLogic_User_CommitMaintainSession(OLSPMaintainSession session, OLUuid vehicleUuid, int spID);

    /**
     * Same Begin, Next, End and result-getter shape as the bulletin search, with
     * OLSPMaintainSession records.
     */
    public native boolean OBDLogic_User_SearchMaintainSessionsBegin(OLUuid vehicleUuid, int limitCount, Date beginTime, Date endTime, int actionId);

    public native boolean OBDLogic_User_SearchMaintainSessionsNext(OLUuid vehicleUuid);

    public native boolean OBDLogic_User_SearchMaintainSessionsEnd(OLUuid vehicleUuid);

    public native int OBDLogic_User_GetSearchMaintainSessionsRetRecordCnt(OLUuid samplerID);

    public native OLSPMaintainSession OBDLogic_User_GetSearchMaintainSessionsRetRecordByIdx(OLUuid samplerID, int recIdx);

    public native Date OBDLogic_User_GetSearchMaintainSessionsRetUpdateTime(OLUuid samplerID);

    public native Date OBDLogic_User_GetSearchMaintainSessionsRetSearchBeginTime(OLUuid samplerID);

    public native Date OBDLogic_User_GetSearchMaintainSessionsRetSearchEndTime(OLUuid samplerID);

    public native boolean OBDLogic_User_CommitRepairSession(OLSPRepairSession session, OLUuid vehicleUuid, int spID);

    /**
     * Repeats the maintain-session search shape with OLSPRepairSession records.
     */
    public native boolean OBDLogic_User_SearchRepairSessionsBegin(OLUuid vehicleUuid, int limitCount, Date beginTime, Date endTime, int actionId);

    public native boolean OBDLogic_User_SearchRepairSessionsNext(OLUuid vehicleUuid);

    public native boolean OBDLogic_User_SearchRepairSessionsEnd(OLUuid vehicleUuid);

    public native int OBDLogic_User_GetSearchRepairSessionsRetRecordCnt(OLUuid samplerID);

    public native OLSPRepairSession OBDLogic_User_GetSearchRepairSessionsRetRecordByIdx(OLUuid samplerID, int recIdx);

    public native Date OBDLogic_User_GetSearchRepairSessionsRetUpdateTime(OLUuid samplerID);

    public native Date OBDLogic_User_GetSearchRepairSessionsRetSearchBeginTime(OLUuid samplerID);

    public native Date OBDLogic_User_GetSearchRepairSessionsRetSearchEndTime(OLUuid samplerID);

    public native boolean OBDLogic_User_CommitSuccorSession(OLSPSuccorSession session, OLUuid vehicleUuid, int spID);

    /**
     * Repeats the same search shape with OLSPSuccorSession records.
     */
    public native boolean OBDLogic_User_SearchSuccorSessionsBegin(OLUuid vehicleUuid, int limitCount, Date beginTime, Date endTime, int actionId);

    public native boolean OBDLogic_User_SearchSuccorSessionsNext(OLUuid vehicleUuid);

    public native boolean OBDLogic_User_SearchSuccorSessionsEnd(OLUuid vehicleUuid);

    public native int OBDLogic_User_GetSearchSuccorSessionsRetRecordCnt(OLUuid samplerID);

    public native OLSPSuccorSession OBDLogic_User_GetSearchSuccorSessionsRetRecordByIdx(OLUuid samplerID, int recIdx);

    public native Date OBDLogic_User_GetSearchSuccorSessionsRetUpdateTime(OLUuid samplerID);

    public native Date OBDLogic_User_GetSearchSuccorSessionsRetSearchBeginTime(OLUuid samplerID);

    public native Date OBDLogic_User_GetSearchSuccorSessionsRetSearchEndTime(OLUuid samplerID);

    public native boolean OBDLogic_User_BTDeviceIsOpened();

    /**
     * Each of these four modifies one part of a vehicle's data, keyed by its OLUuid, and reports a
     * boolean.
     */
    public native boolean OBDLogic_User_ModifyVehicleBaseInfo(OLUuid vehicleUuid, OLVehicleBaseInfo vehicleBaseInfo);

    public native boolean OBDLogic_User_ModifyVehicleDeviceInfo(OLUuid vehicleUuid, OLVehicleDeviceInfo vehicleDeviceInfo);

    public native boolean OBDLogic_User_ModifyVehicleDynaInfo(OLUuid vehicleUuid, OLVehicleDynaInfo vehicleDynaInfo);

    public native boolean OBDLogic_User_ModifyVehicleMaintainInfo(OLUuid vehicleUuid, OLVehicleMaintainInfo vehicleMaintainInfo);

    public native boolean OBDLogic_User_DelVehicle(OLUuid vehicleUuid);
}
