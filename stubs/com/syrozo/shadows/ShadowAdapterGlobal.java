// Stand-in for the global part of the native OBD core (libobd_logic, not in this repo): its init and uninit succeed and report back, as the core does.
package com.syrozo.shadows;

import com.syrozo.obd_logic_frame.OLDelegateGlobalMsg;
import com.syrozo.obd_logic_frame.jni.AdapterGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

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
}
