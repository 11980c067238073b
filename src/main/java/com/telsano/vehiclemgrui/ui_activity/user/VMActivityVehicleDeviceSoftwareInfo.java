/*
 * Shows device details for the currently selected vehicle: the last alarm cause and time, the
 * device ID, the firmware version, the TF card state and the device GPS status. onCreate reads all
 * of these once from the OLMgrCtrl managers. Only the GPS status stays live. A location listener
 * posts an empty message to mHandle, and the handler re-reads the status and updates the TextView
 * on the UI thread. onPause detaches the listener, and onResume reattaches it only if onCreate set
 * mListenDeviceGPS, then forces an immediate refresh.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_location.OLMgrLocation;
import com.syrozo.obd_logic_frame.mgr_user.OLLastWarningInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleDeviceInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VMActivityVehicleDeviceSoftwareInfo extends BaseActivity 
{       
    private ControlTitleView mNaviBar;                                           // 表头控件

    private TextView mTVVersion,mTvLastwarn, mTvLastwarnTime,mTVDeviceId,mTVTFCardIsVaild ; 
    private TextView mTVDeviceGPSStatus;                                       // 设备GPS信号状态
    /**
     * Set to true only in onCreate, when the version contains "B" and the device GPS setting is
     * on; onResume checks it to decide whether to register the listener again.
     */
    private boolean mListenDeviceGPS = false;

    //用于显示设备GPS状态（1001：定位中，1002：已定位）
    private Handler mHandle = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The status is read again from the location manager instead of from the message, so
            // the message content does not matter; any status other than 1001 or 1002 leaves the
            // current text unchanged.
            if( OLMgrCtrl.GetCtrl().mMgrLocation.getDeviceGPSLocationStatus() == 1001 ){
                mTVDeviceGPSStatus.setText(R.string.device_gps_postioning);
            } else if( OLMgrCtrl.GetCtrl().mMgrLocation.getDeviceGPSLocationStatus() == 1002 ){
                mTVDeviceGPSStatus.setText(R.string.device_gps_postioned);
            }
        }
    };

    //返回设备GPS状态变化，会自动调用此方法
    private OLMgrLocation.DeviceGPSStatusUpdateListen listen = new OLMgrLocation.DeviceGPSStatusUpdateListen()
    {
        @Override
        public void notifyDeviceGPSStatusUpdated(int latitude) {
            // The int argument is ignored; sending an empty message moves the view update onto the
            // thread that created mHandle, which is the activity's main thread.
            mHandle.sendEmptyMessage(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_vehicle_device_software_info);

        VehicleMgrApp.mApp.pushActivity(this);

       //控件初始化
        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mTVVersion= (TextView)this.findViewById(R.id.tv_curversion);
        mTvLastwarn= (TextView)this.findViewById(R.id.tv_lastwarn);
        mTvLastwarnTime = (TextView)this.findViewById(R.id.tv_lastwarn_time);

        mTVDeviceId= (TextView)this.findViewById(R.id.tv_deviceId);
        mTVTFCardIsVaild= (TextView)this.findViewById(R.id.tv_deviceTFCardIsVaild);
        mTVDeviceGPSStatus = (TextView)findViewById(R.id.tv_gps_status);

        // 左上角"返回"按钮设置
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        // 获取当前车辆信息
        OLVehicleInfo vehicleInfo = new OLVehicleInfo();
        OLUuid curSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        // Fills vehicleInfo in place for the selected vehicle; its deviceInfo is then used for the
        // alarm, ID and version lookups below.
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(curSelVehicle,vehicleInfo);

        //最后一次报警初始化为无报警
        OLLastWarningInfo lastWarningInfo = new OLLastWarningInfo();
        OLVehicleDeviceInfo deviceInfo = vehicleInfo.deviceInfo;
        lastWarningInfo = OLMgrCtrl.GetCtrl().mMgrUser.getLastWarningInfo(deviceInfo);
        // Cause codes are shifted by one into string names: -1 shows WarnCase0 and 3 shows
        // WarnCase4, so Cause 2 gives WarnCase3; any other value shows NoWarn.
        switch (lastWarningInfo.Cause)
        {
            case -1:
                mTvLastwarn.setText(StaticTools.getString(this, R.string.WarnCase0));
                break;
            case 0:
                mTvLastwarn.setText(StaticTools.getString(this, R.string.WarnCase1));
                break;
            case 1:
                mTvLastwarn.setText(StaticTools.getString(this, R.string.WarnCase2));
                break;
            case 2:
                mTvLastwarn.setText(StaticTools.getString(this, R.string.WarnCase3));
                break;
            case 3:
                mTvLastwarn.setText(StaticTools.getString(this, R.string.WarnCase4));
                break;
            default:
                mTvLastwarn.setText(StaticTools.getString(this, R.string.NoWarn));
                break;
        }

        //有有效的报警时间则显示，否则显示无报警
        if (lastWarningInfo.Time == null || lastWarningInfo.Time.getYear()+1900 <= 2000)
        {
            mTvLastwarnTime.setText(StaticTools.getString(this, R.string.NoWarn));
        }else
        {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault());
            mTvLastwarnTime.setText(df.format(lastWarningInfo.Time));
        }
        //显示设备ID
        String id = OLMgrCtrl.GetCtrl().mMgrUser.DeviceGetID(deviceInfo);
        // A missing ID is shown as an empty field instead of being passed on as null.
        if (id == null)
            id = "";
        mTVDeviceId.setText(id);

        //显示设备版本
        String version = OLMgrCtrl.GetCtrl().mMgrUser.DeviceGetVersion(vehicleInfo.deviceInfo);
        mTVVersion.setText(version);
        //设备版本号是否支持TF卡检测
        int versionNum = 0;
        try {
            // The last two characters are taken as the version number, so "…B05" parses to 5 and
            // becomes 38 after the +33 for "B" builds. A version shorter than two characters, or
            // one with a non-digit suffix, throws here and leaves versionNum at 0.
            String subStr = version.substring(version.length()-2);
            versionNum = Integer.parseInt(subStr);
            String numStr = String.valueOf(versionNum);
            if(version.contains("B")){
                versionNum = versionNum + 33;
            }
        } catch( Exception e ){
        }

        // A version ending "32" without "B" gives 32 and shows the test-fail text; "33" or any "B"
        // build queries the TF card state.
        if( versionNum >= 33  ){
            boolean istf =  OLMgrCtrl.GetCtrl().mMgrUser.GetTFCardIsVaild();
            if( istf ){
                mTVTFCardIsVaild.setText(StaticTools.getString(this, R.string.VMActivityVehicleDeviceSoftwareInfoTFCardVaild));
            } else {
                mTVTFCardIsVaild.setText(StaticTools.getString(this, R.string.VMActivityVehicleDeviceSoftwareInfoTFcardinVaild));
            }
        } else {
            mTVTFCardIsVaild.setText(StaticTools.getString(this, R.string.VMActivityVehicleDeviceSoftwareInfoTFCardTestFail));
        }
        // Only versions containing "B" show the GPS row; for all others the whole row container is
        // hidden.
        if( version.contains("B") ){
            //根据设置项，显示设备GPS是否开启
            if(OLMgrCtrl.GetCtrl().SettingIsUseDeviceGPS() == true) {
                //显示设备GPS状态
                if( OLMgrCtrl.GetCtrl().mMgrLocation.getDeviceGPSLocationStatus() == 1001 ){
                    // The current status is shown at once, because the listener only reports later
                    // changes.
                    mTVDeviceGPSStatus.setText(R.string.device_gps_postioning);
                } else if( OLMgrCtrl.GetCtrl().mMgrLocation.getDeviceGPSLocationStatus() == 1002 ){
                    mTVDeviceGPSStatus.setText(R.string.device_gps_postioned);
                }
//GPS状态改变监听
                OLMgrCtrl.GetCtrl().mMgrLocation.setDeviceGPSStatusUpdateListener(listen);
                // Lets onResume register the listener again after onPause has cleared it.
                mListenDeviceGPS = true;
            } else {
                //设备GPS没开启时，显示关闭
                mTVDeviceGPSStatus.setText(R.string.device_gps_off);
            }
        } else {
            ((LinearLayout)findViewById(R.id.device_gps_status)).setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the keep-screen-on flag that onResume may have added. The GPS listener is cleared
        // here even when it was never set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //停止GPS状态监听
        OLMgrCtrl.GetCtrl().mMgrLocation.clearDeviceGPSStatusUpdateListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep-screen-on is applied only while the screen is visible, according to the user
        // setting.
        if(OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if( mListenDeviceGPS ){
            OLMgrCtrl.GetCtrl().mMgrLocation.setDeviceGPSStatusUpdateListener(listen);
            // The status may have changed while the screen was paused with no callback attached,
            // so a refresh is forced.
            mHandle.sendEmptyMessage(0);
        }
    }

    //用于响应"返回"按钮的点击事件
    public class OnClickBtnReturn implements android.view.View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            // No data is returned.
            setResult(RESULT_CANCELED, null);
            // The screen closes with RESULT_CANCELED and a null Intent, so the caller receives no
            // data.
            finish();
        }
    }
}
