package com.telsano.vehiclemgrui.ui_activity.vi;

import com.syrozo.obd_logic_frame.jni.AdapterGlobal;
import com.syrozo.shadows.ShadowAdapterGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native core's answer for an owner who has signed in; the rest as the build's stand-in. */
@Implements(AdapterGlobal.class)
public class LoggedIn extends ShadowAdapterGlobal {
    @Implementation
    protected boolean OBDLogic_Global_IsLogined() {
        return true;
    }

    @Implementation
    protected boolean OBDLogic_Global_IsOnlineLogined() {
        return true;
    }
}
