/*
 * Shows the service-provider page for the currently selected vehicle. onCreate fills an OLSPGroup
 * from the user manager, then initView, setLisenter and processData bind the layout, the click
 * handlers and the provider's name, address and logo. The same three steps run again after a
 * configuration change, because the layout is inflated anew. The spGroup field is shared state: it
 * is saved with the instance state and passed as an extra to the hotline and team screens.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_user.OLSPGroup;

public class VMActivityOtherSPCenter extends BaseActivity implements View.OnClickListener {

    private ControlTitleView mNaviBar;
    private TextView tv_sp_name;
    private TextView tv_sp_addr;

    private LinearLayout ll_sp_notice;
    private LinearLayout ll_sp_help;
    private LinearLayout ll_sp_repair;
    private LinearLayout ll_sp_maintains;
    private LinearLayout ll_sp_hotphone;
    private LinearLayout ll_sp_team;
    private ImageView iv_sp_logo;

    /**
     * Set in onCreate or restored under the key "spGroup". If a null is restored, processData
     * shows nothing and the hotline and team screens open without extras.
     */
    private OLSPGroup spGroup = null;

    /**
     * Bound to the navigation bar's left button in setLisenter; closing the screen leads to
     * onDestroy, which removes it from the application's activity stack.
     */
    public class OnClickBtnReturn implements android.view.View.OnClickListener
    {
        public OnClickBtnReturn()
        {
        }

        public void onClick(View v)
        {
            VMActivityOtherSPCenter.this.finish();
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_sp_center);
        // Paired with popActivity in onDestroy, so each created screen is registered once and
        // removed once.
        VehicleMgrApp.mApp.pushActivity(this);

        spGroup = new OLSPGroup();
        spGroup.Clear();
        // Loaded before initView and processData, so processData has provider data to bind.
        OLMgrCtrl.GetCtrl().mMgrUser.GetSP(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), spGroup);

        initView();
        setLisenter();
        processData();
    }

    private void processData() {
        if (null == spGroup)
            return;

        tv_sp_name.setText(spGroup.name);
        tv_sp_addr.setText(spGroup.addr);
        // The logo is optional: when no bitmap is loaded from the path, the ImageView keeps
        // whatever the layout gives it.
        Bitmap bp = StaticTools.loadMyBitmapFromFilePath(spGroup.logoFilePath);
        if (bp != null) {
            // the ImageView keeps drawing this bitmap, so it must not be recycled here
            iv_sp_logo.setImageBitmap(bp);
        }
    }

    public void onDestroy()
    {
        super.onDestroy();

        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so the text already shown came from the GetSP call.
        // The restored group only replaces the field used by later clicks, saves and
        // reconfigurations.
        spGroup = (OLSPGroup)savedInstanceState.getSerializable("spGroup");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("spGroup", spGroup);
    }

    public void onPause() {
        super.onPause();

        // Cleared on every pause so the keep-screen-on setting applies only while this screen is
        // in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onResume() {
        super.onResume();

        // Checked on each resume, so a changed setting takes effect when the user returns to this
        // screen.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void initView() {
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);

        iv_sp_logo = (ImageView) findViewById(R.id.iv_sp_logo);
        tv_sp_name = (TextView) findViewById(R.id.tv_sp_name);
        tv_sp_addr = (TextView) findViewById(R.id.tv_sp_addr);

        ll_sp_notice = (LinearLayout) findViewById(R.id.ll_sp_notice);
        ll_sp_help = (LinearLayout) findViewById(R.id.ll_sp_help);
        ll_sp_repair = (LinearLayout) findViewById(R.id.ll_sp_repair);
        ll_sp_maintains = (LinearLayout) findViewById(R.id.ll_sp_maintains);
        ll_sp_hotphone = (LinearLayout) findViewById(R.id.ll_sp_hotphone);
        ll_sp_team = (LinearLayout) findViewById(R.id.ll_sp_team);
    }

    @Override
    public void onClick(View v) {
        // The notice row only shows a toast. Help, repair and maintain start their screens with no
        // extras, while hotline and team receive spGroup under the key "olspgroup".
        int id = v.getId();
        if (id == R.id.ll_sp_notice) {
            StaticTools.ShowToast(R.string.VMOtherSPCenter_sp_noNotice, Toast.LENGTH_LONG);
        } else if (id == R.id.ll_sp_help) {
            Intent intent = new Intent(this, VMActivitySPCenterHelp.class);
            startActivity(intent);
        } else if (id == R.id.ll_sp_repair) {
            Intent intent = new Intent(this, VMActivitySPCenterRepair.class);
            startActivity(intent);
        } else if (id == R.id.ll_sp_maintains) {
            Intent intent = new Intent(this, VMActivitySPCenterMaintain.class);
            startActivity(intent);
        } else if (id == R.id.ll_sp_hotphone) {
            Intent intent = new Intent(this, VMActivitySPCenterHotLine.class);
            if (spGroup != null) {
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("olspgroup", spGroup);
                intent.putExtras(mBundle);
            }
            startActivity(intent);
        } else if (id == R.id.ll_sp_team) {
            Intent intent = new Intent(this, VMActivitySPCenterTeam.class);
            if (spGroup != null) {

                Bundle mBundle = new Bundle();
                mBundle.putSerializable("olspgroup", spGroup);
                intent.putExtras(mBundle);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            System.out.println("ORIENTATION_LANDSCAPE");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            System.out.println("ORIENTATION_PORTRAIT");
        }
        // Inflating the layout again replaces every view, so initView must run before setLisenter
        // and processData; otherwise they would work on views from the old layout.
        setContentView(R.layout.activity_other_sp_center);

        initView();
        setLisenter();
        processData();
    }

    public void setLisenter() {
        // All six rows share this activity's onClick, which tells them apart by view id.
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        ll_sp_notice.setOnClickListener(this);
        ll_sp_help.setOnClickListener(this);
        ll_sp_repair.setOnClickListener(this);
        ll_sp_maintains.setOnClickListener(this);
        ll_sp_hotphone.setOnClickListener(this);
        ll_sp_team.setOnClickListener(this);
    }
}
