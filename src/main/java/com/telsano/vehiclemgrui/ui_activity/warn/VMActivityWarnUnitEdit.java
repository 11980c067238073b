/*
 * Shared base for the warning-unit editing screens: a subclass supplies the layout and a mode
 * kind, and this class loads the unit index info and dashboard being edited into mIdxInfo and
 * mDashBoard. On a fresh start both come from the launching intent under the ReqParam keys. After
 * recreation they come from the bundle that onSaveInstanceState filled under the same keys. The
 * class also registers the activity with the app's stack from onCreate to onDestroy, wires the
 * navigation bar's left button to finish, and keeps the screen on while resumed when that setting
 * is on.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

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
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

/**
 * Warn Unit Edit
 */
public abstract class VMActivityWarnUnitEdit extends BaseActivity {

    static public final String ReqParamIdxInfo = "ReqParamIdxInfo";
    static public final String ReqParamDashBoard = "ReqParamDashBoard";

    static public final String ReturnParamIdxInfo = "ReturnParamIdxInfo";
    static public final String ReturnParamDashBoard = "ReturnParamDashBoard";

    /**
     * Set as the content view in onCreate; it must contain a ctv_navibar view, because onCreate
     * looks that view up right afterwards.
     */
    public abstract int getLayoutId();

    protected ControlTitleView mNaviBar;

    protected LayoutInflater mInflater;
    protected OLWarnUnitIdxInfo mIdxInfo =null;
    protected OLWarnDashBoard mDashBoard =null;
    public abstract int getDashModeKind();

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(getLayoutId());

        VehicleMgrApp.mApp.pushActivity(this);
        mInflater = LayoutInflater.from(this);
        // A null bundle means a fresh start rather than a recreation, so the data is read from the
        // intent.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mIdxInfo = intent.getParcelableExtra(ReqParamIdxInfo);
            mDashBoard = intent.getParcelableExtra((ReqParamDashBoard));
            // With no index info passed, the screen edits a new unit: attr is set to 1, and a new
            // dashboard replaces any dashboard the intent carried.
            if (mIdxInfo == null) {
                mIdxInfo = new OLWarnUnitIdxInfo();
                mIdxInfo.attr = 1;
                mDashBoard = new OLWarnDashBoard();
            }
        } else {
            mIdxInfo = savedInstanceState.getParcelable(ReqParamIdxInfo);
            mDashBoard = savedInstanceState.getParcelable(ReqParamDashBoard);
        }

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with pushActivity in onCreate so the app's activity stack drops this instance.
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the flag that onResume may have added, so the screen is kept on only while this
        // activity is in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ReqParamIdxInfo, mIdxInfo);
        outState.putParcelable(ReqParamDashBoard, mDashBoard);
    }
}
