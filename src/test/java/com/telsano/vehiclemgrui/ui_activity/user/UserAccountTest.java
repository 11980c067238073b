/*
 * Walks the account screens from the main menu header through log-on, sign-up, password change,
 * profile editing and log-off, the lost password by email or phone, cancelling an account and
 * resetting the account name. UserCore helpers open screens, sign up, log on and read the menu
 * header, which shows the sign-in text when nobody is logged on and the current owner's nickname
 * or account otherwise. Input checks are observed through the latest toast after the main looper
 * is idled. Backend answers arrive off the test thread, so some tests sleep and idle until the
 * toast changes.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telsano.model.VerificationCodeModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgr;
import com.telsano.vehiclemgrui.ui_activity.other.AppStarted;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Sign-in, sign-up, the lost password and the profile, as the account screens lead from one to the next. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    /**
     * A fresh AppStarted rule for each test.
     */
    @Rule
    public AppStarted app = new AppStarted();

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Toasts go through the main looper, so it is idled before the latest text is read.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void back(VMActivityUserEdit edit) {
        // Only the down event of Back is sent to onKeyDown; the profile screen checks and saves
        // its fields there, as the tests below show.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void ownersSignUpFromTheMenuAndOneLogsOnAfterAWrongPassword() throws Exception {
        // The main activity is built so that the menu header exists.
        Robolectric.buildActivity(VMActivityMgr.class).setup();
        TextView header = UserCore.menuHeader();
        assertEquals(header.getContext().getString(R.string.RootMenuUser_RegLogin), header.getText().toString());
        header.performClick();
        VMActivityUserLogin login = UserCore.next((android.app.Activity) header.getContext(), VMActivityUserLogin.class);
        ((CheckBox) login.findViewById(R.id.checkbox_meat)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // With the agreement box checkbox_meat ticked and no account typed, log-on is refused with
        // the empty-account toast.
        assertEquals(login.getString(R.string.UserLoginInputError_AccountNull), toast());

        UserCore.signUp(login, "driver01", "secret123");
        UserCore.signUp("driver02", "secret456");
        // The second sign-up leaves driver02 logged on, and the header shows that account name.
        assertEquals("driver02", UserCore.menuHeader().getText().toString());

        login = UserCore.login();
        UserCore.logOn(login, "driver01", "secret456");
        // A password that belongs to another account is refused with the password-error toast, and
        // the screen stays open.
        assertEquals(login.getString(R.string.OLI_Ret_PW_error), toast());
        assertFalse(login.isFinishing());
        UserCore.logOn(login, "driver01", "secret123");
        assertTrue(login.isFinishing());
        // Logging on with the right password finishes the login screen and switches the header
        // back to driver01.
        assertEquals("driver01", UserCore.menuHeader().getText().toString());
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndAChangedOneRefusesTheOldOneAtTheNextLogOn() throws Exception {
        UserCore.signUp("driver01", "secret123");
        VMActivityUserEdit edit = Robolectric.buildActivity(VMActivityUserEdit.class).setup().get();
        edit.findViewById(R.id.btn_modifypw).performClick();
        // UserCore.next builds the activity that the edit screen has just started.
        VMActivityUserModifyPW modify = UserCore.next(edit, VMActivityUserModifyPW.class);
        type(modify, R.id.et_newpw, "secret456");
        type(modify, R.id.et_again_newpw, "secret456");
        modify.findViewById(R.id.btn_ok).performClick();
        // With the old password empty, the empty-old-password message comes even though both new
        // fields match.
        assertEquals(modify.getString(R.string.ModifyPWOldPWInputError_PWNull), toast());
        type(modify, R.id.et_oldpw, "secret124");
        modify.findViewById(R.id.btn_ok).performClick();
        // secret124 differs from the signed-up secret123 in one character and is refused as a
        // wrong old password.
        assertEquals(modify.getString(R.string.VMUserModifyOldPWError), toast());
        type(modify, R.id.et_oldpw, "secret123");
        modify.findViewById(R.id.btn_ok).performClick();
        // The change finishes off the test thread, so the test waits until the screen is
        // finishing.
        AppStarted.await(modify::isFinishing);

        VMActivityUserLogin login = UserCore.login();
        UserCore.logOn(login, "driver01", "secret123");
        // After the change, the old password is refused at log-on and only the new one is
        // accepted.
        assertEquals(login.getString(R.string.OLI_Ret_PW_error), toast());
        UserCore.logOn(login, "driver01", "secret456");
        assertTrue(login.isFinishing());
    }

    @Test
    public void theNicknameReachesTheBackendAndLoggingOffShowsTheSignInAgain() throws Exception {
        Robolectric.buildActivity(VMActivityMgr.class).setup();
        UserCore.signUp("driver01", "secret123");
        VMActivityUserEdit edit = Robolectric.buildActivity(VMActivityUserEdit.class).setup().get();
        // A newly signed-up account has an empty nickname.
        assertEquals("", ((EditText) edit.findViewById(R.id.et_nickname)).getText().toString());
        type(edit, R.id.et_nickname, "Driver");
        type(edit, R.id.et_email, "driver@example.com");
        type(edit, R.id.et_tel, "12");
        back(edit);
        // A two-digit phone number fails the phone rule on Back, and the screen stays open.
        assertEquals(edit.getString(R.string.UserInfoInputError_TelRegule), toast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.et_tel, "13912345678");
        back(edit);
        assertTrue(edit.isFinishing());
        // Once the profile is saved, the header shows the nickname instead of the account name.
        assertEquals("Driver", UserCore.menuHeader().getText().toString());

        edit = Robolectric.buildActivity(VMActivityUserEdit.class).setup().get();
        edit.findViewById(R.id.btn_logout).performClick();
        // Logging off finishes the profile off the test thread, after which the header shows the
        // sign-in text again.
        AppStarted.await(edit::isFinishing);
        TextView header = UserCore.menuHeader();
        assertEquals(header.getContext().getString(R.string.RootMenuUser_RegLogin), header.getText().toString());

        // the nickname comes back from the backend with the next log-on
        UserCore.logOn(UserCore.login(), "driver01", "secret123");
        // The nickname is back in the header after the next log-on.
        assertEquals("Driver", UserCore.menuHeader().getText().toString());
    }

    @Test
    public void signUpFromTheLoginRefusesAConfirmationThatDiffers() {
        VMActivityUserLogin login = UserCore.login();
        login.findViewById(R.id.btn_reg).performClick();
        // The sign-up button on the login screen starts VMActivityUserReg.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VMActivityUserReg.class.getName(), next.getComponent().getClassName());

        VMActivityUserReg reg = Robolectric.buildActivity(VMActivityUserReg.class, next).setup().get();
        type(reg, R.id.et_account, "driver01");
        type(reg, R.id.et_pw, "secret123");
        type(reg, R.id.et_confpw, "secret124");
        reg.findViewById(R.id.btn_reg).performClick();
        // A confirmation that differs from the password is refused with the confirm-password toast
        // before anything is sent.
        assertEquals(reg.getString(R.string.ModifyPWInputError_SurePWRegule), toast());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void lostPasswordAsksForTheCodeBeforeGoingOn() {
        VMActivityUserLogin login = UserCore.login();
        login.findViewById(R.id.tv_reset_pw).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Here the link opens the email code screen; the phone test sets region type 0 first and
        // gets VMActivityUserVerCode instead.
        assertEquals(VMActivityUserEmailCode.class.getName(), next.getComponent().getClassName());

        VMActivityUserEmailCode code = Robolectric.buildActivity(VMActivityUserEmailCode.class, next).setup().get();
        type(code, R.id.et_username, "driver01");
        type(code, R.id.et_identifyingCode, "1234");
        code.findViewById(R.id.btn_Next).performClick();
        // A typed code is refused when none was requested first, and no next screen is started.
        assertEquals(code.getString(R.string.UserLoginInputError_GetVerCode), toast());
        assertTrue(shadowOf(code).getNextStartedActivity() == null);
    }

    @Test
    public void lostPasswordByEmailTellsAnAddressThatIsNoEmail() {
        VMActivityUserLogin login = UserCore.login();
        login.findViewById(R.id.tv_reset_pw).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        VMActivityUserEmailCode code = Robolectric.buildActivity(VMActivityUserEmailCode.class, next).setup().get();
        type(code, R.id.et_username, "driver01");
        type(code, R.id.et_mobile, "driver01.example.com");
        code.findViewById(R.id.btn_identifyingCode).performClick();
        // The text in et_mobile has no @ and fails the email rule.
        assertEquals(code.getString(R.string.UserInfoInputError_EmailRegule), toast());
    }

    @Test
    public void aCancelledQQLogOnLeavesNoNetworkErrorBehind() {
        // Region type 0 and a package installed under that name in the shadow package manager let
        // the third-party log-on button proceed.
        StaticTools.setRegionType(VehicleMgrApp.mApp, 0);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(VehicleMgrApp.mApp.getPackageManager()).installPackage(qq);
        VMActivityUserLogin login = UserCore.login();
        ((CheckBox) login.findViewById(R.id.checkbox_meat)).setChecked(true);
        login.findViewById(R.id.third_login1).performClick();
        // The cancel toast is shown at once.
        assertEquals("取消", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // It is still the latest toast after 31 seconds of looper time, so no timeout or network
        // toast follows the cancelled attempt.
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingAnAccountWithASocialLoginOnlyTellsHow() throws Exception {
        UserCore.signUp("driver01", "secret123");
        VMActivityUserEdit edit = Robolectric.buildActivity(VMActivityUserEdit.class).setup().get();
        edit.findViewById(R.id.btn_cancelUser).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VMActivityCancelUser.class.getName(), next.getComponent().getClassName());
        // The edit screen passes the account name under userName.
        assertEquals("driver01", next.getStringExtra("userName"));

        // ishave3RD is added to the intent by hand, so the screen opens as for an account with a
        // social log-on.
        next.putExtra("ishave3RD", true);
        VMActivityCancelUser cancel = Robolectric.buildActivity(VMActivityCancelUser.class, next).setup().get();
        cancel.findViewById(R.id.btn_cancel).performClick();
        // Such an account only gets the tip toast, and the screen stays open.
        assertEquals(cancel.getString(R.string.VMCancelUser_tip), toast());
        assertFalse(cancel.isFinishing());
    }

    @Test
    public void newAccountNameFromTheProfileIsCheckedBeforeItIsSent() throws Exception {
        UserCore.signUp("driver01", "secret123");
        VMActivityUserEdit edit = Robolectric.buildActivity(VMActivityUserEdit.class).setup().get();
        edit.findViewById(R.id.btn_modifyup).performClick();
        // The profile finishes itself as it starts the reset screen.
        assertTrue(edit.isFinishing());
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VMActivityUserResetUP.class.getName(), next.getComponent().getClassName());

        VMActivityUserResetUP reset = Robolectric.buildActivity(VMActivityUserResetUP.class, next).setup().get();
        type(reset, R.id.et_username, "driver02");
        type(reset, R.id.et_newPW, "secret456");
        type(reset, R.id.et_AgainNewPW, "secret457");
        reset.findViewById(R.id.btn_ResetPW).performClick();
        // New passwords that differ are refused before anything is sent, and the screen stays
        // open.
        assertEquals(reset.getString(R.string.ModifyPWInputError_SurePWRegule), toast());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void lostPasswordByPhoneNeedsThePhoneAndShowsTheBackendsRefusal() throws Exception {
        StaticTools.setRegionType(VehicleMgrApp.mApp, 0);
        VMActivityUserLogin login = UserCore.login();
        login.findViewById(R.id.tv_reset_pw).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VMActivityUserVerCode.class.getName(), next.getComponent().getClassName());

        VMActivityUserVerCode code = Robolectric.buildActivity(VMActivityUserVerCode.class, next).setup().get();
        // The same button sends the code request and afterwards shows its retry text.
        Button send = code.findViewById(R.id.btn_identifyingCode);
        type(code, R.id.et_username, "driver01");
        send.performClick();
        // Without a phone number the request is refused at once with the empty-phone toast.
        assertEquals(code.getString(R.string.UserLoginInputError_TelNull), toast());

        type(code, R.id.et_mobile, "13912345678");
        send.performClick();
        // The toast shown before the backend answers is remembered; the loop sleeps and idles up
        // to 100 times of 100 ms, about ten seconds, until a different toast appears.
        String asked = ShadowToast.getTextOfLatestToast();
        for (int i = 0; i < 100 && asked.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The backend's refusal is shown as its message text.
        assertEquals("no such owner", ShadowToast.getTextOfLatestToast());
        // After the refusal the button shows its retry text and can be clicked again.
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isClickable());
    }

    @Test
    public void newPasswordAfterTheCodeIsCheckedThenSentAndAWrongCodeIsRefused() throws Exception {
        VerificationCodeModel code = new VerificationCodeModel();
        code.setNoise("no-such-request");
        // The expiry is set one minute ahead (now plus 60_000 ms), so the code is not out of date
        // when the reset is tried.
        code.setExpires(System.currentTimeMillis() + 60_000L);
        code.setCode("123456");
        Intent open = new Intent(VehicleMgrApp.mApp, VMActivityUserResetPW.class)
                .putExtra("username", "driver01").putExtra("num", code);
        VMActivityUserResetPW reset = Robolectric.buildActivity(VMActivityUserResetPW.class, open).setup().get();

        reset.findViewById(R.id.btn_ResetPW).performClick();
        // Empty password fields are refused before the code is sent.
        assertEquals(reset.getString(R.string.UserLoginInputError_PWNull), toast());

        type(reset, R.id.et_newPW, "secret456");
        type(reset, R.id.et_AgainNewPW, "secret456");
        reset.findViewById(R.id.btn_ResetPW).performClick();
        // Same wait as in the phone test: up to about ten seconds for the backend's answer to
        // replace the last toast.
        String asked = ShadowToast.getTextOfLatestToast();
        for (int i = 0; i < 100 && asked.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the backend's refusal of the code, as the frame reads it from modelState
        assertEquals("wrong or expired verification code", ShadowToast.getTextOfLatestToast());
        // After the refused code the reset screen stays open.
        assertFalse(reset.isFinishing());
    }
}
