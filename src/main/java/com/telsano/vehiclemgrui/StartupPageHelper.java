/*
 * Maps saved startup-page ids to a home tab index and a sub-page (segment) index, and builds the
 * rows of a picker for choosing one. ALL_ITEMS is the single catalogue. listAvailable filters it,
 * and every lookup here passes hideMap as true, so the map entry is never offered or resolved.
 * listPickerRows adds a group header whenever the group title changes. resolveColdStartTabIndex
 * reads the id stored in VehicleMgrSetting, writes the segment into the static currentPage of the
 * matching tab activity, and returns the tab, using 0 when the user is not logged in, the vehicle
 * is not VIP, or the id is unknown.
 */
package com.telsano.vehiclemgrui;

import android.content.Context;

import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrDR;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrDiag;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrWarn;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 冷启动自定义默认页：仅当成功登录且车辆处于 VIP 时，在首页恢复选中的标签与子页。
 */
public final class StartupPageHelper {

    /**
     * These strings are what VehicleMgrSetting persists; a saved id that no longer matches any
     * entry resolves to null and falls back to tab 0 or the first item's name.
     */
    public static final String ID_MAP = "map";

    public static final String ID_DASHBOARD = "dashboard";

    public static final String ID_TRIP_CUR = "trip_cur";
    public static final String ID_TRIP_TOTAL = "trip_total";
    public static final String ID_TRIP_RECORD = "trip_record";
    public static final String ID_TRIP_STAT = "trip_stat";

    public static final String ID_DIAG_KB = "diag_kb";
    public static final String ID_DIAG_SNAPSHOT = "diag_snapshot";
    public static final String ID_DIAG_TRACE = "diag_trace";
    public static final String ID_DIAG_SPECIAL = "diag_special";
    public static final String ID_DIAG_DTC = "diag_dtc";

    public static final String ID_WARN_ENV = "warn_env";
    public static final String ID_WARN_USE = "warn_use";
    public static final String ID_WARN_CAR = "warn_car";
    public static final String ID_WARN_EDOG = "warn_edog";
    public static final String ID_WARN_SOUND = "warn_sound";

    /**
     * A row is either a group header (isGroup true, item null) or a selectable option carrying its
     * Item.
     */
    public static final class PickerRow {
        public final boolean isGroup;
        public final int groupTitleResId;
        public final Item item;

        private PickerRow(boolean isGroup, int groupTitleResId, Item item) {
            this.isGroup = isGroup;
            this.groupTitleResId = groupTitleResId;
            this.item = item;
        }

        public static PickerRow group(int titleResId) {
            return new PickerRow(true, titleResId, null);
        }

        /**
         * An option repeats its item's group title, so each row knows its group.
         */
        public static PickerRow option(Item it) {
            return new PickerRow(false, it.groupTitleResId, it);
        }
    }

    public static final class Item {
        public final String id;
        /**
         * Home tab position: 0 dashboard, 1 trips, 2 diagnosis, 3 warnings, 4 map.
         */
        public final int tabIndex;
        /**
         * Sub-page within the tab; it is only applied for tabs 1 to 3.
         */
        public final int segmentIndex;
        public final int titleResId;
        public final int groupTitleResId;

        public Item(String id, int tabIndex, int segmentIndex, int titleResId, int groupTitleResId) {
            this.id = id;
            this.tabIndex = tabIndex;
            this.segmentIndex = segmentIndex;
            this.titleResId = titleResId;
            this.groupTitleResId = groupTitleResId;
        }
    }

    /**
     * Order matters: index 0 is the fallback display item, and listPickerRows emits one header per
     * run of equal group titles, so entries of a group must stay contiguous.
     */
    private static final Item[] ALL_ITEMS = new Item[]{
            //车辆仪表盘
            new Item(ID_DASHBOARD, 0, 0, R.string.controlTab_vi_title, R.string.controlTab_vi_title),
            //行程
            //当前行程 累计行程 行程回顾 车辆统计
            new Item(ID_TRIP_CUR, 1, 0, R.string.VMDRMgr_Segment_CurFule, R.string.controlTab_dr_title),
            new Item(ID_TRIP_TOTAL, 1, 1, R.string.VMDRMgr_Segment_AddFule, R.string.controlTab_dr_title),
            new Item(ID_TRIP_RECORD, 1, 2, R.string.VMDRMgr_Segment_Tours, R.string.controlTab_dr_title),
            new Item(ID_TRIP_STAT, 1, 3, R.string.VMDRMgr_Segment_Stat, R.string.controlTab_dr_title),
            //车辆诊断
            //知识库 故障快照 故障轨迹 特殊诊断 故障码
            new Item(ID_DIAG_KB, 2, 0, R.string.VMMgrDiagSegmentCommunity, R.string.setting_startup_group_diag),
            new Item(ID_DIAG_SNAPSHOT, 2, 1, R.string.VMMgrDiagRepgePage_ModeTitle, R.string.setting_startup_group_diag),
            new Item(ID_DIAG_TRACE, 2, 2, R.string.VMMgrDiagRepgePage_TraceTitle, R.string.setting_startup_group_diag),
            new Item(ID_DIAG_SPECIAL, 2, 3, R.string.VMMgrDiagSegment4, R.string.setting_startup_group_diag),
            new Item(ID_DIAG_DTC, 2, 4, R.string.VMMgrDiagSegmenttc, R.string.setting_startup_group_diag),
            //提醒管理
            new Item(ID_WARN_ENV, 3, 0, R.string.VMMgrWarnSegment0, R.string.controlTab_warn_title),
            new Item(ID_WARN_USE, 3, 1, R.string.VMMgrWarnSegmentCar, R.string.controlTab_warn_title),
            new Item(ID_WARN_CAR, 3, 2, R.string.VMMgrWarnSegment1, R.string.controlTab_warn_title),
            new Item(ID_WARN_EDOG, 3, 3, R.string.VMMgrWarnSegment2, R.string.controlTab_warn_title),
            new Item(ID_WARN_SOUND, 3, 4, R.string.string_shenglang, R.string.controlTab_warn_title),
            //车联网地图
            new Item(ID_MAP, 4, 0, R.string.controlTab_map_title, R.string.controlTab_map_title),
    };

    private StartupPageHelper() {
    }

    /**
     * hideWarnEdog 为 true 时排除违章/声浪提醒项，hideMap 为 true 时排除地图项。
     */
    private static boolean isItemAvailable(Item it, boolean hideWarnEdog, boolean hideMap) {
        if (hideWarnEdog && (ID_WARN_EDOG.equals(it.id) || ID_WARN_SOUND.equals(it.id))) {
            return false;
        }
        if (hideMap && ID_MAP.equals(it.id)) {
            return false;
        }
        return true;
    }

    private static void applySegment(Item it) {
        // Tabs 0 and 4 have no segment pages, so nothing is written for them.
        if (it.tabIndex == 1) {
            VMActivityMgrDR.currentPage = it.segmentIndex;
        } else if (it.tabIndex == 2) {
            VMActivityMgrDiag.currentPage = it.segmentIndex;
        } else if (it.tabIndex == 3) {
            VMActivityMgrWarn.currentPage = it.segmentIndex;
        }
    }

    private static Item findAvailable(String id) {
        if (id == null || id.length() == 0) {
            return null;
        }
        for (Item it : ALL_ITEMS) {
            // Always called with hideWarnEdog false and hideMap true, so a saved "map" id yields
            // null.
            if (id.equals(it.id) && isItemAvailable(it, false, true)) {
                return it;
            }
        }
        return null;
    }

    /** id 无法在列表中解析时展示为默认项名称 */
    public static String getDisplayName(Context ctx, String id) {
        Item it = findAvailable(id);
        if (it == null) {
            // Unknown, empty or map ids are shown with the dashboard title.
            it = ALL_ITEMS[0];
        }
        return StaticTools.getString(ctx, it.titleResId);
    }

    /** 可选的页面列表（不含地图） */
    public static List<Item> listAvailable() {
        List<Item> out = new ArrayList<>();
        for (Item it : ALL_ITEMS) {
            if (isItemAvailable(it, false, true)) {
                out.add(it);
            }
        }
        return out;
    }

    public static List<PickerRow> listPickerRows() {
        List<Item> items = listAvailable();
        List<PickerRow> out = new ArrayList<>();
        // hasGroup ensures the first item always gets a header, even if its group resource id
        // equalled the initial 0.
        int lastGroup = 0;
        boolean hasGroup = false;
        for (int i = 0; i < items.size(); i++) {
            Item it = items.get(i);
            // Example: dashboard gives header plus option; trip_cur starts a new group and gets a
            // header; trip_total shares that group and adds only an option. The 16 available items
            // yield 4 headers and 20 rows in all.
            if (!hasGroup || it.groupTitleResId != lastGroup) {
                out.add(PickerRow.group(it.groupTitleResId));
                lastGroup = it.groupTitleResId;
                hasGroup = true;
            }
            out.add(PickerRow.option(it));
        }
        return out;
    }

    /**
     * 冷启动时使用；若应恢复自定义页则顺便设置对应 Segment 的 {@code currentPage}，并返回目标 Tab 下标（0 兜底）。
     */
    public static int resolveColdStartTabIndex() {
        if (!shouldApplyCustomPage()) {
            return 0;
        }
        // The stored id defaults to "dashboard", which resolves to tab 0.
        Item target = findAvailable(VehicleMgrSetting.instance().getStartupPageId());
        if (target == null) {
            return 0;
        }
        // Must run before the tab activity opens, since that activity reads its static
        // currentPage.
        applySegment(target);
        return target.tabIndex;
    }

    public static boolean shouldApplyCustomPage() {
        // Any failure while checking login or VIP state counts as not applicable.
        try {
            OLMgrCtrl c = OLMgrCtrl.GetCtrl();
            if (c == null || !c.IsLogined()) {
                return false;
            }
            return StaticTools.checkVehicleIsVIP();
        } catch (Exception ignored) {
        }
        return false;
    }

}
