/*
 * Shows a screen for removing the current account. The caller passes userName, nickName and
 * ishave3RD as intent extras. When ishave3RD is true, pressing the cancel button only shows a tip
 * and the screen stays open. Otherwise it packs the two names into a CancelUserItem, sends it
 * through the user manager with the "user" and "remove_account" strings, shows a success toast and
 * closes. The activity pushes itself onto the app's activity stack in onCreate and pops itself in
 * onDestroy.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.telsano.model.CancelUserItem;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityCancelUser extends BaseActivity {

    private ControlTitleView mNaviBar;
    private Button btn_cancel;
    private String userName;
    private String nickName;
    private Boolean ishave3RD;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_cancel_user );
        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        nickName = intent.getStringExtra("nickName");
        // A missing ishave3RD extra defaults to false, so the removal request is sent unless the
        // caller sets the extra to true.
        ishave3RD = intent.getBooleanExtra("ishave3RD",false);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ishave3RD){
                    StaticTools.ShowToast(getResources().getString(R.string.VMCancelUser_tip),Toast.LENGTH_SHORT);;
                }else {
                    CancelUserItem cancelUserItem = new CancelUserItem();
                    cancelUserItem.setNickname(nickName);
                    cancelUserItem.setUsername(userName);
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickUserCancelString("user", "remove_account", cancelUserItem);
                    // The success toast is shown as soon as the request is handed to the user
                    // manager; no reply is awaited before finish().
                    StaticTools.ShowToast(getResources().getString(R.string.VMCancelUser_tip_succ),Toast.LENGTH_SHORT);;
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
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
