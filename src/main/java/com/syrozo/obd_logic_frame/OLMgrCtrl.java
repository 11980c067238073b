/*
 * Central controller for the OBD logic layer. It owns the native global adapter and runs startup
 * and shutdown. It creates and initializes the feature managers, and it fans native callback
 * messages out to registered listeners. The usual order is Create, then Init(ctx), which installs
 * the asset data pack and starts the native layer; OnInited runs when procCallbackMsg receives
 * kind 1, builds the managers and may start an auto-login. Uninit calls prepareUninit and the
 * native uninit, and OnUninited (kind 2) tears everything down. The mPrepareUninit flag turns most
 * public calls into no-ops once shutdown begins, and the inner Setting class keeps persistent
 * options in SharedPreferences files.
 */
package com.syrozo.obd_logic_frame;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.telsano.android.PackageUtils;
import com.telsano.model.UnitModel;
import com.telsano.service.ObdHttpClient;
import com.syrozo.obd_logic_frame.chat.OLMgrChat;
import com.syrozo.obd_logic_frame.jni.AdapterGlobal;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_crash.OLMgrCrash;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_evaluation.OLMgrEvaluationDB;
import com.syrozo.obd_logic_frame.mgr_fuel.OLMgrFuel;
import com.syrozo.obd_logic_frame.mgr_homepage.OLMgrHomePage;
import com.syrozo.obd_logic_frame.mgr_location.OLMgrLocation;
import com.syrozo.obd_logic_frame.mgr_message.OLMgrPushMessage;
import com.syrozo.obd_logic_frame.mgr_message.UMMessageModel;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;
import com.syrozo.obd_logic_frame.mgr_noise.OLMgrNoiseDB;
import com.syrozo.obd_logic_frame.mgr_oil.OLMgrOil;
import com.syrozo.obd_logic_frame.mgr_social.OLMgrSocialQA;
import com.syrozo.obd_logic_frame.mgr_unitComment.OLMgrUnitComment;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLMgrWarn;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 业务总控制类
 * 管理所有子模块
 */
public class OLMgrCtrl implements IOLMgr,IOLGobalDelegate{

    private static String LOG_FILTER = "OLMgrCtrl";
    /**
     * Tour state as read by getTourStatus: 1 after OnTourBegined or OnTourResume; 0 after
     * OnTourFinished, after OnTourPause, or after a vehicle status update with status 0 or 1.
     */
    private int mTourStatus = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class.
     * MyTaskTimer posts here, so ITimerListner.onTimer runs on that thread and not on the
     * java.util.Timer thread.
     */
    private static final Handler mTimerHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // A message whose obj is not an ITimerListner is ignored. An exception thrown by a
            // listener is printed and swallowed, so the shared timer handler keeps serving other
            // timers.
            try {
                if (msg.obj instanceof ITimerListner) {
                    ((ITimerListner)msg.obj).onTimer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Exposed statically so that MyTaskTimer, an inner class whose tasks run on Timer threads, can
     * post to the one shared handler.
     */
    public static Handler getTimerHandler(){
        return mTimerHandler;
    }

    /**
     * The single controller instance. It is shared by every Create overload, GetCtrl and the
     * static helpers, and it stays set until Release.
     */
    private static OLMgrCtrl msServceCtrl = null;

    /**
     * Builds the instance through the private no-argument constructor only the first time. Later
     * calls return the existing instance unchanged, even one that another Create overload built.
     */
    public static OLMgrCtrl Create(){
        if(null == msServceCtrl){
            msServceCtrl = new OLMgrCtrl();
        }
        return msServceCtrl;
    }
    /**
     * Returns null before any Create or after Release. Callers such as MyMsgHandler and the
     * Setting helpers dereference the result directly, so they rely on the singleton still being
     * set.
     */
    public static OLMgrCtrl GetCtrl(){
        return msServceCtrl;
    }
    
    /**
     * Only forwards a static flag to OLMgrCrash, so it can be called before any instance exists.
     */
    public static void IsNeedCaptureCrash(boolean IsNeed){
        OLMgrCrash.setIsNeedRun(IsNeed);
    }
    
    /**
     * Drops only the static reference. Nothing is uninitialized and the native layer is not
     * touched, so a later Create builds a fresh instance from scratch.
     */
    public static void Release(){
        msServceCtrl = null;
    }
    /**
     * StaticUtil.APP_TYPE set here changes defaults inside Setting. For the rearview type,
     * AccConnect and is_shrek_change_skin default to false, is_vehicle_mounted to true, and
     * metering and temperature types read as 0. The native layer receives the same value.
     */
    public static void SetAppType(int AppType){
        StaticUtil.APP_TYPE = AppType;
        AdapterGlobal.OBDLogic_Global_Init_AppKind(AppType);
    }

    //当前是否因HUD模式屏蔽Toast
    public static boolean isToastSuppressedByHud(){
        // The static is copied into a local first, so the null check and the SettingIsHud call use
        // the same instance even if Release runs in between. The result is false when no
        // controller exists.
        OLMgrCtrl ctrl = msServceCtrl;
        return ctrl != null && ctrl.SettingIsHud();
    }

    /**
     * Static pass-through to the native control layer. It has no mPrepareUninit guard.
     */
    public static void setCurrentNetTimeStamp(int timeStamp){
        JniCtrlLayer.Create().OBDLogic_JniCtrl_SetNetTimeStamp(timeStamp);
    }

    /**
     * Calling JniCtrlLayer.Create() here ensures the native control layer exists as soon as the
     * singleton is built through Create().
     */
    private OLMgrCtrl(){

        //把控制权交给核心逻辑
        JniCtrlLayer.Create();
    }

    /**
     * Set by Init from the native control layer. It is cleared again by a failed Init and by
     * OnUninited. Most methods dereference it without a null check and rely on the mPrepareUninit
     * guard instead.
     */
    private AdapterGlobal mJniAdapterGlobal = null;
    /**
     * Non-null means Init has succeeded, and Init refuses a second call while it is set. Every
     * Setting method that does not take its own Context reads preferences through it.
     */
    public Context mCtx = null;
    /**
     * Business listeners that receive every forwarded IOLGobalDelegate callback. The list holds no
     * duplicates by equals and is cleared by OnUninited.
     */
    private List<IOLGobalDelegate> mListeners = new ArrayList<IOLGobalDelegate>();
    /**
     * Environment listeners for onInited, onUninited and happenJniException. OnUninited notifies
     * and then clears them.
     */
    private List<IEnvListener> mEnvListeners = new ArrayList<IEnvListener>();
    /**
     * Listeners for RecoverySuccess. OnUninited does not clear this list, so registrations survive
     * a shutdown and re-Init.
     */
    private List<RecoveryListener> mRecoveryListeners = new ArrayList<RecoveryListener>();
    /**
     * In-memory UnitModel registry with no duplicates by equals. It is filled by AddUnitModel and
     * searched by getUnitModel, and it is cleared only by clearSamples.
     */
    private List<UnitModel> samples = new ArrayList<>();

    /**
     * Static accessor used by inner classes and background threads. It returns null outside the
     * span from a successful Init to OnUninited, which is why those threads check it before use.
     */
    public static AdapterGlobal getAdapterGlobal(OLMgrCtrl olMgrCtrl) { return olMgrCtrl.mJniAdapterGlobal; }

    //用于各子模块之间的通信
    private MyMsgHandler mMsgHandle = new MyMsgHandler();

    /**
     * The returned handler is a field built while this object was constructed. It is therefore
     * bound to the looper of the constructing thread, and its messages are handled there.
     */
    public static MyMsgHandler getMsgHandler(OLMgrCtrl olMgrCtrl) { return olMgrCtrl.mMsgHandle; }

    /**
     * Called from the finally block of the skin-check thread to release the volatile guard, so a
     * later SettingGetCurVISkin can start a new check.
     */
    public static void setSkinCheckRunning(OLMgrCtrl olMgrCtrl, boolean running) { olMgrCtrl.mSkinCheckRunning = running; }

    //ui线程中处理uimsg
    public static class MyMsgHandler extends Handler{
        /**
         * Handles only what == 0 by calling OnVehicleSelChanged on the handler's thread, and
         * ignores other codes. It reaches the controller through GetCtrl(), so the singleton must
         * still be set when the message is handled.
         */
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    //通知所有模块，车选择改变
                    OLMgrCtrl.GetCtrl().OnVehicleSelChanged();
                    break;
            }
        }
    }

    //通知所有模块车选择改变
    public void NotifyVehicleSelChanged(){
        // Returns at once during shutdown. Otherwise a short-lived thread posts message 0 to the
        // message handler, so the listeners run later on the handler's thread and this call
        // returns before any of them is invoked.
        if(mPrepareUninit) return;
        new Thread() {
            @Override
            public void run() {
                Message msg = getMsgHandler(OLMgrCtrl.this).obtainMessage(0, null);
                msg.sendToTarget();
            }
        }.start();
    }

    @Override
    public void OnVehicleSelChanged(){
        // The list size is read once before the loop, so a listener added during this pass is not
        // called until the next broadcast. The other forwarding callbacks below use the same
        // pattern.
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnVehicleSelChanged();
        }
    }
    
    //通知所有模块内存警告
    @Override
    public boolean memoryWarning(){
        // Manager fields are null until OnInited runs. A call before that throws on the first
        // manager, and the catch swallows it and also skips clearBmpCache. The method returns true
        // in every case.
        try{
            mMgrUser.memoryWarning();
            mMgrVI.memoryWarning();
            mMgrDiag.memoryWarning();
            mMgrWarn.memoryWarning();
            mMgrDR.memoryWarning();
            mMgrFuel.memoryWarning();
            mMgrLocation.memoryWarning();
            mMgrBluetooth.memoryWarning();
            mMgrNet.memoryWarning();
            mMgrPushMessage.memoryWarning();
            mMgrADCtrl.memoryWarning();
            mMgrEnvWarnCtrl.memoryWarning();
            mMgrMemberCtrl.memoryWarning();
            mMgrCrash.memoryWarning();
            mMgrUnitComment.memoryWarning();
            mMgrSocialQA.memoryWarning();
            mMgrChat.memoryWarning();
            mMgrHomePage.memoryWarning();
            mMgrOil.memoryWarning();
            mMgrEva.memoryWarning();
            mMgrThrottle.memoryWarning();
            mMgrEvaDB.memoryWarning();
            mMgrNoise.memoryWarning();
            mMgrNoiseDB.memoryWarning();
            mMgrAnalyticalDB.memoryWarning();
            mMgrAnalyticalStateDB.memoryWarning();
            mMgrDRAnalyticalDB.memoryWarning();
            mMgrDRTourDB.memoryWarning();

            // Recycling the cached bitmaps comes after the managers, so any bitmap handed out
            // earlier by getCacheBmp is unusable afterwards.
            clearBmpCache();
            return true;
        }catch (Exception e){
        }
        return true;
    }
    
    //处理消息
    public void procCallbackMsg(OLDelegateGlobalMsg kMsg){
        // Maps native message kinds to handlers, and unlisted kinds are ignored. Kinds 1 and 2
        // start OnInited and OnUninited, which do not check mPrepareUninit; every other handler
        // returns early during shutdown. For example, msgKind 12 with vehicleUuid V calls
        // OnVehicleFuelUpdate(V), which forwards V to each business listener.
        switch(kMsg.msgKind){
            case 3:
                OnUserLoginedFailed(kMsg.ret);
                break;
            case 4:
                OnUserLoginedOnline(kMsg.bOnline,kMsg.userEncourageStatusInfo);
                break;
            case 5:
                OnUserOnline(kMsg.userEncourageStatusInfo);
                break;
            case 6:
                OnUserLogout();
                break;
            case 7:
                OnUserEncourageStatusUpdate(kMsg.userEncourageStatusInfo);
                break;
            case 10:
                // Kind 10 packs the raw status code and text into a connect-status object.
                // OnVehicleStatusUpdated then treats status 3 as connected.
                OLConnectStatusContent connectStatus = new OLConnectStatusContent();
                connectStatus.status = kMsg.vehicleStatus;
                connectStatus.statusContent = kMsg.statusContent;
                OnVehicleStatusUpdated(kMsg.vehicleUuid,connectStatus);

                break;
            case 11:
                // Kind 11 reuses the message's statusContent as the warning text and pairs it with
                // warnKind.
                OLWarningContent warningContent = new OLWarningContent();
                warningContent.warnKind = kMsg.warnKind;
                warningContent.warnContent = kMsg.statusContent;
                new StringBuilder().append("OLMgrCtrl procCallbackMsg warn happen kind=").append(kMsg.msgKind)
                        .append(",content=").append(kMsg.statusContent);
                OnVehicleWarnUnitHappened(kMsg.vehicleUuid,kMsg.unitUuid,warningContent);
                break;
            case 12:
                OnVehicleFuelUpdate(kMsg.vehicleUuid);
                break;
            case 13:
                OnVehicleDRUpdate(kMsg.vehicleUuid);
                break;
            case 14:
                OnVehiclePosUpdate(kMsg.vehicleUuid);
                break;
            case 15:
                OnVehicleMileageUpdate(kMsg.vehicleUuid);
                break;
            case 16:
                OnVehicleDriveInfoUpdate(kMsg.vehicleUuid);
                break;
            case 17:
                OnEnterPause();
                break;
            case 18:
                OnRemainSecondEnterPause(kMsg.ret);
                break;
            case 19:
                OnAutoDiagBegin(kMsg.autoDiagContent);
                break;
            case 20:
                OnAutoDiagStep(kMsg.autoDiagContent,kMsg.autoDiagPercent);
                break;
            case 21:
                OnAutoDiagFinish(kMsg.ret,kMsg.autoDiagReport);
                break;
            case 22:
                OnTourBegined();
                break;
            case 23:
                OnTourFinished(kMsg.tourInfo);
                break;
            case 24:
                OnUserOffline();
                break;
            case 25:
                OnTourPause(kMsg.tourInfo);
                break;
            case 26:
                OnTourResume();
                break;
            case 1:
                OnInited();
                break;
            case 2:
                OnUninited();
                break;
        }
    }

    private void putLogStringToFile(String content){
        // Appends to obd2_bugLog.txt under StaticUtil.GetSDPath. It writes the content, a "\n" and
        // then the platform line separator, so each entry is followed by a blank line. Any I/O
        // error is ignored.
        String logFilePath = StaticUtil.GetSDPath(mCtx) + "/obd2_bugLog.txt";
        try{
            Writer writer = new FileWriter(logFilePath, true);
            try {
                BufferedWriter bufferedWriter = new BufferedWriter(writer);
                bufferedWriter.write(content + "\n");
                bufferedWriter.newLine();
                bufferedWriter.flush();
                bufferedWriter.close();
            } finally {
                writer.close();
            }
        }catch(Exception e){
        }
    }

    /**
     * Registration ignores a listener already present by equals. AddListener and
     * AddRecoveryListener follow the same rule.
     */
    public void AddEnvListener(IEnvListener pListener){
        if(mEnvListeners.contains(pListener) ) return;
        mEnvListeners.add(pListener);
    }
    public void AddListener(IOLGobalDelegate pListener){
        if(mListeners.contains(pListener)) return;
        mListeners.add(pListener);
    }
    public void AddRecoveryListener(RecoveryListener listener){
        if(mRecoveryListeners.contains(listener)) return;
        mRecoveryListeners.add(listener);
    }
    /**
     * Each model is checked against the list as it grows, so duplicates within the same argument
     * list are also added only once. Insertion order is kept for getUnitModel's first-match
     * search.
     */
    public void AddUnitModel(List<UnitModel> models){
        for(UnitModel model : models){
            if(samples.contains(model)) continue;
            samples.add(model);
        }
    }

    /**
     * Returns null during shutdown instead of calling the native adapter.
     */
    public String CreateUuid(){
        if(mPrepareUninit) return null;
        return mJniAdapterGlobal.OBDLogic_Global_CreateUuid();
    }
    /**
     * The DataChunnelLog calls forward to the native adapter. During shutdown they return false, 0
     * or null without touching it.
     */
    public boolean DataChunnelLogBeginIter(){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_DataChunnelLogBeginIter();
    }
    public boolean DataChunnelLogDelAllRecord(){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_DataChunnelLogDelAllRecord();
    }
    public boolean DataChunnelLogDelRecord(OLDataChunnelLogRecord record){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_DataChunnelLogDelRecord(record);
    }
    public boolean DataChunnelLogDelRecordByIdx(int idx){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_DataChunnelLogDelRecordByIdx(idx);
    }
    /**
     * The flag is written to preferences before the native call. DataChunnelLogIsEnabled reads the
     * preference and not the native state, so it reports the last requested value across restarts.
     */
    public void DataChunnelLogEnable(boolean enable){
        if(mPrepareUninit) return ;
        mSetting.SetDataChunnelLogIsEnabled(enable);
        mJniAdapterGlobal.OBDLogic_Global_DataChunnelLogEnable(enable);
    }
    public boolean DataChunnelLogEndIter(){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_DataChunnelLogEndIter();
    }
    public boolean DataChunnelLogGetRecordByIdx(int idx,OLDataChunnelLogRecord record){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_DataChunnelLogGetRecordByIdx(idx,record);
    }
    public int DataChunnelLogGetRecordCount(){
        if(mPrepareUninit) return 0;
        return mJniAdapterGlobal.OBDLogic_Global_DataChunnelLogGetRecordCount();
    }

    public String DataChunnelLogGetRecordFilePathByIdx(int idx){
        if(mPrepareUninit) return null;
        return mJniAdapterGlobal.OBDLogic_Global_DataChunnelLogGetRecordFilePathByIdx(idx);
    }
    public String DataChunnelLogGetRecordFilePathByRecord(OLDataChunnelLogRecord record){
        if(mPrepareUninit) return null;
        return mJniAdapterGlobal.OBDLogic_Global_DataChunnelLogGetRecordFilePathByRecord(record);
    }
    public boolean DataChunnelLogIsEnabled(){
        if(mPrepareUninit) return false;
        return mSetting.IsDataChunnelLogIsEnabled();
    }
    
    /**
     * EnterBGPause, EnterBGRun and EnterFGRun only forward a run-state change to the native layer,
     * and they do nothing during shutdown.
     */
    public void EnterBGPause(){
        if(mPrepareUninit) return ;
        mJniAdapterGlobal.OBDLogic_Global_EnterBGPause();
    }
    public void EnterBGRun(){
        if(mPrepareUninit) return ;
        mJniAdapterGlobal.OBDLogic_Global_EnterBGRun();
    }
    public void EnterFGRun(){
        if(mPrepareUninit) return ;
        mJniAdapterGlobal.OBDLogic_Global_EnterFGRun();
    }

    //统计开始时间：当天零点
    public Date FormatStatBeginDate(Date date){
        // Keeps only year, month and day in the default time zone and rebuilds the date at
        // 00:00:00.000. For example, a date at 14:35:20 becomes 00:00:00.000 on the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).getTime();
    }
    //统计结束时间：当天23:59
    public Date FormatStatEndDate(Date date){
        // Builds 23:59 with seconds and milliseconds at zero. An input at 14:35 on a day yields
        // 23:59:00.000 on that same day, which serves as the end bound passed to the
        // network-traffic queries.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 23, 59).getTime();
    }
    
    /**
     * Returns "" during shutdown. Setting builds per-account preference keys from this value, so
     * those keys lose their account suffix in that state.
     */
    public String GetCurAccount(){
        if(mPrepareUninit) return "";
        return mJniAdapterGlobal.OBDLogic_Global_GetCurAccount();
    }
    /**
     * Dereferences the adapter directly, so it needs a successful Init and must run before
     * OnUninited clears the adapter.
     */
    public String GetExtendsInfo(){
    	return mJniAdapterGlobal.OBDLogic_Global_DataChunnelLogExtendsInfo();
    }
    
    public String GetLocalAccountByIdx(int idx){
        if(mPrepareUninit) return "";
        return mJniAdapterGlobal.OBDLogic_Global_GetLocalAccountByIdx(idx);
    }
    public int GetLocalAccountCnt(){
        if(mPrepareUninit) return 0;
        return mJniAdapterGlobal.OBDLogic_Global_GetLocalAccountCnt();
    }

    /**
     * Returns null for a null uuid or during shutdown. Setting.SetCurVISkin and SaveProperty store
     * or concatenate that result, so null propagates into preference values and keys.
     */
    public String GetUuidToString(OLUuid uuid){
        if(mPrepareUninit) return null;
        if(null == uuid) return null;
        return mJniAdapterGlobal.OBDLogic_Global_GetUuidToString(uuid);
    }
    public OLUuid GetUuidFromString(String strUuid){
        if(mPrepareUninit) return null;
        if(null == strUuid) return null;
        return mJniAdapterGlobal.OBDLogic_Global_GetUuidFromString(strUuid);
    }

    
    /**
     * The vehicle-type queries fill the caller's OLVehicleType out parameter and return the native
     * success flag. During shutdown they return false or 0 and leave the parameter untouched.
     */
    public boolean GetVehicleTypeBrandById(int brandId,OLVehicleType vehicleType){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_GetVehicleTypeBrandById(brandId, vehicleType);
    }
    public boolean GetVehicleTypeBrandByIdx(int brandIdx,OLVehicleType vehicleType){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_GetVehicleTypeBrandByIdx(brandIdx, vehicleType);
    }
    public int GetVehicleTypeBrandCnt(){
        if(mPrepareUninit) return 0;
        return mJniAdapterGlobal.OBDLogic_Global_GetVehicleTypeBrandCnt();
    }
    public boolean GetVehicleTypeByGroupIdAndTypeIdx(int groupId,int typeIdx,OLVehicleType vehicleType){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_GetVehicleTypeByGroupIdAndTypeIdx(groupId, typeIdx, vehicleType);
    }
    public boolean GetVehicleTypeById(int typeId,OLVehicleType vehicleType){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_GetVehicleTypeById(typeId, vehicleType);
    }
    public int GetVehicleTypeCntByGroupId(int groupId){
        if(mPrepareUninit) return 0;
        return mJniAdapterGlobal.OBDLogic_Global_GetVehicleTypeCntByGroupId(groupId);
    }
    public boolean GetVehicleTypeGroupByBrandIdAndGroupIdx(int brandId,int groupIdx,OLVehicleType vehicleType){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_GetVehicleTypeGroupByBrandIdAndGroupIdx(brandId, groupIdx, vehicleType);
    }
    public boolean GetVehicleTypeGroupById(int groupId,OLVehicleType vehicleType){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_GetVehicleTypeGroupById(groupId, vehicleType);
    }
    public int GetVehicleTypeGroupCntByBrandId(int brandId){
        if(mPrepareUninit) return 0;
        return mJniAdapterGlobal.OBDLogic_Global_GetVehicleTypeGroupCntByBrandId(brandId);
    }
    
    /**
     * The native layer rewrites pt in place. Nothing happens during shutdown.
     */
    public void GpsTransform(OLShapePoint pt){
        if(mPrepareUninit) return ;
        mJniAdapterGlobal.OBDLogic_Global_PosTransform(pt);
    }
    
    public boolean IsBackground(){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_IsBackground();
    }
    public boolean IsLogined(){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_IsLogined();
    }
    public boolean IsOnlineLogined(){
        if(mPrepareUninit) return false;
        return mJniAdapterGlobal.OBDLogic_Global_IsOnlineLogined();
    }
    /**
     * Login-type codes kept in mLoginType. The field is static, so its value is shared by all
     * instances and survives Release and Create.
     */
    public static final int LOGIN_TYPE_NULL = 0;
    public static final int LOGIN_TYPE_TELSANO = 1;
    public static final int LOGIN_TYPE_3RD = 2;
    private static int mLoginType = LOGIN_TYPE_NULL;


    /**
     * The login type is recorded before the native call, so it reflects the last attempt whether
     * or not the call succeeds. The boolean returned is the native call's result.
     */
    public boolean Login3rdAccount(String account3rd,String account3rdTp){
        if(mPrepareUninit) return false;
        mLoginType = LOGIN_TYPE_3RD;
        return mJniAdapterGlobal.OBDLogic_Global_Login3rdAccount(account3rd, account3rdTp);
    }

    public boolean LoginAccount(String account,String passwordMD5){
        if(mPrepareUninit) return false;
        mLoginType = LOGIN_TYPE_TELSANO;
        return mJniAdapterGlobal.OBDLogic_Global_LoginAccount(account, passwordMD5);
    }
    public static int getLoginType() {
        return mLoginType;
    }
    /**
     * Resets the type to LOGIN_TYPE_NULL before the native logout is requested.
     */
    public boolean LogoutAccount(){
        if(mPrepareUninit) return false;

        mLoginType = 0;
        return mJniAdapterGlobal.OBDLogic_Global_LogoutAccount();
    }

    /**
     * Forwards to environment listeners without the shutdown guard, so it still reports native
     * exceptions after prepareUninit.
     */
    public void happenJniException(){
        int i,sz;
        sz = mEnvListeners.size();
        for(i = 0;i < sz;++i){
            mEnvListeners.get(i).happenJniException();
        }
    }

    @Override
    public void OnAutoDiagBegin(String content){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnAutoDiagBegin(content);
        }
    }
    @Override
    public void OnAutoDiagFinish(int ret, OLUuid report){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnAutoDiagFinish(ret, report);
        }
    }
    @Override
    public void OnAutoDiagStep(String content, int from0Per2100){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnAutoDiagStep(content, from0Per2100);
        }
    }
    @Override
    public void OnEnterPause(){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnEnterPause();
        }
    }
    
    /**
     * Runs on procCallbackMsg kind 1 and needs mCtx from a successful Init. It first constructs
     * every manager, then initializes them: ADCtrl first, then Net and PushMessage, then the rest.
     * Only after that does it mark the controller inited, run auto-login, notify environment
     * listeners and apply the GPS setting.
     */
    public void OnInited(){

        //当系统初始化完成后，创建各管理对象
        mMgrUser = new OLMgrUser();
        mMgrVI = new OLMgrVI();
        mMgrDiag = new OLMgrDiag();
        mMgrWarn = new OLMgrWarn();
        mMgrDR = new OLMgrDR();
        mMgrFuel = new OLMgrFuel();
        mMgrLocation = new OLMgrLocation();
        mMgrBluetooth=new OLMgrBluetooth();
        mMgrMemberCtrl = new OLMgrMemberCtrl();
        mMgrEnvWarnCtrl = new OLMgrEnvWarnCtrl();
        // Clears the bluetooth force-exit flag through the singleton. Here that is this same
        // instance, which Uninit and OnUninited also reach through GetCtrl().
        GetCtrl().mMgrBluetooth.setForceExit(false);
        mMgrNet = new OLMgrNet();
        mMgrCrash = new OLMgrCrash();
        mMgrUnitComment = new OLMgrUnitComment();
        mMgrSocialQA = new OLMgrSocialQA();
        mMgrChat = new OLMgrChat();
        mMgrHomePage = new OLMgrHomePage();
        mMgrOil = new OLMgrOil();
        mMgrNoise = new OLMgrNoiseCtrl();
        mMgrEva = new OLMgrEvaluationCtrl();
        mMgrThrottle = new OLMgrThrottleCheckCtrl();
        mMgrEvaDB = new OLMgrEvaluationDB();
        mMgrNoiseDB = new OLMgrNoiseDB();
        // The analytical and tour managers each receive their own database file name.
        mMgrAnalyticalDB = new OLMgrDiagAnalyticalReport("diagReport.db");
        mMgrAnalyticalStateDB = new OLMgrDiagAnalyticalState("diagStateReport.db");
        mMgrDRAnalyticalDB = new OLMgrDRAnalytical("drPidSample.db");
        mMgrDRTourDB = new OLMgrDRTour("drTour.db");
        mMgrPushMessage = new OLMgrPushMessage();


        // ADCtrl is created and initialized before any other manager's Init runs.
        mMgrADCtrl = new OLMgrADCtrl();
        mMgrADCtrl.Init(mCtx);


        mMgrNet.Init(mCtx);
        mMgrPushMessage.Init(mCtx);

        mMgrBluetooth.Init(mCtx);
        mMgrUser.Init(mCtx);
        mMgrVI.Init(mCtx);
        mMgrDiag.Init(mCtx);
        mMgrWarn.Init(mCtx);
        mMgrDR.Init(mCtx);
        mMgrFuel.Init(mCtx);
        mMgrLocation.Init(mCtx);

        mMgrEnvWarnCtrl.Init(mCtx);
        mMgrMemberCtrl.Init(mCtx);
        mMgrCrash.Init(mCtx);
        mMgrUnitComment.Init(mCtx);
        mMgrSocialQA.Init(mCtx);
        mMgrChat.Init(mCtx);
        mMgrHomePage.Init(mCtx);
        mMgrOil.Init(mCtx);
        mMgrNoise.Init(mCtx);
        mMgrEva.Init(mCtx);
        mMgrThrottle.Init(mCtx);
        mMgrEvaDB.Init(mCtx);
        mMgrNoiseDB.Init(mCtx);
        mMgrAnalyticalDB.Init(mCtx);
        mMgrDRAnalyticalDB.Init(mCtx);
        mMgrAnalyticalStateDB.Init(mCtx);
        mMgrDRTourDB.Init(mCtx);

        // Set only after every manager's Init has returned, so isInited() is false while managers
        // are still initializing. OnUninited clears it first.
        mInited = true;
        // Beta builds turn the data-channel log on and persist that choice via
        // DataChunnelLogEnable.
        if(StaticUtil.isBetaVersion(mCtx)){
            DataChunnelLogEnable(true);
        }
        String account,password;
        // The stored credentials come from prefixed keys that Setting writes on login.
        // OnUserLogout clears them, which disables the next auto-login.
        account = mSetting.getLastLogonUserAccount();
        password = mSetting.getLastLogonUserPassword();
        // Auto-login is attempted only when no one is logged in, with the stored account and
        // password when both are non-empty, otherwise with the stored third-party login.
        if(!IsLogined()){
            if(account != null && account.length() > 0 && password != null && password.length() > 0){
                mIsInitTryLogin = LoginAccount(account,password);
            }else{
                account = mSetting.getLastLogonUserAccount3rd();
                password = mSetting.getLastLogonUserAccount3rdType();
                if(account != null && account.length() > 0 && password != null && password.length() > 0){
                    mIsInitTryLogin = Login3rdAccount(account,password);
                }
            }
        }
        // When no auto-login was started, or the native login call returned false, environment
        // listeners hear onInited right away. Otherwise onInited waits for the first login
        // callback, whether failed, online or logined-online. Example: a stored account and
        // password both non-empty and LoginAccount returning true defer onInited.
        if(!mIsInitTryLogin){
            //非尝试登录模式
            int i,sz;
            sz = mEnvListeners.size();
            for(i = 0;i < sz;++i){
                mEnvListeners.get(i).onInited();
            }
        }
        // The preference is read on the calling thread while mCtx is valid. The native enable call
        // runs on a separate thread, which re-checks the adapter because OnUninited may have
        // cleared it by then.
        final boolean useDeviceGps = this.SettingIsUseDeviceGPS();
        Thread kThreadUseDeviceGps = new Thread(new Runnable() {
            @Override
            public void run() {
                if (getAdapterGlobal(OLMgrCtrl.this) != null) {
                    getAdapterGlobal(OLMgrCtrl.this).OBDLogic_Global_EnableUseDeviceGPS(useDeviceGps);
                }
            }
        }, "EnableGPS-Thread");
        kThreadUseDeviceGps.start();
    }

    /**
     * Returns 0 during shutdown, otherwise the status kept by the native network adapter.
     * setCurNetStatus writes it without a shutdown guard.
     */
    public int getCurNetStatus() {
        if (mPrepareUninit) {
            return 0;
        }
        return JniCtrlLayer.Create().mAdapterNet.getCurNetStatus();
    }

    public void setCurNetStatus(int net) {
        JniCtrlLayer.Create().mAdapterNet.setCurNetStatus(net);
    }
    
    @Override
    public void OnRemainSecondEnterPause(int remainSecond){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnRemainSecondEnterPause(remainSecond);
        }
    }
    @Override
    public void OnTourBegined(){
        if(mPrepareUninit) return;
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OnTourBegined setVehicleConnected connected= true");
        mMgrLocation.setVehicleConnected(true);
        mTourStatus = 1;
        int i, sz = mListeners.size();
        for (i = 0; i < sz; ++i) {
            mListeners.get(i).OnTourBegined();
        }
    }
    @Override
    public void OnTourFinished(OLTourSample tourInfo){
        if(mPrepareUninit) return;
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OnTourFinished setVehicleConnected connected= false");
        mMgrLocation.setVehicleConnected(false);

        int i,sz;
        mTourStatus = 0;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnTourFinished(tourInfo);
        }
    }
    @Override
    public void OnTourPause(OLTourSample tourInfo){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnTourPause(tourInfo);
        }
        mTourStatus = 0;
    }
    @Override
    public void OnTourResume(){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnTourResume();
        }
        mTourStatus =1;
    }
    public int getTourStatus(){
        return mTourStatus;
    }
    /**
     * Runs on procCallbackMsg kind 2. It uninitializes every manager, clears mCtx and the adapter,
     * shuts down and releases the native control layer, and then notifies and empties both
     * listener lists. Manager fields keep their objects, so prepareUninit and memoryWarning still
     * find them non-null.
     */
    public void OnUninited(){

        // 当系统反初始化完成后，销毁各管理对象

        mInited = false;
        mMgrEnvWarnCtrl.Uninit();
        mMgrMemberCtrl.Uninit();
        mMgrLocation.Uninit();
        mMgrVI.Uninit();
        mMgrDiag.Uninit();
        mMgrWarn.Uninit();
        mMgrDR.Uninit();
        mMgrFuel.Uninit();
        mMgrUser.Uninit();
        mMgrBluetooth.Uninit();
        mMgrNet.Uninit();
        mMgrPushMessage.Uninit();
        mMgrADCtrl.Uninit();
        mMgrCrash.Uninit();
        mMgrUnitComment.Uninit();
        mMgrSocialQA.Uninit();
        mMgrChat.Uninit();
        mMgrHomePage.Uninit();
        mMgrOil.Uninit();
        mMgrNoise.Uninit();
        mMgrEva.Uninit();
        mMgrThrottle.Uninit();
        mMgrEvaDB.Uninit();
        mMgrNoiseDB.Uninit();
        mMgrAnalyticalDB.Uninit();
        mMgrDRAnalyticalDB.Uninit();
        mMgrDRTourDB.Uninit();
        mMgrAnalyticalStateDB.Uninit();

        // With mCtx null, Setting methods that read preferences through it throw until the next
        // Init. Setting methods that take their own Context keep working.
        mCtx = null;
        mJniAdapterGlobal = null;

        GetCtrl().mMgrBluetooth.setForceExit(false);
        // The native layer is uninitialized and released. A later Init obtains a new one through
        // JniCtrlLayer.Create().
        JniCtrlLayer.Create().OBDLogic_JniCtrl_UnInit();
        JniCtrlLayer.Release();

        //通知状态变化
        int i,sz;
        // Environment listeners hear onUninited, and then both lists are cleared. Anyone who wants
        // events after a new Init must register again; recovery listeners and the samples list are
        // kept.
        sz = mEnvListeners.size();
        for(i = 0;i < sz;++i){
            mEnvListeners.get(i).onUninited();
        }
        mEnvListeners.clear();
        mListeners.clear();
    }
    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo userEncStatusInfo){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnUserEncourageStatusUpdate(userEncStatusInfo);
        }
    }
    @Override
    public void OnUserLoginedFailed(int errCode){
        if(mPrepareUninit) return;
        if(mIsInitTryLogin){
            //当新系统启动时，自动尝试登陆服务器
            mIsInitTryLogin = false;
            int i,sz;
            sz = mEnvListeners.size();
            for(i = 0;i < sz;++i){
                mEnvListeners.get(i).onInited();
            }
        }else{
            //业务登陆
            int i,sz;
            sz = mListeners.size();
            for(i = 0;i < sz;++i){
                mListeners.get(i).OnUserLoginedFailed(errCode);
            }
        }
    }
    @Override
    public void OnUserLoginedOnline(boolean bOnline,OLUserEncourageStatusInfo userEncStatusInfo){
    	new StringBuilder().append(" 底层登录回调  OnUserLoginedOnline").append(bOnline);
    	if(mPrepareUninit) return;
        if(mIsInitTryLogin){
        	new StringBuilder().append(" 底层登录回调  mIsInitTryLogin").append(mIsInitTryLogin);
            //当新系统启动时，自动尝试登陆服务器
            mIsInitTryLogin = false;
            int i,sz;
            sz = mEnvListeners.size();
            for(i = 0;i < sz;++i){
                mEnvListeners.get(i).onInited();
            }
        }else{
            //业务登陆成功
            int i,sz;
            sz = mListeners.size();
            new StringBuilder().append(" 底层登录回调  count").append(sz);
            for(i = 0;i < sz;++i){
                mListeners.get(i).OnUserLoginedOnline(bOnline,userEncStatusInfo);
            }
        }
    }
    @Override
    public void OnUserLogout(){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnUserLogout();
        }
        if(!mExiting){
            mSetting.setLastLogonUser("", "");
            mSetting.setLastLogonUser3rd("", "");
        }

    }
    @Override
    public void OnUserOffline(){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnUserOffline();
        }
    }
    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo userEncStatusInfo){
        if(mPrepareUninit) return;
        if(mIsInitTryLogin){
            //当新系统启动时，自动尝试登陆服务器
            mIsInitTryLogin = false;
            int i,sz;
            sz = mEnvListeners.size();
            for(i = 0;i < sz;++i){
                mEnvListeners.get(i).onInited();
            }
        }

        int i,sz;
        sz = mListeners.size();

        for(i = 0;i < sz;++i){
            mListeners.get(i).OnUserOnline(userEncStatusInfo);
        }

    }
    
    @Override
    public void OnVehicleDRUpdate(OLUuid vehicleUuid){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnVehicleDRUpdate(vehicleUuid);
        }
    }
    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnVehicleDriveInfoUpdate(vehicleUuid);
        }
    }
    @Override
    public void OnVehicleFuelUpdate(OLUuid vehicleUuid){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnVehicleFuelUpdate(vehicleUuid);
        }
    }
    @Override
    public void OnVehicleMileageUpdate(OLUuid vehicleUuid){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnVehicleMileageUpdate(vehicleUuid);
        }
    }
    @Override
    public void OnVehiclePosUpdate(OLUuid vehicleUuid){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();
        for(i = 0;i < sz;++i){
            mListeners.get(i).OnVehiclePosUpdate(vehicleUuid);
        }
    }
    @Override
    public void OnVehicleStatusUpdated(OLUuid vehicleUuid,OLConnectStatusContent connectStatus){
        if(mPrepareUninit) return;
        int i,sz;
        sz = mListeners.size();

        // Only status 3 counts as connected. For example, status 1 marks location disconnected and
        // resets the tour status to 0. Status 2 marks location disconnected but leaves the tour
        // status unchanged.
        if (connectStatus.status == 3) {
            mMgrLocation.setVehicleConnected(true);
            ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OnVehicleStatusUpdated setVehicleConnected connected= true");
        } else {
            mMgrLocation.setVehicleConnected(false);
            ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "OnVehicleStatusUpdated setVehicleConnected connected= false");
        }

        if(connectStatus.status== 0||connectStatus.status==1){
            mTourStatus = 0;
        }


        for(i = 0;i < sz;++i){
            mListeners.get(i).OnVehicleStatusUpdated(vehicleUuid,connectStatus);
        }
    }
    @Override
    public void OnVehicleWarnUnitHappened(OLUuid vehicleUuid,OLUuid warnUnitUuid,OLWarningContent warningContent){
        if(mPrepareUninit) return;
        int i, sz;
        sz = mListeners.size();
        for (i = 0; i < sz; ++i) {
            mListeners.get(i).OnVehicleWarnUnitHappened(vehicleUuid, warnUnitUuid, warningContent);
        }
    }
    
    @Override
    public void prepareUninit(){
        mPrepareUninit = true;
        if(null != mMgrUser) mMgrUser.prepareUninit();
        if(null != mMgrVI) mMgrVI.prepareUninit();
        if(null != mMgrDiag) mMgrDiag.prepareUninit();
        if(null != mMgrWarn) mMgrWarn.prepareUninit();
        if(null != mMgrDR) mMgrDR.prepareUninit();
        if(null != mMgrFuel) mMgrFuel.prepareUninit();
        if(null != mMgrLocation) mMgrLocation.prepareUninit();
        if(null != mMgrBluetooth) mMgrBluetooth.prepareUninit();
        if(null != mMgrNet) mMgrNet.prepareUninit();
        if(null != mMgrEnvWarnCtrl) mMgrEnvWarnCtrl.prepareUninit();
        if(null != mMgrMemberCtrl) mMgrMemberCtrl.prepareUninit();
        if(null != mMgrPushMessage) mMgrPushMessage.prepareUninit();
        if(null != mMgrADCtrl) mMgrADCtrl.prepareUninit();

        if(null != mMgrCrash) mMgrCrash.prepareUninit();
        if(null != mMgrUnitComment) mMgrUnitComment.prepareUninit();
        if(null != mMgrSocialQA) mMgrSocialQA.prepareUninit();
        if(null != mMgrChat) mMgrChat.prepareUninit();
        if(null != mMgrHomePage) mMgrHomePage.prepareUninit();

        if(null != mMgrOil) mMgrOil.prepareUninit();
        if(null != mMgrNoise) mMgrNoise.prepareUninit();
        if(null != mMgrEva) mMgrEva.prepareUninit();
        if(null != mMgrThrottle) mMgrThrottle.prepareUninit();
        if(null != mMgrEvaDB) mMgrEvaDB.prepareUninit();
        if(null != mMgrNoiseDB) mMgrNoiseDB.prepareUninit();
        if(null != mMgrAnalyticalDB) mMgrAnalyticalDB.prepareUninit();
        if(null != mMgrDRAnalyticalDB) mMgrDRAnalyticalDB.prepareUninit();
        if(null != mMgrDRTourDB) mMgrDRTourDB.prepareUninit();
        if(null != mMgrAnalyticalStateDB) mMgrAnalyticalStateDB.prepareUninit();


    }
    
    /**
     * Forwards to recovery listeners with no shutdown guard.
     */
    public void RecoverySuccess(){
        int i,sz;
        sz = mRecoveryListeners.size();
        for(i = 0;i < sz;++i){
            mRecoveryListeners.get(i).onRecoverySuccess();
        }
    }
    /**
     * Registration counts as a first-party login for getLoginType, recorded before the native
     * result is known.
     */
    public boolean RegisterAccount(String account,String passwordMD5,OLUserSecondaryInfo userSecondaryInfo){
        if(mPrepareUninit) return false;
        mLoginType = LOGIN_TYPE_TELSANO;
        return mJniAdapterGlobal.OBDLogic_Global_RegisterAccount(account, passwordMD5, userSecondaryInfo);
    }

    /**
     * Removes the first equal entry; an absent listener is ignored. The other Remove methods
     * behave the same.
     */
    public void RemoveEnvListener(IEnvListener pListener){
        mEnvListeners.remove(pListener);
    }
    public void RemoveListener(IOLGobalDelegate pListener){
        mListeners.remove(pListener);
    }
    public void RemoveRecoveryListener(RecoveryListener recoveryListener){
        mRecoveryListeners.remove(recoveryListener);
    }
    public void RemoveUnitModel(UnitModel model){
        samples.remove(model);
    }
    public void clearSamples(){
        samples.clear();
    }
    /**
     * Linear search that returns the first model whose getUnitID equals unitId, or null. unitId
     * must not be null because equals is called on it.
     */
    public UnitModel getUnitModel(String unitId){
        for(int i = 0;i < samples.size();i++){
            if(unitId.equals(samples.get(i).getUnitID())){
                return samples.get(i);
            }
        }
        return null;
    }

    /**
     * Marks location disconnected without touching the tour status. It needs mMgrLocation, which
     * OnInited creates.
     */
    public void SetVehicleIdle(){
        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "SetVehicleIdle setVehicleConnected connected= false");
        mMgrLocation.setVehicleConnected(false);
    }

    /**
     * Persists the choice and applies it natively. pause and resume below change only the native
     * state.
     */
    public void SettingEnableAutoSyncDeviceFile(boolean enable){
        mSetting.enableAutoSyncDeviceFile(enable);
        mJniAdapterGlobal.OBDLogic_Global_EnableAutoSyncDeviceFile(enable);
    }
    /**
     * Turns native syncing off without changing the stored preference, so resumeAutoSyncDeviceFile
     * can restore it.
     */
    public void pauseAutoSyncDeviceFile(){
        mJniAdapterGlobal.OBDLogic_Global_EnableAutoSyncDeviceFile(false);
    }
    /**
     * Re-applies the stored preference. For example, stored true, then pause (native false), then
     * resume gives native true again.
     */
    public void resumeAutoSyncDeviceFile(){
        mJniAdapterGlobal.OBDLogic_Global_EnableAutoSyncDeviceFile(mSetting.isEnableAutoSyncDeviceFile());
    }
    /**
     * Writes only the preference. No native call is made.
     */
    public void SettingEnableTourSumup(boolean enable){
        mSetting.enableTourSumup(enable);
    }
    /**
     * 系统是否启用设备GPS设置项
     */
    public void SettingEnableUseDeviceGPS(boolean enable){
        // The order is preference, native flag, then the location manager update, so the location
        // manager reacts after both stores hold the new value.
        mSetting.EnableUseDeviceGPS(enable);
        mJniAdapterGlobal.OBDLogic_Global_EnableUseDeviceGPS(enable);
        mMgrLocation.updateIfDeviceGPSSettingChanged();
    }

    //避开收费路段设置
    public void SettingSetAvoidhightspeed(Boolean pass, Context context) {
        // The navigation, recording and evaluation settings take a Context and read or write
        // through it, not through mCtx, so they also work while the controller has no context.
        mSetting.SetAvoidhightspeed(pass, context);
    }
    //避开收费路段
    public boolean SettingGetAvoidhightspeed(Context context) {
        return mSetting.IsAvoidhightspeed(context);
    }

    //高速优先设置
    public void SettingSetHightspeed(Boolean hightspeed, Context context) {
        mSetting.SetHightspeed(hightspeed, context);
    }

    //高速优先
    public boolean SettingGetHightspeed(Context context) {
        return mSetting.IsHightspeed(context);
    }

    //避开拥堵路段设置
    public void SettingSetCongestion(Boolean airwalk, Context context) {
        mSetting.SetCongestion(airwalk, context);
    }

    //避开拥堵路段
    public boolean SettingGetCongestion(Context context) {
        return mSetting.IsCongestion(context);
    }

    //推荐路线设置
    public void SettingSetCost(Boolean nodeEB, Context context) {
        mSetting.SetCost(nodeEB, context);
    }

    //推荐路线
    public boolean SettingGetCost(Context context) {
        return mSetting.IsCost(context);
    }

    //级别设置
    public void SettingSetGear(int Gear, Context context) {
        // An unset gear reads back as 3 (see Setting.getGear).
        mSetting.SetGear(Gear, context);
    }

    //级别查询
    public int SettingGetGear(Context context) {
        return mSetting.getGear(context);
    }

    //视角设置
    public void SettingSetPitch(Float Pitch, Context context) {
        // An unset pitch reads back as 1.0f.
        mSetting.SetPitch(Pitch, context);
    }

    //视角查询
    public Float SettingGetPitch(Context context) {
        return mSetting.getPitch(context);
    }

    //导航视角设置
    public void SettingSetNaviVisualAngle(int NaviVisualAngle, Context context) {
        // An unset angle reads back as 1, and unset day/night mode and car-head face read back as
        // 0.
        mSetting.SetNaviVisualAngle(NaviVisualAngle, context);
    }

    //导航视角查询
    public int SettingGetNaviVisualAngle(Context context) {
        return mSetting.getNaviVisualAngle(context);
    }

    //导航视角的设置日夜模式
    public void SettingSetDayNightMode(int DayNightMode, Context context) {
        mSetting.SetDayNightMode(DayNightMode, context);
    }

    //导航视角的设置日夜模式查询
    public int SettingGetDayNightMode(Context context) {
        return mSetting.getDayNightMode(context);
    }

    //汽车头像方向 设置
    public void SettingSetCarHeadFace(int CarHeadFace, Context context) {
        mSetting.SetCarHeadFace(CarHeadFace, context);
    }

    //汽车头像方向 查询
    public int SettingGetCarHeadFace(Context context) {
        return mSetting.getCarHeadFace(context);
    }

    //车辆的转速报警值
    public void SettingSetMaxRPM(int maxRPM, Context context) {
        // An unset value reads back as 4000. The two related limits below default to 3000 and
        // 5000.
        mSetting.SetMaxRPM(maxRPM, context);
    }

    public int SettingGetMaxRPM(Context context) {
        return mSetting.getMaxRPM(context);
    }

    public void SettingSetMaxShanRPM(int maxRPM, Context context) {
        mSetting.SetMaxShanRPM(maxRPM, context);
    }

    public int SettingGetMaxShanRPM(Context context) {
        return mSetting.getMaxShanRPM(context);
    }

    public void SettingSetMaxShanRPM_MAX(int maxRPM, Context context) {
        mSetting.SetMaxShanRPM_MAX(maxRPM, context);
    }

    public int SettingGetMaxShanRPM_MAX(Context context) {
        return mSetting.getMaxShanRPM_MAX(context);
    }

    //语音播报模式 设置
    public void SettingSetSpeechMode(int speechMode, Context context) {
        // An unset speech mode reads back as 1.
        mSetting.SetSpeechMode(speechMode, context);
    }

    //语音播报模式 查询
    public int SettingGetSpeechMode(Context context) {
        return mSetting.getSpeechMode(context);
    }

    //诊断抓拍帧数的是否使用前置摄像头
    public void SettingSetShowDiagEvaluationFrontCamera(Boolean DiagEvaluationFontCamera, Context context) {
        mSetting.SetShowDiagEvaluationFrontCamera(DiagEvaluationFontCamera, context);
    }

    public boolean SettingGetDiagEvaluationFontCamera(Context context) {
        return mSetting.IsShowDiagEvaluationFrontCamera(context);
    }

    //诊断抓拍帧数的是否使用后置摄像头
    public void SettingSetShowDiagEvaluationBackCamera(Boolean DiagEvaluationBackCamera, Context context) {
        mSetting.SetShowDiagEvaluationBackCamera(DiagEvaluationBackCamera, context);
    }

    public boolean SettingGetDiagEvaluationBackCamera(Context context) {
        return mSetting.IsShowDiagEvaluationBackCamera(context);
    }

    /**
     * Returns the stored comma-separated string, or the built-in default string when none is
     * saved.
     */
    public String SettingGetEvaluationSetting(Context context) {
        return mSetting.evaluationSetting(context);
    }

    public void SettingSetEvaluationSetting(String EvaluationSetting, Context context) {
        mSetting.setEvaluationSetting(EvaluationSetting, context);
    }

    //录制设置的是否显示开始和结束
    public void SettingSetShowrecording(Boolean recordrecording, Context context) {
        mSetting.SetShowRecordrecording(recordrecording, context);
    }

    public boolean SettingGetRecordrecording(Context context) {
        return mSetting.IsShowRecordrecording(context);
    }

    //录制设置的是否显示地图定位
    public void SettingSetShowmap(Boolean recordmap, Context context) {
        mSetting.SetShowRecordmap(recordmap, context);
    }

    public boolean SettingGetRecordmap(Context context) {
        return mSetting.IsShowRecordmap(context);
    }

    //录制设置的是否显示用油
    public void SettingSetShowfuel(Boolean recordfuel, Context context) {
        mSetting.SetShowRecordfuel(recordfuel, context);
    }

    public boolean SettingGetRecordfuel(Context context) {
        return mSetting.IsShowRecordfuel(context);
    }

    //录制设置的是否显示当前百公里油耗
    public void SettingSetShowavgfull(Boolean recordavgfull, Context context) {
        mSetting.SetShowRecordavgfull(recordavgfull, context);
    }

    public boolean SettingGetRecordavgfull(Context context) {
        return mSetting.IsShowRecordavgfull(context);
    }

    //录制设置的是否显示累计百公里油耗
    public void SettingSetShowfullConsumption(Boolean recordfullConsumption, Context context) {
        mSetting.SetShowRecordfullConsumption(recordfullConsumption, context);
    }

    public boolean SettingGetRecordfullConsumption(Context context) {
        return mSetting.IsShowRecordfullConsumption(context);
    }

    //录制设置的是否显示平均车速
    public void SettingSetShowavgspeed(Boolean recordavgspeed, Context context) {
        mSetting.SetShowRecordavgspeed(recordavgspeed, context);
    }

    public boolean SettingGetRecordavgspeed(Context context) {
        return mSetting.IsShowRecordavgspeed(context);
    }

    //录制设置的是否显示导航或者巡航页面
    public void SettingSetShowTour(Boolean recordRecordTour, Context context) {
        mSetting.SetShowRecordTour(recordRecordTour, context);
    }

    public boolean SettingGetRecordTour(Context context) {
        return mSetting.IsShowRecordTour(context);
    }

    //是否开启前置摄像头
    public void SettingSetShowFrontCamera(Boolean ShowRecordFrontCamera, Context context) {
        mSetting.SetShowRecordFrontCamera(ShowRecordFrontCamera, context);
    }

    public boolean SettingGetRecordFrontCamera(Context context) {
        return mSetting.IsShowRecordFrontCamera(context);
    }

    //是否显示转速
    public void SettingSetShowRPM(Boolean ShowRecordrpm, Context context) {
        mSetting.SetShowRecordrpm(ShowRecordrpm, context);
    }

    public boolean SettingGetRecordShowRPM(Context context) {
        return mSetting.IsShowRecordRPM(context);
    }

    //是否显示速度
    public void SettingSetShowSpeed(Boolean ShowRecordSpeed, Context context) {
        mSetting.SetShowRecordSpeed(ShowRecordSpeed, context);
    }

    public boolean SettingGetRecordSpeed(Context context) {
        return mSetting.IsShowRecordSpeed(context);
    }

    //是否显示水温
    public void SettingSetShowWaterTemperature(Boolean ShowRecordWaterTemperature, Context context) {
        mSetting.SetShowRecordWaterTemperature(ShowRecordWaterTemperature, context);
    }

    public boolean SettingGetRecordShowWaterTemperature(Context context) {
        return mSetting.IsShowRecordWaterTemperature(context);
    }

    //是否显示时间
    public void SettingSetShowTime(Boolean ShowRecordTime, Context context) {
        mSetting.SetShowRecordTime(ShowRecordTime, context);
    }

    public boolean SettingGetRecordTime(Context context) {
        return mSetting.IsShowRecordTime(context);
    }

    //是否显示通用数据
    public void SettingSetShowTripData(Boolean ShowRecordTripData, Context context) {
        mSetting.SetShowRecordTripData(ShowRecordTripData, context);
    }

    public boolean SettingGetRecordTripData(Context context) {
        return mSetting.IsShowRecordTripData(context);
    }

    //是否显示方向
    public void SettingSetShowRecordDirection(Boolean ShowRecordDirection, Context context) {
        mSetting.SetShowRecordDirection(ShowRecordDirection, context);
    }

    public boolean SettingGetRecordShowDirection(Context context) {
        return mSetting.IsShowRecordDirection(context);
    }

    /**
     * Reads isTourSumup from preferences, which defaults to true.
     */
    public boolean SettingIsEnableTourSumup() {
        return mSetting.isEnableTourSumup();
    }

    //当前皮肤，并在后台检查登录用户的皮肤是否变化
    public OLUuid SettingGetCurVISkin(){
        // The volatile guard lets only one skin-check thread run at a time. The caller gets the
        // currently stored skin at once, so a change found by the thread shows up only on a later
        // call.
        if(!mSkinCheckRunning){
            mSkinCheckRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The adapter is re-checked because OnUninited may clear it while the
                        // thread is running.
                        if (getAdapterGlobal(OLMgrCtrl.this) != null
                                && getAdapterGlobal(OLMgrCtrl.this).OBDLogic_Global_IsChangedLoginedUserSkins()) {
                            OLVISkinIdxInfo si = new OLVISkinIdxInfo();
                            // When the native layer reports changed skins, the skin at index 0
                            // becomes the stored current skin.
                            OLMgrCtrl.this.mMgrVI.GetSkinIdxInfoByIdx(0, si);
                            Setting setting = OLMgrCtrl.this.mSetting;
                            if (setting != null) {
                                setting.SetCurVISkin(si.uuid);
                            }
                        }
                    } finally {
                        // The guard is released in finally, so an exception in the check still
                        // allows the next call to start another one.
                        setSkinCheckRunning(OLMgrCtrl.this, false);
                    }
                }
            }, "SkinCheck-Thread").start();
        }
        Setting setting = this.mSetting;
        if(setting != null){
            return setting.GetCurVISkin();
        }
        return null;
    }
    public void SettingSetCurVISkin(OLUuid uuid){
        mSetting.SetCurVISkin(uuid);
    }
    
    
    /**
     * A single Setting instance created with the controller. Its mCtx-based methods work only
     * while mCtx is set.
     */
    public Setting mSetting = new Setting();
    /**
     * Thin wrapper over SharedPreferences files. General options live in vehiclemgr_setting, route
     * options in navi_setting, recording options in record_setting, detector options in
     * Detector_setting, and capture choices in DiagEvaluation_setting and evaluation_setting. Most
     * writers use commit, which writes synchronously; the update-version and region writers use
     * apply.
     */
    public class Setting{
        public void EnableUseDeviceGPS(boolean enable){
            // Only the preference is stored. SettingEnableUseDeviceGPS also pushes the value to
            // the native layer and the location manager.
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("IsUseDeviceGPS", enable);
            editor.commit();
        }

        public void EnableUseDynamicVi(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("dynamicVi", enable);
            editor.commit();
        }

        public void EnableUseFastBle(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("fast_ble", enable);
            editor.commit();
        }
        public void enableAutoSyncDeviceFile(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isEnableAutoSyncDeviceFile",enable);
            editor.commit();
        }
        public void EnableUseTourBatteryDiag(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("Battery", enable);
            editor.commit();
        }
        public void EnableUseTourDiag(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("tourdiag", enable);
            editor.commit();
        }
        public void EnableUseTourThrottleDiag(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("tourthrottle", enable);
            editor.commit();
        }
        public void EnableUseYearDiag(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("yeardiag", enable);
            editor.commit();
        }

        /**
         * Converts the stored string to a uuid. If that skin is unknown to mMgrVI, or any step
         * throws, it falls back to the skin at index 0.
         */
        public OLUuid GetCurVISkin(){
            OLUuid skinUuid = null;
            try {
                SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
                String strSkinUuid = pref.getString("cur_vi_skin", null);
                skinUuid = GetUuidFromString(strSkinUuid);
                OLVISkinIdxInfo si = new OLVISkinIdxInfo();

                if (!mMgrVI.GetSkinIdxInfo(skinUuid, si)) {
                    mMgrVI.GetSkinIdxInfoByIdx(0, si);
                    skinUuid = si.uuid;
                }
            } catch (Exception e) {
                e.getMessage();

                OLVISkinIdxInfo si = new OLVISkinIdxInfo();
                mMgrVI.GetSkinIdxInfoByIdx(0, si);
                skinUuid = si.uuid;
            }
            return skinUuid;
        }
        public int GetHasCheckUpdateVerCode(){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            // The key is suffixed with the current account, so each account keeps its own value.
            // For example, account "abc" uses "is_has_check_updateabc", and an unset key reads as
            // 0.
            int ver=pref.getInt("is_has_check_update"+GetCtrl().GetCurAccount(), 0);
            return ver;
        }
        public int GetHasFirmwareCheckUpdateVerCode(){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            int ver=pref.getInt("is_has_Firmware_check_update"+GetCtrl().GetCurAccount(), 0);
            return ver;
        }
        public boolean IsAccConnect(){
            boolean ret = false;
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            // The default depends on the app type: false for the rearview type and true for all
            // others.
            if(StaticUtil.APP_TYPE == StaticUtil.APP_TYPE_REARVIEW)ret = pref.getBoolean("AccConnect", false);
            else ret = pref.getBoolean("AccConnect", true);
            return ret;
        }
        //是否开机启动
        public boolean IsAutoStartup(String className) {
            // Counts the default component state as enabled and treats only explicit disabled or
            // disabled-by-user as off. It uses mPackName as given to Create.
            ComponentName componentName = new ComponentName(mPackName, className);
            PackageManager pm = mCtx.getPackageManager();
            int componentState = pm.getComponentEnabledSetting(componentName);
            boolean ret = componentState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && componentState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
            return ret;
        }
        //是否开机启动GPS
        public boolean IsAutoStartupGPS(){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            boolean	ret=pref.getBoolean("is_AutoStartupGPS", false);
            return ret;
        }

        //避开收费路段
        public boolean IsAvoidhightspeed(Context context){
            boolean ret = false;
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("avoidhightspeed", false);
            return ret;
        }
        public boolean IsBluetoothOpen(){
            boolean ret = false;
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("BluetoothOpen", false);
            return ret;
        }
        //是否为HUD显示模式
        public boolean IsBoardViewModHud() {
            boolean ret = false;
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("VMMeterBoardViewMod_Hud", false);
            return ret;
        }
        //避开拥堵
        public boolean IsCongestion(Context context){
            boolean ret = false;
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("congestion", true);
            return ret;
        }
        //推荐路线
        public boolean IsCost(Context context){
            boolean ret = false;
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("cost", false);
            return ret;
        }
        public boolean IsDataChunnelLogIsEnabled(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("DataChunnelLogIsEnabled",false);
        }
        public boolean IsDefStartupYunGo(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("defYunGo",false); //默认云狗不打开
        }
        public boolean IsDetectorShowInMap(){
            // Always false while developer mode is off, whatever the stored flag says.
            if(!IsOpenDevMode())  return false;
            boolean ret = false;
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("is_detector_show_in_map", false);
            return ret;
        }
        //是否显示电子狗
        public boolean IsEdog(Context context){
            boolean ret = false;
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("Edog", true);
            return ret;
        }
        public boolean IsEnableCarm1(){
            // Every camera flag 1 to 8 defaults to true when unset.
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("is_EnableCarm1",true);
        }
        public boolean IsEnableCarm2(){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("is_EnableCarm2",true);
        }
        public boolean IsEnableCarm3(){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("is_EnableCarm3",true);
        }
        public boolean IsEnableCarm4(){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("is_EnableCarm4",true);
        }
        public boolean IsEnableCarm5(){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("is_EnableCarm5",true);
        }
        public boolean IsEnableCarm6(){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("is_EnableCarm6",true);
        }
        public boolean IsEnableCarm7(){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("is_EnableCarm7",true);
        }
        public boolean IsEnableCarm8(){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("is_EnableCarm8",true);
        }
        //是否要检测TTS
        public boolean IsHasCheckTTS(){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            // Defaults to true when never set.
            boolean	ret=pref.getBoolean("is_has_check_tts", true);
            return ret;
        }

        //高速优先
        public boolean IsHightspeed(Context context){
           boolean ret = false;
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("hightspeed", false);
            return ret;
        }
        public boolean IsOnlyWifiUpload(){
            // Reads from the native layer, not from preferences.
            return getAdapterGlobal(OLMgrCtrl.this).OBDLogic_Global_IsOnlyWifiUpload();
        }

        public boolean IsOpenDevMode() {
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("is_open_dev_mode", false);
        }

        public boolean IsOpenDynamicVi() {
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("dynamicVi", false);
        }

        //是否显示路况
        public boolean IsRouteTraffic(Context context){
            boolean ret = false;
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("RouteTraffic", true);
            return ret;
        }
        public boolean IsScreenLongLight(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("is_screen_long_light",true);
        }
        public boolean IsSettingScreenLongLight(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("is_Setting_screen_long_light",true);
        }
        public boolean IsSharedPreferenceAutoStart(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("auto_app_startup",false);
        }

        //诊断抓拍帧数的是否使用前置摄像头
        public boolean IsShowDiagEvaluationFrontCamera(Context context){
            boolean ret = false;
            SharedPreferences pref=context.getSharedPreferences("DiagEvaluation_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("DiagEvaluationFontCamera", false);
            return ret;
        }

        //诊断抓拍帧数的是否使用后置摄像头
        public boolean IsShowDiagEvaluationBackCamera(Context context){
            boolean ret = false;
            SharedPreferences pref=context.getSharedPreferences("DiagEvaluation_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("DiagEvaluationBackCamera", false);
            return ret;
        }

        //录制设置的是否显示方向-当前
        public boolean IsShowRecordDirection(Context context){
            boolean ret = false;
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("showDirection", true);
            return ret;
        }

        //录制设置的是否使用前置摄像头
        public boolean IsShowRecordFrontCamera(Context context){
            boolean ret = false;
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("FrontCamera", true);
            return ret;
        }

        //是否显示转速
        public boolean IsShowRecordRPM(Context context){
            boolean ret = false;
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("rpm", true);
            return ret;
        }

        //是否显示速度
        public boolean IsShowRecordSpeed(Context context){
            boolean ret = false;
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("Speed", true);
            return ret;
        }

        //录制设置的是否显示时间-当前
        public boolean IsShowRecordTime(Context context){
            boolean ret = false;
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("Time", true);
            return ret;
        }

        //录制设置的是否显示tour-当前
        public boolean IsShowRecordTour(Context context){
            boolean ret = false;
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("tour", true);
            return ret;
        }

        //是否显示水温
        public boolean IsShowRecordWaterTemperature(Context context){
            boolean ret = false;
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("WaterTemperature", true);
            return ret;
        }

        //录制设置的是否显示当前百公里油耗
        public boolean IsShowRecordavgfull(Context context){
            boolean ret = false;
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("avgfull", false);
            return ret;
        }

        //录制设置的是否显示平均车速
        public boolean IsShowRecordavgspeed(Context context){
            boolean ret = false;
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("avgspeed", true);
            return ret;
        }

        //录制设置的是否显示用油
        public boolean IsShowRecordfuel(Context context){
            boolean ret = false;
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("fuel", false);
            return ret;
        }

        //录制设置的是否显示累计百公里油耗
        public boolean IsShowRecordfullConsumption(Context context){
            boolean ret = false;
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("fullConsumption", false);
            return ret;
        }

        //录制设置的是否显示地图定位
        public boolean IsShowRecordmap(Context context){
            boolean ret = false;
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("map", true);
            return ret;
        }

        //录制设置的是否显示开始和结束
        public boolean IsShowRecordrecording(Context context) {
            boolean ret = false;
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("recording", true);
            return ret;
        }

        public boolean IsShowRecordTripData(Context context){
            boolean ret = false;
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("TripData", true);
            return ret;
        }
        public boolean IsShrekChangeSkin(){
            boolean ret = false;
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            if(StaticUtil.APP_TYPE == StaticUtil.APP_TYPE_REARVIEW)ret = pref.getBoolean("is_shrek_change_skin", false);
            else ret = pref.getBoolean("is_shrek_change_skin", true);
            return ret;
        }

        public boolean IsStartupYunGo(){
            boolean	ret=false;
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            // Falls back to the defYunGo preference, which itself defaults to false.
            ret=pref.getBoolean("YunGo", IsDefStartupYunGo());
            return ret;
        }
        public boolean IsTTSWarnUnitContent(){
            boolean	ret=false;
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("is_TTSWarnUnitContent",true);
            return ret;
        }
        public boolean IsUseDeviceGPS(){
            boolean	ret=false;
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            ret=pref.getBoolean("IsUseDeviceGPS", false);
            return ret;
        }
        //是否使能快速BLE连接
        public boolean IsUseFastBle(){
            boolean	ret=false;
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            // Stored default is true.
            ret=pref.getBoolean("fast_ble", true);
            return ret;
        }
        public boolean IsUseTourBatteryDiag(){
            boolean ret = false;
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("Battery",true);
            return ret;
        }
        public boolean IsUseTourDiag(){
            boolean ret = false;
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("tourdiag",true);
            return ret;
        }
        public boolean IsUseTourThrottleDiag(){
            boolean ret = false;
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("tourthrottle",true);
            return ret;
        }
        public boolean IsUseYearDiag(){
            boolean ret = false;
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            ret = pref.getBoolean("yeardiag",true);
            return ret;
        }
        public boolean IsVehicleMounted(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            // Defaults to true only for the rearview app type.
            return pref.getBoolean("is_vehicle_mounted", StaticUtil.APP_TYPE == StaticUtil.APP_TYPE_REARVIEW);
        }
        public void SetAccConnect(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("AccConnect", enable);
            editor.commit();
            // Persists first and then applies natively. The adapter must be set.
            getAdapterGlobal(OLMgrCtrl.this).OBDLogic_Global_SetAccConnect(enable);
        }

        //设置开机启动
        public void SetAutoStartup(boolean enable, String className) {
            ComponentName componentName = new ComponentName(mPackName, className);
            PackageManager pm = mCtx.getPackageManager();
            // Enables or disables the named component of this package. DONT_KILL_APP keeps the
            // running process alive.
            pm.setComponentEnabledSetting(componentName,
                    enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            // Mirrors the choice into preferences. InitWorker.Run reads that mirror on every
            // start.
            SetSharedPreferenceAutoStart(enable, className);
        }
        //设置开机启动GPS
        public void SetAutoStartupGPS(boolean enable){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("is_AutoStartupGPS", enable);
            editor.commit();
        }
        //避开收费路段
        public void SetAvoidhightspeed(boolean pass, Context context) {
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("avoidhightspeed", pass);
            editor.commit();
        }
        public void SetBluetoothOpen(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("BluetoothOpen",enable);
            editor.commit();
        }
        public void SetBoardViewModHud(boolean enable) {
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("VMMeterBoardViewMod_Hud", enable);
            editor.commit();
        }
        //汽车头像方向
        public void SetCarHeadFace(int carHeadFace, Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putInt("CarHeadFace", carHeadFace);
            editor.commit();
        }

        //避开拥堵
        public void SetCongestion(boolean airwalk, Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("congestion", airwalk);
            editor.commit();
        }
        //推荐路线
        public void SetCost(boolean nodeEB, Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("cost", nodeEB);
            editor.commit();
        }
        public void SetCurVISkin(OLUuid uuid){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // A null uuid yields a null string. SharedPreferences treats putString with null as
            // removing the key, so the next GetCurVISkin falls back to index 0.
            editor.putString("cur_vi_skin", GetUuidToString(uuid));
            editor.commit();
        }

        public void SetDataChunnelLogIsEnabled(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("DataChunnelLogIsEnabled", enable);
            editor.commit();
        }

        public  void SetDayNightMode(int dayNightMode, Context context) {
            SharedPreferences pref = context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("DayNightMode", dayNightMode);
            editor.commit();
        }

        public void SetDefStartupYunGo(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("defYunGo", enable);
            editor.commit();
        }
        public void SetDetectorShowInMap(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_detector_show_in_map", enable);
            editor.commit();
        }
        //是否显示电子狗
        public void SetEdog(boolean Edog, Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("Edog", Edog);
            editor.commit();
        }
        public void SetEnableCarm1(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_EnableCarm1", enable);
            editor.commit();
        }
        public void SetEnableCarm2(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_EnableCarm2", enable);
            editor.commit();
        }
        public void SetEnableCarm3(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_EnableCarm3", enable);
            editor.commit();
        }
        public void SetEnableCarm4(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_EnableCarm4", enable);
            editor.commit();
        }
        public void SetEnableCarm5(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_EnableCarm5", enable);
            editor.commit();
        }
        public void SetEnableCarm6(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_EnableCarm6", enable);
            editor.commit();
        }
        public void SetEnableCarm7(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_EnableCarm7", enable);
            editor.commit();
        }
        public void SetEnableCarm8(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_EnableCarm8", enable);
            editor.commit();
        }


        public void SetGear( int Gear,Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putInt("Gear", Gear);
            editor.commit();
        }
        public int getGear(Context context){
            int gear = -1;
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            // Returns 3 when no gear was stored.
            gear=pref.getInt("Gear", 3);
            return gear;
        }
        public void SetHasCheckTTS(boolean enable){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor	editor=pref.edit();
            editor.putBoolean("is_has_check_tts", enable);
            editor.commit();
        }
        public void SetHasCheckUpdateVerCode(int ver){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor	editor=pref.edit();
            editor.putInt("is_has_check_update"+GetCtrl().GetCurAccount(), ver);
            // apply writes asynchronously, unlike the commit used by most writers here.
            editor.apply();
        }
        public void SetHasFirmwareCheckUpdateVerCode(int ver){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor	editor=pref.edit();
            editor.putInt("is_has_Firmware_check_update"+GetCtrl().GetCurAccount(), ver);
            editor.apply();
        }

        //高速优先
        public void SetHightspeed( boolean hightspeed, Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("hightspeed", hightspeed);
            editor.commit();
        }

        public void SetMaxRPM( int maxRPM,Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putInt("MaxRPM", maxRPM);
            editor.commit();
        }

        public int getMaxRPM(Context context){
            int maxRPM = 4000;
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            maxRPM=pref.getInt("MaxRPM", 4000);
            return maxRPM;
        }

        public void SetMaxShanRPM( int maxRPM,Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putInt("MaxShanRPM", maxRPM);
            editor.commit();
        }

        public int getMaxShanRPM(Context context){
            int maxRPM = 3000;
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            maxRPM=pref.getInt("MaxShanRPM", 3000);
            return maxRPM;
        }

        public void SetMaxShanRPM_MAX( int maxRPM,Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putInt("MaxShanRPM_MAX", maxRPM);
            editor.commit();
        }

        public int getMaxShanRPM_MAX(Context context){
            int maxRPM = 5000;
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            maxRPM=pref.getInt("MaxShanRPM_MAX", 5000);
            return maxRPM;
        }

        public void SetMeteringType(int kind){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("vehiclemgr_MeteringType",kind);
            editor.commit();
        }
        public int getMeteringType(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            // Preferences are opened first, but the rearview type always gets 0 regardless of the
            // stored value.
            if(StaticUtil.APP_TYPE == StaticUtil.APP_TYPE_REARVIEW) return 0;
            return pref.getInt("vehiclemgr_MeteringType", 0);
        }

        public void SetNaviVisualAngle(int naviVisualAngle, Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putInt("NaviVisualAngle", naviVisualAngle);
            editor.commit();
        }
        public int getNaviVisualAngle(Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            return pref.getInt("NaviVisualAngle", 1);
        }

        public int getCarHeadFace(Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            return pref.getInt("CarHeadFace", 0);
        }
        public int getDayNightMode(Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            return pref.getInt("DayNightMode", 0);
        }

        public void SetPitch(Float pitch, Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putFloat("Pitch", pitch);
            editor.commit();
        }
        public Float getPitch(Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            return pref.getFloat("Pitch", 1.0f);
        }

        //是否显示路况
        public void SetRouteTraffic(boolean routeTraffic, Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("RouteTraffic", routeTraffic);
            editor.commit();
        }

        public void SetSpeechMode(int speechMode, Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putInt("speechMode", speechMode);
            editor.commit();
        }
        public int getSpeechMode(Context context){
            SharedPreferences pref=context.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            return pref.getInt("speechMode", 1);
        }

        public void SetOnlyWifiUpload(boolean onlyWifiEnable){
            // Goes straight to the native layer; nothing is persisted here.
            getAdapterGlobal(OLMgrCtrl.this).OBDLogic_Global_SetOnlyWifiUpload(onlyWifiEnable);
        }

        public void SetOpenDevMode(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_open_dev_mode", enable);
            editor.commit();
        }

        public void setNReportPublic( boolean NReportPublic) {
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("NReportPublic", NReportPublic);
            editor.commit();
        }
        public boolean getNReportPublic() {
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("NReportPublic", true);
        }

        public void setPicNoExist( boolean PicNoExist) {
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("PicNoExist", PicNoExist);
            editor.commit();
        }
        public boolean getPicNoExist() {
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("PicNoExist", false);
        }
        /**
         * Both the on/off flag and the protocol kind go into one commit, so Init reads back a
         * consistent pair.
         */
        public void enableObdDeviceTheProtocol(boolean enable,int obdProtocol){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isEnableObdDeviceTheProtocol", enable);
            editor.putInt("enabledObdDeviceTheProtocol",obdProtocol);
            editor.commit();
        }
        public void enableTourSumup(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isTourSumup", enable);
            editor.commit();
        }
        public String evaluationSetting( Context context) {
           // Built-in default returned when evaluation_setting has no saved string.
           String evalutionsetting = "showMap:true,frontCarme:false,brackCarme:false,video:true,Expand:true," +
                    "test:true,engine_speed:true,cb_throttle:true,cb_endType1:true," +
                    "cb_endType2:false,cb_endType3:false,SpecifySpeed1:100,SpecifySpeed2:100,isCanDoubleCamera:true";
            SharedPreferences pref=context.getSharedPreferences("evaluation_setting", Context.MODE_PRIVATE);
            evalutionsetting=pref.getString("evaluationSetting",evalutionsetting);
            return evalutionsetting;
        }
        public void setEvaluationSetting(String EvaluationSetting, Context context) {
            SharedPreferences pref=context.getSharedPreferences("evaluation_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putString("evaluationSetting", EvaluationSetting);
            editor.commit();
        }
    	public void setLastLogonUser(String account,String password){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            // The stored keys get a "cn_" or "ot_" prefix chosen from ObdHttpClient.url. Every
            // credential getter below computes the prefix the same way, so reads match writes.
            String url = ObdHttpClient.url;
            String preFlag;
            if(url.matches(url)){
                preFlag = "cn_";
            }else{
                preFlag = "ot_";
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(preFlag+"last_logon_user_account", account);
            editor.putString(preFlag+"last_logon_user_password", password);
            editor.commit();
        }
        /**
         * 3rd
         * @param account 第三方账号类型
         * @param password 第三方账号
         */
        public void setLastLogonUser3rd(String account,String password){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            String url = ObdHttpClient.url;
            String preFlag;
            if(url.matches(url)){
                preFlag = "cn_";
            }else{
                preFlag = "ot_";
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(preFlag+"last_logon_user_account_3rd", password);
            editor.putString(preFlag+"last_logon_user_account_type", account);
            editor.commit();
        }
    	public String getLastLogonUserAccount(){
            String url = ObdHttpClient.url;
            // An unset key reads as "", which OnInited treats as no stored login.
            String preFlag = url.matches(url) ? "cn_" : "ot_";
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getString(preFlag+"last_logon_user_account", "");
        }
    	public String getLastLogonUserPassword(){
            String url = ObdHttpClient.url;
            String preFlag = url.matches(url) ? "cn_" : "ot_";
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getString(preFlag+"last_logon_user_password", "");
        }
        public String getLastLogonUserAccount3rd(){
            String url = ObdHttpClient.url;
            String preFlag = url.matches(url) ? "cn_" : "ot_";
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getString(preFlag+"last_logon_user_account_3rd", "");
        }
        public
        String getLastLogonUserAccount3rdType(){
            String url = ObdHttpClient.url;
            String preFlag = url.matches(url) ? "cn_" : "ot_";
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getString(preFlag+"last_logon_user_account_type", "");
        }
        public int getMergeTourByIntervalTime(){
            SharedPreferences pref=mCtx.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            // Kept in navi_setting but read through mCtx; an unset value reads as 0.
            return pref.getInt("MergeTourByIntervalTime",0);
        }
        public int getEnabledObdDeviceTheProtocol(){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getInt("enabledObdDeviceTheProtocol",0);
        }
        public void SetMergeTourByIntervalTime(int intervalTime){
            SharedPreferences pref=mCtx.getSharedPreferences("navi_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putInt("MergeTourByIntervalTime", intervalTime);
            editor.commit();
        }
        public int getServerLocal(){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            // Region type defaults to 0. SetServerLocal writes it asynchronously with apply.
            int type = pref.getInt("vehiclemgr_RegionType", 0);
            return type;
        }
        public void SetServerLocal(int type){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putInt("vehiclemgr_RegionType", type);
            editor.apply();

        }
        /**
         * Reads the current kind value and writes a new one only when the requested state differs,
         * using the StaticConst helpers. commit runs even when nothing was put.
         */
        public void SetSGAEnableKind(int kind,boolean bEnable){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            int curKind = getSGAEnableKind();
            SharedPreferences.Editor editor = pref.edit();
            if(bEnable){
                if(!StaticConst.isSGAEnable(curKind,kind)){
                    editor.putInt("sGAEnableKind",StaticConst.SetSGAEnableTrue(curKind,kind));
                }
            }else{
                if(StaticConst.isSGAEnable(curKind,kind)){
                    editor.putInt("sGAEnableKind",StaticConst.SetSGAEnableFalse(curKind,kind));
                }
            }
            editor.commit();
        }
        public int getSGAEnableKind(){
            SharedPreferences pref = mCtx.getSharedPreferences("Detector_setting", Context.MODE_PRIVATE);
            // Falls back to StaticConst.DEFAULT_SGAKIND when unset.
            return pref.getInt("sGAEnableKind", StaticConst.DEFAULT_SGAKIND);
        }
        public boolean getSGAIsEnableByKind(int kind) {
            int curKind = getSGAEnableKind();
            return StaticConst.isSGAEnable(curKind, kind);
        }
        public void SetScreenLongLight(boolean longLight){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_screen_long_light",longLight);
            editor.commit();
        }
        public void SetSettingScreenLongLight(boolean longLight){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_Setting_screen_long_light",longLight);
            editor.commit();
        }
        /**
         * Stores the flag together with the component class name in one commit.
         */
        public void SetSharedPreferenceAutoStart(boolean enable,String className){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("auto_app_startup",enable);
            editor.putString("auto_app_service", className);
            editor.commit();
        }
        public void SetShowDiagEvaluationBackCamera(boolean DiagEvaluationBackCamera, Context context) {
            SharedPreferences pref=context.getSharedPreferences("DiagEvaluation_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("DiagEvaluationBackCamera", DiagEvaluationBackCamera);
            editor.commit();
        }
        public void SetShowDiagEvaluationFrontCamera(boolean DiagEvaluationFontCamera, Context context) {
            SharedPreferences pref=context.getSharedPreferences("DiagEvaluation_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("DiagEvaluationFontCamera", DiagEvaluationFontCamera);
            editor.commit();
        }
        public void SetShowRecordDirection(boolean showDirection, Context context) {
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("showDirection", showDirection);
            editor.commit();
        }
        public void SetShowRecordFrontCamera(boolean FrontCamera, Context context) {
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("FrontCamera", FrontCamera);
            editor.commit();
        }

        public void SetShowRecordSpeed(boolean showSpeed, Context context) {
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("Speed",showSpeed);
            editor.commit();
        }

        public void SetShowRecordTime(boolean stimes, Context context) {
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("Time", stimes);
            editor.commit();
        }
        public void SetShowRecordTour(boolean tours, Context context) {
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("tour", tours);
            editor.commit();
        }
        public void SetShowRecordWaterTemperature(boolean WaterTemperature, Context context) {
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("WaterTemperature",WaterTemperature);
            editor.commit();
        }
        public void SetShowRecordavgfull(boolean recordavgfull, Context context) {
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("avgfull", recordavgfull);
            editor.commit();
        }
        public void SetShowRecordavgspeed(boolean recordavgspeed, Context context) {
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("avgspeed", recordavgspeed);
            editor.commit();
        }
        public void SetShowRecordfuel(boolean recordfuel, Context context) {
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("fuel", recordfuel);
            editor.commit();
        }

        public void SetShowRecordfullConsumption(boolean recordfullConsumption, Context context) {
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("fullConsumption", recordfullConsumption);
            editor.commit();
        }
        public void SetShowRecordmap(boolean map, Context context) {
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("map", map);
            editor.commit();
        }
        public void SetShowRecordrecording(boolean rds, Context context) {
            SharedPreferences pref = context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("recording",rds);
            editor.commit();
        }
        public void SetShowRecordrpm(boolean rpm,Context context){
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("rpm", rpm);
            editor.commit();
        }
        public void SetShowRecordTripData(boolean TripData,Context context){
            SharedPreferences pref=context.getSharedPreferences("record_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("TripData", TripData);
            editor.commit();

        }

        public void SetShrekChangeSkin(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_shrek_change_skin",enable);
            editor.commit();
        }
        public void SetSpeakStatus(boolean speakStatus) {
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("speakStatus",speakStatus);
            editor.commit();
        }
        public void SetStartupYunGo(boolean enable){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("YunGo", enable);
            editor.commit();
        }
        public void SetTTSWarnUnitContent(boolean enable){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putBoolean("is_TTSWarnUnitContent", enable);
            editor.commit();
        }
        public int getTemperatureType(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            if(StaticUtil.APP_TYPE == StaticUtil.APP_TYPE_REARVIEW) return 0;
            return pref.getInt("vehiclemgr_TemperatureType",0);
        }
        public void SetTemperatureType(int kind){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("vehiclemgr_TemperatureType",kind);
            editor.commit();
        }
        public void SetVehicleMounted(boolean vehicleMounted){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_vehicle_mounted",vehicleMounted);
            editor.commit();
        }
        public int getVehicleVerticalTiltValue(){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            // Both tilt values default to -90 when unset.
            return pref.getInt("VehicleVerticalTiltValue",-90);
        }
        public void setVehicleVerticalTiltValue(int value){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("VehicleVerticalTiltValue",value);
            editor.commit();
        }
        public int getVehicleHorizontalTiltValue(){
            SharedPreferences pref=mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getInt("VehicleHorizontalTiltValue",-90);
        }
        public void setVehicleHorizontalTiltValue(int value){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("VehicleHorizontalTiltValue",value);
            editor.commit();
        }
        public boolean isEnableAutoSyncDeviceFile(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            // Auto-sync defaults to true. Init pushes this value to the native layer.
            return pref.getBoolean("isEnableAutoSyncDeviceFile", true);
        }
        public boolean isEnableObdDeviceTheProtocol(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("isEnableObdDeviceTheProtocol",false);
        }
        public boolean isEnableTourSumup(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
            return pref.getBoolean("isTourSumup",true);
        }

        /**
         * The key joins the account, vehicle uuid string and unit uuid string with "_". Both an
         * unset key and any exception, such as a null adapter, yield true.
         */
        public boolean isWarnUnitGuide(String account,OLUuid vehicleId,OLUuid unitId){
            boolean ret = true;
            try {
                SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
                ret = pref.getBoolean(account+"_"+getAdapterGlobal(OLMgrCtrl.this).OBDLogic_Global_GetUuidToString(vehicleId)+"_"+getAdapterGlobal(OLMgrCtrl.this).OBDLogic_Global_GetUuidToString(unitId),true);
            }catch (Exception e){
            }
            return ret;
        }
        /**
         * Failures, including a null adapter, are swallowed, and nothing is written.
         */
        public void setWarnUnitGuide(String account,OLUuid vehicleId,OLUuid unitId,boolean enable){
            try {
                SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(account+"_"+getAdapterGlobal(OLMgrCtrl.this).OBDLogic_Global_GetUuidToString(vehicleId)+"_"+getAdapterGlobal(OLMgrCtrl.this).OBDLogic_Global_GetUuidToString(unitId), enable);
                editor.commit();
            }catch (Exception e){
            }
        }
    }
    
    /**
     * Stores check dates and check intervals in vehiclemgr_support. Keys are either global for the
     * user or per currently selected vehicle.
     */
    public class SaveProperty{
        public void saveUserCheckLastDate(long lastCheckDate){
            // The date is stored as a raw long. The interval getter below returns 6 when unset.
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_support", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putLong("UserCheck_lastDate", lastCheckDate);
            editor.commit();
        }
        public long getUserCheckLastDate(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_support", Context.MODE_PRIVATE);
            return pref.getLong("UserCheck_lastDate",0);
        }
        public void saveUserCheckSpan(int spanDay){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_support", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putInt("UserCheck_spanday", spanDay);
            editor.commit();
        }
        public int getUserCheckSpan(){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_support", Context.MODE_PRIVATE);
            return pref.getInt("UserCheck_spanday",6);
        }
        //vehicle
        public void saveVehicleCheckLastDate(Long lastCheckDate){
            // The key is built from the selected vehicle's uuid string. If that string is null,
            // the key begins with "null", so all such vehicles share one entry.
            OLUuid vUuid = GetCtrl().mMgrUser.GetCurSelVehicle();
            String vUuidString = GetCtrl().GetUuidToString(vUuid);
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_support", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putLong(vUuidString+"_Check_lastDate", lastCheckDate);
            editor.commit();
        }
        public  long getVehicleLastDate(){
            OLUuid vUuid = GetCtrl().mMgrUser.GetCurSelVehicle();
            String vUuidString = GetCtrl().GetUuidToString(vUuid);
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_support", Context.MODE_PRIVATE);
            return pref.getLong(vUuidString+"_Check_lastDate",0);
        }
        public void saveVehicleCheckSpan(int spanDay){
            OLUuid vUuid = GetCtrl().mMgrUser.GetCurSelVehicle();
            String vUuidString = GetCtrl().GetUuidToString(vUuid);
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_support", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putInt(vUuidString+"_Check_spanday", spanDay);
            editor.commit();
        }
        /**
         * Same as the other overload, but the caller supplies the vehicle string instead of using
         * the current selection.
         */
        public  void saveVehicleCheckSpan(String vUuidString,int spanDay){
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_support", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=pref.edit();
            editor.putInt(vUuidString+"_Check_spanday", spanDay);
            editor.commit();
        }
        public int getVehicleCheckSpan(){
            OLUuid vUuid = GetCtrl().mMgrUser.GetCurSelVehicle();
            String vUuidString = GetCtrl().GetUuidToString(vUuid);
            SharedPreferences pref = mCtx.getSharedPreferences("vehiclemgr_support", Context.MODE_PRIVATE);
            // Returns 2 when no vehicle interval was stored.
            return pref.getInt(vUuidString+"_Check_spanday",2);
        }
    }

    /**
     * Prepares the work folder before native init. Init constructs and runs it right after mCtx is
     * set.
     */
    public class InitWorker{
        
        /**
         * Writes the app version code as text to vehiclemgr_obd_version in the work path; version
         * code 42 gives the file content "42". Returns 0, or -1 on any error.
         */
        private int InstallVersionFile(AssetManager am){
            String strPackVersion = String.valueOf(StaticUtil.getAppVersionCode(mCtx));
            int ret = 0;
            File versionFile = new File(StaticUtil.GetWorkPath(mCtx),"vehiclemgr_obd_version");
            try{
                versionFile.createNewFile();
                String strVerFileName = StaticUtil.GetWorkPath(mCtx) + "/vehiclemgr_obd_version";
                // FileOutputStream replaces the existing content, so the file only ever holds the
                // latest version code.
                FileOutputStream fos = new FileOutputStream(strVerFileName);
                byte localBytes[] = strPackVersion.getBytes();
                fos.write(localBytes,0,localBytes.length);
                fos.close();
            }catch(Exception e){
                ret = -1;
            }
            return ret;

        }
        
        //版本文件与当前版本不一致或数据包不存在时需要拷贝数据文件
        private boolean IsCopyDataFile(){
            boolean ret = false;
            String localString = StaticUtil.GetWorkPath(mCtx) + "/vehiclemgr_obd_version";
            try{
                FileInputStream fis = new FileInputStream(localString);
                // The whole file is read in one call using available() as its size. That is enough
                // for a short local file holding a version number.
                byte localBytes[] = new byte[fis.available()];
                fis.read(localBytes);
                fis.close();
                ret = !String.valueOf(StaticUtil.getAppVersionCode(mCtx)).equals(new String(localBytes));
            }catch(Exception localIOException){
                ret = true;
            }
            if(!ret){
                try{
                    String packFilePath = StaticUtil.GetPackFilePath(mCtx);
                    File packFile = new File(packFilePath);
                    if(!packFile.exists()) ret = true;
                }catch(Exception e){
                    e.printStackTrace();
                    ret = true;
                }
            }
            return ret;
            
        }
        
        public void Run(){
            // The version file is written only when InstallPakFile returns 0. A failed install
            // leaves it stale, so the copy is tried again on the next start; exceptions are
            // swallowed.
            if(IsCopyDataFile()){
                AssetManager am = mCtx.getResources().getAssets();
                File workFolder = new File(StaticUtil.GetWorkPath(mCtx));
                try{
                    if(!workFolder.exists()){
                        workFolder.mkdir();
                    }
                    if(StaticUtil.InstallPakFile(am,StaticUtil.GetPackFileName(),StaticUtil.GetPackFileName(), StaticUtil.GetWorkPath(mCtx)) == 0){
                        InstallVersionFile(am);
                    }
                }catch(Exception e){
                }
            }
            //初始化开机广播
            if(!mSetting.IsSharedPreferenceAutoStart()){
                mCtx.getSharedPreferences("vehiclemgr_setting", Context.MODE_PRIVATE);
                // While the auto-start preference is false, the boot receiver component is
                // disabled on every start. SetAutoStartup(false) also rewrites the preference as
                // false.
                mSetting.SetAutoStartup(false, "com.telsano.vehiclemgrui.service.ReceiverBootBroadcast");
            }
        }
    }

    /**
     * Returns false when already initialized. The order matters: mCtx is set before InitWorker and
     * the Setting reads that need it, the asset pack is installed before native init, and the
     * string resources are set before OBDLogic_Global_Init. On native init failure everything is
     * rolled back, so a later Init can retry.
     */
    @Override
    public boolean Init(Context ctx){
        if(null != mCtx) return false;
        // Clears the exit and shutdown flags left by a previous Uninit, so the public methods work
        // again.
        mExiting = false;
        mPrepareUninit = false;
        // PackageUtils is initialized before ObdHttpClient because the user agent comes from it.
        PackageUtils.init(ctx);
        ObdHttpClient.initialize(PackageUtils.getUserAgent());
        mCtx = ctx;
        mJniAdapterGlobal = JniCtrlLayer.Create().mAdapterGlobal;

        InitWorker init = new InitWorker();
        init.Run();
        JniCtrlLayer.Create().OBDLogic_JniCtrl_Init();

        // The native crash check runs only in builds that are neither debug nor beta.
        if (!StaticUtil.isDebugVersion(mCtx) && !StaticUtil.isBetaVersion(mCtx)) {
            JniCtrlLayer.Create().OBDLogic_JniCtrl_CheckCrash(StaticUtil.GetWorkCrashPath(mCtx));
        }

        mJniAdapterGlobal.OBDLogic_Global_Init_APPServerLocal(mServerLocal);

        // The string resource is passed only when both the locale and the directory are non-empty.
        if (null != mObdStringLocale && mObdStringLocale.length() > 0) {
            if (null != mObdStringResourceDir && mObdStringResourceDir.length() > 0) {
                mJniAdapterGlobal.OBDLogic_Global_Init_SetObdStringResource(mObdStringLocale, mObdStringResourceDir);
            }
        }
        if (!mJniAdapterGlobal.OBDLogic_Global_Init(StaticUtil.GetWorkPath(mCtx), StaticUtil.GetPackFilePath(mCtx), mLanguage,
                this.SettingGetMeteringType(), this.SettingGetTemperatureType())) {
            // Rollback clears mCtx, so the guard at the top of Init lets the next attempt proceed.
            mCtx = null;
            mJniAdapterGlobal = null;
            JniCtrlLayer.Release();
            return false;
        }

        // Re-applies the persisted forced-protocol choice and the auto-sync preference to the
        // fresh native layer.
        boolean isEnableFogs =  mSetting.isEnableObdDeviceTheProtocol();
        int enabledObdProtocolKind = mSetting.getEnabledObdDeviceTheProtocol();
        this.mJniAdapterGlobal.OBDLogic_Global_DeviceEnableForceObdProtocol(isEnableFogs,enabledObdProtocolKind);

        this.mJniAdapterGlobal.OBDLogic_Global_EnableAutoSyncDeviceFile(mSetting.isEnableAutoSyncDeviceFile());
        return true;
    }


    /**
     * Starts shutdown. It sets the bluetooth force-exit flag, blocks further calls through
     * prepareUninit, marks location disconnected and asks the native layer to uninit. Manager
     * teardown happens later in OnUninited. It needs the managers from OnInited and dereferences
     * them without checks.
     */
    @Override
    public boolean Uninit(){
        OLMgrCtrl.GetCtrl().mMgrBluetooth.setForceExit(true);
        this.prepareUninit();

        ActionLog.recordGPSLog(OLMgrCtrl.GetCtrl().mCtx, "Uninit setVehicleConnected connected= false");
        mMgrLocation.setVehicleConnected(false);
        mJniAdapterGlobal.OBDLogic_Global_Uninit();

        clearBmpCache();
        // mExiting stays true until the next Init. OnUserLogout reads it to keep stored
        // credentials during exit.
        mExiting = true;
        return true;
    }
    
    
    
    /**
     * 属性变量
     */
    public OLMgrUser mMgrUser = null;
    /**
     * The manager fields are null until OnInited constructs them. OnUninited does not reset them.
     */
    public OLMgrVI mMgrVI = null;
    public OLMgrDiag mMgrDiag = null;
    public OLMgrWarn mMgrWarn = null;
    public OLMgrDR mMgrDR = null;
    public OLMgrFuel mMgrFuel = null;
    public OLMgrLocation mMgrLocation = null;
    public OLMgrBluetooth mMgrBluetooth = null;
    public OLMgrPushMessage mMgrPushMessage = null;

    public OLMgrADCtrl mMgrADCtrl = null;
    public OLMgrEnvWarnCtrl mMgrEnvWarnCtrl = null;
    public OLMgrMemberCtrl mMgrMemberCtrl = null;
    public OLMgrNet mMgrNet = null;
    public OLMgrCrash mMgrCrash = null;
    public OLMgrUnitComment mMgrUnitComment = null;
    public OLMgrSocialQA mMgrSocialQA = null;
    public OLMgrChat mMgrChat = null;
    public OLMgrHomePage mMgrHomePage = null;
    public OLMgrOil mMgrOil = null;
    public OLMgrEvaluationCtrl mMgrEva = null;
    public OLMgrEvaluationDB mMgrEvaDB = null;
    public OLMgrNoiseDB mMgrNoiseDB = null;
    public OLMgrNoiseCtrl mMgrNoise = null;
    public OLMgrDiagAnalyticalReport mMgrAnalyticalDB = null;
    public OLMgrDiagAnalyticalState mMgrAnalyticalStateDB = null;
    public OLMgrDRAnalytical mMgrDRAnalyticalDB = null;
    public OLMgrDRTour mMgrDRTourDB = null;
    public OLMgrThrottleCheckCtrl mMgrThrottle = null;
    /**
     * Helper for check dates and intervals; it reads through mCtx like Setting.
     */
    public SaveProperty msaveProperty = new SaveProperty();


    /**
     * Both maps are keyed by listener and are always updated together by setTimer and killTimer. A
     * listener can hold only one active timer.
     */
    private Map<ITimerListner, Timer> mMapTimer = new HashMap<ITimerListner, Timer>();
    private Map<ITimerListner, MyTaskTimer> mMapTimerTask = new HashMap<ITimerListner, MyTaskTimer>();
    /**
     * Each tick posts the listener to the shared timer handler, so the callback runs on that
     * handler's thread instead of the Timer thread.
     */
    public class MyTaskTimer extends TimerTask {

        ITimerListner mListner;

        /**
         * The private constructor means only setTimer creates these tasks.
         */
        private MyTaskTimer() {}

        @Override
        public void run() {
            if (OLMgrCtrl.getTimerHandler() != null) {
                Message msg = new Message();
                msg.obj = mListner;
                OLMgrCtrl.getTimerHandler().sendMessage(msg);
            }
        }
    }
    /**
     * Callback for setTimer. It is called on the timer handler's thread.
     */
    public interface ITimerListner {
        void onTimer();
    }
    /**
     * Bitmaps cached by file path. Entries stay until clearBmpCache recycles them.
     */
    private Map<String,Bitmap> mMapBmps = new HashMap<String,Bitmap>();
    /**
     * Returns null during shutdown. Only successful loads are cached, so a path that failed to
     * load is tried again on the next call.
     */
    public Bitmap getCacheBmp(String strFilePath){
        if(mPrepareUninit) return null;
        Bitmap bmp = mMapBmps.get(strFilePath);
        if(null == bmp){
            bmp = StaticUtil.loadMyBitmapFromFilePath(strFilePath);
            if(null != bmp){
                mMapBmps.put(strFilePath, bmp);
            }
        }
        return bmp;
    }
    /**
     * Recycles every cached bitmap before clearing, so bitmaps handed out earlier must not be
     * drawn afterwards. System.gc is only a request.
     */
    public void clearBmpCache(){
        for(Object key:mMapBmps.keySet()){
            ((Bitmap)mMapBmps.get(key)).recycle();
        }
        mMapBmps.clear();
        System.gc();
    }
    /**
     * Rejects a null listener, a non-positive period, a listener that already has a timer, and any
     * call during shutdown. Example: setTimer(l, 500) fires first after 500 ms and then every 500
     * ms.
     */
    public boolean setTimer(ITimerListner listner, int milli) {
        if(mPrepareUninit) return false;
        if (null == listner || milli <= 0) {
            return false;
        }
        if(null != mMapTimer.get(listner)) return false;
        Timer timer = new Timer();
        MyTaskTimer task = new MyTaskTimer();
        task.mListner = listner;
        mMapTimer.put(listner, timer);
        mMapTimerTask.put(listner, task);
        // Passing milli as both delay and period means there is no immediate first call.
        timer.schedule(task, milli, milli);
        return true;
    }
    /**
     * Cancels both the Timer and its task and drops both map entries. It returns false for a
     * listener with no timer.
     */
    public boolean killTimer(ITimerListner listner){
        if(null == mMapTimer.get(listner)) return false;
        mMapTimer.get(listner).cancel();
        mMapTimerTask.get(listner).cancel();
        mMapTimer.remove(listner);
        mMapTimerTask.remove(listner);
        return true;
    }
    //未读消息数
    public long getReadcount(){
        if(mPrepareUninit) return StaticUtil.MESSAGE_UNREAD	;
        // Counts stored push messages whose status equals StaticUtil.MESSAGE_UNREAD. It queries
        // every UMMessageModel through OLMgrPushMessage's static mLiteOrm, and the int count is
        // widened to long.
        int count = 0;
        List<UMMessageModel> umMessageModel = OLMgrPushMessage.mLiteOrm.query(UMMessageModel.class);
        for (int i=0;i<umMessageModel.size();i++){
            if(umMessageModel.get(i).getMsgStatus()==StaticUtil.MESSAGE_UNREAD){
                count++;
            }
        }
        return count;
    }

    /**
     * Only prepareUninit sets this, and Init clears it. It stays true until the next Init.
     */
    private boolean mPrepareUninit = false;
    /**
     * True from the end of OnInited until OnUninited starts; exposed through isInited.
     */
    private boolean mInited = false;
    /**
     * Set by Uninit and cleared by Init. OnUserLogout skips clearing saved credentials while it is
     * true.
     */
    public
    boolean mExiting = false;
    private Typeface mWatchTypeFace = null;


    public Typeface getWatchTypeface(){
        if(null == mWatchTypeFace){
            // Loaded lazily once from the assets and reused. The first call needs mCtx.
            mWatchTypeFace = Typeface.createFromAsset(mCtx.getAssets(),"fonts/LCDN.TTF");
        }
        return mWatchTypeFace;
    }
    
    /**
     * Passed to OBDLogic_Global_Init as the language.
     */
    public int mLanguage = 0;
    /**
     * Passed to the native layer in Init through OBDLogic_Global_Init_APPServerLocal.
     */
    public int mServerLocal = 0x1;
    /**
     * Used by Init only when both this and the resource directory are non-empty.
     */
    public String mObdStringLocale = "";
    public String mObdStringResourceDir = "";
    public boolean mIsPosEncry = true;
    /**
     * Shared between the calling thread and the skin-check thread, hence volatile.
     */
    private volatile boolean mSkinCheckRunning = false;

    public String mWorkFolder = "";
    /**
     * Package name used to build component names in IsAutoStartup and SetAutoStartup.
     */
    public String mPackName = "";
    /**
     * Unlike the no-argument constructor, these do not create the native control layer. Init
     * obtains it later through JniCtrlLayer.Create().
     */
    private OLMgrCtrl(String workFolder, String packName, int language){
        mWorkFolder = workFolder;
        mPackName = packName;
        mLanguage = language;
    }

    private OLMgrCtrl(String workFolder, String packName, int language, int serverLocal){
        mWorkFolder = workFolder;
        mPackName = packName;
        mLanguage = language;
        mServerLocal = serverLocal;
        mObdStringLocale = "";
        mObdStringResourceDir = "";
    }

    private OLMgrCtrl(String workFolder, String packName, int language, int serverLocal, String lan, String strpackDir){
        mWorkFolder = workFolder;
        mPackName = packName;
        mLanguage = language;
        mServerLocal = serverLocal;
        mObdStringLocale = (lan == null ? "" : lan);
        mObdStringResourceDir = (strpackDir == null ? "" : strpackDir);
    }
    /**
     * On an existing instance it only overwrites the work folder, package name and language. The
     * server locale and string-resource fields keep their earlier values.
     */
    public static OLMgrCtrl Create(String workFolder, String packName, int language){
        if(null == msServceCtrl){
            msServceCtrl = new OLMgrCtrl(workFolder,packName,language);
        }else{
            msServceCtrl.mWorkFolder = workFolder;
            msServceCtrl.mPackName = packName;
            msServceCtrl.mLanguage = language;
        }
        return msServceCtrl;
    }
    public static OLMgrCtrl Create(String workFolder, String packName, int language, int serverLocal) {
        // Delegates with null locale and directory, which are stored as "".
        return Create(workFolder, packName, language, serverLocal, null, null);
    }
    public static OLMgrCtrl Create(String workFolder, String packName, int language, int serverLocal, String lan, String strpackDir){
        // On an existing instance every argument overwrites its field, with null strings turned
        // into "". The values take effect at the next Init.
        if(null == msServceCtrl){
            msServceCtrl = new OLMgrCtrl(workFolder,packName,language,serverLocal,lan,strpackDir);
        }else{
            msServceCtrl.mWorkFolder = workFolder;
            msServceCtrl.mPackName = packName;
            msServceCtrl.mLanguage = language;
            msServceCtrl.mServerLocal = serverLocal;
            msServceCtrl.mObdStringLocale = (lan == null ? "" : lan);
            msServceCtrl.mObdStringResourceDir = (strpackDir == null ? "" : strpackDir);

        }
        return msServceCtrl;
    }
    
    public boolean isInited(){
        return this.mInited;
    }
    //初始化时是否正在尝试自动登录
    private boolean mIsInitTryLogin = false;
    /**
     * Dereferences the adapter directly, so it needs a successful Init.
     */
    public boolean useDefUnits(){
        return mJniAdapterGlobal.OBDLogic_Global_UseDefUnits();
    }

    public void SettingSetDetectorShowInMap(boolean enable){
        mSetting.SetDetectorShowInMap(enable);
    }
    
    public boolean SettingIsDetectorShowInMap(){
        return mSetting.IsDetectorShowInMap();
    }
    /**
     * Delegates to the StaticConst check on the stored kind value.
     */
    public boolean SettingIsEnableSGAEnableByKind(int kind){
        return mSetting.getSGAIsEnableByKind(kind);
    }
    public void SettingSetEnableSGAEnableKind(int kind,boolean bEnable){
        mSetting.SetSGAEnableKind(kind,bEnable);
    }
    /**
     * Camera 1 stores only its own flag. SettingSetEnableCarm2 through 8 also toggle the SGA kinds
     * DC_SGA_ENABLE_CAMERA_1 through 7, one number lower than the camera number.
     */
    public void SettingSetEnableCarm1(boolean enable){
        mSetting.SetEnableCarm1(enable);
    }
    public void SettingSetEnableCarm2(boolean enable){
        SettingSetEnableSGAEnableKind(StaticConst.DC_SGA_ENABLE_CAMERA_1,enable);
        mSetting.SetEnableCarm2(enable);
    }
    public void SettingSetEnableCarm3(boolean enable){
        mSetting.SetEnableCarm3(enable);
        SettingSetEnableSGAEnableKind(StaticConst.DC_SGA_ENABLE_CAMERA_2,enable);
    }
    public void SettingSetEnableCarm4(boolean enable){
        mSetting.SetEnableCarm4(enable);
        SettingSetEnableSGAEnableKind(StaticConst.DC_SGA_ENABLE_CAMERA_3,enable);
    }
    public void SettingSetEnableCarm5(boolean enable){
        mSetting.SetEnableCarm5(enable);
        SettingSetEnableSGAEnableKind(StaticConst.DC_SGA_ENABLE_CAMERA_4,enable);
    }
    public void SettingSetEnableCarm6(boolean enable){
        mSetting.SetEnableCarm6(enable);
        SettingSetEnableSGAEnableKind(StaticConst.DC_SGA_ENABLE_CAMERA_5,enable);
    }
    public void SettingSetEnableCarm7(boolean enable){
        mSetting.SetEnableCarm7(enable);
        SettingSetEnableSGAEnableKind(StaticConst.DC_SGA_ENABLE_CAMERA_6,enable);
    }
    public void SettingSetEnableCarm8(boolean enable){
        mSetting.SetEnableCarm8(enable);
        SettingSetEnableSGAEnableKind(StaticConst.DC_SGA_ENABLE_CAMERA_7,enable);
    }
    public boolean SettingIsEnableCarm1(){
        return mSetting.IsEnableCarm1();
    }
    public boolean SettingIsEnableCarm2(){
        // Cameras 2 to 8 count as enabled only when both their own flag and the matching SGA kind
        // are enabled.
        return mSetting.IsEnableCarm2() && SettingIsEnableSGAEnableByKind(StaticConst.DC_SGA_ENABLE_CAMERA_1);
    }
    public boolean SettingIsEnableCarm3(){
        return mSetting.IsEnableCarm3() && SettingIsEnableSGAEnableByKind(StaticConst.DC_SGA_ENABLE_CAMERA_2);
    }
    public boolean SettingIsEnableCarm4(){
        return mSetting.IsEnableCarm4() && SettingIsEnableSGAEnableByKind(StaticConst.DC_SGA_ENABLE_CAMERA_3);
    }
    public boolean SettingIsEnableCarm5(){
        return mSetting.IsEnableCarm5() && SettingIsEnableSGAEnableByKind(StaticConst.DC_SGA_ENABLE_CAMERA_4);
    }
    public boolean SettingIsEnableCarm6(){
        return mSetting.IsEnableCarm6() && SettingIsEnableSGAEnableByKind(StaticConst.DC_SGA_ENABLE_CAMERA_5);
    }
    public boolean SettingIsEnableCarm7(){
        return mSetting.IsEnableCarm7() && SettingIsEnableSGAEnableByKind(StaticConst.DC_SGA_ENABLE_CAMERA_6);
    }
    public boolean SettingIsEnableCarm8(){
        return mSetting.IsEnableCarm8() && SettingIsEnableSGAEnableByKind(StaticConst.DC_SGA_ENABLE_CAMERA_7);
    }
    public void SettingSetAutoStartup(boolean enable, String className) {
        // See Setting.SetAutoStartup, which toggles the component and also mirrors the choice into
        // preferences.
        mSetting.SetAutoStartup(enable, className);
    }
    public boolean SettingIsAutoStartup(String className) {
        return mSetting.IsAutoStartup(className);
    }

    //设置开机启动
    public void SettingSetAutoStartupGPS(boolean enable){
        mSetting.SetAutoStartupGPS( enable);
    }
    public boolean SettingIsAutoStartupGPS() {
        return mSetting.IsAutoStartupGPS();
    }
    public void SettingSetStartupYunGo(boolean enable){
        mSetting.SetStartupYunGo( enable);
    }
    
    public boolean SettingIsAutoStartupYunGo() {
        // Falls back to the default YunGo preference when YunGo was never set.
        return mSetting.IsStartupYunGo();
    }
    public void SettingSetDefStartupYunGo(boolean enable){
        mSetting.SetDefStartupYunGo(enable);
    }
    public void SettingSetBluetoothOpen(boolean enable){
        mSetting.SetBluetoothOpen(enable);
    }
    public boolean SettingIsBluetoothOpen(){
        return mSetting.IsBluetoothOpen();
    }
    public boolean SettingIsHasCheckTTS() {
        return mSetting.IsHasCheckTTS();
    }
    public void SettingSetHasCheckTTS(boolean enable){
        mSetting.SetHasCheckTTS(enable);
    }
    public boolean SettingIsOpenDynamicVi(){
        return mSetting.IsOpenDynamicVi();
    }
    public void settingSetDynamicViOpen(boolean enable){
        mSetting.EnableUseDynamicVi(enable);
    }
    public boolean SettingIsUseFastBle() {
        return false;
    }
    public void settingSetFastBleOpen(boolean enable){
        mSetting.EnableUseFastBle(enable);
    }
    public void settingSetTourBatteryDiagOpen(boolean enable){
        mSetting.EnableUseTourBatteryDiag(enable);
    }
    public boolean SettingIsUseTourBatteryDiag(){
        return mSetting.IsUseTourBatteryDiag();
    }
    public void settingSetTourDiagOpen(boolean enable){
        mSetting.EnableUseTourDiag(enable);
    }
    public boolean SettingIsUseTourDiag(){
        return mSetting.IsUseTourDiag();
    }
    public void settingSetTourThrottleDiagOpen(boolean enable){
        mSetting.EnableUseTourThrottleDiag(enable);
    }
    public boolean SettingIsUseTourThrottleDiag(){
        return mSetting.IsUseTourThrottleDiag();
    }
    public void settingSetYearDiagOpen(boolean enable){
        mSetting.EnableUseYearDiag(enable);
    }
    public boolean SettingIsUseYearDiag(){
        return mSetting.IsUseYearDiag();
    }
    public void SettingSetAccConnect(boolean enable){
        mSetting.SetAccConnect(enable);
    }
    public boolean SettingIsAccConnect(){
        return mSetting.IsAccConnect();
    }
    public boolean SettingIsUseDeviceGPS(){
        return mSetting.IsUseDeviceGPS();
    }
    public boolean SettingIsEnableAutoSyncDeviceFile(){
        return mSetting.isEnableAutoSyncDeviceFile();
       
    }

    public boolean SettingIsShrekChangeSkin(){
        return mSetting.IsShrekChangeSkin();
    }
    public void SettingSetShrekChangeSkin(boolean enable){
        mSetting.SetShrekChangeSkin(enable);
    }
    
    public boolean SettingGetTTSWarnUnitContent(){
        return mSetting.IsTTSWarnUnitContent();
    }
    public void SettingSetTTSWarnUnitContent(boolean enable){
        mSetting.SetTTSWarnUnitContent(enable);
    }
    /**
     * Any exception, such as a null mCtx, yields false. SettingSettingIsScreenLongLight below does
     * the same.
     */
    public boolean SettingIsScreenLongLight(){
        boolean ret = false;
        try{
            ret = mSetting.IsScreenLongLight();
        }catch(Exception e){
        }
        return ret;
    }
    public void SettingSetScreenLongLight(boolean enable ){
        mSetting.SetScreenLongLight(enable);
    }
    public boolean SettingSettingIsScreenLongLight(){
        boolean ret = false;
        try{
            ret = mSetting.IsSettingScreenLongLight();
        }catch(Exception e){
        }
        return ret;
    }
    public void SettingSettingSetScreenLongLight(boolean enable){
        // On a vehicle-mounted device only the settings-screen flag changes. Otherwise the general
        // screen-on flag is updated too.
        if(mSetting.IsVehicleMounted()){ //如果是车载
            mSetting.SetSettingScreenLongLight(enable);
        }else{
            mSetting.SetSettingScreenLongLight(enable);
            mSetting.SetScreenLongLight(enable);
        }
    }
    public boolean SettingIsVehicleMounted(){
        // Guards against a null mSetting and returns false. The mCtx-based read underneath still
        // needs Init.
        if(mSetting == null)return false;
        return mSetting.IsVehicleMounted();
    }

    public void SettingSetVehicleMounted(boolean vehicleMounted){
        mSetting.SetVehicleMounted(vehicleMounted);
    }

    /**
     * The guide flag is scoped to the current account and the currently selected vehicle, so
     * switching either gives a separate flag.
     */
    public boolean SettingIsWarnUnitGuide(OLUuid unitUuid){
        OLUuid vehicleUuid = mMgrUser.GetCurSelVehicle();
        String account = GetCurAccount();
        return mSetting.isWarnUnitGuide(account, vehicleUuid, unitUuid);
    }
    public void SettingSetWarnUnitGuide(OLUuid unitUuid, boolean enable){
        OLUuid vehicleUuid = mMgrUser.GetCurSelVehicle();
        String account = GetCurAccount();
        mSetting.setWarnUnitGuide(account, vehicleUuid, unitUuid, enable);
    }
    
    public int SettingGetMeteringType(){
        return mSetting.getMeteringType();
    }
    public void SettingSetMeteringType(int kind){
        mSetting.SetMeteringType(kind);
    }
    public int SettingGetTemperatureType(){
        return mSetting.getTemperatureType();
    }
    public void SettingSetTemperatureType(int kind){
        mSetting.SetTemperatureType(kind);
    }
    public int SettingGetVehicleVerticalTiltValue(){
        return mSetting.getVehicleVerticalTiltValue();
    }
    public void SettingSetVehicleVerticalTiltValue(int value){
        mSetting.setVehicleVerticalTiltValue(value);
    }
    public int SettingGetVehicleHorizontalTiltValue(){
        return mSetting.getVehicleHorizontalTiltValue();
    }
    public void SettingSetVehicleHorizontalTiltValue(int value){
        mSetting.setVehicleHorizontalTiltValue(value);
    }
    /**
     * Reads the native state directly, without the Setting wrapper.
     */
    public boolean SettingIsOnlyWifiUpload(){
        return mJniAdapterGlobal.OBDLogic_Global_IsOnlyWifiUpload();
    }
    public void SettingSetOnlyWifiUpload(boolean onlyWifiEnable){
        mJniAdapterGlobal.OBDLogic_Global_SetOnlyWifiUpload(onlyWifiEnable);
    }
    public int SettingGetFirmwareHasCheckUpdateVerCode(){
        return mSetting.GetHasFirmwareCheckUpdateVerCode();
    }
    public void SettingSetFirmwareHasCheckUpdateVerCode(int checkUpdateVerCode){
        mSetting.SetHasFirmwareCheckUpdateVerCode(checkUpdateVerCode);
    }
    public int SettingGetHasCheckUpdateVerCode(){
        return mSetting.GetHasCheckUpdateVerCode();
    }
    public void SettingSetHasCheckUpdateVerCode(int checkUpdateVerCode){
        mSetting.SetHasCheckUpdateVerCode(checkUpdateVerCode);
    }
    public void SettingSetHu(boolean isHu){
        mSetting.SetBoardViewModHud(isHu);
    }
    public boolean SettingIsHud(){
        return mSetting.IsBoardViewModHud();
    }
    public int SettingGetServerLocal(){
        return mSetting.getServerLocal();
    }
    public void SettingSetServerLocal(int serverLocal){
        mSetting.SetServerLocal(serverLocal);
    }
    public int SettingGetEnabledObdDeviceTheProtocol(){
        return mSetting.getEnabledObdDeviceTheProtocol();
    }
    public boolean SettingIsOpenDevMode(){
        return mSetting.IsOpenDevMode();
    }
    public boolean SettingIsEnableObdDeviceTheProtocol(){
        return mSetting.isEnableObdDeviceTheProtocol();
    }
    /**
     * The choice is persisted only when the native layer returns 0. Init re-applies the persisted
     * pair on the next start.
     */
    public int enableObdDeviceTheProtocol(boolean enable, int obdProtocol){
       int ret = mJniAdapterGlobal.OBDLogic_Global_DeviceEnableForceObdProtocol(enable,obdProtocol);
        if(ret == 0) mSetting.enableObdDeviceTheProtocol(enable,obdProtocol);
        return ret;
    }
    public void SettingSetOpenDevMode(boolean enable){
        mSetting.SetOpenDevMode(enable);
    }
    public int SettingGetMergeTourByIntervalTime(){
        return this.mSetting.getMergeTourByIntervalTime();
    }
    public void SettingSetMergeTourByIntervalTime(int minute){
        // The value is stored unchanged; the parameter name indicates minutes.
        mSetting.SetMergeTourByIntervalTime(minute);
    }
    
    
    public boolean getPicNoExist(){
        return mSetting.getPicNoExist();
    }
    public void setPicNoExist(boolean isNoExist) {
        mSetting.setPicNoExist(isNoExist);
    }

    public boolean getNoiseReportPublic() {
        return mSetting.getNReportPublic();
    }
    public void setNoiseReportPublic(boolean isNoiseReportPublic) {
        mSetting.setNReportPublic(isNoiseReportPublic);
    }

    //网络流量统计
    public long getWebNetFuncRecvByteSize(int funcKind, Date beginDate, Date endDate){
        // Byte counts come from mMgrNet's per-function and total tables. The FormatStat helpers
        // produce matching day bounds.
        return mMgrNet.getStateRecvBytesFromFuncstateTable(funcKind, beginDate, endDate);
    }
    public long getWebNetFuncSendByteSize(int funcKind, Date beginDate, Date endDate){
        return mMgrNet.getStateSendBytesFromFuncstateTable(funcKind, beginDate, endDate);
    }
    public long getWebNetRecvByteSize(Date beginDate, Date endDate){
        return mMgrNet.getStateRecvBytesFromTotalstateTable(beginDate, endDate);
    }
    public long getWebNetSendByteSize(Date beginDate, Date endDate){
        return mMgrNet.getStateSendBytesFromTotalstateTable(beginDate, endDate);
    }

    /**
     * Returns the credential provider held statically by AdapterGlobal.
     */
    public OSSCredentialProvider getc(){
        return AdapterGlobal.mcredentialProvider;
    }
}
