// Stand-in for the network half of the native OBD core (libobd_logic, not in this repo): it keeps each request that another part of the core posts under its handle, fills the request's parameters when the frame parses it, and hands what the backend answered back to the part that posted it.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.jni.AdapterNet;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.OLNDiagReport;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPGroup;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPMaintainSession;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPRepairSession;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPSuccorSession;
import com.syrozo.obd_logic_frame.mgr_net.OLNUnitIdx;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleDevice;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * A part of the core asks the backend through post(kind, fill, finished): the request goes to
 * AdapterNet.postMsg under a new handle; AdapterNet.MyMsgHandler parses it (fill sets the kind's
 * param field) and calls OLMgrNet, which reports back through the kind's _OnFinished; that hands its
 * result and reply to finished, once.
 */
@Implements(AdapterNet.class)
public class ShadowAdapterNet {
    /** What a request's _OnFinished hands back: its result and the rest of its arguments, in order. */
    interface Finished {
        void on(int nRes, Object... reply);
    }

    private static final class Request {
        final int kind;
        final Consumer<OLNReqFuncsParam> fill;
        final Finished finished;

        Request(int kind, Consumer<OLNReqFuncsParam> fill, Finished finished) {
            this.kind = kind;
            this.fill = fill;
            this.finished = finished;
        }
    }

    private static final Map<Long, Request> requests = new ConcurrentHashMap<>();
    private static long lastHandle;

    /** Posts a request of a kind (OLNReqFuncsParam.REQ_KIND_...), as the core does. */
    static long post(int kind, Consumer<OLNReqFuncsParam> fill, Finished finished) {
        long handle = ++lastHandle;
        requests.put(handle, new Request(kind, fill, finished));
        JniCtrlLayer.Create().mAdapterNet.postMsg(kind, handle);
        return handle;
    }

    /** Hands a finished request's answer to the part that posted it. */
    static void finish(long reqHandle, int nRes, Object... reply) {
        Request request = requests.remove(reqHandle);
        if (request != null) request.finished.on(nRes, reply);
    }

    @Implementation
    protected void OBDLogicNetParseReqParam(long reqHandle, OLNReqFuncsParam paramObj) {
        Request request = requests.get(reqHandle);
        if (request == null) return;
        paramObj.reqKind = request.kind;
        request.fill.accept(paramObj);
    }

    // Each kind's _OnFinished hands its answer on: finish(reqHandle, nRes, the reply's arguments).

    @Implementation
    protected void OBDLogicNetUserRegisterOnFinished(long reqHandle, int nRes, OLNVehicleDevice[] pDeviceArray, OLNUserEncourageStatusInfo encourage, int nGpsStatus) {
        finish(reqHandle, nRes, pDeviceArray, encourage, nGpsStatus);
    }

    @Implementation
    protected void OBDLogicNetUserLogin_OnFinished(long reqHandle, int nRes, OLNUserSecondaryInfo userInfo, OLNVehicleInfo[] vehicles, OLNUserEncourageStatusInfo encourage, int nGpsStatus) {
        finish(reqHandle, nRes, userInfo, vehicles, encourage, nGpsStatus);
    }

    @Implementation
    protected void OBDLogicNetUserLogoff_OnFinished(long reqHandle, int nRes) {
        finish(reqHandle, nRes);
    }

    @Implementation
    protected void OBDLogicNetUserUpdatePW_OnFinished(long reqHandle, int nRes) {
        finish(reqHandle, nRes);
    }

    @Implementation
    protected void OBDLogicNetUserUpdateUserSecdaryInfo_OnFinished(long reqHandle, int nRes, OLNUserEncourageStatusInfo encourage, int nGpsStatus) {
        finish(reqHandle, nRes, encourage, nGpsStatus);
    }

    @Implementation
    protected void OBDLogicNetUserUpdateVehicleBaseInfo_OnFinished(long reqHandle, int nRes, OLNUserEncourageStatusInfo encourage, int nGpsStatus) {
        finish(reqHandle, nRes, encourage, nGpsStatus);
    }

    @Implementation
    protected void OBDLogicNetUserDelVehicle_OnFinished(long reqHandle, int nRes, int deviceId) {
        finish(reqHandle, nRes, deviceId);
    }

    @Implementation
    protected void OBDLogicNetUserAddVehicle_OnFinished(long reqHandle, int nRes, OLNVehicleDevice pDevice, OLNUserEncourageStatusInfo encourage, int nGpsStatus) {
        finish(reqHandle, nRes, pDevice, encourage, nGpsStatus);
    }

    @Implementation
    protected void OBDLogicNetDiagSearchUnit_OnFinished(long reqHandle, int nRes, int total, int curIdxCount, OLNUnitIdx[] pUnitIdxArray) {
        finish(reqHandle, nRes, total, curIdxCount, pUnitIdxArray);
    }

    @Implementation
    protected void OBDLogicNetDiagDownloadUnit_OnFinished(long reqHandle, int nRes) {
        finish(reqHandle, nRes);
    }

    @Implementation
    protected void OBDLogicNetDiagSearchReports_OnFinished(long reqHandle, int nRes, int nTotalReports, int nCurReportsCount, OLNDiagReport[] pReports) {
        finish(reqHandle, nRes, nTotalReports, nCurReportsCount, pReports);
    }

    @Implementation
    protected void OBDLogicNetDiagDownloadReport_OnFinished(long reqHandle, int nRes) {
        finish(reqHandle, nRes);
    }

    @Implementation
    protected void OBDLogicNetWarnSearchUnit_OnFinished(long reqHandle, int nRes, int total, int curIdxCount, OLNUnitIdx[] pUnitIdxArray) {
        finish(reqHandle, nRes, total, curIdxCount, pUnitIdxArray);
    }

    @Implementation
    protected void OBDLogicNetGroupSearchMyGroups_OnFinished(long reqHandle, int nRes, OLNSPGroup pGroup) {
        finish(reqHandle, nRes, pGroup);
    }

    @Implementation
    protected void OBDLogicNetGroupCommitMaintainSession_OnFinished(long reqHandle, int nRes) {
        finish(reqHandle, nRes);
    }

    @Implementation
    protected void OBDLogicNetGroupCommitRepairSession_OnFinished(long reqHandle, int nRes) {
        finish(reqHandle, nRes);
    }

    @Implementation
    protected void OBDLogicNetGroupCommitSuccorSession_OnFinished(long reqHandle, int nRes) {
        finish(reqHandle, nRes);
    }

    @Implementation
    protected void OBDLogicNetGroupQueryMaintainSessions_OnFinished(long reqHandle, int nRes, int nTotalCount, int nCurCount, OLNSPMaintainSession[] pSessions) {
        finish(reqHandle, nRes, nTotalCount, nCurCount, pSessions);
    }

    @Implementation
    protected void OBDLogicNetGroupQueryRepairSessions_OnFinished(long reqHandle, int nRes, int nTotalCount, int nCurCount, OLNSPRepairSession[] pSessions) {
        finish(reqHandle, nRes, nTotalCount, nCurCount, pSessions);
    }

    @Implementation
    protected void OBDLogicNetGroupQuerySuccorSessions_OnFinished(long reqHandle, int nRes, int nTotalCount, int nCurCount, OLNSPSuccorSession[] pSessions) {
        finish(reqHandle, nRes, nTotalCount, nCurCount, pSessions);
    }

    @Implementation
    protected void OBDLogicNetMBSearchSkin_OnFinished(long reqHandle, int nRes, int nTotal, int nCurCount, OLNUnitIdx[] pUnitIdxArray) {
        finish(reqHandle, nRes, nTotal, nCurCount, pUnitIdxArray);
    }

    @Implementation
    protected void OBDLogicNetMBSearchUnit_OnFinished(long reqHandle, int nRes, int total, int curIdxCount, OLNUnitIdx[] pUnitIdxArray) {
        finish(reqHandle, nRes, total, curIdxCount, pUnitIdxArray);
    }
}
