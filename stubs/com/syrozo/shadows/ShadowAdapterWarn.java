// Stand-in for the warning part of the native OBD core (libobd_logic, not in this repo): it searches the shared warning units on the backend through the core's requests, as the diagnosis part does; the owner's warning units and the dongle's warnings are not held.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.jni.AdapterWarn;
import com.syrozo.obd_logic_frame.mgr_net.OLNUnitIdx;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnSearchUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;

/** The screens pass the sort kind first and the page size second. */
@Implements(AdapterWarn.class)
public class ShadowAdapterWarn {
    private final ShadowAdapterDiag.Search<OLNUnitIdx> search = new ShadowAdapterDiag.Search<>(m -> OLMgrCtrl.GetCtrl().mMgrWarn.procCallbackMsgUnitsFinished(m));
    private int sortKind;

    @Implementation
    protected boolean OBDLogic_Warn_BeginSearchUnits(int sortKind, int pageSize, int actionId) {
        this.sortKind = sortKind;
        return search.begin(pageSize, actionId, (from, count, finished) -> {
            OLNReqFuncParamWarnSearchUnit p = new OLNReqFuncParamWarnSearchUnit();
            p.sortKind = sortKind;
            p.startIdx = from;
            p.getCnt = count;
            ShadowAdapterDiag.ask(OLNReqFuncsParam.REQ_KIND_WarnSearchUnit, p, (r, x) -> r.paramWarnSearchUnit = x, finished);
        });
    }

    @Implementation
    protected int OBDLogic_Warn_NextSearchUnits() {
        return search.next();
    }

    @Implementation
    protected Date OBDLogic_Warn_GetSearchUnitsLastTime() {
        return search.lastTime;
    }

    @Implementation
    protected int OBDLogic_Warn_GetSearchUnitsLastSortKind() {
        return sortKind;
    }

    @Implementation
    protected int OBDLogic_Warn_GetSearchUnitsCnt() {
        return search.rows.size();
    }

    @Implementation
    protected boolean OBDLogic_Warn_GetSearchUnitIdxInfoByIdx(int idx, OLWarnUnitIdxInfo ret) {
        if (idx < 0 || idx >= search.rows.size()) return false;
        OLNUnitIdx row = search.rows.get(idx);
        ret.uuid = ShadowAdapterDiag.copy(row.uuid);
        ret.parentUuid = ShadowAdapterDiag.copy(row.parentUuid);
        ret.title = row.title;
        ret.desc = row.desc;
        ret.vehicleType = row.vehicleType;
        ret.version = row.version;
        ret.parentVersion = row.parentVersion;
        ret.downloadCnt = row.downloadCnt;
        ret.ownerName = row.ownerName == null ? "" : row.ownerName;
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Warn_EndSearchUnits() {
        return search.end();
    }
}
