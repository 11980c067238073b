/*
 * Drives one page that lists downloadable units found by a paged server search, and can mix ad
 * slots into the rows. onCreate must run first: it picks the data source for the data type, wires
 * the CustomListView's pull-to-refresh and load-more to that source, and decides whether ads are
 * shown. onResume chooses the sort kind from the subclass's tab index and then starts a new
 * search, reuses the stored results, or lists the user's own units. The data source reports back
 * through OnSearchFinished and OnSearchPicUpdate, which update the list state and ask
 * UnitListAdapter to redraw. Comment and praise counts are fetched per row and cached by position
 * in commentInfoList, which is cleared whenever the results are rebuilt.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.CustomListView;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class VMPageMgrSearchUnits implements IIndicatorPage, IOLSearchDelegate {

    /**
     * Search kind constants for the four unit families; loadDataAdapter uses the same 0 to 3
     * values for mDataType.
     */
    public static final int VMUnitSearchKind_VIUnit = 0;
    public static final int VMUnitSearchKind_VISkin = 1;
    public static final int VMUnitSearchKind_DiagUnit = 2;
    public static final int VMUnitSearchKind_WarnUnit = 3;
    /**
     * Shared counter behind createCmdId; it starts at 1 and is common to every instance of the
     * page.
     */
    protected static int mRelCmd = 1;
    static private final int ReqCodeUnitDetail = 1;
    private static int ONCREATE_REL_CNT = 0;
    protected Activity mActivity;
    protected View mView;
    private CustomListView mUnitList;
    protected LayoutInflater mInflater;
    private int mDataType = 0;
    /**
     * Holds the sort kind passed to beginSearch; onCreate sets it from the caller and onResume
     * replaces it with the value sortKindIdxToSortKind returns.
     */
    private int mSearchKind = VMUnitSearchKind_WarnUnit;
    private int unit;
    /**
     * Stays null until loadDataAdapter runs in onCreate; every listener and adapter method
     * dereferences it, so none of them may run before onCreate.
     */
    private VMUnitSearchDataSource mDataSource = null;
    private UnitListAdapter mUnitListAdapter = new UnitListAdapter();
    /**
     * While true, getCount returns 0 so the list empties during a pull-to-refresh;
     * OnSearchFinished and onResume reset it.
     */
    boolean mIsRrefresh = false;
    /**
     * Set when a load-more starts another search step, so that OnSearchFinished knows to close the
     * load-more footer.
     */
    boolean mIsLoadMore = false;
    private Handler mHandler;
    /**
     * Message code that MainHandler reacts to; the dislike callback in updateView sends the
     * literal 1, which matches it.
     */
    final private int UPDATE_UI = 1;
    private ACache mQACache;
    /**
     * Comment and praise counts cached by adapter position; an entry is stored only after both
     * counts have arrived.
     */
    private HashMap<Integer,CommentInfo> commentInfoList = new HashMap();
    private boolean mIsDied = false;
    private int mUnitSize = 0;
    private boolean isFirst = true;
    /**
     * Fixed in onCreate by BaseLoadAD.initDialogAdv; it decides whether OnSearchFinished loads ads
     * and whether updateView fills ad slots.
     */
    private boolean isShowAD = false;
    /**
     * Ad items built by BaseLoadAD.insertAdAction after an ad load succeeds or fails; updateView
     * picks slots from it, and it is cleared when the user dismisses an ad.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();
    public VMPageMgrSearchUnits() {
        unit = 1001;
    }

    /**
     * Returns the current counter value and then increments it, so the first call gives 1 and the
     * next gives 2.
     */
    public static int createCmdId() {
        return mRelCmd++;
    }

    /**
     * Tab index supplied by the subclass; onResume turns it into a search sort kind through
     * sortKindIdxToSortKind.
     */
    abstract public int getCurrentIdx();

    public abstract void onNotifyDataChanged();

    /**
     * unitSize is stored only so row clicks can pass it on as the UnitSize extra. mHandler casts
     * the activity to BaseActivity, so the caller must pass one. loadDataAdapter has to run before
     * setAdapter and the listeners, because they all read mDataSource.
     */
    public void onCreate(View pageView, Activity activity, int dataType, int searchKind, int unitSize) {
        mUnitSize = unitSize;
        mView = pageView;
        mActivity = activity;
        mHandler = new MainHandler((BaseActivity) mActivity);
        mDataType = dataType;
        mSearchKind = searchKind;
        mUnitList = ((CustomListView) mView.findViewById(R.id.list_unit));
        mInflater = LayoutInflater.from(mActivity);
        mUnitList.setVisibility(View.VISIBLE);
        mQACache = ACache.get(mActivity, "resource_download");
        loadDataAdapter();
        mUnitList.setCanRefresh(true);
        mUnitList.setAutoLoadMore(true);
        mUnitList.setAdapter(mUnitListAdapter);
        // Pull-to-refresh ends any running search and clears samples before a new 20-item search
        // starts. The refresh flag empties the list until OnSearchFinished completes the refresh.
        // Cached comment counts are dropped because positions will map to new units.
        mUnitList.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            public void onRefresh() {
                mIsRrefresh = true;
                mDataSource.endSearch();
                OLMgrCtrl.GetCtrl().clearSamples();
                mDataSource.beginSearch(mSearchKind, 20, VMPageMgrSearchUnits.this);
                mUnitList.setVisibility(View.VISIBLE);
                mUnitList.setCanLoadMore(true);
                mUnitList.setAutoLoadMore(true);
                commentInfoList.clear();
                mUnitListAdapter.notifyDataSetChanged();
            }

        });
        // Ad display is decided once, here, from the cached download ad configuration.
        isShowAD = BaseLoadAD.initDialogAdv(activity, mQACache, "resource_download", "DownloadAdConfigMore");
        // Load-more checks three states. If a search is still running it does nothing. If a search
        // step has finished, nextSearch is asked for more: false closes the footer at once, true
        // marks mIsLoadMore so OnSearchFinished closes it later. If the whole search has finished,
        // both indicators are closed and refresh and load-more stay enabled.
        mUnitList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mDataSource.isSearching()) {
                } else if (mDataSource.isSearchStepFinished()) {
                    if (!mDataSource.nextSearch())
                    {
                        mUnitList.onLoadMoreComplete();
                        mUnitList.setCanLoadMore(true);
                    }
                    else
                    {
                        mIsLoadMore = true;
                    }
                    mUnitListAdapter.notifyDataSetChanged();

                } else if (mDataSource.isSearchFinished()) {
                    mUnitList.onLoadMoreComplete();
                    mUnitList.onRefreshComplete();
                    mUnitListAdapter.notifyDataSetChanged();
                    mUnitList.setCanLoadMore(true);
                    mUnitList.setCanRefresh(true);
                }
            }
        });
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onStateUpdate() {
    }

    public void onShake() {
    }

    /**
     * Ends any running search so the data source stops calling back into this page after it is
     * destroyed.
     */
    public void onDestroy() {
        ONCREATE_REL_CNT--;
        mIsDied = true;
        mDataSource.endSearch();
    }

    /**
     * Clears both progress flags, then recomputes the sort kind from the current tab. Kind 4 lists
     * the user's own units with refresh and paging turned off. Stored results of the same kind are
     * reused if there is at least one. Any other case restarts a 20-item search.
     */
    public void onResume() {
        mIsRrefresh = false;
        mIsLoadMore = false;
        int sortKindIdx = getCurrentIdx();
        mSearchKind = sortKindIdxToSortKind(sortKindIdx);
        commentInfoList.clear();
        if (mSearchKind == 4) {
            mDataSource.beginSearchMyUnit(mActivity);
            mUnitListAdapter.notifyDataSetChanged();
            mUnitList.setVisibility(View.VISIBLE);
            mUnitList.setCanLoadMore(false);
            mUnitList.setCanRefresh(false);
            mUnitList.setAutoLoadMore(false);
        }else if (mDataSource.getSearchRetSortKind() == mSearchKind && mDataSource.getSearchRetUnitCnt() != 0) {
            mUnitList.setVisibility(View.VISIBLE);
            mUnitList.setCanRefresh(true);
            mUnitList.setCanLoadMore(true);
            mUnitList.setAutoLoadMore(true);
        } else {
            mDataSource.endSearch();
            OLMgrCtrl.GetCtrl().clearSamples();
            mDataSource.beginSearch(mSearchKind, 20, this);
            mUnitListAdapter.notifyDataSetChanged();
            mUnitList.setVisibility(View.VISIBLE);
            mUnitList.setCanRefresh(true);
            mUnitList.setCanLoadMore(true);
            mUnitList.setAutoLoadMore(true);
        }
        mUnitListAdapter.notifyDataSetChanged();
        // The listener is set again on every resume. The list position is shifted down by one to
        // get the data index. Only type 0 rows open the detail screen, so the trailing "searching"
        // row does nothing when tapped. Any exception from the lookup is swallowed.
        mUnitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final int Idx = position - 1;
                try {
                    if (mUnitListAdapter.getItemViewType(Idx) == 0x00) {
                        Parcelable unitInfo = mDataSource.getSearchRetUnitInfoByIdx(Idx);
                        Intent intent = new Intent();
                        intent.putExtra("ReqParamUnit", unitInfo);
                        intent.setClass(mActivity, VMActivitySearchUnitDetail.class);
                        mActivity.startActivityForResult(intent, ReqCodeUnitDetail);
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onScrolling(int pos) {
    }

    public String getShareContent() {
        return "";
    }

    /**
     * Maps the data type to its data source: 0 VI units, 1 VI skins, 2 diagnostic units, 3 warning
     * units. Any other value leaves mDataSource null.
     */
    private void loadDataAdapter() {
        switch (mDataType) {
            case 0: {
                mDataSource = new WMUnitSearchVIUnitDataSource(mActivity);
                break;
            }
            case 1: {
                mDataSource = new WMUnitSearchVISkinDataSource(mActivity);
                break;
            }
            case 2: {
                mDataSource = new WMUnitSearchDiagUnitDataSource(mActivity);
                break;
            }
            case 3: {
                mDataSource = new WMUnitSearchWarnUnitDataSource(mActivity);
                break;
            }
        }
    }

    /**
     * Maps a tab index to a sort kind: 0→3, 1→2, 2→1, 3→4. Any other index falls back to 3. Kind 4
     * is the one onResume treats as the user's own units.
     */
    private int sortKindIdxToSortKind(int sortKindIdx) {
        int sortKind = 3;
        switch (sortKindIdx) {
            case 0: {
                sortKind = 3;
                break;
            }
            case 1: {
                sortKind = 2;
                break;
            }
            case 2: {
                sortKind = 1;
                break;
            }
            case 3: {
                sortKind = 4;
                break;
            }
        }
        return sortKind;
    }

    /**
     * Handles the result code from the data source. Codes 0 and 5 are handled the same way: a
     * toast when nothing was found, then paging is enabled. Code -1 restarts the same search,
     * hides the list and shows a short network-error toast. Code -21 shows only a long
     * network-error toast. Other codes change nothing here. Whatever the code, any pending refresh
     * or load-more indicator is then closed and both flags are reset.
     */
    public void OnSearchFinished(int result) {
        mUnitList.setVisibility(View.VISIBLE);
        switch (result) {
            case (0): {
                if (mDataSource.getSearchRetUnitCnt() == 0) {
                    StaticTools.ShowToast(R.string.VMNoSearchRet, Toast.LENGTH_SHORT);
                }
                mUnitList.setCanLoadMore(true);
                break;
            }
            case -1: {
                mDataSource.endSearch();
                OLMgrCtrl.GetCtrl().clearSamples();
                mDataSource.beginSearch(mSearchKind, 20, this);
                mUnitList.setVisibility(View.GONE);
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_SHORT);
                break;
            }
            case -21: {
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_LONG);
                break;
            }
            case 5: {
                if (mDataSource.getSearchRetUnitCnt() == 0) {
                    StaticTools.ShowToast(R.string.VMNoSearchRet, Toast.LENGTH_SHORT);
                }
                mUnitList.setCanLoadMore(true);
                break;
            }
            default:
        }
        // Each indicator is closed only if this page opened it, which keeps the two flags paired
        // with the list's progress state.
        if (mIsRrefresh)
        {
            mUnitList.onRefreshComplete();
        }
        if (mIsLoadMore)
        {
            mUnitList.onLoadMoreComplete();
        }
        mIsRrefresh = false;
        mIsLoadMore = false;
        // With ads enabled, the list redraws from the ad callbacks once mItemList is ready.
        // Without ads it redraws at once.
        if (isShowAD){
            BaseLoadAD.loadAD(mActivity, isShowAD, Config.INSTANCE.getDownloadAdConfigMore(), "resource_download", new BaseLoadAD.ADLoadListing() {
                @Override
                public void onAdLoaded(String adName, List<?> list) {
                    // A successful load and a failed one both rebuild mItemList through
                    // insertAdAction (the failure passes null), so updateView always sees the
                    // latest list.
                    mItemList = BaseLoadAD.insertAdAction(list);
                    mUnitListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAdFailed(String adName) {
                    mItemList = BaseLoadAD.insertAdAction(null);
                    mUnitListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onStartRequest(String adName) {

                }

                // Sends an "ad" click event whose name depends on both the ad network type and
                // mDataType. Unmatched ad types or data types send nothing.
                @Override
                public void onAdClick(String adType) {
                    if (adType.equals(AdNameType.BAIDU.getType())) {
                        switch (mDataType) {
                            case 0: {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "dashboard_download_bqt");
                                break;
                            }
                            case 1: {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "skin_download_bqt");
                                break;
                            }
                            case 2: {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_download_bqt");
                                break;
                            }
                            case 3: {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_download_bqt");
                                break;
                            }
                        }
                    } else if (adType.equals(AdNameType.GDT.getType())) {
                        switch (mDataType) {
                            case 0: {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "skin_download_gdt");
                                break;
                            }
                            case 1: {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "dashboard_download_gdt");
                                break;
                            }
                            case 2: {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_download_gdt");
                                break;
                            }
                            case 3: {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_download_gdt");
                                break;
                            }
                        }
                    } else if (adType.equals(AdNameType.CSJ.getType())) {
                        switch (mDataType) {
                            case 0: {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "skin_download_csj");
                                break;
                            }
                            case 1: {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "dashboard_download_csj");
                                break;
                            }
                            case 2: {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_download_csj");
                                break;
                            }
                            case 3: {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "warning_download_csj");
                                break;
                            }
                        }
                    }
                }

                // Closing an ad opens the VIP detail screen only for the one ad type checked here;
                // other types do nothing.
                @Override
                public void onAdClose(@NotNull String adName) {
                    if (adName.equals(AdNameType.GDT.getType())) {
                        StaticTools.goVIPDetail(mActivity,"开通会员即可去除广告","vip","vip_dislike_clear");
                    }
                }
            });
        }else{
            mUnitListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Called when a unit's picture arrives; only that row is redrawn, and only if it is on screen.
     */
    public void OnSearchPicUpdate(int itemIdx, boolean isEnd) {
        mUnitListAdapter.updataItem(itemIdx);
    }

    /**
     * Runs on the handler created in onCreate. On UPDATE_UI it redraws the whole list, which is
     * how a dismissed ad slot disappears after mItemList has been cleared. Only the what code is
     * read.
     */
    public class MainHandler extends BaseActivity.MyHandler {
        public MainHandler(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_UI) {
                mUnitListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * -1 marks a count that has not arrived yet; the fetch callbacks in updateView use it to tell
     * when both counts are present.
     */
    public class CommentInfo{
        private int commentCount = -1;
        private int praiseCount = -1;

        public CommentInfo() {
        }
    }

    /**
     * Serves two row types: 0 is a unit row and 1 is the "searching" row appended after the
     * results while a search runs. Positions passed to its methods index the data source's results
     * directly.
     */
    public class UnitListAdapter extends BaseAdapter {
        public class SearchingViewHolder {
            public TextView waitingText;
        }

        public class UnitViewHolder {
            public TextView ownerNameText;
            public SimpleDraweeView ownerPortrait;
            private LinearLayout adLayout;
            private TextView userPhotoText;
            private FrameLayout expressAdContainer;
            ImageView picView;
            TextView titleText;
            TextView vehicleTypeText;
            TextView descText;
            TextView downloadCountText;
            TextView useStateText;
            TextView commentCountText;
            TextView praiseText;

            /**
             * Fills one recycled unit row for a result index: the ad slot, click targets, picture,
             * owner name and avatar, usage state, title, description, download count and comment
             * counts. Every field is set again on each call, because the holder may still show
             * another unit.
             */
            public void updateView(final int position, View v) {
                // every fifth row carries an ad slot
                if (isShowAD && mItemList.size() != 0 && position % 5== 0) {
                    adLayout.setVisibility(View.VISIBLE);
                } else {
                    adLayout.setVisibility(View.GONE);
                }
                // Ads fill rows 0, 5, 10 and so on. The item is chosen as (position / 4) % size.
                // With 3 ad items, row 10 uses item 2 % 3 = 2, and row 5 uses item 1. Item type 2,
                // 3 and 4 ads and types 5 or 6 each go to their own rendering helper.
                if (isShowAD && mItemList.size() != 0 && position  % 5 == 0) {
                    BaseLoadAD.IndexMultiItemBean indexMultiItemBean = mItemList.get((position/ 4) % mItemList.size());
                    if (indexMultiItemBean.getItemType() == 2) {
                        BaseLoadAD.convertGDTAd(expressAdContainer, indexMultiItemBean);
                    } else if (indexMultiItemBean.getItemType() == 5 || indexMultiItemBean.getItemType() == 6) {
                        GoogleAdLoad.refreshAd(mActivity, "resource_download",
                                expressAdContainer, true);
                    } else if (indexMultiItemBean.getItemType() == 3) {
                        BaseLoadAD.convertBaiduAd(mActivity, expressAdContainer, indexMultiItemBean);
                    } else if (indexMultiItemBean.getItemType() == 4) {
                        // The CSJ renderer takes a click event name built from mDataType; it stays
                        // empty if the data type is not 0 to 3.
                        String itemName = "";
                        switch(mDataType) {
                            case 0:
                                itemName = "skin_download_csj";
                                break;
                            case 1:
                                itemName = "dashboard_download_csj";
                                break;
                            case 2:
                                itemName = "diag_download_csj";
                                break;
                            case 3:
                                itemName = "warning_download_csj";
                                break;
                        }
                        // When the user dislikes an ad, they are sent to the VIP screen, mItemList
                        // is emptied and a message is posted so MainHandler redraws. With the list
                        // empty, the checks above hide every ad slot.
                        BaseLoadAD.convertCsjAd(mActivity, expressAdContainer, "ad", itemName, indexMultiItemBean, 0,new BaseLoadAD.DislikeListing() {
                            @Override
                            public void onSelected(int position,String reason) {
                                StaticTools.goVIPDetail(mActivity,"开通会员即可去除广告","vip","vip_dislike_TourItemAnalyse");
                                mItemList.clear();
                                Message message = new Message();
                                message.what = 1;
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", position);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }
                // A row click passes the unit and mUnitSize to the detail screen. Unlike the
                // list-level listener, it uses the position unchanged.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Parcelable unitInfo = mDataSource.getSearchRetUnitInfoByIdx(position);
                        Intent intent = new Intent();
                        intent.putExtra("ReqParamUnit", unitInfo);
                        intent.putExtra("UnitSize", mUnitSize);
                        intent.setClass(mActivity, VMActivitySearchUnitDetail.class);
                        mActivity.startActivityForResult(intent, ReqCodeUnitDetail);
                    }
                });

                // Pictures appear only for sources that carry images. The bitmap is loaded from a
                // local file path and only when that path is non-null and non-empty; otherwise the
                // image view keeps its previous content.
                if (mDataSource.isUnitInfoHasImage() == true) {
                    picView.setVisibility(View.VISIBLE);
                    if (mDataSource.getSearchRetUnitPicByIdx(position) != null && !mDataSource.getSearchRetUnitPicByIdx(position).equals("")) {
                        picView.setImageBitmap(StaticTools.loadMyBitmapFromFilePath(mDataSource.getSearchRetUnitPicByIdx(position)));
                    }

                } else {
                    picView.setVisibility(View.GONE);
                }
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                roundingParams.setRoundAsCircle(true);
                ownerPortrait.getHierarchy().setRoundingParams(roundingParams);
                // isHandle records whether the data source already gave an owner name. If it did,
                // the per-type login-name masking below is skipped. The special name
                // "vendor_official" is shown as the localized Official string. The first character
                // is shown in the round badge, and its hashCode picks the badge colour.
                boolean isHandle = false;
                if (!mDataSource.getSearchRetUnitOwnerNameByIdx(position).equals("") ){
                    String userName = mDataSource.getSearchRetUnitOwnerNameByIdx(position);
                    if (userName.equals("vendor_official")) {
                        userName = mActivity.getString(R.string.Official);
                    }
                    ownerNameText.setText(userName);
                    String frontName = userName.substring(0, 1);
                    String first = "" + frontName + "";
                    userPhotoText.setBackgroundResource(ColorUtils.getCircleColorBgId(first.hashCode()));
                    userPhotoText.setText(first);
                    isHandle = true;
                }
                // The unit object's runtime class decides where the avatar URL and login name come
                // from. Skins set neither. Warning, diagnostic and VI units mask the login name to
                // its first and last character around "***", so "driver" becomes "d***r" and a
                // one-letter name "a" becomes "a***a". An empty or null login name shows the
                // Official label with the app icon as placeholder.
                Object unitInfo = mDataSource.getSearchRetUnitInfoByIdx(position);
                String nameStr = "";
                String ownerAvatarUrl = "";
                if (OLVISkinIdxInfo.class.isInstance(unitInfo)) {
                    // skins show no owner name or avatar
                } else if (OLWarnUnitIdxInfo.class.isInstance(unitInfo)) {
                    OLWarnUnitIdxInfo info = (OLWarnUnitIdxInfo) unitInfo;
                    ownerAvatarUrl = info.ownerAvatarUrl;
                    if (!isHandle) {
                        String username = info.ownerLoginName;
                        if (username != null && !username.equals("")) {
                            nameStr = username.substring(0, 1) + "***" + username.substring(username.length() - 1, username.length());
                        } else {
                            nameStr = mActivity.getString(R.string.Official);
                            ownerPortrait.getHierarchy().setPlaceholderImage(R.drawable.icon_telsano);
                        }
                    }
                } else if (OLDiagUnitIdxInfo.class.isInstance(unitInfo)) {
                    OLDiagUnitIdxInfo info = (OLDiagUnitIdxInfo) unitInfo;
                    ownerAvatarUrl = info.ownerAvatarUrl;
                    if (!isHandle) {
                        String username = info.ownerLoginName;
                        if (username != null && !username.equals("")) {
                            nameStr = username.substring(0, 1) + "***" + username.substring(username.length() - 1, username.length());
                        } else {
                            nameStr = mActivity.getString(R.string.Official);
                            ownerPortrait.getHierarchy().setPlaceholderImage(R.drawable.icon_telsano);
                        }
                    }
                } else if (OLVIUnitIdxInfo.class.isInstance(unitInfo)) {
                    OLVIUnitIdxInfo info = (OLVIUnitIdxInfo) unitInfo;
                    ownerAvatarUrl = info.ownerAvatarUrl;
                    if (!isHandle) {
                        String username = info.ownerLoginName;
                        if (username != null && !username.equals("")) {
                            nameStr = username.substring(0, 1) + "***" + username.substring(username.length() - 1, username.length());
                        } else {
                            nameStr = mActivity.getString(R.string.Official);
                            ownerPortrait.getHierarchy().setPlaceholderImage(R.drawable.icon_telsano);
                        }
                    }
                }
                // Used only when no owner name came from the data source and a masked name was
                // built; its first character drives the badge as above.
                if (!isHandle && !nameStr.equals("")){
                    ownerNameText.setText(nameStr);
                        String first = nameStr.substring(0, 1) + "";
                        userPhotoText.setBackgroundResource(ColorUtils.getCircleColorBgId(first.hashCode()));
                        userPhotoText.setText(first);
                }
                // ownerAvatarUrl is never null at this point because it starts as "", so the
                // suffixed URI is always set.
                if (null != ownerAvatarUrl) {
                    Uri imageUri = Uri.parse(ownerAvatarUrl + "!50");
                    ownerPortrait.setImageURI(imageUri);
                }

                // Tapping the portrait opens the owner's homepage, unless the owner id is 0, in
                // which case the tap does nothing.
                ownerPortrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int ownerId = mDataSource.getSearchRetUnitOwneridByIdx(position);
                        if (ownerId != 0){
                            Intent intent = new Intent();
                            intent.setClass(mActivity, ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId", ownerId);
                            mActivity.startActivity(intent);
                        }
                    }
                });
                // Three usage states, each with its own colour: red for a used unit that needs an
                // update, green for one already downloaded, orange for one not in use.
                if (mDataSource.isUseUnit(position)) {
                    if (mDataSource.isNeedUpdate(position)) {
                        useStateText.setTextColor(Color.rgb(255, 20, 20));
                        useStateText.setText("(" + mActivity.getString(R.string.VMAUpdate) + ")");
                    } else {
                        useStateText.setTextColor(Color.rgb(69, 175, 5));
                        useStateText.setText("(" + mActivity.getString(R.string.VMAlreadyDownload) + ")");
                    }
                } else {
                    useStateText.setTextColor(Color.rgb(246, 139, 1));
                    useStateText.setText("(" + mActivity.getString(R.string.VMAlreadyUNUse) + ")");
                }
                // Language type 2 converts title and description to Traditional Chinese with
                // opencc4j; every other type shows the text as stored.
                if (StaticTools.getLanguageType(mActivity) == 2) {
                    titleText.setText(ZhConverterUtil.toTraditional(mDataSource.getSearchRetUnitTitleByIdx(position)));
                } else {
                    titleText.setText(mDataSource.getSearchRetUnitTitleByIdx(position));
                }
                // When the vehicle type equals the localized no-type string, the
                // all-vehicles-supported text is shown instead; vehicleTypeText is not written in
                // any other case.
                if (mDataSource.getSearchRetUnitVehicleTypeByIdx(position).equals(mActivity.getString(R.string.VMUserRegVehicleController_TVVehicleNoType))) {
                    vehicleTypeText.setText(mActivity.getString(R.string.VMUserRegVehicleController_TVAllVehicleSupport));
                }
                if (StaticTools.getLanguageType(mActivity) == 2) {
                    descText.setText(ZhConverterUtil.toTraditional(mDataSource.getSearchRetUnitDescByIdx(position)));
                } else {
                    descText.setText(mDataSource.getSearchRetUnitDescByIdx(position));
                }
                downloadCountText.setText(mDataSource.getSearchRetUnitDownloadCntByIdx(position) + "");
                // On a cache miss both counts are requested. Each callback writes its TextView and
                // its field in a shared CommentInfo. Whichever callback arrives second finds the
                // other count no longer -1 and stores the entry, so later redraws of this position
                // use the cache instead of fetching again.
                CommentInfo info = commentInfoList.get(position);
                if (info == null) {
                    final CommentInfo info1 = new CommentInfo();
                    mDataSource.getCommentCount(position, new VMUnitSearchDataSource.IOLCommentSearchDelegate() {

                        @Override
                        public void OnSearchFinished(int count) {
                            commentCountText.setText(count + "");
                            info1.commentCount = count;
                            if (info1.praiseCount != -1){
                                commentInfoList.put(position, info1);
                            }
                        }
                    });
                    mDataSource.getCommentPointpraiseCount(position, new VMUnitSearchDataSource.IOLCommentSearchDelegate() {

                        @Override
                        public void OnSearchFinished(int count) {
                            praiseText.setText(count + "");
                            info1.praiseCount = count;
                            if (info1.commentCount != -1){
                                commentInfoList.put(position, info1);
                            }
                        }
                    });
                } else {
                    commentCountText.setText(info.commentCount + "");
                    praiseText.setText(info.praiseCount + "");
                }
            }
        }

        /**
         * During a refresh the list reports no rows. Otherwise it reports the result count, plus
         * one for the searching row while a search runs: 20 results mid-search give 21.
         */
        @Override
        public int getCount() {
            if (mIsRrefresh) {
                return 0;
            } else {
                int count = mDataSource.getSearchRetUnitCnt();
                if (mDataSource.isSearching()) {
                    count++;
                }
                return count;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Only the row just past the last result becomes type 1, and only while searching. With 20
         * results, position 20 is the searching row.
         */
        public int getItemViewType(int position) {
            if (mDataSource.isSearching() && position == mDataSource.getSearchRetUnitCnt()) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Unit rows reuse convertView through the holder stored under tag_unit. The searching row
         * is inflated fresh each time and has no holder, so it is never reused as a unit row.
         * Getting a unit-row convertView relies on the two view types being recycled separately.
         */
        @SuppressLint({"InflateParams", "ViewHolder"})
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView;
            if (getItemViewType(position) == 0x00) {
                UnitViewHolder viewHolder;
                if (null == convertView) {
                    viewHolder = new UnitViewHolder();
                    retView = mInflater.inflate(R.layout.list_item_searched_unit,null);
                    viewHolder.ownerNameText = (TextView) retView.findViewById(R.id.tv_username);
                    viewHolder.ownerPortrait = (SimpleDraweeView) retView.findViewById(R.id.iv_user_portrait);
                    viewHolder.picView = (ImageView) retView.findViewById(R.id.iv_pic);
                    viewHolder.titleText = (TextView) retView.findViewById(R.id.tv_title);
                    viewHolder.vehicleTypeText = (TextView) retView.findViewById(R.id.tv_vehicletype);
                    viewHolder.descText = (TextView) retView.findViewById(R.id.tv_desc);
                    viewHolder.downloadCountText = (TextView) retView.findViewById(R.id.tv_download_count);
                    viewHolder.useStateText = (TextView) retView.findViewById(R.id.tv_useState);
                    viewHolder.commentCountText = (TextView) retView.findViewById(R.id.tv_comment_count);
                    viewHolder.praiseText = (TextView) retView.findViewById(R.id.tv_praise);
                    viewHolder.adLayout = (LinearLayout) retView.findViewById(R.id.adLayout);
                    viewHolder.expressAdContainer = (FrameLayout) retView.findViewById(R.id.express_ad_container);
                    viewHolder.userPhotoText = (TextView) retView.findViewById(R.id.tv_user_photo);
                    retView.setTag(R.id.tag_unit,viewHolder);
                } else {
                    viewHolder = (UnitViewHolder) convertView.getTag(R.id.tag_unit);
                    retView = convertView;
                }
                viewHolder.updateView(position, retView);
            } else {
                SearchingViewHolder viewHolder = new SearchingViewHolder();
                retView = mInflater.inflate(R.layout.list_item_searching,null);
                viewHolder.waitingText = (TextView) retView.findViewById(R.id.tv_waiting);
                viewHolder.waitingText.setText(StaticTools.getString(mActivity, R.string.VMSearching));
            }
            return retView;
        }

        /**
         * Redraws one row in place, without notifyDataSetChanged, when it is visible and is a unit
         * row. The child index adds one to the offset from the first visible position: with
         * firstIdx 3 and itemIdx 5, child 3 is used. A missing child or holder is skipped.
         */
        public void updataItem(int itemIdx) {
            int firstIdx = mUnitList.getFirstVisiblePosition();
            int lastIdx = mUnitList.getLastVisiblePosition();
            if ((itemIdx < firstIdx) || (itemIdx > lastIdx)) {
                return;
            }
            int type = getItemViewType(itemIdx);
            if (type != 0x00) {
                return;
            }
            View view = mUnitList.getChildAt(itemIdx - firstIdx + 1);
            if (view != null) {
                UnitViewHolder viewHolder = (UnitViewHolder) view.getTag(R.id.tag_unit);
                if (viewHolder != null) {
                    viewHolder.updateView(itemIdx, view);
                }
            }
        }

    }
}
