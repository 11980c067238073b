/*
 * Runs the paged search for instrument units on the home page and keeps the results for a list
 * view, along with a rendered preview picture per unit. beginSearch resets the result lists and
 * asks the home-page manager for the first page. onSuccess and onError come back through
 * IOHomePageGetUnitDelegate, update mStatus and the page offset, and tell the outer delegate;
 * nextSearch then asks for the page after the last full one. Each received unit is also queued as
 * a DownloadDashBoard, and the queue runs one download at a time, each rendering a dashboard
 * picture to a PNG and reporting it by index.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;

import com.telsano.model.UnitModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.vi.VMMeterBoardRender;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetUnitDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLMgrHomePage;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VMHomePageUnitVI implements VMHomePageDataSource, IOHomePageGetUnitDelegate {
    /**
     * Search states read by the isSearch* methods: idle, request in flight, a full page arrived
     * and more may follow, and no more pages (a short page or an error).
     */
    static final private int STATUS_IDEL = 0;
    static final private int STATUS_SEARCHING = 1;
    static final private int STATUS_SEARCH_STEP_FINISH = 2;
    static final private int STATUS_SEARCH_FINISH = 3;

    private Context mCtx = null;
    private OLMgrCtrl globalMgr = null;
    private OLMgrHomePage homeMgr = null;
    /**
     * Sort kind of the current search, set in beginSearch and returned by getSearchRetSortKind.
     */
    private int retSortKind = 1;
    /**
     * retIdxInfos and retVehicleTypes are filled together in onSuccess, so the same index gives a
     * unit and its vehicle type text.
     */
    private ArrayList<OLVIUnitIdxInfo> retIdxInfos = new ArrayList<OLVIUnitIdxInfo>();
    private ArrayList<String> retVehicleTypes = new ArrayList<String>();
    /**
     * Download queue; the head entry is the one whose download is running, and it is removed only
     * when its own callback completes.
     */
    private List<DownloadDashBoard> mDownLoadList = new ArrayList<DownloadDashBoard>();

    private int mStatus = STATUS_IDEL;

    private IOLSearchDelegate outDelegate = null;
    /**
     * Once setFinish(true) has been called, download callbacks return at once and do no further
     * work.
     */
    private boolean isFished = false;

    /**
     * Paging cursor: offset is the start of the next page and advances by limit only after a full
     * page.
     */
    private int offset = 0;
    private int limit = 20;
    private int mSearchType = 1;
    private int mOwnerid = 0;

    public VMHomePageUnitVI(Context ctx) {
        mCtx = ctx;
        globalMgr = OLMgrCtrl.GetCtrl();
        homeMgr = globalMgr.mMgrHomePage;
    }

    /**
     * Passes a picture update on to the outer delegate when one is set; both branches make the
     * same call whatever idx is.
     */
    public void OnSearchPicUpdate(int idx, boolean isFinish) {
        if (idx < retIdxInfos.size()) {
            if (outDelegate != null) {
                outDelegate.OnSearchPicUpdate(idx, isFinish);
            }
            return;
        }
        if (outDelegate != null) {
            outDelegate.OnSearchPicUpdate(idx, isFinish);
        }
    }

    @Override
    public boolean beginSearch(int sortKind, final int userId, IOLSearchDelegate delegate) {
        retIdxInfos.clear();
        retVehicleTypes.clear();
        offset = 0;
        // Entries after the head are dropped because their indexes belong to the lists just
        // cleared; the head may still be downloading, so it stays but is marked stale, which keeps
        // its callback from writing a picture path or reporting an index while still letting it
        // start the next queued entry.
        if (mDownLoadList.size() > 1) {
            mDownLoadList.subList(1, mDownLoadList.size()).clear();
        }
        if (mDownLoadList.size() > 0) {
            mDownLoadList.get(0).mStale = true;
        }

        mSearchType = sortKind;
        mOwnerid = userId;
        // The first page always starts at offset 0. Later pages go through nextSearch; both ask
        // for instrument units (kind 0).
        homeMgr.SearchUnit(sortKind, 0, limit, 0, userId, this);
        mStatus = STATUS_SEARCHING;
        outDelegate = delegate;
        retSortKind = sortKind;

        return true;
    }

    @Override
    public void endSearch() {

        // Leaves the queue and results in place; with outDelegate null, later callbacks still
        // update state but notify no one.
        mStatus = STATUS_IDEL;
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

    @Override
    public String getSearchRetUnitPicByIdx(final int idx) {
        return retIdxInfos.get(idx).samplePicFilePath;
    }

    @Override
    public String getSearchRetUnitTimeByIdx(int idx) {
        // The pattern comes from a string resource, the locale is fixed to Chinese, and a new
        // formatter is built on each call.
        OLVIUnitIdxInfo unitIdxInfo = retIdxInfos.get(idx);
        SimpleDateFormat sDateFormat = new SimpleDateFormat(StaticTools.getString(mCtx, R.string.DynamicState_data),
                Locale.CHINESE);
        return sDateFormat.format(new java.util.Date(unitIdxInfo.creatTime.getTime()));
    }

    @Override
    public String getSearchRetUnitTitleByIdx(int idx) {
        return retIdxInfos.get(idx).title;
    }

    @Override
    public String getSearchRetUnitVehicleTypeByIdx(int idx) {

        // Same index as retIdxInfos, because onSuccess adds to both lists in the same step.
        return retVehicleTypes.get(idx);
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
    public boolean isSearchStepFinished() {
        return mStatus == STATUS_SEARCH_STEP_FINISH;
    }

    @Override
    public boolean isSearching() {
        return mStatus == STATUS_SEARCHING;
    }

    @Override
    public boolean isUnitInfoHasImage() {
        // Instrument units carry a preview picture, whose path is set in samplePicFilePath when
        // its download succeeds.
        return true;
    }

    @Override
    public boolean nextSearch() {
        // Uses the offset that onSuccess advanced after the last full page, with the sort kind and
        // owner id saved by beginSearch.
        homeMgr.SearchUnit(mSearchType, offset, limit, 0, mOwnerid, this);
        mStatus = STATUS_SEARCHING;
        return true;
    }

    @Override
    public void onError(String errMsg) {
        // An error ends paging; the outer delegate gets -1, where success sends 0.
        mStatus = STATUS_SEARCH_FINISH;
        if (outDelegate != null) {
            outDelegate.OnSearchFinished(-1);
        }
    }

    @Override
    public void onSuccess(List<UnitModel> list) {
        // Read before adding: if nothing was queued, this call must start the chain itself;
        // otherwise the running download's callback will reach the new entries.
        boolean queueIdle = mDownLoadList.isEmpty();
        for (int i = 0; i < list.size(); ++i) {
            OLVIUnitIdxInfo unitIdxInfo = new OLVIUnitIdxInfo();
            unitIdxInfo.fromBaseUnitModel(list.get(i));

            // Pictures go into a MyViUnitPic folder under the work path, created if missing, as
            // one PNG named after each unit's uuid.
            String filePath = StaticUtil.GetWorkPath(mCtx) + "/MyViUnitPic";
            File dest = new File(filePath);
            if (!dest.exists()) {
                dest.mkdir();
            }
            filePath = filePath + "/" + OLMgrCtrl.GetCtrl().GetUuidToString(unitIdxInfo.uuid) + ".png";
            // The index is taken before the add below, so it equals the unit's position in
            // retIdxInfos; for example, the first unit of a second page of 20 gets index 20.
            DownloadDashBoard download = new DownloadDashBoard(filePath, unitIdxInfo.uuid, retIdxInfos.size());
            mDownLoadList.add(download);

            retVehicleTypes.add(StaticTools.getVehicleTypeDesc(mCtx, unitIdxInfo.vehicleType));
            retIdxInfos.add(unitIdxInfo);
        }

        // Queued downloads run one after another; each finished one starts the next.
        if (queueIdle && mDownLoadList.size() > 0) {
            mDownLoadList.get(0).downLoad();
        }
        // A page shorter than limit is the last: with limit 20, 7 results finish the search, while
        // 20 results move offset from 0 to 20 and mark the step finished. If the total is an exact
        // multiple of 20, the final empty page is what finishes it.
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

    /**
     * One queued preview job: the target PNG path, the unit uuid to download, and the index in
     * retIdxInfos the picture belongs to.
     */
    public class DownloadDashBoard {
        private String filePath;
        private OLUuid uuid;
        private int mIdx;
        /**
         * Set by beginSearch when a new search clears the lists while this entry is still the
         * head; a stale entry writes no picture path and sends no update.
         */
        private boolean mStale = false;

        public DownloadDashBoard(String filePath, OLUuid uuid, int idx) {
            this.filePath = filePath;
            this.uuid = uuid;
            this.mIdx = idx;
        }

        /**
         * Starts the unit download; the callback renders the picture, ends the download, drops the
         * queue head and starts the next entry, so this is meant to be called only on the head
         * entry.
         */
        public void downLoad() {
            OLMgrCtrl.GetCtrl().mMgrVI.BeginDownloadUnit(uuid, new IOLSearchDelegate() {

                @Override
                public void OnSearchFinished(int errCode) {
                    // After setFinish(true) the callback stops here, without ending the download
                    // or advancing the queue.
                    if (isFished) {
                        return;
                    } else {
                        if (errCode == 0 && !mStale) {
                            OLVISkinIdxInfo skinIndexInfo = new OLVISkinIdxInfo();
                            // Uses the skin at index 0 of the downloaded unit and renders in the
                            // device's current orientation.
                            OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(0, skinIndexInfo);
                            OLVISkinInfo skinInfo = new OLVISkinInfo();
                            OLMgrCtrl.GetCtrl().mMgrVI.GetSkinInfo(skinIndexInfo.uuid, skinInfo);
                            VMMeterBoardRender render = new VMMeterBoardRender(mCtx);
                            boolean isLandscape = mCtx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

                            render.renderToFile(uuid, skinInfo, filePath, isLandscape);
                            retIdxInfos.get(mIdx).samplePicFilePath = filePath;
                        }
                        OLMgrCtrl.GetCtrl().mMgrVI.EndDownloadUnit();
                        if (outDelegate != null && !mStale) {
                            outDelegate.OnSearchPicUpdate(mIdx, true);
                        }
                        // Index 0 is this entry, since only the head is ever downloading.
                        mDownLoadList.remove(0);
                        if (mDownLoadList.size() > 0) {
                            mDownLoadList.get(0).downLoad();
                        }
                    }
                }

                @Override
                public void OnSearchPicUpdate(int idx, boolean isFinish) {

                }
            });

        }
    }

}
