package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterUser;
import com.telsano.vehiclemgrui.ui_activity.other.FrameStarted;

import org.junit.Rule;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The app started as its main screen starts it, and its frame stopped after each test. */
public abstract class WarnApp {
    @Rule
    public FrameStarted frame = new FrameStarted();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The native user core with no vehicle chosen: it answers an empty vehicle id, not null. */
    @Implements(AdapterUser.class)
    public static class NoVehicle {
        @Implementation
        protected OLUuid OBDLogic_User_GetCurSelVehicle() {
            return new OLUuid();
        }
    }
}
