package com.telsano.vehiclemgrui.ui_activity.vi;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIDashBoard;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;
import com.syrozo.shadows.ShadowAdapterVI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The units and skins that the native VI core (not in this repo) would hold, as a test puts them
 * there: only the calls these screens make to list, create and remove them. The selected vehicle
 * holds every unit. The monitor items are the build's stand-in's.
 */
@Implements(AdapterVI.class)
public class ViCore extends ShadowAdapterVI {
    public static final List<OLVIUnitIdxInfo> units = new ArrayList<>();
    public static final List<OLVISkinIdxInfo> skins = new ArrayList<>();

    public static OLUuid uuid(int n) {
        OLUuid uuid = new OLUuid();
        uuid.data1 = n;
        return uuid;
    }

    public static OLVIUnitIdxInfo unit(int n, String title) {
        OLVIUnitIdxInfo unit = new OLVIUnitIdxInfo();
        unit.uuid = uuid(n);
        unit.title = title;
        units.add(unit);
        return unit;
    }

    public static OLVISkinIdxInfo skin(int n, String title) {
        OLVISkinIdxInfo skin = new OLVISkinIdxInfo();
        skin.uuid = uuid(n);
        skin.title = title;
        skins.add(skin);
        return skin;
    }

    /** Empties the core; a test calls it before it fills it. */
    public static void reset() {
        units.clear();
        skins.clear();
    }

    @Implementation
    protected int OBDLogic_VI_GetUnitCnt() {
        return units.size();
    }

    @Implementation
    protected boolean OBDLogic_VI_GetUnitIdxInfoByIdx(int idx, OLVIUnitIdxInfo out) {
        if (idx < 0 || idx >= units.size()) return false;
        OLVIUnitIdxInfo unit = units.get(idx);
        out.uuid = unit.uuid;
        out.title = unit.title;
        out.attr = unit.attr;
        return true;
    }

    @Implementation
    protected int OBDLogic_VI_GetUnitCntInVehicle(OLUuid vehicleUuid) {
        return units.size();
    }

    @Implementation
    protected boolean OBDLogic_VI_GetUnitIdxInfoByUnitIdxInVehicle(int idx, OLUuid vehicleUuid, OLVIUnitIdxInfo out) {
        return OBDLogic_VI_GetUnitIdxInfoByIdx(idx, out);
    }

    @Implementation
    protected OLUuid OBDLogic_VI_CreateUnit(OLVIDashBoard dashBoard, String title, String desc, int vehicleType) {
        return unit(100 + units.size(), title).uuid;
    }

    @Implementation
    protected int OBDLogic_VI_GetSkinCnt() {
        return skins.size();
    }

    @Implementation
    protected boolean OBDLogic_VI_GetSkinIdxInfoByIdx(int idx, OLVISkinIdxInfo out) {
        if (idx < 0 || idx >= skins.size()) return false;
        OLVISkinIdxInfo skin = skins.get(idx);
        out.uuid = skin.uuid;
        out.title = skin.title;
        return true;
    }

    @Implementation
    protected boolean OBDLogic_VI_GetSkinIdxInfo(OLUuid skinUuid, OLVISkinIdxInfo out) {
        for (int idx = 0; idx < skins.size(); idx++) {
            if (skins.get(idx).uuid.IsEqual(skinUuid)) {
                return OBDLogic_VI_GetSkinIdxInfoByIdx(idx, out);
            }
        }
        return false;
    }

    @Implementation
    protected boolean OBDLogic_VI_GetSkinInfo(OLUuid skinUuid, OLVISkinInfo out) {
        for (OLVISkinIdxInfo skin : skins) {
            if (skin.uuid.IsEqual(skinUuid)) {
                out.idxInfo = skin;
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected boolean OBDLogic_VI_RemoveSkin(OLUuid skinUuid) {
        return skins.removeIf(skin -> skin.uuid.IsEqual(skinUuid));
    }
}
