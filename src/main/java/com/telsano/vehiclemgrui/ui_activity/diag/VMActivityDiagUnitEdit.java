/*
 * Abstract base for screens that edit a diagnostic unit's index info together with its dashboard.
 * Subclasses supply the layout and the dashboard mode kind. On first creation onCreate reads both
 * objects from intent extras, creating defaults when no index info arrives. On recreation it reads
 * them from the bundle that onSaveInstanceState fills under the same keys.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;

public abstract class VMActivityDiagUnitEdit extends BaseActivity {
    /** 请求参数  */
    public static final String ReqParamIdxInfo = "ReqParamIdxInfo";
    public static final String ReqParamDashBoard = "ReqParamDashBoard";
    /** 返回参数  */
    public static final String ReturnParamIdxInfo = "ReturnParamIdxInfo";
    public static final String ReturnParamDashBoard = "ReturnParamDashBoard";

    protected ControlTitleView mNaviBar;
    protected LayoutInflater mInflater;

    /** 请求数据成员   */
    protected OLDiagUnitIdxInfo mIdxInfo = null;
    protected OLDiagDashBoard mDashBoard = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must contain ctv_navibar, because it is looked up right after.
        setContentView(this.getLayoutId());

        VehicleMgrApp.mApp.pushActivity(this);

        mInflater = LayoutInflater.from(this);

        // A null bundle means first creation, so the data comes from the intent. Otherwise it
        // comes from what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Intent intent = VMActivityDiagUnitEdit.this.getIntent();
            mIdxInfo = intent.getParcelableExtra(ReqParamIdxInfo);
            mDashBoard = intent.getParcelableExtra(ReqParamDashBoard);
            // Without index info, fresh defaults are built: attr set to 1 and a new dashboard of
            // the subclass's mode kind, which replaces any dashboard passed in the intent.
            if ( mIdxInfo == null ) {
                mIdxInfo = new OLDiagUnitIdxInfo();
                mIdxInfo.attr = 1;
                mDashBoard = new OLDiagDashBoard(this.getDashModeKind());
            }
        }else{
            mIdxInfo = savedInstanceState.getParcelable(ReqParamIdxInfo);
            mDashBoard = savedInstanceState.getParcelable(ReqParamDashBoard);
        }
        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save  state
        outState.putParcelable(ReqParamIdxInfo, mIdxInfo);
        outState.putParcelable(ReqParamDashBoard, mDashBoard);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the keep-screen-on flag that onResume may have added.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the screen on only when the user setting asks for it.
        if ( OLMgrCtrl.GetCtrl().SettingIsScreenLongLight() ) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Layout resource for setContentView; it must include the ctv_navibar view.
     */
    public abstract int getLayoutId();
    /**
     * Passed to the OLDiagDashBoard constructor when a default dashboard is created.
     */
    public abstract int getDashModeKind();

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The return button closes the screen without setting a result here.
            VMActivityDiagUnitEdit.this.finish();
        }
    }
}
