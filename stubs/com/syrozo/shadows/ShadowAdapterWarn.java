// Stand-in for the warning part of the native OBD core (libobd_logic, not in this repo): it reads the core's one table of monitor items (ShadowAdapterVI's) for the conditions, keeps the owner's warning units (made, changed, put in or taken out of a vehicle, removed), searches the shared units on the backend and downloads one by its id to use, and sends the owner's units with their share flags to the backend when one is shared or unshared, through the core's requests; the dongle's warnings are not held.
package com.syrozo.shadows;

import android.os.Parcel;

import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterWarn;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.OLNUnitIdx;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnDownloadUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnSearchUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnUploadMyUnits;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens pass the sort kind first and the page size second. The warnings' monitor items are
 * the table's items below 8192 (those from 8192 on are the instrument boards' own). A unit's data
 * is its dashboard as a Parcel (OLWarnDashBoard's). A unit's attr is its share state, as the
 * backend's unit status: 1 the owner's own, 2 the owner's own shared, 3 another owner's used
 * unchanged. Units made or used go first in the owner's units; each signed-in owner has units of
 * their own.
 */
@Implements(AdapterWarn.class)
public class ShadowAdapterWarn {
    /** AdapterWarn's messages for a page of units and a unit downloaded. */
    private static final int MSG_UNITS_FOUND = 1, MSG_UNIT_DOWNLOADED = 2;

    /** One of the owner's units: its record and dashboard. */
    private static final class Unit {
        final OLWarnUnitIdxInfo info = new OLWarnUnitIdxInfo();
        OLWarnDashBoard board;
    }

    private final ShadowAdapterNet.Search<OLNUnitIdx> search = new ShadowAdapterNet.Search<>(h -> post(MSG_UNITS_FOUND, h));
    /** Downloaded units (their search row and dashboard), by id. */
    private final Map<String, OLNUnitIdx> downloadedUnits = new HashMap<>();
    private final Map<String, OLWarnDashBoard> boards = new HashMap<>();
    private final OwnerUnits<Unit> units = new OwnerUnits<>(u -> u.info.uuid, u -> u.info.parentUuid);

    private static void post(int what, long handle) {
        JniCtrlLayer.Create().mAdapterWarn.postMsg(what, handle);
    }

    // The monitor items

    @Implementation
    protected int OBDLogic_Warn_GetRawMonitorItemCnt() {
        return ShadowAdapterVI.CAR_ITEMS.length;
    }

    @Implementation
    protected boolean OBDLogic_Warn_GetRawMonitorItemByItemIdx(int itemIdx, OLMonitorItem item) {
        return itemIdx >= 0 && itemIdx < ShadowAdapterVI.CAR_ITEMS.length && ShadowAdapterVI.fill(ShadowAdapterVI.CAR_ITEMS[itemIdx], item);
    }

    @Implementation
    protected boolean OBDLogic_Warn_GetRawMonitorItemByItemId(int itemId, OLMonitorItem item) {
        return ShadowAdapterVI.fill(ShadowAdapterVI.carItem(itemId), item);
    }

    @Implementation
    protected boolean OBDLogic_Warn_GetNumberMonitorItemMinValueByItemId(int itemId, OLMonitorValue value) {
        return ShadowAdapterVI.min(ShadowAdapterVI.carItem(itemId), value);
    }

    @Implementation
    protected boolean OBDLogic_Warn_GetNumberMonitorItemMaxValueByItemId(int itemId, OLMonitorValue value) {
        return ShadowAdapterVI.max(ShadowAdapterVI.carItem(itemId), value);
    }

    /** An enumerated item (value kind 1) takes each whole value from its smallest to its largest; others have none. */
    @Implementation
    protected OLMonitorItemValue[] OBDLogic_Warn_GetMonitorItemsInEnumByItemId(int itemId) {
        ShadowAdapterVI.Item item = ShadowAdapterVI.carItem(itemId);
        if (item == null || item.mvk != 1) return null;
        OLMonitorItemValue[] values = new OLMonitorItemValue[(int) (item.max - item.min) + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = new OLMonitorItemValue();
            ShadowAdapterVI.value(item, item.min + i, values[i].dataValue);
            values[i].stringValue = String.valueOf((int) item.min + i);
        }
        return values;
    }

    @Implementation
    protected boolean OBDLogic_Warn_MonitorValueToMonitorItemValueByItemID(int itemId, OLMonitorValue value, OLMonitorItemValue ret) {
        return ShadowAdapterVI.itemValue(ShadowAdapterVI.carItem(itemId), value, ret);
    }

    // Units found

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

    /** A unit by its id: its record and data come into a file; its end is posted as the core's search message. */
    @Implementation
    protected boolean OBDLogic_Warn_BeginDownloadUnit(OLUuid uuid, int actionId) {
        if (uuid == null) return false;
        OLNUnitIdx row = new OLNUnitIdx();
        OLNReqFuncParamWarnDownloadUnit p = new OLNReqFuncParamWarnDownloadUnit();
        p.unitUuid = ShadowAdapterGlobal.copy(uuid);
        p.dataFilePath = ShadowAdapterGlobal.tmpFile("warnunit");
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_WarnDownloadUnit, p, (r, x) -> r.paramWarnDownloadUnit = x, (nRes, reply) -> {
            OLWarnDashBoard board = nRes == 0 ? ShadowAdapterGlobal.fromData(OLWarnDashBoard.CREATOR, ShadowAdapterGlobal.downloaded(p.dataFilePath, row, false)) : null;
            if (board != null) {
                downloadedUnits.put(ShadowAdapterGlobal.key(uuid), row);
                boards.put(ShadowAdapterGlobal.key(uuid), board);
            }
            post(MSG_UNIT_DOWNLOADED, ShadowAdapterGlobal.ended(actionId, nRes != 0 ? nRes : board == null ? -1 : 0));
        });
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Warn_EndDownloadUnit() {
        return true;
    }

    // The owner's units

    private static Unit unit(OLUuid uuid, OLUuid parentUuid, OLWarnDashBoard board, int attr) {
        Unit unit = new Unit();
        unit.info.uuid = uuid;
        unit.info.parentUuid = ShadowAdapterGlobal.copy(parentUuid);
        unit.info.version = 1;
        unit.info.attr = attr;
        unit.board = board == null ? new OLWarnDashBoard() : board.Clone();
        return unit;
    }

    @Implementation
    protected OLUuid OBDLogic_Warn_CreateUnit(OLWarnDashBoard board, String title, String desc, int vehicleType) {
        OLUuid uuid = ShadowAdapterGlobal.createUuid();
        Unit unit = unit(uuid, uuid, board, 1);
        unit.info.title = title;
        unit.info.desc = desc;
        unit.info.vehicleType = vehicleType;
        units.all().add(0, unit);
        return ShadowAdapterGlobal.copy(uuid);
    }

    /** A downloaded unit goes into the owner's units once, with the downloaded unit as its parent. */
    @Implementation
    protected boolean OBDLogic_Warn_UseUnit(OLUuid uuid) {
        if (units.find(uuid) != null || units.usedFrom(uuid) != null) return true;
        OLNUnitIdx row = downloadedUnits.get(ShadowAdapterGlobal.key(uuid));
        if (row == null) return false;
        Unit unit = unit(ShadowAdapterGlobal.createUuid(), uuid, boards.get(ShadowAdapterGlobal.key(uuid)), 3);
        unit.info.title = row.title;
        unit.info.desc = row.desc;
        unit.info.vehicleType = row.vehicleType;
        unit.info.version = row.version;
        unit.info.parentVersion = row.version;
        units.all().add(0, unit);
        return true;
    }

    @Implementation
    protected int OBDLogic_Warn_GetUnitCnt() {
        return units.all().size();
    }

    @Implementation
    protected boolean OBDLogic_Warn_GetUnitIdxInfoByIdx(int idx, OLWarnUnitIdxInfo ret) {
        if (idx < 0 || idx >= units.all().size()) return false;
        ShadowAdapterGlobal.copyFields(units.all().get(idx).info, ret);
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Warn_GetUnitIdxInfo(OLUuid uuid, OLWarnUnitIdxInfo ret) {
        Unit unit = units.find(uuid);
        if (unit != null) ShadowAdapterGlobal.copyFields(unit.info, ret);
        return unit != null;
    }

    /** The dashboard of one of the owner's units, or of a downloaded one. */
    @Implementation
    protected boolean OBDLogic_Warn_GetUnitDashBoard(OLUuid uuid, OLWarnDashBoard ret) {
        Unit unit = units.find(uuid);
        OLWarnDashBoard board = unit != null ? unit.board : boards.get(ShadowAdapterGlobal.key(uuid));
        if (board == null) return false;
        OLWarnDashBoard c = board.Clone();
        ret.checkSecond = c.checkSecond;
        ret.warnSecondSpan = c.warnSecondSpan;
        ret.actions = c.actions;
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Warn_SetUnitDashBoard(OLUuid uuid, OLWarnDashBoard board) {
        Unit unit = units.find(uuid);
        if (unit != null) unit.board = board.Clone();
        return unit != null;
    }

    @Implementation
    protected boolean OBDLogic_Warn_SetUnitTitle(OLUuid uuid, String title) {
        Unit unit = units.find(uuid);
        if (unit != null) unit.info.title = title;
        return unit != null;
    }

    @Implementation
    protected boolean OBDLogic_Warn_SetUnitDesc(OLUuid uuid, String desc) {
        Unit unit = units.find(uuid);
        if (unit != null) unit.info.desc = desc;
        return unit != null;
    }

    @Implementation
    protected boolean OBDLogic_Warn_SetUnitVehicleType(OLUuid uuid, int vehicleType) {
        Unit unit = units.find(uuid);
        if (unit != null) unit.info.vehicleType = vehicleType;
        return unit != null;
    }

    /** The unit leaves the owner's units and every vehicle. */
    @Implementation
    protected boolean OBDLogic_Warn_RemoveUnit(OLUuid uuid) {
        return units.remove(uuid);
    }

    @Implementation
    protected boolean OBDLogic_Warn_InsertUnitToVehicleByPos(OLUuid unitUuid, OLUuid vehicleUuid, int pos) {
        return units.insert(unitUuid, vehicleUuid, pos);
    }

    @Implementation
    protected int OBDLogic_Warn_GetUnitCntInVehicle(OLUuid vehicleUuid) {
        return units.inVehicle(vehicleUuid).size();
    }

    @Implementation
    protected boolean OBDLogic_Warn_GetUnitIdxInfoByUnitIdxInVehicle(int idx, OLUuid vehicleUuid, OLWarnUnitIdxInfo ret) {
        List<Unit> list = units.inVehicle(vehicleUuid);
        if (idx < 0 || idx >= list.size()) return false;
        ShadowAdapterGlobal.copyFields(list.get(idx).info, ret);
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Warn_HasUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid) {
        return units.isIn(unitUuid, vehicleUuid);
    }

    @Implementation
    protected boolean OBDLogic_Warn_RemoveUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid) {
        return units.takeOut(unitUuid, vehicleUuid);
    }

    // Sharing: the owner's units go to the backend whole (WarnUploadMyUnits), each with its share flag.

    @Implementation
    protected boolean OBDLogic_Warn_ShareUnit(OLUuid uuid) {
        return share(uuid, true);
    }

    @Implementation
    protected boolean OBDLogic_Warn_UnshareUnit(OLUuid uuid) {
        return share(uuid, false);
    }

    private boolean share(OLUuid uuid, boolean shared) {
        Unit unit = units.find(uuid);
        if (unit == null) return false;
        unit.info.setShare(shared);
        OLNReqFuncParamWarnUploadMyUnits p = new OLNReqFuncParamWarnUploadMyUnits();
        p.myUnits = units.myUnits(u -> u.info, u -> u.info.attr, u -> ShadowAdapterGlobal.toData(u.board));
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_WarnUploadMyUnits, p, (r, x) -> r.paramWarnUploadMyUnits = x, (nRes, reply) -> { });
        return true;
    }
}
