// Stand-in for the global part of the native OBD core (libobd_logic, not in this repo): its init and uninit succeed and report back, as the core does; it makes and reads the ids (uuids) of vehicles and records, has no account signed in, and keeps its upload setting in memory.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.OLDelegateGlobalMsg;
import com.syrozo.obd_logic_frame.OLDelegateMsg;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The core answers OBDLogic_Global_Init and later posts its "inited" message (kind 1), which
 * OLMgrCtrl turns into OnInited, where the frame's managers are made; OBDLogic_Global_Uninit
 * posts "uninited" (kind 2) the same way. Here a message's handle is its kind, and the parser
 * reads it back.
 */
@Implements(AdapterGlobal.class)
public class ShadowAdapterGlobal {
    static final int MSG_KIND_INITED = 1;
    static final int MSG_KIND_UNINITED = 2;

    @RealObject
    private AdapterGlobal realAdapter;

    private boolean onlyWifiUpload;

    @Implementation
    protected boolean OBDLogic_Global_Init(String uri, String appKey, int appKind, int serverType, int deviceType) {
        realAdapter.postMsg(MSG_KIND_INITED, MSG_KIND_INITED);
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Global_Uninit() {
        realAdapter.postMsg(MSG_KIND_UNINITED, MSG_KIND_UNINITED);
        return true;
    }

    @Implementation
    protected void OBDLogic_Global_ParseDelegateGlobalMsg(long nmsg, OLDelegateGlobalMsg data) {
        data.msgKind = (int) nmsg;
    }

    /** What the other parts of the core post to their adapters' handlers, under its handle, until it is parsed. */
    private static final Map<Long, Object> messages = new HashMap<>();
    private static long lastMessage;

    /** Keeps a message (an OLDelegateMsg, OLDelegateSearchMsg) for its parser; answers its handle. */
    static long message(Object data) {
        messages.put(++lastMessage, data);
        return lastMessage;
    }

    @Implementation
    protected void OBDLogic_Global_ParseDelegateMsg(long nmsg, OLDelegateMsg data) {
        OLDelegateMsg msg = (OLDelegateMsg) messages.remove(nmsg);
        if (msg == null) return;
        data.actionId = msg.actionId;
        data.finishRet = msg.finishRet;
    }

    @Implementation
    protected void OBDLogic_Global_ParseDelegateSearchMsg(long nmsg, OLDelegateSearchMsg data) {
        OLDelegateSearchMsg msg = (OLDelegateSearchMsg) messages.remove(nmsg);
        if (msg == null) return;
        data.actionId = msg.actionId;
        data.finishRet = msg.finishRet;
        data.picUpdateIdx = msg.picUpdateIdx;
        data.isWholeFinished = msg.isWholeFinished;
    }

    /** Nobody has signed in: the core names no account. */
    @Implementation
    protected String OBDLogic_Global_GetCurAccount() {
        return "";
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

    static OLUuid uuidFromString(String text) {
        if (text == null || !text.matches("\\p{XDigit}{8}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{12}")) return null;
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
