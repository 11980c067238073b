/*
 * Runs a safety check, a trouble-code clear and a second safety check, then builds and sends a
 * before-and-after report. goBegin starts a check unit with myDiagDelegate. The first
 * OnDiagFinished stores the first report uuid, starts BeginClearTC with MyDiagClearDelegate and
 * calls goBegin again. The second OnDiagFinished loads the second report, merges it into
 * FirstModeItem, and updateReport fills mRecordingObject, commits the data and opens the report
 * screen. The isTwo flag tells which pass is running; reports that are not stored locally are
 * downloaded, and OnSearchFinished resumes the same steps. The list methods describe the unit for
 * the inherited list screen, and onCreate wires the report, start and advert views.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.DtcCodeUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.IOLDiagDelegate;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEnvWarnCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagSalfModeItemValue;
import com.syrozo.obd_logic_frame.mgr_evaluation.SafeRecordingObject;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the unit-info screen: the overrides supply this unit's list rows, start conditions and
 * check flow, while mMgrDiag, mUnitUuid, mVehicleUuid, mIdxInfo and mDashBoard come from the
 * parent class.
 */
public class VMActivityDiagSalfClear extends VMActivityDiagUnitInfo {
    /**
     * Report uuids handed back by the first and second check passes; each is set in
     * myDiagDelegate.OnDiagFinished before the report is opened or downloaded.
     */
    private OLUuid               mFirstReportUuid;
    private OLUuid               mSecondReportUuid;
    /**
     * The progress bar and the text view belong to the dialog view inflated in onCreate, not to
     * the activity layout, so they stay null until that dialog is built.
     */
    private ProgressBar mCheckPB;
    private TextView mCheckContent;

    private RelativeLayout mBtnReport;
    private  RelativeLayout mRyBegin;

    private PercentRelativeLayout pr_CardAdv;
    SimpleDraweeView iv_CardAdv;
    /**
     * Cache opened under the name "weizhang" in onCreate; initWeizhangAdv reads the advert index,
     * picture, action and show type from it.
     */
    private ACache mWeizhang;

    /**
     * Row indexes for the inherited list: rows 0, 3 and 5 are section headers (type 0 in
     * getListItemType), and Idx_Count gives the seven rows that getListItemCount reports.
     */
    private final int Idx_GroupBase = 0;
    private final int Idx_Title = 1;
    private final int Idx_Desc = 2;
    private final int Idx_GroupBeginCond = 3;
    private final int Idx_BeginCond = 4;
    private final int Idx_GroupCheckItem = 5;
    private final int Idx_CheckItem = 6;
    private final int Idx_Count = 7;

    /**
     * Built once in onCreate with setCancelable(false), so the back key does not close it; the
     * check passes and the download handlers dismiss it.
     */
    private Dialog mCheckAlertDialog = null;

    /**
     * The field shares its name with its class; it is created in onCreate before
     * BeginDownloadUnit, which receives it, and it is passed to every BeginCheckUnit and
     * BeginDownloadReport call.
     */
    private myDiagDelegate myDiagDelegate;

    /**
     * Default advert target and picture; initWeizhangAdv replaces both with the cached slot-0
     * values whenever a cached index exists.
     */
    private String weizhangUrl = "http://h5.partner.example/#/?uid=YOUR_APP_ID";

    private String weizhangPicUrl = "https://adv.example/app_pic/service.png";

    @Override
    public boolean getIsTrace() {
        return false;
    }

    @Override
    public boolean getIsYear() {
        return true;
    }

    /**
     * This layout must contain ly_Report, ry_diag, pr_CardAdv and iv_CardAdv, because onCreate
     * looks up each of them and uses them without a null check.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_diag_mode_safe_clear;
    }

    /**
     * isTwo is false before the first check pass and true from the first pass's success until the
     * second pass finishes, whether it succeeds or fails. isbeginClearTC is only ever set back to
     * false.
     */
    public boolean isTwo = false;
    public boolean isbeginClearTC = false;

    /**
     * Builds the statistics JSON: the duration in seconds, the weather loaded again at this point,
     * and the JSON of the selected report items. For example, start_time 1000 and end_time 4500
     * give (4500 - 1000) / 1000.0 = 3.5. This relies on initObjectReport having set end_time
     * first, which updateReport does. If a JSONException occurs, the object is returned with only
     * the keys put before it.
     */
    public JSONObject getStatisObj(OLDiagSalfModeItemValue FirstModeItem) {
        float consumingTime = (float) ((float) (mRecordingObject.end_time - mRecordingObject.start_time) / 1000.0);
        OLMgrEnvWarnCtrl.Weather weather;
        // The weather is loaded again here and overwrites City, wind and weather on the record,
        // which initObjectReport had already filled from an earlier load.
        weather = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
        mRecordingObject.City = weather.mCityName;
        mRecordingObject.mWindDesc = weather.mWindDesc;
        mRecordingObject.mWeather = weather.mWeather;
        JSONObject jsonObject = new JSONObject();
        try {
            //消耗时间
            jsonObject.put("consumingTime", consumingTime);
            jsonObject.put("start_time", mRecordingObject.start_time);
            jsonObject.put("end_time", mRecordingObject.end_time);
            jsonObject.put("City", weather.mCityName);
            jsonObject.put("mWindDesc", weather.mWindDesc);
            jsonObject.put("mWeather", weather.mWeather);
            jsonObject.put("mTemperature", weather.mTemperature);
            JSONArray baseUnitDatasJsonArray = new JSONArray();
            // Ids looked up as direct children of the report root. Ids with no match are dropped,
            // and the others keep this order in the array.
            int itemConstIDs[] = {0x20501, 0x2401, 0x4F01, 0x3301, 0x5001, 0x3401, 0x10501, 0x3, 6, 8};
            ArrayList<OLDiagSalfModeItemValue> olDiagSalfModeItemValues = getItemByItemIds(itemConstIDs, FirstModeItem);
            for (int i = 0; i < olDiagSalfModeItemValues.size(); i++) {
                baseUnitDatasJsonArray.put(olDiagSalfModeItemValues.get(i).toJsonObject());
            }
            jsonObject.put("clearnModeList", baseUnitDatasJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
     return jsonObject;
}

/**
 * Stamps end_time and copies the vehicle, owner, weather and clear-result data into
 * mRecordingObject. clearnBefore is taken from the field FirstModeItem and clearnRPM from the
 * parameter; updateReport passes that same field in both of its callers, so both read one tree.
 */
public void initObjectReport(OLDiagSalfModeItemValue FirstModeItem){
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    mRecordingObject.end_time = date.getTime();
                    OLMgrEnvWarnCtrl.Weather weatherin;
                    weatherin = OLMgrCtrl.GetCtrl().mMgrEnvWarnCtrl.loadWeather();
                    mRecordingObject.City = weatherin.mCityName;
                    mRecordingObject.mWindDesc = weatherin.mWindDesc;
                    mRecordingObject.mWindTemp = weatherin.mTemperature;

                    OLVehicleInfo vehicleInfo = new OLVehicleInfo();
                    // GetVehicleInfoById fills the vehicleInfo object passed to it, so the
                    // baseInfo fields read below come from the currently selected vehicle.
                    OLUuid vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, vehicleInfo);
                    mRecordingObject.vehicle_displacement = Float.toString(vehicleInfo.baseInfo.vehicleED);
                    mRecordingObject.vehicle_type = StaticTools.getVehicleTypeDesc(VMActivityDiagSalfClear.this, vehicleInfo.baseInfo.vehicleType);
                    String vehicleNumber = vehicleInfo.baseInfo.vehicleID;
                    // A null or empty plate is replaced by the NoVehicleNumber string, so
                    // vehicleNumber is never empty in the record.
                    if (vehicleNumber == null || vehicleNumber.length() <= 0) {
                        vehicleNumber = StaticTools.getString(VMActivityDiagSalfClear.this, R.string.NoVehicleNumber);
                    } else {
                        vehicleNumber = vehicleInfo.baseInfo.vehicleID;
                    }
                    mRecordingObject.vehicleNumber = vehicleNumber;

                    mRecordingObject.vehicle_type_code = vehicleInfo.baseInfo.vehicleType;

                    OLUserSecondaryInfo secondaryInfo = new OLUserSecondaryInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(secondaryInfo);
                    mRecordingObject.owner_nickName = secondaryInfo.nickName;
                    mRecordingObject.owner_id = OLMgrCtrl.GetCtrl().GetCurAccount();

                    mRecordingObject.vehicle_uuid = OLMgrCtrl.GetCtrl().GetUuidToString(vehicleUuid);

                    // clearnResult is true when BeginClearTC started and false when it was refused
                    // in the first pass handler. It does not reflect MyDiagClearDelegate's result
                    // code.
                    mRecordingObject.clearResult = clearnResult;

                    // Only child group 0x0003 is scanned, both before and after the clear.
                    int itemConstIDs[] = {0x0003};
                    clearnBefore = getBeforeUndoneList(itemConstIDs, this.FirstModeItem);
                    // This recomputes clearnLater from the value and isOk of the second report's
                    // own items. It replaces the string that getLeastUndoneList produced before
                    // setSecondValues was called.
                    clearnLater = getBeforeUndoneList(itemConstIDs, secondModeItem);
                    // clearnRPM is taken from item 0x1001 only when that item is present;
                    // otherwise it keeps its earlier value, which is "" on first use.
                    if (FirstModeItem.findChildModeItem(0x1001) != null)
                        clearnRPM = FirstModeItem.findChildModeItem(0x1001).value;

                    // Decides clearnStatus: result true with no codes left gives 1, true with
                    // codes left gives 2, false with codes left gives 3, and false with no codes
                    // left gives 1. For example, a refused clear whose second report still lists
                    // "A" gives 3.
                    if (clearnResult == true && clearnLater.length() == 0) {
                        clearnStatus = 1;
                    } else if (clearnResult == true && clearnLater.length() != 0) {
                        clearnStatus = 2;
                    } else if (clearnResult == false && clearnLater.length() != 0) {
                        clearnStatus = 3;
                    } else if (clearnResult == false && clearnLater.length() == 0) {
                        clearnStatus = 1;
                    }
                    mRecordingObject.clearBefore = clearnBefore;
                    mRecordingObject.clearLater = clearnLater;
                    mRecordingObject.clearRPM = clearnRPM;
                    mRecordingObject.clearStatus = clearnStatus;
                    // The reported version is the app version name with a fixed suffix appended.
                    mRecordingObject.APPVersion = StaticTools.getAppVersionName(this) + "(64位)";

            }

    /**
     * Flat map from itemId to item for the second report, built by getAllItem and passed to
     * FirstModeItem.setSecondValues.
     */
    public Map<Integer, OLDiagModeItemValue> SecondAllModeValue = new HashMap<>();

    /**
     * Walks the open relation report three levels deep from root 0 and puts every item into one
     * map keyed by itemId, so a later item with the same id replaces an earlier one. It must run
     * between BeginRelReport and EndRelReport, as both of its callers do. Top-level items are used
     * without a null check, but deeper ones are skipped when null.
     */
    private  Map<Integer, OLDiagModeItemValue> getAllItem(){
        Map<Integer, OLDiagModeItemValue> modeItemValueMap = new HashMap<Integer, OLDiagModeItemValue>() ;
        OLDiagModeItemValue allModeItemValue = null;
        int itemCnt0 = mMgrDiag.GetRelModeReportItemCnt(0);
        for (int i = 0; i < itemCnt0; i++) {
            // 诊断概览
            allModeItemValue = mMgrDiag.GetRelModeReportItemValue(0, i);
            modeItemValueMap.put(allModeItemValue.itemId,allModeItemValue);
            int itemCnt = mMgrDiag.GetRelModeReportItemCnt(allModeItemValue.itemId);
            for (int j = 0; j < itemCnt; j++) {
                // 诊断概览的子项
                OLDiagModeItemValue itemVlaue = mMgrDiag.GetRelModeReportItemValue(allModeItemValue.itemId, j);
                if (itemVlaue != null)
                    modeItemValueMap.put(itemVlaue.itemId, itemVlaue);
                int itemCnt2 = itemVlaue != null ? mMgrDiag.GetRelModeReportItemCnt(itemVlaue.itemId) : 0;
                for (int k = 0; k < itemCnt2; k++) {
                    OLDiagModeItemValue itemValueChild = mMgrDiag.GetRelModeReportItemValue(itemVlaue.itemId, k);
                    if (itemValueChild != null)
                        modeItemValueMap.put(itemValueChild.itemId, itemValueChild);
                }
            }
        }
        return modeItemValueMap;
    }

    /**
     * Step order matters: initObjectReport sets end_time before getStatisObj computes the
     * duration. DealWithSalfReport merges the record and the statistics, and the result is
     * committed with the vehicle uuid and the full tree's JSON. The report screen then receives
     * the tree, the record and the start time formatted like "2024-01-31 08:05:09". If toJson
     * cannot be parsed, the commit and the navigation are both skipped.
     */
    public void updateReport(OLDiagSalfModeItemValue FirstModeItem) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            initObjectReport(FirstModeItem);
            JSONObject statisobj = getStatisObj(FirstModeItem);
            JSONObject contentJson = OLMgrCtrl.GetCtrl().mMgrEvaDB.DealWithSalfReport(mRecordingObject, statisobj);

            JSONObject jsonObject = new JSONObject(FirstModeItem.toJson());
            OLMgrCtrl.GetCtrl().mMgrEva.commitSafeResultData(contentJson, OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid), jsonObject);
            Intent intent = new Intent();
            intent.setClass(this, VMActivityDiagSafeReport.class);
            intent.putExtra("reportModel",FirstModeItem);
            intent.putExtra("recordingObject",mRecordingObject);
            intent.putExtra("recordTime",formatter.format(new Date(mRecordingObject.start_time)));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Copies the report subtree under itemId into new OLDiagSalfModeItemValue nodes three levels
     * deep, keeping isOk, itemId, title and value. The returned root has Itemlv 0 and takes no
     * fields from the report. It must run while a relation report is open, and items are not
     * null-checked.
     */
    private OLDiagSalfModeItemValue getSalfModeItem(int itemId) {
        // 安全体检
        OLDiagModeItemValue itemCntItem = null;
        int itemCnt0 = mMgrDiag.GetRelModeReportItemCnt(itemId);
        OLDiagSalfModeItemValue baseUnitDatas = new OLDiagSalfModeItemValue();
        baseUnitDatas.Itemlv = 0;

        for (int i = 0; i < itemCnt0; i++) {
            // 诊断概览
            OLDiagSalfModeItemValue olDiagSalfModeItemValue = new OLDiagSalfModeItemValue();
            OLDiagModeItemValue itemValue0 = mMgrDiag.GetRelModeReportItemValue(itemId, i);
            olDiagSalfModeItemValue.isOk = itemValue0.isOk;
            olDiagSalfModeItemValue.itemId = itemValue0.itemId;
            olDiagSalfModeItemValue.title = itemValue0.title;
            olDiagSalfModeItemValue.value = itemValue0.value;

            int itemCnt = mMgrDiag.GetRelModeReportItemCnt(itemValue0.itemId);
            for (int j = 0; j < itemCnt; j++) {
                // 诊断概览的子项
                OLDiagSalfModeItemValue olDiagChildSalfModeItemValue = new OLDiagSalfModeItemValue();
                itemCntItem = mMgrDiag.GetRelModeReportItemValue(itemValue0.itemId, j);
                olDiagChildSalfModeItemValue.isOk = itemCntItem.isOk;
                olDiagChildSalfModeItemValue.itemId = itemCntItem.itemId;
                olDiagChildSalfModeItemValue.title = itemCntItem.title;
                olDiagChildSalfModeItemValue.value = itemCntItem.value;

                olDiagSalfModeItemValue.ChildModeItem.add(olDiagChildSalfModeItemValue);

                int itemCnt2 = mMgrDiag.GetRelModeReportItemCnt(olDiagChildSalfModeItemValue.itemId);
                for (int k = 0; k < itemCnt2; k++) {
                    OLDiagSalfModeItemValue olDiagModeItemValue3 = new OLDiagSalfModeItemValue();
                    OLDiagModeItemValue itemValueChild = mMgrDiag.GetRelModeReportItemValue(olDiagChildSalfModeItemValue.itemId, k);
                    olDiagModeItemValue3.isOk = itemValueChild.isOk;
                    olDiagModeItemValue3.itemId = itemValueChild.itemId;
                    olDiagModeItemValue3.title = itemValueChild.title;
                    olDiagModeItemValue3.value = itemValueChild.value;
                    olDiagChildSalfModeItemValue.ChildModeItem.add(olDiagModeItemValue3);
                }
            }
            baseUnitDatas.ChildModeItem.add(olDiagSalfModeItemValue);
        }
        return baseUnitDatas;
    }

    /**
     * Trees for the first and second reports. They stay null until loaded, and the second pass
     * builds the final report only when FirstModeItem is not null.
     */
    public OLDiagSalfModeItemValue FirstModeItem;
    public OLDiagSalfModeItemValue secondModeItem;

    /**
     * These flags mark which report an outstanding BeginDownloadReport is for. OnSearchFinished
     * treats the case where neither is set as the unit download started in onCreate.
     */
    public Boolean isDownloadSecondReport = false;
    public Boolean isDownloadFirstReport = false;

    /**
     * Receives the outcome of BeginClearTC. Only OnDiagFinished acts; the progress callbacks are
     * left empty, so the dialog does not show clear progress.
     */
    public class MyDiagClearDelegate implements IOLDiagDelegate {

        @Override
        public void OnDiagTraceDiagBegin() {
        }

        @Override
        public void OnDiagTraceDiagUpdate() {
        }

        @Override
        public void OnDiagModeDiagBegined(String message) { //实现事件响应
        }

        @Override
        public void OnDiagModeDiagStepd(String message, int val) { //实现事件响应
        }

        @Override
        public void OnDiagFinished(int result,OLUuid olUuids) {

            // On result 0 the clear is ended and the first report is loaded or downloaded again.
            // Whichever of this handler and the first pass handler runs later leaves its own copy
            // in FirstModeItem. Both branches call EndClearTC.
            if (result == 0) {
                StaticTools.ShowToast(R.string.VMDiagClearTCSuccess, 0);
                OLMgrCtrl.GetCtrl().mMgrDiag.EndClearTC();
                if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mFirstReportUuid)) {
                    FirstModeItem = getSalfModeItem(0);
                    mMgrDiag.EndRelReport();
                } else {
                    isDownloadFirstReport = true;
                    mMgrDiag.BeginDownloadReport(mFirstReportUuid, mVehicleUuid, mUnitUuid, myDiagDelegate);
                }
            } else {
                StaticTools.ShowToast(R.string.VMDiagClearTCErrorTishi, 0);
                OLMgrCtrl.GetCtrl().mMgrDiag.EndClearTC();
            }
        }
    }

    /**
     * Handles progress and completion for both check passes through the same methods, and download
     * completion for the unit and both reports through OnSearchFinished.
     */
    public class myDiagDelegate implements IOLDiagDelegate, IOLSearchDelegate {
        public MyDiagClearDelegate myDiagClearDelegate = new MyDiagClearDelegate();

        @Override
        public void OnDiagTraceDiagBegin() {
        }

        @Override
        public void OnDiagTraceDiagUpdate() {
        }

        /**
         * Each pass starts the dialog's bar at 0 and shows the engine's step message.
         */
        @Override
        public void OnDiagModeDiagBegined(String message) { //实现事件响应
            mCheckPB.setProgress(0);
            mCheckContent.setText(message);
        }

        @Override
        public void OnDiagModeDiagStepd(String message, int val) { //实现事件响应
            mCheckPB.setProgress(val);
            mCheckContent.setText(message);
        }

        @Override
        public void OnDiagFinished(int errCode, OLUuid olUuids) {

            // A failed first pass only shows a toast and closes the dialog. isTwo stays false, so
            // the next goBegin is treated as a first pass again.
            if (isTwo == false && errCode != 0) {
                StaticTools.ShowToast(R.string.OLI_Ret_failed, 1);
                mCheckAlertDialog.dismiss();
            } else if (isTwo == false) {
                isTwo = true;
                mCheckAlertDialog.dismiss();
                mFirstReportUuid = olUuids;
                OLUuid diagUnitResultUuid = new OLUuid();
                mMgrDiag.EndCheckUnit(false, diagUnitResultUuid);//结束诊断单元
                // A refused clear shows a toast and records clearnResult false, but the flow still
                // goes on to the second check pass.
                if (!OLMgrCtrl.GetCtrl().mMgrDiag.BeginClearTC(myDiagClearDelegate)) {
                    StaticTools.ShowToast(R.string.VMDiagSafeClearTCFailed, 0);
                    clearnResult = false;
                } else {
                    clearnResult = true;
                }
                // goBegin is called right after BeginClearTC returns, without waiting for
                // MyDiagClearDelegate. It shows the dialog again and replaces mRecordingObject, so
                // start_time becomes the second pass's start. If the user is logged out or the
                // vehicle is not connected, it does not start a check and isTwo stays true.
                goBegin();
                // The first report is read locally when BeginRelReport succeeds; otherwise it is
                // downloaded, and isDownloadFirstReport routes the completion in OnSearchFinished.
                if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mFirstReportUuid)) {
                    FirstModeItem = getSalfModeItem(0);
                    mMgrDiag.EndRelReport();
                } else {
                    isDownloadFirstReport = true;
                    mMgrDiag.BeginDownloadReport(mFirstReportUuid, mVehicleUuid, mUnitUuid, myDiagDelegate);
                }

            } else {
                // Second pass succeeded: isTwo is reset before anything else so that a new run
                // starts as a first pass. The second report tree and flat map are then built,
                // merged into FirstModeItem and sent through updateReport.
                if (isTwo == true && errCode == 0) {
                    isTwo = false;
                    isbeginClearTC = false;
                    OLUuid diagUnitResultUuid = new OLUuid();
                    mMgrDiag.EndCheckUnit(false, diagUnitResultUuid);//结束诊断单元
                    mSecondReportUuid = olUuids;
                    if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mSecondReportUuid)) {
                        if (FirstModeItem != null) {
                            secondModeItem = getSalfModeItem(0);
                            SecondAllModeValue = getAllItem();
                            int itemConstIDs[] = new int[]{0x0003};
                            clearnLater = getLeastUndoneList(itemConstIDs, secondModeItem);
                            FirstModeItem.setSecondValues(SecondAllModeValue, clearnLater);
                            updateReport(FirstModeItem);
                        }
                        // EndRelReport runs after getSalfModeItem, getAllItem and updateReport,
                        // because all three read the open report.
                        mMgrDiag.EndRelReport();
                        mCheckAlertDialog.dismiss();
                    } else {
                        // When the second report must be downloaded, the dialog stays open until
                        // OnSearchFinished handles the completion.
                        isDownloadSecondReport = true;
                        mMgrDiag.BeginDownloadReport(mSecondReportUuid, mVehicleUuid, mUnitUuid, myDiagDelegate);
                    }

                } else if (isTwo == true && errCode != 0) {
                    isTwo = false;
                    StaticTools.ShowToast(R.string.OLI_Ret_failed, 1);
                    mCheckAlertDialog.dismiss();
                }
            }
        }

        /**
         * Shared completion callback for BeginDownloadUnit in onCreate and for both report
         * downloads. The two isDownload flags are the only thing that tells them apart.
         */
        @Override
        public void OnSearchFinished(int errCode) {
            // 方案本身的下载（onCreate 中发起）完成：使用并载入方案，结束下载
            if (!isDownloadFirstReport && !isDownloadSecondReport) {
                if (errCode == 0) {
                    OLMgrCtrl.GetCtrl().mMgrDiag.UseUnit(mUnitUuid);
                    mMgrDiag.GetUnitIdxInfoByIdx(0, mIdxInfo);
                    mUnitUuid = mIdxInfo.uuid;
                    if (!mMgrDiag.HasUnitInVehicle(mUnitUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle()))
                        mMgrDiag.InsertUnitToVehicleAtPos(mUnitUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), 0);
                    mMgrDiag.GetUnitDashBoard(mUnitUuid, mDashBoard);
                }
                mMgrDiag.EndDownloadUnit();
                if (errCode == 0)
                    return;
            }

            // Report download result: the code -21 gets the network-error toast, and any other
            // nonzero code gets the generic failure toast.
            switch (errCode) {
                case 0: // 下载完成
                    mMgrDiag.EndDownloadReport();
                    // isDownloadFirstReport is cleared before the report is read, so a later
                    // completion is routed to the second-report branch.
                    if (isDownloadFirstReport) {
                        isDownloadFirstReport = false;
                        if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mFirstReportUuid)) {
                            FirstModeItem = getSalfModeItem(0);
                            mMgrDiag.EndRelReport();
                        } else {
                            StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
                        }
                    } else {
                        // Any report download that is not the first report is handled here as the
                        // second pass, with the same merge, updateReport and dismiss steps as the
                        // local case in OnDiagFinished.
                        if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mSecondReportUuid)) {
                            if (FirstModeItem != null) {
                                secondModeItem = getSalfModeItem(0);
                                SecondAllModeValue = getAllItem();
                                int itemConstIDs[] = new int[]{0x0003};
                                clearnLater = getLeastUndoneList(itemConstIDs, secondModeItem);
                                FirstModeItem.setSecondValues(SecondAllModeValue, clearnLater);
                                updateReport(FirstModeItem);
                            }
                            mMgrDiag.EndRelReport();
                            mCheckAlertDialog.dismiss();
                        } else {
                            StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
                        }
                    }
                    break;
                case -21: // 网络失败
                    StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
                    break;
                default:
                    StaticTools.ShowToast(R.string.OLI_Ret_failed, 0);
                    break;
            }
        }

        @Override
        public void OnSearchPicUpdate(int picId, boolean isHD) {
        }
    }

    // 取消对话框事件监听器
    public class MyCheckPRDialogCancel implements Dialog.OnCancelListener {
        @Override
        public void onCancel(DialogInterface arg0) {
            //停止诊断
            OLUuid diagUnitResultUuid = new OLUuid();
            mMgrDiag.EndCheckUnit(true, diagUnitResultUuid);
        }
    }

    /**
     * Returns true for any start condition other than 5, the value that getListItemTitle shows as
     * manual. Any exception, such as a null dashboard or modeDB, gives false.
     */
    @Override
    public boolean isAutoCheck() {
        try {
            if (mDashBoard.modeDB.startCond != 5)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Commands are ignored while the progress bar is on screen, which means while the check dialog
     * is open. Otherwise the parent class handles the command, and code 18 also starts a check.
     */
    @Override
    public void procRecognizeCmdId(int cmdId) {

        if (mCheckPB != null && mCheckPB.isShown()) {
            return;
        } else {
            super.procRecognizeCmdId(cmdId);
            if (cmdId == 18) {
                goBegin();
            }
        }
    }

    /**
     * Starts one check pass. A logged-out user is sent to the login screen, and a vehicle whose
     * connect status is not 3 gets a toast. Otherwise a fresh SafeRecordingObject is stamped with
     * start_time, the dialog is reset and shown, and BeginCheckUnit reports back to
     * myDiagDelegate.
     */
    @Override
    public void goBegin() {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            int vehicleConnectStatus = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(
                    OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            // 3: 车辆已连接
            if (vehicleConnectStatus == 3) {

                mRecordingObject = new SafeRecordingObject();
                Date date = new Date();
                mRecordingObject.start_time = date.getTime();
                mCheckPB.setProgress(0);
                mCheckContent.setText("");

                mCheckAlertDialog.show();

                mMgrDiag.BeginCheckUnit(mUnitUuid, myDiagDelegate);
            } else {
                StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, 0);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(VMActivityDiagSalfClear.this, VMActivityUserLogin.class);
            startActivity(intent);
        }
    }

    /**
     * Opens the unit editor with the current index info and dashboard, using request code 2.
     */
    @Override
    public void goEdit() {
        Intent intent = new Intent();
        intent.setClass(this, VMActivityDiagUnitEditModeInfo.class);
        intent.putExtra("ReqParamIdxInfo", mIdxInfo);
        intent.putExtra("ReqParamDashBoard", mDashBoard);
        startActivityForResult(intent, 2);
    }

    /**
     * Returns 0 rows until the dashboard has a modeDB, because the start condition and check item
     * rows read from it.
     */
    @Override
    public int getListItemCount() {
        if (mDashBoard.modeDB == null)
            return 0;
        return Idx_Count;
    }

    /**
     * Only the check-item row is drawn from a SpannableStringBuilder; every other row uses the
     * plain text from getListItemTitle.
     */
    @Override
    public boolean isSpannableStringBuilder(int idx) {
        if (idx == Idx_CheckItem) {
            return true;
        }
        return false;
    }

    @Override
    public SpannableStringBuilder getListItemTitleSpannableStringBuilder(int idx) {
        if (idx == Idx_CheckItem) {
            return getCheckItemSpannableStringBuilder();
        }
        return null;
    }

    /**
     * Returns each row's text. An empty title or description falls back to a placeholder string,
     * and start conditions 2 and 3 insert startParam into their format string. Any other start
     * condition gives "". The default case shares the check-item text, numbered like "1. A\n  -a\n
     * -b\n2. B" for item A with sub-items a and b followed by item B.
     */
    @Override
    public String getListItemTitle(int idx) {
        String retVal = "";
        switch (idx) {
            case Idx_GroupBase:
                retVal = StaticTools.getString(this, R.string.VMDiagUnitDetailSectionBaseInfo);
                break;
            case Idx_Title:
                String title = mIdxInfo.title;
                if (title == null || title.length() <= 0)
                    title = StaticTools.getString(this, R.string.UnitNoTitle_Title);
                retVal = title;
                break;
            case Idx_Desc:
                String desc = mIdxInfo.desc;
                if (desc == null || desc.length() <= 0)
                    desc = StaticTools.getString(this, R.string.UnitNoDesc_title);
                retVal = desc;
                break;
            case Idx_GroupBeginCond:
                retVal = StaticTools.getString(this, R.string.VMDiagUnitDetailSectionStartCond);
                break;
            case Idx_BeginCond:
                int nCond = mDashBoard.modeDB.startCond;
                switch (nCond) {
                    case 1:
                        retVal = StaticTools.getString(this, R.string.OLI_DMUSC_ConnectStarted);
                        break;
                    case 2:
                        retVal = String.format(StaticTools.getString(this, R.string.VMDiagUnitDetailStartCondConnectedTime)
                                , mDashBoard.modeDB.startParam);
                        break;
                    case 3:
                        retVal = String.format(StaticTools.getString(this, R.string.VMDiagUnitDetailStartCondLoopTime)
                                , mDashBoard.modeDB.startParam);
                        break;
                    case 4:
                        retVal = StaticTools.getString(this, R.string.OLI_DMUSC_ExistTC);
                        break;
                    case 5:
                        retVal = StaticTools.getString(this, R.string.OLI_DMUSC_Manual);
                        break;
                }
                break;
            case Idx_GroupCheckItem:
                retVal = StaticTools.getString(this, R.string.VMDiagUnitDetailSectionCheckItme);
                break;
            case Idx_CheckItem:
            default:
                // checkItems is read without a null check here, unlike in
                // getCheckItemSpannableStringBuilder.
                for (int i = 0; i < mDashBoard.modeDB.checkItems.length; i++) {
                    mMgrDiag.GetRawModeMonitorItemByItemId(mDashBoard.modeDB.checkItems[i].itemId, mTmpMonitorItem);
                    retVal += (i + 1) + ". " + mTmpMonitorItem.title;
                    if (mDashBoard.modeDB.checkItems[i].subItems == null || mDashBoard.modeDB.checkItems[i].subItems.length == 0)
                        ;
                    else {
                        retVal += "\n";
                        // The parent item's id is saved before the sub-item lookups, because they
                        // refill the same mTmpMonitorItem and would overwrite it.
                        int itemId = mTmpMonitorItem.itemId;
                        for (int j = 0; j < mDashBoard.modeDB.checkItems[i].subItems.length; j++) {
                            mMgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemId(itemId, mDashBoard.modeDB.checkItems[i].subItems[j], mTmpMonitorItem);
                            retVal += "  -" + mTmpMonitorItem.title;
                            if (j != mDashBoard.modeDB.checkItems[i].subItems.length - 1)
                                retVal += "\n";
                        }
                    }
                    if (i != mDashBoard.modeDB.checkItems.length - 1)
                        retVal += "\n";
                }
                break;
        }
        return retVal;
    }

    /**
     * Section headers at indexes 0, 3 and 5 are type 0, and every other index is type 1.
     */
    @Override
    public int getListItemType(int idx) {
        if (idx == Idx_GroupBase || idx == Idx_GroupBeginCond || idx == Idx_GroupCheckItem) {
            return 0;
        } else {
            return 1;
        }
    }



    /**
     * Resolves the unit before building the views. A child unit is replaced by the unit found from
     * its parent and added at position 0. A unit that is not stored locally is downloaded, and
     * OnSearchFinished finishes that setup. A local unit is used and appended after the vehicle's
     * existing units. myDiagDelegate must exist before this point because BeginDownloadUnit
     * receives it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeizhang = ACache.get(this, "weizhang");
        boolean isModeChild = mMgrDiag.IsUseParentUnit(mUnitUuid);
        myDiagDelegate = new myDiagDelegate();
        if (isModeChild) {
            mMgrDiag.GetUnitIdxInfoByParentUuid(mUnitUuid, mIdxInfo);
            mUnitUuid = mIdxInfo.uuid;
            if (!mMgrDiag.HasUnitInVehicle(mUnitUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())) {
                mMgrDiag.InsertUnitToVehicleAtPos(mUnitUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), 0);
            }
            OLMgrCtrl.GetCtrl().mMgrDiag.UseUnit(mUnitUuid);
            mMgrDiag.GetUnitDashBoard(mUnitUuid, mDashBoard);
        } else {
            if (!mMgrDiag.HasUnit(mUnitUuid)) {
                if (!OLMgrCtrl.GetCtrl().mMgrDiag.BeginDownloadUnit(mUnitUuid, myDiagDelegate))
                    StaticTools.ShowToast(R.string.OLI_Ret_Net_failed, 0);
            } else {
                OLMgrCtrl.GetCtrl().mMgrDiag.UseUnit(mUnitUuid);
                mMgrDiag.GetUnitIdxInfo(mUnitUuid, mIdxInfo);
                mUnitUuid = mIdxInfo.uuid;
                if (!mMgrDiag.HasUnitInVehicle(mUnitUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle())) {
                    // orgCnt is counted for mVehicleUuid and used as the insert position, so the
                    // unit is appended after that vehicle's existing units.
                    int orgCnt = mMgrDiag.GetUnitCntInVehicle(mVehicleUuid);
                    mMgrDiag.InsertUnitToVehicleAtPos(mUnitUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), orgCnt);
                }
                mMgrDiag.GetUnitDashBoard(mUnitUuid, mDashBoard);
            }
        }

        mBtnReport = (RelativeLayout) findViewById(R.id.ly_Report);
        // The progress dialog and its bar and text are created once. mCheckPB and mCheckContent
        // are only usable after this, so the delegate callbacks and goBegin depend on onCreate
        // having run.
        if (mCheckAlertDialog == null) {
            View viewDialog = mInflater.inflate(R.layout.alert_diagnose_progress, null);//加载弹出对话框的样式
            mCheckPB = (ProgressBar) viewDialog.findViewById(R.id.check_pb);
            mCheckContent = (TextView) viewDialog.findViewById(R.id.check_content);
            mCheckAlertDialog =
                    new AlertDialog.Builder(this).setTitle(R.string.VMDiagModeCheckPre).setIcon(
                            R.drawable.icon).setView(viewDialog).setCancelable(false).create();
            mCheckAlertDialog.setOnCancelListener(new MyCheckPRDialogCancel());
        }

        // The report button logs a click, sends logged-out users to the login screen, and
        // otherwise opens the report search for the selected vehicle, but only when showTip allows
        // it.
        mBtnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("diag","special_dtc_safety_report");
                if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagSalfClear.this, VMActivityUserLogin.class);
                    startActivity(intent);
                } else {

                   if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
                       if(!StaticTools.checkVehicleIsVIP())
                           OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("diag","special_dtc_safety_clean_into_plus");
                    }


                    if (showTip()) {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagSalfClear.this, VMActivityDiagSafeClearReportsSearch.class);
                        intent.putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                        startActivity(intent);
                    }
                }
            }
        });

        mRyBegin = (RelativeLayout)findViewById(R.id.ry_diag);
        pr_CardAdv = (PercentRelativeLayout) findViewById(R.id.pr_CardAdv);
        pr_CardAdv.setVisibility(View.GONE);
        iv_CardAdv = (SimpleDraweeView) findViewById(R.id.iv_CardAdv);
        iv_CardAdv.setVisibility(View.GONE);
        // The start button blocks non-VIP vehicles when membership is open by opening the VIP page
        // and returning. It then checks that the vehicle is connected and asks for confirmation in
        // a dialog before goBegin runs.
        mRyBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("diag","special_dtc_safety_clean");
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
                        if(!StaticTools.checkVehicleIsVIP()){
                            StaticTools.goVIPDetail(VMActivityDiagSalfClear.this,StaticTools.getString(VMActivityDiagSalfClear.this,R.string.dr_analyse_year_tip),"year","special_dtc_safety_clean_into_plus");
                            return;
                        }
                     }

                    if (showTip()) {
                        int vehicleConnectStatus = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(
                                OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                        // 3: 车辆已连接
                        if (vehicleConnectStatus != 3) {
                            StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, 0);
                        } else {
                            LayoutInflater inflater = LayoutInflater.from(VMActivityDiagSalfClear.this);
                            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            // The confirmation dialog cannot be closed by touching outside it;
                            // only its OK and cancel buttons dismiss it, and only OK starts a
                            // check.
                            final Dialog dialog = new Dialog(VMActivityDiagSalfClear.this, R.style.tts_alert_dialog);
                            final View view = inflater.inflate(R.layout.toast_clear_begin, null);
                            dialog.setContentView(view);
                            dialog.setCanceledOnTouchOutside(false);

                            final TextView title = (TextView) view.findViewById(R.id.title);
                            final TextView content = (TextView) view.findViewById(R.id.content);
                            final Button ok = (Button) view.findViewById(R.id.ok);
                            final Button cancel = (Button) view.findViewById(R.id.cancel);

                            ok.setOnClickListener(new View.OnClickListener() {
                                @SuppressLint("InflateParams")
                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                    goBegin();
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            manager.getDefaultDisplay();
                            android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
                            dialog.getWindow().setAttributes(p);     //设置生效
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagSalfClear.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }
            }
        });


        initWeizhangAdv();
    }

    //进行违章广告的初始化
    private void initWeizhangAdv() {
        try {
            int _regionType = StaticTools.getRegionType(this);
            Integer idx = (Integer) mWeizhang.getAsObject("idx" + "_cn");
            String wc = "";
            String wcl = "";
            if (idx != null) {
                wc = idx + "";
                wcl = idx + "";
            }

            if (idx != null) {
                int i = 0;
                String url_pic = mWeizhang.getAsString("url_pic_cn" + i);
                String url_action = mWeizhang.getAsString("url_action_cn" + i);
                Integer url_params_cn_count = (Integer) mWeizhang.getAsObject("url_params_cn_count" + i);

                weizhangPicUrl = url_pic;
                weizhangUrl = url_action;

                Uri uri = Uri.parse(url_pic);
                iv_CardAdv.setImageURI(uri);
                pr_CardAdv.setVisibility(View.VISIBLE);
                iv_CardAdv.setVisibility(View.VISIBLE);
                //获取屏幕的宽度
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();//屏幕宽
                int height = wm.getDefaultDisplay().getHeight();//屏幕高

                if (isLandScreen()) {
                    BaseActivity.setControllerListener(iv_CardAdv, url_pic, width / 2, this);
                } else
                    BaseActivity.setControllerListener(iv_CardAdv, url_pic, width, this);

                // Unboxing a missing showType throws a NullPointerException, which the catch at
                // the end of this method handles.
                int showType = (Integer) mWeizhang.getAsObject("showType_cn" + i);

                iv_CardAdv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A logged-in tap opens the advert page with the padded account and its
                        // signature added to the URL; a logged-out tap opens the login screen
                        // instead.
                        if (OLMgrCtrl.GetCtrl().IsLogined()) {
                            if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember){
                                if(!StaticTools.checkVehicleIsVIP())
                                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("diag","special_dtc_safety_clean_into_plus");
                            }
                            String accounts = OLMgrCtrl.GetCtrl().mMgrUser.userId;
                            String accounts2 = "";
                            // 账号补零到10位，并以"8"开头
                            for (int i = 0; i < (10 - accounts.length()); i++) {
                                accounts2 = accounts2 + "0";
                            }
                            accounts2 = "8" + accounts2;
                            accounts = accounts2 + accounts;
                            // The signature is the md5 of the padded account placed between two
                            // fixed strings, and it is sent as the "sing" parameter.
                            String sing = StaticTools.md5("YOUR_APP_ID" + accounts + "YOUR_SIGN_SECRET");
                            String urls = weizhangUrl + "&mobile=" + accounts + "&sing=" + sing;
                            Intent intent = new Intent();
                            intent.setClass(VMActivityDiagSalfClear.this, VMActivityMgrAdv.class);
                            intent.putExtra("url", urls);
                            intent.putExtra("isShowTitle", false);
                            intent.putExtra("webTittle", getResources().getString(R.string.warnSegmentCar_title));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(VMActivityDiagSalfClear.this, VMActivityUserLogin.class);
                            startActivity(intent);
                        }


                    }
                });
            } else {
                iv_CardAdv.setVisibility(View.GONE);
                pr_CardAdv.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //清除记录功能
    public int clearnStatus = 1;//清理状态 1 成功  2 未完成  3 失败
    public boolean clearnResult = true;
    public  String clearnBefore = "";
    public String clearnLater = "";
    public String clearnRPM = "";

    //本次记录的内容
    public SafeRecordingObject mRecordingObject= new SafeRecordingObject();

    /**
     * Joins the list with ", ", for example ["A","B","C"] becomes "A, B, C". An empty list gives
     * "".
     */
    public   String listToString(ArrayList<String> list)
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < list.size(); i++)
        {
            sb.append(list.get(i));
            if(i < list.size() - 1)
            {
                sb.append(", ");
            }
        }
        return sb.toString();

    }

    /**
     * Collects the codes of the direct children that are not ok and whose value contains neither
     * "no code" resource string. A child with a null value is skipped, and so is one whose
     * extracted code is empty.
     */
    private  ArrayList<String> getErrorCodeList(OLDiagSalfModeItemValue baseItems) {

        ArrayList<String> adArrayList = new ArrayList<>();
        for(int j = 0; j < baseItems.getChildItemCount(); j++) {
            OLDiagSalfModeItemValue olDiagSalfModeItemChildValue = baseItems.ChildModeItem.get(j);
            String value = olDiagSalfModeItemChildValue.value;
            if (value != null && value.indexOf(getResources().getString(R.string.year_report_No_trouble_code)) == -1 &&
                    value.indexOf(getResources().getString(R.string.Fault_NO_NUMBER)) == -1 && !olDiagSalfModeItemChildValue.isOk) {
                String str = DtcCodeUtil.extractCode(olDiagSalfModeItemChildValue);
                if (str.length() > 0)
                    adArrayList.add(str);
            }
        }
        return adArrayList;
    }

    /**
     * Same filter as getErrorCodeList, but it tests the Secondvalue and SecondisOk fields; the
     * code itself is still extracted from the child by DtcCodeUtil.
     */
    private  ArrayList<String> getBackErrorCodeList(OLDiagSalfModeItemValue baseItems) {

        ArrayList<String> adArrayList = new ArrayList<>();
        for(int j = 0; j < baseItems.getChildItemCount(); j++) {
            OLDiagSalfModeItemValue olDiagSalfModeItemChildValue = baseItems.ChildModeItem.get(j);
            String secondvalue = olDiagSalfModeItemChildValue.Secondvalue;
            if (secondvalue != null && secondvalue.indexOf(getResources().getString(R.string.year_report_No_trouble_code)) == -1 &&
                    secondvalue.indexOf(getResources().getString(R.string.Fault_NO_NUMBER)) == -1 && !olDiagSalfModeItemChildValue.SecondisOk) {
                String str = DtcCodeUtil.extractCode(olDiagSalfModeItemChildValue);
                if (str.length() > 0)
                    adArrayList.add(str);
            }
        }
        return adArrayList;
    }

    /**
     * Joins the codes of each group found. Ids with no match are skipped, and every group found is
     * appended even when it has no codes. Groups after the first are preceded by "," with no
     * space, so ids {x,y} with codes [A,B] and [C] give "A, B,C".
     */
    private  String getBeforeUndoneList(int itemIds[], OLDiagSalfModeItemValue FirstModeItem) {
        OLDiagSalfModeItemValue olDiagSalfModeItemValue0 = null;
        String undoneList = "";
        for (int i = 0; i < itemIds.length; i++) {
            olDiagSalfModeItemValue0 = FirstModeItem.findChildModeItem(itemIds[i]);
            if (olDiagSalfModeItemValue0 == null)
                continue;
            ArrayList<String> errors1 = getErrorCodeList(olDiagSalfModeItemValue0);
            if (errors1 != null || errors1.size() != 0) {
                undoneList += "";
                if (i != 0) {
                    undoneList += ",";
                }
                undoneList += listToString(errors1);
            }
        }
        return undoneList;
    }

    //获取清理后的错误码
    private  String getLeastUndoneList(int itemIds[], OLDiagSalfModeItemValue secondModeItem) {
        OLDiagSalfModeItemValue olDiagSalfModeItemValue0 = null;
        String undoneList = "";
        for (int i = 0; i < itemIds.length; i++) {
            olDiagSalfModeItemValue0 = secondModeItem.findChildModeItem(itemIds[i]);
            if (olDiagSalfModeItemValue0 == null)
                continue;
            ArrayList<String> errors1 = getBackErrorCodeList(olDiagSalfModeItemValue0);
            if (errors1 != null || errors1.size() != 0) {
                undoneList += "";
                if (i != 0) {
                    undoneList += ",";
                }
                undoneList += listToString(errors1);
            }
        }
        return undoneList;
    }

    /**
     * Dismisses the check dialog so that it is not still attached to the window after the activity
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCheckAlertDialog != null) {
            mCheckAlertDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A null tree gives an empty list; otherwise the direct children matching the ids are returned
     * in the order of the ids, and ids with no match are skipped.
     */
    private ArrayList<OLDiagSalfModeItemValue> getItemByItemIds(int itemIds[], OLDiagSalfModeItemValue baseUnitDatas) {
        if (baseUnitDatas == null) {
            return new ArrayList<>();
        } else {
            ArrayList<OLDiagSalfModeItemValue> olDiagSalfModeItemValues = new ArrayList<>();
            for (int i = 0; i < itemIds.length; i++) {
                OLDiagSalfModeItemValue olDiagSalfModeItemValue = baseUnitDatas.findChildModeItem(itemIds[i]);
                if (olDiagSalfModeItemValue != null)
                    olDiagSalfModeItemValues.add(olDiagSalfModeItemValue);
            }
            return olDiagSalfModeItemValues;
        }
    }

    //检测项
    private SpannableStringBuilder getCheckItemSpannableStringBuilder() {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String retVal = "";
        ForegroundColorSpan foregroundColorSpan;
        if (mDashBoard.modeDB.checkItems != null) {
            for (int i = 0, len = mDashBoard.modeDB.checkItems.length; i < len; i++) {
                mMgrDiag.GetRawModeMonitorItemByItemId(mDashBoard.modeDB.checkItems[i].itemId, mTmpMonitorItem);
                retVal += StaticTools.getComItemPre(this, i + 1, len) + mTmpMonitorItem.title;
                if (mDashBoard.modeDB.checkItems[i].subItems == null || mDashBoard.modeDB.checkItems[i].subItems.length == 0)
                    ;
                else {
                    spannableStringBuilder.append(retVal);
                    retVal = "";
                    int start1 = spannableStringBuilder.length();
                    retVal += "\n";
                    // The parent id is saved before the sub-item lookups, because they refill
                    // mTmpMonitorItem.
                    int itemId = mTmpMonitorItem.itemId;
                    for (int j = 0; j < mDashBoard.modeDB.checkItems[i].subItems.length; j++) {
                        mMgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemId(itemId, mDashBoard.modeDB.checkItems[i].subItems[j], mTmpMonitorItem);
                        retVal += "    " + getString(R.string.VMComItemPre0) + mTmpMonitorItem.title;
                        if (j != mDashBoard.modeDB.checkItems[i].subItems.length - 1)
                            retVal += "\n";
                    }
                    spannableStringBuilder.append(retVal);
                    retVal = "";
                    foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blackgray));// 灰色
                    int end1 = spannableStringBuilder.length();
                    if (foregroundColorSpan != null) {
                        spannableStringBuilder.setSpan(foregroundColorSpan, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // A newline is added after every item except the last. It stays in retVal and is
                // appended before the next item's text or by the final append.
                if (i != mDashBoard.modeDB.checkItems.length - 1)
                    retVal += "\n";
            }
        }

        spannableStringBuilder.append(retVal);
        return spannableStringBuilder;
    }


    /**
     * Returns false after opening the VIP page when membership is open and the vehicle is not VIP;
     * in every other case it returns true.
     */
    public  Boolean showTip(){
        if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember) {
            if(!StaticTools.checkVehicleIsVIP()){
                StaticTools.goVIPDetail(this,"","vip","special_dtc_safety_clean_into_plus");
                return false;
            }
        }
        return true;
    }


}
