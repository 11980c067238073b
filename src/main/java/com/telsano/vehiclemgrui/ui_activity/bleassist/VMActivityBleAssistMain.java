/*
 * Status screen for the bound Bluetooth assist device. It listens to the BleAssistMgr singleton
 * and redraws from the manager's state on create, resume, connect, disconnect and return from
 * settings, while signal changes redraw only the six signal dots. The call button toggles the
 * device warning, tracked locally in mIsEnableWarning and kept across recreation; the settings
 * button opens the settings screen, and if the device was unbound there this screen closes with
 * RESULT_OK.
 */
package com.telsano.vehiclemgrui.ui_activity.bleassist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistDeviceInfo;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistMgr;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.RippleView;

public class VMActivityBleAssistMain extends BaseActivity
        implements BleAssistMgr.OnListen {
    /**
     * Request code for the settings screen, matched in onActivityResult.
     */
    private static final int REQ_CODE_BLE_MGR = 1;
    private ControlTitleView mNaviBar;
    private RippleView mRVSetting;
    private ImageView mIVSetting;
    private TextView mTVSingleTitle;
    /**
     * Six dots for the signal display; buildSignal relies on onCreate filling in all six.
     */
    private FrameLayout[] mFLSignals = new FrameLayout[6];  // 信号

    // 辅助操作
    private RippleView mRVCall;
    private TextView mTVCall;
    private ImageView mIVAntiLost;
    private TextView mTVAnitiLost;

    /**
     * Mirrors the last value this screen passed to enableWarn; it only picks the call button's
     * label and is not read back from the manager.
     */
    boolean mIsEnableWarning = false;

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    public class OnClickBtnHelp implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(VMActivityBleAssistMain.this, VMActivityBleAssistHelp.class);
            startActivity(intent);
        }
    }

    /**
     * Chooses among three states from the manager: connected shows the on icon, the signal title
     * and a start or stop label, while connecting and disconnected show the off icon and a status
     * title and hide the call button. The anti-lost row and signal dots are refreshed in every
     * state.
     */
    public void buildContent() {
        // The call button is shown first and hidden again below unless the device is connected.
        mRVCall.setVisibility(View.VISIBLE);

        BleAssistMgr mgr = BleAssistMgr.instance();

        boolean isConnected = mgr.isConnected();
        if (isConnected) {
            BleAssistDeviceInfo deviceInfo = mgr.getConnectedDevice();
            deviceInfo = mgr.getConnectedDevice();
            mIVSetting.setImageResource(R.drawable.ble_btn_setting_on_normal);
            mTVSingleTitle.setText(StaticTools.getString(VMActivityBleAssistMain.this, R.string.BleSignalV));

            if (mIsEnableWarning)
                mTVCall.setText(StaticTools.getString(VMActivityBleAssistMain.this, R.string.BleStopCall));
            else
                mTVCall.setText(StaticTools.getString(VMActivityBleAssistMain.this, R.string.BleStartCall));
        } else {
            if (mgr.isConnecting()) {
                mIVSetting.setImageResource(R.drawable.ble_btn_setting_off_normal);
                mTVSingleTitle.setText(StaticTools.getString(VMActivityBleAssistMain.this, R.string.BleAssistConnecting));
                mTVCall.setText(R.string.BleAssistGoPosition);

                mRVCall.setVisibility(View.INVISIBLE);
            } else {
                mIVSetting.setImageResource(R.drawable.ble_btn_setting_off_normal);
                mTVSingleTitle.setText(StaticTools.getString(VMActivityBleAssistMain.this, R.string.BleAssistDisconnected));
                mTVCall.setText(R.string.BleAssistGoPosition);

                mRVCall.setVisibility(View.INVISIBLE);
            }
        }

        boolean isAntiLostModeOpen = mgr.isAntiLostModeOpen();
        if (isAntiLostModeOpen) {
            mIVAntiLost.setImageResource(R.drawable.ble_ico_lock_off);
            mTVAnitiLost.setText(R.string.BleModeRejectOpen);
        } else {
            mIVAntiLost.setImageResource(R.drawable.ble_ico_lock_on);
            mTVAnitiLost.setText(R.string.BleModeRejectClose);
        }

        buildSignal();
    }

    /**
     * With no connected device all six dots are gray. Otherwise the intensity is divided by 17 and
     * rounded half up, then capped at 5, and dots 0 to level turn green. For example 50 gives 2.94
     * + 0.5 = 3.44, level 3, four green dots; 100 gives 6.38, level 6, capped to 5, all six green;
     * 0 gives level 0, so one dot is green.
     */
    public void buildSignal() {
        BleAssistDeviceInfo deviceInfo = BleAssistMgr.instance().getConnectedDevice();
        if (deviceInfo != null) {
            // The cast truncates toward zero, so adding 0.5 rounds non-negative values half up.
            int level = (int) (deviceInfo.mSignalIntensity / 17.0 + 0.5);
            if (level >= 6)
                level = 5;

            for (int i = 0; i < 6; i++) {
                if (i <= level)
                    mFLSignals[i].setBackgroundResource(R.drawable.shape_btn_circle_green);
                else
                    mFLSignals[i].setBackgroundResource(R.drawable.shape_btn_circle_gray);
            }
        } else {
            for (int i = 0; i < 6; i++)
                mFLSignals[i].setBackgroundResource(R.drawable.shape_btn_circle_gray);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_BLE_MGR) {
            if (resultCode == RESULT_OK) {
                BleAssistMgr mgr = BleAssistMgr.instance();
                String address = mgr.getBindBleAssistDeviceAddress();
                // A null or empty bound address is taken as no device bound any more, so this
                // screen closes with RESULT_OK instead of redrawing.
                if (address == null || address.length() == 0) {
                    setResult(RESULT_OK, null);
                    finish();
                } else
                    buildContent();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnected(BleAssistMgr mgr, boolean connected) {
        buildContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_assit_main);

        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setRBtnClickCallback(new OnClickBtnHelp());

        mRVSetting = (RippleView) findViewById(R.id.rv_setting);
        mIVSetting = (ImageView) findViewById(R.id.iv_setting);
        mTVSingleTitle = (TextView) findViewById(R.id.tv_signal_title);
        mFLSignals[0] = (FrameLayout) findViewById(R.id.fl_signal0);
        mFLSignals[1] = (FrameLayout) findViewById(R.id.fl_signal1);
        mFLSignals[2] = (FrameLayout) findViewById(R.id.fl_signal2);
        mFLSignals[3] = (FrameLayout) findViewById(R.id.fl_signal3);
        mFLSignals[4] = (FrameLayout) findViewById(R.id.fl_signal4);
        mFLSignals[5] = (FrameLayout) findViewById(R.id.fl_signal5);
        mRVCall = (RippleView) findViewById(R.id.rv_call);
        mTVCall = (TextView) findViewById(R.id.tv_call);
        mIVAntiLost = (ImageView) findViewById(R.id.iv_reject_mode);
        mTVAnitiLost = (TextView) findViewById(R.id.tv_reject_mode);
        // Listening starts here and stops in onDestroy, so callbacks also arrive while another
        // screen is in front.
        BleAssistMgr.instance().addOnListen(this);

        // Restored from the saved bundle so the call button keeps its start or stop label after
        // recreation; a fresh screen starts with the warning off.
        if (savedInstanceState != null)
            mIsEnableWarning = savedInstanceState.getBoolean("mIsEnableWarning");
        else
            mIsEnableWarning = false;

        mRVSetting.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent();
                intent.setClass(VMActivityBleAssistMain.this, VMActivityBleAssistSetting.class);
                startActivityForResult(intent, REQ_CODE_BLE_MGR);
            }

        });

        mRVCall.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                BleAssistMgr mgr = BleAssistMgr.instance();
                boolean isConnected = mgr.isConnected();
                // Toggling is ignored unless the device is connected.
                if (isConnected) {
                    mIsEnableWarning = !mIsEnableWarning;
                    mgr.enableWarn(mIsEnableWarning);
                    buildContent();
                }
            }

        });

        buildContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleAssistMgr.instance().removeOnListen(this);

        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onDisconnected(BleAssistMgr mgr) {
        buildContent();
    }

    @Override
    public void onKeyStatOnClick(BleAssistMgr mgr) {

    }

    @Override
    public void onKeyStatOnDoubleClick(BleAssistMgr mgr) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return from any screen, since connection state can change while this one is
        // not in front.
        buildContent();
    }

    @Override
    public void onRssiChanged(BleAssistMgr mgr) {
        // Only the dots change on an RSSI update, leaving labels and icons as they are.
        buildSignal();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("mIsEnableWarning", mIsEnableWarning);
    }

    @Override
    public void onSearchUpdate(BleAssistMgr mgr) {

    }
}
