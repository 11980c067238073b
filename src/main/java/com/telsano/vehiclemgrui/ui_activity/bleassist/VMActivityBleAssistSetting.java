/*
 * Settings screen for the bound Bluetooth assist device: a connection switch, anti-lost mode, key
 * voice, the double-click action, and deleting the binding. Switch and row handlers write straight
 * to the BleAssistMgr singleton and then call adjustUI, which redraws every control from the
 * manager's state rather than from the widgets. Connect, disconnect and delete are asynchronous.
 * The handler records the pending operation in mAction, and the manager's onConnected or
 * onDisconnected callback later closes the screen with RESULT_OK. mAction is saved across
 * recreation. While the progress dialog is up, the base class's recognized-command and go-back
 * handling is held off.
 */
package com.telsano.vehiclemgrui.ui_activity.bleassist;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistConnectParam;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistMgr;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.RippleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityBleAssistSetting extends BaseActivity implements BleAssistMgr.OnListen {

    /**
     * A single spinner dialog, created hidden in onCreate and reused with different titles for
     * disconnecting and deleting.
     */
    private ProgressDialog mProgress = null;

    /**
     * Pending-operation codes stored in mAction; with IDLE, connection callbacks only refresh the
     * UI.
     */
    private static final int ACTION_IDLE = 0;
    private static final int ACTION_CONNECT = 1;
    private static final int ACTION_DISCONNECT = 2;
    private static final int ACTION_DEL = 3;

    /**
     * Written through setAction by the handlers and read by onConnected and onDisconnected to
     * decide whether to close the screen.
     */
    private int mAction = ACTION_IDLE;

    private ControlSlidButton mCSBConnect;
    private ControlSlidButton mCSBAntiLostMode;
    private ControlSlidButton mCSBKeyVoice;
    private RippleView mRVFindPhone;
    private RippleView mRVReturn;
    private RippleView mRVCutScreen;
    private RippleView mRVTakePic;

    private RippleView mRVDelete;

    private ControlTitleView mNaviBar;

    private TextView mTVSeledFindPhone;
    private TextView mTVSeledReturn;
    private TextView mTVSeledCutScreen;
    private TextView mTVSeledTakePic;
    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View view) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_assit_mgr);
        // Pushed onto the app's activity stack here and popped in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        BleAssistMgr bam = BleAssistMgr.instance();
        // The listener stays registered until onDestroy; its callbacks complete whichever
        // operation mAction holds.
        bam.addOnListen(this);

        mCSBConnect = (ControlSlidButton)findViewById(R.id.switch_connect);
        mCSBAntiLostMode = (ControlSlidButton)findViewById(R.id.switch_reject_mode);
        mCSBKeyVoice = (ControlSlidButton)findViewById(R.id.switch_key_voice);
        mRVFindPhone = (RippleView)findViewById(R.id.rv_find_phone);
        mRVReturn = (RippleView)findViewById(R.id.rv_return);
        mRVCutScreen = (RippleView)findViewById(R.id.rv_cut_screen);
        mRVTakePic = (RippleView)findViewById(R.id.rv_take_pic);
        mRVDelete = (RippleView)findViewById(R.id.rv_delete);


        mTVSeledFindPhone = (TextView)findViewById(R.id.tv_yes_find_phone);
        mTVSeledReturn = (TextView)findViewById(R.id.tv_yes_return);
        mTVSeledCutScreen = (TextView)findViewById(R.id.tv_yes_cut_screen);
        mTVSeledTakePic = (TextView)findViewById(R.id.tv_yes_take_pic);

        mProgress = new ProgressDialog(this);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setIcon(R.drawable.icon);
        mProgress.setIndeterminate(true);
        mProgress.setCancelable(false);
        mProgress.hide();

        // Each toggle stores the new state in the manager and then redraws from it, so the switch
        // shows what the manager reports afterwards.
        mCSBAntiLostMode.SetOnChangedListener(new ControlSlidButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState, View v) {
                BleAssistMgr bam = BleAssistMgr.instance();
                bam.setAntiLostModeOpen(CheckState);
                refreshUI(VMActivityBleAssistSetting.this);
            }
        });

        mCSBKeyVoice.SetOnChangedListener(new ControlSlidButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState, View v) {
                BleAssistMgr bam = BleAssistMgr.instance();
                bam.setKeyVoiceOpen(CheckState);
                refreshUI(VMActivityBleAssistSetting.this);
            }
        });

        // The four rows select double-click types 0 to 3, and adjustUI turns the type into a
        // single visible marker. For example, tapping this row sets 0 and shows only
        // mTVSeledFindPhone.
        mRVFindPhone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                BleAssistMgr bam = BleAssistMgr.instance();
                bam.setDoubleClickType(0);
                refreshUI(VMActivityBleAssistSetting.this);
            }
        });

        mRVReturn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                BleAssistMgr bam = BleAssistMgr.instance();
                bam.setDoubleClickType(1);
                refreshUI(VMActivityBleAssistSetting.this);
            }
        });

        mRVCutScreen.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                BleAssistMgr bam = BleAssistMgr.instance();
                bam.setDoubleClickType(2);
                refreshUI(VMActivityBleAssistSetting.this);
            }
        });

        mRVTakePic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                BleAssistMgr bam = BleAssistMgr.instance();
                bam.setDoubleClickType(3);
                refreshUI(VMActivityBleAssistSetting.this);
            }
        });

        mCSBConnect.SetOnChangedListener(new ControlSlidButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState, View v) {
                BleAssistMgr bam = BleAssistMgr.instance();
                // The branch follows the manager's connection state, not CheckState. When
                // connected, it shows the progress dialog, stores the switch setting as off,
                // clears the app's connected flag, and disconnects the vehicle before the assist
                // device; onDisconnected then closes the screen. When not connected, it stores the
                // setting as on and connects to the bound address without a dialog; onConnected
                // then closes the screen.
                if (bam.isConnecting()) {
                    setAction(VMActivityBleAssistSetting.this, ACTION_DISCONNECT);
                    getProgressDialog(VMActivityBleAssistSetting.this).setTitle(R.string.BleAssistDisconnecting);
                    getProgressDialog(VMActivityBleAssistSetting.this).setCancelable(false);
                    getProgressDialog(VMActivityBleAssistSetting.this).show();
                    StaticTools.SettingSetCSBConnect(VMActivityBleAssistSetting.this, false);
                    VehicleMgrApp.mApp.mBleAssistedConnected = false;
                    OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
                    bam.disconnect();
                } else {
                    setAction(VMActivityBleAssistSetting.this, ACTION_CONNECT);
                    StaticTools.SettingSetCSBConnect(VMActivityBleAssistSetting.this, true);
                    BleAssistConnectParam para = new BleAssistConnectParam();
                    bam.connect(para, bam.getBindBleAssistDeviceAddress());
                }
            }
        });

        mRVDelete.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Asks for confirmation before deleting the binding.
                new AlertDialog.Builder(VMActivityBleAssistSetting.this, R.style.CustomDialogTheme)
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.BleDeviceDelTishi))
                        .setIcon(R.drawable.icon)
                        .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                BleAssistMgr bam = BleAssistMgr.instance();
                                // A connected device is disconnected first, and the binding is
                                // cleared later in onDisconnected under ACTION_DEL. An unconnected
                                // device has its binding cleared at once, and the screen closes
                                // with RESULT_OK.
                                if (bam.isConnecting()) {
                                    getProgressDialog(VMActivityBleAssistSetting.this).setTitle(R.string.BleAssistDeling);
                                    getProgressDialog(VMActivityBleAssistSetting.this).setCancelable(false);
                                    getProgressDialog(VMActivityBleAssistSetting.this).show();
                                    setAction(VMActivityBleAssistSetting.this, ACTION_DEL);
                                    VehicleMgrApp.mApp.mBleAssistedConnected = false;
                                    OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
                                    bam.disconnect();
                                } else {
                                    bam.setBindBleAssistDevice("","");
                                    setResult(RESULT_OK, null);
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });

        // Only disconnect and delete reopen the dialog, and only while the device is still
        // connected. A restored ACTION_CONNECT has none to show.
        if (savedInstanceState != null) {
            mAction = savedInstanceState.getInt("mAction");
            // If the device is no longer connected, onDisconnected is called directly. It still
            // sets the result, clears the binding when deleting, and closes the screen.
            if ((mAction == ACTION_DISCONNECT || mAction == ACTION_DEL) && !bam.isConnecting()) {
                onDisconnected(bam);
            } else if (mAction == ACTION_DISCONNECT) {
                mProgress.setCancelable(false);
                mProgress.setTitle(R.string.BleAssistDisconnecting);
                mProgress.show();
            } else if (mAction == ACTION_DEL) {
                mProgress.setCancelable(false);
                mProgress.setTitle(R.string.BleAssistDeling);
                mProgress.show();
            }
        }

        adjustUI();
    }

    /**
     * Static helpers used by the anonymous listeners in onCreate, each taking the activity to act
     * on.
     */
    public static ProgressDialog getProgressDialog(VMActivityBleAssistSetting activity) {
        return activity.mProgress;
    }

    public static void setAction(VMActivityBleAssistSetting activity, int action) {
        activity.mAction = action;
    }

    public static void refreshUI(VMActivityBleAssistSetting activity) {
        activity.adjustUI();
    }

    /**
     * Redraws every control from the manager's current state and is called after each change.
     * Switch positions come from isConnecting, isAntiLostModeOpen and isKeyVoiceOpen.
     */
    private void adjustUI() {
        BleAssistMgr bam = BleAssistMgr.instance();
        if (bam.isConnecting()) {
            mCSBConnect.setOn();
        } else  {
            mCSBConnect.setOff();
        }

        if (bam.isAntiLostModeOpen()) {
            mCSBAntiLostMode.setOn();
        } else {
            mCSBAntiLostMode.setOff();
        }

        if (bam.isKeyVoiceOpen()) {
            mCSBKeyVoice.setOn();
        } else {
            mCSBKeyVoice.setOff();
        }
        int doubleClickType = bam.getDoubleClickType();
        // Exactly one marker is shown for types 0 to 3; type 4 and any other value hide all four.
        switch (doubleClickType) {
            case 0:
                mTVSeledFindPhone.setVisibility(View.VISIBLE);
                mTVSeledReturn.setVisibility(View.INVISIBLE);
                mTVSeledCutScreen.setVisibility(View.INVISIBLE);
                mTVSeledTakePic.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mTVSeledFindPhone.setVisibility(View.INVISIBLE);
                mTVSeledReturn.setVisibility(View.VISIBLE);
                mTVSeledCutScreen.setVisibility(View.INVISIBLE);
                mTVSeledTakePic.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mTVSeledFindPhone.setVisibility(View.INVISIBLE);
                mTVSeledReturn.setVisibility(View.INVISIBLE);
                mTVSeledCutScreen.setVisibility(View.VISIBLE);
                mTVSeledTakePic.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mTVSeledFindPhone.setVisibility(View.INVISIBLE);
                mTVSeledReturn.setVisibility(View.INVISIBLE);
                mTVSeledCutScreen.setVisibility(View.INVISIBLE);
                mTVSeledTakePic.setVisibility(View.VISIBLE);
                break;
            case 4:
                mTVSeledFindPhone.setVisibility(View.INVISIBLE);
                mTVSeledReturn.setVisibility(View.INVISIBLE);
                mTVSeledCutScreen.setVisibility(View.INVISIBLE);
                mTVSeledTakePic.setVisibility(View.INVISIBLE);
                break;
            default:
                mTVSeledFindPhone.setVisibility(View.INVISIBLE);
                mTVSeledReturn.setVisibility(View.INVISIBLE);
                mTVSeledCutScreen.setVisibility(View.INVISIBLE);
                mTVSeledTakePic.setVisibility(View.INVISIBLE);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity window, and the listener is
        // removed so no callbacks reach a destroyed activity.
        mProgress.dismiss();
        VehicleMgrApp.mApp.popActivity(this);
        BleAssistMgr bam = BleAssistMgr.instance();
        bam.removeOnListen(this);
    }

    @Override
    public void onConnected(BleAssistMgr mgr, boolean result) {
        // Only a connect started from this screen closes it, and the result argument is not read.
        if (mAction == ACTION_CONNECT) {
            setResult(RESULT_OK, null);
            mProgress.hide();
            finish();
        }
    }

    @Override
    public void onDisconnected(BleAssistMgr mgr) {
        // A pending delete clears the binding only once the disconnect has been reported.
        if (mAction == ACTION_DISCONNECT) {
            setResult(RESULT_OK, null);
            mProgress.hide();
            finish();
        } else if (mAction == ACTION_DEL) {
            setResult(RESULT_OK, null);
            mgr.setBindBleAssistDevice("","");
            mProgress.hide();
            finish();
        } else {
            // With no pending operation, a disconnect only redraws the controls, so the connect
            // switch shows off.
            adjustUI();
        }
    }

    @Override
    public void onSearchUpdate(BleAssistMgr mgr) {

    }

    @Override
    public void onRssiChanged(BleAssistMgr mgr) {

    }

    @Override
    public void onKeyStatOnClick(BleAssistMgr mgr) {
    }

    @Override
    public void onKeyStatOnDoubleClick(BleAssistMgr mgr) {
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can re-show the dialog or complete the pending operation after
        // recreation.
        outState.putInt("mAction", mAction);
    }

    @Override
    public void procRecognizeCmdId(int Result) {
        // The condition amounts to "no dialog, or dialog not showing": while a disconnect or
        // delete is in progress, recognized commands are not passed to the base class.
        if (mProgress == null || (mProgress != null && !mProgress.isShowing())) {
            super.procRecognizeCmdId(Result);
        }
    }

    @Override
    public void bleDeviceGoBack() {
        // Same guard as above: the base go-back handling is skipped while the progress dialog is
        // showing.
        if (mProgress == null || (mProgress != null && !mProgress.isShowing())) {
            super.bleDeviceGoBack();
        }
    }
}
