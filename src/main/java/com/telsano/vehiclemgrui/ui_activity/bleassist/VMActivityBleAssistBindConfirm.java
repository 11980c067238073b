/*
 * Connects to the device chosen on the search screen, shows an identifying overlay while the link
 * settles, then lets the user confirm the bind or back out. On connect it forces anti-lost mode
 * off, turns the warning on after 2 seconds and, at 5 seconds, hides the overlay, turns the
 * warning off again and changes the title. Confirming stores the connected device as the bound one
 * and returns RESULT_OK; backing out disconnects the vehicle and the device, clears the binding
 * and returns RESULT_CANCELED.
 */
package com.telsano.vehiclemgrui.ui_activity.bleassist;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistConnectParam;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistDeviceInfo;
import com.telsano.vehiclemgrui.MgrBleAssist.BleAssistMgr;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.RippleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityBleAssistBindConfirm extends BaseActivity
        implements BleAssistMgr.OnListen {
    /**
     * Key used both for the intent extra from the caller and for the saved-state bundle, so the
     * device survives recreation.
     */
    public static final String REQ_DATA_DEVICE = "REQ_DATA_DEVICE"; // BleAssistDeviceInfo
    private ControlTitleView mNaviBar;
    View mViewSearching;
    RippleView mRVBind;
    TextView mTVReturn;

    /**
     * Set once the 5-second identification phase has ended; it is saved in onSaveInstanceState so
     * a recreated screen knows whether to show the overlay again.
     */
    boolean mRecognizeFinished = false;

    /**
     * Set only by the return controls; onDisconnected acts only when this is true, so a disconnect
     * the user did not ask for does not close the screen.
     */
    boolean mCancel = false;
    BleAssistDeviceInfo mDeviceInfo;

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View v) {

            mCancel = true;
            goBack();
        }
    }

    /**
     * Tears down everything the connect started: the app's connected flag, the vehicle link, the
     * Bluetooth link and the binding, which is cleared with an empty name and address.
     * mAlreadyFinished keeps a second call, such as from both the down and up back-key events,
     * from calling finish again.
     */
    private void goBack() {
        VehicleMgrApp.mApp.mBleAssistedConnected = false;
        BleAssistMgr mgr = BleAssistMgr.instance();
        OLMgrCtrl.GetCtrl().mMgrUser.DisconnectVehicle();
        mgr.disconnect();
        mgr.setBindBleAssistDevice("", "");
        mgr.removeOnListen(this);

        setResult(RESULT_CANCELED, null);

        if (!mAlreadyFinished)
            finish();
        mAlreadyFinished = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int code = event.getKeyCode();
        // Matches every back-key event whatever its action, and the event is still passed on to
        // the base class afterwards.
        if (code == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.dispatchKeyEvent(event);
    }

    boolean mAlreadyFinished = false;

    /**
     * Posted 5 seconds after a connect, or again on recreation if the device is already connected;
     * it ends the identification phase and shows the confirm title.
     */
    private final Runnable mFinishRecognize = new Runnable() {
        @Override
        public void run() {
            // 得到数据,允许完成识别
            mViewSearching.setVisibility(View.INVISIBLE);
            mRecognizeFinished = true;

            BleAssistMgr.instance().enableWarn(false);

            mNaviBar.setTVTitle(StaticTools.getString(VMActivityBleAssistBindConfirm.this, R.string.VMActivityBleBindConfirm1));
        }
    };

    @Override
    public void onConnected(BleAssistMgr mgr, boolean connected) {
        BleAssistMgr bleMgr = BleAssistMgr.instance();
        if (connected) {
            // Anti-lost mode is forced off before the warning is enabled at 2 seconds.
            bleMgr.forceCloseAntiLostMode();

            // 2秒鐘失联警报
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleAssistMgr.instance().enableWarn(true);
                }
            }, 2000);

            // 5秒钟后停止,并取消识别动画
            new Handler().postDelayed(mFinishRecognize, 5000);
        } else {
            // A failed connect only hides the overlay; the screen stays open so the user can back
            // out.
            mViewSearching.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDisconnected(BleAssistMgr mgr) {
        // Only a disconnect the user asked for closes the screen here, with the same cleanup as
        // goBack apart from disconnecting again.
        if (mCancel && !mAlreadyFinished) {
            BleAssistMgr bleMgr = BleAssistMgr.instance();
            bleMgr.setBindBleAssistDevice("", "");
            bleMgr.removeOnListen(this);
            setResult(RESULT_CANCELED, null);
            finish();
            mAlreadyFinished = true;
        }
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
    public void onRssiChanged(BleAssistMgr mgr) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("mRecognizeFinished", mRecognizeFinished);
        outState.putParcelable(REQ_DATA_DEVICE, mDeviceInfo);
    }

    @Override
    public void onSearchUpdate(BleAssistMgr mgr) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ble_assit_bind_confirm);

        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mRVBind = (RippleView) findViewById(R.id.rv_bind);
        mViewSearching = findViewById(R.id.rl_connect);

        mTVReturn = (TextView) findViewById(R.id.tv_return);
        mTVReturn.setOnClickListener(new OnClickBtnReturn());

        mRVBind.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                BleAssistMgr mgr = BleAssistMgr.instance();

                // 告诉BleAssistMgr类，绑定该已连接的设备
                BleAssistDeviceInfo connectedDeviceInfo = mgr.getConnectedDevice();
                // The bound name and address come from the device the manager is connected to, not
                // from the mDeviceInfo passed in by the caller.
                mgr.setBindBleAssistDevice(connectedDeviceInfo.mName, connectedDeviceInfo.mAddress);
                // Each setter receives the value its own getter returns, writing the current
                // anti-lost and key-voice settings back through the manager.
                mgr.setAntiLostModeOpen(mgr.isAntiLostModeOpen());
                mgr.setKeyVoiceOpen(mgr.isKeyVoiceOpen());

                mgr.removeOnListen(VMActivityBleAssistBindConfirm.this);

                // 返回成功
                setResult(RESULT_OK, null);
                finish();
            }

        });

        BleAssistMgr mgr = BleAssistMgr.instance();
        mgr.addOnListen(this);
        // Connect runs only on first creation. After recreation, the overlay state is restored
        // from the saved flag, and an unfinished identification phase of a connected device gets
        // its timer again (a connect still pending reaches onConnected here).
        if (savedInstanceState == null) {
            mDeviceInfo = getIntent().getParcelableExtra(REQ_DATA_DEVICE);
            mViewSearching.setVisibility(View.VISIBLE);
            mgr.connect(new BleAssistConnectParam(), mDeviceInfo.mAddress);

        } else {
            mRecognizeFinished = savedInstanceState.getBoolean("mRecognizeFinished");
            mDeviceInfo = (BleAssistDeviceInfo) savedInstanceState.getParcelable(REQ_DATA_DEVICE);
            if (mRecognizeFinished) {
                mViewSearching.setVisibility(View.INVISIBLE);
            } else {
                mViewSearching.setVisibility(View.VISIBLE);
                if (mgr.isConnected()) {
                    new Handler().postDelayed(mFinishRecognize, 5000);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers destruction paths that did not remove the listener, such as recreation on a
        // configuration change.
        BleAssistMgr mgr = BleAssistMgr.instance();
        mgr.removeOnListen(this);

        VehicleMgrApp.mApp.popActivity(this);
    }
}
