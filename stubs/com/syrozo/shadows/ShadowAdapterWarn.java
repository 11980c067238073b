// Stand-in for the warning part of the native OBD core (libobd_logic, not in this repo): it searches the shared warning units on the backend through the core's requests, as the diagnosis part does; the owner's warning units and the dongle's warnings are not held.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.jni.AdapterWarn;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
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
    /** AdapterWarn's message for a page of units. */
    private static final int MSG_UNITS_FOUND = 1;
    private final ShadowAdapterNet.Search<OLNUnitIdx> search = new ShadowAdapterNet.Search<>(h -> JniCtrlLayer.Create().mAdapterWarn.postMsg(MSG_UNITS_FOUND, h));

    @Implementation
    protected boolean OBDLogic_Warn_BeginSearchUnits(int sortKind, int pageSize, int actionId) {
        return search.begin(sortKind, pageSize, actionId, (from, count, finished) -> {
            OLNReqFuncParamWarnSearchUnit p = new OLNReqFuncParamWarnSearchUnit();
            p.sortKind = sortKind;
            p.startIdx = from;
            p.getCnt = count;
            ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_WarnSearchUnit, p, (r, x) -> r.paramWarnSearchUnit = x, finished);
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
        return search.sortKind;
    }

    @Implementation
    protected int OBDLogic_Warn_GetSearchUnitsCnt() {
        return search.rows.size();
    }

    @Implementation
    protected boolean OBDLogic_Warn_GetSearchUnitIdxInfoByIdx(int idx, OLWarnUnitIdxInfo ret) {
        return search.row(idx, ret);
    }

    @Implementation
    protected boolean OBDLogic_Warn_EndSearchUnits() {
        return search.end();
    }
}
