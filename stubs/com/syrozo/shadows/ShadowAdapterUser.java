// Stand-in for the user part of the native OBD core (libobd_logic, not in this repo): the owner's vehicles, held in memory from the core's own first vehicle on, the selected one, the owner's secondary info and password, sent to the backend while an owner is signed in, the vehicles' service centre (groups and bookings) asked of the backend, and a device that is not connected.
package com.syrozo.shadows;

import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLDelegateMsg;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterUser;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPGroup;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPMaintainSession;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPRepairSession;
import com.syrozo.obd_logic_frame.mgr_net.OLNSPSuccorSession;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParam;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupCommitMaintainSession;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupCommitRepairSession;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupCommitSuccorSession;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupQueryMaintainSessions;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupQueryRepairSessions;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupQuerySuccorSessions;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupSearchMyGroups;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserAddVehicle;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserDelVehicle;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdatePW;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateUserSecdaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserUpdateVehicleBaseInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;
import com.syrozo.obd_logic_frame.mgr_user.OLLastWarningInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLSPGroup;
import com.syrozo.obd_logic_frame.mgr_user.OLSPHotline;
import com.syrozo.obd_logic_frame.mgr_user.OLSPMaintainSession;
import com.syrozo.obd_logic_frame.mgr_user.OLSPMember;
import com.syrozo.obd_logic_frame.mgr_user.OLSPRepairSession;
import com.syrozo.obd_logic_frame.mgr_user.OLSPSuccorSession;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The core always holds one vehicle at least (the vehicle list keeps the last one from being
 * deleted), and one of them is selected: it starts with an empty vehicle of its own, selected.
 * When the selected vehicle is deleted, the first one left is selected.
 * Added vehicles get their id from the core, written back into the record the caller passes.
 * Records go in and out as copies, as they cross JNI.
 * While an owner is signed in, an added, changed or deleted vehicle and the secondary info also go
 * to the backend as requests of their kinds (ShadowAdapterNet); the core keeps its own copy either way.
 * A password change whose old password is not the one kept since the sign-in answers -24 at once;
 * else it is the backend's: its end is posted as "password updated" (message 1).
 */
@Implements(AdapterUser.class)
public class ShadowAdapterUser {
    private final List<OLVehicleInfo> vehicles = new ArrayList<>();
    private final OLUuid curVehicle = new OLUuid();
    static final int MSG_onPasswordUpdateFinished = 1;
    @RealObject
    private AdapterUser realAdapter;
    private OLUserSecondaryInfo secondaryInfo = new OLUserSecondaryInfo();
    /** The signed-in owner's password (null: none signed in with one). */
    private String password;
    private static ShadowAdapterUser current;

    public ShadowAdapterUser() {
        current = this;
        OLVehicleInfo first = new OLVehicleInfo();
        ShadowAdapterGlobal.createUuid().CopyTo(first.uuid);
        vehicles.add(first);
        first.uuid.CopyTo(curVehicle);
    }

    private static <T extends Parcelable> T copy(T from, Parcelable.Creator<T> creator) {
        return ShadowAdapterGlobal.fromParcel(creator, parcel -> from.writeToParcel(parcel, 0));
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
        if (ShadowAdapterGlobal.isSignedIn()) askGroup(vehicleInfo.uuid);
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
        if (ShadowAdapterGlobal.isSignedIn()) askGroup(vehicleUuid);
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

    // ---- The service centre: the vehicle's group (its service provider), the bookings made with it
    // and the lists of them, asked of the backend (OLMgrNet's Group... requests).

    /** AdapterUser's messages for the commits and the lists (its MSG_on... codes). */
    private static final int MSG_MAINTAIN_COMMITTED = 4, MSG_REPAIR_COMMITTED = 5, MSG_SUCCOR_COMMITTED = 6;
    private static final int MSG_MAINTAIN_SESSIONS = 7, MSG_REPAIR_SESSIONS = 8, MSG_SUCCOR_SESSIONS = 9;
    /** A list that the core hands over whole: the screens take it as the search's end. */
    private static final int RET_SEARCH_ENUM_FINISH = 5;

    /** The group the backend named for each vehicle asked about (null: none, or not answered yet). */
    private final Map<String, OLSPGroup> groups = new HashMap<>();
    /** The lists of bookings being fetched, by the message that reports them. */
    private final Map<Integer, Search> searches = new HashMap<>();

    private static void report(int what, Object msg) {
        JniCtrlLayer.Create().mAdapterUser.postMsg(what, ShadowAdapterGlobal.keep(msg));
    }

    private static int seconds(Date date) {
        return date == null ? 0 : (int) (date.getTime() / 1000);
    }

    /** The vehicle's group, as the backend last named it; a vehicle never asked about is asked about now. */
    private OLSPGroup group(OLUuid vehicleUuid) {
        if (vehicleUuid == null) return null;
        String key = ShadowAdapterGlobal.key(vehicleUuid);
        if (!groups.containsKey(key)) askGroup(vehicleUuid);
        return groups.get(key);
    }

    /** Asks the backend for the vehicle's group (when the owner signs on, and when a vehicle is added or chosen). */
    private void askGroup(OLUuid vehicleUuid) {
        String key = ShadowAdapterGlobal.key(vehicleUuid);
        groups.putIfAbsent(key, null);
        OLNReqFuncParamGroupSearchMyGroups param = new OLNReqFuncParamGroupSearchMyGroups();
        param.vehicleUuid = ShadowAdapterGlobal.copy(vehicleUuid);
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_GroupSearchMyGroups, param, (p, q) -> p.paramGroupSearchMyGroups = q, (nRes, reply) -> {
            if (nRes != 0) groups.remove(key);
            else groups.put(key, reply[0] == null ? null : group((OLNSPGroup) reply[0]));
        });
    }

    private static OLSPGroup group(OLNSPGroup from) {
        OLSPGroup group = ShadowAdapterGlobal.copyFields(from, new OLSPGroup());
        group.spId = from.id;
        group.spType = from.groupType;
        if (from.hotlines != null) {
            group.hotlines = new OLSPHotline[from.hotlines.length];
            for (int i = 0; i < from.hotlines.length; i++) group.hotlines[i] = ShadowAdapterGlobal.copyFields(from.hotlines[i], new OLSPHotline());
        }
        if (from.members != null) {
            group.members = new OLSPMember[from.members.length];
            for (int i = 0; i < from.members.length; i++) group.members[i] = ShadowAdapterGlobal.copyFields(from.members[i], new OLSPMember());
        }
        return group;
    }

    @Implementation
    protected boolean OBDLogic_User_HasSPByVehicle(OLUuid vehicleUuid) {
        return group(vehicleUuid) != null;
    }

    @Implementation
    protected boolean OBDLogic_User_GetSP(OLUuid vehicleUuid, OLSPGroup spGroup) {
        OLSPGroup group = group(vehicleUuid);
        if (group == null) return false;
        spGroup.spId = group.spId;
        spGroup.spType = group.spType;
        spGroup.pos = group.pos;
        spGroup.serviceKind = group.serviceKind;
        spGroup.name = group.name;
        spGroup.addr = group.addr;
        spGroup.hotlines = group.hotlines;
        spGroup.members = group.members;
        return true;
    }

    /** A request about the vehicle's bookings with its group: the fields of the Group... params, copied by name. */
    public static final class Booking {
        public OLUuid vehicleUuid;
        public int sPID, startIdx, getCnt, beginTime, endTime;
        public Object session;
    }

    /** Books with the vehicle's group; the frame's action id comes back in the message that reports it. */
    private <P extends OLNReqFuncParam> boolean commit(int kind, P param, BiConsumer<OLNReqFuncsParam, P> field, int what, OLUuid vehicleUuid, Object session, int actionId) {
        OLSPGroup group = group(vehicleUuid);
        if (group == null) return false;
        Booking booking = new Booking();
        booking.vehicleUuid = vehicleUuid;
        booking.sPID = group.spId;
        booking.session = session;
        ShadowAdapterNet.post(kind, ShadowAdapterGlobal.copyFields(booking, param), field, (nRes, reply) -> {
            OLDelegateMsg msg = new OLDelegateMsg();
            msg.actionId = actionId;
            msg.finishRet = nRes;
            report(what, msg);
        });
        return true;
    }

    // A booking crosses as its fields of the same name, its time in seconds and the contact's phone.

    @Implementation
    protected boolean OBDLogic_User_CommitRepairSession(OLSPRepairSession session, OLUuid vehicleUuid, int actionId) {
        OLNSPRepairSession n = ShadowAdapterGlobal.copyFields(session, new OLNSPRepairSession());
        n.bespeak = seconds(session.bespeak);
        n.linkTel = session.linktel;
        return commit(OLNReqFuncsParam.REQ_KIND_GroupCommitRepairSession, new OLNReqFuncParamGroupCommitRepairSession(),
                (p, q) -> p.paramGroupCommitRepairSession = q, MSG_REPAIR_COMMITTED, vehicleUuid, n, actionId);
    }

    @Implementation
    protected boolean OBDLogic_User_CommitMaintainSession(OLSPMaintainSession session, OLUuid vehicleUuid, int actionId) {
        OLNSPMaintainSession n = ShadowAdapterGlobal.copyFields(session, new OLNSPMaintainSession());
        n.bespeak = seconds(session.bespeak);
        n.linkTel = session.linktel;
        return commit(OLNReqFuncsParam.REQ_KIND_GroupCommitMaintainSession, new OLNReqFuncParamGroupCommitMaintainSession(),
                (p, q) -> p.paramGroupCommitMaintainSession = q, MSG_MAINTAIN_COMMITTED, vehicleUuid, n, actionId);
    }

    @Implementation
    protected boolean OBDLogic_User_CommitSuccorSession(OLSPSuccorSession session, OLUuid vehicleUuid, int actionId) {
        OLNSPSuccorSession n = ShadowAdapterGlobal.copyFields(session, new OLNSPSuccorSession());
        n.bespeak = seconds(session.bespeak);
        n.linkTel = session.linktel;
        n.posAddr = session.succorAddr;
        return commit(OLNReqFuncsParam.REQ_KIND_GroupCommitSuccorSession, new OLNReqFuncParamGroupCommitSuccorSession(),
                (p, q) -> p.paramGroupCommitSuccorSession = q, MSG_SUCCOR_COMMITTED, vehicleUuid, n, actionId);
    }

    /** A list of bookings with the vehicle's group, fetched page by page, and what has come back of it. */
    private final class Search {
        final int what, actionId;
        /** The request of the next page. */
        final Booking page = new Booking();
        final BiConsumer<Booking, ShadowAdapterNet.Finished> ask;
        final Function<Object, Object> record;
        final List<Object> records = new ArrayList<>();
        int total;

        Search(int what, int actionId, BiConsumer<Booking, ShadowAdapterNet.Finished> ask, Function<Object, Object> record) {
            this.what = what;
            this.actionId = actionId;
            this.ask = ask;
            this.record = record;
        }

        void fetch() {
            page.startIdx = records.size();
            ask.accept(page, (nRes, reply) -> {
                if (searches.get(what) != this) return;
                if (nRes == 0) {
                    total = (Integer) reply[0];
                    for (Object r : (Object[]) reply[2]) records.add(record.apply(r));
                }
                OLDelegateSearchMsg msg = new OLDelegateSearchMsg();
                msg.actionId = actionId;
                msg.finishRet = nRes == 0 && records.size() >= total ? RET_SEARCH_ENUM_FINISH : nRes;
                report(what, msg);
            });
        }
    }

    /** Starts a list of bookings: each page asks with a new param of its kind, filled from the search's page. */
    private <P extends OLNReqFuncParam> boolean begin(int kind, Supplier<P> param, BiConsumer<OLNReqFuncsParam, P> field, int what,
            OLUuid vehicleUuid, int limit, Date begin, Date end, int actionId, Function<Object, Object> record) {
        OLSPGroup group = group(vehicleUuid);
        if (group == null) return false;
        Search search = new Search(what, actionId, (page, finished) -> ShadowAdapterNet.post(kind, ShadowAdapterGlobal.copyFields(page, param.get()), field, finished), record);
        search.page.vehicleUuid = ShadowAdapterGlobal.copy(vehicleUuid);
        search.page.sPID = group.spId;
        search.page.getCnt = limit;
        search.page.beginTime = seconds(begin);
        search.page.endTime = seconds(end);
        searches.put(what, search);
        search.fetch();
        return true;
    }

    /** Asks for the next page; false when the whole list has come. */
    private boolean next(int what) {
        Search search = searches.get(what);
        if (search == null || search.records.size() >= search.total) return false;
        search.fetch();
        return true;
    }

    private boolean end(int what) {
        searches.remove(what);
        return true;
    }

    private int count(int what, OLUuid vehicleUuid) {
        Search search = searches.get(what);
        return search == null || !search.page.vehicleUuid.IsEqual(vehicleUuid) ? 0 : search.records.size();
    }

    private Object record(int what, OLUuid vehicleUuid, int idx) {
        return idx >= 0 && idx < count(what, vehicleUuid) ? searches.get(what).records.get(idx) : null;
    }

    @Implementation
    protected boolean OBDLogic_User_SearchRepairSessionsBegin(OLUuid vehicleUuid, int limit, Date begin, Date end, int actionId) {
        return begin(OLNReqFuncsParam.REQ_KIND_GroupQueryRepairSessions, OLNReqFuncParamGroupQueryRepairSessions::new, (p, q) -> p.paramGroupQueryRepairSessions = q,
                MSG_REPAIR_SESSIONS, vehicleUuid, limit, begin, end, actionId, r -> {
                    OLNSPRepairSession n = (OLNSPRepairSession) r;
                    OLSPRepairSession session = ShadowAdapterGlobal.copyFields(n, new OLSPRepairSession());
                    session.bespeak = new Date(n.bespeak * 1000L);
                    session.linktel = n.linkTel;
                    return session;
                });
    }

    @Implementation
    protected boolean OBDLogic_User_SearchRepairSessionsNext(OLUuid vehicleUuid) {
        return next(MSG_REPAIR_SESSIONS);
    }

    @Implementation
    protected boolean OBDLogic_User_SearchRepairSessionsEnd(OLUuid vehicleUuid) {
        return end(MSG_REPAIR_SESSIONS);
    }

    @Implementation
    protected int OBDLogic_User_GetSearchRepairSessionsRetRecordCnt(OLUuid vehicleUuid) {
        return count(MSG_REPAIR_SESSIONS, vehicleUuid);
    }

    @Implementation
    protected OLSPRepairSession OBDLogic_User_GetSearchRepairSessionsRetRecordByIdx(OLUuid vehicleUuid, int idx) {
        return (OLSPRepairSession) record(MSG_REPAIR_SESSIONS, vehicleUuid, idx);
    }

    @Implementation
    protected boolean OBDLogic_User_SearchMaintainSessionsBegin(OLUuid vehicleUuid, int limit, Date begin, Date end, int actionId) {
        return begin(OLNReqFuncsParam.REQ_KIND_GroupQueryMaintainSessions, OLNReqFuncParamGroupQueryMaintainSessions::new, (p, q) -> p.paramGroupQueryMaintainSessions = q,
                MSG_MAINTAIN_SESSIONS, vehicleUuid, limit, begin, end, actionId, r -> {
                    OLNSPMaintainSession n = (OLNSPMaintainSession) r;
                    OLSPMaintainSession session = ShadowAdapterGlobal.copyFields(n, new OLSPMaintainSession());
                    session.bespeak = new Date(n.bespeak * 1000L);
                    session.linktel = n.linkTel;
                    return session;
                });
    }

    @Implementation
    protected boolean OBDLogic_User_SearchMaintainSessionsNext(OLUuid vehicleUuid) {
        return next(MSG_MAINTAIN_SESSIONS);
    }

    @Implementation
    protected boolean OBDLogic_User_SearchMaintainSessionsEnd(OLUuid vehicleUuid) {
        return end(MSG_MAINTAIN_SESSIONS);
    }

    @Implementation
    protected int OBDLogic_User_GetSearchMaintainSessionsRetRecordCnt(OLUuid vehicleUuid) {
        return count(MSG_MAINTAIN_SESSIONS, vehicleUuid);
    }

    @Implementation
    protected OLSPMaintainSession OBDLogic_User_GetSearchMaintainSessionsRetRecordByIdx(OLUuid vehicleUuid, int idx) {
        return (OLSPMaintainSession) record(MSG_MAINTAIN_SESSIONS, vehicleUuid, idx);
    }

    @Implementation
    protected boolean OBDLogic_User_SearchSuccorSessionsBegin(OLUuid vehicleUuid, int limit, Date begin, Date end, int actionId) {
        return begin(OLNReqFuncsParam.REQ_KIND_GroupQuerySuccorSessions, OLNReqFuncParamGroupQuerySuccorSessions::new, (p, q) -> p.paramGroupQuerySuccorSessions = q,
                MSG_SUCCOR_SESSIONS, vehicleUuid, limit, begin, end, actionId, r -> {
                    OLNSPSuccorSession n = (OLNSPSuccorSession) r;
                    OLSPSuccorSession session = ShadowAdapterGlobal.copyFields(n, new OLSPSuccorSession());
                    session.bespeak = new Date(n.bespeak * 1000L);
                    session.linktel = n.linkTel;
                    session.succorAddr = n.posAddr;
                    return session;
                });
    }

    @Implementation
    protected boolean OBDLogic_User_SearchSuccorSessionsNext(OLUuid vehicleUuid) {
        return next(MSG_SUCCOR_SESSIONS);
    }

    @Implementation
    protected boolean OBDLogic_User_SearchSuccorSessionsEnd(OLUuid vehicleUuid) {
        return end(MSG_SUCCOR_SESSIONS);
    }

    @Implementation
    protected int OBDLogic_User_GetSearchSuccorSessionsRetRecordCnt(OLUuid vehicleUuid) {
        return count(MSG_SUCCOR_SESSIONS, vehicleUuid);
    }

    @Implementation
    protected OLSPSuccorSession OBDLogic_User_GetSearchSuccorSessionsRetRecordByIdx(OLUuid vehicleUuid, int idx) {
        return (OLSPSuccorSession) record(MSG_SUCCOR_SESSIONS, vehicleUuid, idx);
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
            ShadowAdapterNet.post(kind, param, field, (nRes, reply) -> { });
    }

    /** An owner signed on (or off, with nulls): the core holds the owner's secondary info and, where the backend holds any, the owner's vehicles. */
    void signedIn(OLNUserSecondaryInfo info, OLNVehicleInfo[] held) {
        secondaryInfo = new OLUserSecondaryInfo();
        // the password that the sign-up or log-on just used, as the frame's network part kept it on success
        password = ShadowAdapterGlobal.isSignedIn() ? OLMgrCtrl.GetCtrl().mSetting.getLastLogonUserPassword() : null;
        if (info != null) {
            ShadowAdapterGlobal.copyFields(info, secondaryInfo);
            secondaryInfo.nickName = info.nikeName;
        }
        if (held != null && held.length > 0) held(held);
        if (ShadowAdapterGlobal.isSignedIn()) askGroup(curVehicle);
    }

    private void held(OLNVehicleInfo[] held) {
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
        OLNUserSecondaryInfo to = ShadowAdapterGlobal.copyFields(info, new OLNUserSecondaryInfo());
        to.nikeName = info.nickName;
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
        if (password != null && !password.equals(oldPassword)) return -24;
        OLNReqFuncParamUserUpdatePW param = new OLNReqFuncParamUserUpdatePW();
        param.oldPW = oldPassword;
        param.newPW = newPassword;
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_UserUpdatePW, param, (p, q) -> p.paramUserUpdatePW = q, (nRes, reply) -> {
            OLDelegateMsg msg = new OLDelegateMsg();
            msg.actionId = actionId;
            msg.finishRet = nRes;
            if (nRes == 0) password = newPassword;
            realAdapter.postMsg(MSG_onPasswordUpdateFinished, ShadowAdapterGlobal.keep(msg));
        });
        return 0;
    }
}
