package com.telsano.vehiclemgrui.ui_activity.other;

import android.os.Bundle;
import android.view.View;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;

/**
 * Offline map manager opened from the settings list. The map SDK's offline maps (the renderer's
 * data) can't be had in this build, so the screen only says that none are available.
 */
public class VMActivityOtherOfflineMapMgr extends BaseActivity {
    private ControlTitleView mNaviBar;

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_activity_offline_map);
        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setTVTitle(StaticTools.getString(this, R.string.VMOtherSetting_OfflineMap));
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }
}
