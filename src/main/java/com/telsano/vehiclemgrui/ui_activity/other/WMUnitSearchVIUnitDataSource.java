/*
 * Adapts the VI manager's paged unit search to the VMUnitSearchDataSource interface, so a search
 * screen can read results by index. beginSearch registers a callback that renders missing sample
 * pictures, starts the manager search with this object as its delegate, and keeps the caller's
 * delegate. Each OnSearchFinished from the manager appends new results through buildRet before
 * passing the code on. Results live in two parallel lists that share indexes, and mStatus records
 * the search phase. beginSearchMyUnit fills the same lists at once from locally held units and
 * renders a picture for each one it keeps.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Context;
import android.os.Parcelable;

import com.telsano.http.QueryResult;
import com.telsano.model.UnitCommentContentModel;
import com.telsano.model.UnitCommentPointStatModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.vi.VMMeterBoardRender;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;
import com.syrozo.obd_logic_frame.mgr_unitComment.OLMgrUnitComment;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.callBackDrawVIToFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class WMUnitSearchVIUnitDataSource implements VMUnitSearchDataSource, IOLSearchDelegate {
    /**
     * Phase values read by the isSearch* methods; manager return codes 0 and 5 move the phase to
     * step finished/searching and to finished.
     */
    private static final int STATUS_IDEL = 0;
    private static final int STATUS_SEARCHING = 1;
    private static final int STATUS_SEARCH_STEP_FINISH = 2;
    private static final int STATUS_SEARCH_FINISH = 3;
    private IOLSearchDelegate outDelegate = null;
    /**
     * retIdxInfos and retVehicleTypes are parallel: entry i of one matches entry i of the other,
     * so they are always appended and cleared together.
     */
    private ArrayList<OLVIUnitIdxInfo> retIdxInfos = new ArrayList<>();
    private ArrayList<String> retVehicleTypes = new ArrayList<>();

    /**
     * Replaced in the constructor by the manager's last sort kind, and by each successful
     * beginSearch.
     */
    private int retSortKind = 1;
    private OLMgrUser userMgr = null;
    private OLMgrCtrl globalMgr = null;
    private OLMgrVI mgr = null;
    private Context mCtx;
    private int mStatus = STATUS_IDEL;
    /**
     * Owner fields stay empty strings until the owner-info callback succeeds; on error they keep
     * their previous values.
     */
    private String ownerName = "";
    private String OwnerLogerName = "";
    private String Ownerurl = "";

    /**
     * Gives each loop pass in beginSearchMyUnit a fresh OLVIUnitIdxInfo, so every kept entry is a
     * distinct object.
     */
    public final class VIUnitInfoHolder {

        public OLVIUnitIdxInfo idxInfo = new OLVIUnitIdxInfo();
    }

    public WMUnitSearchVIUnitDataSource(Context ctx) {

        mCtx = ctx;
        globalMgr = OLMgrCtrl.GetCtrl();
        mgr = globalMgr.mMgrVI;
        userMgr = globalMgr.mMgrUser;
        retSortKind = mgr.GetSearchUnitsLastSortKind();
        // The owner lookup is asynchronous, so a beginSearchMyUnit call that runs before onSuccess
        // copies empty owner fields into the units.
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
     * Appends only results not yet copied, starting at the current list size; with 20 stored and a
     * manager count of 35, it reads indexes 20 to 34.
     */
    private void buildRet() {
        int cnt = mgr.GetSearchUnitsCnt();
        for (int i = retIdxInfos.size(); i < cnt; i++) {
            OLVIUnitIdxInfo info = new OLVIUnitIdxInfo();
            mgr.GetSearchUnitIdxInfoByIdx(i, info);

            String vehicleTypeName = StaticTools.getVehicleTypeDesc(mCtx, info.vehicleType);
            retVehicleTypes.add(vehicleTypeName);
            retIdxInfos.add(info);
        }
    }

    @Override
    public boolean beginSearch(int sortKind, int VehicleType, IOLSearchDelegate delegate) {
        // Called by the manager for sample pictures; it does nothing when either argument is null
        // or the file already exists, and otherwise renders the unit with the skin at index 0.
        mgr.SetSerachUnitsPicDrawCB(new callBackDrawVIToFile() {
            @Override
            public void DrawPicToFile(OLUuid unitUuid, String filePathName) {
                if (unitUuid != null && filePathName != null) {
                    if (new File(filePathName).exists())
                        return;
                    OLVISkinIdxInfo skinIdxInfo = new OLVISkinIdxInfo();
                    OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(0, skinIdxInfo);

                    OLVISkinInfo skinInfo = new OLVISkinInfo();
                    OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(skinIdxInfo.uuid, skinInfo);
                    VMMeterBoardRender newMeterBoardRender = new VMMeterBoardRender(mCtx);
                    newMeterBoardRender.renderToFile(unitUuid, skinInfo, filePathName);
                }
            }
        });
        // Lists, status, sort kind and delegate change only when the manager accepts the search;
        // on failure the earlier results and delegate stay in place.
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
        mgr = OLMgrCtrl.GetCtrl().mMgrVI;
        final int unitCount = mgr.GetUnitCnt();
        for (int i = 0; i < unitCount; i++) {
            VIUnitInfoHolder holder = new VIUnitInfoHolder();
            mgr.GetUnitIdxInfoByIdx(i, holder.idxInfo);
            // Only units whose attr equals 2 are kept; the owner fields are copied from this
            // object's fetched owner info.
            if (holder.idxInfo.attr == 2) {
                holder.idxInfo.ownerAvatarUrl=Ownerurl;
                holder.idxInfo.ownerName = ownerName;
                holder.idxInfo.ownerLoginName = OwnerLogerName;

                String vehicleTypeName = StaticTools.getVehicleTypeDesc(mCtx, holder.idxInfo.vehicleType);
                retVehicleTypes.add(vehicleTypeName);
                retIdxInfos.add(holder.idxInfo);
                final StringBuilder pathBuilder = new StringBuilder();
                // Pictures go into a MyViUnitPic folder under the work path, created with mkdir
                // when it is absent; each file is named after the unit uuid plus ".png".
                pathBuilder.append(StaticUtil.GetWorkPath(context)).append("/MyViUnitPic");

                File file = new File(pathBuilder.toString());
                if (!file.exists()) {
                    file.mkdir();
                }
                pathBuilder.append("/").append(OLMgrCtrl.GetCtrl().GetUuidToString(holder.idxInfo.uuid)).append(".png");
                OLVISkinIdxInfo skinIdxInfo = new OLVISkinIdxInfo();
                OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(0, skinIdxInfo);

                OLVISkinInfo skinInfo = new OLVISkinInfo();
                OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(skinIdxInfo.uuid, skinInfo);
                VMMeterBoardRender newMeterBoardRender = new VMMeterBoardRender(mCtx);
                // This renders without checking for an existing file. The path is then stored on
                // holder.idxInfo, the same object already added to retIdxInfos, so
                // getSearchRetUnitPicByIdx returns it.
                newMeterBoardRender.renderToFile(holder.idxInfo.uuid, skinInfo, pathBuilder.toString());
                holder.idxInfo.samplePicFilePath = pathBuilder.toString();
            }
        }
    }

    @Override
    public boolean nextSearch() {
        // Codes 0 and 5 both return true and set the phase to searching and finished; any other
        // code returns false and leaves mStatus as it was.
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
        // The phase returns to idle only if the manager confirms the end, but the results and the
        // outer delegate are dropped in every case.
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

        // Counts the manager's units in the vehicle the user manager reports as currently
        // selected.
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
        return StaticTools.getString(mCtx, R.string.VMUnitSearchViewControllerVIUnit_title);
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
        // Like the other index getters, idx must be below getSearchRetUnitCnt, or ArrayList.get
        // throws IndexOutOfBoundsException.
        return retIdxInfos.get(idx).title;
    }

    @Override
    public String getSearchRetUnitDescByIdx(int idx) {
        return retIdxInfos.get(idx).desc;
    }

    @Override
    public String getSearchRetUnitVehicleTypeByIdx(int idx) {
        // Reads the vehicle-type text, which buildRet or beginSearchMyUnit resolved when the entry
        // was added.
        return retVehicleTypes.get(idx);
    }

    @Override
    public String getSearchRetUnitPicByIdx(int idx) {
        // The path comes from the manager's result data or, for my-unit results, from the file
        // rendered in beginSearchMyUnit.
        return retIdxInfos.get(idx).samplePicFilePath;
    }

    @Override
    public int getSearchRetUnitDownloadCntByIdx(int idx) {
        return retIdxInfos.get(idx).downloadCnt;
    }

    @Override
    public Date getLastSearchDate() {
        // The date comes from the manager's search state, so beginSearchMyUnit does not change it.
        return mgr.GetSearchUnitsLastTime();
    }

    @Override
    public Parcelable getSearchRetUnitInfoByIdx(int idx) {
        // Returns the stored object itself, so changes the caller makes show in later getter
        // results.
        return retIdxInfos.get(idx);
    }

    @Override
    public String getSearchRetUnitOwnerNameByIdx(int idx) {

        return retIdxInfos.get(idx).ownerName;

    }

    @Override
    public void getCommentCount(int idx, final IOLCommentSearchDelegate iolCommentSearchDelegate) {
        // The unit uuid as a string is the comment key. The caller gets the number of returned
        // comment items only when retCode is 0; otherwise its delegate is never called.
        OLVIUnitIdxInfo info = retIdxInfos.get(idx);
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
        OLVIUnitIdxInfo info = retIdxInfos.get(idx);
        String carsideID = OLMgrCtrl.GetCtrl().GetUuidToString(info.uuid);
        // Reports the stat model's active_count only on retCode 0; any other code ends without a
        // callback.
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
        OLVIUnitIdxInfo info = retIdxInfos.get(idx);
        // A unit counts as used if the manager reports its parent unit in use, or else if the
        // manager holds the unit itself.
        if (mgr.IsUseParentUnit(info.uuid)) {
            return true;
        }

        return mgr.HasUnit(info.uuid);
    }

    @Override
    public boolean isNeedUpdate(int idx) {
        OLVIUnitIdxInfo info = retIdxInfos.get(idx);

        // Needs an update only when a parent unit is in use and its info is found. For example, a
        // parentVersion of 3 against a result version of 4 gives true, while equal versions give
        // false.
        if (mgr.IsUseParentUnit(info.uuid)) {
            OLVIUnitIdxInfo parentInfo = new OLVIUnitIdxInfo();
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
        // Code 0 appends the new page and marks a step finished; code 5 appends and marks the
        // search finished. Other codes change neither lists nor status but are still forwarded.
        if (ret == 0) {
            buildRet();
            mStatus = STATUS_SEARCH_STEP_FINISH;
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
        // A known index is refreshed in place by re-reading that manager result into the stored
        // object. An index past the built results, not yet copied by buildRet, is only forwarded.
        if (idx < retIdxInfos.size()) {
            OLVIUnitIdxInfo info = retIdxInfos.get(idx);
            mgr.GetSearchUnitIdxInfoByIdx(idx, info);

            if (outDelegate != null) {
                outDelegate.OnSearchPicUpdate(idx, isFinish);
            }
        } else {
            if (outDelegate != null) {
                outDelegate.OnSearchPicUpdate(idx, isFinish);
            }
        }
    }

    @Override
    public boolean isUnitInfoHasImage() {
        // VI results carry sample pictures, so the screen is told to show images.
        return true;
    }
}
