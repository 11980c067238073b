/*
 * Runs the paged search for warning units on the home page and keeps the results for a list view.
 * beginSearch clears the results and asks the home-page manager for the first page, onSuccess and
 * onError update mStatus and the offset and tell the outer delegate, and nextSearch asks for the
 * following page. These results carry no picture and no vehicle type text.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Context;
import android.os.Parcelable;

import com.telsano.model.UnitModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetUnitDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLMgrHomePage;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VMHomePageUnitWran implements VMHomePageDataSource, IOHomePageGetUnitDelegate {
    private Context mCtx;
    private OLMgrCtrl globalMgr = null;
    private OLMgrHomePage homeMgr = null;
    private int retSortKind = 1;
    /**
     * Filled only by onSuccess in arrival order; its index is the one used by every
     * getSearchRetUnit*ByIdx method that reads it.
     */
    private ArrayList<OLWarnUnitIdxInfo> retIdxInfos = new ArrayList<OLWarnUnitIdxInfo>();

    private int mStatus = STATUS_IDEL;

    private IOLSearchDelegate outDelegate = null;
    private boolean isFished = false;

    /**
     * offset is the start of the next page and moves forward by limit only after a full page.
     */
    private int offset = 0;
    private int limit = 20;
    private int mSearchType = 1;
    private int mOwnerid = 0;

    /**
     * Declared after mStatus; as static final constants they can still be used in the instance
     * field initializer above.
     */
    static final private int STATUS_IDEL = 0;
    static final private int STATUS_SEARCHING = 1;
    static final private int STATUS_SEARCH_STEP_FINISH = 2;
    static final private int STATUS_SEARCH_FINISH = 3;

    public VMHomePageUnitWran(Context ctx) {
        mCtx = ctx;
        globalMgr = OLMgrCtrl.GetCtrl();
        homeMgr = globalMgr.mMgrHomePage;
    }

    /**
     * The unitId argument is stored as the owner id and passed to each page request. This returns
     * false although the first request has been sent, while nextSearch returns true.
     */
    @Override
    public boolean beginSearch(int sortKind, int unitId, IOLSearchDelegate delegate) {
        retIdxInfos.clear();
        offset = 0;
        mSearchType = sortKind;
        mOwnerid = unitId;
        // The first request starts at offset zero with mode flag 2 (warning units). nextSearch
        // continues with the same flag.
        homeMgr.SearchUnit(sortKind, offset, limit, 2, unitId, this);
        mStatus = STATUS_SEARCHING;
        outDelegate = delegate;
        retSortKind = sortKind;
        return false;
    }

    /**
     * Only detaches the outer delegate; mStatus is kept, so a running search still updates its
     * state and results but notifies no one.
     */
    @Override
    public void endSearch() {
        outDelegate = null;
    }

    @Override
    public int getSearchRetSortKind() {
        return retSortKind;
    }

    @Override
    public String getSearchRetUnitAvatarUrlByIdx(int idx) {
        return retIdxInfos.get(idx).ownerAvatarUrl;
    }

    @Override
    public int getSearchRetUnitCnt() {
        return retIdxInfos.size();
    }

    @Override
    public String getSearchRetUnitCommentByIdx(int idx) {
        return retIdxInfos.get(idx).comment;
    }

    @Override
    public String getSearchRetUnitDescByIdx(int idx) {
        return retIdxInfos.get(idx).desc;
    }

    @Override
    public int getSearchRetUnitDownloadCntByIdx(int idx) {
        return retIdxInfos.get(idx).downloadCnt;
    }

    @Override
    public Parcelable getSearchRetUnitInfoByIdx(int idx) {
        return retIdxInfos.get(idx);
    }

    @Override
    public String getSearchRetUnitOwnerNameByIdx(int idx) {
        return retIdxInfos.get(idx).ownerName;
    }

    /**
     * Warning units have no picture, so the picture path and vehicle type are empty strings and
     * isUnitInfoHasImage is false.
     */
    @Override
    public String getSearchRetUnitPicByIdx(int idx) {
        return "";
    }

    /**
     * Formats the creation time with the pattern from the string resource, in the Chinese locale.
     */
    @Override
    public String getSearchRetUnitTimeByIdx(int idx) {
        OLWarnUnitIdxInfo unitIdxInfo = retIdxInfos.get(idx);
        SimpleDateFormat sDateFormat = new SimpleDateFormat(StaticTools.getString(mCtx, R.string.DynamicState_data), Locale.CHINESE);
        return sDateFormat.format(new java.util.Date(unitIdxInfo.creatTime.getTime()));
    }

    @Override
    public String getSearchRetUnitTitleByIdx(int idx) {
        return retIdxInfos.get(idx).title;
    }

    @Override
    public String getSearchRetUnitVehicleTypeByIdx(int idx) {
        return "";
    }

    @Override
    public boolean isSearchFinished() {
        return mStatus == STATUS_SEARCH_FINISH;
    }

    @Override
    public boolean isSearchIdle() {
        return mStatus == STATUS_IDEL;
    }

    @Override
    public boolean isUnitInfoHasImage() {
        return false;
    }

    @Override
    public boolean isSearchStepFinished() {
        return mStatus == STATUS_SEARCH_STEP_FINISH;
    }

    @Override
    public boolean isSearching() {
        return mStatus == STATUS_SEARCHING;
    }

    /**
     * Reuses the sort kind and owner id from beginSearch and the offset advanced by the last full
     * page.
     */
    @Override
    public boolean nextSearch() {
        homeMgr.SearchUnit(mSearchType, offset, limit, 2, mOwnerid, this);
        mStatus = STATUS_SEARCHING;
        return true;

    }

    /**
     * Any error ends paging and reports -1 to the outer delegate.
     */
    @Override
    public void onError(String errMsg) {
        mStatus = STATUS_SEARCH_FINISH;
        if (outDelegate != null) {
            outDelegate.OnSearchFinished(-1);
        }

    }

    @Override
    public void onSuccess(List<UnitModel> list) {
        for (int i = 0; i < list.size(); ++i) {
            OLWarnUnitIdxInfo unitIdxInfo = new OLWarnUnitIdxInfo();
            unitIdxInfo.fromBaseUnitModel(list.get(i));

            retIdxInfos.add(unitIdxInfo);
        }

        // With limit 20, a page of 20 moves offset by 20 and marks a step finished; fewer than 20,
        // including none, ends the search.
        if (list.size() < limit) {
            mStatus = STATUS_SEARCH_FINISH;
        } else {
            offset = offset + limit;
            mStatus = STATUS_SEARCH_STEP_FINISH;
        }

        if (outDelegate != null) {
            outDelegate.OnSearchFinished(0);
        }

    }

    @Override
    public void setFinish(boolean b) {
        isFished = b;
    }

}
