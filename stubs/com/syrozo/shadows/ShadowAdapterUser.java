// Stand-in for the user part of the native OBD core (libobd_logic, not in this repo): the owner's vehicles, held in memory from the core's own first vehicle on, the selected one, the owner's secondary info and password, sent to the backend while an owner is signed in, and a device that is not connected.
package com.syrozo.shadows;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLDelegateMsg;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterUser;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParam;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserAddVehicle;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserDelVehicle;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdatePW;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateUserSecdaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;
import com.syrozo.obd_logic_frame.mgr_user.OLLastWarningInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDynaInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleMaintainInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * The core always holds one vehicle at least (the vehicle list keeps the last one from being
 * deleted), and one of them is selected: it starts with an empty vehicle of its own, selected.
 * When the selected vehicle is deleted, the first one left is selected.
 * Added vehicles get their id from the core, written back into the record the caller passes.
 * Records go in and out as copies, as they cross JNI.
 * While an owner is signed in, an added, changed or deleted vehicle and the secondary info also go
 * to the backend as requests of their kinds (ShadowAdapterNet); the core keeps its own copy either way.
 * A password change is only the backend's: its end is posted as "password updated" (message 1).
 */
@Implements(AdapterUser.class)
public class ShadowAdapterUser {
    private final List<OLVehicleInfo> vehicles = new ArrayList<>();
    private final OLUuid curVehicle = new OLUuid();
    static final int MSG_onPasswordUpdateFinished = 1;
    @RealObject
    private AdapterUser realAdapter;
    private OLUserSecondaryInfo secondaryInfo = new OLUserSecondaryInfo();
    private static ShadowAdapterUser current;

    public ShadowAdapterUser() {
        current = this;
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
        OLNReqFuncParamUserAddVehicle param = new OLNReqFuncParamUserAddVehicle();
        param.vehicleInfo = toNet(vehicleInfo);
        send(OLNReqFuncsParam.REQ_KIND_UserAddVehicle, param, (p, q) -> p.paramUserAddVehicle = q);
        return true;
    }

    @Implementation
    protected boolean OBDLogic_User_DelVehicle(OLUuid vehicleUuid) {
        OLVehicleInfo vehicle = find(vehicleUuid);
        if (vehicle == null) return false;
        vehicles.remove(vehicle);
        OLNReqFuncParamUserDelVehicle param = new OLNReqFuncParamUserDelVehicle();
        param.vehicleUuid = vehicle.uuid;
        send(OLNReqFuncsParam.REQ_KIND_UserDelVehicle, param, (p, q) -> p.paramUserDelVehicle = q);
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
        OLNReqFuncParamUserUpdateVehicleBaseInfo param = new OLNReqFuncParamUserUpdateVehicleBaseInfo();
        param.baseInfo = toNet(vehicleUuid, vehicleBaseInfo);
        return modify(vehicleUuid, vehicle -> {
            vehicle.baseInfo = copy(vehicleBaseInfo, OLVehicleBaseInfo.CREATOR);
            send(OLNReqFuncsParam.REQ_KIND_UserUpdateVehicleBaseInfo, param, (p, q) -> p.paramUserUpdateVehicleBaseInfo = q);
        });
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

    /** The user part of the core that the frame runs on now (the frame makes one for each start). */
    static ShadowAdapterUser current() {
        return current;
    }

    /** While an owner is signed in, hands the request to the backend; its answer changes nothing the core holds. */
    private static <P extends OLNReqFuncParam> void send(int kind, P param, BiConsumer<OLNReqFuncsParam, P> field) {
        if (ShadowAdapterGlobal.isSignedIn())
            param.ctx = ShadowAdapterNet.post(kind, p -> field.accept(p, param), (nRes, reply) -> { });
    }

    /** An owner signed on (or off, with nulls): the core holds the owner's secondary info and, where the backend holds any, the owner's vehicles. */
    void signedIn(OLNUserSecondaryInfo info, OLNVehicleInfo[] held) {
        secondaryInfo = new OLUserSecondaryInfo();
        if (info != null) {
            secondaryInfo.nickName = info.nikeName;
            secondaryInfo.email = info.email;
            secondaryInfo.tel = info.tel;
            secondaryInfo.bio = info.bio;
            secondaryInfo.sexType = info.sexType;
            secondaryInfo.birth = info.birth;
            secondaryInfo.recvDriveCardTime = info.recvDriveCardTime;
            secondaryInfo.maintainAwoked = info.maintainAwoked;
        }
        if (held == null || held.length == 0) return;
        vehicles.clear();
        for (OLNVehicleInfo from : held) {
            OLVehicleInfo vehicle = new OLVehicleInfo();
            OLNVehicleBaseInfo base = from.baseInfo;
            base.uuid.CopyTo(vehicle.uuid);
            vehicle.baseInfo.vehicleType = base.vehicleType;
            vehicle.baseInfo.gasKind = base.gasKind;
            vehicle.baseInfo.vehicleED = base.vehicleED;
            vehicle.baseInfo.gasPrice = base.gasPrice;
            vehicle.baseInfo.gearBoxKind = base.gearBoxKind;
            vehicle.baseInfo.buyDate = base.buyDate;
            vehicle.baseInfo.vehicleID = base.vehicleId;
            vehicle.baseInfo.engineID = base.engineId;
            vehicle.dynaInfo.totalDist = from.dynaInfo.totalDist;
            vehicles.add(vehicle);
        }
        vehicles.get(0).uuid.CopyTo(curVehicle);
    }

    static OLNUserSecondaryInfo toNet(OLUserSecondaryInfo info) {
        OLNUserSecondaryInfo to = new OLNUserSecondaryInfo();
        to.nikeName = info.nickName;
        to.email = info.email;
        to.tel = info.tel;
        to.bio = info.bio;
        to.sexType = info.sexType;
        to.birth = info.birth;
        to.recvDriveCardTime = info.recvDriveCardTime;
        to.maintainAwoked = info.maintainAwoked;
        return to;
    }

    private static OLNVehicleBaseInfo toNet(OLUuid uuid, OLVehicleBaseInfo base) {
        OLNVehicleBaseInfo to = new OLNVehicleBaseInfo();
        to.uuid = uuid;
        to.vehicleType = base.vehicleType;
        to.gasKind = base.gasKind;
        to.vehicleED = base.vehicleED;
        to.gasPrice = base.gasPrice;
        to.gearBoxKind = base.gearBoxKind;
        to.buyDate = base.buyDate;
        to.vehicleId = base.vehicleID;
        to.engineId = base.engineID;
        return to;
    }

    private static OLNVehicleInfo toNet(OLVehicleInfo vehicle) {
        OLNVehicleInfo to = new OLNVehicleInfo();
        to.baseInfo = toNet(vehicle.uuid, vehicle.baseInfo);
        to.dynaInfo.totalDist = vehicle.dynaInfo.totalDist;
        return to;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** Text fields the owner never set come back empty. */
    @Implementation
    protected boolean OBDLogic_User_GetSecondaryInfo(OLUserSecondaryInfo out) {
        OLUserSecondaryInfo c = copy(secondaryInfo, OLUserSecondaryInfo.CREATOR);
        out.nickName = text(c.nickName);
        out.email = text(c.email);
        out.tel = text(c.tel);
        out.bio = text(c.bio);
        out.portraitFilePath = text(c.portraitFilePath);
        out.sexType = c.sexType;
        out.birth = c.birth;
        out.recvDriveCardTime = c.recvDriveCardTime;
        out.maintainAwoked = c.maintainAwoked;
        out.LastCheckDate = c.LastCheckDate;
        out.checkRegulation = c.checkRegulation;
        return true;
    }

    @Implementation
    protected boolean OBDLogic_User_SetSecondaryInfo(OLUserSecondaryInfo info) {
        secondaryInfo = copy(info, OLUserSecondaryInfo.CREATOR);
        OLNReqFuncParamUserUpdateUserSecdaryInfo param = new OLNReqFuncParamUserUpdateUserSecdaryInfo();
        param.secInfo = toNet(info);
        send(OLNReqFuncsParam.REQ_KIND_UserUpdateUserSecdaryInfo, param, (p, q) -> p.paramUserUpdateUserSecdaryInfo = q);
        return true;
    }

    /** The frame passes the old password, the new one and the id its "password updated" message is matched by. */
    @Implementation
    protected int OBDLogic_User_ModifyPassword(String oldPassword, String newPassword, int actionId) {
        OLNReqFuncParamUserUpdatePW param = new OLNReqFuncParamUserUpdatePW();
        param.oldPW = oldPassword;
        param.newPW = newPassword;
        param.ctx = ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_UserUpdatePW, p -> p.paramUserUpdatePW = param, (nRes, reply) -> {
            OLDelegateMsg msg = new OLDelegateMsg();
            msg.actionId = actionId;
            msg.finishRet = nRes;
            realAdapter.postMsg(MSG_onPasswordUpdateFinished, ShadowAdapterGlobal.keep(msg));
        });
        return 0;
    }
}
