package com.telsano.vehiclemgrui.ui_activity.diag;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.jni.AdapterDiag;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceLeafCond;
import com.syrozo.shadows.ShadowAdapterDiag;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The owner's check units, as a test puts them in the native diagnosis core (its stand-in keeps
 * them), and the monitor items that the core would hold (not in this repo): only the calls the unit
 * screens make to list them.
 */
@Implements(AdapterDiag.class)
public class DiagCore extends ShadowAdapterDiag {
    public static final Map<Integer, String> monitorItems = new LinkedHashMap<>();
    public static final Map<Integer, String> traceItems = new LinkedHashMap<>();
    private static DiagCore current;

    public DiagCore() {
        current = this;
    }

    /** A unit of the given kind (1 a plan, 2 a detector), with an empty board of that kind, in the selected vehicle or not. */
    public static Unit unit(int n, String title, int kind, boolean inVehicle) {
        Unit unit = new Unit();
        unit.info.uuid.data1 = n;
        unit.info.title = title;
        unit.board = new OLDiagDashBoard();
        unit.board.kind = kind;
        if (kind == 1) unit.board.modeDB = new OLDiagModeDashBoard();
        if (kind == 2) unit.board.traceDB = new OLDiagTraceDashBoard();
        current.units.add(unit);
        if (inVehicle) current.OBDLogic_Diag_InsertUnitToVehicleAtPos(unit.info.uuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), Integer.MAX_VALUE);
        return unit;
    }

    /** Empties the items; a test calls it before it fills them and after it. */
    public static void reset() {
        monitorItems.clear();
        traceItems.clear();
    }

    @Implementation
    protected int OBDLogic_Diag_GetRawTraceMonitorItemCnt() {
        return traceItems.size();
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetRawTraceMonitorItemByItemIdx(int idx, OLMonitorItem out) {
        if (idx < 0 || idx >= traceItems.size()) return false;
        return OBDLogic_Diag_GetRawTraceMonitorItemByItemId(new ArrayList<>(traceItems.keySet()).get(idx), out);
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetRawTraceMonitorItemByItemId(int itemId, OLMonitorItem out) {
        if (!traceItems.containsKey(itemId)) return false;
        out.itemId = itemId;
        out.title = traceItems.get(itemId);
        return true;
    }

    /** A condition's item and its value as text: the value as typed, with no unit. */
    @Implementation
    protected void OBDLogic_Diag_TraceLeafCondToMonitorItemAndMonitorValueAndMonitorItemValue(OLDiagTraceLeafCond leaf,
            OLMonitorItem item, OLMonitorValue value, OLMonitorItemValue itemValue) {
        OBDLogic_Diag_GetRawTraceMonitorItemByItemId(leaf.itemId, item);
        itemValue.stringValue = Integer.toString(leaf.satisfyValue.nValue);
    }

    @Implementation
    protected int OBDLogic_Diag_GetRawModeMonitorItemCnt() {
        return monitorItems.size();
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetRawModeMonitorItemByItemIdx(int idx, OLMonitorItem out) {
        if (idx < 0 || idx >= monitorItems.size()) return false;
        return OBDLogic_Diag_GetRawModeMonitorItemByItemId(new ArrayList<>(monitorItems.keySet()).get(idx), out);
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetRawModeMonitorItemByItemId(int itemId, OLMonitorItem out) {
        if (!monitorItems.containsKey(itemId)) return false;
        out.itemId = itemId;
        out.title = monitorItems.get(itemId);
        return true;
    }
}
