/*
 * Bridges the fuel part of the native library to Java. Most members are native calls that start,
 * read and end searches for tours and fuel samples per car, query monitor items of a related tour,
 * and merge sample arrays. Results of asynchronous searches come back as message handles passed to
 * postMsg. MyMsgHandler then runs on the thread that built this adapter, decodes each handle into
 * an OLDelegateSearchMsg through AdapterGlobal, and hands it to the fuel manager held by
 * OLMgrCtrl.
 */
package com.syrozo.obd_logic_frame.jni;

import android.os.Handler;
import android.os.Message;

import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLGeoImportantPoi;
import com.syrozo.obd_logic_frame.OLGeoWeightSection;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemPartitionParam;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLShapePoints;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelCurInfo;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelGasSample;

import java.util.Date;

public class AdapterFuel {

    /**
     * Values of Message.what that MyMsgHandler understands; a message posted with any other code
     * falls through the switch and is dropped.
     */
    static final int Msg_onSearchSamplesFinished = 1;
    static final int Msg_onSearchTourssFinished = 2;
    static final int Msg_onDownloadTourFinished = 3;


    static public class MyMsgHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            OLDelegateSearchMsg data;
            // The global adapter is looked up on every message because the native parse method
            // that decodes the handle lives there, not in this class.
            AdapterGlobal adapterGlobal = JniCtrlLayer.Create().mAdapterGlobal;

            switch (msg.what) {
                case Msg_onSearchSamplesFinished:
                    data = new OLDelegateSearchMsg();
                    // msg.obj holds the long handle that postMsg boxed to Long; the cast unboxes
                    // it, and the native parse fills data in place before it is dispatched. The
                    // other cases repeat this decode step and differ only in the manager callback.
                    adapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((Long) msg.obj, data);

                    OLMgrCtrl.GetCtrl().mMgrFuel.procCallbackMsgSearchSamplesFinished(data);
                    break;

                case Msg_onSearchTourssFinished:
                    data = new OLDelegateSearchMsg();
                    adapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((Long) msg.obj, data);

                    OLMgrCtrl.GetCtrl().mMgrFuel.procCallbackMsgSearchToursFinished(data);
                    break;

                case Msg_onDownloadTourFinished:
                    data = new OLDelegateSearchMsg();
                    adapterGlobal.OBDLogic_Global_ParseDelegateSearchMsg((Long) msg.obj, data);

                    OLMgrCtrl.GetCtrl().mMgrFuel.procCallbackMsgDownloadTourFinished(data);
                    break;
            }
        }
    }

    /**
     * Built during field initialisation with the no-argument Handler constructor, so it binds to
     * the Looper of the thread that constructs AdapterFuel; construction fails if that thread has
     * no Looper.
     */
    MyMsgHandler msgHandler = new MyMsgHandler();
    /**
     * Safe to call from any thread: the handle is boxed into Message.obj and only decoded later,
     * on the handler's thread.
     */
    public void postMsg(int what, long handle) {
        msgHandler.obtainMessage(what, handle).sendToTarget();
    }


    /**
     * Every tour-search call in this group takes the car's OLUuid to choose which car's search it
     * acts on.
     */
    public native boolean OBDLogic_Fuel_HasSearchToursRet(OLUuid carUuid);
    public native boolean OBDLogic_Fuel_BeginSearchTours(OLUuid carUuid, Date begin_dt, Date end_dt, int o_lowerbound, int count);
    public native int OBDLogic_Fuel_NextSearchTours(OLUuid carUuid);
    public native boolean OBDLogic_Fuel_EndSearchTours(OLUuid carUuid);
    /**
     * These two fill the caller's OLFuelCurInfo in place instead of returning a new object.
     */
    public native boolean OBDLogic_Fuel_GetCurTourInfo(OLUuid carUuid, OLFuelCurInfo data);
    public native boolean OBDLogic_Fuel_GetAddTourInfo(OLUuid carUuid, OLFuelCurInfo data);
    public native boolean OBDLogic_Fuel_ClearCurTourInfo(OLUuid carUuid);
    public native boolean OBDLogic_Fuel_ClearAddTourInfo(OLUuid carUuid);
    public native Date OBDLogic_Fuel_GetSearchToursUpdateTime(OLUuid carUuid);

    /**
     * Tour search results are read back by count and index for the same carUuid, one OLTourSample
     * per index.
     */
    public native int OBDLogic_Fuel_GetSearchToursCnt(OLUuid carUuid);
    public native OLTourSample OBDLogic_Fuel_GetSearchToursByIdx(OLUuid carUuid, int idx);
    public native Date OBDLogic_Fuel_GetSearchToursBeginTime(OLUuid carUuid);
    public native Date OBDLogic_Fuel_GetSearchToursEndTime(OLUuid carUuid);


    public native boolean OBDLogic_Fuel_HasSearchSamplesRet(OLUuid carUuid);
    public native boolean OBDLogic_Fuel_BeginSearchSamples(OLUuid carUuid, Date begin_dt, Date end_dt, int timecell_count, int samplecell_count);
    public native boolean OBDLogic_Fuel_EndSearchSamples(OLUuid carUuid);

    /**
     * Sample search results follow the same count-and-index pattern as the tour results, keyed by
     * carUuid.
     */
    public native int OBDLogic_Fuel_GetSearchSamplesCnt(OLUuid carUuid);
    public native OLFuelGasSample OBDLogic_Fuel_GetSearchSamplesByIdx(OLUuid carUuid, int idx);
    public native Date OBDLogic_Fuel_GetSearchSamplesBeginTime(OLUuid carUuid);
    public native Date OBDLogic_Fuel_GetSearchSamplesEndTime(OLUuid carUuid);
    public native int OBDLogic_Fuel_GetSearchSamplesTimeSpan(OLUuid carUuid);

    /**
     * EndDownloadTour takes no uuid, so it cannot choose one download among several.
     */
    public native boolean OBDLogic_Fuel_BeginDownloadTour(OLUuid car_uuid, OLUuid tour_uuid, int samplecell_count);
    public native boolean OBDLogic_Fuel_EndDownloadTour();


    public native int OBDLogic_Fuel_GetMonitorItemCnt();
    public native OLMonitorItem OBDLogic_Fuel_GetMonitorItemByIdx(int idx);

    // 判断仪表项在行程里是否支持
    public native boolean OBDLogic_Fuel_IsSupportItemInRelTour(int itemId);
    // 获取仪表项的连续监测统计结果
    public native OLMonitorValueSamples OBDLogic_Fuel_GetContinuousStatInRelTourByItemId(int itemId, int o_lowerbound);
    // 获取仪表项最大值（数值型）
    public native OLMonitorValue OBDLogic_Fuel_GetMonitorItemMaxValueInNumberById(int itemId);
    // 获取仪表项最小值（数值型）
    public native OLMonitorValue OBDLogic_Fuel_GetMonitorItemMinValueInNumberById(int itemId);
    // 获取仪表项所有值（枚举型）
    public native OLMonitorItemValue[] OBDLogic_Fuel_GetMonitorItemsInEnumById(int itemId);
    // 获取仪表项的占比统计结果
    public native int[] OBDLogic_Fuel_GetProportionStatInRelTourByItemId(int itemId, OLMonitorItemPartitionParam[] splits, int splitcount);

    // 在行程内，获取形状点列表
    public native OLShapePoints OBDLogic_Fuel_GetTrackShapePointsInRelTour();


    // 获取行程内的权重点区域
    public native OLGeoWeightSection[] OBDLogic_Fuel_GetTrackWeightSectionsByItemId(int itemId, OLMonitorItemPartitionParam[] splits);

    // 获取行程内的权重坐标点
    public native OLGeoImportantPoi[] OBDLogic_Fuel_GetTrackWeightImportPoisByItemId(int itemId, OLMonitorItemPartitionParam[] splits);

    // 获取行程内匹配的坐标点
    public native OLGeoImportantPoi[] OBDLogic_Fuel_GetTrackMatchImportPoisByItemId(int itemId, OLMonitorItemPartitionParam splits);






    /**
     * The RelTour queries above take no tour id themselves, so the tour they work on comes from
     * native state set through these calls.
     */
    public native boolean OBDLogic_Fuel_BeginRelTour(OLUuid car_uuid, OLUuid tour_uuid);
    public native boolean OBDLogic_Fuel_EndRelTour();


    /**
     * Both merge calls take a sample array and return a separate array, with return_count passed
     * to native code; the time-split variant adds time_split_ext.
     */
    public native OLFuelGasSample[] OBDLogic_Fuel_Samples_MergeBySplitCnt(OLFuelGasSample[] ap, int split_ext, int return_count);


    public native OLFuelGasSample[] OBDLogic_Fuel_Samples_MergeByTimeSplit(OLFuelGasSample[] ap, int time_split_ext, int split_ext, int return_count);

}
