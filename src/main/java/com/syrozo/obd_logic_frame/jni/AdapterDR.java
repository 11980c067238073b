/*
 * Exposes the native drive-record functions as Java native methods and routes native completion
 * notices back into Java. These functions cover monitor items, tour and sample searches,
 * downloads, statistics, track geometry and STS searches. postMsg wraps a message code and a long
 * handle in a Handler message. MyMsgHandler then asks AdapterGlobal, reached through
 * JniCtrlLayer.Create(), to parse that handle into a message object, and passes the object to the
 * matching callback on OLMgrCtrl.GetCtrl().mMgrDR. Many native methods share an OLUuid tour key or
 * an int search id, which links a Begin call, count and index getters, and an End call.
 */
package com.syrozo.obd_logic_frame.jni;

import android.os.Handler;
import android.os.Message;

import com.syrozo.obd_logic_frame.OLDelegateAddTourInfoMsg;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLGeoImportantPoi;
import com.syrozo.obd_logic_frame.OLGeoWeightSection;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemPartitionParam;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLShapePoint;
import com.syrozo.obd_logic_frame.OLShapePoints;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordCurInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLDriveRecordSample;
import com.syrozo.obd_logic_frame.mgr_dr.OLSTSSearchInfo;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;

import java.util.Date;

public class AdapterDR {
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs
     * AdapterDR, so every message posted here is handled on that thread, which must have a Looper.
     */
    MyMsgHandler msgHandler = new MyMsgHandler();

    /**
     * Codes passed to postMsg and matched in handleMessage; each selects one parse routine and one
     * mMgrDR callback.
     */
    static final int Msg_onSearchSamplesFinished = 0x0001;
    static final int Msg_onSearchTourssFinished = 0x0002;
    static final int Msg_onDownloadTourFinished = 0x0003;
    static final int Msg_STSonSearchTourssFinished = 0x0004;
    static final int MSG_onGetAddTourInfoFinished = 0x0005;

   /**
    * obtainMessage(what, obj) boxes param as a Long in msg.obj, and handleMessage casts it back.
    * sendToTarget only queues the message, so the callback runs later on the handler's thread, not
    * inside this call.
    */
   public void postMsg(int msg,long param) {
        msgHandler.obtainMessage(msg,param).sendToTarget();
   }

    public native int OBDLogic_DR_GetMonitorItemCnt();
    public native OLMonitorItem OBDLogic_DR_GetMonitorItemByIdx(int pos);
    public native OLMonitorItem OBDLogic_DR_GetMonitorItemById(int id);

    /**
     * Capability checks keyed by monitor item id; the relation-tours variant also takes an OLUuid.
     */
    public native boolean OBDLogic_DR_IsSupportMaxSample(int id);
    public native boolean OBDLogic_DR_IsSupportMinSample(int id);
    public native boolean OBDLogic_DR_IsSupportAvgSample(int id);
    public native boolean OBDLogic_DR_IsSupportItemInRelTour(int id);

    /**
     * These return only a boolean and also receive caller-created objects, so in the signature
     * those objects are the only other channel for the result.
     */
    public native boolean OBDLogic_DR_GetCurTour(OLUuid tourId, OLTourSample sample);
    public native boolean OBDLogic_DR_GetCurTourInfo(OLUuid tourId, OLDriveRecordCurInfo info);
    public native boolean OBDLogic_DR_IsSupportItemInRelTours(int id, OLUuid id2);
    /**
     * Searches a time range paged by pos and limit; the count, time-span and index getters take
     * the same tourId.
     */
    public native boolean OBDLogic_DR_BeginSearchSamples(OLUuid tourId, Date beginTime, Date endTime, int pos, int limit);
    public native boolean OBDLogic_DR_HasSearchSamplesRet(OLUuid tourId);
    public native boolean OBDLogic_DR_EndSearchSamples(OLUuid tourId);
    public native int OBDLogic_DR_GetSearchSamplesCnt(OLUuid tourId);
    public native int OBDLogic_DR_GetSearchSamplesTimeSpan(OLUuid tourId);

    /**
     * Both exports write to a caller-given path; only the plural form also takes a tour key.
     */
    public native boolean OBDLogic_DR_ExportTour(String exportPath);
    public native boolean OBDLogic_DR_ExportTours(String exportPath, OLUuid tourId);
    public native OLDriveRecordSample OBDLogic_DR_GetSearchSamplesByIdx(OLUuid tourId, int pos);
    public native Date OBDLogic_DR_GetSearchSamplesBeginTime(OLUuid tourId);
    public native Date OBDLogic_DR_GetSearchSamplesEndTime(OLUuid tourId);
    public native OLTourSample OBDLogic_DR_GetSearchToursByIdx(OLUuid tourId, int pos);
    public native boolean OBDLogic_DR_BeginSearchTours(OLUuid tourId, Date beginTime, Date end
            , int pos, int limit);
    public native int OBDLogic_DR_NextSearchTours(OLUuid tourId);
    public native boolean OBDLogic_DR_HasSearchToursRet(OLUuid tourId);
    public native boolean OBDLogic_DR_EndSearchTours(OLUuid tourId);
    public native int OBDLogic_DR_GetSearchToursCnt(OLUuid tourId);
    public native Date OBDLogic_DR_GetSearchToursBeginTime(OLUuid tourId);
    public native Date OBDLogic_DR_GetSearchToursEndTime(OLUuid tourId);
    public native Date OBDLogic_DR_GetSearchToursUpdateTime(OLUuid tourId);
    /**
     * These four getters return an int and receive an OLMonitorItemValue supplied by the caller.
     */
    public native int OBDLogic_DR_GetAvgMonitorItemValue(OLUuid tourId, int monitorItemId, OLMonitorItemValue value);
    public native int OBDLogic_DR_GetMinMonitorItemValue(OLUuid tourId, int monitorItemId, OLMonitorItemValue value);
    public native int OBDLogic_DR_GetMaxMonitorItemValue(OLUuid tourId, int monitorItemId, OLMonitorItemValue value);
    public native int OBDLogic_DR_GetLastMonitorItemValue(OLUuid tourId, int monitorItemId, OLMonitorItemValue value);
    public native OLMonitorItemValue[] OBDLogic_DR_GetMonitorItemsInEnumById(int id);
    public native OLMonitorValue OBDLogic_DR_GetMonitorItemMaxValueInNumberById(int id);
    public native OLMonitorValue OBDLogic_DR_GetMonitorItemMinValueInNumberById(int id);
    /**
     * beginIdx and num select a slice of the input array; only the time-split variant takes
     * spanTime.
     */
    public native OLDriveRecordSample[] OBDLogic_DR_Samples_MergeByTimeSplit(OLDriveRecordSample[] samples, int beginIdx, int num, int spanTime);
    public native OLDriveRecordSample[] OBDLogic_DR_Samples_MergeBySplitCnt(OLDriveRecordSample[] samples, int beginIdx, int num);
    public native boolean OBDLogic_DR_BeginGetAddTourInfo(OLUuid tourId, Date beginTime, Date endTime);
    public native boolean OBDLogic_DR_ClearAddTourInfo(OLUuid tourId);
    public native boolean OBDLogic_DR_GetAddTourInfo(OLUuid tourId, OLDriveRecordCurInfo info);
    public native boolean OBDLogic_DR_EndGetAddTourInfo();
    /**
     * BeginDownloadTours takes an array plus a separate num count, and both download calls take
     * offsetSize. Unlike the search End calls, the download and relation End calls take no key.
     */
    public native int OBDLogic_DR_BeginDownloadTours(OLUuid tourId, OLUuid[] tourUuids, int num, int offsetSize);
    public native int OBDLogic_DR_DeleteTourSample(OLUuid tourId, OLUuid tourUuids);
    public native boolean OBDLogic_DR_BeginDownloadTour(OLUuid tourId, OLUuid tourUuid, int offsetSize);
    public native boolean OBDLogic_DR_EndDownloadTour();
    public native boolean OBDLogic_DR_EndDownloadTours();
    public native boolean OBDLogic_DR_BeginRelTour(OLUuid tourId, OLUuid tourUuid);
    public native boolean OBDLogic_DR_EndRelTour();
    public native boolean OBDLogic_DR_ClearCurTourInfo(OLUuid tourId);
    public native boolean OBDLogic_DR_BeginRelTours(OLUuid tourId, OLUuid[] tourUuids);
    public native boolean OBDLogic_DR_EndRelTours();

    /**
     * The weight methods take an array of partition params, while the match methods take a single
     * one.
     */
    public native OLGeoImportantPoi[] OBDLogic_DR_GetTrackWeightImportPoisByItemId(int monitorItemId, OLMonitorItemPartitionParam[] partitionParams);
    public native OLGeoWeightSection[] OBDLogic_DR_GetTrackWeightSectionsByItemId(int monitorItemId, OLMonitorItemPartitionParam[] partitionParams);

    public native OLGeoImportantPoi[] OBDLogic_DR_GetTrackMatchImportPoisByItemId(int monitorItemId, OLMonitorItemPartitionParam partitionParams);
    public native OLShapePoints OBDLogic_DR_GetTrackShapePointsInRelTour();
    public native OLShapePoints OBDLogic_DR_GetTrackShapePointsInRelTours(OLUuid tourIds);
    public native OLMonitorValueSamples OBDLogic_DR_GetContinuousStatInRelTourByItemId(int monitorItemId, int maxSamples);
    public native OLMonitorValueSamples OBDLogic_DR_GetContinuousStatInRelToursByItemId(int monitorItemId, int maxSamples, OLUuid tourIds);
    /**
     * The partition array comes with a separate partitionCnt, and the result is an int array.
     */
    public native int[] OBDLogic_DR_GetProportionStatInRelTourByItemId(int monitorItemId, OLMonitorItemPartitionParam[] partitionParams, int partitionCnt);
    public native int[] OBDLogic_DR_GetProportionStatInRelToursByItemId(int monitorItemId, OLMonitorItemPartitionParam[] partitionParams, int partitionCnt, OLUuid tourIds);
    /**
     * These Tours_ variants repeat the single-tour calls with an added OLUuid.
     */
    public native OLGeoImportantPoi[] OBDLogic_DR_Tours_GetTrackWeightImportPoisByItemId(int monitorItemId, OLMonitorItemPartitionParam[] partitionParams, OLUuid tourIds);
    public native OLGeoWeightSection[] OBDLogic_DR_Tours_GetTrackWeightSectionsByItemId(int monitorItemId, OLMonitorItemPartitionParam[] partitionParams, OLUuid tourIds);

    public native OLGeoImportantPoi[] OBDLogic_DR_Tours_GetTrackMatchImportPoisByItemId(int monitorItemId, OLMonitorItemPartitionParam partitionParams, OLUuid tourIds);
    public native OLMonitorItemPartitionParam[] OBDLogic_DR_GetEstimatePartionParamsInRelTourByItemId(int monitorItemId, int partitionCnt);
    public native OLMonitorItemPartitionParam[] OBDLogic_DR_GetEstimatePartionParamsInRelToursByItemId(int monitorItemId, int partitionCnt, OLUuid tourIds);
    public native OLShapePoint OBDLogic_DR_GetLastValidPos(OLUuid tourId);

    /**
     * STS calls are keyed by an int searchId instead of an OLUuid. Existing searches can be listed
     * through STSGetSearchCnt and STSSearchInfoByIdx, and STSSearchEnd takes an isCancel flag.
     */
    public native int OBDLogic_DR_STSGetSearchCond(int searchId);
    public native int OBDLogic_DR_STSSearchInfoByTime(Date beginTime, Date endTime);
    public native int OBDLogic_DR_STSSearchBegin(Date beginTime, Date endTime, OLUuid installedId, int num);
    public native boolean OBDLogic_DR_STSSearchEnd(int searchId, boolean isCancel);
    public native int OBDLogic_DR_STSGetSamplesCnt(int searchId);
    public native OLDriveRecordSample OBDLogic_DR_STSGetSampleByIdx(int searchId, int idx);
    public native int OBDLogic_DR_STSSearchGetToursCnt(int searchId);
    public native OLTourSample OBDLogic_DR_STSSearchGetTourByIdx(int searchId, int idx);
    public native OLSTSSearchInfo OBDLogic_DR_STSSearchInfoByIdx(int idx);
    public native OLSTSSearchInfo OBDLogic_DR_STSSearchInfoByID(int searchId);
    public native int OBDLogic_DR_STSGetSearchCnt();
    public native boolean OBDLogic_DR_STSRemoveSearch(int searchId);

    /**
     * The class is static, so it holds no reference to an AdapterDR instance and reaches its
     * collaborators only through the static JniCtrlLayer.Create() and OLMgrCtrl.GetCtrl().
     */
    public static class MyMsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // This lookup is repeated for each message rather than cached. A code without a case
            // is ignored, because the switch has no default branch.
            AdapterGlobal mAdapterGlobal = JniCtrlLayer.Create().mAdapterGlobal;
            // msg.obj must be the Long boxed by postMsg; any other object type sent with these
            // codes fails this cast.
            Long param = (Long)msg.obj;//回调对象参数
            switch(msg.what) {
                case Msg_onSearchSamplesFinished:
                {
                    // A fresh message object is built for each callback, filled from the native
                    // handle, and then handed to mMgrDR.
                    OLDelegateSearchMsg info = new OLDelegateSearchMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg(param, info);
                    OLMgrCtrl.GetCtrl().mMgrDR.procCallbackMsgSearchSamplesFinished(info);
                }
                break;
                // The four search and download codes share OLDelegateSearchMsg and its parse
                // routine; only the mMgrDR callback they reach differs.
                case Msg_onSearchTourssFinished:
                {
                    OLDelegateSearchMsg info = new OLDelegateSearchMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg(param, info);
                    OLMgrCtrl.GetCtrl().mMgrDR.procCallbackMsgSearchToursFinished(info);
                }
                break;
                case Msg_onDownloadTourFinished:
                {
                    OLDelegateSearchMsg info = new OLDelegateSearchMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg(param, info);
                    OLMgrCtrl.GetCtrl().mMgrDR.procCallbackMsgDownloadTourFinished(info);
                }
                break;
                case Msg_STSonSearchTourssFinished:
                {
                    OLDelegateSearchMsg info = new OLDelegateSearchMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg(param, info);
                    OLMgrCtrl.GetCtrl().mMgrDR.procCallbackMsgSTSSearchTourssFinished(info);
                }
                break;
                case MSG_onGetAddTourInfoFinished:
                {
                    // This code alone uses OLDelegateAddTourInfoMsg and its own parse routine.
                    OLDelegateAddTourInfoMsg info = new OLDelegateAddTourInfoMsg();
                    mAdapterGlobal.OBDLogic_Global_ParseDelegateAddTourInfoMsg(param, info);
                    OLMgrCtrl.GetCtrl().mMgrDR.procCallbackMsgGetAddTourInfoFinished(info);
                }
                break;
            }
        }
    }
}
