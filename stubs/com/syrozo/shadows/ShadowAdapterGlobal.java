// Stand-in for the global part of the native OBD core (libobd_logic, not in this repo): its init and uninit succeed and report back, as the core does; it makes and reads the ids (uuids) of vehicles and records, signs owners up, on and off through the backend, holds the vehicle-type catalogue the backend serves, and keeps its upload setting in memory.
package com.syrozo.shadows;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLDelegateGlobalMsg;
import com.syrozo.obd_logic_frame.OLDelegateMsg;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.OLVehicleType;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.AdapterGlobal;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_net.OLNUnitIdx;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserEssentialInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_net.OLNVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParam;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserLogin;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamUserReg;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncsParam;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.ServiceVehicleBrandsModel;
import com.telsano.model.ServiceVehicleSubBrandsModel;
import com.telsano.model.ServiceVehicleSubBrandsTypeModel;
import com.telsano.model.SkinModel;
import com.telsano.model.UnitModel;
import com.telsano.model.VehicleBrandsModel;
import com.telsano.model.VehicleSubBrandsModel;
import com.telsano.service.VehiclesService;
import com.telsano.util.GsonUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The core answers OBDLogic_Global_Init and later posts its "inited" message (kind 1), which
 * OLMgrCtrl turns into OnInited, where the frame's managers are made; OBDLogic_Global_Uninit
 * forgets the pending requests and posts "uninited" (kind 2) the same way. Here such a message's handle is its kind, and the parser
 * reads it back; a message with more content is kept under a handle of its own until it is parsed.
 * Sign-up, log-on and log-off go to the backend as requests (ShadowAdapterNet) and end in "logged
 * on" (kind 4, online), "log-on failed" (kind 3, with the error) or "logged out" (kind 6).
 */
@Implements(AdapterGlobal.class)
public class ShadowAdapterGlobal {
    static final int MSG_KIND_INITED = 1;
    static final int MSG_KIND_UNINITED = 2;
    static final int MSG_KIND_LOGIN_FAILED = 3;
    static final int MSG_KIND_LOGINED_ONLINE = 4;
    static final int MSG_KIND_LOGOUT = 6;
    private static final long FIRST_KEPT_HANDLE = 1000;
    private static final Map<Long, Object> kept = new HashMap<>();
    private static long lastKept = FIRST_KEPT_HANDLE;

    @RealObject
    private AdapterGlobal realAdapter;

    private boolean onlyWifiUpload;
    /** The signed-in account, or null. */
    private volatile String account;
    /** The vehicle-type catalogue: brands under 0, groups under their brand's id, types under their group's id. */
    private final Map<Integer, List<OLVehicleType>> types = new HashMap<>();
    private static ShadowAdapterGlobal current;

    public ShadowAdapterGlobal() {
        current = this;
    }

    @Implementation
    protected boolean OBDLogic_Global_Init(String uri, String appKey, int appKind, int serverType, int deviceType) {
        realAdapter.postMsg(MSG_KIND_INITED, MSG_KIND_INITED);
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Global_Uninit() {
        ShadowAdapterNet.forgetAll();
        realAdapter.postMsg(MSG_KIND_UNINITED, MSG_KIND_UNINITED);
        return true;
    }

    @Implementation
    protected void OBDLogic_Global_ParseDelegateGlobalMsg(long nmsg, OLDelegateGlobalMsg data) {
        if (nmsg < FIRST_KEPT_HANDLE) data.msgKind = (int) nmsg;
        else parse(nmsg, data);
    }

    @Implementation
    protected void OBDLogic_Global_ParseDelegateMsg(long nmsg, OLDelegateMsg data) {
        parse(nmsg, data);
    }

    @Implementation
    protected void OBDLogic_Global_ParseDelegateSearchMsg(long nmsg, OLDelegateSearchMsg data) {
        parse(nmsg, data);
    }

    /** Keeps a message's content until a handler parses it; answers the handle to post it under. */
    static long keep(Object message) {
        synchronized (kept) {
            kept.put(++lastKept, message);
            return lastKept;
        }
    }

    /** Fills the parser's message with the content kept under the handle (its public fields). */
    static void parse(long handle, Object data) {
        Object message;
        synchronized (kept) {
            message = kept.remove(handle);
        }
        if (message != null) copyFields(message, data);
    }

    /**
     * Copies each set public field of from into the public field of to with the same name, where
     * the value fits it (ids as copies), as the core hands a record between its kinds; answers to.
     */
    static <T> T copyFields(Object from, T to) {
        try {
            for (Field field : from.getClass().getFields()) {
                Object value = field.get(from);
                if (Modifier.isStatic(field.getModifiers()) || value == null) continue;
                Field into;
                try {
                    into = to.getClass().getField(field.getName());
                } catch (NoSuchFieldException e) {
                    continue;
                }
                if (into.getType() == field.getType() || into.getType().isInstance(value))
                    into.set(to, value instanceof OLUuid ? copy((OLUuid) value) : value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return to;
    }

    /** The global part of the core that the frame runs on now (the frame makes one for each start). */
    static ShadowAdapterGlobal current() {
        return current;
    }

    static boolean isSignedIn() {
        return current().account != null;
    }

    private void post(int kind, int ret) {
        OLDelegateGlobalMsg msg = new OLDelegateGlobalMsg();
        msg.msgKind = kind;
        msg.ret = ret;
        msg.bOnline = kind == MSG_KIND_LOGINED_ONLINE;
        msg.userEncourageStatusInfo = new OLUserEncourageStatusInfo();
        realAdapter.postMsg(kind, keep(msg));
    }

    private static OLNUserEssentialInfo essential(String account, String password) {
        OLNUserEssentialInfo info = new OLNUserEssentialInfo();
        info.account = account;
        info.password = password;
        return info;
    }

    @Implementation
    protected boolean OBDLogic_Global_RegisterAccount(String account, String password, OLUserSecondaryInfo usi) {
        OLNReqFuncParamUserReg param = new OLNReqFuncParamUserReg();
        param.userEssInfo = essential(account, password);
        param.userSecInfo = ShadowAdapterUser.toNet(usi);
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_UserRegister, param, (p, q) -> p.paramUserReg = q,
                (nRes, reply) -> finishLogin(nRes, account, param.userSecInfo, null));
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Global_LoginAccount(String account, String password) {
        OLNReqFuncParamUserLogin param = new OLNReqFuncParamUserLogin();
        param.userEssInfo = essential(account, password);
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_UserLogin, param, (p, q) -> p.paramUserLogin = q,
                (nRes, reply) -> finishLogin(nRes, account, (OLNUserSecondaryInfo) reply[0], (OLNVehicleInfo[]) reply[1]));
        return true;
    }

    /** On the main thread, as the frame's listeners run: the owner is signed in, with what the backend holds, or the error is told. */
    private void finishLogin(int nRes, String name, OLNUserSecondaryInfo info, OLNVehicleInfo[] vehicles) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nRes != 0) {
                post(MSG_KIND_LOGIN_FAILED, nRes);
                return;
            }
            account = name;
            ShadowAdapterUser.current().signedIn(info, vehicles);
            if (types.isEmpty()) loadTypes();
            post(MSG_KIND_LOGINED_ONLINE, 0);
        });
    }

    @Implementation
    protected boolean OBDLogic_Global_LogoutAccount() {
        if (account == null) return false;
        OLNReqFuncParam param = new OLNReqFuncParam();
        ShadowAdapterNet.post(OLNReqFuncsParam.REQ_KIND_UserLogoff, param, (p, q) -> p.paramUserLogoff = q,
                (nRes, reply) -> new Handler(Looper.getMainLooper()).post(() -> {
                    account = null;
                    ShadowAdapterUser.current().signedIn(null, null);
                    post(MSG_KIND_LOGOUT, nRes);
                }));
        return true;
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

    /** Asks the backend for its catalogue: the brands, each brand's groups with their types. */
    private void loadTypes() {
        try {
            for (ServiceVehicleBrandsModel brand : ShadowAdapterGlobal.<VehicleBrandsModel>answer(cb -> VehiclesService.getVehicleBrands(0, 100, cb)).data) {
                type(0, brand.mid, brand.name, brand.logo);
                for (ServiceVehicleSubBrandsModel group : ShadowAdapterGlobal.<VehicleSubBrandsModel>answer(cb -> VehiclesService.getVehicleSubBrands(brand.mid, 0, 100, cb)).data) {
                    type(brand.mid, group.mid, group.name, null);
                    for (ServiceVehicleSubBrandsTypeModel type : group.data) type(group.mid, type.mid, type.fullname, type.logo);
                }
            }
        } catch (Exception e) {
            types.clear();
        }
    }

    /** Waits for the backend's answer to a request (the client runs its requests on a thread of its own). */
    private static <T> T answer(Function<OLMgrNet.WebBaseCB<Void, T>, HttpRequestTask<Void, T>> ask) throws Exception {
        return ask.apply(new OLMgrNet.WebBaseCB<Void, T>() { }).get().getResponseObject();
    }

    private void type(int parent, int id, String name, String pic) {
        OLVehicleType type = new OLVehicleType();
        type.typeID = id;
        type.name = name;
        type.picFilePath = pic;
        types.computeIfAbsent(parent, k -> new ArrayList<>()).add(type);
    }

    private boolean typeAt(int parent, int idx, OLVehicleType vt) {
        List<OLVehicleType> under = types.get(parent);
        if (under == null || idx < 0 || idx >= under.size()) return false;
        vt.typeID = under.get(idx).typeID;
        vt.name = under.get(idx).name;
        vt.picFilePath = under.get(idx).picFilePath;
        return true;
    }

    private boolean typeById(int id, OLVehicleType vt) {
        for (Map.Entry<Integer, List<OLVehicleType>> under : types.entrySet())
            for (int idx = 0; idx < under.getValue().size(); idx++)
                if (under.getValue().get(idx).typeID == id) return typeAt(under.getKey(), idx, vt);
        return false;
    }

    @Implementation
    protected int OBDLogic_Global_GetVehicleTypeBrandCnt() {
        return types.getOrDefault(0, List.of()).size();
    }

    @Implementation
    protected boolean OBDLogic_Global_GetVehicleTypeBrandByIdx(int idx, OLVehicleType vt) {
        return typeAt(0, idx, vt);
    }

    @Implementation
    protected boolean OBDLogic_Global_GetVehicleTypeBrandById(int id, OLVehicleType vt) {
        return typeById(id, vt);
    }

    @Implementation
    protected int OBDLogic_Global_GetVehicleTypeGroupCntByBrandId(int brandId) {
        return types.getOrDefault(brandId, List.of()).size();
    }

    @Implementation
    protected boolean OBDLogic_Global_GetVehicleTypeGroupByBrandIdAndGroupIdx(int brandId, int groupIdx, OLVehicleType vt) {
        return typeAt(brandId, groupIdx, vt);
    }

    @Implementation
    protected boolean OBDLogic_Global_GetVehicleTypeGroupById(int id, OLVehicleType vt) {
        return typeById(id, vt);
    }

    @Implementation
    protected int OBDLogic_Global_GetVehicleTypeCntByGroupId(int groupId) {
        return types.getOrDefault(groupId, List.of()).size();
    }

    @Implementation
    protected boolean OBDLogic_Global_GetVehicleTypeByGroupIdAndTypeIdx(int groupId, int typeIdx, OLVehicleType vt) {
        return typeAt(groupId, typeIdx, vt);
    }

    @Implementation
    protected boolean OBDLogic_Global_GetVehicleTypeById(int id, OLVehicleType vt) {
        return typeById(id, vt);
    }

    @Implementation
    protected void OBDLogic_Global_SetOnlyWifiUpload(boolean yes) {
        onlyWifiUpload = yes;
    }

    @Implementation
    protected boolean OBDLogic_Global_IsOnlyWifiUpload() {
        return onlyWifiUpload;
    }

    @Implementation
    protected String OBDLogic_Global_CreateUuid() {
        return java.util.UUID.randomUUID().toString();
    }

    /** The text form is the GUID one: data1-data2-data3-data4[0..1]-data4[2..7], in hex. */
    @Implementation
    protected String OBDLogic_Global_GetUuidToString(OLUuid uuid) {
        if (uuid == null) return null;
        StringBuilder text = new StringBuilder(String.format("%08x-%04x-%04x-", uuid.data1, uuid.data2 & 0xffff, uuid.data3 & 0xffff));
        for (int idx = 0; idx < 8; idx++) {
            if (idx == 2) text.append('-');
            text.append(String.format("%02x", uuid.data4[idx] & 0xff));
        }
        return text.toString();
    }

    @Implementation
    protected OLUuid OBDLogic_Global_GetUuidFromString(String text) {
        return uuidFromString(text);
    }

    /** A new id, as OBDLogic_Global_CreateUuid makes them; the other parts of the core use it too. */
    static OLUuid createUuid() {
        return uuidFromString(java.util.UUID.randomUUID().toString());
    }

    /** An id as a key of a map. */
    static String key(OLUuid uuid) {
        return uuid == null ? "" : uuid.data1 + "-" + uuid.data2 + "-" + uuid.data3 + "-" + new String(uuid.data4);
    }

    static OLUuid copy(OLUuid uuid) {
        OLUuid ret = new OLUuid();
        if (uuid != null) uuid.CopyTo(ret);
        return ret;
    }

    /** A record read from its data as a Parcel holds it; null when the data is none. */
    static <T> T fromData(Parcelable.Creator<T> creator, byte[] data) {
        if (data == null || data.length == 0) return null;
        try {
            return fromParcel(creator, parcel -> parcel.unmarshall(data, 0, data.length));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A record's data: what it writes to a Parcel. */
    static byte[] toData(Parcelable record) {
        Parcel parcel = Parcel.obtain();
        try {
            record.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * A unit or skin downloaded by its id into a file, as the backend answers it: its record (the
     * model that the searches list) on the first line, which goes into row as the frame converts it,
     * then its data, which is answered; null when the file holds none.
     */
    static byte[] downloaded(String file, OLNUnitIdx row, boolean skin) {
        byte[] answer = StaticUtil.readFile(file);
        int end = 0;
        while (answer != null && end < answer.length && answer[end] != '\n') end++;
        if (answer == null || end == answer.length) return null;
        String record = new String(answer, 0, end, StandardCharsets.UTF_8);
        try {
            if (skin) row.fromSkinModel(GsonUtils.createGson().fromJson(record, SkinModel.class));
            else row.fromUnitModel(GsonUtils.createGson().fromJson(record, UnitModel.class));
        } catch (RuntimeException e) {
            return null;
        }
        return Arrays.copyOfRange(answer, end + 1, answer.length);
    }

    /** A search's or a download's end, kept as the core's search message; answers the handle to post it under. */
    static long ended(int actionId, int finishRet) {
        OLDelegateSearchMsg msg = new OLDelegateSearchMsg();
        msg.actionId = actionId;
        msg.finishRet = finishRet;
        return keep(msg);
    }

    /** A new file among the frame's temporary files, for the data that a request writes or reads. */
    static String tmpFile(String name) {
        return StaticUtil.createCurTmpFilePath(OLMgrCtrl.GetCtrl().mCtx, name + System.nanoTime());
    }

    /** A record read back from what write puts in a Parcel, as records cross JNI. */
    static <T> T fromParcel(Parcelable.Creator<T> creator, Consumer<Parcel> write) {
        Parcel parcel = Parcel.obtain();
        try {
            write.accept(parcel);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Reads the hyphenated form and the plain one of 32 hex digits, with which the app names its own units. */
    static OLUuid uuidFromString(String text) {
        if (text == null || !text.matches("\\p{XDigit}{8}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{12}|\\p{XDigit}{32}")) return null;
        String hex = text.replace("-", "");
        OLUuid uuid = new OLUuid();
        uuid.data1 = (int) Long.parseLong(hex.substring(0, 8), 16);
        uuid.data2 = (short) Integer.parseInt(hex.substring(8, 12), 16);
        uuid.data3 = (short) Integer.parseInt(hex.substring(12, 16), 16);
        for (int idx = 0; idx < 8; idx++)
            uuid.data4[idx] = (char) Integer.parseInt(hex.substring(16 + idx * 2, 18 + idx * 2), 16);
        return uuid;
    }
}
