/*
 * Collects a phone number and stores it as the tel field of the user's secondary info. A fresh
 * start loads the info from the user manager, while a recreated activity takes it from the
 * "userInfo" Parcelable saved earlier. The sure button checks the input field, then writes the
 * full info object back with the new number and closes. Tapping skip closes the screen without
 * writing anything.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;

public class VMActivityUserBindPhone extends BaseActivity {
    private EditText mETTel = null;
    private Button btn_sure;
    private TextView skip;
    private OLUserSecondaryInfo mInfo = null;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_user_bind_phone );
        VehicleMgrApp.mApp.pushActivity(this);

        if (savedInstanceState != null)
        {
            mInfo = (OLUserSecondaryInfo) savedInstanceState.getParcelable("userInfo");
        }
        else
        {
            mInfo = new OLUserSecondaryInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(mInfo);
        }
        btn_sure = (Button)findViewById(R.id.btn_sure);
        skip = (TextView)findViewById(R.id.skip);
        mETTel = (EditText)findViewById(R.id.et_tel);
        skip.setOnClickListener(new OnClickBtnReturn());
        // Paired with RemoveListener in onDestroy; adding it without the matching removal would
        // leave this activity registered after it is gone.
        OLMgrCtrl.GetCtrl().AddListener(this);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input gets the TelNull toast and text rejected by StaticTools.checkUserTel
                // gets the TelRegule toast; neither case saves or closes.
                if (mETTel.getText().toString() == null || mETTel.getText().toString().length() == 0)
                {
                    StaticTools.ShowToast(StaticTools.getString(VMActivityUserBindPhone.this, R.string.UserLoginInputError_TelNull), Toast.LENGTH_LONG);
                }
                else if (!StaticTools.checkUserTel(mETTel.getText().toString()))
                {
                    StaticTools.ShowToast(StaticTools.getString(VMActivityUserBindPhone.this, R.string.UserInfoInputError_TelRegule), Toast.LENGTH_LONG);
                }
                else
                {
                    // Just tel is replaced; the rest of mInfo goes back unchanged, so the loaded
                    // or restored values are written too.
                    mInfo.tel =  mETTel.getText().toString();
                    OLMgrCtrl.GetCtrl().mMgrUser.SetSecondaryInfo(mInfo);
                    finish();
                }
            }
        });
    }
    public class OnClickBtnReturn implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        OLMgrCtrl.GetCtrl().RemoveListener(this);
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides the soft keyboard attached to the input field on each pause, so it does not stay
        // open over the next screen.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mETTel.getWindowToken(), 0);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Adds the keep-screen-on flag only if the screen-long-light setting is on; it is cleared
        // again in onPause.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
        {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps mInfo across recreation so onCreate reads it back rather than fetching the info
        // again.
        outState.putParcelable("userInfo", mInfo);
        super.onSaveInstanceState(outState);
    }
}
