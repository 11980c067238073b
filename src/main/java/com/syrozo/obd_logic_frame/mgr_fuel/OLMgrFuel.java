/*
 * Wraps the native fuel adapter obtained in Init and forwards each query to it, adding two guards.
 * After prepareUninit sets mPrepareUninit, every method other than Init, Uninit, memoryWarning and
 * prepareUninit returns a neutral value (false, null, 0 or -1) without touching native code.
 * Nothing here sets the flag back. Three asynchronous jobs (sample search, tour search and tour
 * download) each allow one run at a time. Begin stores the delegate and bumps an id that is passed
 * to native code. The matching procCallbackMsg method forwards a finish only when msg.actionId
 * equals the current id. End clears the delegate and bumps the id again.
 */
package com.syrozo.obd_logic_frame.mgr_fuel;

import android.content.Context;

import com.syrozo.obd_logic_frame.IOLMgr;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLDelegateSearchMsg;
import com.syrozo.obd_logic_frame.OLGeoImportantPoi;
import com.syrozo.obd_logic_frame.OLGeoWeightSection;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemPartitionParam;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLShapePoints;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.jni.AdapterFuel;
import com.syrozo.obd_logic_frame.jni.JniCtrlLayer;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;

import java.util.Date;

public class OLMgrFuel implements IOLMgr {
    /**
     * The native entry point. Init sets it and Uninit nulls it; every forwarding method
     * dereferences it once past the mPrepareUninit check.
     */
    private AdapterFuel                  mJniAdapterFuel            = null;

    /**
     * A non-null value marks a sample search as open and makes a second BeginSearchSamples return
     * false.
     */
    private IOLSearchDelegate            mSearchSamplesDelegate     = null;
    /**
     * Generation counter for sample searches, starting at 1 and incremented by Begin and by a
     * successful End. Only a callback carrying the current value reaches the delegate. Example:
     * Begin sends 2 and End moves the counter to 3, so a late message with actionId 2 is dropped.
     */
    private int                          mSearchSamplesId           = 1;

    /**
     * Same busy-marker and counter pattern as the sample-search pair, applied to tour searches.
     */
    private IOLSearchDelegate            mSearchToursDelegate       = null;
    private int                          mSearchToursId             = 1;
    
    /**
     * Same pattern again, applied to tour downloads.
     */
    private IOLSearchDelegate            mDownloadTourDelegate      = null;
    private int                          mDownloadTourId            = 1;
    
    /**
     * One-way switch set only by prepareUninit; it shuts off native calls and callback delivery
     * from this class.
     */
    private boolean                      mPrepareUninit             = false;

    @Override
    public boolean Init(Context context) {
        // Takes the fuel adapter from the control layer that JniCtrlLayer.Create() returns, and
        // reports success without checking it.
        mJniAdapterFuel = JniCtrlLayer.Create().mAdapterFuel;
        return true;
    }

    @Override
    public boolean Uninit() {
        // Only drops the adapter reference; open searches keep their delegates and ids.
        mJniAdapterFuel = null;
        return true;
    }

    @Override
    public boolean memoryWarning() {
        return true;
    }

    @Override
    public void prepareUninit() {
        // After this call, queries return neutral values and finish callbacks are ignored, even
        // callbacks with a matching id.
        mPrepareUninit = true;
    }

    public boolean HasSearchSamplesRet(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return false;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_HasSearchSamplesRet(ownerUuid);
    }
    
    /**
     * The search-result Date queries return null after prepareUninit, so a null value does not by
     * itself mean there is no result.
     */
    public Date GetSearchSamplesBeginTime(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetSearchSamplesBeginTime(ownerUuid);
    }

    public Date GetSearchSamplesEndTime(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetSearchSamplesEndTime(ownerUuid);
    }
    
    public int GetSearchSamplesTimeSpan(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return 0;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetSearchSamplesTimeSpan(ownerUuid);
    }

    public boolean HasSearchToursRet(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return false;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_HasSearchToursRet(ownerUuid);
    }
    
    public Date GetSearchToursBeginTime(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetSearchToursBeginTime(ownerUuid);
    }
    
    public Date GetSearchToursEndTime(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetSearchToursEndTime(ownerUuid);
    }    
    
    public Date GetSearchToursUpdateTime(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetSearchToursUpdateTime(ownerUuid);
    }    

    /**
     * Fails without a native call if shutdown has begun or a sample search is already open. The
     * delegate is stored and the id bumped before the native call, so any finish message tagged
     * with the new id finds the delegate in place. If the native start fails, the delegate is
     * cleared but the id stays bumped.
     */
    public boolean BeginSearchSamples(OLUuid ownerUuid,
                                      Date beginTime,
                                      Date endTime,
                                      int cnt,
                                      IOLSearchDelegate delegate) {
        if (mPrepareUninit) {
            return false;
        }
        if (null != mSearchSamplesDelegate) {
            return false;
        }

        mSearchSamplesDelegate = delegate;
        ++mSearchSamplesId;
        boolean ret =  mJniAdapterFuel.OBDLogic_Fuel_BeginSearchSamples(ownerUuid, beginTime, endTime, cnt, mSearchSamplesId);
        if (!ret) {
            mSearchSamplesDelegate = null;
        }
        return ret;
    }

    /**
     * Returns true at once when no search is open. The delegate is cleared and the id bumped only
     * when the native End succeeds; on failure the search stays open and BeginSearchSamples keeps
     * refusing.
     */
    public boolean EndSearchSamples(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return false;
        }
        if (null == mSearchSamplesDelegate) {
            return true;
        }
        boolean ret = mJniAdapterFuel.OBDLogic_Fuel_EndSearchSamples(ownerUuid);
        if (ret) {
            mSearchSamplesDelegate = null;
            mSearchSamplesId++;
        }
        return ret;
    }
    
    /**
     * Same rules as BeginSearchSamples, but using the tour-search delegate and id.
     */
    public boolean BeginSearchTours(OLUuid ownerUuid,
                                    Date beginTime,
                                    Date endTime,
                                    int cnt,
                                    IOLSearchDelegate delegate) {
        if (mPrepareUninit) {
            return false;
        }

        if (null != mSearchToursDelegate) {
            return false;
        }

        mSearchToursDelegate = delegate;
        ++mSearchToursId;
        boolean ret =  mJniAdapterFuel.OBDLogic_Fuel_BeginSearchTours(ownerUuid, beginTime, endTime, cnt, mSearchToursId);
        if (!ret) {
            mSearchToursDelegate = null;
        }
        return ret;
    }
    
    /**
     * A return of -1 means either shutdown or no open tour search; otherwise the native result is
     * returned unchanged.
     */
    public int NextSearchTours(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return -1;
        }
        if (null == mSearchToursDelegate) {
            return -1;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_NextSearchTours(ownerUuid);
    }    

    /**
     * Mirrors EndSearchSamples for tour searches.
     */
    public boolean EndSearchTours(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return false;
        }
        if (null == mSearchToursDelegate) {
            return true;
        }
        boolean ret = mJniAdapterFuel.OBDLogic_Fuel_EndSearchTours(ownerUuid);
        if (ret) {
            mSearchToursDelegate = null;
            mSearchToursId++;
        }
        return ret;
    }    

    /**
     * Returns 0 after prepareUninit, so a loop from 0 to this count never calls
     * GetSearchSamplesByIdx during shutdown.
     */
    public int GetSearchSamplesCnt(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return 0;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetSearchSamplesCnt(ownerUuid);
    }

    // 获取指定数据
    public OLFuelGasSample GetSearchSamplesByIdx(OLUuid ownerUuid, int idx) {
        // idx is passed to native code without a bounds check in this layer.
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetSearchSamplesByIdx(ownerUuid, idx);
    }
    
    /**
     * Same as the sample count: a 0 after shutdown keeps any index loop over GetSearchToursByIdx
     * empty.
     */
    public int GetSearchToursCnt(OLUuid ownerUuid) {
        if (mPrepareUninit) {
            return 0;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetSearchToursCnt(ownerUuid);
    }

    public OLTourSample GetSearchToursByIdx(OLUuid ownerUuid, int idx) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetSearchToursByIdx(ownerUuid, idx);
    }    
    
    /**
     * The Clear and Get methods for current-tour and added-tour info only forward their arguments.
     */
    public boolean ClearCurTourInfo(OLUuid userData) {
        if (mPrepareUninit) {
            return false;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_ClearCurTourInfo(userData);
    }
    
    //获取车辆动态数据
    public boolean GetCurTourInfo(OLUuid userData, OLFuelCurInfo fuelCurInfo) {
        // Passes the caller's OLFuelCurInfo to native code and returns only a success flag.
        if (mPrepareUninit) {
            return false;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetCurTourInfo(userData, fuelCurInfo);
    }    
    
    public boolean ClearAddTourInfo(OLUuid userData) {
        if (mPrepareUninit) {
            return false;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_ClearAddTourInfo(userData);
    }
    
    public boolean GetAddTourInfo(OLUuid userData, OLFuelCurInfo fuelCurInfo) {
        if (mPrepareUninit) {
            return false;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetAddTourInfo(userData, fuelCurInfo);
    }
    
    /**
     * The monitor item count is 0 after shutdown, which keeps loops over GetMonitorItemByIdx
     * empty.
     */
    public int GetMonitorItemCnt() {
        if (mPrepareUninit) {
            return 0;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetMonitorItemCnt();
    }
    
    public OLMonitorItem GetMonitorItemByIdx(int idx) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetMonitorItemByIdx(idx);
    }
    
    /**
     * The max and min value lookups take an item id, not an index, and return null after shutdown.
     */
    public OLMonitorValue GetMonitorItemMaxValueInNumberById(int itemId) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetMonitorItemMaxValueInNumberById(itemId);
    }
    
    public OLMonitorValue GetMonitorItemMinValueInNumberById(int itemId) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetMonitorItemMinValueInNumberById(itemId);
    }
    
    public OLMonitorItemValue[] GetMonitorItemsInEnumById(int itemId) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetMonitorItemsInEnumById(itemId);
    }
    
    public OLShapePoints GetTrackShapePointsInRelTour() {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetTrackShapePointsInRelTour();
    }
    
    /**
     * The rel-tour begin, end, track and statistics methods forward their arguments unchanged and
     * return false, null or an empty result only on shutdown.
     */
    public boolean BeginRelTour(OLUuid uuid, OLUuid subUuid) {
        if (mPrepareUninit) {
            return false;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_BeginRelTour(uuid, subUuid);
    }
    
    public boolean EndRelTour() {
        if (mPrepareUninit) {
            return false;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_EndRelTour();
    }    
    
    /**
     * Same one-at-a-time rule as the searches. It refuses while a download delegate is set, bumps
     * mDownloadTourId before the native call, and clears the delegate again if the native start
     * fails.
     */
    public boolean BeginDownloadTour(OLUuid ownerUuid, OLUuid tourUuid, IOLSearchDelegate delegate) {
        if (mPrepareUninit) {
            return false;
        }
        if (null != mDownloadTourDelegate) {
            return false;
        }
        mDownloadTourDelegate = delegate;
        mDownloadTourId++;
        boolean ret = mJniAdapterFuel.OBDLogic_Fuel_BeginDownloadTour(ownerUuid, tourUuid, mDownloadTourId);
        if (!ret) {
            mDownloadTourDelegate = null;
        }     
        return ret;
    }
    
    /**
     * Returns true with no native call when no download is open; it clears the delegate and bumps
     * the id again only when the native call succeeds.
     */
    public boolean EndDownloadTour() {
        if (mPrepareUninit) {
            return false;
        }
        if (null == mDownloadTourDelegate) {
            return true;
        }
        
        boolean ret = mJniAdapterFuel.OBDLogic_Fuel_EndDownloadTour();
        if (ret) {
            mDownloadTourDelegate = null;
            mDownloadTourId++;
        }
        return ret;
    }    
    
    /**
     * Takes an array of partition params, while GetTrackMatchImportPoisByItemId takes a single
     * one; both pass them through unchanged.
     */
    public OLGeoWeightSection[] GetTrackWeightSectionsByItemId(int itemId, OLMonitorItemPartitionParam param[]) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetTrackWeightSectionsByItemId(itemId, param);
    }
    
    public OLGeoImportantPoi[] GetTrackMatchImportPoisByItemId(int itemId, OLMonitorItemPartitionParam param) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetTrackMatchImportPoisByItemId(itemId, param);
    }
    
    public OLGeoImportantPoi[] GetTrackWeightImportPoisByItemId(int itemId, OLMonitorItemPartitionParam param[]) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetTrackWeightImportPoisByItemId(itemId, param);
    }
    
    public int[] GetProportionStatInRelTourByItemId(int itemId, OLMonitorItemPartitionParam param[], int stuff) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetProportionStatInRelTourByItemId(itemId, param, stuff);
    }
    
    public OLMonitorValueSamples GetContinuousStatInRelTourByItemId(int itemId, int timeSpan) {
        if (mPrepareUninit) {
            return null;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_GetContinuousStatInRelTourByItemId(itemId, timeSpan);
    }    
    
    public boolean IsSupportItemInRelTour(int itemId) {
        if (mPrepareUninit) {
            return false;
        }
        return mJniAdapterFuel.OBDLogic_Fuel_IsSupportItemInRelTour(itemId);
    }
    
    /**
     * Drops messages from an older or already ended search by comparing actionId with
     * mSearchSamplesId. The delegate is not cleared after it is notified, so EndSearchSamples is
     * still required before a new BeginSearchSamples can succeed.
     */
    public void procCallbackMsgSearchSamplesFinished(OLDelegateSearchMsg msg) {
        if (mPrepareUninit) {
            return;
        }
        if (msg.actionId != mSearchSamplesId) {
            return;
        }
        mSearchSamplesDelegate.OnSearchFinished(msg.finishRet);
    }    
    
    /**
     * Same id filter and delegate handling as the sample-search callback, applied to tour
     * searches; EndSearchTours is still needed afterwards.
     */
    public void procCallbackMsgSearchToursFinished(OLDelegateSearchMsg msg) {
        if (mPrepareUninit) {
            return;
        }
        if (msg.actionId != mSearchToursId) {
            return;
        }
        mSearchToursDelegate.OnSearchFinished(msg.finishRet);
    }
    
    /**
     * Same id filter for downloads; the delegate stays set until EndDownloadTour succeeds.
     */
    public void procCallbackMsgDownloadTourFinished(OLDelegateSearchMsg msg) {
        if (mPrepareUninit) {
            return;
        }
        if (msg.actionId != mDownloadTourId) {
            return;
        }
        mDownloadTourDelegate.OnSearchFinished(msg.finishRet);
    }    
}
