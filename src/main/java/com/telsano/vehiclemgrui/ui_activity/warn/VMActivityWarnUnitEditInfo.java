/*
 * Lets the user edit a warn unit's name, check seconds, prompt interval, vehicle type, share
 * switch and description, then passes them on to VMActivityWarnUnitEditActions. The edited data
 * lives in mIdxInfo and mDashBoard, which are inherited from VMActivityWarnUnitEdit. onCreate
 * binds the views and fills them through updateUI. Pressing next runs updateData, which writes the
 * views back into those objects and returns an error text or null. Only on null is the actions
 * screen started, and when it returns OK, its objects become this activity's result and the page
 * finishes.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityNewVehicleType;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

public class VMActivityWarnUnitEditInfo extends VMActivityWarnUnitEdit implements View.OnClickListener {
    /**
     * Never assigned, so its value is 0; it must stay different from REQ_CMD_AddNewUnit (5) for
     * onActivityResult to tell the two results apart.
     */
    private static int REQ_CODE_VEHICLE_SEL; // 车型选择回调
    /**
     * Request code for the actions screen, whose returned extras are forwarded unchanged to this
     * activity's caller.
     */
    private static int REQ_CMD_AddNewUnit = 5;

    @Override
    public int getDashModeKind() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_warn_unit_edit_info;
    }

    private EditText mWarnName;
    private ImageView mClearWarnName;
    private EditText mDiagTime;
    private ImageView mClearDiagTime;
    private EditText mPointOutTime;
    private ImageView mClearPointOutTime;
    private RelativeLayout mVehicleTypeSel;
    private ControlSlidButton mShareSlidBtn;
    private EditText mDescription;
    private Button mNext;
    private TextView tv_VehicleType;

    /**
     * The chosen type comes back in onActivityResult under REQ_CODE_VEHICLE_SEL.
     */
    public void goSelVehicleType()
    {
        Intent intent = new Intent();
        intent.setClass(this, VMActivityNewVehicleType.class);
        startActivityForResult(intent, REQ_CODE_VEHICLE_SEL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out, is ignored, so mIdxInfo keeps its
        // previous values.
        if (resultCode == RESULT_OK) {
            if (requestCode ==  REQ_CODE_VEHICLE_SEL) {
                // If the extra is missing, the vehicle type becomes 0.
                int vt = data.getIntExtra("vehicleType", 0);
                mIdxInfo.vehicleType = vt;
                tv_VehicleType.setText(StaticTools.getVehicleTypeDesc(this, mIdxInfo.vehicleType));
                updateVehicleType();
            }else if (requestCode ==  REQ_CMD_AddNewUnit) {
                // Forwards the two objects under the same keys and then finishes, so a completed
                // actions step also closes this page.
                OLWarnUnitIdxInfo returnParamIdxInfo = data.getParcelableExtra("ReturnParamIdxInfo");
                OLWarnDashBoard returnParamDashBoard = data.getParcelableExtra("ReturnParamDashBoard");
                Intent i = new Intent();
                i.putExtra("ReturnParamIdxInfo", returnParamIdxInfo);
                i.putExtra("ReturnParamDashBoard", returnParamDashBoard);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.include_vehicletypesel) {
            goSelVehicleType();
        }else if (id == R.id.btn_next) {
            // updateData stores the view values into mIdxInfo and mDashBoard even when it returns
            // an error, so a rejected attempt still leaves them changed.
            String err = updateData();
            if (err != null) {
                StaticTools.ShowToast(err, 1);
            }else {
                Intent intent = new Intent(this, VMActivityWarnUnitEditActions.class);
                intent.putExtra("ReqParamIdxInfo", mIdxInfo);
                intent.putExtra("ReqParamDashBoard", mDashBoard);
                startActivityForResult(intent, REQ_CMD_AddNewUnit);
            }
        }else if (id == R.id.imv_WarnName) {
            // The clear icons only empty the field; the model changes only on the next updateData.
            mWarnName.setText("");
        }else if (id == R.id.imv_DiagTime) {
            mDiagTime.setText("");
        }else if (id == R.id.imv_PointOutTime) {
            mPointOutTime.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWarnName = (EditText)findViewById(R.id.et_WarnName);
        mClearWarnName = (ImageView)findViewById(R.id.imv_WarnName);
        mDiagTime = (EditText)findViewById(R.id.et_DiagTime);
        mClearDiagTime = (ImageView)findViewById(R.id.imv_DiagTime);
        mPointOutTime = (EditText)findViewById(R.id.et_PointOutTime);
        mClearPointOutTime = (ImageView)findViewById(R.id.imv_PointOutTime);
        mVehicleTypeSel = (RelativeLayout)findViewById(R.id.include_vehicletypesel);
        mShareSlidBtn = (ControlSlidButton)findViewById(R.id.btn_share);
        mDescription = (EditText)findViewById(R.id.et_Description);
        mNext = (Button)findViewById(R.id.btn_next);
        tv_VehicleType = (TextView)findViewById(R.id.tv_vehicletype);
        mVehicleTypeSel.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mClearWarnName.setOnClickListener(this);
        mClearDiagTime.setOnClickListener(this);
        mClearPointOutTime.setOnClickListener(this);
        // Must run after every findViewById above, because it writes into those views; it also
        // needs mIdxInfo and mDashBoard to be non-null by now.
        updateUI();
    }


    // UI -> 数据 ////////////////////////////////////
    public String updateData() {
        // Title and description are stored unvalidated; each later check only sets err, so when
        // several fail, the last message set wins.
        final String title = mWarnName.getText().toString();
        final String desc = mDescription.getText().toString();
        mIdxInfo.title = title;
        mIdxInfo.desc = desc;
        String err = null;
        /// 数据发生合法性判断
        String dia = mDiagTime.getText().toString();
        if (dia == null || dia.length() == 0) {
            err = StaticTools.getString(this, R.string.WarnCheckSecondError_Null);
        } else {
            if (!StaticTools.checkNumber(dia)) {
                err = StaticTools.getString(this, R.string.WarnCheckSecondError_Regule);
            } else {
                // For example, "30" sets checkSecond to 30 and leaves err null.
                mDashBoard.checkSecond = Integer.parseInt(dia);
                if (mDashBoard.checkSecond < 0) {
                    err = StaticTools.getString(this, R.string.WarnCheckSecondError_FuShu);
                }
            }
        }
        String tishi = mPointOutTime.getText().toString();
        // This runs even after a check-time error, so with both fields empty, only the prompt-time
        // empty message is returned.
        if (tishi == null || tishi.length() == 0 ) {
            err = StaticTools.getString(this, R.string.WarnTishiCheckSecondError_Null);
        } else {
            if (!StaticTools.checkNumber(tishi)) {
                err = StaticTools.getString(this, R.string.WarnTishiCheckSecondError_Regule);
            } else {
                mDashBoard.warnSecondSpan =  Integer.parseInt(tishi);
                if (mDashBoard.warnSecondSpan < 0) {
                    err = StaticTools.getString(this, R.string.WarnTishiCheckSecondError_FuShu);
                }
            }
        }
        // 分享检查
        if (mShareSlidBtn.isOn()) {
            // Units with attr 3, 4 or 5 may not be shared: the switch is turned off, and this
            // message replaces any time error and returns before setShare runs.
            if (mIdxInfo.attr == 3 || mIdxInfo.attr == 4 || mIdxInfo.attr == 5) {
                mShareSlidBtn.setOff();
                return StaticTools.getString(this, R.string.VMDiagUnitNoSelfNoShare);
            }
        }
        // title,desc需要有
        if (mShareSlidBtn.isOn()) {
            // Sharing needs both a title and a description; this early return also skips setShare.
            if (mIdxInfo.title == null || mIdxInfo.title.length() == 0) {
                return StaticTools.getString(this, R.string.VMWarnUnitShareNoTitleNoDesc);
            }
            if (mIdxInfo.desc == null || mIdxInfo.desc.length() == 0) {
                return StaticTools.getString(this, R.string.VMWarnUnitShareNoTitleNoDesc);
            }
        }
        // Reached only when sharing passed its checks, so the share flag is saved even when a time
        // error is returned below.
        mIdxInfo.setShare(mShareSlidBtn.isOn());
        return err;
    }

    // 数据 -> UI ////////////////////////////////////////
    public void updateUI() {
        // attr 2 or 5 shows the share switch as on; every other value shows it off.
        if (mIdxInfo.attr == 2 || mIdxInfo.attr == 5) {
            mShareSlidBtn.setOn();
        }else {
            mShareSlidBtn.setOff();
        }
        tv_VehicleType.setText(StaticTools.getVehicleTypeDesc(this, mIdxInfo.vehicleType));
        mWarnName.setText(mIdxInfo.title);
        mDescription.setText(mIdxInfo.desc);
        int checkSecond = mDashBoard.checkSecond;
        // Zero or negative values show as an empty field, so a stored 0 saved unchanged fails with
        // the empty-field message.
        if (checkSecond <= 0) {
            mDiagTime.setText("");
        }else {
            mDiagTime.setText(Integer.toString(checkSecond));
        }
        int warnSecondSpan = mDashBoard.warnSecondSpan;
        if (warnSecondSpan <= 0) {
            mPointOutTime.setText("");
        } else {
            mPointOutTime.setText(Integer.toString(warnSecondSpan));
        }
    }

    /**
     * Refreshes only the vehicle type label from mIdxInfo.vehicleType.
     */
    public void updateVehicleType() {
        tv_VehicleType.setText(StaticTools.getVehicleTypeDesc(this, mIdxInfo.vehicleType));
    }
}
