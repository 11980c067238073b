/*
 * Lets a signed-in user change their password. OK checks the three fields, calls ModifyPassword
 * with this activity as delegate and, if the request starts, marks the static status as modifying
 * and shows the spinner. The outcome arrives in OnFinished, which works on the instance held in
 * sActive: it resets the status, hides the spinner, and then finishes or shows an error. Because
 * mStatus and sActive are static, an instance created again after a configuration change shows the
 * spinner in onResume and receives the result. The typed old and new passwords and the status are
 * saved and restored across that rebuild.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityUserModifyPW extends BaseActivity implements IOLDelegate {
    private EditText mETOldPassword;
    private EditText mETNewPassword;
    private EditText mETNewAgainPassword;
    private Button mBtnOK;
    private ProgressDialog mProgress = null;
    /**
     * Shared by all instances: ACTIVITY_STATUS_NORMAL or ACTIVITY_STATUS_MODFING while a request
     * is pending.
     */
    private static int mStatus = 0;
    /** The live instance of this screen, which receives the outcome of a pending request. */
    private static VMActivityUserModifyPW sActive = null;
    private ControlTitleView mNaviBar;

    private static final int ACTIVITY_STATUS_NORMAL = 0;
    private static final int ACTIVITY_STATUS_MODFING = 1;

    /**
     * Checks run in a fixed order (new password empty, new password rule, confirmation empty,
     * match, old password empty), and only the first failure's message is returned; for example,
     * new "abc1234" with confirmation "abc1235" yields the mismatch message if the rule passes.
     */
    private String checkDataToLogic() {
        // sandang holds the confirmation field, compared below with the new password.
        String sandang = mETNewAgainPassword.getText().toString();
        String Password = mETNewPassword.getText().toString();
        if ((Password == null) || (Password.length() == 0)) {
            return StaticTools.getString(VMActivityUserModifyPW.this,R.string.ModifyPWInputError_PWNull);
        }
        if (!StaticTools.checkUserPW(Password)) {
            return StaticTools.getString(VMActivityUserModifyPW.this,R.string.ModifyPWInputError_PWRegule);
        }
        if ((sandang == null) || (sandang.length() == 0)) {
            return StaticTools.getString(VMActivityUserModifyPW.this,R.string.ModifyPWInputError_SurePWNull);
        }
        if (!(sandang.equals(Password))) {
            return StaticTools.getString(VMActivityUserModifyPW.this,R.string.ModifyPWInputError_SurePWRegule);
        }
        String pw = mETOldPassword.getText().toString();
        if(pw == null || pw.length() == 0){
            return StaticTools.getString(VMActivityUserModifyPW.this,R.string.ModifyPWOldPWInputError_PWNull);
        }
        return null;
    }
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class OnClickBtnOK implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            String backString = checkInput();
            if (backString != null) {
                StaticTools.ShowToast(backString, Toast.LENGTH_LONG);
                return;
            }

            // Arguments are old password first, then new. 0 only means the request was started and
            // the outcome arrives in OnFinished; -24 is shown as a wrong old password, and any
            // other value as a network error.
            int nRet = OLMgrCtrl.GetCtrl().mMgrUser.ModifyPassword(getOldPassword().getText().toString(), getNewPassword().getText().toString(),VMActivityUserModifyPW.this);
            switch (nRet) {
                case 0:
                    // The status is set before the spinner is shown so that onResume can show it
                    // again if the screen is rebuilt.
                    setStatus(ACTIVITY_STATUS_MODFING);
                    getProgress().show();
                    break;
                case -24:
                    StaticTools.ShowToast(R.string.VMUserModifyOldPWError, Toast.LENGTH_SHORT);
                    break;
                default:
                    StaticTools.ShowToast(R.string.VMUserModifyNetError, Toast.LENGTH_SHORT);
                    break;
            }
        }
    }
    @Override
    public void OnFinished(int errorCode)
    {
        // When a newer instance is registered, the call is passed to it once, and there target
        // equals this, so the forwarding stops; with no registered instance, this one handles the
        // result.
        VMActivityUserModifyPW target = (sActive != null) ? sActive : this;
        if (target != this) {
            target.OnFinished(errorCode);
            return;
        }
        // Clearing the status keeps a later onResume from showing the spinner again.
        mStatus = ACTIVITY_STATUS_NORMAL;
        mProgress.hide();
        switch (errorCode) {
            // 0 closes the screen, -21 is shown as a network error, and any other code as a
            // generic failure.
            case 0:
                finish();
                break;
            case -21:
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
                break;
            default:
                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
                break;
        }
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_modify_pw);
        // Paired with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);
        // The newest instance takes over the registration, so results from earlier requests reach
        // it.
        sActive = this;
        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mETOldPassword = (EditText) findViewById(R.id.et_oldpw);
        mETNewPassword = (EditText) findViewById(R.id.et_newpw);
        mETNewAgainPassword = (EditText) findViewById(R.id.et_again_newpw);
        mBtnOK = (Button) findViewById(R.id.btn_ok);

        mProgress = new ProgressDialog(this);
        mProgress.setTitle(StaticTools.getString(VMActivityUserModifyPW.this,R.string.VMUserModifyPWRPTitle));
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(StaticTools.getString(VMActivityUserModifyPW.this,R.string.VMUserModifyPWRPDesc));
        mProgress.setIcon(R.drawable.icon); // 设置dialog的图标
        mProgress.setIndeterminate(true);
        mProgress.setCancelable(false);
        mProgress.hide();

        // Only the old and new passwords are restored; the confirmation field is not saved and
        // comes back empty.
        if (savedInstanceState != null)
        {
            mETOldPassword.setText(savedInstanceState.getString("mETOldPassword"));
            mETNewPassword.setText(savedInstanceState.getString("mETNewPassword"));
        }
        mBtnOK.setOnClickListener(new OnClickBtnOK());

        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate and before onResume, so the restored status
        // is in place when onResume checks it.
        mStatus = savedInstanceState.getInt("mStatus");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("mETNewPassword", mETNewPassword.getText().toString());
        savedInstanceState.putString("mETOldPassword", mETOldPassword.getText().toString());
        savedInstanceState.putInt("mStatus",mStatus);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Dismissing rather than hiding releases the dialog's window along with the activity.
        mProgress.dismiss();
        VehicleMgrApp.mApp.popActivity(this);
        // Only its own registration is cleared, so a newer instance that has already registered
        // keeps its entry.
        if (sActive == this) {
            sActive = null;
        }
    }
    @Override
    public void bleDeviceGoBack(){
        try {
            // Back-navigation from the device is ignored while the change is pending, and any
            // exception is swallowed.
            if ((mProgress == null) || (!mProgress.isShowing())) {
                super.bleDeviceGoBack();
            }
        }catch(Exception e){}
    }
    @Override
    public void procRecognizeCmdId(int nCmdId){
        try {
            if ((mProgress == null) || (!mProgress.isShowing())) {
                super.procRecognizeCmdId(nCmdId);
            }
        }catch(Exception e){}
    }

    public void onResume() {
        super.onResume();

        // Shows the spinner again for a request started before a rebuild.
        if (mStatus == ACTIVITY_STATUS_MODFING) {
            mProgress.show();
        }

        // Keep-screen-on follows the app setting here and is always cleared in onPause.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    public void onPause() {
        super.onPause();
        // Hides the keyboard for the old and new password fields before the screen leaves the
        // foreground.
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(mETOldPassword.getWindowToken(),0);
        imm.hideSoftInputFromWindow(mETNewPassword.getWindowToken(),0);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    public ProgressDialog getProgress() {
        return mProgress;
    }
    public EditText getOldPassword() {
        return mETOldPassword;
    }
    public EditText getNewPassword() {
        return mETNewPassword;
    }
    public String checkInput() {
        return checkDataToLogic();
    }
    /**
     * Static because mStatus is static; it is called from the OK click handler.
     */
    public static void setStatus(int status){
        mStatus = status;
    }

}
