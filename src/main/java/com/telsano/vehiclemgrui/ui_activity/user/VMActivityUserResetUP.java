/*
 * Lets a user choose a new account name and password in one request, then forces a logout so they
 * sign in again with the new credentials. The reset button validates the account name and both
 * password fields, sends an update request with onGetVF as callback, and shows a spinner. The
 * callback records the result and error text in fields and posts to mHandler. On success, mHandler
 * shows a non-cancelable dialog whose button asks the controller to log out. Because the activity
 * registers as a global listener in onCreate, the resulting OnUserLogout returns RESULT_OK and
 * closes the screen. The listener is removed in onDestroy.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLDelegate;
import com.syrozo.obd_logic_frame.IOLDelegateBack;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityUserResetUP extends BaseActivity implements IOLDelegate, IOLGobalDelegate {

    private EditText mNewPW; // 新密码
    private EditText mNewUserName;// 用户名
    private EditText mAgainNewPW; // 确认密码
    private Button mResetPW; // 重置密码

    private ControlTitleView mNaviBar;// 顶部导航栏

    private ProgressDialog mLoginProgress = null; // 重置进度
    /**
     * Result code of the last update; -1 until the callback first runs, and 0 means success in
     * mHandler.
     */
    private int mResultNum = -1;
    private String mErrorString; // 错误信息

    private onGetVerificationCodFinish onGetVF = new onGetVerificationCodFinish();
    /**
     * Shown only when the controller accepts the logout request, and it stays up until
     * OnUserLogout closes the screen.
     */
    private ProgressDialog mLogoutProgress = null; // 注销进度

    /**
     * Returns null when all fields pass, otherwise the message for the first failure, checked in
     * this order: empty account, account pattern, empty password, password pattern, and
     * confirmation mismatch. For example, a valid account with a password rejected by checkUserPW
     * returns the password-rule text, and the confirmation field is never compared.
     */
    private String checkDataToLogic() {
        String sAccount = mNewUserName.getText().toString();
        String result = null;
        if (sAccount != null && sAccount.length() != 0) {
            if (StaticTools.checkUserAccount(sAccount) == false) {
                result = StaticTools.getString(this, R.string.UserLoginInputError_AccountRegule);
            } else {
                String sPW = mNewPW.getText().toString();
                if (sPW != null && sPW.length() != 0) {
                    if (StaticTools.checkUserPW(sPW) == false) {
                        result = StaticTools.getString(this, R.string.UserLoginInputError_PWRegule);
                    } else {
                        if (mNewPW.getText().toString().equals(mAgainNewPW.getText().toString()) == false)
                            result = StaticTools.getString(this, R.string.ModifyPWInputError_SurePWRegule);
                    }
                } else {
                    result = StaticTools.getString(this, R.string.UserLoginInputError_PWNull);
                }
            }
        } else {
            result = StaticTools.getString(this, R.string.UserLoginInputError_AccountNull);
        }
        return result;
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View v) {
            VMActivityUserResetUP.this.finish();
        }
    }

    public class onGetVerificationCodFinish implements IOLDelegateBack {

        @Override
        public void OnFinished(int result, String errInfo, Object subject) {
            // The outcome is stored in fields before posting because mHandler reads it from there
            // rather than from the message.
            mResultNum = result;
            mErrorString = errInfo;
            Message msg = new Message();
            mHandler.sendMessage(msg);
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mLoginProgress.hide();
            if (mResultNum == 0) {
                // Success here only toasts and asks for logout; the result for the caller is set
                // later, in OnUserLogout.
                StaticTools.ShowToast(getResources().getString(R.string.VMUserResetPWSuccess), Toast.LENGTH_LONG);

                // 重置用户名和修改密码都成功的情况下提示用户登录
                AlertDialog mAddAddressDlg = (AlertDialog) new AlertDialog.Builder(VMActivityUserResetUP.this)
                        .setTitle(R.string.alert_title).setIcon(R.drawable.icon)
                        .setMessage(R.string.ubundle_3rd_dialog_msg3).setCancelable(false)
                        .setNegativeButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // LogoutAccount's return value decides the next step: true shows
                                // the logout spinner and waits for OnUserLogout, while false shows
                                // nothing and leaves the screen open.
                                if (OLMgrCtrl.GetCtrl().LogoutAccount()) {
                                    mLogoutProgress.show();
                                }
                            }
                        }).create();
                mAddAddressDlg.show();
            } else {
                if (mErrorString != null) {
                    StaticTools.ShowToast(mErrorString, Toast.LENGTH_LONG);
                } else {
                    // Generic failure text is used when the request returned no error message.
                    StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);
        setContentView(R.layout.activity_user_reset_username_password);
        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);

        mNewPW = (EditText) findViewById(R.id.et_newPW);
        mNewUserName = (EditText) findViewById(R.id.et_username);
        mAgainNewPW = (EditText) findViewById(R.id.et_AgainNewPW);
        mResetPW = (Button) findViewById(R.id.btn_ResetPW);
        mLoginProgress = new ProgressDialog(this);

        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        // 创建修改密码进度窗
        mLoginProgress.setTitle(StaticTools.getString(this, R.string.VMUserModifyREUPTitle));
        mLoginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoginProgress.setMessage(StaticTools.getString(this, R.string.VMUserModifyREPWDesc));
        mLoginProgress.setIcon(R.drawable.icon);
        mLoginProgress.setIndeterminate(true);
        mLoginProgress.setCancelable(false);
        mLoginProgress.hide();

        // 创建注销进度
        mLogoutProgress = new ProgressDialog(this); // 创建进度条句柄
        mLogoutProgress.setTitle(StaticTools.getString(this, R.string.VMUserLogoutRPTitle));
        mLogoutProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLogoutProgress.setMessage(StaticTools.getString(this, R.string.VMUserLogoutRPDesc));
        mLogoutProgress.setIcon(R.drawable.icon);
        mLogoutProgress.setIndeterminate(true);
        mLogoutProgress.setCancelable(false);

        // Registration is what lets OnUserLogout reach this activity after the logout requested in
        // the success dialog; onDestroy removes it.
        OLMgrCtrl.GetCtrl().AddListener(this);
        // 重置密码事件
        mResetPW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String retInfo = checkDataToLogic();
                if (retInfo != null) {
                    StaticTools.ShowToast(retInfo, Toast.LENGTH_LONG);
                } else {
                    // The new account name comes from the input field, and no verification code is
                    // sent with this request.
                    OLMgrCtrl.GetCtrl().mMgrUser.UserUpdateUserPW(mNewUserName.getText().toString(),
                            mNewPW.getText().toString(), onGetVF);
                    mLoginProgress.show();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy; the listener and the activity-list
        // entry are removed after it.
        mLoginProgress.dismiss();
        mLogoutProgress.dismiss();
        super.onDestroy();
        OLMgrCtrl.GetCtrl().RemoveListener(this);
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void OnUserLogout() {
        super.OnUserLogout();
        setResult(RESULT_OK, null);
        finish();
    }

    @Override
    public void OnFinished(int mFunId) {
        mLoginProgress.hide();
        switch (mFunId) {
        case 0: // 成功
            VMActivityUserResetUP.this.finish();
            break;
        case -21: // 网络错误
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
            break;
        default:
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
            break;
        }
    }

    @Override
    public void procRecognizeCmdId(int cmdId) {
        try {
            // While the update spinner is showing, recognized command ids are not forwarded to the
            // base class, and any exception from the check or the base call is discarded.
            if (mLoginProgress == null || !mLoginProgress.isShowing())
                super.procRecognizeCmdId(cmdId);
        } catch (Exception e) {
        }
    }

    @Override
    public void bleDeviceGoBack() {
        try {
            // Same guard for the device-back event; the logout spinner does not affect this check.
            if (mLoginProgress == null || !mLoginProgress.isShowing())
                super.bleDeviceGoBack();
        } catch (Exception e) {
        }
    }

}
