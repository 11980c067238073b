package com.telsano.vehiclemgrui.ui_activity.other;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.syrozo.SDKVehicleMgr;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.telsano.android.PackageUtils;
import com.telsano.model.LogonModel;
import com.telsano.model.OwnerSignupModel;
import com.telsano.service.ObdHttpClient;
import com.telsano.service.OwnerService;
import com.telsano.vehiclemgrui.VehicleMgrApp;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * Starts the app's frame as the main screen does, with the backend's replacement answering, before
 * a test opens a screen; after it, lets the answers still on their way arrive and stops both.
 */
public class AppStarted extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        String base = Backend.start(0);
        VehicleMgrApp.mApp.initApp();
        ObdHttpClient.url = base;
        ObdHttpClient.initialize(PackageUtils.getUserAgent(), base);
        // Each test has folders of its own, and FileProvider keeps the ones it resolved first.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        idle();
    }

    @Override
    protected void after() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idle();
        }
        SDKVehicleMgr.uninit();
        idle();
        Backend.stop();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs an owner up on the backend; the client's session is then this owner's. Answers the logon used. */
    public static LogonModel signUp(String name) {
        LogonModel logon = new LogonModel();
        logon.setLogonName(name);
        logon.setPassword("pw-" + name);
        OwnerSignupModel signup = new OwnerSignupModel();
        signup.setLogonModel(logon);
        assertTrue(OwnerService.signup(signup).isSuccessful());
        return logon;
    }

    /** Lets the screen's requests come back: the answers are posted to the main looper. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 200);
    }

    /** The same, for work that takes longer: waits up to the given number of 25 ms turns. */
    public static void await(BooleanSupplier done, int turns) throws InterruptedException {
        for (int i = 0; i < turns && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the start's price query come back: the plans and a free owner's limits that the backend serves. */
    public static void limitsServed() throws InterruptedException {
        await(() -> !OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mMemberPrice.mLimitItem.isEmpty());
    }

    /** A finger that slides a switch, laid out on its screen with a size and drawn, from its left end to its right end turns it on. */
    public static void slideOn(View slider) {
        assertTrue(slider.getWidth() > 0 && slider.getHeight() > 0);
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = slider.getWidth() - 1;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    public static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
    }
}
