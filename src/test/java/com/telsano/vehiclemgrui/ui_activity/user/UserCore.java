package com.telsano.vehiclemgrui.ui_activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterUser;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.shadows.ShadowAdapterUser;
import com.telsano.model.LogonModel;
import com.telsano.service.AuthService;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrMenu;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * What the native core (not in this repo) would hold beyond the build's stand-in, as a test puts
 * it there: the dongle's link. Vehicles go in through the frame; owners sign up and on through the
 * account screens.
 */
@Implements(AdapterUser.class)
public class UserCore extends ShadowAdapterUser {
    /** The state of the vehicles' dongle link (3: connected), and whether the dongle is the maker's own. */
    public static int connectStatus = 0;
    public static boolean mobd = false;
    /** The dongle address of the selected vehicle when the frame last asked the core to connect. */
    public static volatile String connectedAddr = null;

    /** Robolectric runs no resetter of a test's own shadow, so each test class that uses these calls this in its @After. */
    public static void reset() {
        connectStatus = 0;
        mobd = false;
        connectedAddr = null;
    }

    /** Adds a vehicle through the frame, as the registration does, and selects it. */
    public static OLVehicleInfo vehicle(String plate) {
        OLVehicleInfo info = new OLVehicleInfo();
        info.baseInfo.vehicleID = plate;
        return add(info);
    }

    public static OLVehicleInfo add(OLVehicleInfo info) {
        OLMgrCtrl.GetCtrl().mMgrUser.AddVehicle(info);
        OLMgrCtrl.GetCtrl().mMgrUser.SelCurVehicle(info.uuid);
        return info;
    }

    /** The vehicle's own screen, as the vehicle list opens it. */
    public static VMActivityVehicleEdit openVehicle(OLVehicleInfo car) {
        Bundle extras = new Bundle();
        extras.putInt(VMActivityVehicleEdit.ReqParamKindKey, 2);
        extras.putParcelable(VMActivityVehicleEdit.ReqParamVehicleUuidKey, car.uuid);
        Intent open = new Intent(VehicleMgrApp.mApp, VMActivityVehicleEdit.class).putExtras(extras);
        return Robolectric.buildActivity(VMActivityVehicleEdit.class, open).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        signed();
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The main screen's menu (the main screen must be up), and the owner's header on it. */
    static TextView menuHeader() {
        VMActivityMgrMenu menu = Robolectric.buildActivity(VMActivityMgrMenu.class).setup().get();
        ListView list = menu.findViewById(R.id.list_menu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView welcome = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_welcome);
            if (welcome != null) return welcome;
        }
        throw new AssertionError("the menu has no owner's header");
    }

    /** Signs an owner up from the sign-in screen's register button; answers once the sign-up screen is gone. */
    static void signUp(VMActivityUserLogin login, String name, String password) throws InterruptedException {
        login.findViewById(R.id.btn_reg).performClick();
        // started for a result: both of the host's lists hold it
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        assertEquals(VMActivityUserReg.class.getName(), next.getComponent().getClassName());
        ActivityController<VMActivityUserReg> screen = Robolectric.buildActivity(VMActivityUserReg.class, next).setup();
        VMActivityUserReg reg = screen.get();
        type(reg, R.id.et_account, name);
        type(reg, R.id.et_pw, password);
        type(reg, R.id.et_confpw, password);
        ((CheckBox) reg.findViewById(R.id.checkbox_meat)).setChecked(true);
        reg.findViewById(R.id.btn_reg).performClick();
        AppStarted.await(reg::isFinishing);
        // the screen's state is shared by its instances: a closed one must not hear the next sign-up
        screen.pause().stop().destroy();
    }

    /** The sign-in screen reads the app's signature, which an installed app always has. */
    private static void signed() {
        PackageInfo info = shadowOf(VehicleMgrApp.mApp.getPackageManager())
                .getInternalMutablePackageInfo(VehicleMgrApp.mApp.getPackageName());
        if (info != null) info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
    }

    static VMActivityUserLogin login() {
        signed();
        return Robolectric.buildActivity(VMActivityUserLogin.class).setup().get();
    }

    /** Signs an owner up from a sign-in screen of its own. */
    public static void signUp(String name, String password) throws InterruptedException {
        signUp(login(), name, password);
    }

    /** Signs an owner up with the password "secret123" (the client's session is then this owner's); answers the owner's id. */
    public static int signUpOwner(String name) throws InterruptedException {
        signUp(name, "secret123");
        LogonModel logon = new LogonModel();
        logon.setLogonName(name);
        logon.setPassword("secret123");
        return Integer.parseInt(AuthService.logon(logon).responseObject.getInfo().getId());
    }

    /** Logs on from the sign-in screen; answers once it has shown a refusal or, logged on, has closed. */
    static void logOn(VMActivityUserLogin login, String name, String password) throws InterruptedException {
        ((CheckBox) login.findViewById(R.id.checkbox_meat)).setChecked(true);
        type(login, R.id.et_username, name);
        type(login, R.id.et_password, password);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login).performClick();
        // the screen closes 3 s after the frame's "logged on"
        for (int i = 0; i < 200 && !login.isFinishing() && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Implementation
    protected int OBDLogic_User_GetVehicleConnectStatusFlag(OLUuid vehicleUuid) {
        return connectStatus;
    }

    @Implementation
    protected boolean OBDLogic_User_IsVehicleMOBD(OLUuid vehicleUuid) {
        return mobd;
    }

    @Implementation
    protected boolean OBDLogic_User_ConnectVehicle() {
        OLVehicleInfo selected = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), selected);
        connectedAddr = selected.deviceInfo.btAddr;
        return false;
    }
}
