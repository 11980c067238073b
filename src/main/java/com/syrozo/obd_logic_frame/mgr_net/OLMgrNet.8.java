package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.http.HttpRequestResult;
import com.telsano.http.QueryResult;
import com.telsano.model.AddTourInfo;
import com.telsano.model.MyUnitModel;
import com.telsano.model.SPModel;
import com.telsano.model.UnitModel;
import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.OLAddTourInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.jni.AdapterNet;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParam;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupDownloadLogo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamGroupSearchMyGroups;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamStatGetAddTourInfo;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamStatGetFuelSamples;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamStatGetTourSamples;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnDownloadUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnDownloadUnitPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnSearchUnit;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnUploadMyUnitPic;
import com.syrozo.obd_logic_frame.mgr_net.func_param.OLNReqFuncParamWarnUploadMyUnits;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * Network manager whose inner callbacks turn finished HTTP requests into calls on the native
 * AdapterNet. Each call echoes the ctx of the request parameter the callback was built with.
 */
public class OLMgrNet implements IOLMgr {

    /**
     * Reports one page of unit search results, with the total count and one OLNUnitIdx per
     * returned unit.
     */
    public class WarnSearchUnitCB extends  WebBaseCB<Void, QueryResult<UnitModel>> {
        OLNReqFuncParamWarnSearchUnit mParam;

        public WarnSearchUnitCB(OLNReqFuncParamWarnSearchUnit v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, QueryResult<UnitModel>> result_) {
            // Order matters here. The uninit check runs before onPreFinished, so a manager that is
            // being torn down skips that step. The resume check runs after it, so a paused manager
            // still gets onPreFinished, but the native side never receives OnFinished for this
            // ctx.
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            // Result codes passed to the native layer are 0 on success and -21 when a failure
            // happens while the network is down. Any other failure gives -1, including an
            // exception thrown while online.
            int result = -1;
            int totalCount = 0;
            // The offset is never read from the response, so it is always reported as 0.
            int offset = 0;
            OLNUnitIdx[] unitIdxs = null;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnSearchUnit completed ").append(status);
                if (result_.isSuccessful()) {
                    QueryResult<UnitModel> r = result_.getResponseObject();
                    totalCount = r.getTotalCount();
                    List<UnitModel> unitModels = r.getItems();
                    // Units are registered with the controller before the index array is built. A
                    // null response object, or a null item list once size() is read, throws inside
                    // the try, and the native side then gets the failure code with null unitIdxs.
                    OLMgrCtrl.GetCtrl().AddUnitModel(unitModels);
                    // There is one entry per returned item, in the order the items were returned.
                    // An empty page gives a zero-length array, not null.
                    unitIdxs = new OLNUnitIdx[unitModels.size()];
                    int ii;
                    for (ii=0; ii<unitModels.size(); ii++) {
                        unitIdxs[ii] = new OLNUnitIdx();
                        OLNUnitIdx idx = unitIdxs[ii];
                        idx.fromUnitModel(unitModels.get(ii));
                    }
                    result = 0;
                }else {
                    // -21: request failed while the network is not connected
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetWarnSearchUnit_OnFinished(mParam.ctx, result, totalCount, offset, unitIdxs);
        }
    }

    /**
     * Writes a downloaded unit picture to mParam.filePath and reports the write result.
     */
    public class WarnDownloadUnitPicCB extends  WebBaseCB<Void, byte[]> {
        OLNReqFuncParamWarnDownloadUnitPic mParam;

        public WarnDownloadUnitPicCB(OLNReqFuncParamWarnDownloadUnitPic v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnDownloadUnitPic completed ").append(status);
                if (result_.isSuccessful()) {
                    byte[] data = result_.getResponseData();
                    // Missing or empty data is only logged. The write is still attempted and its
                    // return value becomes the result, so the code reported for an empty body
                    // depends on StaticUtil.writeFile.
                    if (data == null||data.length<=0) {
                        OLMgrNet.getLogFilter();
                    }
                    // Whatever writeFile returns is passed straight to the native callback, next
                    // to the 0, -1 and -21 codes used elsewhere.
                    result = StaticUtil.writeFile(this.mParam.filePath, data);
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetWarnDownloadUnitPic_OnFinished(mParam.ctx, result);
        }
    }

    /**
     * Writes downloaded unit data to mParam.dataFilePath and reports the write result.
     */
    public class WarnDownloadUnitCB extends  WebBaseCB<Void, byte[]> {
        OLNReqFuncParamWarnDownloadUnit mParam;

        public WarnDownloadUnitCB(OLNReqFuncParamWarnDownloadUnit v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnDownloadUnit completed ").append(status);
                if (result_.isSuccessful()) {
                    byte[] data = result_.getResponseData();
                    if (data == null||data.length<=0) {
                        OLMgrNet.getLogFilter();
                    }
                    result = StaticUtil.writeFile(this.mParam.dataFilePath, data);
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetWarnDownloadUnit_OnFinished(mParam.ctx, result);
        }
    }

    /**
     * Reports the outcome of a picture upload together with the string the server returned for it.
     */
    public class WarnUploadMyUnitPicCB extends  WebBaseCB<Map<String, ContentBody>, String> {
        OLNReqFuncParamWarnUploadMyUnitPic mParam;

        public WarnUploadMyUnitPicCB(OLNReqFuncParamWarnUploadMyUnitPic v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Map<String, ContentBody>, String> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            String unitPicUUID = null;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnUploadMyUnitPic completed ").append(status);
                if (result_.isSuccessful()) {
                    // The response body is taken as the picture's identifier. It stays null on
                    // every failure path.
                    unitPicUUID = result_.getResponseObject();
                    result = 0;
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetWarnUploadMyUnitPic_OnFinished(mParam.ctx, result, unitPicUUID);
        }
    }

    /**
     * Reports the server's sync time for my units, in seconds, or 0 when none is returned.
     */
    public class WarnGetMyUnitsSyncTimeCB extends WebBaseCB<Void, Date> {
        OLNReqFuncParam mParam;

        public WarnGetMyUnitsSyncTimeCB(OLNReqFuncParam v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, Date> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            int time = 0;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnGetMyUnitsSyncTime completed ").append(status);
                if (result_.isSuccessful()) {
                    // A null date still counts as success and reports time 0.
                    if (result_.getResponseObject() != null) {
                        Date d = result_.getResponseObject();
                        // Milliseconds become whole seconds with truncation, e.g.
                        // 1,500,000,000,999 ms gives 1,500,000,000. The int cast holds only while
                        // the seconds stay at or below 2147483647.
                        time = (int)(d.getTime()/1000);
                    }
                    result = 0;
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetWarnGetMyUnitsSyncTime_OnFinished(mParam.ctx, result, time);
        }
    }

    /**
     * Converts the downloaded list of my units and passes it to the native side. units stays null
     * on any failure.
     */
    public class WarnDownloadMyUnitsCB extends  WebBaseCB<Void, List<MyUnitModel>> {
        OLNReqFuncParam mParam;

        public WarnDownloadMyUnitsCB(OLNReqFuncParam v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, List<MyUnitModel>> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            OLNMyUnits units = null;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnDownloadMyUnits completed ").append(status);
                if (result_.isSuccessful()) {
                    List<MyUnitModel> unitModels = result_.getResponseObject();
                    units = new OLNMyUnits();
                    // OLNMyUnits is built even for an empty list. A null list is passed to
                    // fromListMyUnitModel unchanged.
                    units.fromListMyUnitModel(unitModels);
                    result = 0;
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            AdapterNet mAdapterNet = JniCtrlLayer.Create().mAdapterNet;
            // This text only feeds the log line below. It stays empty when units is null or holds
            // no index array.
            String str = "";
            if (units != null&&units.unitIdxs!=null) {
                for (int i = 0; i < units.unitIdxs.length; i++) {
                    str += "UUid:" + OLMgrCtrl.GetCtrl().GetUuidToString((units.unitIdxs[i].uuid)) + " unitName"+units.unitIdxs[i].title;
                }
            }
            OLMgrNet.getLogFilter();
            new StringBuilder().append("WarnDownloadMyUnits result unitIds").append(str);
            OLMgrNet.getLogFilter();
            mAdapterNet.OBDLogicNetWarnDownloadMyUnits_OnFinished(mParam.ctx, result, units);
            OLMgrNet.getLogFilter();
        }
    }

    /**
     * Reports the time returned after uploading my units, in seconds.
     */
    public class WarnUploadMyUnitsCB extends  WebBaseCB<List<MyUnitModel>, Date> {
        OLNReqFuncParamWarnUploadMyUnits mParam;

        public WarnUploadMyUnitsCB(OLNReqFuncParamWarnUploadMyUnits v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<List<MyUnitModel>, Date> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            int startAt = 0;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("WarnUploadMyUnits completed ").append(status);
                if (result_.isSuccessful()) {
                    Date date = result_.getResponseObject();
                    // Unlike the sync-time callback, this has no null check. A null date throws,
                    // and the catch reports -1 or -21 with startAt still 0.
                    startAt = (int)(date.getTime()/1000);
                    result = 0;
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetWarnUploadMyUnits_OnFinished(mParam.ctx, result, startAt);
        }
    }

    /**
     * Writes fuel sample data to mParam.sampleBinaryDataFilePath.
     */
    public class StatGetFuelSamplesCB extends  WebBaseCB<Void, byte[]> {
        OLNReqFuncParamStatGetFuelSamples mParam;

        public StatGetFuelSamplesCB(OLNReqFuncParamStatGetFuelSamples v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("StatGetFuelSamples completed ").append(status);
                if (result_.isSuccessful()) {
                    byte[] data = result_.getResponseData();
                    if (data == null||data.length<=0) {
                        OLMgrNet.getLogFilter();
                    }
                    result = StaticUtil.writeFile(this.mParam.sampleBinaryDataFilePath, data);
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            // The two float values are never derived from the response, and 0f is always passed
            // for both. Only the result code and the written file carry data.
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetStatGetFuelSamples_OnFinished(mParam.ctx, result, 0f, 0f);
        }
    }

    /**
     * Copies the seven tour summary fields one by one into an OLAddTourInfo.
     */
    public class StatGetAddTourInfoCB extends  WebBaseCB<Void, AddTourInfo> {
        OLNReqFuncParamStatGetAddTourInfo mParam;

        public StatGetAddTourInfoCB(OLNReqFuncParamStatGetAddTourInfo v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, AddTourInfo> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            // out is created before the try so the native callback always gets a non-null object.
            // On failure or a null body its fields keep their defaults.
            OLAddTourInfo out = new OLAddTourInfo();
            int result = -1;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("StatGetFuelSamples completed ").append(status);
                if (result_.isSuccessful()) {
                    AddTourInfo addTourInfo = result_.getResponseObject();
                    // A null body is still reported as success, with the default field values.
                    if (addTourInfo != null) {
                        out.drive_distance = addTourInfo.drive_distance;
                        out.drive_fuel = addTourInfo.drive_fuel;
                        out.drive_seconds = addTourInfo.drive_seconds;
                        out.idle_fuel = addTourInfo.idle_fuel;
                        out.idle_seconds = addTourInfo.idle_seconds;
                        out.drive_fuel_spend = addTourInfo.drive_fuel_spend;
                        out.idle_fuel_spend = addTourInfo.idle_fuel_spend;
                    }
                    result = 0;
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGetAddTourInfo_onFinish(mParam.ctx, result, out);
        }
    }

    /**
     * Writes tour sample data to mParam.sampleBinaryDataFilePath and records any limit message
     * sent with the response.
     */
    public class StatGetTourSamplesCB extends  WebBaseCB<Void, byte[]> {
        OLNReqFuncParamStatGetTourSamples mParam;

        public StatGetTourSamplesCB(OLNReqFuncParamStatGetTourSamples v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("StatGetTourSamples completed ").append(status);
                if (result_.isSuccessful()) {
                    String headMsg = result_.getResponseMsg();
                    if (headMsg != null && !headMsg.equals("")) {
                        // A non-empty response message marks the stats as limited and stores the
                        // message. This callback only ever sets the flag and never clears it, so a
                        // later response without a message leaves it set.
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.isLimit = true;
                        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.statsLimit.headMsg = headMsg;
                    }

                    byte[] data = result_.getResponseData();
                    if (data == null||data.length<=0) {
                        OLMgrNet.getLogFilter();
                    }
                    result = StaticUtil.writeFile(this.mParam.sampleBinaryDataFilePath, data);
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetStatGetTourSamples_OnFinished(mParam.ctx, result);
        }
    }

    /**
     * Reports the first group found for the current user, if any.
     */
    public class GroupSearchMyGroupsCB extends WebBaseCB<Void, List<SPModel>> {
        OLNReqFuncParamGroupSearchMyGroups mParam;

        public GroupSearchMyGroupsCB(OLNReqFuncParamGroupSearchMyGroups v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, List<SPModel>> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            OLNSPGroup spGroup = null;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("GroupSearchMyGroups completed ").append(status);
                if (result_.isSuccessful()) {
                    List<SPModel> sps = result_.getResponseObject();
                    // Only the first group is used. A null or empty list is still a success,
                    // reported with a null group.
                    if (sps != null&&sps.size()>=1) {
                        spGroup = new OLNSPGroup();
                        spGroup.fromSPModel(sps.get(0));
                    }
                    result = 0;
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupSearchMyGroups_OnFinished(mParam.ctx, result, spGroup);
        }
    }

    /**
     * Writes a downloaded group logo to mParam.filePath and reports the write result.
     */
    public class GroupDownloadLogoCB extends  WebBaseCB<Void, byte[]> {
        OLNReqFuncParamGroupDownloadLogo mParam;

        public GroupDownloadLogoCB(OLNReqFuncParamGroupDownloadLogo v) {
            this.mParam = v;
        }

        @Override
        public void completed(HttpRequestResult<Void, byte[]> result_) {
            if (OLMgrNet.isPrepareUninit(OLMgrNet.this)) return;
            this.onPreFinished();
            if (!OLMgrNet.isResumed(OLMgrNet.this)) return;
            int result = -1;
            try {
                String status = result_.isSuccessful()? "Ok" : "Fail";
                OLMgrNet.getLogFilter();
                new StringBuilder().append("GroupDownloadLogo completed ").append(status);
                if (result_.isSuccessful()) {
                    byte[] data = result_.getResponseData();
                    if (data == null||data.length<=0) {
                        OLMgrNet.getLogFilter();
                    }
                    result = StaticUtil.writeFile(this.mParam.filePath, data);
                }else {
                    if (!isNetworkConnected()) {
                        this.printError(result_);
                        result = -21;
                    }else this.printError(result_);
                }
            }catch (Exception e) {
                if (!isNetworkConnected()) {
                    result = -21;
                }
                e.printStackTrace();
            }
            JniCtrlLayer.Create().mAdapterNet.OBDLogicNetGroupDownloadLogo_OnFinished(mParam.ctx, result);
        }
    }
}
