package com.telsano.vehiclemgrui.ui_activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.OLVehicleType;
import com.syrozo.obd_logic_frame.jni.AdapterGlobal;
import com.syrozo.obd_logic_frame.jni.AdapterUser;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.shadows.ShadowAdapterGlobal;
import com.syrozo.shadows.ShadowAdapterUser;
import com.telsano.vehiclemgrui.VehicleMgrApp;

import org.robolectric.Robolectric;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the native core (not in this repo) would hold beyond the build's stand-in, as a test puts
 * it there: the signed-in account, its profile, the vehicle types and the dongle's link. Vehicles go in through the frame.
 */
@Implements(AdapterUser.class)
public class UserCore extends ShadowAdapterUser {
    public static String account = null;
    public static OLUserSecondaryInfo profile = emptyProfile();
    /** The core's vehicle types by the id they stand under: brands under 0, groups under their brand, types under their group. */
    public static final Map<Integer, List<OLVehicleType>> vehicleTypes = new HashMap<>();
    /** The state of the vehicles' dongle link (3: connected), and whether the dongle is the maker's own. */
    public static int connectStatus = 0;
    public static boolean mobd = false;

    /** Robolectric runs no resetter of a test's own shadow, so each test class that uses these calls this in its @After. */
    public static void reset() {
        account = null;
        profile = emptyProfile();
        vehicleTypes.clear();
        connectStatus = 0;
        mobd = false;
    }

    public static void vehicleType(int parent, int id, String name) {
        OLVehicleType type = new OLVehicleType();
        type.typeID = id;
        type.name = name;
        List<OLVehicleType> under = vehicleTypes.get(parent);
        if (under == null) vehicleTypes.put(parent, under = new ArrayList<>());
        under.add(type);
    }

    private static int typeCnt(int parent) {
        List<OLVehicleType> under = vehicleTypes.get(parent);
        return under == null ? 0 : under.size();
    }

    private static boolean typeAt(int parent, int idx, OLVehicleType out) {
        if (idx < 0 || idx >= typeCnt(parent)) return false;
        OLVehicleType type = vehicleTypes.get(parent).get(idx);
        out.typeID = type.typeID;
        out.name = type.name;
        out.picFilePath = type.picFilePath;
        return true;
    }

    public static OLUserSecondaryInfo emptyProfile() {
        OLUserSecondaryInfo info = new OLUserSecondaryInfo();
        info.nickName = "";
        info.email = "";
        info.tel = "";
        info.portraitFilePath = "";
        return info;
    }

    /** Adds a vehicle through the frame, as the registration does, and selects it. */
    public static OLVehicleInfo vehicle(String plate) {
        OLVehicleInfo info = new OLVehicleInfo();
        info.baseInfo.vehicleID = plate;
        return add(info);
    }

    public static OLVehicleInfo add(OLVehicleInfo info) {
        OLMgrCtrl.GetCtrl().mMgrUser.AddVehicle(info);
        OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(info.uuid);
        return info;
    }

    /** The vehicle's own screen, as the vehicle list opens it. */
    public static VMActivityVehicleEdit openVehicle(OLVehicleInfo car) {
        Bundle extras = new Bundle();
        extras.putInt(VMActivityVehicleEdit.ReqParamKindKey, 2);
        extras.putParcelable(VMActivityVehicleEdit.ReqParamVehicleUuidKey, car.uuid);
        Intent open = new Intent(VehicleMgrApp.mApp, VMActivityVehicleEdit.class).putExtras(extras);
        return Robolectric.buildActivity(VMActivityVehicleEdit.class, open).setup().get();
    }

    private static <T extends Parcelable> T copy(T from, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        from.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T to = creator.createFromParcel(parcel);
        parcel.recycle();
        return to;
    }

    @Implementation
    protected boolean OBDLogic_User_GetSecondaryInfo(OLUserSecondaryInfo out) {
        OLUserSecondaryInfo c = copy(profile, OLUserSecondaryInfo.CREATOR);
        out.nickName = c.nickName;
        out.email = c.email;
        out.tel = c.tel;
        out.portraitFilePath = c.portraitFilePath;
        return true;
    }

    @Implementation
    protected boolean OBDLogic_User_SetSecondaryInfo(OLUserSecondaryInfo info) {
        profile = copy(info, OLUserSecondaryInfo.CREATOR);
        return true;
    }

    @Implementation
    protected int OBDLogic_User_GetVehicleConnectStatusFlag(OLUuid vehicleUuid) {
        return connectStatus;
    }

    @Implementation
    protected boolean OBDLogic_User_IsVehicleMOBD(OLUuid vehicleUuid) {
        return mobd;
    }

    /** The global core's answers for a signed-in account and its vehicle types, on top of the build's stand-in. */
    @Implements(AdapterGlobal.class)
    public static class SignedIn extends ShadowAdapterGlobal {
        @Implementation
        protected int OBDLogic_Global_GetVehicleTypeBrandCnt() {
            return typeCnt(0);
        }

        @Implementation
        protected boolean OBDLogic_Global_GetVehicleTypeBrandByIdx(int idx, OLVehicleType vt) {
            return typeAt(0, idx, vt);
        }

        @Implementation
        protected int OBDLogic_Global_GetVehicleTypeGroupCntByBrandId(int brandId) {
            return typeCnt(brandId);
        }

        @Implementation
        protected boolean OBDLogic_Global_GetVehicleTypeGroupByBrandIdAndGroupIdx(int brandId, int groupIdx, OLVehicleType vt) {
            return typeAt(brandId, groupIdx, vt);
        }

        @Implementation
        protected int OBDLogic_Global_GetVehicleTypeCntByGroupId(int groupId) {
            return typeCnt(groupId);
        }

        @Implementation
        protected boolean OBDLogic_Global_GetVehicleTypeByGroupIdAndTypeIdx(int groupId, int typeIdx, OLVehicleType vt) {
            return typeAt(groupId, typeIdx, vt);
        }

        @Implementation
        protected boolean OBDLogic_Global_GetVehicleTypeById(int typeId, OLVehicleType vt) {
            for (Map.Entry<Integer, List<OLVehicleType>> under : vehicleTypes.entrySet()) {
                for (int i = 0; i < under.getValue().size(); i++) {
                    if (under.getValue().get(i).typeID == typeId) return typeAt(under.getKey(), i, vt);
                }
            }
            return false;
        }

        @Implementation
        protected String OBDLogic_Global_GetCurAccount() {
            return account == null ? "" : account;
        }

        @Implementation
        protected boolean OBDLogic_Global_IsLogined() {
            return account != null;
        }

        @Implementation
        protected boolean OBDLogic_Global_IsOnlineLogined() {
            return account != null;
        }
    }
}
