/*
 * Runs the account registration screen, which checks the account and password fields, makes sure
 * the privacy policy is accepted, and then asks the shared OLMgrCtrl controller to register the
 * account. The activity adds itself as a global listener in onCreate and removes itself in
 * onDestroy, and it learns the outcome only through the controller's login callbacks. The static
 * mStatus flag marks a request in flight: the register button sets it, and success, failure or a
 * 30-second timeout clears it. Only a callback that arrives while the flag is set hides the
 * spinner and shows a message or closes the screen.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

/**
 * Among the delegate callbacks, only OnUserOnline, OnUserLoginedOnline and OnUserLoginedFailed
 * have bodies, and all three concern the registration outcome.
 */
public class VMActivityUserReg extends BaseActivity implements IOLGobalDelegate {
    private static final int ACTIVITY_STATUS_NORMAL = 0;
    private static final int ACTIVITY_STATUS_REGING = 1;

    /**
     * Being static, the flag is shared by every instance of this activity and outlives a recreated
     * instance; onSaveInstanceState also stores it and onRestoreInstanceState reads it back.
     */
    private static int mStatus = 0;
    /**
     * Request code checked in onActivityResult; a result for code 100 closes this screen as a
     * success.
     */
    private final int RET_FINISHED = 100;
    private final boolean mIsBatchReg = false;
    private Button mBtnReg;
    private EditText mETAccount;
    private EditText mETPassword;
    private EditText mETConfirmPassword;
    private EditText mETTVTelorEmail;
    private CheckBox checkbox_meat;
    private TextView mTVTel;
    private ProgressDialog mRegProgress = null;
    private ControlTitleView mNaviBar;
    /**
     * Mirrors the policy checkbox; the policy dialog's buttons set it too, and the register button
     * will not submit while it is false.
     */
    private Boolean isAgree = false;
    /**
     * 注册超时时间(毫秒)，默认为30S，如果需要设置其它时间，可以调整此处
     */
    private static final int REG_TIMEOUT_MS = 30000;
    /**
     * Posted on the register button's handler, so it runs on the UI thread. It acts only if no
     * success or failure callback has already cleared the in-flight flag. In that case it hides
     * the spinner, resets the flag and reports a network error.
     */
    private final Runnable mRegTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mStatus == ACTIVITY_STATUS_REGING) {
                mRegProgress.hide();
                mStatus = ACTIVITY_STATUS_NORMAL;
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
            }
        }
    };

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid vehicleUUID) {

    }

    @Override
    public void OnVehiclePosUpdate(OLUuid vehicleUUID) {

    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid vehicleUUID) {

    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid vehicleUUID) {

    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid recUid, OLConnectStatusContent status) {

    }

    @Override
    public void OnVehicleSelChanged() {

    }

    @Override
    public void OnVehicleDRUpdate(OLUuid vehicleUUID) {

    }

    @Override
    public void OnUserLogout() {

    }

    @Override
    public void OnAutoDiagBegin(String id) {

    }

    @Override
    public void OnAutoDiagFinish(int errorCode, OLUuid vehicleUUID) {

    }

    @Override
    public void OnAutoDiagStep(String step, int count) {

    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid vehicleUUID, OLUuid warnUUID, OLWarningContent warn) {

    }

    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo obj) {
        // A user coming online counts as success only while a registration is pending; otherwise
        // it is ignored.
        if (mStatus == ACTIVITY_STATUS_REGING) {
            finishRegSuccess();
        }
    }

    @Override
    public void OnUserOffline() {

    }

    @Override
    public void OnUserLoginedOnline(boolean isReg, OLUserEncourageStatusInfo obj) {
        // finishRegSuccess checks the flag again, so this and OnUserOnline together can close the
        // screen at most once.
        if (isReg) {
            finishRegSuccess();
        }
    }

    @Override
    public void OnUserLoginedFailed(int errorCode) {
        // The timeout is cancelled before the state check so that a stale timer cannot fire a
        // second message after this failure.
        stopRegTimeout();
        //是否是注册状态
        if (ACTIVITY_STATUS_REGING == mStatus) {
            // For -21 and for any unlisted code, a non-empty server message in
            // OLMgrNet.LastErrorReg is shown first. Without that message, -21 shows the network
            // error and unlisted codes show the generic failure.
            switch (errorCode) {
                case -21:
                    if (OLMgrNet.LastErrorReg != null && OLMgrNet.LastErrorReg.length() > 0) {
                        StaticTools.ShowToast(OLMgrNet.LastErrorReg, Toast.LENGTH_LONG);
                    } else {
                        StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
                    }
                    break;
                case -24://密码错误
                    StaticTools.ShowToast(R.string.OLI_Ret_PW_error, Toast.LENGTH_LONG);
                    break;
                case -25:
                    StaticTools.ShowToast(R.string.OLI_Ret_Repeat_User_error, Toast.LENGTH_LONG);
                    break;
                default:
                    if (OLMgrNet.LastErrorReg != null && OLMgrNet.LastErrorReg.length() > 0) {
                        StaticTools.ShowToast(OLMgrNet.LastErrorReg, Toast.LENGTH_LONG);
                    } else {
                        StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
                    }
            }
            // Resetting the flag lets the user correct the input and press register again.
            mStatus = ACTIVITY_STATUS_NORMAL;
            mRegProgress.hide();
        }
    }

    @Override
    public void OnTourBegined() {

    }

    @Override
    public void OnTourFinished(OLTourSample tourSample) {

    }

    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo encourageStatus) {

    }

    @Override
    public void OnRemainSecondEnterPause(int remainSecond) {

    }

    @Override
    public void OnEnterPause() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_register);

        applySolidStatusBar(R.color.weakblue, false);

        // Pairs with popActivity in onDestroy, so the app-wide activity stack holds this screen
        // exactly while it exists.
        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = findViewById(R.id.ctv_navibar);
        mETAccount = findViewById(R.id.et_account);
        mETPassword = findViewById(R.id.et_pw);
        mETTVTelorEmail = findViewById(R.id.et_TVTel);
        mETConfirmPassword = findViewById(R.id.et_confpw);
        mBtnReg = findViewById(R.id.btn_reg);
        checkbox_meat = findViewById(R.id.checkbox_meat);
        TextView content2 = findViewById(R.id.content2);
        mTVTel = findViewById(R.id.tv_TVTel);

        String regTip1 = getResources().getString(R.string.regTip1);
        String regTip2 = getResources().getString(R.string.regTip2);
        // Only the second string is coloured. For example, with regTip1 of length 10 and regTip2
        // of length 6 the span covers characters 10 to 16, and EXCLUSIVE_INCLUSIVE extends the
        // colour to any text appended at the end.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(regTip1 + regTip2);

        // 设置字体颜色
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#ff4B73CA")),
                regTip1.length(),
                (regTip1 + regTip2).length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        content2.setText(spannableStringBuilder);

        // Tapping the tip opens VMActivityMgrAdv, passing the policy page address in the "url"
        // extra.
        content2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent();
                intent1.setClass(VMActivityUserReg.this, VMActivityMgrAdv.class);
                intent1.putExtra("url", "https://www.vehicle-app.example/policy.html");
                startActivity(intent1);
            }
        });

        // Keeps isAgree equal to the checkbox state in both directions.
        checkbox_meat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean ischeck) {
                if (ischeck) {
                    isAgree = true;
                } else {
                    isAgree = false;
                }
            }
        });

        // Built once and kept hidden until a request starts. It cannot be cancelled, so it stays
        // up until a callback, the timeout or onDestroy removes it.
        mRegProgress = new ProgressDialog(this);
        mRegProgress.setTitle(StaticTools.getString(this, R.string.VMUserRegRPTitle));
        mRegProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mRegProgress.setMessage(StaticTools.getString(this, R.string.VMUserRegRPDesc));
        mRegProgress.setIcon(R.drawable.icon);
        mRegProgress.setIndeterminate(true);
        mRegProgress.setCancelable(false);
        mRegProgress.hide();

        // Restores the three text fields saved in onSaveInstanceState; the in-flight flag comes
        // back separately in onRestoreInstanceState, which runs before onResume checks it.
        if (null != savedInstanceState) {
            mETAccount.setText(savedInstanceState.getString("mETAccount"));
            mETPassword.setText(savedInstanceState.getString("mETPassword"));
            mETConfirmPassword.setText(savedInstanceState.getString("mETConfirmPassword"));
        }

        // Must come before any registration request, since the result reaches this screen only
        // through these listener callbacks.
        OLMgrCtrl.GetCtrl().AddListener(this);

        mBtnReg.setOnClickListener(new OnClickBtnReg());

        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        // When the region type is 1 the contact field asks for an email; OnClickBtnReg makes the
        // same check to store the value as email rather than telephone.
        if (StaticTools.getRegionType(this) == 1) {
            mETTVTelorEmail.setHint(R.string.VMUserEidtController_EditHintEmail);
            mTVTel.setText(getResources().getString(R.string.VMUserEidtController_TVEmail));
        }
    }

    public void OnInited() {

    }

    public void OnUninited() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending timeout is removed before the dialog is dismissed and nulled. The null is
        // what lets the BLE and voice handlers below pass through again.
        stopRegTimeout();
        if (mRegProgress != null) {
            mRegProgress.hide();
            mRegProgress.dismiss();
            mRegProgress = null;
        }

        OLMgrCtrl.GetCtrl().RemoveListener(this);

        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard for each of the three account fields. The keep-screen-on flag is
        // cleared here and added back in onResume only when the setting asks for it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mETAccount.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mETPassword.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mETConfirmPassword.getWindowToken(), 0);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to a screen that is still registering has two outcomes. If the controller
        // already reports a login, the screen just finishes, without setting a result. Otherwise
        // the spinner is shown again and a fresh 30-second timeout starts.
        if (mStatus == ACTIVITY_STATUS_REGING) {
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                finish();
            } else {
                mRegProgress.show();
                startRegTimeout();
            }
        }
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate and onRestoreInstanceState.
        outState.putString("mETAccount", mETAccount.getText().toString());
        outState.putString("mETPassword", mETPassword.getText().toString());
        outState.putString("mETConfirmPassword", mETConfirmPassword.getText().toString());
        outState.putInt("mStatus", mStatus);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mStatus = savedInstanceState.getInt("mStatus");
    }

    private String checkDataToLogic() {
        // Returns the message for the first failed check, in field order, or null when every check
        // passes. The account is lowercased here, and it is lowercased again at submission, so the
        // value checked is the value sent.
        String account = mETAccount.getText().toString().toLowerCase();
        if ((null == account) || (account.length() == 0)) {
            return StaticTools.getString(this, R.string.UserLoginInputError_AccountNull);
        }

        if (!StaticTools.checkUserAccount(account)) {
            return StaticTools.getString(this, R.string.UserLoginInputError_AccountRegule);
        }

        String pw = mETPassword.getText().toString();
        if ((null == pw) || (pw.length() == 0)) {
            return StaticTools.getString(this, R.string.UserLoginInputError_PWNull);
        }

        if (!StaticTools.checkUserPW(pw)) {
            return StaticTools.getString(this, R.string.UserLoginInputError_PWRegule);
        }

        String surepw = mETConfirmPassword.getText().toString();
        if ((null == surepw) || (surepw.length() == 0)) {
            return StaticTools.getString(this, R.string.ModifyPWInputError_SurePWNull);
        }

        // The comparison is exact and case-sensitive: "Abc1" against "abc1" is reported as a
        // mismatch.
        if (pw.compareTo(surepw) != 0) {
            return StaticTools.getString(this, R.string.ModifyPWInputError_SurePWRegule);
        }

        return null;
    }

    private void finishRegSuccess() {
        // The timer is cleared even when the flag is already normal, so a success after a failure
        // or timeout leaves nothing pending.
        stopRegTimeout();
        if (mStatus != ACTIVITY_STATUS_REGING) {
            return;
        }
        mRegProgress.hide();
        mStatus = ACTIVITY_STATUS_NORMAL;
        // Tells the calling activity that an account was created; the back paths return
        // RESULT_CANCELED instead.
        setResult(RESULT_OK, null);
        finish();
    }

    private void startRegTimeout() {
        // Removing first keeps at most one pending timeout, so each new request restarts the full
        // 30 seconds.
        mBtnReg.removeCallbacks(mRegTimeoutRunnable);
        mBtnReg.postDelayed(mRegTimeoutRunnable, REG_TIMEOUT_MS);
    }

    private void stopRegTimeout() {
        mBtnReg.removeCallbacks(mRegTimeoutRunnable);
    }

    @Override
    public void bleDeviceGoBack() {
        try {
            // 注册进行中时忽略
            if (mRegProgress == null || !mRegProgress.isShowing()) {
                super.bleDeviceGoBack();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void procRecognizeCmdId(int cmdId) {
        try {
            // 注册进行中时忽略
            if (mRegProgress == null || !mRegProgress.isShowing()) {
                super.procRecognizeCmdId(cmdId);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Only the key-down of Back is consumed, which gives the same cancel result and slide-out
        // animation as the title bar's back button. Every other key event goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (action == KeyEvent.ACTION_DOWN)) {
            setResult(RESULT_CANCELED, null);
            finish();
            overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The resultCode from the child activity is not checked: any result for request 100 is
            // treated as success.
            case RET_FINISHED:
                setResult(RESULT_OK, null);
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The dialog only records the user's choice. After pressing OK, the user must tap register
     * again to submit.
     */
    public void checkUpdateInfo() {
        LayoutInflater inflater = getLayoutInflater();
        getWindowManager();
        // Touching outside the dialog does not close it, so OK or Cancel must be chosen.
        final Dialog policyDialog = new Dialog(this, R.style.tts_alert_dialog);
        View view = inflater.inflate(R.layout.privacy_policy_app, null);
        policyDialog.setContentView(view);
        policyDialog.setCanceledOnTouchOutside(false);

        TextView content = view.findViewById(R.id.content);
        // Makes the policy text scroll inside its TextView when it is longer than the dialog.
        content.setMovementMethod(new ScrollingMovementMethod());

        Button ok = (Button) view.findViewById(R.id.ok);
        Button cancel = (Button) view.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View view) {
                isAgree = true;
                // Checking the box also fires its listener, which sets isAgree to the same value.
                checkbox_meat.setChecked(true);
                if (null != policyDialog) policyDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAgree = false;
                checkbox_meat.setChecked(false);
                if (null != policyDialog) policyDialog.dismiss();
            }

        });
        policyDialog.show();
    }

    /**
     * Title bar back button: leaves the screen with RESULT_CANCELED and the same animation as the
     * hardware Back key.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED, null);
            finish();
            overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
        }
    }

    public class OnClickBtnReg implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Input is validated before agreement is checked, so the policy dialog appears only
            // for otherwise valid input.
            String error = checkDataToLogic();
            if (null != error) {
                StaticTools.ShowToast(error, Toast.LENGTH_LONG);
                return;
            }

            if (!isAgree) {
                checkUpdateInfo();
                return;
            }

            OLUserSecondaryInfo secondaryInfo = new OLUserSecondaryInfo();
            // Region type 1 routes the contact field to email; every other region type routes it
            // to the telephone number.
            if (StaticTools.getRegionType(VMActivityUserReg.this) == 1) {
                secondaryInfo.email = mETTVTelorEmail.getText().toString();
            } else {
                secondaryInfo.tel = mETTVTelorEmail.getText().toString();
            }
            // The account is sent lowercased, and the password is sent exactly as typed.
            OLMgrCtrl.GetCtrl().RegisterAccount(mETAccount.getText().toString().toLowerCase(), mETPassword.getText().toString(), secondaryInfo);
            mStatus = ACTIVITY_STATUS_REGING;
            // Sets the in-flight flag, shows the spinner and arms the timeout, so that one of the
            // callbacks or the timer will later undo all three.
            mRegProgress.show();
            startRegTimeout();
        }
    }
}
