/*
 * Shows a vehicle's trip records as a paged, date-grouped list and fills in each trip's start and
 * end addresses in the background. Portrait uses an adapter with a top banner row, and landscape
 * uses one without it. A search runs through OLMgrDR.BeginSearchTours in pages of 20.
 * OnSearchFinished copies the results that pass the VIP-or-latest-week filter into the
 * VMDRToursMgr that both adapters read, and load-more continues from the end time of the last
 * loaded trip. Addresses come from an AMap reverse-geocode chain in region type 0, otherwise from
 * a thread using the platform Geocoder; both write into the tours manager and OLMgrDR, then ask a
 * handler to redraw. Online login, logout and vehicle changes reset the list for the next
 * onResume, and onDestroy nulls most fields.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.CustomListView;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.dr.ActivityTourState;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityDRTour;
import com.telsano.vehiclemgrui.ui_activity.dr.VMActivityDRTourGoogle;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.umeng.analytics.MobclickAgent;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_dr.VMDRToursMgr;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Receives search results through IOLSearchDelegate and user and vehicle events through
 * IOLGobalDelegate. Of the delegate methods, only OnSearchFinished, OnUserLoginedOnline,
 * OnUserLogout, OnUserOnline and OnVehicleSelChanged do any work; the rest are empty.
 */
public class VMPageMgrDRSearchRecord extends VMPageMgrDRSearch implements IOLSearchDelegate, IOLGobalDelegate {
    /**
     * Decides which detail screen a click opens. MAP_TYPE_BAIDU opens VMActivityDRTour and records
     * the tour in mSelTourMgr; any other value opens VMActivityDRTourGoogle. onCreate picks GOOGLE
     * for region type 1 and BAIDU for every other region type.
     */
    private static final int MAP_TYPE_GOOGLE = 0;
    private static final int MAP_TYPE_BAIDU = 1;
    /**
     * Row kinds returned by VMDRToursMgr.getItemType. Only Type_Group and Type_Tour get a layout
     * in getView. Type_Count is what both adapters report from getViewTypeCount, so the list keeps
     * a separate pool of recycled views per kind.
     */
    private static final int Type_Group = 0;
    private static final int Type_Tour = 1;
    private static final int Type_Tour_Top = 2;
    private static final int Type_Count = 3;

    public static final int RESLUE_DR_TOUR = 0;
    public static final int STATUS_SEARCHING = 0;
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_WHOLEFINISH = 2;

    /**
     * Message codes for mHandler. MSG_DEL_SAMPLE_SUC follows a deletion reported by the detail
     * screen; the two list-update codes come from the AMap address chain, one for each adapter.
     */
    private static final int MSG_DEL_SAMPLE_SUC = 0;
    private static final int MSG_UPDATE_LISTVIEW = 1;
    private static final int MSG_UPDATE_LISTVIEW_LAND = 2;
    private static final int TYPE_SEARCHADDR = 3;
    /**
     * Set in onActivityResult when the detail screen reports a deleted tour, so the onResume that
     * follows skips its first-load search. onPause clears it again.
     */
    private boolean isDeleateTour = false;
    /**
     * Grouped, filtered tours that both adapters draw from. Pull-to-refresh replaces it, setDate
     * and user or vehicle changes clear it, and onDestroy sets it to null, which also ends the
     * Google geocoding loop.
     */
    private VMDRToursMgr mToursMgr = null;
    private TourDataAdapter mTourDataAdapter = null;
    private TourDataAdapterLand mTourDataAdapterLand = null;

    /**
     * Stays true until onResume or OnUserOnline has started a search or replayed the cached
     * results. Logout, online login and vehicle changes set it back to true so the next resume
     * loads again.
     */
    private Boolean isFirstLoadDateBoolean = true;

    private OLMgrCtrl mMgrCtrl;
    private OLMgrDR mMgrDR;
    protected TextView mTimeCondition;
    private OLUuid mVehicleUuid;
    /**
     * End time of the last tour row after each filled search. onLoadMore uses it as the end date
     * of the next page, so paging carries on from the oldest point already shown.
     */
    protected Date mCurrentDate;
    /**
     * mRawBeginDate and mRawSearchCond hold the begin date and label of the range the user last
     * chose; refresh, resume and the interval check restore them. Where one date is assigned from
     * the other they are the same Date object, so the setHours calls made on mBeginDate also
     * change mRawBeginDate.
     */
    protected Date mRawBeginDate;
    protected String mRawSearchCond;
    /**
     * AMap reverse geocoder, set up in onCreate when the region type is 0 and the network is up,
     * or lazily by searchNextAddr. mSearchAddrMgr receives its callbacks.
     */
    GeocodeSearch mSearch = null;
    SearchAddrMgr mSearchAddrMgr = null;
    /**
     * Tour-merge interval setting as last read. onResume compares it with the current setting and
     * starts a new search when they differ.
     */
    private int timeInterval;
    private OLUuid mCurLongClickedTourID = null;
    /**
     * Set by user and vehicle changes so the next onResume searches even when cached tours are
     * visible. It is cleared once that search starts and on pull-to-refresh.
     */
    private boolean mForceSearch = false;
    SimpleDateFormat mStatDateFormat = null; //the date format to be displayed..
    SimpleDateFormat mTourDateFormat = null;

    /**
     * Tour, or one-day sample, last opened in the MAP_TYPE_BAIDU detail screen. MSG_DEL_SAMPLE_SUC
     * removes its tourId from mToursMgr.
     */
    private OLTourSample mSelTourMgr;
    private int mMapType = MAP_TYPE_GOOGLE;
    /**
     * Blocks a second item click from opening another detail screen before the first has taken
     * over; onResume clears it.
     */
    private boolean mIsAlreadyListSelected = false;
    private CustomListView myListView;
    private ACache mQACache;
    /**
     * Recomputed on every onResume by BaseLoadAD.initDialogAdv. It gates ad requests in
     * OnSearchFinished and ad display in group rows.
     */
    private boolean isShowAD = false;
    /**
     * Ad items drawn inside group rows. The first page replaces the list and later pages append to
     * it. A dislike on a type-4 ad clears it, which hides every ad row on the next redraw.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();

    /**
     * Static getters and setters that take the page as an argument. The inner adapters, handlers
     * and anonymous listeners reach the page's private state through them.
     */
    public static Boolean getIsFirstLoadDateBoolean(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.isFirstLoadDateBoolean;
    }

    public static boolean getIsShowAD(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.isShowAD;
    }

    public static boolean getIsShowNew(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.isShowNew;
    }

    public static boolean getIsAlreadyListSelected(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.mIsAlreadyListSelected;
    }

    public static List getItemList(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.mItemList;
    }

    public static int getMapType(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.mMapType;
    }

    public static OLMgrCtrl getMgrCtrl(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.mMgrCtrl;
    }

    /**
     * Formats both dates with the R.string.dr_serach_sel_data_format pattern and joins them with
     * "~". onResume shows the result as the range label when it replays cached tours instead of
     * searching.
     */
    private String getDateCond(Date begin, Date end) {
        SimpleDateFormat sdf = new SimpleDateFormat(mFragment.getString(R.string.dr_serach_sel_data_format), Locale.getDefault());
        return sdf.format(begin) + "~" + sdf.format(end);
    }

    /**
     * Counts how many of the first cachedTourCount samples held by OLMgrDR would pass the filter
     * OnSearchFinished applies: every tour for a VIP vehicle, otherwise only tours
     * StaticTools.isLatestWeek accepts against today. Null samples are not counted. For example,
     * 12 cached tours all older than the latest week give 0 for a non-VIP vehicle, and onResume
     * then searches again instead of replaying the cache.
     */
    private int getVisibleCachedTourCount(int cachedTourCount) {
        int visibleCount = 0;
        for (int i = 0; i < cachedTourCount; i++) {
            OLTourSample tourSample = mMgrDR.GetSearchToursByIdx(mVehicleUuid, i);
            if (tourSample != null && (StaticTools.checkVehicleIsVIP() || StaticTools.isLatestWeek(tourSample.beginTime, new Date()))) {
                visibleCount++;
            }
        }
        return visibleCount;
    }

    public static OLMgrDR getMgrDR(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.mMgrDR;
    }

    public static int getRegionType(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.mRegionType;
    }

    public static OLTourSample getSelTourMgr(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.mSelTourMgr;
    }

    public static TourDataAdapter getTourDataAdapter(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.mTourDataAdapter;
    }

    public static TourDataAdapterLand getTourDataAdapterLand(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.mTourDataAdapterLand;
    }

    public static VMDRToursMgr getToursMgr(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.mToursMgr;
    }

    public static Handler getUpdateHandler(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.mUpdateHandler;
    }

    public static OLUuid getVehicleUuid(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.mVehicleUuid;
    }

    public static CustomListView getMyListView(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.myListView;
    }

    /**
     * Turns a tour value string from VMDRToursMgr into a float for the unit conversions.
     * parseLocalizedFloat is given NaN as its fallback, so NaN marks text it could not read. Both
     * that case and null become 0, and the row shows 0.0 for a value such as "abc".
     */
    private float parseTourFloat(String tourValue) {
        if (tourValue == null) {
            return 0f;
        }
        float value = StaticTools.parseLocalizedFloat(tourValue, Float.NaN);
        if (Float.isNaN(value)) {
            new StringBuilder().append("parseTourFloat invalid value=").append(tourValue);
            return 0f;
        }
        return value;
    }

    private int updateIndex = 0;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the page and runs its notifyDataSetChanged calls there.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_DEL_SAMPLE_SUC:
                    // mSelTourMgr is set only by clicks in MAP_TYPE_BAIDU mode, so in the other
                    // mode this step is skipped. onActivityResult has already removed the tour by
                    // the uuid the detail screen returned before posting this message.
                    if (getSelTourMgr(VMPageMgrDRSearchRecord.this) != null) {
                        getToursMgr(VMPageMgrDRSearchRecord.this).removeTourByUuid(getSelTourMgr(VMPageMgrDRSearchRecord.this).tourId);
                    }
                    // The toast always follows a deletion, whichever adapter gets refreshed.
                    if (isLandScreen()) {
                        getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                    } else {
                        getTourDataAdapter(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                    }
                    Toast.makeText(mFragment.getActivity(), R.string.dr_del_suc, Toast.LENGTH_SHORT).show();

                    break;
                case MSG_UPDATE_LISTVIEW:
                    new StringBuilder().append("更新界面").append(updateIndex);
                    updateIndex++;
                    // Address results come in one by one, so the list is redrawn on every 6th
                    // update, and when the lookup chain has ended, to avoid a redraw per address.
                    // updateIndex is shared with the landscape case below.
                    if (updateIndex >= 6 || (mSearchAddrMgr != null && !mSearchAddrMgr.isSearching)) {
                        updateIndex = 0;
                        getTourDataAdapter(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                    }
                    break;
                case MSG_UPDATE_LISTVIEW_LAND:
                    new StringBuilder().append("更新界面").append(updateIndex);
                    updateIndex++;
                    if (updateIndex >= 6 || (mSearchAddrMgr != null && !mSearchAddrMgr.isSearching)) {
                        updateIndex = 0;
                        getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                    }

                    break;
            }
        }

    };
    // google地图
    SearchAddrMgrGoogle mSearchAddrMgrGoogle = null;
    MyMsgHandler mMsgHandler = null;

    private int mRegionType = 0;

    private final int UPDATE_UI = 1;

    private int currentPage = 1;
    private int adIndex = 0;

    private Handler mUpdateHandler;
    private boolean isShowNew = true;

    public static int getUpdateIndex(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord) {
        return vmPageMgrDRSearchRecord.updateIndex;
    }

    public static void setIsFirstLoadDateBoolean(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord, Boolean aBoolean) {
        vmPageMgrDRSearchRecord.isFirstLoadDateBoolean = aBoolean;
    }

    public static void setForceSearch(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord, boolean z) {
        vmPageMgrDRSearchRecord.mForceSearch = z;
    }

    public static void setIsAlreadyListSelected(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord, boolean z) {
        vmPageMgrDRSearchRecord.mIsAlreadyListSelected = z;
    }

    public static void setItemList(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord, List list) {
        vmPageMgrDRSearchRecord.mItemList = list;
    }

    public static void setSelTourMgr(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord, OLTourSample oLTourSample) {
        vmPageMgrDRSearchRecord.mSelTourMgr = oLTourSample;
    }

    public static void setToursMgr(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord, VMDRToursMgr vMDRToursMgr) {
        vmPageMgrDRSearchRecord.mToursMgr = vMDRToursMgr;
    }

    public static void setVehicleUuid(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord, OLUuid oLUuid) {
        vmPageMgrDRSearchRecord.mVehicleUuid = oLUuid;
    }

    public static void setUpdateIndex(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord, int i) {
        vmPageMgrDRSearchRecord.updateIndex = i;
    }

    public static float parseTourFloatOf(VMPageMgrDRSearchRecord vmPageMgrDRSearchRecord, String str) {
        return vmPageMgrDRSearchRecord.parseTourFloat(str);
    }

    /**
     * OLMgrDR calls this when a BeginSearchTours page completes, and onResume calls it with 5 to
     * replay tours that are already cached. A ret of -21 hides the progress and shows the
     * network-error toast. A ret of 0 or 5 fills the list. Any other value only hides the
     * progress.
     */
    @Override
    public void OnSearchFinished(int ret) {
        new StringBuilder().append("VMPageMgrDRSearchRecord OnSearchFinished ret=").append(ret).append(" isLand=").append(isLandScreen()).append(" totalCount=").append(mMgrDR.GetSearchToursCnt(mVehicleUuid)).append(" itemCount=").append(mToursMgr.getAllItemCount());
        if (ret == -21) {
            mSearchingProgress.setVisibility(View.GONE);
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, 1);//check_net
        } else if (ret == 0 || ret == 5) {
            int cnt = mMgrDR.GetSearchToursCnt(mVehicleUuid);
            // Turns off auto load-more for a non-VIP vehicle under an active member tour limit
            // when the count is zero or not a whole number of 20-tour pages. For example, cnt 37
            // stops loading and cnt 40 keeps it on. Both adapters use the same test to add the
            // member tip row.
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP() &&
                    OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.isLimit
                    && (cnt % 20 != 0 || cnt == 0)) {
                myListView.setAutoLoadMore(false);
            } else {
                myListView.setAutoLoadMore(true);
            }
            // The first redraw shows the new row count, or the tip row, before any tours are
            // copied in below.
            if (isLandScreen() || !isShowNew) {
                getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
            } else {
                mTourDataAdapter.notifyDataSetChanged();
            }
            // With no result the list is left as it is; the progress is hidden and the no-result
            // toast is shown.
            if (cnt == 0) {
                if (isLandScreen() || !isShowNew) {
                    getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                } else {
                    mTourDataAdapter.notifyDataSetChanged();
                }
                mSearchingProgress.setVisibility(View.GONE);
                StaticTools.ShowToast(R.string.VMNoSearchRet, 0);
            } else {
                // Captured before the loop adds anything. An empty manager marks the first page,
                // and the ad callbacks then replace mItemList instead of appending to it.
                final boolean isFirstPage = mToursMgr.getAllItemCount() == 0;
                for (int i = 0; i < cnt; i++) {
                    OLTourSample tourMgr = mMgrDR.GetSearchToursByIdx(mVehicleUuid, i);
                    new StringBuilder().append("tourBegin:").append(tourMgr.beginTime).append("tour里程")
                            .append(tourMgr.driveDistance);
                    // Keeps tours of a VIP vehicle, or tours from the latest week. The loop walks
                    // every index from 0 each time, including the replay from onResume, so the
                    // getTourSample check keeps tours already in the list from being added twice.
                    if ((StaticTools.checkVehicleIsVIP() || StaticTools.isLatestWeek(tourMgr.beginTime, new Date())) && mToursMgr.getTourSample(tourMgr.tourId) == null) {
                        mToursMgr.addTour(tourMgr);
                    }
                }
                new StringBuilder().append("VMPageMgrDRSearchRecord OnSearchFinished filled itemCount=").append(mToursMgr.getAllItemCount());

                // getpositionbyIdx maps the last row index to its tour position, and that tour's
                // end time becomes the end date for the next load-more page.
                mCurrentDate = mToursMgr.getTourSample(mToursMgr.getpositionbyIdx(mToursMgr.getAllItemCount() - 1)).endTime;
                if (isLandScreen() || !isShowNew) {
                    getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                } else {
                    mTourDataAdapter.notifyDataSetChanged();
                }
                // Starts the AMap address chain only in region type 0 with the network up; other
                // regions rely on the Google thread started in onCreate. searchNextAddr returns at
                // once if a lookup is already outstanding, so calling it after every page does not
                // start a second chain.
                if (StaticTools.getRegionType(mFragment.getActivity()) == 0 && StaticTools.isNetworkConnected(mFragment.getActivity()))
                    mSearchAddrMgr.searchNextAddr();
                mSearchingProgress.setVisibility(View.GONE);
                myListView.setVisibility(View.VISIBLE);
                // Ads are requested after every filled page, but only when isShowAD is set and the
                // region type is 0, the same conditions the group rows check before drawing an ad.
                if (isShowAD && mRegionType == 0) {
                    BaseLoadAD.loadAD(mFragment.getActivity(), isShowAD, Config.INSTANCE.getTourRecordlistAdConfig(), "diag_question_detail", new BaseLoadAD.ADLoadListing() {
                        @Override
                        public void onStartRequest(@NotNull String str) {
                        }

                        @Override
                        public void onAdClick(@NotNull String str) {
                            // Sends a click event through mMgrUser, with the event name chosen by
                            // the ad source type. Other source types send nothing.
                            if (str.equals(AdNameType.BAIDU.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_record_bqt");
                            } else if (str.equals(AdNameType.GDT.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_record_gdt");
                            } else if (str.equals(AdNameType.CSJ.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "trip_record_csj");
                            }
                        }

                        @Override
                        public void onAdClose(@NotNull String str) {
                            // Closing an ad of the GDT type opens the VIP detail page; other types
                            // only close.
                            if (str.equals(AdNameType.GDT.getType())) {
                                StaticTools.goVIPDetail(mFragment.getActivity(), "开通会员即可去除广告", "vip", "vip_dislike_clear");
                            }
                        }

                        @Override
                        public void onAdLoaded(@NotNull String str, @NotNull List<?> list) {
                            // insertAdAction turns the loaded ads into list items. The redraw that
                            // follows puts them into the group rows that qualify.
                            if (isFirstPage) {
                                setItemList(VMPageMgrDRSearchRecord.this, BaseLoadAD.insertAdAction(list));
                            } else {
                                getItemList(VMPageMgrDRSearchRecord.this).addAll(BaseLoadAD.insertAdAction(list));
                            }
                            if (isLandScreen() || !VMPageMgrDRSearchRecord.getIsShowNew(VMPageMgrDRSearchRecord.this)) {
                                getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                            } else {
                                getTourDataAdapter(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onAdFailed(String str0) {
                            // A failed load still runs insertAdAction, with null, and redraws, so
                            // mItemList is replaced or extended on failure just as on success.
                            if (isFirstPage) {
                                setItemList(VMPageMgrDRSearchRecord.this, BaseLoadAD.insertAdAction(null));
                            } else {
                                getItemList(VMPageMgrDRSearchRecord.this).addAll(BaseLoadAD.insertAdAction(null));
                            }
                            if (isLandScreen() || !VMPageMgrDRSearchRecord.getIsShowNew(VMPageMgrDRSearchRecord.this)) {
                                getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                            } else {
                                getTourDataAdapter(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                            }
                        }

                    });
                }
            }
        } else {
            mSearchingProgress.setVisibility(View.GONE);
        }
        // Both completion calls run whatever the result code, so the pull-to-refresh header and
        // the load-more footer are released after every search result.
        myListView.onRefreshComplete();
        myListView.onLoadMoreComplete();
    }

    @Override
    public void OnSearchPicUpdate(int i, boolean z) {

    }

    @Override
    public void OnTourBegined() {

    }

    @Override
    public void OnTourFinished(OLTourSample oLTourSample) {

    }

    @Override
    public void OnEnterPause() {

    }

    @Override
    public void OnTourPause(OLTourSample oLTourSample) {

    }

    @Override
    public void OnTourResume() {

    }

    @Override
    public void OnAutoDiagBegin(String str) {

    }

    @Override
    public void OnAutoDiagStep(String str, int i) {

    }

    @Override
    public void OnAutoDiagFinish(int i, OLUuid oLUuid) {

    }

    @Override
    public void OnRemainSecondEnterPause(int i) {

    }

    @Override
    public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo oLUserEncourageStatusInfo) {

    }

    @Override
    public void OnUserLoginedFailed(int i) {

    }

    /**
     * Waits 3 seconds with a one-shot CountDownTimer, then ends the old search, switches to the
     * currently selected vehicle, clears the list and sets mForceSearch so the next onResume
     * searches again. The check on mMgrDR returns if onDestroy ran during the wait.
     */
    @Override
    public void OnUserLoginedOnline(boolean isOnline, OLUserEncourageStatusInfo oLUserEncourageStatusInfo) {
        new CountDownTimer(3 * 1000, 3 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (getMgrDR(VMPageMgrDRSearchRecord.this) == null) {
                    return;
                }
                setIsFirstLoadDateBoolean(VMPageMgrDRSearchRecord.this, true);
                // EndSearchTours is keyed by the uuid, so it must run before mVehicleUuid is
                // replaced with the new vehicle.
                getMgrDR(VMPageMgrDRSearchRecord.this).EndSearchTours(getVehicleUuid(VMPageMgrDRSearchRecord.this));//先停止原来的查询
                setVehicleUuid(VMPageMgrDRSearchRecord.this, getMgrCtrl(VMPageMgrDRSearchRecord.this).mMgrUser.GetCurSelVehicle());
                getToursMgr(VMPageMgrDRSearchRecord.this).clearDayTourMgr();
                setForceSearch(VMPageMgrDRSearchRecord.this, true);
                if (isLandScreen() || !getIsShowNew(VMPageMgrDRSearchRecord.this)) {
                    getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                } else {
                    getTourDataAdapter(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                }
            }
        }.start();
    }

    /**
     * Applies the same reset as an online login, but immediately and without a null check, so it
     * relies on onCreate having set mMgrDR, mMgrCtrl and mToursMgr.
     */
    @Override
    public void OnUserLogout() {
        isFirstLoadDateBoolean = true;
        mMgrDR.EndSearchTours(mVehicleUuid);//先停止原来的查询
        mVehicleUuid = mMgrCtrl.mMgrUser.GetCurSelVehicle();
        mToursMgr.clearDayTourMgr();

        mForceSearch = true;
        if (isLandScreen() || !isShowNew) {
            getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
        } else {
            mTourDataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnUserOffline() {

    }

    /**
     * After the same 3-second delay, starts the first search only if none has been started yet and
     * the user is logged in online; otherwise it only hides the progress. If onResume already
     * searched, isFirstLoadDateBoolean is false and nothing new starts.
     */
    @Override
    public void OnUserOnline(OLUserEncourageStatusInfo oLUserEncourageStatusInfo) {
        new CountDownTimer(3 * 1000, 3 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (getMgrDR(VMPageMgrDRSearchRecord.this) == null) {
                    return;
                }
                if (getIsFirstLoadDateBoolean(VMPageMgrDRSearchRecord.this) && OLMgrCtrl.GetCtrl().IsOnlineLogined()) {
                    setDate();
                    setIsFirstLoadDateBoolean(VMPageMgrDRSearchRecord.this, false);
                    mSearchingProgress.setVisibility(View.VISIBLE);
                } else {
                    mSearchingProgress.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    @Override
    public void OnVehicleDRUpdate(OLUuid oLUuid) {

    }

    @Override
    public void OnVehicleDriveInfoUpdate(OLUuid oLUuid) {

    }

    @Override
    public void OnVehicleFuelUpdate(OLUuid oLUuid) {

    }

    @Override
    public void OnVehicleMileageUpdate(OLUuid oLUuid) {

    }

    @Override
    public void OnVehiclePosUpdate(OLUuid oLUuid) {

    }

    /**
     * Stops the search for the previous vehicle before replacing mVehicleUuid, then clears the
     * rows. The search for the new vehicle waits for onResume, which sees the raised flags.
     */
    @Override
    public void OnVehicleSelChanged() {
        isFirstLoadDateBoolean = true;
        mMgrDR.EndSearchTours(mVehicleUuid);//先停止原来的查询
        mVehicleUuid = mMgrCtrl.mMgrUser.GetCurSelVehicle();
        mToursMgr.clearDayTourMgr();
        mForceSearch = true;
        if (isLandScreen() || !isShowNew) {
            getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
        } else {
            mTourDataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnVehicleStatusUpdated(OLUuid oLUuid, OLConnectStatusContent oLConnectStatusContent) {

    }

    @Override
    public void OnVehicleWarnUnitHappened(OLUuid oLUuid, OLUuid oLUuid1, OLWarningContent oLWarningContent) {

    }

    /**
     * Portrait adapter, used while isShowNew is true. Row 0 is the tour-report banner, every later
     * row maps to manager index position-1, and a member tip row may come last.
     */
    public class TourDataAdapter extends BaseAdapter {

        public TourDataAdapter() {
            super();
        }

        /**
         * Counts all manager items, plus 1 for the banner, plus 1 for the tip row under the same
         * member-limit test as OnSearchFinished. For example, 15 items with 37 cached tours and
         * the limit active give 17 rows.
         */
        @Override
        public int getCount() {
            int cnt = getMgrDR(VMPageMgrDRSearchRecord.this).GetSearchToursCnt(mVehicleUuid);
            int j = getToursMgr(VMPageMgrDRSearchRecord.this).getAllItemCount() + 1;
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP() &&
                    OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.isLimit
                    && (cnt % 20 != 0 || cnt == 0)) {
                j += 1;
            }
            return j;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // The banner and tip rows set no view tag. When one of them is recycled into a group
            // or tour row, the getTag()==null test inflates a fresh layout instead of casting the
            // wrong holder type.
            ViewHolderGroup holderGroup = null;
            ViewHolderTour holderTour = null;
            ViewHolderTop holderTop = null;
            View currentView = view;
            int cnt = getMgrDR(VMPageMgrDRSearchRecord.this).GetSearchToursCnt(mVehicleUuid);
            // The tip row exists only under the member-limit test and only as the last row, where
            // getCount() equals position+1. It is inflated anew on each call and returned early.
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP() &&
                    OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.isLimit && getCount() == position + 1 && (cnt % 20 != 0 || cnt == 0)) {
                ViewHolderTip holderTip = new ViewHolderTip();
                currentView = mInflater.inflate(R.layout.list_item_mumber_tip, null);
                holderTip.tv_title = (TextView) currentView.findViewById(R.id.tv_tip);
                holderTip.openPay = (Button) currentView.findViewById(R.id.payBtn);
                holderTip.tv_title.setText((OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.headMsg));
                holderTip.openPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(mFragment.getActivity(), "tourVIPBtn");
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "vip_tour");
                        OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                        StaticTools.CheckIsBindDevicesToMumber(mFragment.getActivity(), "vip", "vip_tour");
                    }
                });
                return currentView;
            } else {

                // The banner is inflated on every call without reuse and scaled to the screen
                // width.
                if (position == 0) {
                    holderTop = new ViewHolderTop();
                    currentView = mInflater.inflate(R.layout.list_item_dr_tour_top, null);
                    holderTop.iv_tourTop = (ImageView) currentView.findViewById(R.id.iv_tourTop);
                    ViewGroup.LayoutParams imageLayoutParams = holderTop.iv_tourTop.getLayoutParams();

                    WindowManager windowManager = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                    // The banner fills the screen width less 16dp, and the height keeps a 1079:359
                    // ratio. For example, 1080 px wide at density 3 gives a width of 1032 and a
                    // height of 359*1032/1079 = 343 px.
                    imageLayoutParams.width = metrics.widthPixels - (int) (metrics.density * 16);
                    imageLayoutParams.height = (int) (359f * imageLayoutParams.width / 1079);
                    holderTop.iv_tourTop.setLayoutParams(imageLayoutParams);

                    // Opens ActivityTourState for the currently selected vehicle, passed as the
                    // "uuid" parcelable, after sending the analytics events.
                    holderTop.iv_tourTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(mFragment.getActivity(), "tourTop");
                            OLUuid mCurSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                            Bundle paramas = new Bundle();
                            paramas.putParcelable("uuid", mCurSelVehicle);

                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("dr", "trip_report");
                            Intent intent = new Intent(mFragment.getActivity(), ActivityTourState.class);
                            intent.putExtras(paramas);
                            mFragment.getActivity().startActivity(intent);
                        }
                    });
                } else {
                    // getItemViewType already subtracts 1, so both the type and the index below
                    // refer to manager index position-1.
                    int type = getItemViewType(position);
                    switch (type) {
                        case Type_Group:
                            int index = position - 1;
                            if (view == null || view.getTag() == null) {
                                holderGroup = new ViewHolderGroup();
                                currentView = mInflater.inflate(R.layout.list_item_dr_tour_group, null);
                                holderGroup.tv_title = (TextView) currentView.findViewById(R.id.tv_title);
                                holderGroup.tv_desc = (TextView) currentView.findViewById(R.id.tv_desc);
                                holderGroup.setExpressAdContainer((FrameLayout) currentView.findViewById(R.id.express_ad_container));
                                holderGroup.setAdLayout((LinearLayout) currentView.findViewById(R.id.adLayout));
                                currentView.setTag(holderGroup);
                            } else {
                                holderGroup = (ViewHolderGroup) currentView.getTag();
                            }
                            // itemPos is this row's position in the manager and feeds the title
                            // and description. groupPos is the group's ordinal and decides the ad
                            // placement below.
                            int itemPos = getToursMgr(VMPageMgrDRSearchRecord.this).getpositionbyIdx(index);
                            int groupPos = getToursMgr(VMPageMgrDRSearchRecord.this).getGroppositionbyIdx(index);
                            // Language type 1 uses the English group title; every other language
                            // type uses the default title.
                            if (StaticTools.getLanguageType(mFragment.getActivity()) == 1) {
                                holderGroup.tv_title.setText(getToursMgr(VMPageMgrDRSearchRecord.this).getItemGroupEnTitle(itemPos, mFragment.getActivity()));
                            } else {
                                holderGroup.tv_title.setText(getToursMgr(VMPageMgrDRSearchRecord.this).getItemGroupTitle(itemPos, mFragment.getActivity()));
                            }

                            holderGroup.tv_desc.setText(getToursMgr(VMPageMgrDRSearchRecord.this).getItemGroupDesc(itemPos, mFragment.getActivity()));
                            // An ad is shown only when ads are on, mItemList has items and the
                            // region type is 0, and then only in the group with ordinal 1 or in
                            // even ordinals past index 0. For example, ordinals 1, 2 and 4 get
                            // ads, while ordinals 0 and 3 do not.
                            if (!getIsShowAD(VMPageMgrDRSearchRecord.this) || getItemList(VMPageMgrDRSearchRecord.this).size() <= 0 ||
                                    !((index != 0 && groupPos % 2 == 0) || groupPos == 1) || (getRegionType(VMPageMgrDRSearchRecord.this) != 0)) {
                                holderGroup.getAdLayout().setVisibility(View.GONE);
                            } else {
                                // The ad index is groupPos/2, wrapped by the list size when it
                                // runs past the end. For example, ordinal 4 picks ad 2, which
                                // becomes ad 0 when only two ads are loaded.
                                int groupAdIndex = groupPos / 2;
                                if (groupAdIndex >= getItemList(VMPageMgrDRSearchRecord.this).size()) {
                                    groupAdIndex = groupAdIndex % getItemList(VMPageMgrDRSearchRecord.this).size();
                                }
                                holderGroup.getAdLayout().setVisibility(View.VISIBLE);
                                BaseLoadAD.IndexMultiItemBean itemBean = (BaseLoadAD.IndexMultiItemBean) getItemList(VMPageMgrDRSearchRecord.this).get(groupAdIndex);
                                // The item type picks the renderer: 2, 3 and 4 each have their own
                                // BaseLoadAD converter, 5 and 6 refresh the GoogleAdLoad slot, and
                                // any other type leaves the container as it is.
                                if (itemBean.getItemType() == 2) {
                                    BaseLoadAD.convertGDTAd(holderGroup.getExpressAdContainer(), itemBean);
                                } else if (itemBean.getItemType() != 5 && itemBean.getItemType() != 6) {
                                    if (itemBean.getItemType() == 3) {
                                        BaseLoadAD.convertBaiduAd(mFragment.getActivity(), holderGroup.getExpressAdContainer(), itemBean);
                                    } else if (itemBean.getItemType() == 4) {
                                        BaseLoadAD.convertCsjAd(mFragment.getActivity(), holderGroup.getExpressAdContainer(), "ad", "trip_record_csj", itemBean, 0, new BaseLoadAD.DislikeListing() {
                                            @Override
                                            public void onCancel() {
                                            }

                                            @Override
                                            public void onSelected(int position, String str) {
                                                // A dislike opens the VIP page, drops every loaded
                                                // ad and posts UPDATE_UI to mUpdateHandler, so the
                                                // list redraws without ad rows.
                                                StaticTools.goVIPDetail(mFragment.getActivity(),
                                                        "开通会员即可去除广告", "vip", "vip_dislike_clear");
                                                getItemList(VMPageMgrDRSearchRecord.this).clear();
                                                Message message = new Message();
                                                message.what = UPDATE_UI;
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("position", position);
                                                message.setData(bundle);
                                                getUpdateHandler(VMPageMgrDRSearchRecord.this).sendMessage(message);
                                            }
                                        });
                                    }
                                } else {
                                    GoogleAdLoad.refreshAd(mFragment.getActivity(), "trip_record", holderGroup.getExpressAdContainer(), true);
                                }
                            }

                            break;
                        case Type_Tour:
                            int index1 = position - 1;
                            if (view == null || view.getTag() == null) {
                                holderTour = new ViewHolderTour();
                                currentView = mInflater.inflate(R.layout.list_item_dr_tour, null);
                                holderTour.tv_tour_time_range = (TextView) currentView.findViewById(R.id.tv_tour_time_range);
                                holderTour.tv_tour_time_spend = (TextView) currentView.findViewById(R.id.tv_tour_time_spend);
                                holderTour.tv_distance = (TextView) currentView.findViewById(R.id.tv_distance);
                                holderTour.tv_gas_spend = (TextView) currentView.findViewById(R.id.tv_gas_spend);
                                holderTour.tv_gas_use = (TextView) currentView.findViewById(R.id.tv_gas_use);
                                holderTour.tv_avg_fuel = (TextView) currentView.findViewById(R.id.tv_avg_fuel);
                                holderTour.tv_begin_point = (TextView) currentView.findViewById(R.id.tv_begin_point);
                                holderTour.tv_end_point = (TextView) currentView.findViewById(R.id.tv_end_point);
                                holderTour.tv_avg_fuelUnit = (TextView) currentView.findViewById(R.id.tv_avg_fuelUnit);
                                holderTour.tv_distanceUnit = (TextView) currentView.findViewById(R.id.tv_distanceUnit);
                                holderTour.tv_gas_useUnit = (TextView) currentView.findViewById(R.id.tv_gas_useUnit);
                                currentView.setTag(holderTour);
                            } else {
                                holderTour = (ViewHolderTour) currentView.getTag();
                            }
                            int itemPos1 = getToursMgr(VMPageMgrDRSearchRecord.this).getpositionbyIdx(index1);
                            holderTour.tv_tour_time_range.setText(String.format("%s~%s", mTourDateFormat.format(getToursMgr(VMPageMgrDRSearchRecord.this).getTourSample(itemPos1).beginTime),
                                    mTourDateFormat.format(getToursMgr(VMPageMgrDRSearchRecord.this).getTourSample(itemPos1).endTime)));
                            // Appends ">" to the duration text and shrinks the first character of
                            // each of the hour, minute and second markers it finds to 12sp. A
                            // marker that is absent gets no span.
                            String timeSpend = StaticTools.getStringTourTimeSpend(getToursMgr(VMPageMgrDRSearchRecord.this).getTourSample(itemPos1), mFragment.getActivity()) + ">";
                            Spannable word = new SpannableString(timeSpend);
                            StringBuffer pattern = new StringBuffer(timeSpend);
                            if (pattern.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifyHour)) != -1) {
                                word.setSpan(new AbsoluteSizeSpan(StaticTools.sp2px(mFragment.getActivity(), 12)), pattern.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifyHour)), pattern.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifyHour)) + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                            if (pattern.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifyMinite)) != -1) {
                                word.setSpan(new AbsoluteSizeSpan(StaticTools.sp2px(mFragment.getActivity(), 12)), pattern.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifyMinite)), pattern.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifyMinite)) + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                            if (pattern.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifySecond)) != -1) {
                                word.setSpan(new AbsoluteSizeSpan(StaticTools.sp2px(mFragment.getActivity(), 12)), pattern.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifySecond)), pattern.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifySecond)) + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                            }
                            holderTour.tv_tour_time_spend.setText(word);
                            // Distance and fuel use are parsed with parseTourFloat, passed through
                            // the StaticTools unit conversions and printed with one decimal place.
                            holderTour.tv_distance.setText(String.format("%3.1f", StaticTools.LenghtUnitConversion(parseTourFloat(getToursMgr(VMPageMgrDRSearchRecord.this).getTourDistance(itemPos1)), Boolean.valueOf(false))));
                            holderTour.tv_gas_spend.setText(getToursMgr(VMPageMgrDRSearchRecord.this).getTourGasSpend(itemPos1, mFragment.getActivity()));
                            holderTour.tv_gas_use.setText(String.format("%3.1f", StaticTools.VolumeUnitConversion(parseTourFloat(getToursMgr(VMPageMgrDRSearchRecord.this).getTourGasUse(itemPos1, mFragment.getActivity())), Boolean.valueOf(false))));
                            float averageFuel = StaticTools.DynamcGasUnitConversion(parseTourFloat(getToursMgr(VMPageMgrDRSearchRecord.this).getTourAvgFuel(itemPos1, mFragment.getActivity())), Boolean.valueOf(false));
                            // Any converted average above 50 shows the R.string.wuxiao text
                            // instead of a number. For example, 63.2 shows that text and 8.4 shows
                            // "8.4".
                            if (averageFuel > 50.0f) {
                                holderTour.tv_avg_fuel.setText(mFragment.getActivity().getString(R.string.wuxiao));
                            } else {
                                holderTour.tv_avg_fuel.setText(String.format("%3.1f", averageFuel));
                            }
                            // An address lookup that found nothing stores a single space. trim()
                            // turns that into an empty string, so those rows, and rows not yet
                            // looked up if the manager returns empty text, show
                            // R.string.locationInfoFail.
                            if (getToursMgr(VMPageMgrDRSearchRecord.this).getTourBeginAddr(itemPos1, mFragment.getActivity()).trim().equals("")) {
                                holderTour.tv_begin_point.setText(mFragment.getActivity().getResources().getString(R.string.locationInfoFail));
                            } else {
                                holderTour.tv_begin_point.setText(getToursMgr(VMPageMgrDRSearchRecord.this).getTourBeginAddr(itemPos1, mFragment.getActivity()));
                            }
                            if (getToursMgr(VMPageMgrDRSearchRecord.this).getTourEndAddr(itemPos1, mFragment.getActivity()).trim().equals("")) {
                                holderTour.tv_end_point.setText(mFragment.getActivity().getResources().getString(R.string.locationInfoFail));
                            } else {
                                holderTour.tv_end_point.setText(getToursMgr(VMPageMgrDRSearchRecord.this).getTourEndAddr(itemPos1, mFragment.getActivity()));
                            }
                            // Unit labels are set on every bind, so a changed unit setting shows
                            // on the next redraw without rebuilding the rows.
                            holderTour.tv_avg_fuelUnit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 4));
                            holderTour.tv_distanceUnit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 1));
                            holderTour.tv_gas_useUnit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 3));

                            break;
                        default:
                            break;
                    }
                }
            }
            return currentView;
        }

        @Override
        public int getViewTypeCount() {
            return Type_Count;
        }

        /**
         * Shifts by one for the banner at row 0.
         */
        @Override
        public int getItemViewType(int position) {
            return getToursMgr(VMPageMgrDRSearchRecord.this).getItemType(position - 1);
        }
    }

    /**
     * Landscape adapter, also used in portrait while isShowNew is false. It has no banner row, so
     * each row position is the manager index itself; in landscape the banner is a separate image
     * set up by buildLand.
     */
    public class TourDataAdapterLand extends BaseAdapter {

        public TourDataAdapterLand() {
            super();
        }

        /**
         * Counts the manager items, plus 1 for the tip row under the same member-limit test as the
         * portrait adapter.
         */
        @Override
        public int getCount() {
            int j = getMgrDR(VMPageMgrDRSearchRecord.this).GetSearchToursCnt(mVehicleUuid);
            int i = getToursMgr(VMPageMgrDRSearchRecord.this).getAllItemCount();
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP() &&
                    OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.isLimit
                    && (j % 20 != 0 || j == 0)) {
                i += 1;
            }
            return i;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolderGroup holderGroup = null;
            ViewHolderTour holderTour = null;
            ViewHolderTip holderTip = null;
            View currentView = view;
            int cnt = getMgrDR(VMPageMgrDRSearchRecord.this).GetSearchToursCnt(mVehicleUuid);
            // Same last-row tip test as in portrait, with positions counted without a banner.
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP() &&
                    OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.isLimit && getCount() == position + 1 && (cnt % 20 != 0 || cnt == 0)) {
                holderTip = new ViewHolderTip();
                currentView = mInflater.inflate(R.layout.list_item_mumber_tip, null);
                holderTip.tv_title = (TextView) currentView.findViewById(R.id.tv_tip);

                holderTip.openPay = (Button) currentView.findViewById(R.id.payBtn);
                holderTip.tv_title.setText((OLMgrCtrl.GetCtrl().mMgrMemberCtrl.tourLimit.headMsg));
                holderTip.openPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(mFragment.getActivity(), "tourVIPBtn");
                        OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                        StaticTools.CheckIsBindDevicesToMumber(mFragment.getActivity(), "vip", "vip_tour");
                    }
                });
                return currentView;
            } else {
                int type = getItemViewType(position);
                switch (type) {
                    case Type_Group:
                        // Without a banner row, the manager index is the row position itself.
                        int index = position;
                        if (view == null || view.getTag() == null) {
                            holderGroup = new ViewHolderGroup();
                            currentView = mInflater.inflate(R.layout.list_item_dr_tour_group, null);
                            holderGroup.tv_title = (TextView) currentView.findViewById(R.id.tv_title);
                            holderGroup.tv_desc = (TextView) currentView.findViewById(R.id.tv_desc);
                            holderGroup.setExpressAdContainer((FrameLayout) currentView.findViewById(R.id.express_ad_container));
                            holderGroup.setAdLayout((LinearLayout) currentView.findViewById(R.id.adLayout));
                            currentView.setTag(holderGroup);
                        } else {
                            holderGroup = (ViewHolderGroup) currentView.getTag();
                        }
                        // Ad placement below uses the same groupPos rules and examples as the
                        // portrait adapter.
                        int itemPos = getToursMgr(VMPageMgrDRSearchRecord.this).getpositionbyIdx(index);
                        int groupPos = getToursMgr(VMPageMgrDRSearchRecord.this).getGroppositionbyIdx(index);
                        if (StaticTools.getLanguageType(mFragment.getActivity()) == 1) {
                            holderGroup.tv_title.setText(getToursMgr(VMPageMgrDRSearchRecord.this).getItemGroupEnTitle(itemPos, mFragment.getActivity()));
                        } else {
                            holderGroup.tv_title.setText(getToursMgr(VMPageMgrDRSearchRecord.this).getItemGroupTitle(itemPos, mFragment.getActivity()));
                        }
                        holderGroup.tv_desc.setText(getToursMgr(VMPageMgrDRSearchRecord.this).getItemGroupDesc(itemPos, mFragment.getActivity()));
                        if (!getIsShowAD(VMPageMgrDRSearchRecord.this) || getItemList(VMPageMgrDRSearchRecord.this).size() <= 0 ||
                                !((index != 0 && groupPos % 2 == 0) || groupPos == 1) || (getRegionType(VMPageMgrDRSearchRecord.this) != 0)) {
                            holderGroup.getAdLayout().setVisibility(View.GONE);
                        } else {
                            int groupAdIndex = groupPos / 2;
                            if (groupAdIndex >= getItemList(VMPageMgrDRSearchRecord.this).size()) {
                                groupAdIndex = groupAdIndex % getItemList(VMPageMgrDRSearchRecord.this).size();
                            }
                            holderGroup.getAdLayout().setVisibility(View.VISIBLE);
                            BaseLoadAD.IndexMultiItemBean itemBean = (BaseLoadAD.IndexMultiItemBean) getItemList(VMPageMgrDRSearchRecord.this).get(groupAdIndex);
                            if (itemBean.getItemType() == 2) {
                                BaseLoadAD.convertGDTAd(holderGroup.getExpressAdContainer(), itemBean);
                            } else if (itemBean.getItemType() != 5 && itemBean.getItemType() != 6) {
                                if (itemBean.getItemType() == 3) {
                                    BaseLoadAD.convertBaiduAd(mFragment.getActivity(), holderGroup.getExpressAdContainer(), itemBean);
                                } else if (itemBean.getItemType() == 4) {
                                    BaseLoadAD.convertCsjAd(mFragment.getActivity(), holderGroup.getExpressAdContainer(), "ad", "trip_record_csj", itemBean, 0, new BaseLoadAD.DislikeListing() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onSelected(int position, String str) {
                                            StaticTools.goVIPDetail(mFragment.getActivity(),
                                                    "开通会员即可去除广告", "vip", "vip_dislike_clear");
                                            getItemList(VMPageMgrDRSearchRecord.this).clear();
                                            Message message = new Message();
                                            message.what = UPDATE_UI;
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("position", position);
                                            message.setData(bundle);
                                            getUpdateHandler(VMPageMgrDRSearchRecord.this).sendMessage(message);
                                        }
                                    });
                                }
                            } else {
                                GoogleAdLoad.refreshAd(mFragment.getActivity(), "trip_record", holderGroup.getExpressAdContainer(), true);
                            }
                        }

                        break;
                    case Type_Tour:
                        if (view == null || view.getTag() == null) {
                            holderTour = new ViewHolderTour();
                            currentView = mInflater.inflate(R.layout.list_item_dr_tour, null);
                            holderTour.tv_tour_time_range = (TextView) currentView.findViewById(R.id.tv_tour_time_range);
                            holderTour.tv_tour_time_spend = (TextView) currentView.findViewById(R.id.tv_tour_time_spend);
                            holderTour.tv_distance = (TextView) currentView.findViewById(R.id.tv_distance);
                            holderTour.tv_gas_spend = (TextView) currentView.findViewById(R.id.tv_gas_spend);
                            holderTour.tv_gas_use = (TextView) currentView.findViewById(R.id.tv_gas_use);
                            holderTour.tv_avg_fuel = (TextView) currentView.findViewById(R.id.tv_avg_fuel);
                            holderTour.tv_begin_point = (TextView) currentView.findViewById(R.id.tv_begin_point);
                            holderTour.tv_end_point = (TextView) currentView.findViewById(R.id.tv_end_point);
                            holderTour.tv_avg_fuelUnit = (TextView) currentView.findViewById(R.id.tv_avg_fuelUnit);
                            holderTour.tv_distanceUnit = (TextView) currentView.findViewById(R.id.tv_distanceUnit);
                            holderTour.tv_gas_useUnit = (TextView) currentView.findViewById(R.id.tv_gas_useUnit);
                            currentView.setTag(holderTour);
                        } else {
                            holderTour = (ViewHolderTour) currentView.getTag();
                        }
                        // Position maps straight to the manager here; the row contents are built
                        // as in portrait.
                        int itemPos1 = getToursMgr(VMPageMgrDRSearchRecord.this).getpositionbyIdx(position);
                        holderTour.tv_tour_time_range.setText(String.format("%s~%s", mTourDateFormat.format(getToursMgr(VMPageMgrDRSearchRecord.this).getTourSample(itemPos1).beginTime),
                                mTourDateFormat.format(getToursMgr(VMPageMgrDRSearchRecord.this).getTourSample(itemPos1).endTime)));
                        String timeSpend = StaticTools.getStringTourTimeSpend(getToursMgr(VMPageMgrDRSearchRecord.this).getTourSample(itemPos1), mFragment.getActivity()) + ">";
                        Spannable spannable = new SpannableString(timeSpend);
                        StringBuffer key = new StringBuffer(timeSpend);
                        if (key.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifyHour)) != -1) {
                            spannable.setSpan(new AbsoluteSizeSpan(StaticTools.sp2px(mFragment.getActivity(), 12)),
                                    key.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifyHour)),
                                    key.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifyHour)) + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        if (key.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifyMinite)) != -1) {
                            spannable.setSpan(new AbsoluteSizeSpan(StaticTools.sp2px(mFragment.getActivity(), 12)),
                                    key.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifyMinite)),
                                    key.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifyMinite)) + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        if (key.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifySecond)) != -1) {
                            spannable.setSpan(new AbsoluteSizeSpan(StaticTools.sp2px(mFragment.getActivity(), 12)),
                                    key.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifySecond)),
                                    key.indexOf(StaticTools.getString(mFragment.getActivity(), R.string.simplifySecond)) + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        holderTour.tv_tour_time_spend.setText(spannable);
                        holderTour.tv_distance.setText(String.format("%3.1f", StaticTools.LenghtUnitConversion(parseTourFloat(getToursMgr(VMPageMgrDRSearchRecord.this).getTourDistance(itemPos1)), Boolean.valueOf(false))));
                        holderTour.tv_gas_spend.setText(getToursMgr(VMPageMgrDRSearchRecord.this).getTourGasSpend(itemPos1, mFragment.getActivity()));
                        holderTour.tv_gas_use.setText(String.format("%3.1f", StaticTools.VolumeUnitConversion(parseTourFloat(getToursMgr(VMPageMgrDRSearchRecord.this).getTourGasUse(itemPos1, mFragment.getActivity())), Boolean.valueOf(false))));
                        float averageFuel = StaticTools.DynamcGasUnitConversion(parseTourFloat(getToursMgr(VMPageMgrDRSearchRecord.this).getTourAvgFuel(itemPos1, mFragment.getActivity())), Boolean.valueOf(false));
                        if (averageFuel > 50.0f) {
                            holderTour.tv_avg_fuel.setText(mFragment.getActivity().getString(R.string.wuxiao));
                        } else {
                            holderTour.tv_avg_fuel.setText(String.format("%3.1f", averageFuel));
                        }
                        // Rows with an empty or blank address show R.string.getAddressFail in this
                        // adapter.
                        if (getToursMgr(VMPageMgrDRSearchRecord.this).getTourBeginAddr(itemPos1, mFragment.getActivity()).trim().equals("")) {
                            holderTour.tv_begin_point.setText(mFragment.getActivity().getResources().getString(R.string.getAddressFail));
                        } else {
                            holderTour.tv_begin_point.setText(getToursMgr(VMPageMgrDRSearchRecord.this).getTourBeginAddr(itemPos1, mFragment.getActivity()));
                        }
                        if (getToursMgr(VMPageMgrDRSearchRecord.this).getTourEndAddr(itemPos1, mFragment.getActivity()).trim().equals("")) {
                            holderTour.tv_end_point.setText(mFragment.getActivity().getResources().getString(R.string.getAddressFail));
                        } else {
                            holderTour.tv_end_point.setText(getToursMgr(VMPageMgrDRSearchRecord.this).getTourEndAddr(itemPos1, mFragment.getActivity()));
                        }
                        holderTour.tv_avg_fuelUnit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 4));
                        holderTour.tv_distanceUnit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 1));
                        holderTour.tv_gas_useUnit.setText(StaticTools.GetUnitTitle(mFragment.getActivity(), 3));

                        break;
                    default:
                        break;
                }
            }
            return currentView;
        }

        @Override
        public int getViewTypeCount() {
            return Type_Count;
        }

        @Override
        public int getItemViewType(int position) {
            return getToursMgr(VMPageMgrDRSearchRecord.this).getItemType(position);
        }
    }

    /**
     * Handles two kinds of result. The date picker answers request DRITINERARYRECORDS, and the
     * tour detail screen answers request 0, which onItemClick uses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed range turns load-more back on, clears the rows and searches the new range.
        // The begin date is set to 00:00:00 and the end date goes through FormatStatEndDate.
        if (requestCode == VMPageMgrDRSearch.DRITINERARYRECORDS && resultCode == FragmentActivity.RESULT_OK) {
            myListView.setCanLoadMore(true);
            long timeCondiBeginEx = data.getLongExtra("ReqParamBeginDate", 0);//获取时间
            long timeCondiEndEx = data.getLongExtra("ReqParamEndDate", 0);//获取时间
            String show_Text = data.getStringExtra("ReqParamString");
            mTimeCondition.setText(getShowText(show_Text));
            mBeginDate = new Date(timeCondiBeginEx);
            mBeginDate.setHours(0);
            mBeginDate.setMinutes(0);
            mBeginDate.setSeconds(0);
            mEndDate = new Date(timeCondiEndEx);
            // Remembers the chosen range so refresh, resume and the interval check can restore it.
            mRawBeginDate = mBeginDate;
            mRawSearchCond = show_Text;
            mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
            mToursMgr.clearDayTourMgr();
            mTourDataAdapter.notifyDataSetChanged();
            if (isLandScreen() || !isShowNew) {
                getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
            } else {
                mTourDataAdapter.notifyDataSetChanged();
            }
            setDate();
        }
        // Result code 1 with a "uuid" extra means the detail screen deleted that tour. The tour is
        // removed here, mHandler finishes the update, and isDeleateTour stops the following
        // onResume from reloading.
        if (requestCode == 0) {
            if (resultCode == 1) {
                Message message = new Message();
                Bundle extras = data.getExtras();

                Object uuid = extras.get("uuid");

                message.what = MSG_DEL_SAMPLE_SUC;
                mToursMgr.removeTourByUuid((OLUuid) uuid);
                mHandler.sendMessage(message);
                isDeleateTour = true;
            }
        }
    }

    /**
     * Builds the page's state, adapters, list listeners and address lookup, then registers the
     * page for OLMgrCtrl callbacks. onDestroy undoes the registration.
     */
    @Override
    public void onCreate(View activity_rootView, Fragment fragment) {
        new StringBuilder().append("VMPageMgrDRSearchRecord onCreate isLand=").append(fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (StaticTools.getRegionType(fragment.getActivity()) == 1) {
            mMapType = MAP_TYPE_GOOGLE;
        } else {
            mMapType = MAP_TYPE_BAIDU;
        }

        mToursMgr = new VMDRToursMgr();
        mTourDataAdapter = new TourDataAdapter();
        mTourDataAdapterLand = new TourDataAdapterLand();

        mSearchAddrMgr = new SearchAddrMgr();

        mTourDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        mSearchAddrMgrGoogle = new SearchAddrMgrGoogle();
        mMsgHandler = new MyMsgHandler(this);

        // The host activity must be a BaseFragmentActivity, because MainHandler is built on it;
        // another host type would fail the cast.
        mUpdateHandler = new MainHandler((BaseFragmentActivity) fragment.getActivity());
        super.onCreate(activity_rootView, fragment);

        mQACache = ACache.get(mFragment.getActivity(), "trip_record");
        mRegionType = StaticTools.getRegionType(mFragment.getActivity());
        timeInterval = StaticTools.SettingGetMergeTourByIntervalTime(mFragment.getActivity());
        // The default range runs from new Date(0) to today at 23:59:59, and its label is
        // R.string.VMStatDate11.
        mEndDate = new Date();
        mEndDate.setHours(23);
        mEndDate.setMinutes(59);
        mEndDate.setSeconds(59);
        mRawBeginDate = mBeginDate = new Date(0);
        mRawSearchCond = mFragment.getString(R.string.VMStatDate11);

        mTimeCondition = (TextView) activity_rootView.findViewById(R.id.timeCondition);
        mTimeCondition.setText(getShowText(mRawSearchCond));

        // Language type 1 formats the day dates with the US locale; every other language type uses
        // the Chinese locale.
        if (StaticTools.getLanguageType(mFragment.getActivity()) == 1) {
            mStatDateFormat = new SimpleDateFormat(StaticTools.getString(mFragment.getActivity(), R.string.VMDRTourDayDateFormatter), Locale.US);
        } else {
            mStatDateFormat = new SimpleDateFormat(StaticTools.getString(mFragment.getActivity(), R.string.VMDRTourDayDateFormatter), Locale.CHINESE);
        }

        mMgrCtrl = OLMgrCtrl.GetCtrl();
        mMgrDR = mMgrCtrl.mMgrDR;
        mVehicleUuid = mMgrCtrl.mMgrUser.GetCurSelVehicle();
        // The list view comes from the parent page; the adapter set here decides which of the two
        // adapters a redraw must reach.
        myListView = mlist_graphs;
        isShowNew = true;
        // isShowNew is set to true just above, so portrait always gets TourDataAdapter here and
        // landscape always gets TourDataAdapterLand.
        if (isLandScreen()) {
            buildLand(activity_rootView);
            myListView.setAdapter(mTourDataAdapterLand);
        } else {
            if (isShowNew) {
                myListView.setAdapter(mTourDataAdapter);
            } else {
                myListView.setAdapter(mTourDataAdapterLand);
            }
        }

        myListView.setCanRefresh(true);
        myListView.setAutoLoadMore(true);
        // Pull-to-refresh. It needs a network, restores the remembered range, swaps in an empty
        // VMDRToursMgr and searches from the start.
        myListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //判断当前网络状态
                if (!StaticTools.isNetworkConnected(mFragment.getActivity())) {
                    getMyListView(VMPageMgrDRSearchRecord.this).onRefreshComplete();
                    StaticTools.ShowToast(R.string.User_Info_Offline, 0);
                    return;
                }
                //重置时间条件为全部出行结束时间为当前日期
                if (mRawSearchCond.equals(mFragment.getString(R.string.VMStatDate11))) {
                    mEndDate = new Date();
                    mEndDate.setHours(23);
                    mEndDate.setMinutes(59);
                    mEndDate.setSeconds(59);
                }
                //重置搜索起始日期
                mBeginDate = mRawBeginDate;
                mBeginDate.setHours(0);
                mBeginDate.setMinutes(0);
                mBeginDate.setSeconds(0);
                // A new manager replaces the old one instead of clearing it. The adapters and
                // address lookups all reach it through getToursMgr, so they pick up the new one.
                setToursMgr(VMPageMgrDRSearchRecord.this, new VMDRToursMgr());
                mTimeCondition.setText(getShowText(mRawSearchCond));
                setDate();
                setForceSearch(VMPageMgrDRSearchRecord.this, false);//刷新设置为false
                // Load-more paging starts again from the end of the refreshed range.
                mCurrentDate = mEndDate;

            }
        });
        // Load-more. If NextSearchTours returns 0, only the list is redrawn. Any other value
        // starts a new 20-tour search from mBeginDate up to mCurrentDate, the end of the last tour
        // shown.
        myListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                int index = getMgrDR(VMPageMgrDRSearchRecord.this).NextSearchTours(getVehicleUuid(VMPageMgrDRSearchRecord.this));

                if (index == 0) {

                    if (isLandScreen() || !getIsShowNew(VMPageMgrDRSearchRecord.this)) {
                        getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                    } else {
                        getTourDataAdapter(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                    }
                    getMyListView(VMPageMgrDRSearchRecord.this).onLoadMoreComplete();
                } else {
                    mEndDate = mCurrentDate;
                    OLMgrDR mgr = getMgrDR(VMPageMgrDRSearchRecord.this);
                    OLUuid uuid = getVehicleUuid(VMPageMgrDRSearchRecord.this);
                    // Both outcomes redraw the list; only a search that started shows the progress
                    // bar, which OnSearchFinished hides again.
                    if (!mgr.BeginSearchTours(uuid, mBeginDate, mEndDate, 20, VMPageMgrDRSearchRecord.this)) {
                        if (!isLandScreen() && getIsShowNew(VMPageMgrDRSearchRecord.this)) {
                            getTourDataAdapter(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                        } else {
                            getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                        }
                    } else {
                        if (!isLandScreen() && getIsShowNew(VMPageMgrDRSearchRecord.this)) {
                            getTourDataAdapter(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                        } else {
                            getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                        }
                        mSearchingProgress.setVisibility(View.VISIBLE);
                    }
                    getMyListView(VMPageMgrDRSearchRecord.this).onLoadMoreComplete();
                }
            }
        });

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//响应点击事件
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int type;
                int itemIndex;//点击的index
                new StringBuilder().append(arg2).append("");
                // Only the first click counts until onResume clears the flag, so a quick double
                // tap cannot open two detail screens.
                if (getIsAlreadyListSelected(VMPageMgrDRSearchRecord.this)) {
                    return;
                }
                setIsAlreadyListSelected(VMPageMgrDRSearchRecord.this, true);
                // Landscape has no banner row, so its item index uses an offset of 1; portrait uses 2.
                if (isLandScreen() || !getIsShowNew(VMPageMgrDRSearchRecord.this)) {
                    type = getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).getItemViewType(arg2 - 1);
                    itemIndex = getToursMgr(VMPageMgrDRSearchRecord.this).getpositionbyIdx(arg2 - 1);//点击的position
                } else {
                    type = getTourDataAdapter(VMPageMgrDRSearchRecord.this).getItemViewType(arg2 - 1);//点击的type
                    itemIndex = getToursMgr(VMPageMgrDRSearchRecord.this).getpositionbyIdx(arg2 - 2);//点击的position
                }
                // A tour row opens that single tour; any other row opens getOneDayTourSample for
                // the day. Both use request code 0, which onActivityResult reads for deletions.
                if (type == Type_Tour) {
                    Intent intent = new Intent();
                    if (getMapType(VMPageMgrDRSearchRecord.this) == MAP_TYPE_BAIDU) {
                        setSelTourMgr(VMPageMgrDRSearchRecord.this, getToursMgr(VMPageMgrDRSearchRecord.this).getTourSample(itemIndex));
                        intent.setClass(mFragment.getActivity(), VMActivityDRTour.class);
                        intent.putExtra("ReqParamVehicleUuid", getVehicleUuid(VMPageMgrDRSearchRecord.this));
                        intent.putExtra("ReqParamTourInfo", getSelTourMgr(VMPageMgrDRSearchRecord.this));
                        mFragment.startActivityForResult(intent, 0);
                    } else {
                        intent.setClass(mFragment.getActivity(), VMActivityDRTourGoogle.class);
                        intent.putExtra("ReqParamVehicleUuid", getVehicleUuid(VMPageMgrDRSearchRecord.this));
                        intent.putExtra("ReqParamTourInfo", getToursMgr(VMPageMgrDRSearchRecord.this).getTourSample(itemIndex));
                        mFragment.startActivityForResult(intent, 0);
                    }

                } else {
                    Intent intent = new Intent();
                    if (getMapType(VMPageMgrDRSearchRecord.this) == MAP_TYPE_BAIDU) {
                        setSelTourMgr(VMPageMgrDRSearchRecord.this, getToursMgr(VMPageMgrDRSearchRecord.this).getOneDayTourSample(itemIndex));
                        intent.setClass(mFragment.getActivity(), VMActivityDRTour.class);
                        intent.putExtra("ReqParamVehicleUuid", getVehicleUuid(VMPageMgrDRSearchRecord.this));
                        intent.putExtra("ReqParamTourInfo", getSelTourMgr(VMPageMgrDRSearchRecord.this));
                        mFragment.startActivityForResult(intent, 0);
                    } else {
                        intent.setClass(mFragment.getActivity(), VMActivityDRTourGoogle.class);
                        intent.putExtra("ReqParamVehicleUuid", getVehicleUuid(VMPageMgrDRSearchRecord.this));
                        intent.putExtra("ReqParamTourInfo", getToursMgr(VMPageMgrDRSearchRecord.this).getOneDayTourSample(itemIndex));
                        mFragment.startActivityForResult(intent, 0);
                    }
                }

            }
        });

        mSearchingProgress.setVisibility(View.GONE);

        // Registers the page for search and global callbacks; onDestroy removes it.
        mMgrCtrl.AddListener(this);

        // google地图
        if (StaticTools.getRegionType(mFragment.getActivity()) != 0 && StaticTools.isNetworkConnected(mFragment.getActivity())) {
            mSearchAddrMgrGoogle.start();
        } else if (StaticTools.isNetworkConnected(mFragment.getActivity())) {
            try {
                VehicleMgrApp.initAmapSdkIfNeeded(mFragment.getActivity());
                mSearch = new GeocodeSearch(mFragment.getActivity());
                mSearch.setOnGeocodeSearchListener(mSearchAddrMgr);//设置逆解析的监听
            } catch (AMapException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Tears the page down. A configuration change keeps OLMgrDR's search and address manager
     * alive, so the recreated page finds the cached tours in onResume and replays them instead of
     * searching again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        boolean isChangeLanguageAndOritation = (null != mFragment && null != mFragment.getActivity() && mFragment.getActivity().isChangingConfigurations()) ? true : false;
        if (!isChangeLanguageAndOritation) {
            mMgrDR.EndSearchTours(mVehicleUuid);//结束查询出行
            mMgrDR.uninitTourAddrMgr();
        }

        // isStopped is volatile, so the lookup thread sees it on its next loop check. Nulling
        // mToursMgr below also makes the thread return at its null checks.
        mSearchAddrMgrGoogle.isStopped = true;
        mMgrCtrl.RemoveListener(this);//移除监听
        mToursMgr = null;
        mTourDataAdapter = null;
        mTourDataAdapterLand = null;
        mTimeCondition = null;
        mVehicleUuid = null;
        mMgrCtrl = null;
        mMgrDR = null;
        mBeginDate = null;
        mEndDate = null;
        mRawBeginDate = null;
        mRawSearchCond = null;
        mSearch = null;
        mSearchAddrMgr = null;
        mSearchAddrMgrGoogle = null;
        myListView = null;
        mStatDateFormat = null;
        mTourDateFormat = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        isDeleateTour = false;
    }

    /**
     * Reloads the list on the first resume after creation or after a reset. It searches again when
     * a search is forced or no visible cached tour exists, and otherwise replays the OLMgrDR cache
     * through OnSearchFinished(5). It also restarts the search when the merge interval setting has
     * changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder().append("VMPageMgrDRSearchRecord onResume isLand=").append(isLandScreen()).append(" firstLoad=").append(isFirstLoadDateBoolean).append(" cachedCount=").append(mMgrDR.GetSearchToursCnt(mMgrCtrl.mMgrUser.GetCurSelVehicle()));
        mIsAlreadyListSelected = false;
        // Ad display is decided again on each resume, before any search result can ask for ads.
        isShowAD = BaseLoadAD.initDialogAdv(mFragment.getActivity(), mQACache, "trip_record", "TourRecordlistAdConfig");
        if (isFirstLoadDateBoolean && !isDeleateTour) {
            int cachedCount = mMgrDR.GetSearchToursCnt(mMgrCtrl.mMgrUser.GetCurSelVehicle());
            int visibleCachedCount = getVisibleCachedTourCount(cachedCount);
            new StringBuilder().append("VMPageMgrDRSearchRecord visibleCachedTourCount=").append(visibleCachedCount);
            // For example, 8 cached tours of which 3 are visible replay the cache, while 8 cached
            // tours of which none is visible start a search.
            if (mForceSearch || !(cachedCount > 0 && visibleCachedCount > 0)) {
                mBeginDate = mRawBeginDate;
                mBeginDate.setHours(0);
                mBeginDate.setMinutes(0);
                mBeginDate.setSeconds(0);
                mTimeCondition.setText(getShowText(mRawSearchCond));

                // With no online login or no network nothing starts, and isFirstLoadDateBoolean
                // stays true, so a later OnUserOnline or resume can still run the first search.
                if (OLMgrCtrl.GetCtrl().IsOnlineLogined() && StaticTools.isNetworkConnected(mFragment.getActivity())) {
                    setDate();
                    mForceSearch = false;
                    mSearchingProgress.setVisibility(View.VISIBLE);
                    isFirstLoadDateBoolean = false;
                } else {
                    mSearchingProgress.setVisibility(View.GONE);
                }

            } else {

                // Rebuilds the range from the cache: the end is OLMgrDR's search end time and the
                // begin is the begin time of the sample at the last cached index. When that sample
                // is null the range collapses to the end time.
                mEndDate = mMgrDR.GetSearchToursEndTime(mMgrCtrl.mMgrUser.GetCurSelVehicle());
                OLTourSample firstSample = mMgrDR.GetSearchToursByIdx(mMgrCtrl.mMgrUser.GetCurSelVehicle(), cachedCount - 1);
                if (firstSample == null) {
                    mBeginDate = mEndDate;
                } else {
                    mBeginDate = firstSample.beginTime;
                }
                mTimeCondition.setText(getShowText(getDateCond(mBeginDate, mEndDate)));
                // The address manager is reinitialised before the replay, because OnSearchFinished
                // may start address lookups straight away.
                mMgrDR.initTourAddrMgr();
                OnSearchFinished(5);
                isFirstLoadDateBoolean = false;
            }
        }
        // Restoring the remembered range before setDate makes a changed merge interval reload the
        // full range, not only the pages already shown.
        if (timeInterval != StaticTools.SettingGetMergeTourByIntervalTime(mFragment.getActivity())) {
            //重设分类时间间隔

            timeInterval = StaticTools.SettingGetMergeTourByIntervalTime(mFragment.getActivity());

            mBeginDate = mRawBeginDate;
            mBeginDate.setHours(0);
            mBeginDate.setMinutes(0);
            mBeginDate.setSeconds(0);
            mTimeCondition.setText(getShowText(mRawSearchCond));
            setDate();
        }
    }

    /**
     * Restarts the search and address manager for the current range without clearing mToursMgr or
     * checking login. Tours already in the list are not added twice, because of the presence check
     * in OnSearchFinished.
     */
    public void refreshView() {
        mMgrDR.EndSearchTours(mVehicleUuid);
        mMgrDR.uninitTourAddrMgr();
        mMgrDR.initTourAddrMgr();
        mMgrDR.BeginSearchTours(mVehicleUuid, mBeginDate, mEndDate, 20, this);
    }

    /**
     * Starts a fresh 20-tour search for mBeginDate..mEndDate. The old search is always ended and
     * the address manager reinitialised first. A logged-out user is sent to the login screen with
     * the list states released, and a missing network only shows a toast.
     */
    @Override
    public void setDate() {
        new StringBuilder().append("VMPageMgrDRSearchRecord setDate isLand=").append(isLandScreen()).append(" begin=").append(mBeginDate).append(" end=").append(mEndDate);
        mMgrDR.EndSearchTours(mVehicleUuid);//先停止原来的查询
        mMgrDR.uninitTourAddrMgr();
        mMgrDR.initTourAddrMgr();
        if (!mMgrCtrl.IsLogined()) {
            Intent intent = new Intent();
            intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
            mFragment.getActivity().startActivity(intent);
            mSearchingProgress.setVisibility(View.GONE);
            if (isLandScreen() || !isShowNew) {
                getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
            } else {
                mTourDataAdapter.notifyDataSetChanged();
            }
            myListView.onRefreshComplete();
            myListView.onLoadMoreComplete();
            return;
        } else {
            // The rows are cleared before the search starts, so the first OnSearchFinished treats
            // its page as the first page for ads.
            mToursMgr.clearDayTourMgr();
            if (StaticTools.isNetworkConnected(mFragment.getActivity())) {
                // Both outcomes redraw the now-empty list; the progress is shown only when the
                // search actually started.
                if (!mMgrDR.BeginSearchTours(mVehicleUuid, mBeginDate, mEndDate, 20, VMPageMgrDRSearchRecord.this)) {
                    if (isLandScreen() || !isShowNew) {
                        getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                    } else {
                        mTourDataAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (isLandScreen() || !isShowNew) {
                        getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                    } else {
                        mTourDataAdapter.notifyDataSetChanged();
                    }
                    mSearchingProgress.setVisibility(View.VISIBLE);
                }
            } else {
                StaticTools.ShowToast(R.string.User_Info_Offline, 0);
                mSearchingProgress.setVisibility(View.GONE);
            }
        }

    }

    // 根据经纬度，搜索地址信息
    public class SearchAddrMgr implements GeocodeSearch.OnGeocodeSearchListener {
        /**
         * State of the AMap address chain. isBeginTurn says whether the begin or end address is
         * sought next, pendingTourUuid is the tour whose lookup is outstanding, and isSearching is
         * true while a request is in flight. Together they keep at most one lookup running.
         */
        public boolean isBeginTurn = true;
        public OLUuid pendingTourUuid = null;
        public boolean isSearching = false;

        /**
         * Picks the next tour that lacks an address and issues one asynchronous reverse-geocode
         * request. onRegeocodeSearched calls this again, so lookups chain one at a time until no
         * tour is missing an address.
         */
        public void searchNextAddr() {
            try {
                if (pendingTourUuid != null || isSearching) { //仍然处于有等待搜索
                    return;
                }

                LatLng nextPos = null;

                // Prefers the side named by isBeginTurn and falls back to the other side, flipping
                // the flag. For example, with isBeginTurn true and every begin address filled, it
                // takes a tour missing its end address and sets isBeginTurn to false.
                if (isBeginTurn) {
                    if ((pendingTourUuid = getToursMgr(VMPageMgrDRSearchRecord.this).getNoBeginAddrTourUuid()) == null) {
                        pendingTourUuid = getToursMgr(VMPageMgrDRSearchRecord.this).getNoEndAddrTourUuid();
                        isBeginTurn = false;
                    }

                } else {
                    if ((pendingTourUuid = getToursMgr(VMPageMgrDRSearchRecord.this).getNoEndAddrTourUuid()) == null) {
                        pendingTourUuid = getToursMgr(VMPageMgrDRSearchRecord.this).getNoBeginAddrTourUuid();
                        isBeginTurn = true;
                    }
                }

                if (pendingTourUuid != null) {
                    OLTourSample tourMgr = getToursMgr(VMPageMgrDRSearchRecord.this).getTourSample(pendingTourUuid);
                    double latitude, longitude;
                    // The stored position is divided by 100000 to get degrees; for example, x =
                    // 12345678 gives a longitude of 123.45678.
                    if (isBeginTurn) {
                        longitude = tourMgr.beginPos.x / 100000.0;
                        latitude = tourMgr.beginPos.y / 100000.0;
                    } else {
                        longitude = tourMgr.endPos.x / 100000.0;
                        latitude = tourMgr.endPos.y / 100000.0;
                    }
                    nextPos = new LatLng(latitude, longitude);
                }
                if (nextPos != null) {
                    // Outside region type 0, or without a network, the pending uuid is cleared and
                    // the chain stops with no request issued.
                    if (StaticTools.getRegionType(mFragment.getActivity()) == 0 && StaticTools.isNetworkConnected(mFragment.getActivity())) {
                        if (mSearch == null) {
                            VehicleMgrApp.initAmapSdkIfNeeded(mFragment.getActivity());
                            mSearch = new GeocodeSearch(mFragment.getActivity());
                            mSearch.setOnGeocodeSearchListener(this);
                        }
                        isSearching = true;
                        LatLonPoint latLonPoint = new LatLonPoint(nextPos.latitude, nextPos.longitude);
                        // Asks for addresses within 200 around the point, with coordinates given
                        // in the GeocodeSearch.AMAP system.
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                        mSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
                    } else {
                        pendingTourUuid = null;
                    }
                }

            } catch (Exception e) {
                isSearching = false;
                pendingTourUuid = null;
                e.printStackTrace();
            }

        }

        /**
         * Stores the looked-up address for the pending tour on the side chosen by isBeginTurn,
         * flips the side, posts a redraw and asks for the next lookup.
         */
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
            // Cleared first so the searchNextAddr call at the end of this callback is not blocked
            // by its own guard.
            isSearching = false;
            try {
                // A failed or empty result stores a single space, which the adapters' trim test
                // shows as the lookup-failed text; the tour then counts as having an address and
                // is not looked up again.
                String addr = " ";
                if (result != null && rcode == AMapException.CODE_AMAP_SUCCESS) {
                    if (!result.getRegeocodeAddress().getFormatAddress().equals("")) {
                        addr = result.getRegeocodeAddress().getFormatAddress();
                    }
                } else {
                    addr = " ";
                }
                if (isBeginTurn) {
                    OLTourSample tour = getToursMgr(VMPageMgrDRSearchRecord.this).getTourSample(pendingTourUuid);
                    if (tour != null) {
                        if (tour.beginPos != null) {
                            // A position with a zero coordinate gets the fixed placeholder text
                            // instead of whatever the lookup returned.
                            if (tour.beginPos == null || tour.beginPos.x == 0 || tour.beginPos.y == 0 || addr.equals("")) {
                                addr = "未定位";
                            }
                            // The address goes into both OLMgrDR and the on-screen manager, so the
                            // cache replay in onResume and the current rows both keep it.
                            OLMgrCtrl.GetCtrl().mMgrDR.putBeginAddr(pendingTourUuid, addr);
                            getToursMgr(VMPageMgrDRSearchRecord.this).putTourBeginAddr(pendingTourUuid, addr);
                        }
                    }
                } else {
                    OLTourSample tour = getToursMgr(VMPageMgrDRSearchRecord.this).getTourSample(pendingTourUuid);
                    if (tour != null) {
                        if (tour.endPos != null) {
                            if (tour.endPos == null || tour.endPos.x == 0 || tour.endPos.y == 0 || addr.equals("")) {
                                addr = "未定位";
                            }
                            if (tour.endPos != null) {
                                OLMgrCtrl.GetCtrl().mMgrDR.putEndAddr(pendingTourUuid, addr, tour.endPos.x, tour.endPos.y);
                            } else {
                                OLMgrCtrl.GetCtrl().mMgrDR.putEndAddr(pendingTourUuid, addr, 0, 0);
                            }
                            getToursMgr(VMPageMgrDRSearchRecord.this).putTourEndAddr(pendingTourUuid, addr);
                        }
                    }
                }
                // Flipping the side after each result alternates begin and end lookups, so both
                // columns fill in steadily instead of one after the other.
                isBeginTurn = (isBeginTurn) ? false : true;
                pendingTourUuid = null;
                // mHandler redraws only on every sixth update or when the chain has stopped, so a
                // message is posted here after every result.
                if (isLandScreen() || !getIsShowNew(VMPageMgrDRSearchRecord.this)) {
                    if (getTourDataAdapterLand(VMPageMgrDRSearchRecord.this) != null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_UPDATE_LISTVIEW_LAND;
                        mHandler.sendMessage(msg);

                        searchNextAddr();
                    }
                } else {
                    if (getTourDataAdapter(VMPageMgrDRSearchRecord.this) != null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_UPDATE_LISTVIEW;
                        mHandler.sendMessage(msg);

                        searchNextAddr();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {
        }
    }

    // ...google 地图
    public class SearchAddrMgrGoogle extends Thread {

        /**
         * State of the Google lookup thread. geocoder is created on the thread itself, and
         * isFirstRound makes the first pick prefer begin addresses. isStopped, set by onDestroy,
         * ends the loop.
         */
        public Geocoder geocoder = null;
        public boolean isBeginTurn = true;
        public OLUuid pendingTourUuid = null;
        public boolean isFirstRound = true;
        public volatile boolean isStopped = false;

        public SearchAddrMgrGoogle() {
        }

        /**
         * Sets pendingTourUuid to the next tour missing an address, or to null when the manager is
         * gone or the chosen side has none. After the first round it strictly alternates sides,
         * even when the chosen side has nothing to do.
         */
        public final void searchNextAddr() {
            VMDRToursMgr toursMgr = getToursMgr(VMPageMgrDRSearchRecord.this);
            if (toursMgr == null) {
                pendingTourUuid = null;
                return;
            }

            // The first round prefers a missing begin address and falls back to a missing end
            // address, setting isBeginTurn to match whichever it chose.
            if (isFirstRound) {

                if ((pendingTourUuid = toursMgr.getNoBeginAddrTourUuid()) == null) {
                    pendingTourUuid = toursMgr.getNoEndAddrTourUuid();
                    isBeginTurn = false;
                } else {
                    isBeginTurn = true;
                }
                isFirstRound = false;
            } else {
                // Later rounds switch sides every call. For example, after a begin lookup it asks
                // only for a missing end address, and if none exists the loop sleeps and the next
                // call asks for a begin address.
                if (isBeginTurn) {
                    pendingTourUuid = toursMgr.getNoEndAddrTourUuid();
                    isBeginTurn = false;
                } else {
                    pendingTourUuid = toursMgr.getNoBeginAddrTourUuid();
                    isBeginTurn = true;
                }
            }
        }

        /**
         * Loops until stopped. Each turn picks a tour side, runs a blocking Geocoder lookup,
         * stores the address and asks MyMsgHandler to redraw. It sleeps 500 ms whenever the chosen
         * side has nothing to look up.
         */
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            geocoder = new Geocoder(mFragment.getActivity());

            // While the lists are empty, the loop keeps polling every 500 ms, so addresses for
            // pages loaded later are filled in without a restart.
            while (!isStopped) { //仍然处于当前组展示状态
                searchNextAddr();
                if (pendingTourUuid == null) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) { //内部异常直接忽略
                    }
                    continue;
                }

                // mToursMgr becomes null only in onDestroy, so the thread ends here instead of
                // looping on.
                VMDRToursMgr toursMgr = getToursMgr(VMPageMgrDRSearchRecord.this);
                if (toursMgr == null) {
                    return;
                }
                // A uuid the manager no longer knows is skipped; the next turn picks from the
                // other side.
                OLTourSample tourMgr = toursMgr.getTourSample(pendingTourUuid);
                if (tourMgr == null) {
                    continue;
                }
                double latitude, longitude;
                // Same scale as the AMap path: the stored position divided by 100000 gives
                // degrees.
                if (isBeginTurn) {
                    longitude = tourMgr.beginPos.x / 100000.0;
                    latitude = tourMgr.beginPos.y / 100000.0;
                } else {
                    longitude = tourMgr.endPos.x / 100000.0;
                    latitude = tourMgr.endPos.y / 100000.0;
                }
                // getFromLocation blocks, which is why it runs on this thread; it asks for at most
                // one result.
                try {
                    // google地图搜索
                    List<Address> addresses0 = geocoder.getFromLocation(latitude, longitude, 1);
                    String addr = " ";
                    if (addresses0 != null && addresses0.size() > 0) {
                        Address address = addresses0.get(0);
                        if (address.getMaxAddressLineIndex() >= 0) {
                            addr = address.getAddressLine(0);
                        } else {
                            String name, locality, subLocality, subAdminArea, adminArea, countryName;

                            name = "";
                            locality = "";
                            subLocality = "";
                            subAdminArea = "";
                            adminArea = "";
                            countryName = "";
                            if (address.getFeatureName() != null) {
                                name = address.getFeatureName() + ",";
                            }
                            if (address.getSubLocality() != null) {
                                subLocality = address.getSubLocality() + ",";
                            }
                            if (address.getLocality() != null) {
                                locality = address.getLocality() + ",";
                            }
                            if (address.getSubAdminArea() != null) {
                                subAdminArea = address.getSubAdminArea() + ",";
                            }
                            if (address.getAdminArea() != null) {
                                adminArea = address.getAdminArea() + ",";
                            }
                            countryName = address.getCountryName();
                            addr = String.format("%s%s%s%s%s%s", name, subLocality, locality, subAdminArea, adminArea, countryName);
                        }
                    } else {
                        addr = " ";
                    }

                    // Writes to both stores only while the manager still exists; a null manager
                    // means the page was destroyed, and the thread ends.
                    if (getToursMgr(VMPageMgrDRSearchRecord.this) != null) {

                        if (isBeginTurn) {
                            getToursMgr(VMPageMgrDRSearchRecord.this).putTourBeginAddr(pendingTourUuid, addr);
                            getMgrDR(VMPageMgrDRSearchRecord.this).putBeginAddr(pendingTourUuid, addr);
                        } else {
                            getToursMgr(VMPageMgrDRSearchRecord.this).putTourEndAddr(pendingTourUuid, addr);
                            getMgrDR(VMPageMgrDRSearchRecord.this).putEndAddr(pendingTourUuid, addr, tourMgr.endPos.x, tourMgr.endPos.y);
                        }

                        // Hands the redraw to MyMsgHandler, because adapter notifications have to
                        // run on the thread that owns the views, not on this worker thread.
                        mMsgHandler.obtainMessage(1, null).sendToTarget();
                    } else {
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Redraws the current adapter when the Google lookup thread reports an address. The page is
     * held through a WeakReference, and a cleared reference makes the message a no-op. It is
     * created in onCreate, so it runs on that thread's looper.
     */
    public class MyMsgHandler extends Handler {
        public WeakReference<VMPageMgrDRSearchRecord> mActivity;

        public MyMsgHandler(VMPageMgrDRSearchRecord activity) {
            mActivity = new WeakReference<VMPageMgrDRSearchRecord>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VMPageMgrDRSearchRecord activity = mActivity.get();
            if (activity == null) {
                return;
            }

            // Only the orientation picks the adapter here, and a null adapter after onDestroy is
            // skipped.
            if (isLandScreen()) {

                if (getTourDataAdapterLand(activity) != null) {
                    getTourDataAdapterLand(activity).notifyDataSetChanged();
                }
            } else {
                if (getTourDataAdapter(activity) != null) {
                    getTourDataAdapter(activity).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles UPDATE_UI, posted after a type-4 ad dislike empties mItemList, by redrawing the
     * adapter in use so the ad rows disappear.
     */
    public class MainHandler extends BaseFragmentActivity.MyHandlerF {

        public MainHandler(BaseFragmentActivity act) {
            super(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == UPDATE_UI) {
                if (isLandScreen() || !getIsShowNew(VMPageMgrDRSearchRecord.this)) {
                    getTourDataAdapterLand(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                } else {
                    getTourDataAdapter(VMPageMgrDRSearchRecord.this).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Scales the landscape banner image to the screen height less 48dp, keeping a 713:943
     * width-to-height ratio, and opens ActivityTourState on click as the portrait banner does. For
     * example, a 1080 px height at density 3 gives a height of 936 and a width of 707.
     */
    public void buildLand(View activity_rootView) {
        ImageView images = activity_rootView.findViewById(R.id.iv_tourTop_land);
        ViewGroup.LayoutParams imageLayoutParams = images.getLayoutParams();
        WindowManager windowManager = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        height = height - (int) (metrics.density * 48);

        imageLayoutParams.width = (int) (height / 943.0 * 713.0);
        imageLayoutParams.height = height;

        images.setLayoutParams(imageLayoutParams);

        Drawable draw = mFragment.getResources().getDrawable(R.drawable.land_tour);

        images.setImageDrawable(draw);
        images.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(mFragment.getActivity(),
                        "tourTop");
                OLUuid mCurSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser
                        .GetCurSelVehicle();
                Bundle paramas = new Bundle();
                paramas.putParcelable("uuid", mCurSelVehicle);

                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("dr",
                        "trip_report");
                Intent intent = new Intent(mFragment.getActivity(),
                        ActivityTourState.class);
                intent.putExtras(paramas);
                mFragment.getActivity().startActivity(intent);
            }
        });

        // With isShowNew false the landscape banner is hidden, since the landscape adapter then
        // stands in for the portrait one.
        if (!isShowNew) {
            images.setVisibility(View.GONE);
        }

    }

    // 按查询时间跨度(秒)选择采样粒度
    public void buildSearchParam() {
        // Picks a coarser sample granularity for longer spans. Up to 8640000 seconds (100 days)
        // gives 2, up to 259200000 seconds (3000 days) gives 1, and longer spans give 0. For
        // example, 30 days give 2, and the default range from new Date(0) gives 0.
        int spanSeconds = (int) ((mEndDate.getTime() - mBeginDate.getTime()) / 1000);
        if (spanSeconds <= 8640000) {
            mSearchSampleTimeSpan = 2;
        } else if (spanSeconds <= 259200000) {
            mSearchSampleTimeSpan = 1;
        } else {
            mSearchSampleTimeSpan = 0;
        }
    }

    /**
     * Wraps the range label between the R.string.dr_StrokeRecord_start and
     * R.string.dr_StrokeRecord_end texts and colours the first match of the label with
     * R.color.diag_diagTC_clear. If the label text also occurs inside the start text, that earlier
     * match is the one coloured.
     */
    @Override
    public Spannable getShowText(final String text) {
          String strs;
            strs = String.format("%s %s %s", StaticTools.getString(mFragment.getActivity(), R.string.dr_StrokeRecord_start), text, StaticTools.getString(mFragment.getActivity(), R.string.dr_StrokeRecord_end));

        Spannable word = new SpannableString(strs);
        StringBuffer patternLeft = new StringBuffer(strs);
        if (patternLeft.indexOf(text) != -1) {
            word.setSpan(new ForegroundColorSpan(mFragment.getResources().getColor(R.color.diag_diagTC_clear)), patternLeft.indexOf(text), patternLeft.indexOf(text)
                    + text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); //设置颜色
        }
        
        return word;
    }

    /**
     * Reads the hosting activity's current configuration on each call, so every redraw and click
     * follows the orientation at that moment. The fragment must be attached when this runs.
     */
    public boolean isLandScreen() {
        if (mFragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    public String getActivityName() {
        return "VMPageMgrDRSearchRecord";
    }

    /**
     * Returns the same code that onActivityResult checks to recognise a date-range result.
     */
    @Override
    public int getMenuType() {
        return DRITINERARYRECORDS;
    }

    /**
     * Holds the member tip row's message text and pay button; it is built fresh for each tip row
     * and never stored as a tag.
     */
    public final class ViewHolderTip {
        public TextView tv_title;
        public Button openPay;
    }

    /**
     * Holder for group rows, stored as the view tag. adLayout is shown or hidden per row, and
     * expressAdContainer receives the rendered ad.
     */
    public final class ViewHolderGroup {
        public TextView tv_title;
        public TextView tv_desc;
        public FrameLayout expressAdContainer;
        public LinearLayout adLayout;

        public FrameLayout getExpressAdContainer() {
            return expressAdContainer;
        }

        public void setExpressAdContainer(FrameLayout expressAdContainer) {
            this.expressAdContainer = expressAdContainer;
        }

        public LinearLayout getAdLayout() {
            return adLayout;
        }

        public void setAdLayout(LinearLayout adLayout) {
            this.adLayout = adLayout;
        }


    }

    /**
     * Holder for tour rows, stored as the view tag; every field is reset on each bind, so a
     * recycled row keeps nothing from its previous tour.
     */
    public final class ViewHolderTour {
        public TextView tv_tour_time_range;
        public TextView tv_tour_time_spend;
        public TextView tv_distance;
        public TextView tv_gas_spend;
        public TextView tv_gas_use;
        public TextView tv_avg_fuel;
        public TextView tv_begin_point;
        public TextView tv_end_point;
        public TextView tv_avg_fuelUnit;
        public TextView tv_distanceUnit;
        public TextView tv_gas_useUnit;
    }

    /**
     * Holder for the portrait banner image; it is filled for sizing and the click listener but
     * never stored as a tag.
     */
    public final class ViewHolderTop {
        public ImageView iv_tourTop;
    }

}
