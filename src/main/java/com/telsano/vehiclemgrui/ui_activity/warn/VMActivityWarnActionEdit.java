/*
 * Base screen for editing one warning action, with the layout supplied by a subclass through
 * getLayoutId. onCreate takes the OLWarnAction and OLWarnDashBoard from the launching intent on a
 * fresh start, or from the saved state after recreation, and onSaveInstanceState stores them under
 * the same keys. The navigation bar's right button returns mWarnAction, in whatever state it is at
 * that moment, to the caller with RESULT_OK, while the left button closes without setting a
 * result.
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
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnAction;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;

abstract public class VMActivityWarnActionEdit extends BaseActivity {
    //Intent Extra 参数名
    public static final String ReqParamAction = "ReqParamAction";
    public static final String ReqParamDashBoard = "ReqParamDashBoard";
    public static final String ReturnParamAction = "ReturnParamAction";

    protected OLWarnAction mWarnAction = null;
    protected OLWarnDashBoard mDashBoard = null;
    protected ControlTitleView mNaviBar;
    protected LayoutInflater mInflater;

    /**
     * The layout must contain a ControlTitleView with id ctv_navibar, because onCreate looks it up
     * and sets its button callbacks right after inflating.
     */
    abstract public int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        mInflater = LayoutInflater.from(this);

        VehicleMgrApp.mApp.pushActivity(this);

        // A null bundle means a fresh launch, so the values come from the intent; otherwise the
        // copies saved in onSaveInstanceState are used.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mWarnAction = (OLWarnAction) intent.getParcelableExtra(ReqParamAction);
            mDashBoard = (OLWarnDashBoard) intent.getParcelableExtra(ReqParamDashBoard);
        } else {
            mWarnAction = (OLWarnAction) savedInstanceState.getParcelable(ReqParamAction);
            mDashBoard = (OLWarnDashBoard) savedInstanceState.getParcelable(ReqParamDashBoard);
        }
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        OnClickBtnReturn mOnClickBtnReturn = new OnClickBtnReturn();
        mNaviBar.setLBtnClickCallback(mOnClickBtnReturn);
        OnClickBtnOk mOnClickBtnOk = new OnClickBtnOk();
        mNaviBar.setRBtnClickCallback(mOnClickBtnOk);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the keys that onCreate reads back after recreation.
        outState.putParcelable(ReqParamAction, mWarnAction);
        outState.putParcelable(ReqParamDashBoard, mDashBoard);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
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

        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 清除 保持亮屏
    }

    @Override
    public void onResume() {
        super.onResume();

        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持亮屏
        }
    }

    public class OnClickBtnReturn implements View.OnClickListener {


        public OnClickBtnReturn() {

        }

        @Override
        public void onClick(View view) {

            // No result is set here, so the caller receives RESULT_CANCELED and no action.
            finish();
        }
    }

    public class OnClickBtnOk implements View.OnClickListener {


        public OnClickBtnOk() {

        }

        @Override
        public void onClick(View view) {

            // The action travels back as a Parcelable extra under ReturnParamAction.
            Intent intent = new Intent();
            intent.putExtra(ReturnParamAction, mWarnAction);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
