/*
 * Collects an account name and an email address, asks the user manager to send a retrieval code,
 * and then passes the returned code model and the typed code on to the reset-password screen. The
 * send button checks both fields, calls sendVerification, shows the spinner and starts a 60-second
 * countdown that locks the button. The reply comes back through onGetVerificationCodFinish, which
 * stores the result number, error text and model in fields and posts an empty Message to mHandler.
 * handleMessage then hides the spinner and reports success, or resets the countdown at once. Next
 * needs an account, a typed code and a model from an earlier send; when the reset screen returns
 * RESULT_OK, this screen also finishes with RESULT_OK.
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

public class VMActivityUserEmailCode extends BaseActivity{

    private EditText mUsername;
    private EditText mMobile;
    private EditText mIdentifyingCode;
    private Button mBtnIdentifyingCode;
    private Button mNext;
    private ProgressDialog mLoginProgress = null;
    private ControlTitleView mNaviBar;
    /**
     * Result of the last send; stays -1 until the first callback arrives, and only 0 counts as
     * success in handleMessage.
     */
    private int mResultNum = -1;
    /**
     * One callback instance, reused for every send request.
     */
    private onGetVerificationCodFinish onGetVF = new onGetVerificationCodFinish();
    private String mErrorString;
    private VerificationCodeModel mUserVcode;
    /**
     * Request code that lets onActivityResult pick out the reply from the reset-password screen.
     */
    private static final int REQ_Code = 1001;
    MyCountDownTimer myCountDownTimer;
    @Override
    public void onDestroy(){
        super.onDestroy();

        // Stopping the timer keeps onTick and onFinish from touching the button after the screen
        // is gone.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        // Setting the field to null makes handleMessage return early if a callback arrives after
        // destruction.
        if (mLoginProgress != null) {
            mLoginProgress.hide();
            mLoginProgress.dismiss();
            mLoginProgress = null;
        }
    }

    @Override
    public void bleDeviceGoBack(){
        try {
            // Back-navigation from the device is ignored while the spinner is showing, and any
            // exception from the base handling is swallowed.
            if ((mLoginProgress == null) || (!mLoginProgress.isShowing())) {
                super.bleDeviceGoBack();
            }
        }catch(Exception e){}
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verification_email_code);
        this.applySolidStatusBar(R.color.weakblue,false);
        mUsername = (EditText)findViewById(R.id.et_username);
        mMobile = (EditText)findViewById(R.id.et_mobile);
        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mIdentifyingCode = (EditText)findViewById(R.id.et_identifyingCode);
        mBtnIdentifyingCode = (Button)findViewById(R.id.btn_identifyingCode) ;
        mNext = (Button)findViewById(R.id.btn_Next);
        // The dialog is built once and kept hidden, then shown only while a send request is
        // pending.
        mLoginProgress = new ProgressDialog(this);
        mLoginProgress.setTitle(StaticTools.getString(this,R.string.VMUserResetPWTitle));
        mLoginProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoginProgress.setMessage(StaticTools.getString(this,R.string.VMUserResetPWDesc));
        mLoginProgress.setIcon(R.drawable.icon); // 设置dialog的图标
        mLoginProgress.setIndeterminate(true);
        mLoginProgress.setCancelable(false);
        mLoginProgress.hide();
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        // Runs for 60000 ms in total with a tick every 1000 ms.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        mBtnIdentifyingCode.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText usernameText = getUsername();
                String username = usernameText.getText().toString();
                // An empty account stops the click before any request is made or any countdown
                // starts.
                if ((username == null) || (username.length() == 0)) {
                    StaticTools.ShowToast(StaticTools.getString(VMActivityUserEmailCode.this,R.string.UserLoginInputError_AccountNull), Toast.LENGTH_LONG);
                    return;
                }

                if (StaticTools.checkUserAccount(username) == false) {
                    StaticTools.ShowToast(StaticTools.getString(VMActivityUserEmailCode.this,R.string.UserLoginInputError_AccountRegule), Toast.LENGTH_LONG);
                    return;
                }
                // Despite its name, this field is checked as an email address, and its text is
                // sent as the second argument of the retrieval request.
                EditText mobileText = getMobile();
                String mobile = mobileText.getText().toString();
                if ((mobile == null) || (mobile.length() == 0)) {
                    StaticTools.ShowToast(StaticTools.getString(VMActivityUserEmailCode.this,R.string.VMUserEidtController_EditHintEmail), Toast.LENGTH_LONG);
                    return;
                }
                if (!StaticTools.checkEMail(mobile)){
                    String strErr = StaticTools.getString(VMActivityUserEmailCode.this,R.string.UserInfoInputError_EmailRegule);
                    StaticTools.ShowToast(strErr, Toast.LENGTH_LONG);
                    return;
                }
                // The request is started before the spinner and countdown; if it fails,
                // handleMessage cancels the countdown and unlocks the button.
                sendVerification();
                getLoginProgress().show();
                myCountDownTimer.start();
            }
        });
        mNext.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInput returns null when every field is valid, otherwise the message for the
                // first field that fails.
                String backString = checkInput();
                if (backString != null) {
                    StaticTools.ShowToast(backString, Toast.LENGTH_LONG);
                    return;
                }

                nextResetPw();
            }
        });

    }
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }


    public ProgressDialog getLoginProgress() {
        return mLoginProgress;
    }
    public EditText getUsername(){
        return mUsername;
    }
    public EditText getMobile(){
        return mMobile;
    }
    public Handler getHandler(){
        return mHandler;
    }
    public String getErrorString(){
        return mErrorString;
    }
    public void setErrorString(String errorString){
        mErrorString = errorString;
    }
    public void setResultNum(int resultNum){
        mResultNum = resultNum;
    }
    public int getResultNum(){
        return mResultNum;
    }
    public void setUserVcode(VerificationCodeModel userVcode){
        mUserVcode = userVcode;
    }
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and unlocks the button; handleMessage also calls this directly
            // after a failed send.
            getBtnIdentifyingCode().setText("重新获取");
            getBtnIdentifyingCode().setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left: with 45,300 ms remaining, integer division gives 45.
            getBtnIdentifyingCode().setClickable(false);
            getBtnIdentifyingCode().setText(millisUntilFinished / 1000 + "秒");
        }
    }
    public Button getBtnIdentifyingCode(){
        return mBtnIdentifyingCode;
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getLoginProgress() == null) {
                return;
            }
            getLoginProgress().hide();
            if (getResultNum() == 0) {
                StaticTools.ShowToast(getResources().getString(R.string.VMUserLoginController_identifyingCodeSuccess), Toast.LENGTH_LONG);


            } else {
                // cancel alone does not call onFinish, so onFinish is called by hand to unlock the
                // button at once instead of after 60 seconds.
                myCountDownTimer.cancel();
                myCountDownTimer.onFinish();
                if (getErrorString() != null) {
                    StaticTools.ShowToast(getErrorString(), Toast.LENGTH_LONG);
                }
            }
        };
    };

    public class onGetVerificationCodFinish implements IOLDelegateBack {

        @Override
        public void OnFinished(int resultNum, String errorString, Object objExt) {
            // Results are stored in fields before the message is sent, because the message itself
            // carries no data and handleMessage reads these fields.
            setResultNum(resultNum);
            setErrorString(errorString);
            // Each callback replaces the stored model; a null objExt leaves it null, so Next then
            // asks the user to get a code first.
            setUserVcode((VerificationCodeModel) objExt);
            Message message = new Message();
            getHandler().sendMessage(message);
        }
    }
    public void sendVerification(){

        String username = getUsername().getText().toString();
        String mobile = getMobile().getText().toString();
        // Sends the account and the email-field text with the shared callback.
        OLMgrCtrl.GetCtrl().mMgrUser.UserRetrieveEmailPW(username, mobile, onGetVF);
    }
    /**
     * Unlike the send button, this check does not look at the email field; it covers only the
     * account and the typed code.
     */
    private String checkDataToLogic() {
        String username = getUsername().getText().toString();
        if ((username == null) || (username.length() == 0)) {
            return StaticTools.getString(VMActivityUserEmailCode.this,R.string.UserLoginInputError_AccountNull);
        }
        if (StaticTools.checkUserAccount(username) == false) {
            return StaticTools.getString(VMActivityUserEmailCode.this,R.string.UserLoginInputError_AccountRegule);
        }
        String identifyingCode = mIdentifyingCode.getText().toString();
        if ((identifyingCode == null) || (identifyingCode.length() == 0)) {
            return StaticTools.getString(VMActivityUserEmailCode.this,R.string.UserLoginInputError_IdentifyingCodeNull);
        }
        return null;
    }
    public String checkInput() {
        return checkDataToLogic();
    }
    public void nextResetPw(){
        // mUserVcode stays null until a callback delivers a model.
        if(mUserVcode == null){
            StaticTools.ShowToast(StaticTools.getString(VMActivityUserEmailCode.this,R.string.UserLoginInputError_GetVerCode), Toast.LENGTH_LONG);
            return;
        }
        // The typed code is written into the model, which is then passed as a Serializable under
        // "num" along with "username".
        mUserVcode.setCode(mIdentifyingCode.getText().toString());
        Bundle bundle = new Bundle();
        bundle.putSerializable("num", mUserVcode);
        Intent intent = new Intent();
        intent.setClass(VMActivityUserEmailCode.this, VMActivityUserResetPW.class);
        intent.putExtra("username", mUsername.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_Code);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply from the reset screen closes this screen, and it passes RESULT_OK up to
        // its own caller.
        if (requestCode == REQ_Code&& resultCode==RESULT_OK) {
            Intent intent = new Intent();
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void procRecognizeCmdId(int nCmdId){
        try {
            // Recognized commands are dropped while a request is pending, just as in
            // bleDeviceGoBack.
            if ((mLoginProgress == null) || (!mLoginProgress.isShowing())) {
                super.procRecognizeCmdId(nCmdId);
            }
        }catch(Exception e){}
    }
}
