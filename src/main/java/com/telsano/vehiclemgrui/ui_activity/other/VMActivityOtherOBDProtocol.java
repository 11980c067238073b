/*
 * Screen for choosing whether an OBD protocol is forced and, if so, which one of nine rows is
 * used. The chosen row is kept in mSelProtocolInx (1 to 9 by row order, 0 for none) and shown by
 * making that row's marker TextView visible while the other eight stay invisible. buildView loads
 * the saved state from OLMgrCtrl when the screen is created. The slide switch only shows or hides
 * the row list. Nothing is written back until the user confirms the dialog opened by the title
 * bar's right button, which then calls enableObdDeviceTheProtocol and closes the screen.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityOtherOBDProtocol extends BaseActivity {

    /**
     * Title bar whose left button closes the screen without saving and whose right button opens
     * the save confirmation.
     */
    private ControlTitleView mNaviBar;              // 抬头栏

    /**
     * Slide switch whose on/off state at confirm time decides whether a protocol index or the off
     * state is saved.
     */
    private ControlSlidButton mSwitchOn;

    /**
     * Container of the nine protocol rows, visible only while the switch is on.
     */
    private LinearLayout   mProtocolLy;
    // 界面
    private PercentRelativeLayout SAE_J1850_PWM;
    private PercentRelativeLayout SAE_J1850_VPM;
    private PercentRelativeLayout ISO_9141_2_5_BAUD_INIT;
    private PercentRelativeLayout ISO_14230_4_KWP_5_BAUD_INIT;
    private PercentRelativeLayout ISO_14230_4_KWP_FAST_INIT;
    private PercentRelativeLayout ISO_15765_4_CAN_11_BIT_ID_500KBAUD;
    private PercentRelativeLayout ISO_15765_4_CAN_29_BIT_ID_500KBAUD;
    private PercentRelativeLayout ISO_15765_4_CAN_11_BIT_ID_250KBAUD;
    private PercentRelativeLayout ISO_15765_4_CAN_29_BIT_ID_250KBAUD;

    /**
     * Selection markers, one per row, in the same order as the rows above; only the marker of the
     * selected protocol is made visible.
     */
    private TextView tv_SAE_J1850_PWM;
    private TextView tv_SAE_J1850_VPM;
    private TextView tv_ISO_9141_2_5_BAUD_INIT;
    private TextView tv_ISO_14230_4_KWP_5_BAUD_INIT;
    private TextView tv_ISO_14230_4_KWP_FAST_INIT;
    private TextView tv_ISO_15765_4_CAN_11_BIT_ID_500KBAUD;
    private TextView tv_ISO_15765_4_CAN_29_BIT_ID_500KBAUD;
    private TextView tv_ISO_15765_4_CAN_11_BIT_ID_250KBAUD;
    private TextView tv_ISO_15765_4_CAN_29_BIT_ID_250KBAUD;
    /**
     * Index of the selected row: 1 is SAE_J1850_PWM through 9 is
     * ISO_15765_4_CAN_29_BIT_ID_250KBAUD, in field order; 0 means no row is selected, so
     * setVisibilityProtocol shows no marker.
     */
    private int      mSelProtocolInx = 0;

    /**
     * Switch listener: turning off only hides the list and keeps mSelProtocolInx, so turning it
     * back on re-shows the marker of the same row.
     */
    public class OnSwichChanged implements ControlSlidButton.OnChangedListener {
        @Override
        public void OnChanged(boolean checkState,View v) {
            if (checkState) {
                getProtocolLy().setVisibility(View.VISIBLE);

                // The markers are refreshed from the stored index because they could be out of
                // date if the index was set while the list was hidden.
                setVisibilityProtocol(getSelProtocolInx());
            } else {
                getProtocolLy().setVisibility(View.GONE);
            }
        }
    }

    //点击事件
    public class ReViewOnClickListen implements View.OnClickListener {
        /**
         * Shared by all nine rows: hides every marker first so that at most one stays visible,
         * then shows the clicked row's marker and stores its index. A view id matching no branch
         * leaves all markers hidden and the index unchanged.
         */
        @Override
        public void onClick(View v) {
            getTvSaeJ1850Pwm().setVisibility(View.INVISIBLE);
            getTvSaeJ1850Vpm().setVisibility(View.INVISIBLE);
            getTvIso91412_5BaudInit().setVisibility(View.INVISIBLE);
            getTvIso14230Kwp5BaudInit().setVisibility(View.INVISIBLE);
            getTvIso14230KwpFastInit().setVisibility(View.INVISIBLE);
            getTvIso15765Can11Bit500KBaud().setVisibility(View.INVISIBLE);
            getTvIso15765Can29Bit500KBaud().setVisibility(View.INVISIBLE);
            getTvIso15765Can11Bit250KBaud().setVisibility(View.INVISIBLE);
            getTvIso15765Can29Bit250KBaud().setVisibility(View.INVISIBLE);
            // Example: tapping ll_item_ISO_14230_4_KWP_FAST_INIT falls to the fifth branch, shows
            // tv_ISO_14230_4_KWP_FAST_INIT and sets the index to 5; the same numbers must match
            // the cases in setVisibilityProtocol.
            int id = v.getId();
            if (id == R.id.ll_item_SAE_J1850_PWM) {
                getTvSaeJ1850Pwm().setVisibility(View.VISIBLE);

                setSelProtocolInx(1);
            } else if (id == R.id.ll_item_SAE_J1850_VPM) {
                getTvSaeJ1850Vpm().setVisibility(View.VISIBLE);

                setSelProtocolInx(2);
            } else if (id == R.id.ll_item_ISO_9141_2_5_BAUD_INIT) {
                getTvIso91412_5BaudInit().setVisibility(View.VISIBLE);

                setSelProtocolInx(3);
            } else if (id == R.id.ll_item_ISO_14230_4_KWP_5_BAUD_INIT) {
                getTvIso14230Kwp5BaudInit().setVisibility(View.VISIBLE);

                setSelProtocolInx(4);
            } else if (id == R.id.ll_item_ISO_14230_4_KWP_FAST_INIT) {
                getTvIso14230KwpFastInit().setVisibility(View.VISIBLE);

                setSelProtocolInx(5);
            } else if (id == R.id.ll_item_ISO_15765_4_CAN_11_BIT_ID_500KBAUD) {
                getTvIso15765Can11Bit500KBaud().setVisibility(View.VISIBLE);

                setSelProtocolInx(6);
            } else if (id == R.id.ll_item_ISO_15765_4_CAN_29_BIT_ID_500KBAUD) {
                getTvIso15765Can29Bit500KBaud().setVisibility(View.VISIBLE);

                setSelProtocolInx(7);
            } else if (id == R.id.ll_item_ISO_15765_4_CAN_11_BIT_ID_250KBAUD) {
                getTvIso15765Can11Bit250KBaud().setVisibility(View.VISIBLE);

                setSelProtocolInx(8);
            } else if (id == R.id.ll_item_ISO_15765_4_CAN_29_BIT_ID_250KBAUD) {
                getTvIso15765Can29Bit250KBaud().setVisibility(View.VISIBLE);

                setSelProtocolInx(9);
            }
        }
    }

    /**
     * Puts the switch, list and marker into the state saved in OLMgrCtrl. It uses the view fields,
     * so it must run only after onCreate has looked them all up.
     */
    public void buildView(){
        if (OLMgrCtrl.GetCtrl().SettingIsEnableObdDeviceTheProtocol()) {
            mSwitchOn.setOn();
            mProtocolLy.setVisibility(View.VISIBLE);

            // The saved index goes straight into mSelProtocolInx; a value outside 1 to 9 hits the
            // default case and leaves every marker hidden.
            setSelProtocolInx(OLMgrCtrl.GetCtrl().SettingGetEnabledObdDeviceTheProtocol());
            setVisibilityProtocol(getSelProtocolInx());
        } else {
            // With forcing disabled, the stored index stays at its initial 0.
            mSwitchOn.setOff();
            mProtocolLy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化
        setContentView(R.layout.activity_other_obd_protocol);

        // 加入Activity到管理器
        VehicleMgrApp.mApp.pushActivity(this);
        // 标题
        mNaviBar  = (ControlTitleView)findViewById(R.id.ctv_navibar);
        // Leaving through the back button discards any change, because selections only live in
        // this activity until confirmed.
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭Activity
                finish();
            }
        });
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes are saved only after this warning dialog is confirmed; cancelling closes
                // the dialog and keeps the screen open with its current selection.
                new SweetAlertDialog(VMActivityOtherOBDProtocol.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.OBD_protocol_save))
                        .setCancelText(getResources().getString(R.string.navi_Location_dialog_cancel))
                        .setConfirmText(getResources().getString(R.string.btn_sure))
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The switch is read at confirm time, so toggling it after picking
                                // a row still decides what is saved.
                                if (getSwitchOn().isOn()) {
                                    // Saves the index currently held in mSelProtocolInx, set by a
                                    // row click or by buildView.
                                    OLMgrCtrl.GetCtrl().enableObdDeviceTheProtocol(true, getSelProtocolInx());
                                } else {
                                    // When the switch is off, forcing is disabled with index 0,
                                    // whatever row was picked earlier.
                                    OLMgrCtrl.GetCtrl().enableObdDeviceTheProtocol(false, 0);
                                }
                                // The screen is closed first and then the dialog is dismissed.
                                finish();
                                sweetAlertDialog.cancel();
                            }
                        })
                        .show();
            }
        });

        /***************************** slid button *******************************/
        mSwitchOn = (ControlSlidButton)findViewById(R.id.switch_id);
        mSwitchOn.SetOnChangedListener(new OnSwichChanged());


        ((TextView)findViewById(R.id.tv_title)).setText(R.string.OBD_protocol_OFF);
        ((TextView)findViewById(R.id.tv_desc)).setText(R.string.OBD_protocol_OFF_Desc);

        // Must be assigned before buildView and the switch listener, which both change its
        // visibility.
        mProtocolLy = (LinearLayout)findViewById(R.id.ly_protocol);

        //布局
        SAE_J1850_PWM = (PercentRelativeLayout)findViewById(R.id.ll_item_SAE_J1850_PWM);
        SAE_J1850_VPM = (PercentRelativeLayout)findViewById(R.id.ll_item_SAE_J1850_VPM);
        ISO_9141_2_5_BAUD_INIT = (PercentRelativeLayout)findViewById(R.id.ll_item_ISO_9141_2_5_BAUD_INIT);
        ISO_14230_4_KWP_5_BAUD_INIT = (PercentRelativeLayout)findViewById(R.id.ll_item_ISO_14230_4_KWP_5_BAUD_INIT);
        ISO_14230_4_KWP_FAST_INIT = (PercentRelativeLayout)findViewById(R.id.ll_item_ISO_14230_4_KWP_FAST_INIT);
        ISO_15765_4_CAN_11_BIT_ID_500KBAUD = (PercentRelativeLayout)findViewById(R.id.ll_item_ISO_15765_4_CAN_11_BIT_ID_500KBAUD);
        ISO_15765_4_CAN_29_BIT_ID_500KBAUD = (PercentRelativeLayout)findViewById(R.id.ll_item_ISO_15765_4_CAN_29_BIT_ID_500KBAUD);
        ISO_15765_4_CAN_11_BIT_ID_250KBAUD = (PercentRelativeLayout)findViewById(R.id.ll_item_ISO_15765_4_CAN_11_BIT_ID_250KBAUD);
        ISO_15765_4_CAN_29_BIT_ID_250KBAUD = (PercentRelativeLayout)findViewById(R.id.ll_item_ISO_15765_4_CAN_29_BIT_ID_250KBAUD);
        //TextView 文本显示
        tv_SAE_J1850_PWM = (TextView) findViewById(R.id.tv_SAE_J1850_PWM);
        // The selected-state markers are looked up by their tv_seled_ ids.
        tv_SAE_J1850_VPM = (TextView) findViewById(R.id.tv_seled_SAE_J1850_VPM);
        tv_ISO_9141_2_5_BAUD_INIT = (TextView) findViewById(R.id.tv_seled_ISO_9141_2_5_BAUD_INIT);
        tv_ISO_14230_4_KWP_5_BAUD_INIT = (TextView) findViewById(R.id.tv_seled_ISO_14230_4_KWP_5_BAUD_INIT);
        tv_ISO_14230_4_KWP_FAST_INIT = (TextView) findViewById(R.id.tv_seled_ISO_14230_4_KWP_FAST_INIT);
        tv_ISO_15765_4_CAN_11_BIT_ID_500KBAUD = (TextView) findViewById(R.id.tv_seled_ISO_15765_4_CAN_11_BIT_ID_500KBAUD);
        tv_ISO_15765_4_CAN_29_BIT_ID_500KBAUD = (TextView) findViewById(R.id.tv_seled_ISO_15765_4_CAN_29_BIT_ID_500KBAUD);
        tv_ISO_15765_4_CAN_11_BIT_ID_250KBAUD = (TextView) findViewById(R.id.tv_seled_ISO_15765_4_CAN_11_BIT_ID_250KBAUD);
        tv_ISO_15765_4_CAN_29_BIT_ID_250KBAUD = (TextView) findViewById(R.id.tv_seled_ISO_15765_4_CAN_29_BIT_ID_250KBAUD);

        //点击事件
        ReViewOnClickListen rl_OnClickListen = new ReViewOnClickListen();
        SAE_J1850_PWM.setOnClickListener(rl_OnClickListen);
        SAE_J1850_VPM.setOnClickListener(rl_OnClickListen);
        ISO_9141_2_5_BAUD_INIT.setOnClickListener(rl_OnClickListen);
        ISO_14230_4_KWP_5_BAUD_INIT.setOnClickListener(rl_OnClickListen);
        ISO_14230_4_KWP_FAST_INIT.setOnClickListener(rl_OnClickListen);
        ISO_15765_4_CAN_11_BIT_ID_500KBAUD.setOnClickListener(rl_OnClickListen);
        ISO_15765_4_CAN_29_BIT_ID_500KBAUD.setOnClickListener(rl_OnClickListen);
        ISO_15765_4_CAN_11_BIT_ID_250KBAUD.setOnClickListener(rl_OnClickListen);
        ISO_15765_4_CAN_29_BIT_ID_250KBAUD.setOnClickListener(rl_OnClickListen);

        // Called last so that the switch, list and all markers already exist when the saved state
        // is applied.
        buildView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 从管理器中移除Activity
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 恢复屏幕休眠
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keep-screen-on flag is added only when the app setting asks for it; otherwise no
        // flag is set and the clear in onPause has no effect.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            // 屏幕不休眠
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Accessors used by the inner listener classes to reach the activity's views and selection
     * state.
     */
    public LinearLayout getProtocolLy() {
        return mProtocolLy;
    }
    public int getSelProtocolInx() {
        return mSelProtocolInx;
    }

    public ControlSlidButton getSwitchOn() {
        return mSwitchOn;
    }

    public TextView getTvSaeJ1850Pwm() {
        return tv_SAE_J1850_PWM;
    }

    public TextView getTvSaeJ1850Vpm() {
        return tv_SAE_J1850_VPM;
    }

    public TextView getTvIso91412_5BaudInit() {
        return tv_ISO_9141_2_5_BAUD_INIT;
    }

    public TextView getTvIso14230Kwp5BaudInit() {
        return tv_ISO_14230_4_KWP_5_BAUD_INIT;
    }

    public TextView getTvIso14230KwpFastInit() {
        return tv_ISO_14230_4_KWP_FAST_INIT;
    }

    public TextView getTvIso15765Can11Bit500KBaud() {
        return tv_ISO_15765_4_CAN_11_BIT_ID_500KBAUD;
    }

    public TextView getTvIso15765Can29Bit500KBaud() {
        return tv_ISO_15765_4_CAN_29_BIT_ID_500KBAUD;
    }

    public TextView getTvIso15765Can11Bit250KBaud() {
        return tv_ISO_15765_4_CAN_11_BIT_ID_250KBAUD;
    }

    public TextView getTvIso15765Can29Bit250KBaud() {
        return tv_ISO_15765_4_CAN_29_BIT_ID_250KBAUD;
    }

    /**
     * Only stores the index; the caller must also update the markers, as the click listener and
     * buildView do.
     */
    public void setSelProtocolInx(int protocolInx) {
        mSelProtocolInx = protocolInx;
    }

    /**
     * Hides all nine markers, then shows the one for protocolInx. It uses the same 1 to 9
     * numbering as the click listener, so adding or reordering a row means changing both places.
     */
    public void setVisibilityProtocol(int protocolInx) {
        getTvSaeJ1850Pwm().setVisibility(View.INVISIBLE);
        getTvSaeJ1850Vpm().setVisibility(View.INVISIBLE);
        getTvIso91412_5BaudInit().setVisibility(View.INVISIBLE);
        getTvIso14230Kwp5BaudInit().setVisibility(View.INVISIBLE);
        getTvIso14230KwpFastInit().setVisibility(View.INVISIBLE);
        getTvIso15765Can11Bit500KBaud().setVisibility(View.INVISIBLE);
        getTvIso15765Can29Bit500KBaud().setVisibility(View.INVISIBLE);
        getTvIso15765Can11Bit250KBaud().setVisibility(View.INVISIBLE);
        getTvIso15765Can29Bit250KBaud().setVisibility(View.INVISIBLE);
        // Example: protocolInx 7 shows tv_ISO_15765_4_CAN_29_BIT_ID_500KBAUD; 0 or any value above
        // 9 falls to default and leaves all markers hidden.
        switch (protocolInx) {
            case 1:
                getTvSaeJ1850Pwm().setVisibility(View.VISIBLE);
                break;
            case 2:
                getTvSaeJ1850Vpm().setVisibility(View.VISIBLE);
                break;
            case 3:
                getTvIso91412_5BaudInit().setVisibility(View.VISIBLE);
                break;
            case 4:
                getTvIso14230Kwp5BaudInit().setVisibility(View.VISIBLE);
                break;
            case 5:
                getTvIso14230KwpFastInit().setVisibility(View.VISIBLE);
                break;
            case 6:
                getTvIso15765Can11Bit500KBaud().setVisibility(View.VISIBLE);
                break;
            case 7:
                getTvIso15765Can29Bit500KBaud().setVisibility(View.VISIBLE);
                break;
            case 8:
                getTvIso15765Can11Bit250KBaud().setVisibility(View.VISIBLE);
                break;
            case 9:
                getTvIso15765Can29Bit250KBaud().setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
