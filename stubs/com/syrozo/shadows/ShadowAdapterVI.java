// Stand-in for the instruments part of the native OBD core (libobd_logic, not in this repo): its own table of monitor items (title, unit, value kind, smallest and largest value, the meter types each can be drawn as); the searches of shared units and skins, asked of the backend; it holds no skins, so a skin it is asked for comes back as an empty record.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterVI;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.OLNUnitIdx;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParam;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBSearchSkin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamMBSearchUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    private static final class Item {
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

    private static final Item[] ITEMS = {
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

    private static Item item(int itemId) {
        for (Item item : ITEMS)
            if (item.id == itemId) return item;
        return null;
    }

    private static boolean fill(Item from, OLMonitorItem item) {
        if (from == null) return false;
        item.itemId = from.id;
        item.title = from.title;
        item.unit = from.unit;
        item.valueMVK = from.mvk;
        return true;
    }

    private static boolean value(Item from, double v, OLMonitorValue value) {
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
        skinInfo.idxInfo.uuid = new OLUuid();
        if (skinUuid != null) skinUuid.CopyTo(skinInfo.idxInfo.uuid);
        return false;
    }

    // ---- The searches of the units and skins that owners share, asked of the backend page by page.

    /** AdapterVI's messages for a page of skins and of units; a search whose list has come whole ends with RET_ENUM_FINISH. */
    private static final int MSG_SKINS_FOUND = 1, MSG_UNITS_FOUND = 4, RET_ENUM_FINISH = 5, PAGE = 20;

    private final Found skins = new Found(OLNReqFuncsParam.REQ_KIND_MBSearchSkin, MSG_SKINS_FOUND);
    private final Found units = new Found(OLNReqFuncsParam.REQ_KIND_MBSearchUnit, MSG_UNITS_FOUND);

    private static final class Found {
        final int kind, what;
        final List<OLNUnitIdx> rows = new ArrayList<>();
        int sortKind, actionId, total;
        boolean open;

        Found(int kind, int what) {
            this.kind = kind;
            this.what = what;
        }

        boolean begin(int sortKind, int actionId) {
            this.sortKind = sortKind;
            this.actionId = actionId;
            rows.clear();
            total = 0;
            open = true;
            fetch();
            return true;
        }

        /** Asks for the next page: 0, or RET_ENUM_FINISH when the whole list has come. */
        int next() {
            if (rows.size() >= total) return RET_ENUM_FINISH;
            fetch();
            return 0;
        }

        private void fetch() {
            int from = rows.size(), id = actionId;
            long[] handle = new long[1];
            handle[0] = ShadowAdapterNet.post(kind, p -> param(p, from).ctx = handle[0], (nRes, reply) -> {
                if (!open || id != actionId) return;
                if (nRes == 0) {
                    total = (Integer) reply[0];
                    rows.addAll(Arrays.asList((OLNUnitIdx[]) reply[2]));
                }
                OLDelegateSearchMsg msg = new OLDelegateSearchMsg();
                msg.actionId = id;
                msg.finishRet = nRes == 0 && rows.size() >= total ? RET_ENUM_FINISH : nRes;
                JniCtrlLayer.Create().mAdapterVI.postMsg(what, ShadowAdapterGlobal.keep(msg));
            });
        }

        private OLNReqFuncParam param(OLNReqFuncsParam p, int from) {
            if (kind == OLNReqFuncsParam.REQ_KIND_MBSearchUnit) {
                OLNReqFuncParamMBSearchUnit q = p.paramMBSearchUnit = new OLNReqFuncParamMBSearchUnit();
                q.sortKind = sortKind;
                q.startIdx = from;
                q.getCnt = PAGE;
                return q;
            }
            OLNReqFuncParamMBSearchSkin q = p.paramMBSearchSkin = new OLNReqFuncParamMBSearchSkin();
            q.sortKind = sortKind;
            q.startIdx = from;
            q.getCnt = PAGE;
            return q;
        }

        OLNUnitIdx row(int idx) {
            return open && idx >= 0 && idx < rows.size() ? rows.get(idx) : null;
        }
    }

    @Implementation
    protected boolean OBDLogic_VI_BeginSearchUnits(int sortKind, int vehicleType, int actionId) {
        return units.begin(sortKind, actionId);
    }

    @Implementation
    protected int OBDLogic_VI_NextSearchUnits() {
        return units.next();
    }

    @Implementation
    protected boolean OBDLogic_VI_EndSearchUnits() {
        units.open = false;
        return true;
    }

    @Implementation
    protected int OBDLogic_VI_GetSearchUnitsCnt() {
        return units.open ? units.rows.size() : 0;
    }

    @Implementation
    protected int OBDLogic_VI_GetSearchUnitsLastSortKind() {
        return units.sortKind;
    }

    @Implementation
    protected boolean OBDLogic_VI_GetSearchUnitIdxInfoByIdx(int idx, OLVIUnitIdxInfo info) {
        OLNUnitIdx row = units.row(idx);
        if (row == null) return false;
        info.uuid = row.uuid;
        info.parentUuid = row.parentUuid;
        info.title = row.title;
        info.desc = row.desc;
        info.vehicleType = row.vehicleType;
        info.version = row.version;
        info.parentVersion = row.parentVersion;
        info.ownerName = row.ownerName;
        info.downloadCnt = row.downloadCnt;
        return true;
    }

    @Implementation
    protected boolean OBDLogic_VI_BeginSearchSkins(int sortKind, int vehicleType, int actionId) {
        return skins.begin(sortKind, actionId);
    }

    @Implementation
    protected int OBDLogic_VI_NextSearchSkins() {
        return skins.next();
    }

    @Implementation
    protected boolean OBDLogic_VI_EndSearchSkins() {
        skins.open = false;
        return true;
    }

    @Implementation
    protected int OBDLogic_VI_GetSearchSkinsCnt() {
        return skins.open ? skins.rows.size() : 0;
    }

    @Implementation
    protected int OBDLogic_VI_GetSearchSkinsLastSortKind() {
        return skins.sortKind;
    }

    @Implementation
    protected boolean OBDLogic_VI_GetSearchSkinIdxInfoByIdx(int idx, OLVISkinIdxInfo info) {
        OLNUnitIdx row = skins.row(idx);
        if (row == null) return false;
        info.uuid = row.uuid;
        info.parentUuid = row.parentUuid;
        info.title = row.title;
        info.desc = row.desc;
        info.vehicleType = row.vehicleType;
        info.version = row.version;
        info.parentVersion = row.parentVersion;
        info.ownerName = row.ownerName;
        info.downloadCnt = row.downloadCnt;
        return true;
    }
}
