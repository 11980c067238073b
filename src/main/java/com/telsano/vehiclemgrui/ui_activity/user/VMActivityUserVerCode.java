/*
 * Lets a user request a verification code for a password reset by entering an account name and
 * mobile number, then carries the returned code model to the reset-password screen. Pressing the
 * code button validates both fields, calls UserRetrievePW through OLMgrCtrl, shows a blocking
 * spinner and starts a 60-second countdown that keeps the button disabled. The reply reaches
 * onGetVF, which stores it in fields and posts an empty message so mHandler hides the spinner and
 * then reports success or resets the button. Next only proceeds once that reply has filled
 * mUserVcode.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telsano.model.VerificationCodeModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLDelegateBack;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

// 验证码验证
public class VMActivityUserVerCode extends BaseActivity {
    private EditText    mUsername;
    private EditText    mMobile;
    private EditText    mIdentifyingCode;
    private ControlTitleView mNaviBar;
    private Button      mBtnIdentifyingCode;
    private Button      mNext;
    private ProgressDialog mLoginProgress = null;
    /**
     * Result code of the last code request, -1 before any reply; mHandler treats 0 as success and
     * any other value as failure.
     */
    private int            mResultNum     = -1;
    private String         mErrorString;
    /**
     * Set only from the callback's UserData; nextResetPw refuses to continue while it is null and
     * writes the typed code into it before passing it on.
     */
    private VerificationCodeModel mUserVcode;

    // 验证码
    MyCountDownTimer myCountDownTimer;
    /**
     * Drives the code button label: with the 60000 ms / 1000 ms timer built in onCreate, onTick
     * shows whole seconds left (45500 ms left gives 45500/1000 = 45, shown as "45秒") and keeps the
     * button unclickable, and onFinish restores the resend label and clickability.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtnIdentifyingCode.setText("重新获取");
            mBtnIdentifyingCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBtnIdentifyingCode.setClickable(false);
            mBtnIdentifyingCode.setText(millisUntilFinished/1000 + "秒");
        }
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verification_code);
        applySolidStatusBar(R.color.weakblue, false);

        mUsername = findViewById(R.id.et_username);
        mMobile = findViewById(R.id.et_mobile);
        mNaviBar = findViewById(R.id.ctv_navibar);
        mIdentifyingCode = findViewById(R.id.et_identifyingCode);
        mBtnIdentifyingCode = findViewById(R.id.btn_identifyingCode);
        mNext = findViewById(R.id.btn_Next);

        // The spinner is built once and toggled with show/hide; it is not cancelable, so the user
        // cannot close it while a request is pending.
        mLoginProgress = new ProgressDialog(VMActivityUserVerCode.this);
        mLoginProgress
                .setTitle(StaticTools.getString(this, R.string.VMUserResetPWTitle));
        mLoginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoginProgress
                .setMessage(StaticTools.getString(this, R.string.VMUserResetPWDesc));
        mLoginProgress.setIcon(R.drawable.icon);
        mLoginProgress.setIndeterminate(true);
        mLoginProgress.setCancelable(false);
        mLoginProgress.hide();

        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        mBtnIdentifyingCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the account name, then the mobile number, and stops at the first failure
                // with a toast; the request, spinner and countdown start only when both pass.
                String inputUserName = mUsername.getText().toString();
                if (inputUserName == null || inputUserName.length() == 0) {
                    StaticTools.ShowToast(StaticTools.getString(VMActivityUserVerCode.this,
                            R.string.UserLoginInputError_AccountNull), Toast.LENGTH_LONG);
                    return;
                } else {
                    boolean validUserName = StaticTools.checkUserAccount(inputUserName);
                    if (validUserName == false) {
                        StaticTools.ShowToast(StaticTools.getString(VMActivityUserVerCode.this,
                                R.string.UserLoginInputError_AccountRegule), Toast.LENGTH_LONG);
                        return;
                    }
                }

                // 检查“手机号”
                String inputTel = mMobile.getText().toString();
                if(inputTel == null || inputTel.length() == 0){
                    StaticTools.ShowToast(StaticTools.getString(VMActivityUserVerCode.this,
                            R.string.UserLoginInputError_TelNull), Toast.LENGTH_LONG);
                    return;
                }else{
                    boolean validUserTel = StaticTools.checkUserTel(inputTel);
                    if(validUserTel == false ){
                        StaticTools.ShowToast(StaticTools.getString(VMActivityUserVerCode.this,
                                R.string.UserInfoInputError_TelRegule), Toast.LENGTH_LONG);
                        return;
                    }
                }

                // 获取验证码
                sendVerification();
                mLoginProgress.show();
                myCountDownTimer.start();
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查数据
                String retString = checkDataToLogic();
                if (retString != null) {
                    StaticTools.ShowToast(retString, Toast.LENGTH_LONG);
                    return;
                }
                // 下一个页面
                nextResetPw();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls that would write to this activity's button after
        // destruction; dismissing the dialog releases its window, and the null field then sends
        // procRecognizeCmdId and bleDeviceGoBack down the forwarding branch.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        if (mLoginProgress != null) {
            mLoginProgress.hide();
            mLoginProgress.dismiss();
            mLoginProgress = null;
        }
    }

    @Override
    public void procRecognizeCmdId(int nCmdID) {
        // Forwards the command to BaseActivity only when the spinner is absent or hidden, so
        // commands are ignored while a code request is showing its dialog; any exception from the
        // base call is swallowed.
        try {
            if ((mLoginProgress == null)
                    || ((mLoginProgress != null) && (mLoginProgress.isShowing() == false))) {
                super.procRecognizeCmdId(nCmdID);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void bleDeviceGoBack() {
        try {
            if ((mLoginProgress == null)
                    || ((mLoginProgress != null) && (mLoginProgress.isShowing() == false))) {
                super.bleDeviceGoBack();
            }
        } catch (Exception e) {

        }
    }

    /*
     * return 错误信息 null - 感觉成功
     */
    private String checkDataToLogic() {
        // 检查数据格式
        // 检查“用户名”
        String inputUserName = mUsername.getText().toString();
        // Checks the account name (empty, then StaticTools.checkUserAccount) and that some code
        // was typed; the mobile number is checked only when a code is requested.
        if (inputUserName == null || inputUserName.length() == 0) {
            return StaticTools.getString(VMActivityUserVerCode.this,
                    R.string.UserLoginInputError_AccountNull);
        } else {
            boolean validUserName = StaticTools.checkUserAccount(inputUserName);
            if (validUserName == false) {
                return StaticTools.getString(VMActivityUserVerCode.this,
                        R.string.UserLoginInputError_AccountRegule);
            }
        }

        // 验证码
        String inputIdentifyingCode = mIdentifyingCode.getText().toString();
        if (inputIdentifyingCode == null || inputIdentifyingCode.length() == 0) {
            return StaticTools.getString(VMActivityUserVerCode.this,R.string.UserLoginInputError_IdentifyingCodeNull);
        }
        return null;
    }

    public void nextResetPw() {
        if (mUserVcode != null) {
            // The typed code goes into the model the request returned, which travels as the
            // serializable extra "num" along with "username"; finish() takes this screen off the
            // back stack.
            mUserVcode.setCode(mIdentifyingCode.getText().toString());
            Bundle bundle = new Bundle();
            bundle .putSerializable("num", mUserVcode);
            Intent i = new Intent();
            i.setClass(this, VMActivityUserResetPW.class);
            i.putExtra("username", mUsername.getText().toString());
            i.putExtras(bundle);
            startActivity(i);
            finish();
        } else {
            StaticTools.ShowToast(StaticTools.getString(VMActivityUserVerCode.this, R.string.UserLoginInputError_GetVerCode), Toast.LENGTH_LONG);
        }
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Created on the main thread with the activity, so the dialog, toasts and button are updated
     * there rather than on the thread that calls OnFinished. On a non-zero result it cancels the
     * timer and calls onFinish directly, because CountDownTimer.cancel does not invoke onFinish;
     * the button at once reads 重新获取 and is clickable again. A null error string shows no toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mLoginProgress != null) {
                mLoginProgress.hide();
            }
            if (mResultNum == 0) {
                StaticTools.ShowToast(getResources().getString(R.string.VMUserLoginController_identifyingCodeSuccess), Toast.LENGTH_LONG);
            } else {
                //停止倒计时
                myCountDownTimer.cancel();
                myCountDownTimer.onFinish();

                if (mErrorString != null) {
                    StaticTools.ShowToast(mErrorString, Toast.LENGTH_LONG);
                }
            }
        }
    };

    public void sendVerification() {
        String username = mUsername.getText().toString();
        String udMobile = mMobile.getText().toString();
        //  验证码
        OLMgrCtrl.GetCtrl().mMgrUser.UserRetrievePW(username, udMobile, onGetVF);
    }

    /**
     * One callback instance serves every request, so a later reply overwrites the fields set by an
     * earlier one.
     */
    private onGetVerificationCodFinish onGetVF = new onGetVerificationCodFinish();

    public class onGetVerificationCodFinish implements IOLDelegateBack {
        @Override
        public void OnFinished(int ResultNum, String ErrorString, Object UserData) {
            // The fields must be written before sendMessage because mHandler reads them when it
            // runs; a UserData object of another type would throw ClassCastException at the cast,
            // while null simply leaves mUserVcode null.
            mResultNum = ResultNum;
            mErrorString = ErrorString;
            mUserVcode = (VerificationCodeModel) UserData;

            Message m = new Message();
            mHandler.sendMessage(m);
        }
    }
}
