/*
 * Declares what a unit-search source offers to pages. It has queries for the state of a search and
 * calls to begin, continue and end one. Index-based getters return each field of a result unit. It
 * also has checks on whether units are used or need updating, and asynchronous comment-count
 * lookups that report back through a nested callback.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Context;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.IOLSearchDelegate;

import java.util.Date;

public interface VMUnitSearchDataSource
{
    /**
     * The callback for getCommentCount and getCommentPointpraiseCount. It gets a single int return
     * code when the lookup finishes.
     */
    public static interface IOLCommentSearchDelegate
    {
        public void OnSearchFinished(int retCode);
    }

    public boolean isSearching();

    public boolean isSearchFinished();

    public boolean isSearchIdle();

    public boolean isSearchStepFinished();

    /**
     * Unlike beginSearch, this entry point takes only a Context, with no search type, page count
     * or delegate.
     */
    public void beginSearchMyUnit(Context context);

    public boolean beginSearch(int searchType, int pageCnt, IOLSearchDelegate iolSearchDelegate);

    public boolean nextSearch();

    public void endSearch();

    public int getSearchRetUnitCnt();

    /**
     * Each per-result getter takes an index into the results. getSearchRetUnitCnt reports how many
     * results there are.
     */
    public Parcelable getSearchRetUnitInfoByIdx(int idx);

    public String getSearchRetUnitTitleByIdx(int idx);

    public String getSearchRetUnitPicByIdx(int idx);

    public String getSearchRetUnitVehicleTypeByIdx(int idx);

    public String getSearchRetUnitOwnerNameByIdx(int idx);

    public String getSearchRetUnitDescByIdx(int idx);

    public int getSearchRetUnitDownloadCntByIdx(int idx);

    public int getSearchRetUnitOwneridByIdx(int idx);

    public Date getLastSearchDate();

    public boolean isUseUnit(int unitIdx);

    public boolean isNeedUpdate(int unitIdx);

    public int getUsedUnitCntFromCurVehicle();

    public String getControllerTitle();

    public void getCommentCount(int unitIdx, IOLCommentSearchDelegate iolCommentSearchDelegate);

    public void getCommentPointpraiseCount(int unitIdx, IOLCommentSearchDelegate iolCommentSearchDelegate);

    public int getSearchRetSortKind();

    public boolean isUnitInfoHasImage();
}
