/*
 * Drives the fault-light reset page, offering a normal clear and a safe clear of diagnostic
 * trouble codes. onCreate resolves the diagnostic unit, downloading it if needed, and wires the
 * buttons, and showSafeClearDialog lets the user pick a path. The normal path calls clearTC, whose
 * result arrives in this class's own OnDiagFinished. The safe path runs a unit check before the
 * clear and another after it, through myDiagDelegate and MyDiagClearDelegate, then loads or
 * downloads both reports and turns them into a stored record and a report screen. The flags
 * isSafeClear, isTwo and isDownloadFirstReport are shared by these callbacks and decide which
 * branch each completion takes; onResume loads the ad area.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.DtcCodeUtil;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagSafeReport;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityHistoryErrorCode;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.uuch.adlibrary.bean.AdInfo;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.IOLDiagDelegate;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEnvWarnCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagSalfModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;
import com.syrozo.obd_logic_frame.mgr_evaluation.OLMgrEvaluationDB;
import com.syrozo.obd_logic_frame.mgr_evaluation.SafeRecordingObject;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常灯复位页面，支持普通清码和安全清码
 */
class VMPageMgrDiagClearTC extends VMPageMgrDiag
        implements IOLDiagDelegate, IOLSearchDelegate {
    
    public LinearLayout adLayout;
    public FrameLayout expressAdContainer;
    //异常灯复位
    public RelativeLayout clearTcButton;
    //历史异常检测结果
    public ImageView historyButton;
    //广告图片
    public SimpleDraweeView adImage;
    public PercentRelativeLayout historyLayout;
    /**
     * isDownloadFirstReport tells myDiagDelegate.OnSearchFinished which report a finished download
     * belongs to: true means the pre-clear report, false means the post-clear report.
     */
    public Boolean isDownloadFirstReport = Boolean.FALSE, isDownloadSecondReport = Boolean.FALSE;
    public Activity hostActivity;
    /**
     * Replaced in onCreate, first by a fixed id and then by the uuid taken from the resolved unit
     * index info; checks, report lookups and downloads all use that final value.
     */
    public OLUuid unitUuid;
    /**
     * Filled by the diag manager in onCreate; its uuid field becomes unitUuid on the paths where
     * the unit is already known.
     */
    public OLDiagUnitIdxInfo unitIdxInfo = new OLDiagUnitIdxInfo();
    public OLDiagDashBoard dashBoard = new OLDiagDashBoard();
    public final int clearMode = 1;
    public OLMgrDiag diagMgr;
    /**
     * False while the pre-clear check is pending and true while the post-clear check is pending;
     * myDiagDelegate.OnDiagFinished branches on it.
     */
    public boolean isTwo = false;
    /**
     * Set only in onResume and only when logged in; used to open, download and commit reports.
     * Several callbacks declare a local of the same name that hides this field.
     */
    public OLUuid vehicleUuid;
    public boolean isbeginClearTC = false;

    public static AdInfo adInfo;
    public static String mIsShow;
    public int regionType = 0;
    /**
     * A MainHandler; a message with what == 1 rebuilds the ad view after an ad is dismissed.
     */
    public Handler handler;
    /**
     * Receives progress for both safe-clear checks and the completions of report downloads.
     */
    public myDiagDelegate diagDelegate;
    public ProgressBar checkProgress;
    public TextView checkContent;
    /**
     * Built once, the first time startSafeCheck runs, and reused afterwards; checkProgress and
     * checkContent exist only after that first build.
     */
    public Dialog progressDialog = null;
    /**
     * Tree of the pre-clear report; while it is still null, the post-clear handling closes the
     * report without building or showing anything.
     */
    public OLDiagSalfModeItemValue FirstModeItem;//大类的全部数据
    public OLDiagSalfModeItemValue secondModeItem;//大类的全部数据
    /**
     * True from startSafeCheck until the safe flow ends or fails; the outer OnDiagFinished ignores
     * completions while it is true, and myDiagDelegate acts only while it is true.
     */
    public boolean isSafeClear = false;

    //保存第一份报告和第二份报告的UUID
    public OLUuid firstReportUuid, secondReportUuid;

    /**
     * Replaced by a fresh object at each safe-clear start; initObjectReport and getStatisObj fill
     * it, and it is passed to the report screen.
     */
    public SafeRecordingObject mRecordingObject = new SafeRecordingObject();

    /**
     * 清码后报告的全部数据流
     */
    public Map<Integer, OLDiagModeItemValue> SecondAllModeValue = new HashMap<>();

    /**
     * Ends the running unit check when the progress dialog is cancelled; setCancelable(false)
     * keeps the back key from cancelling it, so this runs only if cancel() is called on the
     * dialog.
     */
    public class MyCheckPRDialogCancel implements DialogInterface.OnCancelListener
    {
        @Override
        public void onCancel( DialogInterface dialog )
        {
            OLUuid vehicleUuid = new OLUuid();
            // Passes true here, while the completion paths in myDiagDelegate pass false.
            diagMgr.EndCheckUnit(true, vehicleUuid);
        }
    }

    //诊断进度接口
    public class myDiagDelegate implements
            IOLDiagDelegate, IOLSearchDelegate
    {
        /**
         * Passed to BeginClearTC, so the outcome of the safe clear itself arrives there and not in
         * this delegate.
         */
        public MyDiagClearDelegate myDiagClearDelegate = new MyDiagClearDelegate();
        @Override
        public void OnDiagTraceDiagBegin()
        {
        }

        @Override
        public void OnDiagTraceDiagUpdate()
        {
        }

        @Override
        public void OnDiagModeDiagBegined(String StepName)
        {
            // Each new mode step restarts the bar at zero, and OnDiagModeDiagStepd then moves it
            // to the reported position.
            checkProgress.setProgress(0);
            checkContent.setText(StepName);
        }

        @Override
        public void OnDiagModeDiagStepd(String StepName, int StepPos)
        {
            checkProgress.setProgress(StepPos);
            checkContent.setText(StepName);
        }

        @Override
        public void OnDiagFinished(int result, OLUuid ParentUuid)
        {
            // Normal clears are handled by the outer class, so nothing happens here unless a safe
            // clear is running.
            if (isSafeClear)
            {
                // The result code is not examined on this branch, so any finish of the first check
                // moves on to the clear.
                if (!isTwo)
                {
                    // Set before the clear starts, so the next check completion is treated as the
                    // post-clear check.
                    isTwo = true;
                    progressDialog.dismiss();
                    // The check's parent uuid identifies its report; it is later used to open or
                    // download the pre-clear report.
                    firstReportUuid =ParentUuid;
                    OLUuid vehicleUuid = new OLUuid();
                    // Closes the check session before the clear begins.
                    diagMgr.EndCheckUnit(false, vehicleUuid);
                    //开始异常复位
                    if (!OLMgrCtrl.GetCtrl().mMgrDiag
                            .BeginClearTC(myDiagClearDelegate))
                    {
                        // Resetting both flags keeps a later completion from being routed into the
                        // safe branch; clearnResult false is later written into the record.
                        StaticTools.ShowToast(R.string.VMDiagSafeClearTCFailed, 0);
                        isTwo = false;
                        isSafeClear = false;
                        clearnResult = false;
                    }else {
                        clearnResult = true;
                    }

                } else if (isTwo && result == 0) {
                    isTwo = false;
                    isbeginClearTC = false;
                    isSafeClear = false;
                    OLUuid resultUuid = new OLUuid();
                    diagMgr.EndCheckUnit(false, resultUuid);
                    secondReportUuid =ParentUuid;
                    //清码后检测成功，开始读取第二份报告
                    if (diagMgr.BeginRelReport(vehicleUuid,unitUuid,secondReportUuid)){
                        //第一份第二份报告都集齐开始存对象
                        if(FirstModeItem!=null){
                            // buildModeItemTree and collectAllModeItems read whichever report is
                            // open, so they must run between BeginRelReport and EndRelReport.
                            secondModeItem = buildModeItemTree(0);
                            //全部数据流
                            SecondAllModeValue = collectAllModeItems();
                            //清码后
                            clearnLater = getJoinedDtcCodes(new int[]{3},secondModeItem);
                            //查找这些条目的所有数据流ID  赋值 设置第一个条目的数据流ID
                            FirstModeItem.setSecondValues(SecondAllModeValue,clearnLater);
                            //生成报告并展示到界面
                            updateReport(FirstModeItem);
                        }
                        // Runs even when FirstModeItem is null, which closes the report and the
                        // dialog without showing a result.
                        diagMgr.EndRelReport();
                        progressDialog.dismiss();
                    }else {
                        isDownloadSecondReport = true;
                        // The completion returns to OnSearchFinished in this delegate with
                        // isDownloadFirstReport still false.
                        diagMgr.BeginDownloadReport(secondReportUuid, vehicleUuid, unitUuid, diagDelegate);
                    }
                } else if (isTwo && result != 0 ){
                    isTwo = false;
                    isbeginClearTC = false;
                    isSafeClear = false;
                    diagMgr.EndCheckUnit(false, new OLUuid());
                    StaticTools.ShowToast(R.string.OLI_Ret_failed, 1);
                    progressDialog.dismiss();
                }

            }
        }

        /**
         * Completion of a report download started by this flow; -21 shows the network-error toast
         * and 0 means the download finished.
         */
        @Override
        public void OnSearchFinished(int result) {
            switch (result){
                case -21:{
                    StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
                    break;
                }
                case 0:
                {
                    // Closes the download session before the downloaded report is opened.
                    diagMgr.EndDownloadReport();
                    if(isDownloadFirstReport){
                        isDownloadFirstReport = false;
                        //第一份报告
                        if (diagMgr.BeginRelReport(vehicleUuid,unitUuid,firstReportUuid)){
                            //第一份报告条目
                            FirstModeItem = buildModeItemTree(0);
                            diagMgr.EndRelReport();
                        }else {
                            StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
                        }
                    }else {
                        //集齐两份报告
                        if (diagMgr.BeginRelReport(vehicleUuid,unitUuid,secondReportUuid)){
                            //第一份第二份报告都集齐开始存对象
                            if(FirstModeItem!=null){
                                secondModeItem = buildModeItemTree(0);
                                //全部数据流
                                SecondAllModeValue = collectAllModeItems();
                                //清码后
                                clearnLater = getJoinedDtcCodes(new int[]{3},secondModeItem);
                                //查找这些条目的所有数据流ID  赋值 设置第一个条目的数据流ID
                                FirstModeItem.setSecondValues(SecondAllModeValue,clearnLater);
                                //生成报告并展示到界面
                                updateReport(FirstModeItem);
                            }
                            diagMgr.EndRelReport();
                            progressDialog.dismiss();
                        }else {
                            StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
                        }
                    }
                    break;
                }
                // Any other result code shows the generic failure toast.
                default:
                    StaticTools.ShowToast(R.string.OLI_Ret_failed, 0);
                    break;
            }
        }
        @Override
        public void OnSearchPicUpdate(int finishPicCnt, boolean bNeedFade) {
        }
    }

    /**
     * The outer class gets no progress for a normal clear; these four callbacks are left empty.
     */
    @Override
    public void OnDiagModeDiagBegined(String stepName) {

    }

    @Override
    public void OnDiagModeDiagStepd(String stepName, int stepPos) {

    }

    @Override
    public void OnDiagTraceDiagBegin() {

    }

    @Override
    public void OnDiagTraceDiagUpdate() {

    }

    /**
     * Completion of the unit download started in onCreate; on success, the unit is selected, added
     * to the current vehicle and its dashboard is read.
     */
    @Override
    public void OnSearchFinished(int result) {
        if (result == -21){
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
        }
        if (result == 0){
            // Uses the unit, then takes the uuid found at index 0 of the unit index info as the
            // unit to work with.
            OLMgrCtrl.GetCtrl().mMgrDiag.UseUnit(unitUuid);
            OLDiagUnitIdxInfo olDiagUnitIdxInfo = new OLDiagUnitIdxInfo();
            OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByIdx(0, olDiagUnitIdxInfo);
            unitUuid = olDiagUnitIdxInfo.uuid;
            boolean isHasUnit = diagMgr .HasUnitInVehicle(unitUuid,
                    OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            if (!isHasUnit) {
                // Inserts at position 0; the already-known path in onCreate appends at the end
                // instead.
                diagMgr.InsertUnitToVehicleAtPos(
                        unitUuid,
                        OLMgrCtrl.GetCtrl().mMgrUser
                                .GetCurSelVehicle(), 0);
            }
            diagMgr.GetUnitDashBoard(unitUuid, dashBoard);
            
        }

        // Ends the unit download for every result code, failures included.
        OLMgrCtrl.GetCtrl().mMgrDiag.EndDownloadUnit();
    }

    @Override
    public void OnSearchPicUpdate(int finishPicCnt, boolean needFade) {

    }
    //普通清码结束通知
    @Override
    public void OnDiagFinished(int result, OLUuid ParentUuid) {
        if (!isSafeClear){
            if (result == 0) {
                StaticTools.ShowToast(R.string.VMDiagClearTCSuccess, 0);
                OLMgrCtrl.GetCtrl().mMgrDiag.EndClearTC();
            } else {
                StaticTools.ShowToast(R.string.VMDiagClearTCErrorTishi, 0);
                OLMgrCtrl.GetCtrl().mMgrDiag.EndClearTC();
            }
        }
    }

    /**
     * 将表单内容组合成显示在界面上的字符
     * @param str 字符组
     * @return 结果
     */
    public String listToString(ArrayList<String> str) {
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<str.size();i++) {
            sb.append(str.get(i));
            if(i<str.size()-1)
                sb.append(", ");
        }
        return sb.toString();
    }
    /**
     * 普通清码
     */
    public void clearTC()
    {
        boolean isHaveConnect = (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) == 3) ? true: false;
        if (!isHaveConnect){
            StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, 0);
            return;
        }
        // clearnResult records whether the clear could start at all, and initObjectReport later
        // copies it into the record.
        if (!OLMgrCtrl.GetCtrl().mMgrDiag.BeginClearTC(this))
        {
            isbeginClearTC = false;
            clearnResult = false;
            StaticTools.ShowToast(R.string.VMDiagClearTCFailed, 0);
        }
        else
        {
            isbeginClearTC = true;
            clearnResult = true;
        }
    }
    @Override
    public void onNotifyDataChanged() {

    }

    @Override
    public boolean procRecognizeCmdId(int cmdId) {
        return false;
    }

    /**
     * 生成异常复位的统计数据
     */
    public JSONObject getStatisObj(OLDiagSalfModeItemValue SecondModeItemValue) {
        float consumingTime = (float) ((float) (mRecordingObject.end_time - mRecordingObject.start_time) / 1000.0);

        OLMgrEnvWarnCtrl.Weather weather = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
        mRecordingObject.City =weather.mCityName;
        mRecordingObject.mWindDesc = weather.mWindDesc;
        mRecordingObject.mWeather =weather.mWeather;
        JSONObject statisObj = new JSONObject();
        try {
            statisObj.put("consumingTime", consumingTime);
            statisObj.put("start_time", mRecordingObject.start_time);
            statisObj.put("end_time", mRecordingObject.end_time);
            statisObj.put("City", weather.mCityName);
            statisObj.put("mWindDesc", weather.mWindDesc);
            statisObj.put("mWeather", weather.mWeather);
            statisObj.put("mTemperature", weather.mTemperature );
            // The subtrees for these item ids go into clearnModeList, in this order; ids not
            // present in the tree are skipped.
            int[] temp = new int[]{
                    132353,
                    9217,
                    20225,
                    13057,
                    20481,
                    13313,
                    66817,
                    3,
                    6,
                    8
            };

            JSONArray array = new JSONArray();
            ArrayList<OLDiagSalfModeItemValue> itemBindValues = findChildModeItems(temp,SecondModeItemValue);
            for (int i = 0; i < itemBindValues.size(); i++) {
                array.put(itemBindValues.get(i).toJsonObject());
            }
            statisObj.put("clearnModeList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statisObj;
    }

    /**
     * 异常复位的数据拼接
     */
    public void initObjectReport(OLDiagSalfModeItemValue secondModeItemValue) {
        //创建一个日期格式化对象，设置格式为"yyyy-MM-dd HH:mm:ss"
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // startSafeCheck resets start_time each time it runs, including for the post-clear check,
        // so the measured time starts when that second check began.
        mRecordingObject.end_time = new Date().getTime();
        OLMgrEnvWarnCtrl.Weather weather = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
        mRecordingObject.City =weather.mCityName;
        mRecordingObject.mWindDesc = weather.mWindDesc;
        mRecordingObject.mWindTemp = weather.mTemperature;
        OLVehicleInfo vehicleInfo = new OLVehicleInfo();
        OLUuid vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, vehicleInfo);
        // The displacement float is stored as text, e.g. 1.6f becomes "1.6".
        mRecordingObject.vehicle_displacement = Float.toString(vehicleInfo.baseInfo.vehicleED);
        mRecordingObject.vehicle_type = StaticTools.getVehicleTypeDesc(hostActivity,vehicleInfo.baseInfo.vehicleType);
        String strVehicleNumber;
        // An empty or null plate number is replaced by the localized "no vehicle number" text.
        if(vehicleInfo.baseInfo.vehicleID != null && vehicleInfo.baseInfo.vehicleID.length() > 0)
        {
            strVehicleNumber = vehicleInfo.baseInfo.vehicleID;
        }
        else
        {
            strVehicleNumber = StaticTools.getString(hostActivity,R.string.NoVehicleNumber);
        }
        mRecordingObject.vehicleNumber = strVehicleNumber;
        mRecordingObject.vehicle_type_code = vehicleInfo.baseInfo.vehicleType;

        OLUserSecondaryInfo secondaryInfo = new OLUserSecondaryInfo();
        OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(secondaryInfo);
        mRecordingObject.owner_nickName = secondaryInfo.nickName;
        mRecordingObject.owner_id = OLMgrCtrl.GetCtrl().GetCurAccount();
        mRecordingObject.vehicle_uuid = OLMgrCtrl.GetCtrl().GetUuidToString(vehicleUuid);
        mRecordingObject.clearResult = clearnResult;
        // Both code lists are recomputed from item 3 of each tree, so earlier values of these
        // fields are overwritten.
        clearnBefore = getJoinedDtcCodes( new int[]{3},FirstModeItem);
        clearnLater = getJoinedDtcCodes( new int[]{3},secondModeItem);
        // clearnRPM takes the value of child item 4097 when that item exists; otherwise it keeps
        // its previous value, which starts as "".
        if(secondModeItemValue.findChildModeItem(4097)!=null){
            clearnRPM = secondModeItemValue.findChildModeItem(4097).value;
        }
        // Status works out as follows: clear started and no codes remain gives 1; started and
        // codes remain gives 2; not started and codes remain gives 3; not started and no codes
        // gives 1.
        if (clearnResult&& clearnLater.length()==0){
            clearnStatus = 1;
        }else if(clearnResult&& clearnLater.length()!=0){
            clearnStatus = 2;
        }else if (!clearnResult&& clearnLater.length()!=0){
            clearnStatus = 3;
        } else if (!clearnResult&& clearnLater.length()==0){
            clearnStatus = 1;
        }
        mRecordingObject.clearBefore = clearnBefore;
        mRecordingObject.clearLater = clearnLater;
        mRecordingObject.clearRPM = clearnRPM;
        mRecordingObject.clearStatus = clearnStatus;
        mRecordingObject.APPVersion = StaticTools.getAppVersionName(hostActivity)+"(64位)";
    }


    //保存清码的结果
    public boolean clearnResult = true;
    //清码前
    public String clearnBefore = "";
    //清码后
    public String clearnLater = "";
    //车辆转速
    public String clearnRPM = "";
    //异常复位status
    public int clearnStatus = 1;

    /**
     * Resolves the diagnostic unit in one of three ways: through its parent unit, by downloading
     * it when absent, or by using the local copy. It then makes sure the unit belongs to the
     * current vehicle and wires the buttons.
     */
    @Override
    public void onCreate(View contentView, Fragment fragment)
    {
        super.onCreate(contentView, fragment);
        hostActivity = fragment.getActivity();
        diagMgr = OLMgrCtrl.GetCtrl().mMgrDiag;
        diagMgr.GetUnitIdxInfo(unitUuid, unitIdxInfo);
        diagMgr.GetUnitDashBoard(unitUuid, dashBoard);
        // From here on, unitUuid holds this fixed id until the unit index info replaces it.
        unitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC");
        boolean isHasParentUnit = diagMgr.IsUseParentUnit(unitUuid);
        diagDelegate = new myDiagDelegate();
        if (!isHasParentUnit){
            // A unit that is not stored locally is downloaded, and the rest of the setup happens
            // in the outer OnSearchFinished.
            if (!diagMgr.HasUnit(unitUuid)) {
                boolean isSearch = OLMgrCtrl.GetCtrl().mMgrDiag
                        .BeginDownloadUnit(unitUuid, this);
                if (!isSearch) {
                    StaticTools.ShowToast(R.string.OLI_Ret_Net_failed, 0);
                }
            }else {
                OLMgrCtrl.GetCtrl().mMgrDiag.UseUnit(unitUuid);
                diagMgr.GetUnitIdxInfo(unitUuid, unitIdxInfo);
                unitUuid = unitIdxInfo.uuid;
                boolean isHasUnit = diagMgr .HasUnitInVehicle(unitUuid,
                        OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                if (!isHasUnit) {
                    // The unit is appended after the vehicle's existing units.
                    int unitCount = diagMgr.GetUnitCntInVehicle(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                    diagMgr.InsertUnitToVehicleAtPos(
                            unitUuid,
                            OLMgrCtrl.GetCtrl().mMgrUser
                                    .GetCurSelVehicle(), unitCount);
                }
                diagMgr.GetUnitDashBoard(unitUuid, dashBoard);
            }
        }else {
            // For a unit used through its parent, the index info is looked up by the parent uuid
            // and its uuid becomes the working unit.
            diagMgr.GetUnitIdxInfoByParentUuid(unitUuid, unitIdxInfo);
            unitUuid = unitIdxInfo.uuid;
            boolean isHasUnit = diagMgr .HasUnitInVehicle(unitUuid,
                    OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            if (!isHasUnit) {
                diagMgr.InsertUnitToVehicleAtPos(
                        unitUuid,
                        OLMgrCtrl.GetCtrl().mMgrUser
                                .GetCurSelVehicle(), 0);
            }
            OLMgrCtrl.GetCtrl().mMgrDiag.UseUnit(unitUuid);
            diagMgr.GetUnitDashBoard(unitUuid, dashBoard);
        }
        // The host activity must be a BaseFragmentActivity, otherwise this cast throws
        // ClassCastException.
        handler = new MainHandler((BaseFragmentActivity) hostActivity);
        // The named cache is shared with the ad loader in onResume.
        cache = ACache.get(hostActivity, "diag_clean_dtc");
        //两个按钮
        clearTcButton = (RelativeLayout) mView.findViewById(R.id.btn_clearTc);
        historyLayout = (PercentRelativeLayout) mView.findViewById(R.id.history_ly);

        clearTcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap opens the chooser between normal and safe clear.
                showSafeClearDialog();
            }
        });
        adImage = (SimpleDraweeView) mView.findViewById(R.id.iv_adv);
        adLayout = (LinearLayout) mView.findViewById(R.id.adLayout);
        expressAdContainer = (FrameLayout) mView.findViewById(R.id.express_ad_container);
        historyButton = (ImageView) mView.findViewById(R.id.img_History);
        regionType = StaticTools.getRegionType(mFragment.getActivity());
        historyButton.setVisibility(View.VISIBLE);

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users get a click event, tagged by whether membership is on and the
                // vehicle is not VIP, and then the history screen; everyone else goes to login.
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember &&!StaticTools.checkVehicleIsVIP()){
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","his_dtc_report_banner_not_plus");
                    }else {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","his_dtc_report_banner_plus");
                    }
                    //进入历史异常检测结果界面
                    Intent intent = new Intent();
                    intent.setClass(hostActivity, VMActivityHistoryErrorCode.class);
                    hostActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onPause() {

        // Ends the clear session on every pause, whether or not a clear is running.
        OLMgrCtrl.GetCtrl().mMgrDiag.EndClearTC();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearTcButton = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // hasAd is recomputed only when logged in; otherwise the value from the previous resume is
        // kept.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            OLVehicleInfo vehicleInfo = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, vehicleInfo);

            //展示广告
            hasAd = BaseLoadAD.initDialogAdv(hostActivity, cache, "diag_clean_dtc", "ADcleandtc", adImage, "diag_clean_dtc_mdtt"
            );
        }
        adLayout.setVisibility(hasAd?View.VISIBLE:View.GONE);
        if (hasAd){
            BaseLoadAD.loadAD(hostActivity, hasAd, Config.INSTANCE.getADcleandtc(), "diag_clean_dtc", new BaseLoadAD.ADLoadListing() {
                @Override
                public void onStartRequest(String fromModuleName) {
                }

                @Override
                public void onAdLoaded(String fromModuleName, List<?> result) {
                    // A loaded result and a failed load both go through insertAdAction, the
                    // failure passing null, and both then rebuild the ad view.
                    adItems = BaseLoadAD.insertAdAction(result);
                    buildView(expressAdContainer,adLayout);
                }

                @Override
                public void onAdFailed(String fromModuleName) {
                    adItems = BaseLoadAD.insertAdAction(null);
                    buildView(expressAdContainer,adLayout);

                }

                @Override
                public void onAdClose(@NotNull String fromModuleName) {
                    // Closing an ad of this one source type opens the membership page.
                    if (fromModuleName.equals(AdNameType.GDT.getType())){
                        StaticTools.goVIPDetail(hostActivity,"开通会员即可去除广告","vip","vip_dislike_clear");
                    }
                }

                @Override
                public void onAdClick(String fromModuleName) {
                    // Each known ad source sends its own click event; other sources send nothing.
                    if (fromModuleName.equals(AdNameType.BAIDU.getType())){
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","diag_clean_dtc_bqt");
                    }else if (fromModuleName.equals(AdNameType.GDT.getType())){
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","diag_clean_dtc_gdt");
                    }else if (fromModuleName.equals(AdNameType.CSJ.getType())){
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","diag_clean_dtc_csj");
                    }
                }

            }
            );
        }
    }

    public boolean hasAd = false;
    public ACache cache;


    public List<BaseLoadAD.IndexMultiItemBean> adItems = new ArrayList<BaseLoadAD.IndexMultiItemBean>();


    /**
     * Flattens the open report's three levels into a map keyed by item id; an id met again later
     * overwrites the earlier entry. Must run while a report is open.
     */
    public final Map<Integer,OLDiagModeItemValue> collectAllModeItems() {
        Map<Integer,OLDiagModeItemValue> values = new HashMap<>();
        int count = diagMgr.GetRelModeReportItemCnt(0);
        for (int i = 0; i < count; i++) {
            OLDiagModeItemValue item = diagMgr.GetRelModeReportItemValue(0,i);
            values.put(item.itemId,item);
            int preItemCount = diagMgr.GetRelModeReportItemCnt(item.itemId);
            for (int j = 0; j < preItemCount; j++) {
                OLDiagModeItemValue itemValue = diagMgr.GetRelModeReportItemValue(item.itemId,j);
                if (itemValue != null) {
                    values.put(itemValue.itemId,itemValue);
                }
                int modeItemCount = diagMgr.GetRelModeReportItemCnt(itemValue.itemId);
                for (int k = 0; k < modeItemCount; k++) {
                    OLDiagModeItemValue modeItemValue = diagMgr.GetRelModeReportItemValue(itemValue.itemId,k);
                    if (modeItemValue != null) {
                        values.put(modeItemValue.itemId,modeItemValue);
                    }
                }
            }
        }
        return values;
    }

    /**
     * 将一个条目下的异常码，解释为一个字符串
     */
    public final String getJoinedDtcCodes(int[] mModeType, OLDiagSalfModeItemValue modeItemValue) {
        String info = "";
        for (int j = 0; j < mModeType.length; j++) {
            ArrayList<String> codes = extractDtcCodes(modeItemValue.findChildModeItem(mModeType[j]));
            if(codes == null || codes.size() == 0) {
                continue;
            }
            if(j != 0){ // 第一个时不需要逗号
                info += ",";
            }
            info += listToString(codes);
        }
        return info;
    }

    /**
     * Order matters: initObjectReport stamps end_time before getStatisObj uses it, and the record
     * is committed before the report screen opens. A JSONException stops it before the screen is
     * launched.
     */
    public void updateReport(OLDiagSalfModeItemValue children) {
        try {
            //  创建一个日期格式化对象，设置格式为"yyyy-MM-dd HH:mm:ss"
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //处理对象
            initObjectReport(children);
            JSONObject jsonObject = getStatisObj(children);
            // Merges the record and the statistics into the evaluation report that
            // commitSafeResultData stores together with the item tree's JSON.
            JSONObject evaluationReportStr =  OLMgrEvaluationDB.DealWithSalfReport(mRecordingObject,jsonObject);
            JSONObject jsonObjectSalf  = new  JSONObject(children.toJson());
            //保存数据
            OLMgrCtrl.GetCtrl().mMgrEva.commitSafeResultData(evaluationReportStr, OLMgrCtrl.GetCtrl().GetUuidToString(vehicleUuid), jsonObjectSalf);
            Intent intent = new Intent();
            intent.setClass(hostActivity, VMActivityDiagSafeReport.class);
            intent.putExtra("reportModel", children);
            intent.putExtra("recordingObject", mRecordingObject);
            intent.putExtra("recordTime",sdf.format(new Date(mRecordingObject.start_time )));
            hostActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Skips children with a null value, values containing the localized "no trouble code" or
     * "fault no number" text, and items marked ok; a code is kept only if DtcCodeUtil.extractCode
     * returns non-empty text.
     */
    public final ArrayList<String> extractDtcCodes(OLDiagSalfModeItemValue item) {
        ArrayList<String> codes = new ArrayList<>();
            for(int i = 0; i < item.getChildItemCount(); i++) {
                OLDiagSalfModeItemValue mDTC = item.ChildModeItem.get(i);
                String mCode = mDTC.value;
                if(mCode == null) {
                    continue;
                }
                if(mCode.indexOf(hostActivity.getResources().getString(R.string.year_report_No_trouble_code)) != -1) {
                    continue;
                }
                if(mCode.indexOf(hostActivity.getResources().getString(R.string.Fault_NO_NUMBER)) != -1) {
                    continue;
                }
                if(mDTC.isOk) {
                    continue;
                }
                String code = DtcCodeUtil.extractCode(mDTC);
                if(code.length() > 0) {
                    codes.add(code);
                }
            }
        return codes;
    }

    /**
     * A null root gives an empty list; ids with no matching child are skipped, and the result
     * follows the order of the id array.
     */
    public final ArrayList<OLDiagSalfModeItemValue> findChildModeItems(int[] mModeType, OLDiagSalfModeItemValue mItemValue){
        if(mItemValue==null){
            return new ArrayList<>();
        }
        ArrayList<OLDiagSalfModeItemValue> result = new ArrayList<>();
        for(int i=0;i<mModeType.length;i++){
            OLDiagSalfModeItemValue childModeItem = mItemValue.findChildModeItem(mModeType[i]);
            if (childModeItem!=null){
                result.add(childModeItem);
            }
        }
        return result;
    }

    /**
     * 将当前报告的条目生成一棵三层的条目树
     */
    public final OLDiagSalfModeItemValue buildModeItemTree(int value) {
        //查一共有多少个条目
        int count = diagMgr.GetRelModeReportItemCnt(value);
        //creat一个数据流/故障码的条目模型
        OLDiagSalfModeItemValue secondItemValue = new OLDiagSalfModeItemValue();
        secondItemValue.Itemlv =0;
        //循环查其子条目
        for (int i = 0; i < count; i++) {
            //creat一个数据流/故障码的条目模型
            OLDiagSalfModeItemValue secondValue = new OLDiagSalfModeItemValue();
            //查这一层的条目的当前这一个   和动态库使用的菜单结构相同
            OLDiagModeItemValue modeItemValue = diagMgr.GetRelModeReportItemValue(value,i);
            //modeItem的 子元素查看
            secondValue.isOk = modeItemValue.isOk;
            secondValue.itemId = modeItemValue.itemId;
            secondValue.title = modeItemValue.title;
            secondValue.value = modeItemValue.value;

            // Children are looked up by the item's own id, so one level's ids are the parent keys
            // of the next.
            int preItemCount = diagMgr.GetRelModeReportItemCnt(secondValue.itemId);
            for (int j = 0; j < preItemCount; j++) {
                OLDiagSalfModeItemValue preItemValue = new OLDiagSalfModeItemValue();
                OLDiagModeItemValue itemValue = diagMgr.GetRelModeReportItemValue(modeItemValue.itemId,j);
                preItemValue.isOk = itemValue.isOk;
                preItemValue.itemId = itemValue.itemId;
                preItemValue.title = itemValue.title;
                preItemValue.value = itemValue.value;
                secondValue.ChildModeItem.add(preItemValue);


                int modeItemCount = diagMgr.GetRelModeReportItemCnt(preItemValue.itemId);
                for (int k = 0; k < modeItemCount; k++) {
                    OLDiagSalfModeItemValue modeItemValue1 = new OLDiagSalfModeItemValue();
                    OLDiagModeItemValue itemValue1 = diagMgr.GetRelModeReportItemValue(preItemValue.itemId,k);
                    modeItemValue1.isOk = itemValue1.isOk;
                    modeItemValue1.itemId = itemValue1.itemId;
                    modeItemValue1.title = itemValue1.title;
                    modeItemValue1.value = itemValue1.value;
                    preItemValue.ChildModeItem.add(modeItemValue1);
                }
            }
            secondItemValue.ChildModeItem.add(secondValue);
        }
        return secondItemValue;
    }

    /**
     * 显示检测进度框并开始检测
     */
    public void startSafeCheck() {
        mRecordingObject.start_time = new Date().getTime();
        // Later calls skip the build and reuse the dialog, its bar and its text.
        if (progressDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            WindowManager m = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
            View contentView = inflater.inflate(R.layout.alert_diagnose_progress, null);
            checkProgress = (ProgressBar) contentView.findViewById(R.id.check_pb);
            checkContent = (TextView) contentView.findViewById(R.id.check_content);

            progressDialog = new AlertDialog.Builder(hostActivity, R.style.AlertDialog)
                    .setTitle(R.string.VMDiagModeCheckPre)
                    .setIcon(R.drawable.icon)
                    .setView(contentView)
                    .setCancelable(false)
                    .create();

            progressDialog.setOnCancelListener(new MyCheckPRDialogCancel());
        }

        checkProgress.setProgress(0);
        checkContent.setText("");
        // Set before BeginCheckUnit so that the check's callbacks take the safe branch.
        isSafeClear = true;
        progressDialog.show();
        diagMgr.BeginCheckUnit(unitUuid, diagDelegate);

    }


    /**
     * Requires login and a connect status of 3. In the dialog, the ok button starts the normal
     * clear and the cancel button starts the safe clear, per the labels set below.
     */
    public  void showSafeClearDialog() {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            boolean isHaveConnect = (OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()) == 3) ? true: false;
            if (!isHaveConnect){
                StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, 0);
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            WindowManager m = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
            //创建一个dialog对象
            final Dialog dialog = new Dialog(hostActivity, R.style.tts_alert_dialog);
            //获取toast_clear布局
            View v = inflater.inflate(R.layout.toast_clear, null);
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(false);
            TextView hint = (TextView) v.findViewById(R.id.title);
            TextView tv = (TextView) v.findViewById(R.id.content);
            hint.setVisibility(View.GONE);
            tv.setText(hostActivity.getResources().getString(R.string.SafeClear_safe_tip_Desc));
            Button ok = (Button) v.findViewById(R.id.ok);
            Button cancel = (Button) v.findViewById(R.id.cancel);
            ok.setText(hostActivity.getResources().getString(R.string.SafeClear_normal));
            cancel.setText(hostActivity.getResources().getString(R.string.SafeClear_safe));

            ok.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("InflateParams")
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    clearTC();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("diag","dtc_safety_clean");
                    //先判断是否是vip
                    if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember &&!StaticTools.checkVehicleIsVIP()) {
                        StaticTools.goVIPDetail(hostActivity, StaticTools.getString(hostActivity, R.string.dr_analyse_year_tip),"diag","dtc_safety_clean_into_plus");
                    } else {
                        // A new record per safe run, so data from an earlier run does not carry
                        // over.
                        mRecordingObject = new SafeRecordingObject();
                        mRecordingObject.start_time = new Date().getTime();
                        startSafeCheck();
                    }
                }
            });

            //显示对话框
            dialog.show();
            m.getDefaultDisplay();

            // Reads the window attributes and sets them back unchanged.
            android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值

            dialog.getWindow().setAttributes(p);  //设置生效
        } else {
            //跳转到登录界面
            Intent intent = new Intent();
            intent.setClass(hostActivity, VMActivityUserLogin.class);
            hostActivity.startActivity(intent);
        }
    }

    /**
     * 安全清码时清除故障码的回调
     */
    public class MyDiagClearDelegate implements
            IOLDiagDelegate
    {

        @Override
        public void OnDiagModeDiagBegined(String stepName) {

        }

        @Override
        public void OnDiagModeDiagStepd(String stepName, int stepPos) {

        }

        /**
         * On success, ends the clear session and starts the post-clear check (isTwo is already
         * true), then opens the pre-clear report or downloads it with isDownloadFirstReport set.
         */
        @Override
        public void OnDiagFinished(int result, OLUuid mLastSaveUUIDForDiagClearTC){
            if (result ==0){
                StaticTools.ShowToast(R.string.VMDiagClearTCSuccess, 0);
                OLMgrCtrl.GetCtrl().mMgrDiag.EndClearTC();
                if (isSafeClear){
                    startSafeCheck();
                    //第一份报告
                    if (diagMgr.BeginRelReport(vehicleUuid,unitUuid,firstReportUuid)){
                        //第一份报告条目
                        FirstModeItem = buildModeItemTree(0);
                        diagMgr.EndRelReport();
                    }else {
                        isDownloadFirstReport =true;
                        //下载的是第一份报告   下载成功后就请求
                        diagMgr.BeginDownloadReport(firstReportUuid, vehicleUuid, unitUuid, diagDelegate);
                    }

                }
            }else {
                // On failure, both flags reset so that the next check completion is not taken as
                // part of a safe clear.
                StaticTools.ShowToast(R.string.VMDiagClearTCErrorTishi, 0);
                isTwo = false;
                isSafeClear = false;
                OLMgrCtrl.GetCtrl().mMgrDiag.EndClearTC();
            }
        }

        @Override
        public void OnDiagTraceDiagBegin() {

        }

        @Override
        public void OnDiagTraceDiagUpdate() {

        }
    }

    /**
     * Rebuilds the ad area when a message with what == 1 arrives, which happens after an ad is
     * dismissed.
     */
    public class MainHandler extends BaseFragmentActivity.MyHandlerF {
        public MainHandler(BaseFragmentActivity activity ) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if (msg.what == 1){
                //刷新广告数据
                Bundle bundle = msg.getData();
                int position = bundle.getInt("position", 0);
                buildView(expressAdContainer,adLayout);
            }
        }
    }

    /**
     * 广告数据
     */
    public final void buildView(FrameLayout layoutContainerView,LinearLayout adLayoutView) {
        if (hasAd &&adItems.size()==0){
            adLayoutView.setVisibility(View.GONE);
        }else {
            adLayoutView.setVisibility(View.VISIBLE);
        }
        // Without an attached fragment activity, only the visibility is updated.
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        WindowManager m = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
        int width = m.getDefaultDisplay().getWidth();//屏幕宽（像素，如：480px）
        int height = m.getDefaultDisplay().getHeight();//屏幕高（像素，如：800px）
        int currentorientation = hostActivity.getResources().getConfiguration().orientation;  //获取横竖屏状态
        if (currentorientation == Configuration.ORIENTATION_LANDSCAPE) {   //横屏时，调整广告布局的宽度
            ViewGroup.LayoutParams layoutParams = adLayoutView.getLayoutParams();
            // Integer division comes first: width 1920 gives 1280, and width 1000 gives 333 * 2 =
            // 666.
            layoutParams.width = width / 3 * 2;                        //设置广告布局的宽度为屏幕的2/3
            adLayoutView.setLayoutParams(layoutParams);
        }
        if (!hasAd) {
            return;
        }
        if (adItems.size() == 0) {
            return;
        }
        // Only the first item is rendered; types 5 and 6 share one refresh path, and other types
        // render nothing.
        BaseLoadAD.IndexMultiItemBean item = adItems.get(0);
        if (item.getItemType()== 2) {
            BaseLoadAD.convertGDTAd(layoutContainerView,item);
        }else if (item.getItemType()== 5||item.getItemType()== 6){
            GoogleAdLoad.refreshAd(mFragment.getActivity(),"diag_clean_dtc",layoutContainerView,false);
        }else if (item.getItemType()== 3){
            BaseLoadAD.convertBaiduAd(mFragment.getActivity(),layoutContainerView,item);
        }else if (item.getItemType()== 4){
            BaseLoadAD.convertCsjAd(mFragment.getActivity(),layoutContainerView,"ad","diag_clean_dtc_csj", item,0, new BaseLoadAD.DislikeListing() {
                @Override
                public void onSelected(int position, String value) {
                    // Dismissing the ad opens the membership page, empties adItems and posts what
                    // == 1, so buildView then hides the layout because hasAd is true and no items
                    // remain.
                    StaticTools.goVIPDetail(mFragment.getActivity(),"开通会员即可去除广告","vip","vip_dislike_clear");
                    //refresh组件，点击移除广告
                    adItems.clear();
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onCancel() {
                }
            });

        }
    }
}
