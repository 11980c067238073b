// Stand-in for the instruments part of the native OBD core (libobd_logic, not in this repo): its own table of monitor items (title, unit, value kind, smallest and largest value, the meter types each can be drawn as); it holds no skins, so a skin it is asked for comes back as an empty record.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;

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
}
