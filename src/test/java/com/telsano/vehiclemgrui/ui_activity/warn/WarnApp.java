package com.telsano.vehiclemgrui.ui_activity.warn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telsano.vehiclemgrui.ui_activity.other.FrameStarted;

import org.junit.Rule;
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
}
