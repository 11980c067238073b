/*
 * Diagnostic-unit data source that runs paged home-page searches, with itself as the manager's
 * callback. It collects results as OLDiagUnitIdxInfo and drops any that match local units found
 * under two fixed parent uuids. beginSearch resets the list and requests offset 0. Each onSuccess
 * advances the offset by the page size after a full page, so nextSearch can request the page after
 * it. Callers poll the status methods and read results by index, and the registered delegate
 * receives 0 on success and -1 on error.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Context;
import android.os.Parcelable;

import com.telsano.model.UnitModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetUnitDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLMgrHomePage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VMHomePageUnitDiag  implements VMHomePageDataSource, IOHomePageGetUnitDelegate {
    /**
     * Status moves from idle to searching on beginSearch or nextSearch, then to step-finish after
     * a full page or to finish after a short page or an error.
     */
    private static final int STATUS_IDEL = 0;
    private static final int STATUS_SEARCHING = 1;
    private static final int STATUS_SEARCH_STEP_FINISH = 2;
    private static final int STATUS_SEARCH_FINISH = 3;

    private OLMgrCtrl globalMgr = null;
    private OLMgrHomePage homeMgr = null;
    /**
     * Mirrors the searchType passed to the last beginSearch.
     */
    private int retSortKind = 1;
    private ArrayList<OLDiagUnitIdxInfo> retIdxInfos = new ArrayList<OLDiagUnitIdxInfo>();
    private int mStatus = STATUS_IDEL;
    private IOLSearchDelegate outDelegate = null;
    private boolean isFished = false;

    /**
     * Start of the next page to request; it advances only after a full page arrives.
     */
    private int offset = 0;
    /**
     * Page size; a page with fewer raw units than this ends the search.
     */
    private int limit = 20;
	private int mOwnerid = 0;
	private int mSearchType = 1;
    private Context mCtx;
    public VMHomePageUnitDiag(Context context){
        mCtx = context;
        globalMgr = OLMgrCtrl.GetCtrl();
        homeMgr = globalMgr.mMgrHomePage;
    }

    // VMHomePageDataSource
    public boolean beginSearch(int searchType, int ownerid, IOLSearchDelegate outDelegate){
        // Clears the list and resets the offset first, so results from an earlier search are not
        // mixed with this one.
        retIdxInfos.clear();
        offset = 0;
        mSearchType = searchType;
        mOwnerid = ownerid;
        homeMgr.SearchUnit(searchType, 0, limit, 1, ownerid, this);
        mStatus = STATUS_SEARCHING;
        this.outDelegate = outDelegate;
        retSortKind = searchType;
        return true;
    }
    /**
     * Only stops completion callbacks; loaded results and status stay as they are.
     */
    public void endSearch(){
        this.outDelegate = null;
    }

    public boolean isSearching(){
        return mStatus==STATUS_SEARCHING;
    }
    public boolean isSearchStepFinished(){
        return mStatus==STATUS_SEARCH_STEP_FINISH;
    }
    public boolean isSearchFinished(){
        return mStatus==STATUS_SEARCH_FINISH;
    }
    public void setFinish(boolean isFished){
        this.isFished = isFished;
    }
    public boolean isSearchIdle(){
        return mStatus==STATUS_IDEL;
    }

    public boolean isUnitInfoHasImage(){
        // Results carry no images, and the picture and vehicle-type getters return empty strings.
        return  false;
    }
    public int getSearchRetUnitCnt(){
        return retIdxInfos.size();
    }
    /**
     * idx must be below getSearchRetUnitCnt(), as ArrayList.get throws for any other index.
     */
    public Parcelable getSearchRetUnitInfoByIdx(int idx){
        return retIdxInfos.get(idx);
    }
    public String getSearchRetUnitPicByIdx(int idx){
        return "";
    }
    public String getSearchRetUnitTitleByIdx(int idx){
        return retIdxInfos.get(idx).title;
    }
    public String getSearchRetUnitTimeByIdx(int idx){
        OLDiagUnitIdxInfo info = retIdxInfos.get(idx);
        // The date pattern comes from a string resource, and a new Chinese-locale formatter is
        // built on each call.
        SimpleDateFormat sdf1 = new SimpleDateFormat(StaticTools.getString(mCtx, R.string.DynamicState_data),Locale.CHINESE);
        return sdf1.format(new Date(info.creatTime.getTime()));
    }

    public String getSearchRetUnitDescByIdx(int idx){
        return retIdxInfos.get(idx).desc;
    }
    public String getSearchRetUnitVehicleTypeByIdx(int idx){
        return "";
    }
    public String getSearchRetUnitAvatarUrlByIdx(int idx){
        return retIdxInfos.get(idx).ownerAvatarUrl;
    }
    public int getSearchRetUnitDownloadCntByIdx(int idx){
        return retIdxInfos.get(idx).downloadCnt;
    }
    public String getSearchRetUnitOwnerNameByIdx(int idx){
        return retIdxInfos.get(idx).ownerName;
    }

    public String getSearchRetUnitCommentByIdx(int idx){
        return retIdxInfos.get(idx).comment;
    }

	@Override
	public int getSearchRetSortKind() {
		return retSortKind;
	}

@Override
    public boolean nextSearch(){
        // Repeats the type and owner of the last beginSearch at the offset advanced by the last
        // full page.
        homeMgr.SearchUnit(mSearchType, offset, limit, 1, mOwnerid, this);
        mStatus = STATUS_SEARCHING;
        return true;
    }

    // IOHomePageGetUnitDelegate
    public void onError(String tips){
        // An error ends the search; the tips text is not used, and the delegate receives -1.
        this.mStatus = STATUS_SEARCH_FINISH;
        if( outDelegate != null )
            outDelegate.OnSearchFinished(-1);
    }

    public void onSuccess(List<UnitModel> units){
        // Converts each raw unit, then checks it against local units before keeping it.
        for(int i=0;i<units.size();i++){
            OLDiagUnitIdxInfo idxInfo = new OLDiagUnitIdxInfo();
            idxInfo.fromBaseUnitModel(units.get(i));
            //跳过与该父单元下的本地单元相同的搜索结果
            OLDiagUnitIdxInfo TTDazhongInfo = new OLDiagUnitIdxInfo();
            // If a local unit is found under this fixed parent and its uuid string equals the
            // result's, the result is skipped.
            boolean result = OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"),TTDazhongInfo);
            OLUuid tdUuid = TTDazhongInfo.uuid;
            if(result) {
                if(OLMgrCtrl.GetCtrl().GetUuidToString(idxInfo.uuid).
                        equals(OLMgrCtrl.GetCtrl().GetUuidToString(tdUuid))){
                    continue;
                }
            }

            //跳过与另一个父单元下的本地单元相同的搜索结果
            OLDiagUnitIdxInfo TTDazhongInfo_local = new OLDiagUnitIdxInfo();
            // Same check against a second fixed parent.
            boolean result_local = OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC"),TTDazhongInfo_local);
            OLUuid tdUuid_local= TTDazhongInfo_local.uuid;
            if(result_local) {
                if(OLMgrCtrl.GetCtrl().GetUuidToString(idxInfo.uuid).
                        equals(OLMgrCtrl.GetCtrl().GetUuidToString(tdUuid_local))){
                    continue;
                }
            }
            retIdxInfos.add(idxInfo);
        }
        // The end is judged on the raw page size, not the filtered count. If 20 units arrive and 2
        // are skipped, 18 are kept, the offset grows by 20 and the state is step-finish; if 7
        // arrive, the search finishes.
        if( units.size() < limit )
            mStatus = STATUS_SEARCH_FINISH;
        else {
            offset += limit;
            mStatus = STATUS_SEARCH_STEP_FINISH;
        }
        if( outDelegate != null )
            outDelegate.OnSearchFinished(0);
    }
}
