/*
 * Adapts the VI manager's skin search to the search data source the UI reads, and also serves as
 * the manager's search callback. beginSearch starts the search with this object as the delegate.
 * Each OnSearchFinished callback appends newly available skins to two parallel lists, of index
 * info and vehicle-type descriptions, then forwards the code to the outer delegate. The index
 * getters read those lists, and mStatus tracks the idle, searching, step-finished and finished
 * states. No results are skipped, so the list size also serves as the count of results already
 * read.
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
import com.syrozo.obd_logic_frame.mgr_unitComment.OLMgrUnitComment;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;

import java.util.ArrayList;
import java.util.Date;

public class WMUnitSearchVISkinDataSource implements VMUnitSearchDataSource, IOLSearchDelegate {

	/**
	 * Only the is* queries read these values, and each compares mStatus for equality with a single
	 * constant.
	 */
	private static final int STATUS_IDEL = 0;
	private static final int STATUS_SEARCHING = 1;
	private static final int STATUS_SEARCH_STEP_FINISH = 2;
	private static final int STATUS_SEARCH_FINISH = 3;

	private Context mCtx = null;
	private IOLSearchDelegate outDelegate = null;
	/**
	 * Kept parallel with retVehicleTypes; its size is also the number of manager results already
	 * read.
	 */
	private ArrayList<OLVISkinIdxInfo> retIdxInfos = new ArrayList<>();
	private ArrayList<String> retVehicleTypes = new ArrayList<>();
	private int retSortKind = 1;
	private OLMgrUser userMgr = null;
	private OLMgrCtrl globalMgr = null;
	private OLMgrVI mgr = null;
	private int mStatus = STATUS_IDEL;

	public WMUnitSearchVISkinDataSource(Context ctx) {
		mCtx = ctx;
		globalMgr = OLMgrCtrl.GetCtrl();
		mgr = globalMgr.mMgrVI;
		userMgr = globalMgr.mMgrUser;

		// Restores the sort kind of the previous skin search, so getSearchRetSortKind has a value
		// before any search.
		retSortKind = mgr.GetSearchSkinsLastSortKind();
	}

	/**
	 * Starts at the current list size, so only new results are appended. For example, with 10
	 * stored and the manager reporting 25, indices 10 to 24 are read.
	 */
	private void buildRet() {
		int cnt = mgr.GetSearchSkinsCnt();
		for (int i = retIdxInfos.size(); i < cnt; i++) {
			OLVISkinIdxInfo oneInfo = new OLVISkinIdxInfo();
			mgr.GetSearchSkinIdxInfoByIdx(i, oneInfo);

			// The description is resolved once here, so getSearchRetUnitVehicleTypeByIdx only
			// reads the list.
			String vehicleType = StaticTools.getVehicleTypeDesc(mCtx, oneInfo.vehicleType);

			retVehicleTypes.add(vehicleType);
			retIdxInfos.add(oneInfo);
		}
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
	public boolean isUnitInfoHasImage() {
		// Pairs with getSearchRetUnitPicByIdx, which returns each skin's sample picture path.
		return true;
	}

	@Override
	public void OnSearchPicUpdate(int idx, boolean isSucc) {
		// Updates for indices not in the list, such as after endSearch has cleared it, are dropped
		// without being forwarded.
		if (idx < 0 || idx >= retIdxInfos.size()) {
			return;
		}
		OLVISkinIdxInfo oneInfo = retIdxInfos.get(idx);
		// Re-reads the result into the stored object, so anyone holding it from
		// getSearchRetUnitInfoByIdx sees the refreshed fields.
		mgr.GetSearchSkinIdxInfoByIdx(idx, oneInfo);

		if (outDelegate != null) {
			outDelegate.OnSearchPicUpdate(idx, isSucc);
		}
	}

	@Override
	public boolean beginSearch(int count, int sortKind, IOLSearchDelegate delegate) {
		// Only when the manager accepts the search are the results reset and the delegate stored;
		// if it refuses, everything stays unchanged.
		if (mgr.BeginSearchSkins(count, sortKind, this)) {
			mStatus = STATUS_SEARCHING;

			retIdxInfos.clear();
			retVehicleTypes.clear();

			retSortKind = count;
			outDelegate = delegate;

			return true;
		}

		return false;
	}

	@Override
	public boolean nextSearch() {
		// 0 means more results are being fetched and 5 means none remain; any other code leaves
		// the status as it is and returns false.
		int ret = mgr.NextSearchSkins();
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
		// The lists and delegate are cleared even when the manager refuses to end the search; in
		// that case the status is not set to idle.
		if (mgr.EndSearchSkins()) {
			mStatus = STATUS_IDEL;
		}
		retIdxInfos.clear();
		retVehicleTypes.clear();
		outDelegate = null;
	}

	@Override
	public boolean isSearchFinished() {
		return mStatus == STATUS_SEARCH_FINISH;
	}

	@Override
	public String getSearchRetUnitVehicleTypeByIdx( int idx) {
		return retVehicleTypes.get(idx);
	}
	@Override
	public int getUsedUnitCntFromCurVehicle() {
		int myuseCnt = mgr.GetSkinCntInVehicle(userMgr.GetCurSelVehicle());
		return myuseCnt;
	}

	@Override
	public void getCommentCount(int unitIdx, final IOLCommentSearchDelegate commentDelegate){
		OLVISkinIdxInfo oneInfo = retIdxInfos.get(unitIdx);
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
		OLVISkinIdxInfo oneInfo = retIdxInfos.get(unitIdx);
		String unitIdStr = OLMgrCtrl.GetCtrl().GetUuidToString(oneInfo.uuid);
		OLMgrCtrl.GetCtrl().mMgrUnitComment.getCommentPointStat(unitIdStr, new OLMgrUnitComment.MyIOLCommentDelegate(){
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
	public boolean isUseUnit(int unitIdx) {
		OLVISkinIdxInfo oneInfo = retIdxInfos.get(unitIdx);

		// Returns true if the skin is used as a parent; otherwise it returns whether the manager
		// holds the skin itself.
		if (mgr.IsUseParentSkin(oneInfo.uuid)) {
			return true;
		} else {
			return mgr.HasSkin(oneInfo.uuid);
		}
	}

	@Override
	public boolean isNeedUpdate(int unitIdx) {
		OLVISkinIdxInfo oneInfo = retIdxInfos.get(unitIdx);

		// Returns true only when the local copy's parentVersion is below the search result's
		// version; for example, 2 against 3 returns true.
		if (mgr.IsUseParentSkin(oneInfo.uuid)) {
			OLVISkinIdxInfo oneSkinInfo = new OLVISkinIdxInfo();
			if (mgr.GetSkinIdxInfoByParentUuid(oneInfo.uuid, oneSkinInfo) && oneSkinInfo.parentVersion < oneInfo.version)
				return true;
		}
		return false;
	}

	@Override
	public int getSearchRetUnitCnt() {
		return retIdxInfos.size();
	}

	@Override
	public int getSearchRetUnitOwneridByIdx(int unitIdx) {
		return 0;
	}




	@Override
	public String getSearchRetUnitOwnerNameByIdx( int unitIdx) {
		return retIdxInfos.get(unitIdx).ownerName;
	}

	@Override
	public String getSearchRetUnitTitleByIdx( int unitIdx) {
		return retIdxInfos.get(unitIdx).title;
	}

	@Override
	public String getSearchRetUnitDescByIdx( int unitIdx) {
		return retIdxInfos.get(unitIdx).desc;
	}

	@Override
	public String getSearchRetUnitPicByIdx( int unitIdx) {
		return retIdxInfos.get(unitIdx).samplePicFilePath;
	}

	@Override
	public int getSearchRetUnitDownloadCntByIdx( int unitIdx) {
		return retIdxInfos.get(unitIdx).downloadCnt;
	}

	@Override
	public Parcelable getSearchRetUnitInfoByIdx( int unitIdx) {
		return retIdxInfos.get(unitIdx);
	}

	@Override
	public String getControllerTitle() {
		return StaticTools.getString(mCtx, R.string.VMUnitSearchViewControllerVISkin_title);
	}

	@Override
	public Date getLastSearchDate() {
		return mgr.GetSearchSkinsLastTime();
	}

	@Override
	public int getSearchRetSortKind() {
		return retSortKind;
	}

	@Override
	public void beginSearchMyUnit(Context ctx) {

	}

}
