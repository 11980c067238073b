// Stand-in for the instruments part of the native OBD core (libobd_logic, not in this repo): its own table of monitor items (title, unit, value kind, smallest and largest value, the meter types each can be drawn as); the owner's instrument units and their meters, made, changed, listed and removed as the frame asks, and put in or taken out of a vehicle; the core's built-in skins and the ones downloaded; the searches of shared units and skins, downloads, and the upload of the owner's units with their share flag, asked of the backend through the core's requests; live values need the dongle and stay "not connected".
package com.syrozo.shadows;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterVI;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.OLNUnitIdx;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBDownLoadSkin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBDownloadUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBSearchSkin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBSearchUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBUploadMyUnits;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIDashBoard;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeter;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterBaseInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIMeterPosInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A unit's data (what goes to the backend and comes back) is its dashboard and meters in a Parcel.
 * A skin's data is the JSON of its OLVISkinInfo's looks (the sections it sets); the built-in skins'
 * are in the data file builtin_skins.json beside this class.
 * Using a downloaded unit or skin puts a copy first in the owner's list, the downloaded one its
 * parent, attr 3 (another owner's, unchanged). Each account signed in has units of its own. The
 * owner's units go to the backend whole (MBUploadMyUnits) when one is shared or unshared and when
 * an edit ends, while an owner is signed in. Most of the frame's meter calls pass the meter first,
 * then the unit. The instrument boards compare the skin they show with a new one by idxInfo.uuid,
 * so the record of a skin the core does not hold carries the id that was asked for.
 * Items 8192 and up are the app's own (clock, incline, compass, navigation); the board fills them
 * itself. Meter types: 1 circle, 2 half circle, 3 dynamic, 4 strip, 5 text, 6 vertical incline,
 * 7 horizontal incline, 8 compass, 9 clock, 10 instant text.
 */
@Implements(AdapterVI.class)
public class ShadowAdapterVI {
    private static final int[] GAUGES = {1, 2, 3, 4, 5, 10};
    private static final int[] TEXT = {5};

    /** The core's monitor items, one table that the instruments and the warnings read. */
    static final class Item {
        final int id;
        final String title;
        final String unit;
        final int mvk;
        final double min;
        final double max;
        final int[] types;

        Item(int id, String title, String unit, int mvk, double min, double max, int... types) {
            this.id = id;
            this.title = title;
            this.unit = unit;
            this.mvk = mvk;
            this.min = min;
            this.max = max;
            this.types = types;
        }
    }

    static final Item[] ITEMS = {
            new Item(0x04, "Engine load", "%", 3, 0, 100, GAUGES),
            new Item(0x05, "Coolant temperature", "°C", 0, -40, 215, GAUGES),
            new Item(0x0C, "Engine speed", "rpm", 0, 0, 8000, GAUGES),
            new Item(0x0D, "Vehicle speed", "km/h", 0, 0, 255, GAUGES),
            new Item(0x11, "Throttle position", "%", 3, 0, 100, GAUGES),
            new Item(8192, "Clock", "", 0, 0, 0, 9),
            new Item(8193, "Horizontal incline", "°", 0, -180, 180, 7),
            new Item(8194, "Vertical incline", "°", 0, -180, 180, 6),
            new Item(8195, "Compass", "°", 0, 0, 360, 8),
            new Item(8196, "Next turn", "", 0, 0, 0, TEXT),
            new Item(8197, "Road name", "", 0, 0, 0, TEXT),
            new Item(8198, "Next road", "", 0, 0, 0, TEXT),
            new Item(8199, "Speed camera", "", 0, 0, 0, TEXT),
            new Item(8200, "Distance left", "km", 0, 0, 0, TEXT),
            new Item(8201, "Time left", "", 0, 0, 0, TEXT),
            new Item(8202, "Lane", "", 0, 0, 0, TEXT),
    };

    static Item item(int itemId) {
        for (Item item : ITEMS)
            if (item.id == itemId) return item;
        return null;
    }

    static boolean fill(Item from, OLMonitorItem item) {
        if (from == null) return false;
        item.itemId = from.id;
        item.title = from.title;
        item.unit = from.unit;
        item.valueMVK = from.mvk;
        return true;
    }

    static boolean value(Item from, double v, OLMonitorValue value) {
        if (from == null) return false;
        value.Clear();
        value.mvk = from.mvk;
        if (from.mvk == 3) value.dValue = v;
        else value.nValue = (int) v;
        return true;
    }

    static boolean min(Item from, OLMonitorValue value) {
        return value(from, from == null ? 0 : from.min, value);
    }

    static boolean max(Item from, OLMonitorValue value) {
        return value(from, from == null ? 0 : from.max, value);
    }

    /** A value of the item as the screens show it: the whole number, or the decimal with no trailing zeros. */
    static String text(Item from, OLMonitorValue value) {
        return from.mvk == 3 ? BigDecimal.valueOf(value.dValue).stripTrailingZeros().toPlainString() : String.valueOf(value.nValue);
    }

    /** The items that the car reports (below 8192), which the warnings' conditions and the detectors' traces offer. */
    static final Item[] CAR_ITEMS = Arrays.stream(ITEMS).filter(item -> item.id < 8192).toArray(Item[]::new);

    static Item carItem(int itemId) {
        return itemId < 8192 ? item(itemId) : null;
    }

    /** A value of the item, with its text. */
    static boolean itemValue(Item from, OLMonitorValue value, OLMonitorItemValue out) {
        if (from == null) return false;
        value.CopyTo(out.dataValue);
        out.stringValue = text(from, value);
        return true;
    }

    @Implementation
    protected boolean OBDLogic_VI_MonitorValueToMonitorItemValueByItemID(int itemId, OLMonitorValue value, OLMonitorItemValue out) {
        return itemValue(item(itemId), value, out);
    }

    @Implementation
    protected boolean OBDLogic_VI_MonitorValueToMonitorItemValueByItemIDByMeterBaseInfo(int itemId, OLVIMeterBaseInfo baseInfo, OLMonitorValue value, OLMonitorItemValue out) {
        return itemValue(item(itemId), value, out);
    }

    @Implementation
    protected int OBDLogic_VI_GetRawMonitorItemCnt() {
        return ITEMS.length;
    }

    @Implementation
    protected boolean OBDLogic_VI_GetRawMonitorItemByItemIdx(int itemIdx, OLMonitorItem item) {
        return itemIdx >= 0 && itemIdx < ITEMS.length && fill(ITEMS[itemIdx], item);
    }

    @Implementation
    protected boolean OBDLogic_VI_GetRawMonitorItemByItemId(int itemId, OLMonitorItem item) {
        return fill(item(itemId), item);
    }

    @Implementation
    protected boolean OBDLogic_VI_GetNumberMonitorItemMinValueByItemId(int itemId, OLMonitorValue value) {
        return min(item(itemId), value);
    }

    @Implementation
    protected boolean OBDLogic_VI_GetNumberMonitorItemMaxValueByItemId(int itemId, OLMonitorValue value) {
        return max(item(itemId), value);
    }

    /** Its callers pass the meter type first, then the item. */
    @Implementation
    protected boolean OBDLogic_VI_IsSupportGraphicTypeByItemId(int graphicType, int itemId) {
        Item item = item(itemId);
        if (item == null) return false;
        for (int type : item.types)
            if (type == graphicType) return true;
        return false;
    }

    // ---- The searches of the units and skins that owners share, asked of the backend page by page.

    /** AdapterVI's messages for a page of skins and of units. */
    private static final int MSG_SKINS_FOUND = 1, MSG_UNITS_FOUND = 4, PAGE = 20;
    /** AdapterVI's messages for a skin and a unit downloaded. */
    private static final int MSG_SKIN_DOWNLOADED = 3, MSG_UNIT_DOWNLOADED = 6;

    private final ShadowAdapterNet.Search<OLNUnitIdx> skins = new ShadowAdapterNet.Search<>(h -> JniCtrlLayer.Create().mAdapterVI.postMsg(MSG_SKINS_FOUND, h));
    private final ShadowAdapterNet.Search<OLNUnitIdx> units = new ShadowAdapterNet.Search<>(h -> JniCtrlLayer.Create().mAdapterVI.postMsg(MSG_UNITS_FOUND, h));

    @Implementation
    protected boolean OBDLogic_VI_BeginSearchUnits(int sortKind, int vehicleType, int actionId) {
        return units.begin(sortKind, PAGE, actionId, (from, count, finished) -> {
            OLNReqFuncParamMBSearchUnit p = new OLNReqFuncParamMBSearchUnit();
            p.sortKind = sortKind;
            p.startIdx = from;
            p.getCnt = count;
            ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_MBSearchUnit, p, (r, x) -> r.paramMBSearchUnit = x, finished);
        });
    }

    @Implementation
    protected int OBDLogic_VI_NextSearchUnits() {
        return units.next();
    }

    @Implementation
    protected boolean OBDLogic_VI_EndSearchUnits() {
        return units.end();
    }

    @Implementation
    protected int OBDLogic_VI_GetSearchUnitsCnt() {
        return units.rows.size();
    }

    @Implementation
    protected int OBDLogic_VI_GetSearchUnitsLastSortKind() {
        return units.sortKind;
    }

    @Implementation
    protected boolean OBDLogic_VI_GetSearchUnitIdxInfoByIdx(int idx, OLVIUnitIdxInfo info) {
        return units.row(idx, info);
    }

    @Implementation
    protected boolean OBDLogic_VI_BeginSearchSkins(int sortKind, int vehicleType, int actionId) {
        return skins.begin(sortKind, PAGE, actionId, (from, count, finished) -> {
            OLNReqFuncParamMBSearchSkin p = new OLNReqFuncParamMBSearchSkin();
            p.sortKind = sortKind;
            p.startIdx = from;
            p.getCnt = count;
            ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_MBSearchSkin, p, (r, x) -> r.paramMBSearchSkin = x, finished);
        });
    }

    @Implementation
    protected int OBDLogic_VI_NextSearchSkins() {
        return skins.next();
    }

    @Implementation
    protected boolean OBDLogic_VI_EndSearchSkins() {
        return skins.end();
    }

    @Implementation
    protected int OBDLogic_VI_GetSearchSkinsCnt() {
        return skins.rows.size();
    }

    @Implementation
    protected int OBDLogic_VI_GetSearchSkinsLastSortKind() {
        return skins.sortKind;
    }

    @Implementation
    protected boolean OBDLogic_VI_GetSearchSkinIdxInfoByIdx(int idx, OLVISkinIdxInfo info) {
        return skins.row(idx, info);
    }

    @Implementation
    protected Date OBDLogic_VI_GetSearchUnitsLastTime() {
        return units.lastTime;
    }

    @Implementation
    protected Date OBDLogic_VI_GetSearchSkinsLastTime() {
        return skins.lastTime;
    }

    private static void post(int what, long handle) {
        JniCtrlLayer.Create().mAdapterVI.postMsg(what, handle);
    }

    // ---- The owner's units and their meters

    /** A meter of a unit: its record (the item it shows in unitId), place, meter type and shown flags. */
    static final class Meter {
        OLVIMeter info = new OLVIMeter();
        final OLVIMeterPosInfo pos = new OLVIMeterPosInfo();
        int type;
        boolean titleShowed = true, unitShowed = true;
        /** The stat values shown, one bit each (2 least, 4 most, 16 average). */
        int stats;
    }

    /** A unit: its record, its dashboard's size and its meters, first drawn first. */
    static final class Unit {
        final OLVIUnitIdxInfo info = new OLVIUnitIdxInfo();
        final OLVIDashBoard board = new OLVIDashBoard();
        final List<Meter> meters = new ArrayList<>();
    }

    /** The units of each owner (by account; "" for none signed in), as the core keeps each one's. */
    private final OwnerUnits<Unit> owned = new OwnerUnits<>(u -> u.info.uuid, u -> u.info.parentUuid);
    /** Units downloaded and not yet used, by id. */
    private final Map<String, Unit> downloadedUnits = new HashMap<>();

    /** One of the owner's units, or a downloaded one. */
    private Unit unit(OLUuid uuid) {
        Unit unit = owned.find(uuid);
        return unit != null ? unit : downloadedUnits.get(ShadowAdapterGlobal.key(uuid));
    }

    private Meter meter(OLUuid unitUuid, OLUuid meterUuid) {
        Unit unit = unit(unitUuid);
        if (unit != null)
            for (Meter meter : unit.meters)
                if (meter.info.uuid.IsEqual(meterUuid)) return meter;
        return null;
    }

    @Implementation
    protected boolean OBDLogic_VI_MeterMonitorValueToMonitorItemValue(OLUuid unitUuid, OLUuid meterUuid, OLMonitorValue value, OLMonitorItemValue out) {
        Meter meter = meter(unitUuid, meterUuid);
        return meter != null && itemValue(item(meter.info.unitId), value, out);
    }

    private static boolean fill(Unit unit, OLVIUnitIdxInfo out) {
        if (unit == null) return false;
        out.Clear();
        ShadowAdapterGlobal.copyFields(unit.info, out);
        return true;
    }

    private List<String> inVehicle(Map<String, List<String>> lists, OLUuid vehicleUuid) {
        return lists.computeIfAbsent(ShadowAdapterGlobal.key(vehicleUuid), k -> new ArrayList<>());
    }

    /** A new unit of the owner's own, unshared (attr 1), last in the list. */
    @Implementation
    protected OLUuid OBDLogic_VI_CreateUnit(OLVIDashBoard dashBoard, String title, String desc, int vehicleType) {
        Unit unit = new Unit();
        unit.info.uuid = ShadowAdapterGlobal.createUuid();
        unit.info.parentUuid = new OLUuid();
        unit.info.title = title;
        unit.info.desc = desc;
        unit.info.vehicleType = vehicleType;
        unit.info.version = 1;
        unit.info.attr = 1;
        unit.info.creatTime = new Date();
        unit.board.dialWidth = dashBoard.dialWidth;
        unit.board.dialHeight = dashBoard.dialHeight;
        owned.all().add(unit);
        return ShadowAdapterGlobal.copy(unit.info.uuid);
    }

    @Implementation
    protected int OBDLogic_VI_GetUnitCnt() {
        return owned.all().size();
    }

    @Implementation
    protected boolean OBDLogic_VI_GetUnitIdxInfoByIdx(int idx, OLVIUnitIdxInfo out) {
        return idx >= 0 && idx < owned.all().size() && fill(owned.all().get(idx), out);
    }

    @Implementation
    protected boolean OBDLogic_VI_GetUnitIdxInfo(OLUuid uuid, OLVIUnitIdxInfo out) {
        return fill(unit(uuid), out);
    }

    @Implementation
    protected boolean OBDLogic_VI_HasUnit(OLUuid uuid) {
        return owned.find(uuid) != null;
    }

    @Implementation
    protected boolean OBDLogic_VI_IsUseParentUnit(OLUuid parentUuid) {
        return owned.usedFrom(parentUuid) != null;
    }

    @Implementation
    protected boolean OBDLogic_VI_GetUnitDashBoard(OLUuid uuid, OLVIDashBoard out) {
        Unit unit = unit(uuid);
        if (unit == null) return false;
        out.dialWidth = unit.board.dialWidth;
        out.dialHeight = unit.board.dialHeight;
        return true;
    }

    @Implementation
    protected boolean OBDLogic_VI_SetUnitDashBoard(OLUuid uuid, OLVIDashBoard board) {
        Unit unit = unit(uuid);
        if (unit == null) return false;
        unit.board.dialWidth = board.dialWidth;
        unit.board.dialHeight = board.dialHeight;
        return true;
    }

    @Implementation
    protected boolean OBDLogic_VI_SetUnitTitle(OLUuid uuid, String title) {
        Unit unit = unit(uuid);
        if (unit != null) unit.info.title = title;
        return unit != null;
    }

    @Implementation
    protected boolean OBDLogic_VI_SetUnitDesc(OLUuid uuid, String desc) {
        Unit unit = unit(uuid);
        if (unit != null) unit.info.desc = desc;
        return unit != null;
    }

    @Implementation
    protected boolean OBDLogic_VI_SetUnitVehicleType(OLUuid uuid, int vehicleType) {
        Unit unit = unit(uuid);
        if (unit != null) unit.info.vehicleType = vehicleType;
        return unit != null;
    }

    /** The unit leaves the owner's units and every vehicle. */
    @Implementation
    protected boolean OBDLogic_VI_RemoveUnit(OLUuid uuid) {
        return owned.remove(uuid);
    }

    @Implementation
    protected boolean OBDLogic_VI_InsertUnitToVehicle(OLUuid unitUuid, OLUuid vehicleUuid, int pos) {
        return owned.insert(unitUuid, vehicleUuid, pos);
    }

    @Implementation
    protected boolean OBDLogic_VI_RemoveUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid) {
        return owned.takeOut(unitUuid, vehicleUuid);
    }

    /** Its callers pass the unit first, then the vehicle. */
    @Implementation
    protected boolean OBDLogic_VI_HasUnitInVehicle(OLUuid unitUuid, OLUuid vehicleUuid) {
        return owned.isIn(unitUuid, vehicleUuid);
    }

    @Implementation
    protected int OBDLogic_VI_GetUnitCntInVehicle(OLUuid vehicleUuid) {
        return owned.inVehicle(vehicleUuid).size();
    }

    @Implementation
    protected boolean OBDLogic_VI_GetUnitIdxInfoByUnitIdxInVehicle(int idx, OLUuid vehicleUuid, OLVIUnitIdxInfo out) {
        List<Unit> list = owned.inVehicle(vehicleUuid);
        return idx >= 0 && idx < list.size() && fill(list.get(idx), out);
    }

    @Implementation
    protected int OBDLogic_VI_BeginEditUnit() {
        return 0;
    }

    @Implementation
    protected int OBDLogic_VI_EndEditUnit() {
        upload();
        return 0;
    }

    // Meters

    /** Its caller passes the place, the item, the meter type, a flag and the meter's index in the unit. */
    @Implementation
    protected OLUuid OBDLogic_VI_CreateMeter(OLVIMeterPosInfo pos, int itemId, int graphicType, boolean resetByIgnition, int idx, OLUuid unitUuid) {
        Unit unit = unit(unitUuid);
        Item item = item(itemId);
        if (unit == null || item == null) return null;
        Meter meter = new Meter();
        meter.info.uuid = ShadowAdapterGlobal.createUuid();
        meter.info.version = 1;
        meter.info.unitId = item.id;
        OLVIMeterBaseInfo base = meter.info.baseInfo;
        base.title = item.title;
        base.unit = item.unit;
        value(item, item.min, base.minValue);
        value(item, item.max, base.maxValue);
        value(item, item.min, base.normalMinValue);
        value(item, item.max, base.normalMaxValue);
        value(item, item.min, base.myInitValue);
        base.scaleCnt = 10;
        base.unitMultipeBit = 1;
        base.holdDecimalBitCnt = item.mvk == 3 ? 1 : 0;
        base.dynaXAxisSecond = 60;
        base.dynaXAxisScaleCnt = 6;
        copyPos(pos, meter.pos);
        meter.type = graphicType;
        unit.meters.add(Math.max(0, Math.min(idx, unit.meters.size())), meter);
        return ShadowAdapterGlobal.copy(meter.info.uuid);
    }

    private static void copyPos(OLVIMeterPosInfo from, OLVIMeterPosInfo to) {
        to.leftVertexRatio = from.leftVertexRatio;
        to.topVertexRatio = from.topVertexRatio;
        to.rightVertexRatio = from.rightVertexRatio;
        to.bottomVertexRatio = from.bottomVertexRatio;
    }

    private static boolean fill(Meter meter, OLVIMeter out) {
        if (meter == null) return false;
        OLVIMeter c = meter.info.Clone();
        out.uuid = c.uuid;
        out.version = c.version;
        out.unitId = c.unitId;
        out.baseInfo = c.baseInfo;
        return true;
    }

    @Implementation
    protected int OBDLogic_VI_GetMeterCntInUnit(OLUuid unitUuid) {
        Unit unit = unit(unitUuid);
        return unit == null ? 0 : unit.meters.size();
    }

    @Implementation
    protected boolean OBDLogic_VI_GetMeterInfoByMeterIdxInUnit(int idx, OLUuid unitUuid, OLVIMeter out) {
        Unit unit = unit(unitUuid);
        return unit != null && idx >= 0 && idx < unit.meters.size() && fill(unit.meters.get(idx), out);
    }

    @Implementation
    protected boolean OBDLogic_VI_GetMeterInfoInUnit(OLUuid meterUuid, OLUuid unitUuid, OLVIMeter out) {
        return fill(meter(unitUuid, meterUuid), out);
    }

    @Implementation
    protected boolean OBDLogic_VI_SetMeterBaseInfoInUnit(OLUuid meterUuid, OLVIMeterBaseInfo baseInfo, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        if (meter != null) meter.info.baseInfo = baseInfo.Clone();
        return meter != null;
    }

    @Implementation
    protected boolean OBDLogic_VI_GetMeterPosInfoInUnit(OLUuid meterUuid, OLUuid unitUuid, OLVIMeterPosInfo out) {
        Meter meter = meter(unitUuid, meterUuid);
        if (meter != null) copyPos(meter.pos, out);
        return meter != null;
    }

    @Implementation
    protected boolean OBDLogic_VI_SetMeterPosInfoInUnit(OLUuid meterUuid, OLVIMeterPosInfo pos, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        if (meter != null) copyPos(pos, meter.pos);
        return meter != null;
    }

    @Implementation
    protected int OBDLogic_VI_GetMeterGraphicTypeInUnit(OLUuid meterUuid, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        return meter == null ? 0 : meter.type;
    }

    /** A meter can be drawn as the types its item supports. */
    @Implementation
    protected boolean OBDLogic_VI_SetMeterGraphicTypeInUnit(OLUuid meterUuid, int graphicType, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        if (meter == null || !OBDLogic_VI_IsSupportGraphicTypeByItemId(graphicType, meter.info.unitId)) return false;
        meter.type = graphicType;
        return true;
    }

    @Implementation
    protected int OBDLogic_VI_GetMeterSupportGraphicTypeCntInUnit(OLUuid meterUuid, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        Item item = meter == null ? null : item(meter.info.unitId);
        return item == null ? 0 : item.types.length;
    }

    @Implementation
    protected int OBDLogic_VI_GetMeterSupportGraphicTypeByIdxInUnit(OLUuid meterUuid, int idx, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        Item item = meter == null ? null : item(meter.info.unitId);
        return item == null || idx < 0 || idx >= item.types.length ? 0 : item.types[idx];
    }

    @Implementation
    protected String OBDLogic_VI_GetMeterShowTitleInUnit(OLUuid meterUuid, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        return meter == null ? "" : meter.info.baseInfo.title;
    }

    @Implementation
    protected String OBDLogic_VI_GetMeterShowUnitInUnit(OLUuid meterUuid, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        return meter == null ? "" : meter.info.baseInfo.unit;
    }

    @Implementation
    protected boolean OBDLogic_VI_IsMeterTitleShowedInUnit(OLUuid meterUuid, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        return meter != null && meter.titleShowed;
    }

    @Implementation
    protected boolean OBDLogic_VI_SetMeterTitleShowedInUnit(OLUuid meterUuid, boolean showed, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        if (meter != null) meter.titleShowed = showed;
        return meter != null;
    }

    @Implementation
    protected boolean OBDLogic_VI_IsMeterUnitShowedInUnit(OLUuid meterUuid, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        return meter != null && meter.unitShowed;
    }

    @Implementation
    protected boolean OBDLogic_VI_SetMeterUnitShowedInUnit(OLUuid meterUuid, boolean showed, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        if (meter != null) meter.unitShowed = showed;
        return meter != null;
    }

    /** The stat values (least, most, average) are kept for the OBD items, not the app's own. */
    @Implementation
    protected boolean OBDLogic_VI_IsMeterSupportStatValueInUnit(OLUuid meterUuid, int statKind, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        return meter != null && meter.info.unitId < 8192 && (statKind & (2 | 4 | 16)) != 0;
    }

    @Implementation
    protected boolean OBDLogic_VI_IsMeterStatValueShowedInUnit(OLUuid meterUuid, int statKind, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        return meter != null && (meter.stats & statKind) != 0;
    }

    @Implementation
    protected boolean OBDLogic_VI_SetMeterStatValueShowedInUnit(OLUuid meterUuid, int statKind, boolean showed, OLUuid unitUuid) {
        Meter meter = meter(unitUuid, meterUuid);
        if (meter == null) return false;
        meter.stats = showed ? meter.stats | statKind : meter.stats & ~statKind;
        return true;
    }

    @Implementation
    protected boolean OBDLogic_VI_RemoveMeterInUnit(OLUuid meterUuid, OLUuid unitUuid) {
        Unit unit = unit(unitUuid);
        return unit != null && unit.meters.remove(meter(unitUuid, meterUuid));
    }

    /** The two meters swap their places in the drawing order. */
    @Implementation
    protected boolean OBDLogic_VI_ExchangeMeterInUnit(OLUuid firstMeterUuid, OLUuid secondMeterUuid, OLUuid unitUuid) {
        Unit unit = unit(unitUuid);
        Meter first = meter(unitUuid, firstMeterUuid), second = meter(unitUuid, secondMeterUuid);
        if (first == null || second == null) return false;
        Collections.swap(unit.meters, unit.meters.indexOf(first), unit.meters.indexOf(second));
        return true;
    }

    // A unit's data: its dashboard and meters in a Parcel

    private static byte[] data(Unit unit) {
        Parcel p = Parcel.obtain();
        try {
            p.writeInt(unit.board.dialWidth);
            p.writeInt(unit.board.dialHeight);
            p.writeInt(unit.meters.size());
            for (Meter m : unit.meters) {
                m.info.writeToParcel(p, 0);
                p.writeFloatArray(new float[]{m.pos.leftVertexRatio, m.pos.topVertexRatio, m.pos.rightVertexRatio, m.pos.bottomVertexRatio});
                p.writeIntArray(new int[]{m.type, m.titleShowed ? 1 : 0, m.unitShowed ? 1 : 0, m.stats});
            }
            return p.marshall();
        } finally {
            p.recycle();
        }
    }

    /** A unit read from its data; null when the data is none. */
    private static Unit unit(byte[] data) {
        if (data == null || data.length == 0) return null;
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(data, 0, data.length);
            p.setDataPosition(0);
            Unit unit = new Unit();
            unit.board.dialWidth = p.readInt();
            unit.board.dialHeight = p.readInt();
            for (int i = p.readInt(); i > 0; i--) {
                Meter m = new Meter();
                m.info = OLVIMeter.CREATOR.createFromParcel(p);
                float[] pos = p.createFloatArray();
                int[] flags = p.createIntArray();
                m.pos.leftVertexRatio = pos[0];
                m.pos.topVertexRatio = pos[1];
                m.pos.rightVertexRatio = pos[2];
                m.pos.bottomVertexRatio = pos[3];
                m.type = flags[0];
                m.titleShowed = flags[1] != 0;
                m.unitShowed = flags[2] != 0;
                m.stats = flags[3];
                unit.meters.add(m);
            }
            return unit;
        } catch (RuntimeException e) {
            return null;
        } finally {
            p.recycle();
        }
    }

    // Sharing: the owner's units go to the backend whole, each with its share flag (attr)

    @Implementation
    protected boolean OBDLogic_VI_ShareUnit(OLUuid uuid) {
        return share(uuid, true);
    }

    @Implementation
    protected boolean OBDLogic_VI_UnshareUnit(OLUuid uuid) {
        return share(uuid, false);
    }

    private boolean share(OLUuid uuid, boolean shared) {
        Unit unit = owned.find(uuid);
        if (unit == null) return false;
        unit.info.setShare(shared);
        upload();
        return unit.info.isShare() == shared;
    }

    /** The upload of my units (MBUploadMyUnits), while an owner is signed in. */
    private void upload() {
        if (!ShadowAdapterGlobal.isSignedIn()) return;
        OLNReqFuncParamMBUploadMyUnits p = new OLNReqFuncParamMBUploadMyUnits();
        p.myUnits = owned.myUnits(u -> u.info, u -> u.info.attr, ShadowAdapterVI::data);
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_MBUploadMyUnits, p, (r, x) -> r.paramMBUploadMyUnits = x, (nRes, reply) -> {
        });
    }

    // A unit downloaded by its id (its record comes with its data), and used

    @Implementation
    protected boolean OBDLogic_VI_BeginDownloadUnit(OLUuid uuid, int actionId) {
        if (uuid == null) return false;
        OLNUnitIdx row = new OLNUnitIdx();
        OLNReqFuncParamMBDownloadUnit p = new OLNReqFuncParamMBDownloadUnit();
        p.uuid = ShadowAdapterGlobal.copy(uuid);
        p.dataFilePath = ShadowAdapterGlobal.tmpFile("unit");
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_MBDownloadUnit, p, (r, x) -> r.paramMBDownloadUnit = x, (nRes, reply) -> {
            Unit unit = nRes == 0 ? unit(ShadowAdapterGlobal.downloaded(p.dataFilePath, row, false)) : null;
            if (unit != null) {
                ShadowAdapterGlobal.copyFields(row, unit.info);
                downloadedUnits.put(ShadowAdapterGlobal.key(uuid), unit);
            }
            post(MSG_UNIT_DOWNLOADED, ShadowAdapterGlobal.ended(actionId, nRes != 0 ? nRes : unit == null ? -1 : 0));
        });
        return true;
    }

    @Implementation
    protected boolean OBDLogic_VI_EndDownloadUnit() {
        return true;
    }

    /** A downloaded unit goes first into the owner's units once; the owner's own units are in use already. */
    @Implementation
    protected boolean OBDLogic_VI_UseUnit(OLUuid uuid) {
        if (OBDLogic_VI_HasUnit(uuid) || OBDLogic_VI_IsUseParentUnit(uuid)) return true;
        Unit from = downloadedUnits.get(ShadowAdapterGlobal.key(uuid));
        Unit unit = from == null ? null : unit(data(from));
        if (unit == null) return false;
        ShadowAdapterGlobal.copyFields(from.info, unit.info);
        unit.info.uuid = ShadowAdapterGlobal.createUuid();
        unit.info.parentUuid = ShadowAdapterGlobal.copy(uuid);
        unit.info.parentVersion = from.info.version;
        unit.info.attr = 3;
        owned.all().add(0, unit);
        return true;
    }

    // ---- Skins: the core's built-in ones (id, title and looks, from its data file), and the ones downloaded

    private static final Gson GSON = new Gson();

    /** A skin: its record and its looks (the JSON of an OLVISkinInfo's sections). */
    private static final class Skin {
        final OLVISkinIdxInfo info = new OLVISkinIdxInfo();
        String looks = "{}";
    }

    private final List<Skin> mySkins = new ArrayList<>();
    private final Map<String, Skin> downloadedSkins = new HashMap<>();
    private final Map<String, List<String>> vehicleSkins = new HashMap<>();

    {
        try (Reader in = new InputStreamReader(ShadowAdapterVI.class.getResourceAsStream("builtin_skins.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                Skin skin = new Skin();
                skin.info.uuid = ShadowAdapterGlobal.uuidFromString(s.get("id").getAsString());
                skin.info.parentUuid = new OLUuid();
                skin.info.title = s.get("title").getAsString();
                skin.info.desc = "";
                skin.info.version = 1;
                skin.looks = s.get("looks").toString();
                mySkins.add(skin);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Skin skin(OLUuid uuid) {
        for (Skin skin : mySkins)
            if (skin.info.uuid.IsEqual(uuid)) return skin;
        return null;
    }

    private static boolean fill(Skin skin, OLVISkinIdxInfo out) {
        if (skin == null) return false;
        out.Clear();
        ShadowAdapterGlobal.copyFields(skin.info, out);
        return true;
    }

    @Implementation
    protected int OBDLogic_VI_GetSkinCnt() {
        return mySkins.size();
    }

    @Implementation
    protected boolean OBDLogic_VI_GetSkinIdxInfoByIdx(int idx, OLVISkinIdxInfo out) {
        return idx >= 0 && idx < mySkins.size() && fill(mySkins.get(idx), out);
    }

    @Implementation
    protected boolean OBDLogic_VI_GetSkinIdxInfo(OLUuid uuid, OLVISkinIdxInfo out) {
        return fill(skin(uuid), out);
    }

    /** A fresh record each time: the frame converts its colours in place. */
    @Implementation
    protected boolean OBDLogic_VI_GetSkinInfo(OLUuid skinUuid, OLVISkinInfo skinInfo) {
        Skin skin = skin(skinUuid);
        skinInfo.Clear();
        if (skin != null) ShadowAdapterGlobal.copyFields(GSON.fromJson(skin.looks, OLVISkinInfo.class), skinInfo);
        skinInfo.idxInfo = new OLVISkinIdxInfo();
        if (skin != null) fill(skin, skinInfo.idxInfo);
        else skinInfo.idxInfo.uuid = ShadowAdapterGlobal.copy(skinUuid);
        return skin != null;
    }

    @Implementation
    protected boolean OBDLogic_VI_HasSkin(OLUuid uuid) {
        return skin(uuid) != null;
    }

    @Implementation
    protected boolean OBDLogic_VI_IsUseParentSkin(OLUuid parentUuid) {
        for (Skin skin : mySkins)
            if (skin.info.parentUuid.IsEqual(parentUuid)) return true;
        return false;
    }

    /** The skin leaves the owner's skins and every vehicle. */
    @Implementation
    protected boolean OBDLogic_VI_RemoveSkin(OLUuid uuid) {
        vehicleSkins.values().forEach(list -> list.remove(ShadowAdapterGlobal.key(uuid)));
        return mySkins.remove(skin(uuid));
    }

    @Implementation
    protected boolean OBDLogic_VI_InsertSkinToVehicle(OLUuid skinUuid, OLUuid vehicleUuid, int pos) {
        List<String> list = inVehicle(vehicleSkins, vehicleUuid);
        if (skin(skinUuid) == null || list.contains(ShadowAdapterGlobal.key(skinUuid))) return false;
        list.add(Math.max(0, Math.min(pos, list.size())), ShadowAdapterGlobal.key(skinUuid));
        return true;
    }

    @Implementation
    protected int OBDLogic_VI_GetSkinCntInVehicle(OLUuid vehicleUuid) {
        return inVehicle(vehicleSkins, vehicleUuid).size();
    }

    @Implementation
    protected boolean OBDLogic_VI_BeginDownloadSkin(OLUuid uuid, int actionId) {
        if (uuid == null) return false;
        OLNUnitIdx row = new OLNUnitIdx();
        OLNReqFuncParamMBDownLoadSkin p = new OLNReqFuncParamMBDownLoadSkin();
        p.uuid = ShadowAdapterGlobal.copy(uuid);
        p.dataFilePath = ShadowAdapterGlobal.tmpFile("skin");
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_MBDownLoadSkin, p, (r, x) -> r.paramMBDownLoadSkin = x, (nRes, reply) -> {
            Skin skin = null;
            byte[] data = nRes == 0 ? ShadowAdapterGlobal.downloaded(p.dataFilePath, row, true) : null;
            try {
                if (data != null && data.length > 0 && GSON.fromJson(new String(data, StandardCharsets.UTF_8), OLVISkinInfo.class) != null) {
                    skin = new Skin();
                    ShadowAdapterGlobal.copyFields(row, skin.info);
                    skin.looks = new String(data, StandardCharsets.UTF_8);
                    downloadedSkins.put(ShadowAdapterGlobal.key(uuid), skin);
                }
            } catch (RuntimeException e) {
                skin = null;
            }
            post(MSG_SKIN_DOWNLOADED, ShadowAdapterGlobal.ended(actionId, nRes != 0 ? nRes : skin == null ? -1 : 0));
        });
        return true;
    }

    @Implementation
    protected boolean OBDLogic_VI_EndDownloadSkin() {
        return true;
    }

    /** A downloaded skin goes first into the owner's skins once. */
    @Implementation
    protected boolean OBDLogic_VI_UseSkin(OLUuid uuid) {
        if (skin(uuid) != null || OBDLogic_VI_IsUseParentSkin(uuid)) return true;
        Skin from = downloadedSkins.get(ShadowAdapterGlobal.key(uuid));
        if (from == null) return false;
        Skin skin = new Skin();
        ShadowAdapterGlobal.copyFields(from.info, skin.info);
        skin.info.uuid = ShadowAdapterGlobal.createUuid();
        skin.info.parentUuid = ShadowAdapterGlobal.copy(uuid);
        skin.info.parentVersion = from.info.version;
        skin.looks = from.looks;
        mySkins.add(0, skin);
        return true;
    }
}
