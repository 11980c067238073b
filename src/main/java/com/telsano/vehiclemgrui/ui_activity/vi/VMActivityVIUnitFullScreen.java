/*
 * Shows one meter-board unit full screen, keeps it fed by the OLMgrCtrl managers and by navigation
 * events, and can swap the unit and skin on the fly. onCreate takes the unit from the intent or
 * saved state, resolves a skin and records both as defaults. onResume starts monitoring, rebuilds
 * the unit and skin lists and calls fillInfo. fillInfo, which also runs on vehicle callbacks,
 * matches the latest value of monitor item 1052 against per-vehicle dynamic config ranges to
 * choose a unit and skin. Navigation callbacks and recognized command ids drive the board's
 * navigation display, show mode and skin cycling.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.view.AMapModeCrossOverlay;
import com.telsano.vehiclemgrui.MgrObd.MgrNavi;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.DynamicCfgItem;
import com.telsano.vehiclemgrui.config.DynamicCfgTool;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.SystemBarTintManager;
import com.syrozo.obd_logic_frame.IOLDataUpdateDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Registered with OLMgrCtrl in onCreate and removed in onDestroy, so the IOLDataUpdateDelegate
 * callbacks below can arrive whenever the activity exists, not only while resumed.
 */
public class VMActivityVIUnitFullScreen extends BaseActivity implements IOLDataUpdateDelegate {
    /**
     * Key for the unit OLUuid, used both as the intent extra and as the saved-instance-state key.
     */
    public static final String ReqParamUnitUuid = "ReqParamUnitUuid";
    /**
     * Static, so each onCreate overwrites it with the latest instance's navi view. The MgrNavi
     * cross overlay is built on this view's map.
     */
    public static AMapNaviView mNaviView;
    private VMMeterBoardView mMeterBoardView;
    /**
     * Saved across recreation as an int through getShowModeInt and read back through
     * getShowModeByIntValue.
     */
    private VMMeterBoardViewMod mShowMode = VMMeterBoardViewMod.VMMeterBoardViewMod_Normal;
    private OLUuid mUnitUuid = null;
    /**
     * Added to MgrNavi in onResume and removed in onPause, so navigation events only reach the
     * board while the activity is in the foreground.
     */
    private MyNaviListener mMyNaviListener = new MyNaviListener();
    /**
     * Rebuilt in onResume and on vehicle change. isEnable reads it to check that a config item's
     * unit id exists.
     */
    private ArrayList<OLVIUnitIdxInfo> mSrcVIUnits = new ArrayList<>();
    /**
     * Rebuilt only in onResume. isEnable reads it to match a config item's skin by id or by title.
     */
    private ArrayList<OLVISkinIdxInfo> mSrcSkinUnits = new ArrayList<>();
    /**
     * When null, buildUnitItemData lists every unit instead of only this vehicle's units.
     */
    private OLUuid mVehicleUuid;// 当前显示的车ID

    // 车联通
    private OLMonitorItemValue SpeedSensor;
    /**
     * Filled on each fillInfo pass that gets past the guards. Nothing else in this class reads it.
     */
    private OLVehicleInfo mVehicleInfo = null;
    /**
     * Config items for the current vehicle, reloaded on each fillInfo pass.
     */
    private ArrayList<DynamicCfgItem> arrayList;
    /**
     * Set once in onCreate from the starting unit. fillInfo falls back to it when no enabled
     * config range matches.
     */
    private String defVIUnitId = null; // 车联通默认仪表盘
    private String defSkinUnitId = null; //车联通默认表盘

    /**
     * The unit id the board currently shows. Compared by value so the board is only reset when the
     * chosen id changes.
     */
    private String currentVIUnitId = null; // 当前仪表盘
    private String currentSkinUnitId = null; // 当前表盘
    /**
     * True only between onResume and onPause. It lets fillInfo start monitoring a newly chosen
     * unit without restarting monitoring that onPause has ended.
     */
    private boolean mIsResumed = false;

    /**
     * Copies every skin from the VI manager into mSrcSkinUnits by index. Each entry is a fresh
     * object that GetSkinIdxInfoByIdx fills in.
     */
    private void buildSkinUnitItemData()
    {
        OLMgrVI CurMgrVI = OLMgrCtrl.GetCtrl().mMgrVI;

        // Cleared first so repeated calls do not add duplicates.
        mSrcSkinUnits.clear();

        int uCnt = CurMgrVI.GetSkinCnt();
        for (int i = 0; i < uCnt; i++)
        {
            OLVISkinIdxInfo lInfo = new OLVISkinIdxInfo();
            CurMgrVI.GetSkinIdxInfoByIdx(i, lInfo);

            mSrcSkinUnits.add(lInfo);
        }
    }
    /**
     * Refills mSrcVIUnits with either all units or only the units attached to mVehicleUuid, using
     * the matching count and index getters of the VI manager.
     */
    private void buildUnitItemData()
    {
        OLMgrVI CurMgrVI = OLMgrCtrl.GetCtrl().mMgrVI;

        mSrcVIUnits.clear();

        // No selected vehicle means the global unit list is used.
        if(mVehicleUuid==null) {
            int uCnt = CurMgrVI.GetUnitCnt();
            for (int i = 0; i < uCnt; i++) {
                OLVIUnitIdxInfo lInfo = new OLVIUnitIdxInfo();
                CurMgrVI.GetUnitIdxInfoByIdx(i, lInfo);

                mSrcVIUnits.add(lInfo);
            }
        }else{
            int uCnt=CurMgrVI.GetUnitCntInVehicle(mVehicleUuid);
            for (int i = 0; i < uCnt; i++) {
                OLVIUnitIdxInfo lInfo = new OLVIUnitIdxInfo();
                CurMgrVI.GetUnitIdxInfoByUnitIdxInVehicle(i, mVehicleUuid, lInfo);

                mSrcVIUnits.add(lInfo);
            }
        }
    }

    /**
     * Static accessors let the click listener and the inner MyNaviListener reach this instance's
     * board and mode through an explicit activity reference.
     */
    public static VMMeterBoardView getMeterBoardView(VMActivityVIUnitFullScreen activity) {
        return activity.mMeterBoardView;
    }

    public static VMMeterBoardViewMod getShowMode(VMActivityVIUnitFullScreen activity) {
        return activity.mShowMode;
    }

    public static void setShowMode2(VMActivityVIUnitFullScreen activity, VMMeterBoardViewMod mode) {
        activity.mShowMode = mode;
    }

    /**
     * The null check matters because onDestroy clears mMeterBoardView while OLMgrCtrl may still
     * deliver updates.
     */
    @Override
    public void OnDataUpdated() {
        if (mMeterBoardView != null) {
            mMeterBoardView.notifyDataUpdated();
        }
    }

    /**
     * The unit list is rebuilt before fillInfo so that isEnable checks config items against the
     * newly selected vehicle's units. The skin list is left as it is.
     */
    @Override
    public void OnVehicleSelChanged() {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            buildUnitItemData();
        }
        fillInfo();
    }

    @Override
    public void OnUserLogout() {
        fillInfo();
    }

    /**
     * Drive-info, DR, mileage and position updates all re-run fillInfo, so the unit and skin
     * follow the latest monitored value.
     */
    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    @Override
    public void OnVehicleDRUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    @Override
    public void OnVehiclePosUpdate(OLUuid vehicleUuid) {
        fillInfo();
    }

    /**
     * Each guard exits without touching the board, so the startup unit and skin stay in place when
     * dynamic VI is off, membership blocks it, or the user is logged out.
     */
    private void fillInfo() {

        // 车联通动态应用VI,通过配置，识别转速区间，显示不同VI
        if(!OLMgrCtrl.GetCtrl().SettingIsOpenDynamicVi())
        {
            return;
        }
        if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember &&  !StaticTools.checkVehicleIsVIP()){
            return;
        }

        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            return;
        }

        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();

        // Switching only continues when the connect status of the selected vehicle equals 3.
        if (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(mVehicleUuid) != 3)
        {
            return;
        }

        mVehicleInfo = new OLVehicleInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(mVehicleUuid, mVehicleInfo);

        SpeedSensor = new OLMonitorItemValue();
        // Reads the last value of monitor item 1052 for this vehicle. Its nValue is what the
        // config rpm bounds are compared with.
        OLMgrCtrl.GetCtrl().mMgrDR.GetLastMonitorItemValue(mVehicleUuid, 1052,SpeedSensor);

        arrayList = DynamicCfgTool.getDynamicItemByVehicleId(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid));

        String cur_VIUnitId = null;; // 当前仪表盘
        String cur_SkinUnitId = null;

        // The loop never breaks, so the last matching enabled item wins. For example, with ranges
        // [0,2000] and [1500,4000] and a value of 1800, both match and the second item's ids are
        // used.
        for(int i=0; i< arrayList.size(); i++)
        {
            // Both bounds are inclusive, so a value equal to getRpmMin or getRpmMax matches.
            if(SpeedSensor.dataValue.nValue >=  arrayList.get(i).getRpmMin() &&  SpeedSensor.dataValue.nValue <= arrayList.get(i).getRpmMax())
            {

                // isEnable also records enable and reason on the item, and may rewrite and persist
                // its skin id when the skin is matched by title.
                if(isEnable(arrayList.get(i))){
                    cur_VIUnitId = arrayList.get(i).getSelViUnitId();
                    cur_SkinUnitId = arrayList.get(i).getSelSkinUnitId();

                }
            }

        }

        // Each id falls back on its own, so a match can change only the unit, only the skin, or
        // both.
        if(cur_VIUnitId == null)
        {
            cur_VIUnitId = defVIUnitId;
        }

        if(cur_SkinUnitId == null)
        {
            cur_SkinUnitId = defSkinUnitId;
        }

        // Objects.equals accepts null on either side, so a null current or chosen id compares
        // without throwing.
        if(!Objects.equals(currentVIUnitId, cur_VIUnitId))
        {
            mMeterBoardView.setUnitUuid(OLMgrCtrl.GetCtrl().GetUuidFromString(cur_VIUnitId));
            currentVIUnitId = cur_VIUnitId;
            // mUnitUuid is updated too, so a later onResume and onSaveInstanceState use the
            // dynamically chosen unit.
            mUnitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(cur_VIUnitId);
            // While paused, monitoring is left to onResume, which begins it for the updated
            // mUnitUuid.
            if (mIsResumed) {
                OLMgrCtrl.GetCtrl().mMgrVI.BeginMonitorUnit(mUnitUuid, this);
            }
        }

        if(!Objects.equals(currentSkinUnitId, cur_SkinUnitId))
        {
            // The skin id string is turned back into an OLUuid to load the full skin info for the
            // board.
            OLVISkinInfo tempInfo = new OLVISkinInfo();
            OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(OLMgrCtrl.GetCtrl().GetUuidFromString(cur_SkinUnitId),tempInfo);
            mMeterBoardView.setSkinInfo(tempInfo);
            currentSkinUnitId = cur_SkinUnitId;
        }
    }


        /**
         * Inverse of getShowModeInt: 0 gives Normal, 1 gives Hud, and any other value, 2 included,
         * gives ReverseHud.
         */
        private VMMeterBoardViewMod getShowModeByIntValue(int mode) {
        VMMeterBoardViewMod result;
        switch (mode) {
            case 0:
                result = VMMeterBoardViewMod.VMMeterBoardViewMod_Normal;
                break;
            case 1:
                result = VMMeterBoardViewMod.VMMeterBoardViewMod_Hud;
                break;
            default:
                result = VMMeterBoardViewMod.VMMeterBoardViewMod_ReverseHud;
                break;
        }
        return result;
    }

    /**
     * Hud maps to 1 and ReverseHud to 2; Normal and anything else map to 0, so a save-and-restore
     * round trip keeps the mode.
     */
    private int getShowModeInt(VMMeterBoardViewMod mode) {
        int result;
        switch (mode) {
            case VMMeterBoardViewMod_Hud:
                result = 1;
                break;
            case VMMeterBoardViewMod_ReverseHud:
                result = 2;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Display rotation 90 maps to board orientation 2 and 270 maps to 1. Rotations 0 and 180 both
     * map to 0.
     */
    private void updateOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90) {
            mMeterBoardView.setRotateOrientation(2);
        } else if (rotation == Surface.ROTATION_270) {
            mMeterBoardView.setRotateOrientation(1);
        } else {
            mMeterBoardView.setRotateOrientation(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android only accepts requestWindowFeature before content is added, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Status-bar tint is enabled only in portrait; both branches set the black tint resource.
        if (!isLandScreen()) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        } else {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(false);
            tintManager.setStatusBarTintResource(R.color.black);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        OLMgrCtrl.GetCtrl().AddListener(this);

        setContentView(R.layout.activity_vi_unit_full_screen);
        VehicleMgrApp.mApp.pushActivity(this);

        mMeterBoardView = (VMMeterBoardView) findViewById(R.id.meter_board);
        mNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The navi view gets the saved bundle when one exists and an empty bundle otherwise.
        if (savedInstanceState != null) {
            mNaviView.onCreate(savedInstanceState);
        } else {
            mNaviView.onCreate(new Bundle());
        }

        // The cross overlay is bound to this instance's navi map and stored on the MgrNavi
        // singleton.
        MgrNavi.instance().overlay = new AMapModeCrossOverlay(this, mNaviView.getMap());

        final Button btnExitFullScreen = (Button) findViewById(R.id.btn_exit);
        final Button btnChangeMode = (Button) findViewById(R.id.btn_changemode);

        btnExitFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Toggles between Normal and Hud. Any non-Normal mode, ReverseHud included, returns to
        // Normal. In Hud the orientation is locked to the current landscape or portrait; in Normal
        // it follows the sensor. The button text names the mode a tap switches to.
        btnChangeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button b = (Button) v;
                if (getShowMode(VMActivityVIUnitFullScreen.this) == VMMeterBoardViewMod.VMMeterBoardViewMod_Normal) {
                    setShowMode2(VMActivityVIUnitFullScreen.this, VMMeterBoardViewMod.VMMeterBoardViewMod_Hud);
                    if (isLandScreen()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    OLMgrCtrl.GetCtrl().SettingSetHu(true);
                    b.setText(R.string.VMVIMBNormalShow);
                } else {
                    setShowMode2(VMActivityVIUnitFullScreen.this, VMMeterBoardViewMod.VMMeterBoardViewMod_Normal);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    OLMgrCtrl.GetCtrl().SettingSetHu(false);
                    b.setText(R.string.VMVIMBHudShow);
                }

                // The board is told the new mode only after the field and orientation are updated.
                VMActivityVIUnitFullScreen.getMeterBoardView(VMActivityVIUnitFullScreen.this).setShowMode(VMActivityVIUnitFullScreen.getShowMode(VMActivityVIUnitFullScreen.this));
            }
        });

        // A fresh start takes only the unit from the intent. A restore also restores the show mode
        // and clears the Hu setting when that mode is Normal.
        if (savedInstanceState == null) {
            mUnitUuid = getIntent().getParcelableExtra(ReqParamUnitUuid);
        } else {
            mUnitUuid = savedInstanceState.getParcelable(ReqParamUnitUuid);
            mShowMode = getShowModeByIntValue(savedInstanceState.getInt("mShowMode", 0));
            if (mShowMode == VMMeterBoardViewMod.VMMeterBoardViewMod_Normal) {
                if (OLMgrCtrl.GetCtrl() != null) {
                    OLMgrCtrl.GetCtrl().SettingSetHu(false);
                }
            }
        }

        // 获取当前设置的皮肤并设置皮肤
        OLUuid SkinUnitUuid = null;
        // A failing or null skin setting falls back to the skin at index 0.
        try {
            SkinUnitUuid = OLMgrCtrl.GetCtrl().SettingGetCurVISkin();
        } catch (Exception e) {
            SkinUnitUuid = null;
        }
        if (SkinUnitUuid == null) {
            OLVISkinIdxInfo skinInfoIdx = new OLVISkinIdxInfo();
            OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(0, skinInfoIdx);
            SkinUnitUuid = skinInfoIdx.uuid;
        }
        OLVISkinInfo skinInfo = new OLVISkinInfo();
        OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(SkinUnitUuid, skinInfo);

        // Defaults and current ids both start as the startup unit and skin, so the first fillInfo
        // only resets the board when config picks something different.
        defVIUnitId = OLMgrCtrl.GetCtrl().GetUuidToString(mUnitUuid);  // 车联通默认仪表盘
        defSkinUnitId = OLMgrCtrl.GetCtrl().GetUuidToString(SkinUnitUuid); //车联通默认表盘

        currentVIUnitId = OLMgrCtrl.GetCtrl().GetUuidToString(mUnitUuid); // 当前仪表盘
        currentSkinUnitId = OLMgrCtrl.GetCtrl().GetUuidToString(SkinUnitUuid); // 当前表盘

        // The board gets its unit, skin and mode only after all three are resolved.
        mMeterBoardView.setUnitUuid(mUnitUuid);
        mMeterBoardView.setSkinInfo(skinInfo);

        mMeterBoardView.setShowMode(mShowMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the board reference makes OnDataUpdated skip its update. The manager listener
        // is removed right after.
        mMeterBoardView = null;
        OLMgrCtrl.GetCtrl().RemoveListener(this);
        mNaviView.onDestroy();
        System.gc();

        // Leaving the screen always resets the Hu setting to false, whatever mode was active.
        OLMgrCtrl.GetCtrl().SettingSetHu(false);
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mIsResumed is cleared first, so a fillInfo triggered while paused does not restart
        // monitoring that this method ends.
        mIsResumed = false;
        mNaviView.onPause();
        OLMgrCtrl.GetCtrl().SettingSetHu(false);
        OLMgrCtrl.GetCtrl().mMgrVI.EndMonitorUnit();
        mMeterBoardView.notifyFoArriveDestination();
        mMeterBoardView.endMonitor();

        // Keep-screen-on is cleared unconditionally; onResume re-adds it only when the long-light
        // setting is on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MgrNavi.instance().delNaviListener(mMyNaviListener);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Mirrors onPause. Both lists are rebuilt before fillInfo because isEnable reads them.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateOrientation();
        mNaviView.onResume();
        mIsResumed = true;
        MgrNavi.instance().addNaviListener(mMyNaviListener);
        // Monitoring starts for mUnitUuid, which an earlier fillInfo may have replaced with a
        // config-chosen unit.
        OLMgrCtrl.GetCtrl().mMgrVI.BeginMonitorUnit(mUnitUuid, this);
        mMeterBoardView.beginMonitor();
        mMeterBoardView.notifyFoArriveDestination();

        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            buildUnitItemData();
            buildSkinUnitItemData();
        }

        fillInfo();
    }

    /**
     * The unit and show mode are saved under the keys onCreate reads back; the navi view adds its
     * own state to the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ReqParamUnitUuid, mUnitUuid);
        outState.putInt("mShowMode", getShowModeInt(mShowMode));
        mNaviView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Command ids are handled independently: 9 enters Hud from Normal, 10 returns to Normal from
     * any other mode, 8 moves to the next skin, and 16 removes the unit from the selected vehicle
     * when logged in.
     */
    @Override
    public void procRecognizeCmdId(int cmdId) {
        super.procRecognizeCmdId(cmdId);
        // 切换到HUD显示
        if (cmdId == 9) {
            if (mShowMode == VMMeterBoardViewMod.VMMeterBoardViewMod_Normal) {
                Button b = (Button) findViewById(R.id.btn_changemode);
                mShowMode = VMMeterBoardViewMod.VMMeterBoardViewMod_Hud;
                OLMgrCtrl.GetCtrl().SettingSetHu(true);
                if (isLandScreen()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                b.setText(R.string.VMVIMBNormalShow);
                mMeterBoardView.setShowMode(mShowMode);
            }
        }
        // 切换回正常显示
        if (cmdId == 10) {
            if (mShowMode != VMMeterBoardViewMod.VMMeterBoardViewMod_Normal) {
                Button b = (Button) findViewById(R.id.btn_changemode);
                mShowMode = VMMeterBoardViewMod.VMMeterBoardViewMod_Normal;
                OLMgrCtrl.GetCtrl().SettingSetHu(false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                b.setText(R.string.VMVIMBHudShow);
                mMeterBoardView.setShowMode(mShowMode);
            }
        }
        if (cmdId == 8) {
            // 切换表盘
            OLUuid curUnitUuid = OLMgrCtrl.GetCtrl().SettingGetCurVISkin();
            OLVISkinIdxInfo nSkinInfo = new OLVISkinIdxInfo();
            int cnt = OLMgrCtrl.GetCtrl().mMgrVI.GetSkinCnt();
            // If the current skin is null or not found, nIdx stays 0 and the step below moves to
            // index 1, or wraps to 0 when there is only one skin.
            int nIdx = 0;
            if (curUnitUuid != null) {
                for (int i = 0; i < cnt; i++) {
                    OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(i, nSkinInfo);
                    if (nSkinInfo.uuid.IsEqual(curUnitUuid)) {
                        nIdx = i;
                        break;
                    }
                }
            }
            // Wraparound example: with 3 skins and the current one at index 2, nIdx becomes 3,
            // fails the nIdx < cnt test and wraps to 0.
            nIdx++;
            if (nIdx < cnt) {
            } else {
                nIdx = 0;
            }
            OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(nIdx, nSkinInfo);
            // The chosen skin is saved as the current setting before it is applied to the board.
            OLMgrCtrl.GetCtrl().SettingSetCurVISkin(nSkinInfo.uuid);

            OLVISkinInfo skinInfo = new OLVISkinInfo();
            OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(nSkinInfo.uuid, skinInfo);

            mMeterBoardView.setSkinInfo(skinInfo);
        }

        // 从当前车辆移除仪表盘
        if(cmdId == 16 && OLMgrCtrl.GetCtrl().IsLogined())
        {
            // Removes mUnitUuid from the selected vehicle's units through the VI manager; the
            // board is not changed here.
            OLUuid vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLMgrCtrl.GetCtrl().mMgrVI.ClearUnitInVehicle(mUnitUuid,vehicleUuid);
        }
    }

    /**
     * Forwards a few navigation events to the board; callbacks with empty bodies ignore their
     * events.
     */
    public class MyNaviListener extends MgrNavi.OnNaviListen {
        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {

        }

        @Override
        public void hideCross() {
            // Showing or hiding either cross type leads to the same road-enlarge refresh on the
            // board.
            getMeterBoardView(VMActivityVIUnitFullScreen.this).notifyRoadEnlargeDataUpdated();
        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void hideModeCross() {
            getMeterBoardView(VMActivityVIUnitFullScreen.this).notifyRoadEnlargeDataUpdated();
        }

        @Override
        public void notifyParallelRoad(int arg0) {

        }

        @Override
        public void onArriveDestination() {
            getMeterBoardView(VMActivityVIUnitFullScreen.this).notifyFoArriveDestination();
        }

        @Override
        public void onArrivedWayPoint(int arg0) {

        }

        @Override
        public void onCalculateMultipleRoutesSuccess(int[] arg0) {

        }

        @Override
        public void onCalculateRouteFailure(int arg0) {

        }

        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult arg0) {

        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void onGetNavigationText(int arg0, String arg1) {
            // When the first argument equals 3, the board gets the same arrive-destination
            // notification as from onArriveDestination.
            if (arg0 == 3) {
                getMeterBoardView(VMActivityVIUnitFullScreen.this).notifyFoArriveDestination();
            }
        }

        @Override
        public void onGpsOpenStatus(boolean arg0) {

        }

        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onInitNaviSuccess() {

        }

        @Override
        public void onLocationChange(AMapNaviLocation arg0) {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo arg0) {
            // The same NaviInfo feeds four board notifications, covering turning, remaining
            // mileage, remaining time and the road ahead.
            getMeterBoardView(VMActivityVIUnitFullScreen.this).notifyForwardTurninginfoDataUpdated(arg0);
            getMeterBoardView(VMActivityVIUnitFullScreen.this).notifyRemainingMilageDataUpdated(arg0);
            getMeterBoardView(VMActivityVIUnitFullScreen.this).notifyRemainingTimeAndDataUpdated(arg0);

            getMeterBoardView(VMActivityVIUnitFullScreen.this).notifyForwardEnterRoadDataUpdated(arg0);
            // Monitoring of the board's current unit is begun again on every navigation info
            // update.
            Boolean ret = OLMgrCtrl.GetCtrl().mMgrVI.BeginMonitorUnit(getMeterBoardView(VMActivityVIUnitFullScreen.this).mUnitUuid, VMActivityVIUnitFullScreen.this);
            StringBuilder stringBuilder;
            stringBuilder = new StringBuilder();
            stringBuilder.append("VMActivityMgrVI beginMonitor;");
            stringBuilder.append(ret);
        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onStartNavi(int arg0) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void showCross(AMapNaviCross arg0) {
            getMeterBoardView(VMActivityVIUnitFullScreen.this).notifyRoadEnlargeDataUpdated();
        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {

        }

        @Override
        public void showModeCross(AMapModelCross arg0) {
            getMeterBoardView(VMActivityVIUnitFullScreen.this).notifyRoadEnlargeDataUpdated();
        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat arg0) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] arg0) {
        }
    }

    /**
     * Returns true only when the item's unit id is in mSrcVIUnits and its skin is in
     * mSrcSkinUnits. The result is also stored on the item with setEnable, and setReason records
     * why it fails.
     */
    public Boolean  isEnable(DynamicCfgItem item)
    {
        Boolean isInVIList = false;
        Boolean isInSkinList = false;

        // No break, so every entry is scanned even after a match.
        for(int i=0; i<mSrcVIUnits.size(); i++)
        {
            if(item.getSelViUnitId().equals(OLMgrCtrl.GetCtrl().GetUuidToString(mSrcVIUnits.get(i).uuid)))
            {
                isInVIList = true;
            }
        }

        for(int j=0; j<mSrcSkinUnits.size(); j++)
        {
            if(item.getSelSkinUnitId().equals(OLMgrCtrl.GetCtrl().GetUuidToString(mSrcSkinUnits.get(j).uuid)))
            {
                isInSkinList = true;
            }
            else if(item.getSelSkinUnitName().equals(mSrcSkinUnits.get(j).title))
            {
                // 按名称匹配到表盘时，更新保存的表盘ID
                isInSkinList = true;

                item.setSelSkinUnitName(mSrcSkinUnits.get(j).title);
                item.setSelSkinUnitId(OLMgrCtrl.GetCtrl().GetUuidToString(mSrcSkinUnits.get(j).uuid));
                DynamicCfgTool.updateDynamicItemByItemId(item);
            }
        }

        if(isInVIList && isInSkinList)
        {
            item.setEnable(true);
            return true;

        } else if(!isInVIList)
        {
            item.setEnable(false);
            item.setReason(2);
            return false;
        }
        else if(!isInSkinList)
        {
            item.setEnable(false);
            item.setReason(3);
            return false;
        }
        else
        {
            return true;
        }
    }
}
