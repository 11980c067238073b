/*
 * Lets a user set a new password after verification, using a verification-code model and username
 * handed in by the launching intent. Pressing the reset button validates the two password fields
 * and, if they pass, sends a retrieve-by-code request whose callback is onGetVF, then shows a
 * spinner. The callback stores the result code and error text in fields and posts an empty message
 * to mHandler, which reads those fields, hides the spinner, and either returns RESULT_OK and
 * closes or toasts the error. While the spinner is showing, the base class's command-id and
 * device-back handling is suppressed.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telsano.model.VerificationCodeModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLDelegate;
import com.syrozo.obd_logic_frame.IOLDelegateBack;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityUserResetPW extends BaseActivity implements IOLDelegate {

    private EditText mNewPW;// 新密码
    private EditText mAgainNewPW;
    private Button mResetPW;// 重置密码

    private ControlTitleView mNaviBar;// 顶部导航栏

    private ProgressDialog mLoginProgress = null; // 重置密码进度
    /**
     * Result code of the last request; stays -1 until the callback first runs, and only 0 is
     * treated as success by mHandler.
     */
    private int mResultNum = -1;
    private String mErrorString; // 错误信息
    private VerificationCodeModel mUserVcode; // 验证码结构体
    private String userName; // 用户名

    /**
     * One callback instance serves every reset request made from this screen.
     */
    private onGetVerificationCodFinish onGetVF = new onGetVerificationCodFinish();

    /**
     * Returns null when the input is usable, otherwise a localized message for the first rule
     * broken: empty password, then the StaticTools.checkUserPW pattern, then a mismatch with the
     * confirmation field. With a valid password and an empty confirmation field, the mismatch
     * message is returned.
     */
    private String checkDataToLogic() {
        String sPW = mNewPW.getText().toString();
        String result = null;
        if (sPW != null && sPW.length() != 0) {
            if (StaticTools.checkUserPW(sPW) == false) {
                result = StaticTools.getString(this, R.string.UserLoginInputError_PWRegule);
            } else if (mNewPW.getText().toString().equals(mAgainNewPW.getText().toString()) == false) {
                result = StaticTools.getString(this, R.string.ModifyPWInputError_SurePWRegule);
            }
        } else {
            result = StaticTools.getString(this, R.string.UserLoginInputError_PWNull);
        }
        return result;
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View v) {
            VMActivityUserResetPW.this.finish();
        }
    }

    public class onGetVerificationCodFinish implements IOLDelegateBack {

        @Override
        public void OnFinished(int result, String errInfo, Object subject) {
            // Both fields are written before the message is posted, and the message carries no
            // data, so mHandler reads the outcome from these fields.
            mResultNum = result;
            mErrorString = errInfo;
            Message msg = new Message();
            mHandler.sendMessage(msg);
        }

    }

    @SuppressLint("HandlerLeak")
    public MyHandler mHandler = new MyHandler(this) {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is fetched again through the handler's reference, and all UI work is
            // skipped when that returns null.
            final VMActivityUserResetPW activity = (VMActivityUserResetPW) mActivityReference.get();
            if (activity != null) {
                mLoginProgress.hide();
                // 0 is success.
                if (mResultNum == 0) {
                    StaticTools.ShowToast(getResources().getString(R.string.VMUserResetPWSuccess), Toast.LENGTH_LONG);
                    Intent intent = new Intent();
                    // RESULT_OK with an empty intent is how the calling screen learns the reset
                    // succeeded.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (mErrorString != null) {
                        StaticTools.ShowToast(mErrorString, Toast.LENGTH_LONG);
                    } else {
                        // Falls back to a generic failure text when the request reported no error
                        // message.
                        StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
                    }
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);
        setContentView(R.layout.activity_user_reset_password);
        applySolidStatusBar(R.color.weakblue,false);
        // Registers this screen with the app-wide activity list; onDestroy pops it again.
        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);

        mNewPW = (EditText) findViewById(R.id.et_newPW);
        mAgainNewPW = (EditText) findViewById(R.id.et_AgainNewPW);
        mResetPW = (Button) findViewById(R.id.btn_ResetPW);
        mLoginProgress = new ProgressDialog(this);

        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        // 创建修改密码进度窗
        mLoginProgress.setTitle(StaticTools.getString(this, R.string.VMUserModifyREPWTitle));
        mLoginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoginProgress.setMessage(StaticTools.getString(this, R.string.VMUserModifyREPWDesc));
        mLoginProgress.setIcon(R.drawable.icon);
        mLoginProgress.setIndeterminate(true);
        mLoginProgress.setCancelable(false);
        // The spinner starts hidden and is shown only after a request has been sent.
        mLoginProgress.hide();

        // 取出验证码和用户名
        Intent intent = getIntent();
        // The caller must supply the extras "num" and "username"; if either is missing, the null
        // is passed unchanged into the reset request.
        mUserVcode = (VerificationCodeModel) intent.getSerializableExtra("num");
        userName = intent.getStringExtra("username");

        // 重置密码事件
        mResetPW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String retInfo = checkDataToLogic();
                if (retInfo != null) {
                    StaticTools.ShowToast(retInfo, Toast.LENGTH_LONG);
                } else {
                    // Reached only when validation returned null; the spinner is shown after the
                    // request call returns.
                    OLMgrCtrl.GetCtrl().mMgrUser.UserRetrievePWByCode(userName, mNewPW.getText().toString(), mUserVcode,
                            onGetVF);
                    mLoginProgress.show();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that no dialog window outlives the
        // activity.
        if (mLoginProgress != null) {
            mLoginProgress.dismiss();
        }
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void OnFinished(int mFunId) {
        mLoginProgress.hide();
        switch (mFunId) {
            case 0: // 成功
                VMActivityUserResetPW.this.finish();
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
            // While a reset is in progress, recognized command ids are not passed to the base
            // class, and any exception from the check or the base call is discarded.
            if (mLoginProgress == null || !mLoginProgress.isShowing())
                super.procRecognizeCmdId(cmdId);
        } catch (Exception e) {
        }
    }

    @Override
    public void bleDeviceGoBack() {
        try {
            // Same guard for the device-back event: ignored while the spinner is showing, and
            // exceptions are discarded.
            if (mLoginProgress == null || !mLoginProgress.isShowing())
                super.bleDeviceGoBack();
        } catch (Exception e) {
        }
    }

}
