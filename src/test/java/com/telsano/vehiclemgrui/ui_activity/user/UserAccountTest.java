package com.telsano.vehiclemgrui.ui_activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syrozo.SDKVehicleMgr;
import com.telsano.android.PackageUtils;
import com.telsano.model.VerificationCodeModel;
import com.telsano.service.ObdHttpClient;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Backend;

/** Sign-in, sign-up, the lost password and the profile, as the account screens lead from one to the next. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UserCore.class, UserCore.SignedIn.class})
public class UserAccountTest {

    @Before
    public void startApp() {
        // The sign-in screen reads the app's signature; an installed app always has one.
        PackageInfo app = shadowOf(VehicleMgrApp.mApp.getPackageManager())
                .getInternalMutablePackageInfo(VehicleMgrApp.mApp.getPackageName());
        if (app != null) app.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        VehicleMgrApp.mApp.initApp();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopFrame() {
        SDKVehicleMgr.uninit();
        UserCore.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyAccountIsRefusedAndAnUnansweredLoginEndsInANetworkError() {
        VMActivityUserLogin login = Robolectric.buildActivity(VMActivityUserLogin.class).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox_meat)).setChecked(true);

        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.UserLoginInputError_AccountNull), toast());

        type(login, R.id.et_username, "driver01");
        type(login, R.id.et_password, "secret123");
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(login.getString(R.string.OLI_Ret_net_error), toast());
    }

    @Test
    public void signUpFromTheLoginRefusesAConfirmationThatDiffers() {
        VMActivityUserLogin login = Robolectric.buildActivity(VMActivityUserLogin.class).setup().get();
        login.findViewById(R.id.btn_reg).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VMActivityUserReg.class.getName(), next.getComponent().getClassName());

        VMActivityUserReg reg = Robolectric.buildActivity(VMActivityUserReg.class, next).setup().get();
        type(reg, R.id.et_account, "driver01");
        type(reg, R.id.et_pw, "secret123");
        type(reg, R.id.et_confpw, "secret124");
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals(reg.getString(R.string.ModifyPWInputError_SurePWRegule), toast());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void lostPasswordAsksForTheCodeBeforeGoingOn() {
        VMActivityUserLogin login = Robolectric.buildActivity(VMActivityUserLogin.class).setup().get();
        login.findViewById(R.id.tv_reset_pw).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VMActivityUserEmailCode.class.getName(), next.getComponent().getClassName());

        VMActivityUserEmailCode code = Robolectric.buildActivity(VMActivityUserEmailCode.class, next).setup().get();
        type(code, R.id.et_username, "driver01");
        type(code, R.id.et_identifyingCode, "1234");
        code.findViewById(R.id.btn_Next).performClick();
        assertEquals(code.getString(R.string.UserLoginInputError_GetVerCode), toast());
        assertTrue(shadowOf(code).getNextStartedActivity() == null);
    }

    @Test
    public void profileEditIsSavedOnLeavingAndAWrongPhoneIsRefused() {
        UserCore.account = "driver01";
        UserCore.profile.nickName = "Old";
        UserCore.profile.email = "old@example.com";
        UserCore.profile.tel = "13800000000";
        VMActivityUserEdit edit = Robolectric.buildActivity(VMActivityUserEdit.class).setup().get();
        assertEquals("Old", ((EditText) edit.findViewById(R.id.et_nickname)).getText().toString());

        type(edit, R.id.et_tel, "12");
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(edit.getString(R.string.UserInfoInputError_TelRegule), toast());
        assertFalse(edit.isFinishing());

        type(edit, R.id.et_tel, "13912345678");
        type(edit, R.id.et_nickname, "Driver");
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(edit.isFinishing());
        assertEquals("Driver", UserCore.profile.nickName);
        assertEquals("13912345678", UserCore.profile.tel);
    }

    @Test
    public void cancellingAnAccountWithASocialLoginOnlyTellsHow() {
        UserCore.account = "driver01";
        VMActivityUserEdit edit = Robolectric.buildActivity(VMActivityUserEdit.class).setup().get();
        edit.findViewById(R.id.btn_cancelUser).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VMActivityCancelUser.class.getName(), next.getComponent().getClassName());
        assertEquals("driver01", next.getStringExtra("userName"));

        next.putExtra("ishave3RD", true);
        VMActivityCancelUser cancel = Robolectric.buildActivity(VMActivityCancelUser.class, next).setup().get();
        cancel.findViewById(R.id.btn_cancel).performClick();
        assertEquals(cancel.getString(R.string.VMCancelUser_tip), toast());
        assertFalse(cancel.isFinishing());
    }

    @Test
    public void passwordChangeFromTheProfileNeedsTheOldPassword() {
        UserCore.account = "driver01";
        VMActivityUserEdit edit = Robolectric.buildActivity(VMActivityUserEdit.class).setup().get();
        edit.findViewById(R.id.btn_modifypw).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VMActivityUserModifyPW.class.getName(), next.getComponent().getClassName());

        VMActivityUserModifyPW modify = Robolectric.buildActivity(VMActivityUserModifyPW.class, next).setup().get();
        type(modify, R.id.et_newpw, "secret456");
        type(modify, R.id.et_again_newpw, "secret456");
        modify.findViewById(R.id.btn_ok).performClick();
        assertEquals(modify.getString(R.string.ModifyPWOldPWInputError_PWNull), toast());
        assertFalse(modify.isFinishing());
    }

    @Test
    public void newAccountNameFromTheProfileIsCheckedBeforeItIsSent() {
        UserCore.account = "driver01";
        VMActivityUserEdit edit = Robolectric.buildActivity(VMActivityUserEdit.class).setup().get();
        edit.findViewById(R.id.btn_modifyup).performClick();
        assertTrue(edit.isFinishing());
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VMActivityUserResetUP.class.getName(), next.getComponent().getClassName());

        VMActivityUserResetUP reset = Robolectric.buildActivity(VMActivityUserResetUP.class, next).setup().get();
        type(reset, R.id.et_username, "driver02");
        type(reset, R.id.et_newPW, "secret456");
        type(reset, R.id.et_AgainNewPW, "secret457");
        reset.findViewById(R.id.btn_ResetPW).performClick();
        assertEquals(reset.getString(R.string.ModifyPWInputError_SurePWRegule), toast());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void lostPasswordByPhoneNeedsThePhoneAndShowsTheBackendsRefusal() throws Exception {
        StaticTools.setRegionType(VehicleMgrApp.mApp, 0);
        String url = ObdHttpClient.url;
        String base = Backend.start(0);
        try {
            ObdHttpClient.url = base;
            ObdHttpClient.initialize(PackageUtils.getUserAgent(), base);
            VMActivityUserLogin login = Robolectric.buildActivity(VMActivityUserLogin.class).setup().get();
            login.findViewById(R.id.tv_reset_pw).performClick();
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(VMActivityUserVerCode.class.getName(), next.getComponent().getClassName());

            VMActivityUserVerCode code = Robolectric.buildActivity(VMActivityUserVerCode.class, next).setup().get();
            Button send = code.findViewById(R.id.btn_identifyingCode);
            type(code, R.id.et_username, "driver01");
            send.performClick();
            assertEquals(code.getString(R.string.UserLoginInputError_TelNull), toast());

            type(code, R.id.et_mobile, "13912345678");
            send.performClick();
            String asked = ShadowToast.getTextOfLatestToast();
            for (int i = 0; i < 100 && asked.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("no such owner", ShadowToast.getTextOfLatestToast());
            assertEquals("重新获取", send.getText().toString());
            assertTrue(send.isClickable());
        } finally {
            ObdHttpClient.url = url;
            Backend.stop();
        }
    }

    @Test
    public void newPasswordAfterTheCodeIsCheckedThenSentAndAWrongCodeIsRefused() throws Exception {
        String url = ObdHttpClient.url;
        String base = Backend.start(0);
        try {
            ObdHttpClient.url = base;
            ObdHttpClient.initialize(PackageUtils.getUserAgent(), base);
            VerificationCodeModel code = new VerificationCodeModel();
            code.setNoise("no-such-request");
            code.setExpires(System.currentTimeMillis() + 60_000L);
            code.setCode("123456");
            Intent open = new Intent(VehicleMgrApp.mApp, VMActivityUserResetPW.class)
                    .putExtra("username", "driver01").putExtra("num", code);
            VMActivityUserResetPW reset = Robolectric.buildActivity(VMActivityUserResetPW.class, open).setup().get();

            reset.findViewById(R.id.btn_ResetPW).performClick();
            assertEquals(reset.getString(R.string.UserLoginInputError_PWNull), toast());

            type(reset, R.id.et_newPW, "secret456");
            type(reset, R.id.et_AgainNewPW, "secret456");
            reset.findViewById(R.id.btn_ResetPW).performClick();
            String asked = ShadowToast.getTextOfLatestToast();
            for (int i = 0; i < 100 && asked.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the backend's refusal of the code, as the frame reads it from modelState
            assertEquals("wrong or expired verification code", ShadowToast.getTextOfLatestToast());
            assertFalse(reset.isFinishing());
        } finally {
            ObdHttpClient.url = url;
            Backend.stop();
        }
    }
}
