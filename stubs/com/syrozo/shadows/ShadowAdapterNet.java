// Stand-in for the network half of the native OBD core (libobd_logic, not in this repo): it keeps each request that another part of the core posts under its handle, fills the request's parameters when the frame parses it, and hands what the backend answered back to the part that posted it; its Search asks for a list a page at a time, as the core's searches do.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.jni.AdapterNet;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.OLNDiagReport;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPGroup;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPMaintainSession;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPRepairSession;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPSuccorSession;
import com.syrozo.obd_logic_frame.mgr_net.OLNTourInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNUnitIdx;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleDevice;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParam;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.LongConsumer;

/**
 * A part of the core asks the backend through post(kind, param, field, finished): the request goes
 * to AdapterNet.postMsg under a new handle; AdapterNet.MyMsgHandler parses it (field sets the
 * kind's param field) and calls OLMgrNet, which reports back through the kind's _OnFinished; that hands its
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

    /**
     * Posts a request of a kind (OLNReqFuncsParam.REQ_KIND_...) with its param, as the core does:
     * field sets the param into the kind's field on the parse; OLMgrNet answers under the param's
     * ctx, so it carries the handle.
     */
    static <P extends OLNReqFuncParam> void post(int kind, P param, BiConsumer<OLNReqFuncsParam, P> field, Finished finished) {
        long handle = ++lastHandle;
        param.ctx = handle;
        requests.put(handle, new Request(kind, p -> field.accept(p, param), finished));
        JniCtrlLayer.Create().mAdapterNet.postMsg(kind, handle);
    }

    /** Hands a finished request's answer to the part that posted it. */
    static void finish(long reqHandle, int nRes, Object... reply) {
        Request request = requests.remove(reqHandle);
        if (request != null) request.finished.on(nRes, reply);
    }

    /** The core forgets its pending requests when it stops: an answer that comes later is dropped. */
    static void forgetAll() {
        requests.clear();
    }

    /**
     * One of the core's searches: it asks the backend a page at a time (a _OnFinished of total,
     * count, rows) and keeps the rows that came; each page's end is posted as the core's search
     * message (OLDelegateSearchMsg): 0 when a page came and more are left, 5 when all came, else the
     * request's error. After its end, later answers are dropped; the rows stay until the next begin.
     */
    static final class Search<T> {
        static final int ALL_FOUND = 5;

        interface Asker {
            void ask(int from, int count, Finished finished);
        }

        final List<T> rows = new ArrayList<>();
        /** Posts a kept message's handle to the part's adapter as its "found" message. */
        private final LongConsumer found;
        private Asker asker;
        private int pageSize, total, actionId;
        int sortKind;
        Date lastTime;

        Search(LongConsumer found) {
            this.found = found;
        }

        boolean begin(int sortKind, int pageSize, int actionId, Asker asker) {
            rows.clear();
            total = 0;
            this.sortKind = sortKind;
            this.pageSize = pageSize;
            this.actionId = actionId;
            this.asker = asker;
            page();
            return true;
        }

        int next() {
            if (asker == null) return -1;
            if (rows.size() >= total) return ALL_FOUND;
            page();
            return 0;
        }

        boolean end() {
            asker = null;
            return true;
        }

        @SuppressWarnings("unchecked")
        private void page() {
            int id = actionId;
            asker.ask(rows.size(), pageSize, (nRes, reply) -> {
                if (id != actionId || asker == null) return;
                if (nRes == 0) {
                    total = (int) reply[0];
                    if (reply[2] != null) rows.addAll(Arrays.asList((T[]) reply[2]));
                    lastTime = new Date();
                }
                found.accept(ShadowAdapterGlobal.ended(id, nRes != 0 ? nRes : rows.size() >= total ? ALL_FOUND : 0));
            });
        }

        /** Fills the frame's record from the row (ShadowAdapterGlobal.copyFields). */
        boolean row(int idx, Object info) {
            if (idx < 0 || idx >= rows.size()) return false;
            ShadowAdapterGlobal.copyFields(rows.get(idx), info);
            return true;
        }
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

    // The instruments part: a unit or a skin downloaded, the owner's units sent.

    @Implementation
    protected void OBDLogicNetMBDownloadUnit_OnFinished(long reqHandle, int nRes) {
        finish(reqHandle, nRes);
    }

    @Implementation
    protected void OBDLogicNetMBDownLoadSkin_OnFinished(long reqHandle, int nRes) {
        finish(reqHandle, nRes);
    }

    @Implementation
    protected void OBDLogicNetMBUploadMyUnits_OnFinished(long reqHandle, int nRes, int syncTime) {
        finish(reqHandle, nRes, syncTime);
    }

    // The warning part: a unit downloaded, the owner's units sent.

    @Implementation
    protected void OBDLogicNetWarnDownloadUnit_OnFinished(long reqHandle, int nRes) {
        finish(reqHandle, nRes);
    }

    @Implementation
    protected void OBDLogicNetWarnUploadMyUnits_OnFinished(long reqHandle, int nRes, int syncTime) {
        finish(reqHandle, nRes, syncTime);
    }

    // The diagnosis part: the owner's units sent.

    @Implementation
    protected void OBDLogicNetDiagUploadMyUnits_OnFinished(long reqHandle, int nRes, int syncTime) {
        finish(reqHandle, nRes, syncTime);
    }

    // The trips part (ShadowAdapterDR, ShadowAdapterFuel)

    @Implementation
    protected void OBDLogicNetSampleSearchSamples_OnFinished(long reqHandle, int nRes, int total, OLNTourInfo[] pDirece) {
        finish(reqHandle, nRes, total, pDirece);
    }

    @Implementation
    protected void OBDLogicNetSampleDownloadSample_OnFinished(long reqHandle, int nRes) {
        finish(reqHandle, nRes);
    }

    @Implementation
    protected void OBDLogicNetStatGetTourSamples_OnFinished(long reqHandle, int nRes) {
        finish(reqHandle, nRes);
    }

    @Implementation
    protected void OBDLogicNetStatGetFuelSamples_OnFinished(long reqHandle, int nRes, float fAverayOil, float fTotalFuelCost) {
        finish(reqHandle, nRes, fAverayOil, fTotalFuelCost);
    }
}
