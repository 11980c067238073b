/*
 * Contract for a paged search over home-page units. beginSearch starts a search and nextSearch
 * fetches the following page, while endSearch detaches the caller's delegate. The status queries
 * report progress, and the index getters read the loaded results. IOLCommentSearchDelegate
 * declares a completion callback that takes an integer reason.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.os.Parcelable;

import com.syrozo.obd_logic_frame.IOLSearchDelegate;

public interface VMHomePageDataSource {

    interface IOLCommentSearchDelegate {
        void OnSearchFinished(int reason);
    }

    boolean beginSearch(int searchType, int ownerid, IOLSearchDelegate outDelegate);
    boolean nextSearch();
    void endSearch();

    boolean isSearching();
    boolean isSearchStepFinished();
    boolean isSearchFinished();
    void setFinish(boolean isFished);
    boolean isSearchIdle();

    boolean isUnitInfoHasImage();
    int getSearchRetUnitCnt();
    Parcelable getSearchRetUnitInfoByIdx(int idx);
    String getSearchRetUnitPicByIdx(int idx);
    String getSearchRetUnitTitleByIdx(int idx);
    String getSearchRetUnitTimeByIdx(int idx);
    String getSearchRetUnitDescByIdx(int idx);
    String getSearchRetUnitVehicleTypeByIdx(int idx);
    String getSearchRetUnitAvatarUrlByIdx(int idx);
    int getSearchRetUnitDownloadCntByIdx(int idx);
    String getSearchRetUnitOwnerNameByIdx(int idx);
    String getSearchRetUnitCommentByIdx(int idx);

    int getSearchRetSortKind();
}
