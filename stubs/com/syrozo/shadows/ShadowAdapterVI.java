// Stand-in for the instruments part of the native OBD core (libobd_logic, not in this repo): its own table of monitor items (title, unit, value kind, smallest and largest value, the meter types each can be drawn as); the searches of shared units and skins, asked of the backend; it holds no skins, so a skin it is asked for comes back as an empty record.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterVI;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.OLNUnitIdx;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBSearchSkin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBSearchUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The instrument boards compare the skin they show with a new one by idxInfo.uuid, so the empty
 * record carries the id that was asked for (none, when no id was given).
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
        Item item = item(itemId);
        return value(item, item == null ? 0 : item.min, value);
    }

    @Implementation
    protected boolean OBDLogic_VI_GetNumberMonitorItemMaxValueByItemId(int itemId, OLMonitorValue value) {
        Item item = item(itemId);
        return value(item, item == null ? 0 : item.max, value);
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

    @Implementation
    protected boolean OBDLogic_VI_GetSkinInfo(OLUuid skinUuid, OLVISkinInfo skinInfo) {
        skinInfo.Clear();
        skinInfo.idxInfo = new OLVISkinIdxInfo();
        skinInfo.idxInfo.uuid = ShadowAdapterGlobal.copy(skinUuid);
        return false;
    }

    // ---- The searches of the units and skins that owners share, asked of the backend page by page.

    /** AdapterVI's messages for a page of skins and of units. */
    private static final int MSG_SKINS_FOUND = 1, MSG_UNITS_FOUND = 4, PAGE = 20;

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
}
