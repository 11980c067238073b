/*
 * Adapts the diagnostic manager's unit search to the search data source the UI reads, and also
 * serves as the manager's search callback. beginSearch starts a search with this object as the
 * manager's delegate. Each OnSearchFinished callback copies newly available results into two
 * parallel lists, one of unit index info and one of vehicle-type descriptions, and then forwards
 * the code to the outer delegate. The index getters read those lists, so valid indices run from 0
 * to getSearchRetUnitCnt() minus 1. beginSearchMyUnit fills the same lists from locally held units
 * instead, and stamps them with the owner details requested in the constructor.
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
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;
import com.syrozo.obd_logic_frame.mgr_unitComment.OLMgrUnitComment;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;

import java.util.ArrayList;
import java.util.Date;

public class WMUnitSearchDiagUnitDataSource implements VMUnitSearchDataSource, IOLSearchDelegate {
  /**
   * Only the is* queries read these values, and each compares mStatus for equality with a single
   * constant.
   */
  private static final int STATUS_IDEL = 0;
  private static final int STATUS_SEARCHING = 1;
  private static final int STATUS_SEARCH_STEP_FINISH = 2;
  private static final int STATUS_SEARCH_FINISH = 4;

  private Context mCtx = null;
  private IOLSearchDelegate outDelegate = null;
  /**
   * Kept parallel with retVehicleTypes: every append adds one entry to each list, so index i
   * refers to the same unit in both.
   */
  private ArrayList<OLDiagUnitIdxInfo> retIdxInfos = new ArrayList<>();
  private ArrayList<String> retVehicleTypes = new ArrayList<>();
  /**
   * Counts manager search results already examined, including skipped ones, so it can be larger
   * than retIdxInfos.size(); it is reset to 0 when a search begins or ends.
   */
  private int retReadCnt = 0;
  private int retSortKind = 1;
  private OLMgrUser userMgr = null;
  private OLMgrCtrl globalMgr = null;
  private OLMgrDiag mgr = null;
  private int mStatus = STATUS_IDEL;
  /**
   * These stay empty until the owner-info callback succeeds; beginSearchMyUnit copies whatever
   * they hold when it runs.
   */
  private String ownerName = "";
  private String OwnerLogerName = "";
  private String Ownerurl = "";

  public WMUnitSearchDiagUnitDataSource(Context ctx) {
    mCtx = ctx;
    globalMgr = OLMgrCtrl.GetCtrl();
    mgr = globalMgr.mMgrDiag;
    userMgr = globalMgr.mMgrUser;

    // Restores the sort kind of the previous search, so getSearchRetSortKind has a value before
    // beginSearch is called.
    retSortKind = mgr.GetSearchUnitsLastSortKind();

    // The reply is asynchronous; onSuccess stores the owner details through the static setters,
    // and onError leaves the fields empty.
    OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerInfo(0, new IOHomePageGetOwnerInfoDelegate() {
      @Override
      public void onSuccess(OLOwnerModelExtend owner) {
        setOwnerName(WMUnitSearchDiagUnitDataSource.this, owner.getNikeName());
        setOwnerLogerName(WMUnitSearchDiagUnitDataSource.this, owner.getLogerName());
        setOwnerUrl(WMUnitSearchDiagUnitDataSource.this, owner.getOwnerUrl());
      }

      @Override
      public void onError(String msg) {
      }
    });
  }

  /**
   * Reads only results not yet read, because the loop starts at the count already read. For
   * example, with 10 results read and the manager reporting 20, indices 10 to 19 are read.
   */
  private void buildRet() {
    int cnt = mgr.GetSearchUnitsCnt();
    for (int i = retReadCnt; i < cnt; i++) {
      // Advanced before the skip checks, so a skipped result is not examined again on the next
      // call.
      retReadCnt = i + 1;
      OLDiagUnitIdxInfo oneInfo = new OLDiagUnitIdxInfo();
      // oneInfo is passed as the output object for search result i.
      mgr.GetSearchUnitIdxInfoByIdx(i, oneInfo);
      // Skip results that match the units derived from these two fixed parent uuids
      OLDiagUnitIdxInfo OLDiagUnitIdxInfo = new OLDiagUnitIdxInfo();
      // Both parent lookups run again on every iteration; when a lookup returns false, its
      // comparison is skipped and the result is kept.
      boolean priceRet = OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"), OLDiagUnitIdxInfo);
      OLUuid PriceId = OLDiagUnitIdxInfo.uuid;
      // The uuids are compared by their string forms rather than as OLUuid objects.
      if (priceRet && OLMgrCtrl.GetCtrl().GetUuidToString(oneInfo.uuid).equals(OLMgrCtrl.GetCtrl().GetUuidToString(PriceId))) {
        continue;
      }
      OLDiagUnitIdxInfo OLDiagUnitIdxInfo0 = new OLDiagUnitIdxInfo();
      boolean ret = OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC"), OLDiagUnitIdxInfo0);
      OLUuid TrainSerialNumberId = OLDiagUnitIdxInfo0.uuid;
      if (ret && OLMgrCtrl.GetCtrl().GetUuidToString(oneInfo.uuid).equals(OLMgrCtrl.GetCtrl().GetUuidToString(TrainSerialNumberId))) {
        continue;
      }

      // The description is resolved once here with the stored context, so
      // getSearchRetUnitVehicleTypeByIdx only reads the list.
      String vehicleType = StaticTools.getVehicleTypeDesc(mCtx, oneInfo.vehicleType);

      retVehicleTypes.add(vehicleType);
      retIdxInfos.add(oneInfo);

    }
  }
  /**
   * These setters take the instance explicitly; the anonymous owner-info callback in the
   * constructor calls them with the outer instance.
   */
  public static   void setOwnerName(WMUnitSearchDiagUnitDataSource wmUnitSearchDiagUnitDataSource, String nikeName) {
      wmUnitSearchDiagUnitDataSource.ownerName = nikeName;

  }
  public static   void setOwnerLogerName(WMUnitSearchDiagUnitDataSource wmUnitSearchDiagUnitDataSource, String logerName) {
        wmUnitSearchDiagUnitDataSource.OwnerLogerName = logerName ;
  }

  public static   void setOwnerUrl(WMUnitSearchDiagUnitDataSource wmUnitSearchDiagUnitDataSource, String ownerUrl) {
            wmUnitSearchDiagUnitDataSource.Ownerurl = ownerUrl;
  }


  @Override
  public boolean isUseUnit(int unitIdx) {
    OLDiagUnitIdxInfo oneInfo = retIdxInfos.get(unitIdx);

    if (mgr.IsUseParentUnit(oneInfo.uuid)) {
      return true;
    } else {
      return mgr.HasUnit(oneInfo.uuid);
    }
  }

  @Override
  public boolean isUnitInfoHasImage() {
    return false;
  }

  @Override
  public void OnSearchFinished(int code) {
    // 0: step finished, 5: end of results
    if (code == 0) {
      buildRet();
      mStatus = STATUS_SEARCH_STEP_FINISH;
    } else if (code == 5) {
      buildRet();
      mStatus = STATUS_SEARCH_FINISH;
    }

    if (outDelegate != null) {
      outDelegate.OnSearchFinished(code);
    }
  }

  @Override
  public void OnSearchPicUpdate(int idx, boolean isSucc) {
    OLDiagUnitIdxInfo oneInfo = retIdxInfos.get(idx);
    // Re-reads result idx into the stored info object, so the entry already in the list gets the
    // updated fields.
    mgr.GetSearchUnitIdxInfoByIdx(idx, oneInfo);

    if (outDelegate != null) {
      outDelegate.OnSearchPicUpdate(idx, isSucc);
    }
  }

  @Override
  public boolean beginSearch(int sortKind, int count, IOLSearchDelegate delegate) {
    if (mgr.BeginSearchUnits(count, sortKind, this)) {
      mStatus = STATUS_SEARCHING;

      retIdxInfos.clear();
      retVehicleTypes.clear();
      retReadCnt = 0;

      retSortKind = sortKind;
      outDelegate = delegate;

      return true;
    }

    return false;
  }

  @Override
  public boolean nextSearch() {
    // 0 means more results are being fetched and 5 means none remain; any other code leaves the
    // status as it is and returns false.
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
  public boolean isSearching() {
    return mStatus == STATUS_SEARCHING;
  }

  @Override
  public boolean isSearchStepFinished() {
    return mStatus == STATUS_SEARCH_STEP_FINISH;
  }

  @Override
  public boolean isSearchIdle() {
    return mStatus == STATUS_IDEL;
  }

  @Override
  public void endSearch() {
    // The lists, read count and delegate are cleared even when the manager refuses to end the
    // search; in that case the status is not set to idle.
    if (mgr.EndSearchUnits()) {
      mStatus = STATUS_IDEL;
    }
    retIdxInfos.clear();
    retVehicleTypes.clear();
    retReadCnt = 0;
    outDelegate = null;
  }

  @Override
  public boolean isNeedUpdate(int unitIdx) {
    OLDiagUnitIdxInfo oneInfo = retIdxInfos.get(unitIdx);

    if (mgr.IsUseParentUnit(oneInfo.uuid)) {
      OLDiagUnitIdxInfo oneUnitInfo = new OLDiagUnitIdxInfo();
      if (mgr.GetUnitIdxInfoByParentUuid(oneInfo.uuid, oneUnitInfo) && oneUnitInfo.parentVersion < oneInfo.version)
        return true;
    }
    return false;
  }

  @Override
  public boolean isSearchFinished() {
    return mStatus == STATUS_SEARCH_FINISH;
  }

  @Override
  public String getSearchRetUnitVehicleTypeByIdx(int idx) {
    return retVehicleTypes.get(idx);
  }

  @Override
  public int getUsedUnitCntFromCurVehicle() {
    // Counts the units in the vehicle the user has currently selected.
    int myuseCnt = mgr.GetUnitCntInVehicle(userMgr.GetCurSelVehicle());
    return myuseCnt;
  }

  @Override
  public int getSearchRetUnitOwneridByIdx(int unitIdx) {

    return retIdxInfos.get(unitIdx).ownerID;

  }



  @Override
  public void getCommentCount(int unitIdx, final IOLCommentSearchDelegate commentDelegate) {
    OLDiagUnitIdxInfo oneInfo = retIdxInfos.get(unitIdx);
    String unitid = OLMgrCtrl.GetCtrl().GetUuidToString(oneInfo.uuid);
    OLMgrCtrl.GetCtrl().mMgrUnitComment.getCommentContents(unitid,
            new OLMgrUnitComment.MyIOLCommentDelegate() {
              @Override
              public void OnCommentContentFinished(int code, String msg, QueryResult<UnitCommentContentModel> commentContents) {
                super.OnCommentContentFinished(code, msg, commentContents);
                if (code == 0) {

                  commentDelegate.OnSearchFinished(commentContents.getItems().size());
                }
              }
            });
  }

  @Override
  public void getCommentPointpraiseCount(int unitIdx, final IOLCommentSearchDelegate commentDelegate) {
    OLDiagUnitIdxInfo oneInfo = retIdxInfos.get(unitIdx);
    String unitIdStr = OLMgrCtrl.GetCtrl().GetUuidToString(oneInfo.uuid);
    OLMgrCtrl.GetCtrl().mMgrUnitComment.getCommentPointStat(unitIdStr, new OLMgrUnitComment.MyIOLCommentDelegate() {
      @Override
      public void OnCommentPointStatFinished(int code, String msg, UnitCommentPointStatModel commentPointStat) {
        super.OnCommentPointStatFinished(code, msg, commentPointStat);
        if (code == 0) {

          commentDelegate.OnSearchFinished(commentPointStat.active_count);
        }
      }
    });
  }




  @Override
  public int getSearchRetUnitCnt() {
    return retIdxInfos.size();
  }

  @Override
  public String getSearchRetUnitOwnerNameByIdx(int unitIdx) {
    return retIdxInfos.get(unitIdx).ownerName;
  }

  @Override
  public String getSearchRetUnitTitleByIdx(int unitIdx) {
    return retIdxInfos.get(unitIdx).title;
  }

  @Override
  public String getSearchRetUnitDescByIdx(int unitIdx) {
    return retIdxInfos.get(unitIdx).desc;
  }

  @Override
  public String getSearchRetUnitPicByIdx(int unitIdx) {
    return null;
  }

  @Override
  public int getSearchRetUnitDownloadCntByIdx(int unitIdx) {
    return retIdxInfos.get(unitIdx).downloadCnt;
  }

  @Override
  public Parcelable getSearchRetUnitInfoByIdx(int unitIdx) {
    return retIdxInfos.get(unitIdx);
  }

  @Override
  public String getControllerTitle() {
    return StaticTools.getString(mCtx, R.string.VMUnitSearchViewControllerDiagUnit_title);
  }

  @Override
  public Date getLastSearchDate() {
    return mgr.GetSearchUnitsLastTime();
  }

  @Override
  public int getSearchRetSortKind() {
    return retSortKind;
  }

  @Override
  public void beginSearchMyUnit(Context ctx) {
    OLMgrDiag mgrObj = OLMgrCtrl.GetCtrl().mMgrDiag;
    retIdxInfos.clear();
    retVehicleTypes.clear();
    int allCnt = mgrObj.GetUnitCnt();
    for (int i = 0; i < allCnt; i++) {
      UnitInfoHolder holder = new UnitInfoHolder();
      mgrObj.GetUnitIdxInfoByIdx(i, holder.idxInfo);
      mgrObj.GetUnitDashBoard(holder.idxInfo.uuid, holder.dashBoard);
      if (holder.idxInfo.attr == 2) {

        holder.idxInfo.ownerAvatarUrl = Ownerurl;
        holder.idxInfo.ownerName = ownerName;
        holder.idxInfo.ownerLoginName = OwnerLogerName;

        String vehicleType = StaticTools.getVehicleTypeDesc(mCtx, holder.idxInfo.vehicleType);


        retVehicleTypes.add(vehicleType);
        retIdxInfos.add(holder.idxInfo);
      }
    }
  }

  /**
   * Gives each loop iteration fresh objects; this matters because idxInfo is stored in
   * retIdxInfos, and reusing one object would make every entry alias it.
   */
  public final class UnitInfoHolder {
    public OLDiagUnitIdxInfo idxInfo;
    public OLDiagDashBoard dashBoard;

    public UnitInfoHolder() {
      idxInfo = new OLDiagUnitIdxInfo();
      dashBoard = new OLDiagDashBoard();
    }
  }
}
