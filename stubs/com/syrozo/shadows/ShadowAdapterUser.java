// Stand-in for the user part of the native OBD core (libobd_logic, not in this repo): the owner's vehicles, held in memory from the core's own first vehicle on, the selected one, and a device that is not connected.
package com.syrozo.shadows;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterUser;
import com.syrozo.obd_logic_frame.mgr_user.OLLastWarningInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDynaInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleMaintainInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The core always holds one vehicle at least (the vehicle list keeps the last one from being
 * deleted), and one of them is selected: it starts with an empty vehicle of its own, selected.
 * When the selected vehicle is deleted, the first one left is selected.
 * Added vehicles get their id from the core, written back into the record the caller passes.
 * Records go in and out as copies, as they cross JNI.
 */
@Implements(AdapterUser.class)
public class ShadowAdapterUser {
    private final List<OLVehicleInfo> vehicles = new ArrayList<>();
    private final OLUuid curVehicle = new OLUuid();

    public ShadowAdapterUser() {
        OLVehicleInfo first = new OLVehicleInfo();
        ShadowAdapterGlobal.createUuid().CopyTo(first.uuid);
        vehicles.add(first);
        first.uuid.CopyTo(curVehicle);
    }

    private static <T extends Parcelable> T copy(T from, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            from.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private OLVehicleInfo find(OLUuid vehicleUuid) {
        for (OLVehicleInfo vehicle : vehicles) {
            if (vehicle.uuid.IsEqual(vehicleUuid)) return vehicle;
        }
        return null;
    }

    /** Fills the caller's record with a copy of the held one. */
    private static boolean fill(OLVehicleInfo from, OLVehicleInfo info) {
        if (from == null) return false;
        OLVehicleInfo c = copy(from, OLVehicleInfo.CREATOR);
        info.uuid = c.uuid;
        info.baseInfo = c.baseInfo;
        info.maintainInfo = c.maintainInfo;
        info.dynaInfo = c.dynaInfo;
        info.deviceInfo = c.deviceInfo;
        return true;
    }

    @Implementation
    protected int OBDLogic_User_GetVehicleCount() {
        return vehicles.size();
    }

    @Implementation
    protected int OBDLogic_User_GetVehicleIdx(OLUuid vehicleUuid) {
        return vehicles.indexOf(find(vehicleUuid));
    }

    @Implementation
    protected boolean OBDLogic_User_GetVehicleInfoByIdx(int vehicleIdx, OLVehicleInfo info) {
        return vehicleIdx >= 0 && vehicleIdx < vehicles.size() && fill(vehicles.get(vehicleIdx), info);
    }

    @Implementation
    protected boolean OBDLogic_User_GetVehicleInfoById(OLUuid vehicleId, OLVehicleInfo info) {
        return fill(find(vehicleId), info);
    }

    @Implementation
    protected boolean OBDLogic_User_AddVehicle(OLVehicleInfo vehicleInfo) {
        ShadowAdapterGlobal.createUuid().CopyTo(vehicleInfo.uuid);
        vehicles.add(copy(vehicleInfo, OLVehicleInfo.CREATOR));
        return true;
    }

    @Implementation
    protected boolean OBDLogic_User_DelVehicle(OLUuid vehicleUuid) {
        OLVehicleInfo vehicle = find(vehicleUuid);
        if (vehicle == null) return false;
        vehicles.remove(vehicle);
        if (vehicle.uuid.IsEqual(curVehicle)) {
            if (vehicles.isEmpty()) curVehicle.Clear();
            else vehicles.get(0).uuid.CopyTo(curVehicle);
        }
        return true;
    }

    @Implementation
    protected boolean OBDLogic_User_SelCurVehicle(OLUuid vehicleUuid) {
        if (find(vehicleUuid) == null) return false;
        vehicleUuid.CopyTo(curVehicle);
        return true;
    }

    @Implementation
    protected OLUuid OBDLogic_User_GetCurSelVehicle() {
        OLUuid uuid = new OLUuid();
        curVehicle.CopyTo(uuid);
        return uuid;
    }

    @Implementation
    protected boolean OBDLogic_User_IsCurVehicle(OLUuid vehicleUuid) {
        return curVehicle.IsEqual(vehicleUuid);
    }

    /** Changes the held record of the vehicle, if the core holds it. */
    private boolean modify(OLUuid vehicleUuid, Consumer<OLVehicleInfo> change) {
        OLVehicleInfo vehicle = find(vehicleUuid);
        if (vehicle == null) return false;
        change.accept(vehicle);
        return true;
    }

    @Implementation
    protected boolean OBDLogic_User_ModifyVehicleBaseInfo(OLUuid vehicleUuid, OLVehicleBaseInfo vehicleBaseInfo) {
        return modify(vehicleUuid, vehicle -> vehicle.baseInfo = copy(vehicleBaseInfo, OLVehicleBaseInfo.CREATOR));
    }

    @Implementation
    protected boolean OBDLogic_User_ModifyVehicleDeviceInfo(OLUuid vehicleUuid, OLVehicleDeviceInfo vehicleDeviceInfo) {
        return modify(vehicleUuid, vehicle -> vehicle.deviceInfo = copy(vehicleDeviceInfo, OLVehicleDeviceInfo.CREATOR));
    }

    @Implementation
    protected boolean OBDLogic_User_ModifyVehicleDynaInfo(OLUuid vehicleUuid, OLVehicleDynaInfo vehicleDynaInfo) {
        return modify(vehicleUuid, vehicle -> vehicle.dynaInfo = copy(vehicleDynaInfo, OLVehicleDynaInfo.CREATOR));
    }

    @Implementation
    protected boolean OBDLogic_User_ModifyVehicleMaintainInfo(OLUuid vehicleUuid, OLVehicleMaintainInfo vehicleMaintainInfo) {
        return modify(vehicleUuid, vehicle -> vehicle.maintainInfo = copy(vehicleMaintainInfo, OLVehicleMaintainInfo.CREATOR));
    }

    /** No device has reported a warning: an empty record. */
    @Implementation
    protected OLLastWarningInfo OBDLogic_User_GetLastWarningInfo(OLVehicleDeviceInfo deviceInfo) {
        return new OLLastWarningInfo();
    }

    /** No device is connected, so it has told no version. */
    @Implementation
    protected String OBDLogic_User_DeviceGetVersion(OLVehicleDeviceInfo deviceInfo) {
        return "";
    }
}
