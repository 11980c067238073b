package com.telsano.vehiclemgrui.ui_activity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterGlobal;
import com.syrozo.obd_logic_frame.jni.AdapterUser;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.shadows.ShadowAdapterGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * What the native user core (not in this repo) would hold, as a test puts it there: the signed-in
 * account, the profile and the vehicles, with only the calls these screens make.
 */
@Implements(AdapterUser.class)
public class UserCore {
    public static String account = null;
    public static OLUserSecondaryInfo profile = emptyProfile();
    public static final List<OLVehicleInfo> vehicles = new ArrayList<>();
    public static OLUuid current = new OLUuid();

    @Resetter
    public static void reset() {
        account = null;
        profile = emptyProfile();
        vehicles.clear();
        current = new OLUuid();
    }

    public static OLUserSecondaryInfo emptyProfile() {
        OLUserSecondaryInfo info = new OLUserSecondaryInfo();
        info.nickName = "";
        info.email = "";
        info.tel = "";
        info.portraitFilePath = "";
        return info;
    }

    public static OLVehicleInfo vehicle(int n, String plate) {
        OLVehicleInfo info = new OLVehicleInfo();
        info.uuid.data1 = n;
        info.baseInfo.vehicleID = plate;
        vehicles.add(info);
        return info;
    }

    private static <T extends Parcelable> T copy(T from, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        from.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T to = creator.createFromParcel(parcel);
        parcel.recycle();
        return to;
    }

    private static void fill(OLVehicleInfo from, OLVehicleInfo out) {
        OLVehicleInfo c = copy(from, OLVehicleInfo.CREATOR);
        out.uuid = c.uuid;
        out.baseInfo = c.baseInfo;
        out.maintainInfo = c.maintainInfo;
        out.dynaInfo = c.dynaInfo;
        out.deviceInfo = c.deviceInfo;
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
    protected int OBDLogic_User_GetVehicleCount() {
        return vehicles.size();
    }

    @Implementation
    protected boolean OBDLogic_User_GetVehicleInfoByIdx(int idx, OLVehicleInfo out) {
        fill(vehicles.get(idx), out);
        return true;
    }

    @Implementation
    protected boolean OBDLogic_User_GetVehicleInfoById(OLUuid id, OLVehicleInfo out) {
        for (OLVehicleInfo v : vehicles) {
            if (v.uuid.IsEqual(id)) {
                fill(v, out);
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected boolean OBDLogic_User_ModifyVehicleBaseInfo(OLUuid id, OLVehicleBaseInfo baseInfo) {
        for (OLVehicleInfo v : vehicles) {
            if (v.uuid.IsEqual(id)) {
                v.baseInfo = copy(baseInfo, OLVehicleBaseInfo.CREATOR);
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected OLUuid OBDLogic_User_GetCurSelVehicle() {
        OLUuid id = new OLUuid();
        current.CopyTo(id);
        return id;
    }

    /** The global core's account calls, on top of the build's stand-in. */
    @Implements(AdapterGlobal.class)
    public static class SignedIn extends ShadowAdapterGlobal {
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
