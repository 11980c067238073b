/*
 * Edits a diagnostic unit's general details (name, description, vehicle type, start condition and
 * share switch), then hands off to the item editor. updateUI loads the fields from the inherited
 * mIdxInfo and mDashBoard.modeDB. The vehicle type and start condition pickers return their values
 * through onActivityResult, which writes them back into those objects and refreshes the matching
 * text. Next runs updateData, which copies the form into mIdxInfo and checks the share rules, and
 * only on success opens VMActivityDiagUnitEditModeItems. When that activity returns RESULT_OK, its
 * index info and dashboard are passed on as this activity's result and this screen finishes.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityNewVehicleType;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;

public class VMActivityDiagUnitEditModeInfo extends VMActivityDiagUnitEdit
        implements View.OnClickListener
{
    private EditText mDiagName;
    private ImageView mClearName;
    private RelativeLayout mVehicleTypeSel;
    private RelativeLayout mBegincond;
    private ControlSlidButton mShareSlidBtn;
    private EditText mDescription;
    private Button mNext;

    private TextView tv_VehicleType;
    private TextView tv_Begincond;

    /**
     * The request codes must differ, because onActivityResult routes on them.
     */
    private static int REQ_CODE_VEHICLE_SEL = 0;
    private static int REQ_CODE_BEGIN_COND = 1;
    private static int REQ_CMD_AddNewUnit = 5;

    @Override
    public int getDashModeKind()
    {
        return 1;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.page_diag_mode_unit_edit_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mDiagName = (EditText) findViewById(R.id.et_DiagName);
        mClearName = (ImageView) findViewById(R.id.imv_DiagName);
        mVehicleTypeSel = (RelativeLayout) findViewById(
                R.id.include_vehicletypesel);
        mBegincond = (RelativeLayout) findViewById(R.id.include_begincond);
        mShareSlidBtn = (ControlSlidButton) findViewById(R.id.btn_share);
        mDescription = (EditText) findViewById(R.id.et_Description);
        mNext = (Button) findViewById(R.id.btn_next);
        tv_VehicleType = (TextView) findViewById(R.id.tv_vehicletype);
        tv_Begincond = (TextView) findViewById(R.id.tv_Begincond);
        mVehicleTypeSel.setOnClickListener(this);
        mBegincond.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mClearName.setOnClickListener(this);

        // Fills the views from mIdxInfo and the dashboard once every view has been looked up.
        updateUI();
    }

    public void goSelVehicleType()
    {
        // 选择车型
        Intent intent = new Intent();
        intent.setClass(VMActivityDiagUnitEditModeInfo.this,
                VMActivityNewVehicleType.class);
        startActivityForResult(intent, REQ_CODE_VEHICLE_SEL);
    }

    public void goSelBeginCond()
    {
        // 选择开始条件
        Intent intent1 = new Intent();
        intent1.setClass(VMActivityDiagUnitEditModeInfo.this,
                VMActivityDiagUnitEditModeBeginCond.class);
        // The current condition and parameter are passed so the picker opens with them selected;
        // it returns them under its Return keys.
        intent1.putExtra(VMActivityDiagUnitEditModeBeginCond.ReqParamCond,
                mDashBoard.modeDB.startCond);
        intent1.putExtra(
                VMActivityDiagUnitEditModeBeginCond.ReqParamCondParam,
                mDashBoard.modeDB.startParam);
        startActivityForResult(intent1, REQ_CODE_BEGIN_COND);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_next:
                // 下一步
                // 检查参数
                String sErrorMsg = updateData();
                // By this point updateData has already copied the name and description into
                // mIdxInfo, even when it returns an error.
                if (sErrorMsg != null)
                {
                    StaticTools.ShowToast(sErrorMsg, Toast.LENGTH_LONG);
                    return;
                }

                {
                    Intent intent = new Intent(VMActivityDiagUnitEditModeInfo.this,
                            VMActivityDiagUnitEditModeItems.class);
                    // The edited objects go to the item editor as extras, and its result comes
                    // back under request code 5.
                    intent.putExtra("ReqParamIdxInfo", mIdxInfo);
                    intent.putExtra("ReqParamDashBoard",
                            mDashBoard);
                    VMActivityDiagUnitEditModeInfo.this
                            .startActivityForResult(intent, REQ_CMD_AddNewUnit);
                }
                break;
            case R.id.imv_DiagName:
                // 清空名称
                mDiagName.setText("");
                break;
            case R.id.include_vehicletypesel:
                goSelVehicleType();
                break;
            case R.id.include_begincond:
                goSelBeginCond();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child changes nothing; for example, closing the start condition picker by
        // touching it keeps the old condition.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQ_CODE_VEHICLE_SEL)
            {
                // A missing extra falls back to vehicle type 0.
                int iVehicleType = data.getIntExtra("vehicleType", 0);
                // 更新
                mIdxInfo.vehicleType = iVehicleType;
                tv_VehicleType.setText(
                        StaticTools.getVehicleTypeDesc(VMActivityDiagUnitEditModeInfo.this, iVehicleType));
                updateVehicleType();
            }
            else if (requestCode == REQ_CODE_BEGIN_COND)
            {
                // The defaults of 5 and 0 match the picker's own defaults for a missing condition
                // and parameter.
                mDashBoard.modeDB.startCond = data.getIntExtra(
                        VMActivityDiagUnitEditModeBeginCond.ReturnParamCond,
                        5);
                mDashBoard.modeDB.startParam = data.getIntExtra(
                        VMActivityDiagUnitEditModeBeginCond.ReturnParamCondParam,
                        0);
                updateBeginCond();
            }
            else if (requestCode == REQ_CMD_AddNewUnit)
            {
                // The item editor's returned objects are handed straight back to this activity's
                // caller, and this screen closes right after.
                OLDiagUnitIdxInfo idxInfo = (OLDiagUnitIdxInfo) data
                        .getParcelableExtra("ReturnParamIdxInfo");
                OLDiagDashBoard dahsBoard = (OLDiagDashBoard) data
                        .getParcelableExtra("ReturnParamDashBoard");
                Intent intentRet = new Intent();
                intentRet.putExtra("ReturnParamIdxInfo",
                        idxInfo);
                intentRet.putExtra("ReturnParamDashBoard",
                        dahsBoard);
                setResult(RESULT_OK, intentRet);
                finish();
            }
        }
    }

    public void updateBeginCond()
    {
        // Conditions 2 and 3 put the parameter into a format string; for example, a startParam of
        // 30 fills the placeholder with 30. Values outside 1 to 5 leave the text as it was.
        switch (mDashBoard.modeDB.startCond)
        {
            case 1:
                tv_Begincond.setText(R.string.OLI_DMUSC_ConnectStarted);
                break;
            case 2:
            {
                String strTips = StaticTools.getString(
                        VMActivityDiagUnitEditModeInfo.this,
                        R.string.VMDiagUnitDetailStartCondConnectedTime);
                tv_Begincond.setText(
                        String.format(strTips, mDashBoard.modeDB.startParam));
                break;
            }
            case 3:
            {
                String strTips = StaticTools.getString(
                        VMActivityDiagUnitEditModeInfo.this,
                        R.string.VMDiagUnitDetailStartCondLoopTime);
                tv_Begincond.setText(
                        String.format(strTips, mDashBoard.modeDB.startParam));
                break;
            }
            case 4:
                tv_Begincond.setText(R.string.OLI_DMUSC_ExistTC);
                break;
            case 5:
                tv_Begincond.setText(R.string.OLI_DMUSC_Manual);
                break;
        }
    }

    public void updateUI()
    {
        int iTag = mIdxInfo.attr;
        // The share switch starts on only for attr 2 or 5; every other value starts it off.
        if ((iTag == 2)
                || (iTag == 5))
        {
            mShareSlidBtn.setOn();
        }
        else
        {
            mShareSlidBtn.setOff();
        }
        mDiagName.setText(mIdxInfo.title);
        mDescription.setText(mIdxInfo.desc);
        updateVehicleType();
        updateBeginCond();
    }

    public void updateVehicleType()
    {
        tv_VehicleType.setText(
                StaticTools.getVehicleTypeDesc(VMActivityDiagUnitEditModeInfo.this, mIdxInfo.vehicleType));
    }

    /**
     * @return 存在错误, 返回错误内容, 否则, 返回null
     * 更新数据
     */
    public String updateData()
    {
        // The title and description are stored first, so they are kept even when a later check
        // fails.
        String sErrorMsg = null;

        // 更新名称
        String sTitle = mDiagName.getText().toString();
        String sDesc = mDescription.getText().toString();
        mIdxInfo.title = sTitle;
        mIdxInfo.desc = sDesc;

        // 更新共享属性
        if (mShareSlidBtn.isOn())
        {
            // 这些属性的单元不可共享
            if (mIdxInfo.attr == 3
                    || mIdxInfo.attr == 4
                    || mIdxInfo.attr == 5)
            {
                // The switch is turned off before returning, so pressing next again passes this
                // check.
                mShareSlidBtn.setOff();
                sErrorMsg = StaticTools.getString(
                        VMActivityDiagUnitEditModeInfo.this,
                        R.string.VMDiagUnitNoSelfNoShare);
                return sErrorMsg;
            }
        }

        // A shared unit needs both a non-empty title and a non-empty description; a missing one of
        // either gives the same message.
        if (mShareSlidBtn.isOn())
        {
            String string = mIdxInfo.title;
            if ((string == null) || (string.length() == 0))
            {
                sErrorMsg = StaticTools.getString(VMActivityDiagUnitEditModeInfo.this,
                        R.string.VMDiagUnitShareNoTitleNoDesc);
                return sErrorMsg;
            }
            string = mIdxInfo.desc;
            if ((string == null) || (string.length() == 0))
            {
                sErrorMsg = StaticTools.getString(VMActivityDiagUnitEditModeInfo.this,
                        R.string.VMDiagUnitShareNoTitleNoDesc);
                return sErrorMsg;
            }
        }
        // setShare runs only after every check passes, so a failed check leaves the share state in
        // mIdxInfo unchanged.
        mIdxInfo.setShare(mShareSlidBtn.isOn());
        return null;
    }
}
