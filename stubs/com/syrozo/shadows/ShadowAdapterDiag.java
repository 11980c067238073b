// Stand-in for the diagnosis part of the native OBD core (libobd_logic, not in this repo): its own tables of mode and trace monitor items; it searches the shared check units and a vehicle's reports on the backend through the core's requests, downloads a unit by its id or a report, and keeps the owner's units, made here or brought by a download (their title, description and dashboard can be changed, they can be shared, put in or taken out of a vehicle or removed; sharing sends the owner's units to the backend); the checks themselves need the dongle and stay "not connected".
package com.syrozo.shadows;

import android.os.Parcel;

import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterDiag;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagReportInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceLeafCond;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNDiagReport;
import com.syrozo.obd_logic_frame.mgr_net.OLNUnitIdx;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagDownloadReport;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagDownloadUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagSearchReports;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagSearchUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamDiagUploadMyUnits;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A search asks the backend a page at a time (DiagSearchUnit, DiagSearchReports; ShadowAdapterNet's
 * Search) and keeps the rows that came. A unit's data is its dashboard as a Parcel
 * (OLDiagDashBoard's). Using a downloaded unit copies it into the owner's units, first in the list,
 * with the downloaded unit as its parent and attr 3 (another owner's, unchanged). The app calls
 * BeginDownloadReport(report, vehicle, unit) and BeginRelReport(vehicle, unit, report), in these
 * orders. A unit is downloaded by its id, found by a search or not; its record comes with its data. The owner's own
 * units have attr 1 (2 shared); sharing or unsharing one uploads all of the owner's units with
 * their attrs and data. Mode monitor items are a table of this part's own; trace monitor items are
 * the instruments' table's items that the car reports (ids below 8192).
 */
@Implements(AdapterDiag.class)
public class ShadowAdapterDiag {
    /** AdapterDiag's messages for a page of units, a unit downloaded, a page of reports, a report downloaded. */
    private static final int MSG_UNITS_FOUND = 1, MSG_UNIT_DOWNLOADED = 2, MSG_REPORTS_FOUND = 9, MSG_REPORT_DOWNLOADED = 10;

    /** One of the owner's units: its record and dashboard. */
    private static final class Unit {
        public final OLDiagUnitIdxInfo info = new OLDiagUnitIdxInfo();
        public OLDiagDashBoard board;
    }

    private final ShadowAdapterNet.Search<OLNUnitIdx> unitSearch = new ShadowAdapterNet.Search<>(h -> post(MSG_UNITS_FOUND, h));
    private final ShadowAdapterNet.Search<OLNDiagReport> reportSearch = new ShadowAdapterNet.Search<>(h -> post(MSG_REPORTS_FOUND, h));
    /** Downloaded units (their search row and dashboard) and reports (their search row), by id. */
    private final Map<String, OLNUnitIdx> downloadedUnits = new HashMap<>();
    private final Map<String, OLDiagDashBoard> boards = new HashMap<>();
    private final Map<String, OLNDiagReport> downloadedReports = new HashMap<>();
    private OLNDiagReport relReport;
    private final OwnerUnits<Unit> units = new OwnerUnits<>(u -> u.info.uuid, u -> u.info.parentUuid);

    /** A mode monitor item: what a plan can check, with its sub items. */
    private static final class ModeItem {
        final int id;
        final String title;
        final ModeItem[] subs;

        ModeItem(int id, String title, ModeItem... subs) {
            this.id = id;
            this.title = title;
            this.subs = subs;
        }
    }

    private static final ModeItem[] MODE_ITEMS = {
            new ModeItem(1, "Readiness monitors", new ModeItem(0x60501, "Misfire monitor"), new ModeItem(0xB0501, "Catalyst monitor"),
                    new ModeItem(0xC0501, "Evaporative system monitor"), new ModeItem(0xD0501, "Oxygen sensor monitor")),
            new ModeItem(3, "Stored trouble codes"),
            new ModeItem(6, "Pending trouble codes"),
            new ModeItem(7, "Vehicle information"),
            new ModeItem(8, "Permanent trouble codes"),
    };

    private static void post(int what, long handle) {
        JniCtrlLayer.Create().mAdapterDiag.postMsg(what, handle);
    }

    // Units found

    @Implementation
    protected boolean OBDLogic_Diag_BeginSearchUnits(int pageSize, int nsort, int actionId) {
        return unitSearch.begin(nsort, pageSize, actionId, (from, count, finished) -> {
            OLNReqFuncParamDiagSearchUnit p = new OLNReqFuncParamDiagSearchUnit();
            p.sortKind = nsort;
            p.startIdx = from;
            p.getCnt = count;
            ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_DiagSearchUnit, p, (r, x) -> r.paramDiagSearchUnit = x, finished);
        });
    }

    @Implementation
    protected int OBDLogic_Diag_NextSearchUnits() {
        return unitSearch.next();
    }

    @Implementation
    protected boolean OBDLogic_Diag_HasSearchUnitsRet() {
        return !unitSearch.rows.isEmpty();
    }

    @Implementation
    protected Date OBDLogic_Diag_GetSearchUnitsLastTime() {
        return unitSearch.lastTime;
    }

    @Implementation
    protected int OBDLogic_Diag_GetSearchUnitsLastSortKind() {
        return unitSearch.sortKind;
    }

    @Implementation
    protected int OBDLogic_Diag_GetSearchUnitsCnt() {
        return unitSearch.rows.size();
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetSearchUnitIdxInfoByIdx(int idx, OLDiagUnitIdxInfo ret) {
        return unitSearch.row(idx, ret);
    }

    @Implementation
    protected boolean OBDLogic_Diag_EndSearchUnits() {
        return unitSearch.end();
    }

    @Implementation
    protected boolean OBDLogic_Diag_BeginDownloadUnit(OLUuid uuid, int actionId) {
        if (uuid == null) return false;
        OLNUnitIdx row = new OLNUnitIdx();
        OLNReqFuncParamDiagDownloadUnit p = new OLNReqFuncParamDiagDownloadUnit();
        p.unitUuid = ShadowAdapterGlobal.copy(uuid);
        p.dataFilePath = ShadowAdapterGlobal.tmpFile("unit");
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_DiagDownloadUnit, p, (r, x) -> r.paramDiagDownloadUnit = x, (nRes, reply) -> {
            OLDiagDashBoard board = nRes == 0 ? ShadowAdapterGlobal.fromData(OLDiagDashBoard.CREATOR, ShadowAdapterGlobal.downloaded(p.dataFilePath, row, false)) : null;
            if (board != null) {
                downloadedUnits.put(ShadowAdapterGlobal.key(uuid), row);
                boards.put(ShadowAdapterGlobal.key(uuid), board);
            }
            post(MSG_UNIT_DOWNLOADED, ShadowAdapterGlobal.ended(actionId, nRes != 0 ? nRes : board == null ? -1 : 0));
        });
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Diag_EndDownloadUnit() {
        return true;
    }

    // The owner's units

    private static boolean fill(Unit unit, OLDiagUnitIdxInfo ret) {
        if (unit == null) return false;
        ret.uuid = ShadowAdapterGlobal.copy(unit.info.uuid);
        ret.parentUuid = ShadowAdapterGlobal.copy(unit.info.parentUuid);
        ret.title = unit.info.title;
        ret.desc = unit.info.desc;
        ret.vehicleType = unit.info.vehicleType;
        ret.version = unit.info.version;
        ret.parentVersion = unit.info.parentVersion;
        ret.attr = unit.info.attr;
        return true;
    }

    /** A downloaded unit goes into the owner's units once; the owner's own units are in use already. */
    @Implementation
    protected boolean OBDLogic_Diag_UseUnit(OLUuid uuid) {
        if (units.find(uuid) != null || units.usedFrom(uuid) != null) return true;
        OLNUnitIdx row = downloadedUnits.get(ShadowAdapterGlobal.key(uuid));
        if (row == null) return false;
        Unit unit = new Unit();
        ShadowAdapterGlobal.createUuid().CopyTo(unit.info.uuid);
        uuid.CopyTo(unit.info.parentUuid);
        unit.info.title = row.title;
        unit.info.desc = row.desc;
        unit.info.vehicleType = row.vehicleType;
        unit.info.version = row.version;
        unit.info.parentVersion = row.version;
        unit.info.attr = 3;
        unit.board = boards.get(ShadowAdapterGlobal.key(uuid));
        units.all().add(0, unit);
        return true;
    }

    @Implementation
    protected int OBDLogic_Diag_GetUnitCnt() {
        return units.all().size();
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetUnitIdxInfoByIdx(int idx, OLDiagUnitIdxInfo ret) {
        return idx >= 0 && idx < units.all().size() && fill(units.all().get(idx), ret);
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetUnitIdxInfo(OLUuid uuid, OLDiagUnitIdxInfo ret) {
        return fill(units.find(uuid), ret);
    }

    @Implementation
    protected boolean OBDLogic_Diag_HasUnit(OLUuid uuid) {
        return units.find(uuid) != null;
    }

    @Implementation
    protected boolean OBDLogic_Diag_IsUseParentUnit(OLUuid parentUuid) {
        return units.usedFrom(parentUuid) != null;
    }

    /** The dashboard of one of the owner's units, or of a downloaded one. */
    @Implementation
    protected boolean OBDLogic_Diag_GetUnitDashBoard(OLUuid uuid, OLDiagDashBoard ret) {
        Unit unit = units.find(uuid);
        OLDiagDashBoard board = unit != null ? unit.board : boards.get(ShadowAdapterGlobal.key(uuid));
        if (board == null) return false;
        OLDiagDashBoard c = board.Clone();
        ret.kind = c.kind;
        ret.modeDB = c.modeDB;
        ret.traceDB = c.traceDB;
        return true;
    }

    @Implementation
    protected int OBDLogic_Diag_GetUnitDiagKindByUuid(OLUuid uuid) {
        OLDiagDashBoard board = new OLDiagDashBoard();
        return OBDLogic_Diag_GetUnitDashBoard(uuid, board) ? board.kind : 0;
    }

    @Implementation
    protected boolean OBDLogic_Diag_SetUnitDashBoard(OLUuid uuid, OLDiagDashBoard board) {
        Unit unit = units.find(uuid);
        if (unit != null) unit.board = board.Clone();
        return unit != null;
    }

    @Implementation
    protected boolean OBDLogic_Diag_SetUnitTitle(OLUuid uuid, String title) {
        Unit unit = units.find(uuid);
        if (unit != null) unit.info.title = title;
        return unit != null;
    }

    @Implementation
    protected boolean OBDLogic_Diag_SetUnitDesc(OLUuid uuid, String desc) {
        Unit unit = units.find(uuid);
        if (unit != null) unit.info.desc = desc;
        return unit != null;
    }

    /** The unit leaves the owner's units and every vehicle. */
    @Implementation
    protected boolean OBDLogic_Diag_RemoveUnit(OLUuid uuid) {
        return units.remove(uuid);
    }

    @Implementation
    protected boolean OBDLogic_Diag_InsertUnitToVehicleAtPos(OLUuid unitUuid, OLUuid vehicleUuid, int pos) {
        return units.insert(unitUuid, vehicleUuid, pos);
    }

    @Implementation
    protected int OBDLogic_Diag_GetUnitCntInVehicle(OLUuid vehicleUuid) {
        return units.inVehicle(vehicleUuid).size();
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetUnitIdxInfoByUnitIdxInVehicle(int idx, OLUuid vehicleUuid, OLDiagUnitIdxInfo ret) {
        List<Unit> list = units.inVehicle(vehicleUuid);
        return idx >= 0 && idx < list.size() && fill(list.get(idx), ret);
    }

    @Implementation
    protected boolean OBDLogic_Diag_HasUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid) {
        return units.isIn(unitUuid, vehicleUuid);
    }

    @Implementation
    protected boolean OBDLogic_Diag_RemoveUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid) {
        return units.takeOut(unitUuid, vehicleUuid);
    }

    /** A new unit of the owner's own (attr 1), last in the list; answers its id. */
    @Implementation
    protected OLUuid OBDLogic_Diag_CreateUnit(OLDiagDashBoard board, String title, String desc, int vtype) {
        Unit unit = new Unit();
        ShadowAdapterGlobal.createUuid().CopyTo(unit.info.uuid);
        unit.info.title = title;
        unit.info.desc = desc;
        unit.info.vehicleType = vtype;
        unit.info.version = 1;
        unit.info.attr = 1;
        unit.board = board.Clone();
        units.all().add(unit);
        return ShadowAdapterGlobal.copy(unit.info.uuid);
    }

    @Implementation
    protected boolean OBDLogic_Diag_SetUnitVehicleType(OLUuid uuid, int vtype) {
        Unit unit = units.find(uuid);
        if (unit != null) unit.info.vehicleType = vtype;
        return unit != null;
    }

    @Implementation
    protected boolean OBDLogic_Diag_ShareUnit(OLUuid uuid) {
        return share(uuid, true);
    }

    @Implementation
    protected boolean OBDLogic_Diag_UnshareUnit(OLUuid uuid) {
        return share(uuid, false);
    }

    @Implementation
    protected boolean OBDLogic_Diag_IsShareUnit(OLUuid uuid) {
        Unit unit = units.find(uuid);
        return unit != null && unit.info.isShare();
    }

    /** Sets the unit's share flag (attr 1 and 2, 4 and 5) and sends the owner's units to the backend. */
    private boolean share(OLUuid uuid, boolean on) {
        Unit unit = units.find(uuid);
        if (unit == null) return false;
        unit.info.setShare(on);
        if (ShadowAdapterGlobal.isSignedIn()) uploadMyUnits();
        return true;
    }

    /** DiagUploadMyUnits: each unit's record, attr and data (its dashboard as a Parcel, in a file), and the units in each vehicle. */
    private void uploadMyUnits() {
        OLNReqFuncParamDiagUploadMyUnits p = new OLNReqFuncParamDiagUploadMyUnits();
        p.myUnits = units.myUnits(u -> u.info, u -> u.info.attr, u -> u.board == null ? new byte[0] : ShadowAdapterGlobal.toData(u.board));
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_DiagUploadMyUnits, p, (r, x) -> r.paramDiagUploadMyUnits = x, (nRes, reply) -> { });
    }

    // The core's monitor items

    private static ModeItem modeItem(ModeItem[] items, int id) {
        for (ModeItem item : items)
            if (item.id == id) return item;
        return null;
    }

    private static boolean fill(ModeItem from, OLMonitorItem ret) {
        if (from == null) return false;
        ret.Clear();
        ret.itemId = from.id;
        ret.title = from.title;
        return true;
    }

    private static ModeItem at(ModeItem[] items, int idx) {
        return items != null && idx >= 0 && idx < items.length ? items[idx] : null;
    }

    @Implementation
    protected int OBDLogic_Diag_GetRawModeMonitorItemCnt() {
        return MODE_ITEMS.length;
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetRawModeMonitorItemByItemIdx(int idx, OLMonitorItem ret) {
        return fill(at(MODE_ITEMS, idx), ret);
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetRawModeMonitorItemByItemId(int itemId, OLMonitorItem ret) {
        return fill(modeItem(MODE_ITEMS, itemId), ret);
    }

    @Implementation
    protected int OBDLogic_Diag_GetRawModeMonitorSubItemCntByItemId(int itemId) {
        ModeItem item = modeItem(MODE_ITEMS, itemId);
        return item == null ? 0 : item.subs.length;
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetRawModeMonitorSubItemByItemIdAndSubItemIdx(int itemId, int idx, OLMonitorItem ret) {
        ModeItem item = modeItem(MODE_ITEMS, itemId);
        return fill(item == null ? null : at(item.subs, idx), ret);
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetRawModeMonitorSubItemByItemIdAndSubItemId(int itemId, int id, OLMonitorItem ret) {
        ModeItem item = modeItem(MODE_ITEMS, itemId);
        return fill(item == null ? null : modeItem(item.subs, id), ret);
    }

    @Implementation
    protected int OBDLogic_Diag_GetRawTraceMonitorItemCnt() {
        return ShadowAdapterVI.CAR_ITEMS.length;
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetRawTraceMonitorItemByItemIdx(int idx, OLMonitorItem ret) {
        return idx >= 0 && idx < ShadowAdapterVI.CAR_ITEMS.length && ShadowAdapterVI.fill(ShadowAdapterVI.CAR_ITEMS[idx], ret);
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetRawTraceMonitorItemByItemId(int itemId, OLMonitorItem ret) {
        return ShadowAdapterVI.fill(ShadowAdapterVI.carItem(itemId), ret);
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetNumberTraceMonitorItemMinValueByItemId(int itemId, OLMonitorValue ret) {
        return ShadowAdapterVI.min(ShadowAdapterVI.carItem(itemId), ret);
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetNumberTraceMonitorItemMaxValueByItemId(int itemId, OLMonitorValue ret) {
        return ShadowAdapterVI.max(ShadowAdapterVI.carItem(itemId), ret);
    }

    /** A condition's item, its value, and the value as text (the number, with no unit). */
    @Implementation
    protected void OBDLogic_Diag_TraceLeafCondToMonitorItemAndMonitorValueAndMonitorItemValue(OLDiagTraceLeafCond leaf,
            OLMonitorItem item, OLMonitorValue value, OLMonitorItemValue itemValue) {
        ShadowAdapterVI.Item from = ShadowAdapterVI.carItem(leaf.itemId);
        if (!ShadowAdapterVI.fill(from, item)) return;
        ShadowAdapterVI.value(from, from.mvk == 3 ? leaf.satisfyValue.dValue : leaf.satisfyValue.nValue, value);
        OBDLogic_Diag_TraceMonitorValueToMonitorItemValueByItemID(leaf.itemId, value, itemValue);
    }

    @Implementation
    protected boolean OBDLogic_Diag_TraceMonitorValueToMonitorItemValueByItemID(int itemId, OLMonitorValue value, OLMonitorItemValue itemValue) {
        ShadowAdapterVI.Item from = ShadowAdapterVI.carItem(itemId);
        if (from == null || value == null || itemValue == null) return false;
        itemValue.stringValue = ShadowAdapterVI.text(from, value);
        return true;
    }

    // Reports found

    /** duration is the page size that the screens pass. */
    @Implementation
    protected boolean OBDLogic_Diag_BeginSearchReports(OLUuid vehicleUuid, OLUuid unitUuid, Date beginReportDate, Date endReportDate, int duration, int actionId) {
        return reportSearch.begin(0, duration, actionId, (from, count, finished) -> {
            OLNReqFuncParamDiagSearchReports p = new OLNReqFuncParamDiagSearchReports();
            p.vehicleUuid = ShadowAdapterGlobal.copy(vehicleUuid);
            p.unitUuid = ShadowAdapterGlobal.copy(unitUuid);
            p.startIdx = from;
            p.getCnt = count;
            p.beginTime = (int) (beginReportDate.getTime() / 1000);
            p.endTime = (int) (endReportDate.getTime() / 1000);
            ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_DiagSearchReports, p, (r, x) -> r.paramDiagSearchReports = x, finished);
        });
    }

    @Implementation
    protected int OBDLogic_Diag_NextSearchReports() {
        return reportSearch.next();
    }

    @Implementation
    protected int OBDLogic_Diag_GetSearchReportsCnt(OLUuid vehicleUuid, OLUuid unitUuid) {
        return reportSearch.rows.size();
    }

    private static OLDiagReportInfo info(OLNDiagReport row, OLDiagReportInfo ret) {
        ret.uuid = ShadowAdapterGlobal.copy(row.uuid);
        ret.beginTime = new Date(row.checkTime * 1000L);
        ret.spendMiilSeconds = row.spendTickCount;
        ret.isOK = row.isPassed;
        return ret;
    }

    @Implementation
    protected boolean OBDLogic_Diag_GetSearchReportsInfoByIdx(OLUuid vehicleUuid, int idx, OLUuid unitUuid, OLDiagReportInfo ret) {
        if (idx < 0 || idx >= reportSearch.rows.size()) return false;
        info(reportSearch.rows.get(idx), ret);
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Diag_EndSearchReports() {
        return reportSearch.end();
    }

    @Implementation
    protected boolean OBDLogic_Diag_BeginDownloadReport(OLUuid reportUuid, OLUuid vehicleUuid, OLUuid unitUuid, int actionId) {
        OLNDiagReport found = null;
        for (OLNDiagReport row : reportSearch.rows)
            if (reportUuid != null && reportUuid.IsEqual(row.uuid)) found = row;
        if (found == null) return false;
        OLNDiagReport row = found;
        OLNReqFuncParamDiagDownloadReport p = new OLNReqFuncParamDiagDownloadReport();
        p.reportUuid = ShadowAdapterGlobal.copy(reportUuid);
        p.filePath = ShadowAdapterGlobal.tmpFile("report");
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_DiagDownloadReport, p, (r, x) -> r.paramDiagDownloadReport = x, (nRes, reply) -> {
            if (nRes == 0) downloadedReports.put(ShadowAdapterGlobal.key(reportUuid), row);
            post(MSG_REPORT_DOWNLOADED, ShadowAdapterGlobal.ended(actionId, nRes));
        });
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Diag_EndDownloadReport() {
        return true;
    }

    /** A downloaded report opens. */
    @Implementation
    protected boolean OBDLogic_Diag_BeginRelReport(OLUuid vehicleUuid, OLUuid unitUuid, OLUuid reportUuid) {
        relReport = downloadedReports.get(ShadowAdapterGlobal.key(reportUuid));
        return relReport != null;
    }

    @Implementation
    protected OLDiagReportInfo OBDLogic_Diag_GetRelReportInfo() {
        return relReport == null ? null : info(relReport, new OLDiagReportInfo());
    }

    @Implementation
    protected boolean OBDLogic_Diag_EndRelReport() {
        relReport = null;
        return true;
    }
}
