package com.telsano.vehiclemgrui.ui_activity.diag;

import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterDiag;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceLeafCond;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The check units and monitor items that the native diagnosis core (not in this repo) would hold,
 * as a test puts them there: only the calls the unit screens make to list, show, change and remove
 * them. Every vehicle holds the units marked as in the vehicle.
 */
@Implements(AdapterDiag.class)
public class DiagCore {
    public static final class Unit {
        public final OLDiagUnitIdxInfo info = new OLDiagUnitIdxInfo();
        public final OLDiagDashBoard board = new OLDiagDashBoard();
        public boolean inVehicle;
    }

    public static final List<Unit> units = new ArrayList<>();
    public static final Map<Integer, String> monitorItems = new LinkedHashMap<>();
    public static final Map<Integer, String> traceItems = new LinkedHashMap<>();

    /** A unit of the given kind (1 a plan, 2 a detector), with an empty board of that kind. */
    public static Unit unit(int n, String title, int kind, boolean inVehicle) {
        Unit unit = new Unit();
        unit.info.uuid.data1 = n;
        unit.info.title = title;
        unit.board.kind = kind;
        if (kind == 1) unit.board.modeDB = new OLDiagModeDashBoard();
        if (kind == 2) unit.board.traceDB = new OLDiagTraceDashBoard();
        unit.inVehicle = inVehicle;
        units.add(unit);
        return unit;
    }

    /** Empties the core; a test calls it before it fills it and after it. */
    public static void reset() {
        units.clear();
        monitorItems.clear();
        traceItems.clear();
    }

    private static Unit find(OLUuid uuid) {
        for (Unit unit : units) {
            if (unit.info.uuid.IsEqual(uuid)) return unit;
        }
        return null;
    }

    private static List<Unit> inVehicle() {
        List<Unit> list = new ArrayList<>();
        for (Unit unit : units) {
            if (unit.inVehicle) list.add(unit);
        }
        return list;
    }

    private static boolean copy(Unit unit, OLDiagUnitIdxInfo out) {
        if (unit == null) return false;
        unit.info.uuid.CopyTo(out.uuid);
        out.title = unit.info.title;
        out.desc = unit.info.desc;
        out.vehicleType = unit.info.vehicleType;
        out.attr = unit.info.attr;
        return true;
    }

    @Implementation
    protected int OBDLogic_Diag_GetUnitCnt() {
        return units.size();
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetUnitIdxInfoByIdx(int idx, OLDiagUnitIdxInfo out) {
        return idx >= 0 && idx < units.size() && copy(units.get(idx), out);
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetUnitIdxInfo(OLUuid uuid, OLDiagUnitIdxInfo out) {
        return copy(find(uuid), out);
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetUnitDashBoard(OLUuid uuid, OLDiagDashBoard out) {
        Unit unit = find(uuid);
        if (unit == null) return false;
        OLDiagDashBoard board = unit.board.Clone();
        out.kind = board.kind;
        out.modeDB = board.modeDB;
        out.traceDB = board.traceDB;
        return true;
    }

    @Implementation
    protected int OBDLogic_Diag_GetUnitDiagKindByUuid(OLUuid uuid) {
        Unit unit = find(uuid);
        return unit == null ? 0 : unit.board.kind;
    }

    @Implementation
    protected int OBDLogic_Diag_GetUnitCntInVehicle(OLUuid vehicleUuid) {
        return inVehicle().size();
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetUnitIdxInfoByUnitIdxInVehicle(int idx, OLUuid vehicleUuid, OLDiagUnitIdxInfo out) {
        List<Unit> list = inVehicle();
        return idx >= 0 && idx < list.size() && copy(list.get(idx), out);
    }

    @Implementation
    protected boolean OBDLogic_Diag_HasUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid) {
        Unit unit = find(unitUuid);
        return unit != null && unit.inVehicle;
    }

    @Implementation
    protected boolean OBDLogic_Diag_RemoveUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid) {
        Unit unit = find(unitUuid);
        if (unit == null || !unit.inVehicle) return false;
        unit.inVehicle = false;
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Diag_RemoveUnit(OLUuid uuid) {
        return units.remove(find(uuid));
    }

    @Implementation
    protected boolean OBDLogic_Diag_SetUnitDashBoard(OLUuid uuid, OLDiagDashBoard board) {
        Unit unit = find(uuid);
        if (unit == null) return false;
        OLDiagDashBoard copy = board.Clone();
        unit.board.kind = copy.kind;
        unit.board.modeDB = copy.modeDB;
        unit.board.traceDB = copy.traceDB;
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Diag_SetUnitTitle(OLUuid uuid, String title) {
        Unit unit = find(uuid);
        if (unit != null) unit.info.title = title;
        return unit != null;
    }

    @Implementation
    protected boolean OBDLogic_Diag_SetUnitDesc(OLUuid uuid, String desc) {
        Unit unit = find(uuid);
        if (unit != null) unit.info.desc = desc;
        return unit != null;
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
