/*
 * Adapts the warn manager's paged unit search to the VMUnitSearchDataSource interface, following
 * the same search phases, parallel result lists and delegate forwarding as the VI source. It
 * differs in having no pictures: no render callback is registered, the picture getter returns null
 * and isUnitInfoHasImage reports false. beginSearch must succeed before OnSearchFinished results
 * are forwarded, and endSearch drops the results and delegate.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Context;
import android.os.Parcelable;

import com.telsano.http.QueryResult;
import com.telsano.model.UnitCommentContentModel;
import com.telsano.model.UnitCommentPointStatModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;
import com.syrozo.obd_logic_frame.mgr_unitComment.OLMgrUnitComment;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_warn.OLMgrWarn;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import java.util.ArrayList;
import java.util.Date;

public class WMUnitSearchWarnUnitDataSource implements VMUnitSearchDataSource, IOLSearchDelegate {
    /**
     * Gives each loop pass in beginSearchMyUnit a fresh OLWarnUnitIdxInfo object to fill and
     * store.
     */
    public final class WarnUnitInfoHolder {

        public OLWarnUnitIdxInfo idxInfo = new OLWarnUnitIdxInfo();
    }

    /**
     * Phase values: manager code 0 leads to step finished or searching, and code 5 leads to
     * finished.
     */
    private static final int STATUS_IDEL = 0;
    private static final int STATUS_SEARCHING = 1;
    private static final int STATUS_SEARCH_STEP_FINISH = 2;
    private static final int STATUS_SEARCH_FINISH = 3;
    private IOLSearchDelegate outDelegate = null;
    /**
     * Parallel lists: entry i in each describes the same unit, so they are appended and cleared
     * together.
     */
    private ArrayList<OLWarnUnitIdxInfo> retIdxInfos = new ArrayList<>();
    private ArrayList<String> retVehicleTypes = new ArrayList<>();
    private int retSortKind = 1;
    private OLMgrUser userMgr = null;
    private OLMgrCtrl globalMgr = null;
    private OLMgrWarn mgr = null;
    private Context mCtx;
    private int mStatus = STATUS_IDEL;
    /**
     * Stay empty strings until the owner-info callback succeeds; an error leaves them unchanged.
     */
    private String ownerName = "";
    private String OwnerLogerName = "";
    private String Ownerurl = "";
    public WMUnitSearchWarnUnitDataSource(Context ctx) {

        mCtx = ctx;
        globalMgr = OLMgrCtrl.GetCtrl();
        mgr = globalMgr.mMgrWarn;
        userMgr = globalMgr.mMgrUser;
        retSortKind = mgr.GetSearchUnitsLastSortKind();
        // Asynchronous, so beginSearchMyUnit may copy empty owner fields if it runs before
        // onSuccess.
        OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerInfo(0,
                new IOHomePageGetOwnerInfoDelegate() {
                    @Override
                    public void onSuccess(OLOwnerModelExtend userInfoModel) {
                        ownerName = userInfoModel.getNikeName();
                        OwnerLogerName = userInfoModel.getLogerName();
                        Ownerurl=userInfoModel.getOwnerUrl();
                    }

                    @Override
                    public void onError(String backMsg) {

                    }
                });
    }

    /**
     * Copies only results beyond the current list size; with 10 stored and a count of 25, indexes
     * 10 to 24 are read and appended.
     */
    private void buildRet() {

        int cnt = mgr.GetSearchUnitsCnt();
        for (int i = retIdxInfos.size(); i < cnt; i++) {
            OLWarnUnitIdxInfo info = new OLWarnUnitIdxInfo();
            mgr.GetSearchUnitIdxInfoByIdx(i, info);

            String vehicleTypeName = StaticTools.getVehicleTypeDesc(mCtx, info.vehicleType);
            retVehicleTypes.add(vehicleTypeName);
            retIdxInfos.add(info);
        }
    }

    @Override
    public boolean beginSearch(int sortKind, int VehicleType, IOLSearchDelegate delegate) {
        // No draw callback is set, unlike the VI source. State changes only when the manager
        // accepts the search.
        boolean isOK = mgr.BeginSearchUnits(sortKind, VehicleType, this);
        if (isOK) {
            mStatus = STATUS_SEARCHING;

            retIdxInfos.clear();
            retVehicleTypes.clear();

            retSortKind = sortKind;
            outDelegate = delegate;
        }

        return isOK;
    }

    @Override
    public void beginSearchMyUnit(Context context) {
        retIdxInfos.clear();
        retVehicleTypes.clear();
        mgr = OLMgrCtrl.GetCtrl().mMgrWarn;
        final int unitCount = mgr.GetUnitCnt();
        for (int i = 0; i < unitCount; i++) {
            WarnUnitInfoHolder holder = new WarnUnitInfoHolder();
            mgr.GetUnitIdxInfoByIdx(i, holder.idxInfo);
            if (holder.idxInfo.attr == 2) {
                holder.idxInfo.ownerAvatarUrl=Ownerurl;
                holder.idxInfo.ownerName = ownerName;
                holder.idxInfo.ownerLoginName = OwnerLogerName;
                String vehicleTypeName = StaticTools.getVehicleTypeDesc(mCtx, holder.idxInfo.vehicleType);
                retVehicleTypes.add(vehicleTypeName);
                retIdxInfos.add(holder.idxInfo);
            }
        }
    }

    @Override
    public boolean nextSearch() {
        // Returns true for codes 0 and 5 after updating the phase; any other code returns false
        // and keeps the phase.
        int ret = mgr.NextSearchUnits();
        if (ret == 0) {
            mStatus = STATUS_SEARCHING;
            return true;
        } else if (ret == 5) {
            mStatus = STATUS_SEARCH_FINISH;
            return true;
        }
        return false;
    }

    @Override
    public void endSearch() {
        // Idle is set only on a confirmed end, but the lists and delegate are cleared regardless.
        boolean isOK = mgr.EndSearchUnits();
        if (isOK) {
            mStatus = STATUS_IDEL;
        }
        retIdxInfos.clear();
        retVehicleTypes.clear();
        outDelegate = null;
    }

    @Override
    public int getUsedUnitCntFromCurVehicle() {

        // Counts warn units in the user's currently selected vehicle.
        OLUuid curVehicle = userMgr.GetCurSelVehicle();
        return mgr.GetUnitCntInVehicle(curVehicle);

    }

    @Override
    public boolean isSearchIdle() {
        return (mStatus == STATUS_IDEL);
    }

    @Override
    public boolean isSearchStepFinished() {
        return (mStatus == STATUS_SEARCH_STEP_FINISH);
    }

    @Override
    public boolean isSearchFinished() {
        return (mStatus == STATUS_SEARCH_FINISH);
    }

    @Override
    public boolean isSearching() {
        return (mStatus == STATUS_SEARCHING);
    }

    @Override
    public String getControllerTitle() {
        return StaticTools.getString(mCtx, R.string.VMUnitSearchViewControllerWarnUnit_title);
    }

    @Override
    public int getSearchRetSortKind() {
        return retSortKind;
    }

    @Override
    public int getSearchRetUnitCnt() {
        return retIdxInfos.size();
    }

    @Override
    public String getSearchRetUnitTitleByIdx(int idx) {
        // Index getters require idx below getSearchRetUnitCnt; ArrayList.get throws otherwise.
        return retIdxInfos.get(idx).title;
    }

    @Override
    public String getSearchRetUnitDescByIdx(int idx) {
        return retIdxInfos.get(idx).desc;
    }

    @Override
    public String getSearchRetUnitVehicleTypeByIdx(int idx) {
        return retVehicleTypes.get(idx);
    }

    @Override
    public String getSearchRetUnitPicByIdx(int idx) {
        // Warn units have no sample picture, so null is returned for any index.
        return null;
    }

    @Override
    public int getSearchRetUnitDownloadCntByIdx(int idx) {
        return retIdxInfos.get(idx).downloadCnt;
    }

    @Override
    public Date getLastSearchDate() {
        return mgr.GetSearchUnitsLastTime();
    }

    @Override
    public Parcelable getSearchRetUnitInfoByIdx(int idx) {
        // Returns the stored object itself rather than a new one.
        return retIdxInfos.get(idx);
    }

    @Override
    public String getSearchRetUnitOwnerNameByIdx(int idx) {

        return retIdxInfos.get(idx).ownerName;

    }

    @Override
    public void getCommentCount(int idx, final IOLCommentSearchDelegate iolCommentSearchDelegate) {
        // Uses the uuid string as the comment key and reports the item count only when retCode is
        // 0.
        OLWarnUnitIdxInfo info = retIdxInfos.get(idx);
        String carsideID = OLMgrCtrl.GetCtrl().GetUuidToString(info.uuid);
        OLMgrCtrl.GetCtrl().mMgrUnitComment.getCommentContents(carsideID, new OLMgrUnitComment.MyIOLCommentDelegate() {
            @Override
            public void OnCommentContentFinished(int retCode, String retMsg, QueryResult<UnitCommentContentModel> retValue) {
                super.OnCommentContentFinished(retCode, retMsg,retValue);
                if (retCode == 0) {
                    iolCommentSearchDelegate.OnSearchFinished(retValue.getItems().size());
                }
            }
        });
    }

    @Override
    public void getCommentPointpraiseCount(int idx, final IOLCommentSearchDelegate iolCommentSearchDelegate) {
        // Reports active_count only on retCode 0; other codes never reach the caller's delegate.
        OLWarnUnitIdxInfo info = retIdxInfos.get(idx);
        String carsideID = OLMgrCtrl.GetCtrl().GetUuidToString(info.uuid);
        OLMgrCtrl.GetCtrl().mMgrUnitComment.getCommentPointStat(carsideID, new OLMgrUnitComment.MyIOLCommentDelegate(){
            @Override
            public void OnCommentPointStatFinished(int retCode, String retMsg, UnitCommentPointStatModel retValue) {
                super.OnCommentPointStatFinished(retCode, retMsg,retValue);
                if (retCode == 0) {
                    iolCommentSearchDelegate.OnSearchFinished(retValue.active_count);
                }
            }
        });
    }

    @Override
    public int getSearchRetUnitOwneridByIdx(int idx) {
        return retIdxInfos.get(idx).ownerID;
    }


    @Override
    public boolean isUseUnit(int idx) {
        OLWarnUnitIdxInfo info = retIdxInfos.get(idx);
        // True when a parent unit is in use; otherwise it depends on whether the manager holds
        // this unit.
        if (mgr.IsUseParentUnit(info.uuid)) {
            return true;
        }

        return mgr.HasUnit(info.uuid);
    }

    @Override
    public boolean isNeedUpdate(int idx) {
        OLWarnUnitIdxInfo info = retIdxInfos.get(idx);
        // For example, a found parent with parentVersion 2 against version 5 needs an update; a
        // missing parent or no parent use gives false.
        if (mgr.IsUseParentUnit(info.uuid)) {
            OLWarnUnitIdxInfo parentInfo = new OLWarnUnitIdxInfo();
            boolean isBuildIn = mgr.GetUnitIdxInfoByParentUuid(info.uuid, parentInfo);
            if (isBuildIn) {
                if (parentInfo.parentVersion < info.version) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void OnSearchFinished(int ret) {
        // Here the phase is set before buildRet on code 0; the outcome matches the VI source
        // because both steps run before forwarding.
        if (ret == 0) {
            mStatus = STATUS_SEARCH_STEP_FINISH;
            buildRet();
        } else {
            if (ret == 5) {
                buildRet();
                mStatus = STATUS_SEARCH_FINISH;
            }
        }
        if (outDelegate != null) {
            outDelegate.OnSearchFinished(ret);
        }
    }

    @Override
    public void OnSearchPicUpdate(int idx, boolean isFinish) {
        // No bounds check here: idx must already be in retIdxInfos, so a picture update for a
        // result not yet built throws.
        OLWarnUnitIdxInfo info = retIdxInfos.get(idx);
        mgr.GetSearchUnitIdxInfoByIdx(idx, info);

        if (outDelegate != null) {
            outDelegate.OnSearchPicUpdate(idx, isFinish);
        }
    }

    @Override
    public boolean isUnitInfoHasImage() {
        // Tells the screen that warn results carry no image.
        return false;
    }
}
