/*
 * Lists the diagnostic reports of one vehicle unit as a paged, day-grouped RecyclerView, with an
 * ad row at the top and a membership tip row at the bottom when membership is open and the vehicle
 * is not VIP. searchReports opens a paged search in OLMgrDiag with this activity as the
 * IOLSearchDelegate. OnSearchFinished then copies each newly counted report into VMDiagReportsMgr,
 * which keeps them in per-day VMDiagOneDayReportsMgr groups ordered newest first. DataAdapter maps
 * flat list positions onto the ad row, group headers, report rows and tip row, and mStatus decides
 * whether load-more may ask for the next page. The first resume, pull-to-refresh and a time-filter
 * result each start a search; the latter two first replace mReportsMgr and end the running search.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimeFileterMenu;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagReportInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class VMActivityDiagReportsSearch extends BaseActivity implements IOLSearchDelegate {
    private static final String TAG = VMActivityDiagReportsSearch.class.getSimpleName();

    /**
     * View-type ids passed between getItemViewType and onCreateViewHolder. Type_Group and
     * Type_Report come from VMDiagReportsMgr.getItemType, while Type_Tip and Type_ad come from the
     * adapter's own position checks.
     */
    private static final int Type_Group = 0;
    private static final int Type_Report = 1;
    private static final int Type_Mumber = 3;
    private static final int Type_Tip = 4;
    private static final int Type_ad = 5;
    /**
     * Request codes for child screens. onActivityResult treats RESULT_OK under either one the same
     * way: it forwards the returned intent with setResult and closes this screen. Report rows
     * start their detail screens with Result_Type_Report.
     */
    private static final int Result_Type_Report = 668;
    private static final int Result_Type_Member = 669;

    /**
     * Keys read in onCreate from the launching intent, or from the saved bundle when the screen is
     * recreated. They are written back in onSaveInstanceState so the same vehicle, unit and mode
     * survive recreation.
     */
    public static final String ReqParamVehicleUuid = "ReqParamVehicleUuid";
    public static final String ReqParamUnitUuid = "ReqParamUnitUuid";
    public static final String ReqParamAddQA = "ReqParamAddQA";
    /**
     * Request code for the time-filter menu; its result carries the new begin and end dates as
     * epoch milliseconds.
     */
    public static final int RESULT_TIME_SEL = 0;
    /**
     * Message codes for mHandler: UPDATE_UI redraws the whole list, and GETAD (declared below)
     * starts an ad load.
     */
    private final int UPDATE_UI = 1;

    /**
     * Passed unchanged as "ReqParamAddQA" to whichever report screen a row opens, and saved across
     * recreation.
     */
    private int IsAddQA = VMActivityDiagReportTrace.OpeanReportModeType_see;
    LayoutInflater mInflater = null;
    private OLMgrCtrl mMgrCtrl;
    private OLMgrDiag mMgrDiag;
    private OLUuid mVehicleUuid;
    private OLUuid mUnitUuid;
    private RecyclerView mListItem;
    private View mViewSearch;
    private View mViewSearching;
    /**
     * 当前页面的状态
     * 0:搜索中
     * 1:搜索到到数据，达到临界点，还有数据
     * 2:所有数据均已经搜索完毕
     */
    public static final int STATUS_SEARCHING = 0;
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_WHOLEFINISH = 2;
    /**
     * Created with the activity and reads mReportsMgr on every call. Swapping in a new
     * VMDiagReportsMgr and then calling notifyDataSetChanged is therefore how the list is cleared.
     */
    private DataAdapter mDataAdapter = new DataAdapter();
    private ControlTitleView mNaviBar;
    private int mUnitKind;
    private TextView mTimeCondition;
    /**
     * Search window passed to BeginSearchReports. It is set on the first resume, replaced by a
     * time-filter result, and sent to the filter menu as its starting range.
     */
    private Date mBeginDate;
    private Date mEndDate;
    protected RelativeLayout mbtn_search;
    // 开始日期：默认为0
    protected Date mRawBeginDate ;
    // 筛选条件
    private String mRawSearchCond;
    /**
     * Cache opened under "diag_report" in onCreate and handed to BaseLoadAD.initDialogAdv whenever
     * the ad row is bound.
     */
    private ACache mQACache;

    private LinearLayoutManager layoutManager;

    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Starts as STATUS_SEARCHING and is reset to it by searchReports. OnSearchFinished moves it to
     * STATUS_FINISH after a page that may have successors, or to STATUS_WHOLEFINISH when nothing
     * more can come. Load-more and the next button call NextSearchReports only while it is
     * STATUS_FINISH, so a page already requested is not requested twice.
     */
    private int mStatus = STATUS_SEARCHING;
    /**
     * Built in onCreate with the app's locale. VMDiagOneDayReportsMgr uses the group format for
     * day headers and the "HH:mm" format for each report row.
     */
    SimpleDateFormat mGroupDateFormat = null;
    SimpleDateFormat mReportDateFormat = null;

    private VMDiagReportsMgr mReportsMgr = new VMDiagReportsMgr();
    /**
     * Makes onResume run its date setup and first search once. Later resumes, such as returning
     * from a report screen, keep the loaded list.
     */
    private boolean mIsFirstResume = true;
    public static String mIsShow;

    /**
     * Result of initDialogAdv from the latest ad-row bind; it is passed to BaseLoadAD.loadAD when
     * GETAD is handled.
     */
    private boolean isShowAD = false;
    /**
     * Ad items for the top row. While the list is empty, binding that row posts GETAD; a load or a
     * failure replaces the list through insertAdAction.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();

    /**
     * Set from the "OpenType" extra, which may leave it null. The value "year" hides report status
     * and opens VMActivityDiagReportYear instead of VMActivityDiagReportMode.
     */
    private String openType = "report";

    private final int GETAD = 2;

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to that thread's looper and its messages may touch views.
     */
    private Handler mHandler = new MainHandler();

    public class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    mDataAdapter.notifyDataSetChanged();
                    break;
                case GETAD:

                    // GETAD asks BaseLoadAD for ads for this list. Both the loaded and the failed
                    // paths rebuild mItemList with insertAdAction and post UPDATE_UI, so the ad
                    // row is bound again with the new list.
                    BaseLoadAD.loadAD(VMActivityDiagReportsSearch.this, isShowAD, Config.INSTANCE.getADReport(), "diag_report", new BaseLoadAD.ADLoadListing() {
                        @Override
                        public void onStartRequest(@NotNull String adName) {

                        }

                        @Override
                        public void onAdLoaded(@NotNull String adName, @NotNull List<?> adList) {

                            mItemList = BaseLoadAD.insertAdAction(adList);
                            Message message = new Message();
                            message.what = UPDATE_UI;
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            message.setData(bundle);
                            mHandler.sendMessage(message);

                        }

                        @Override
                        public void onAdFailed(String adName) {

                            mItemList = BaseLoadAD.insertAdAction(null);
                            Message message = new Message();
                            message.what = UPDATE_UI;
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }

                        // Sends a click event whose label depends on which AdNameType delivered
                        // the ad; a name matching none of the three sends nothing.
                        @Override
                        public void onAdClick(@NotNull String adName) {

                            if (adName.equals(AdNameType.BAIDU.getType())) {

                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_list_bqt");
                            }else if(adName.equals(AdNameType.GDT.getType())){

                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_list_gdt");
                            }else if(adName.equals(AdNameType.CSJ.getType())){

                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_list_csj");
                            }
                        }

                        @Override
                        public void onAdClose(@NotNull String adName) {

                            // Closing an ad leads to the VIP detail screen with the
                            // remove-advertising tip only when the ad came from AdNameType.GDT.
                            if (adName.equals(AdNameType.GDT.getType())) {

                                StaticTools.goVIPDetail(VMActivityDiagReportsSearch.this, getResources().getString(R.string.Remove_advertising_tips), "vip", "vip_speed_report_list_clear");
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Starts a fresh search with the current vehicle, unit and date window. Without a login, it
     * opens VMActivityUserLogin, marks the search whole-finished so load-more stays idle, and
     * stops the refresh spinner. Otherwise BeginSearchReports is asked for pages of 20 with this
     * activity as delegate, and the reports arrive later through OnSearchFinished. If
     * BeginSearchReports refuses, a failure toast is shown and the state ends the same way as
     * without a login.
     */
    @SuppressLint("InflateParams")
    private void searchReports() {
        mStatus = STATUS_SEARCHING;

        //登录状态检查
        if ( !mMgrCtrl.IsLogined() ) {
            Intent intent = new Intent();
            intent.setClass(this, VMActivityUserLogin.class);
            startActivity(intent);
            mStatus = STATUS_WHOLEFINISH;
            materialRefreshLayout.finishRefresh();
        }else{
            if ( !mMgrDiag.BeginSearchReports(mVehicleUuid, mUnitUuid, mBeginDate, mEndDate, 20, this) ) {
                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
                mStatus = STATUS_WHOLEFINISH;
                materialRefreshLayout.finishRefresh();
            }else{
                // The searching and next-page views are inflated without a parent, which the
                // InflateParams suppression covers. The next button repeats the load-more logic
                // and acts only in STATUS_FINISH.
                mViewSearching = mInflater.inflate(R.layout.list_item_searching, null);
                mViewSearch = mInflater.inflate(R.layout.list_item_search, null);
                Button btnNext = (Button) mViewSearch.findViewById(R.id.btn_next);
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ( mStatus == STATUS_FINISH ) {
                            int iRet = mMgrDiag.NextSearchReports();
                            // 0: 成功，5: 搜索已全部完成
                            if ( iRet == 0 ) {
                                mStatus = STATUS_SEARCHING;
                                mDataAdapter.notifyDataSetChanged();
                            }else if ( iRet == 5 ) {
                                mStatus = STATUS_WHOLEFINISH;
                                mDataAdapter.notifyDataSetChanged();
                                StaticTools.ShowToast(R.string.OLI_Ret_SEARCH_ENUM_FINISH, Toast.LENGTH_SHORT);
                            }else{
                                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Picture progress from the search is not used by this list.
     */
    @Override
    public void OnSearchPicUpdate(int idx, boolean isOk) {

    }

    /**
     * Handles each completed page. A network error (-21) only shows a toast and leaves mStatus as
     * searchReports or the last load left it. An empty result (-17) marks the search
     * whole-finished. On 0 or 5, the status becomes STATUS_FINISH or STATUS_WHOLEFINISH, and the
     * report count from OLMgrDiag decides the rest. Every path stops both spinners and redraws the
     * list.
     */
    @Override
    public void OnSearchFinished(int iRet) {
        // -21: 网络错误，-17: 没有搜索数据，0: 成功，5: 搜索已全部完成
        if ( iRet == -21 ) {
            StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_SHORT);
        }else if ( iRet == -17 ) {
            mStatus = STATUS_WHOLEFINISH;
            StaticTools.ShowToast(R.string.VMNoSearchRet, Toast.LENGTH_SHORT);
        }else if ( (iRet == 0) || (iRet == 5) ) {
            if ( iRet == 5 ) {
                mStatus = STATUS_WHOLEFINISH;
            }else{
                mStatus = STATUS_FINISH;
            }
            // The count is treated as a running total for the current search, so only indices from
            // curCnt up to cnt - 1 are fetched. After a first page, cnt is 20 and curCnt is 0, so
            // indices 0 to 19 are fetched. After the second page, cnt is 40 and curCnt is 20, so
            // indices 20 to 39 are fetched.
            int cnt = mMgrDiag.GetSearchReportsCnt(mUnitUuid, mVehicleUuid);
            if ( cnt == 0 ) {
                mStatus = STATUS_WHOLEFINISH;
                StaticTools.ShowToast(R.string.VMNoSearchRet, Toast.LENGTH_SHORT);
            }else{
                int curCnt = mReportsMgr.getReportCount();
                // A full last page means more may follow: a total of 40 turns load-more on, while
                // 37 turns it off because the last page was short.
                if (cnt % 20 == 0) {
                    materialRefreshLayout.setLoadMore(true);
                } else {
                    materialRefreshLayout.setLoadMore(false);
                }
                // After mReportsMgr is replaced its count is 0, so the whole result set is copied
                // again. A new OLDiagReportInfo is made for each index because addReport stores
                // the object itself in its day list.
                if ( curCnt != cnt ) {
                    for ( int i = curCnt ; i < cnt ; i ++ ) {
                        OLDiagReportInfo info = new OLDiagReportInfo();
                        mMgrDiag.GetSearchReportsInfoByIdx(mUnitUuid, i, mVehicleUuid, info);
                        mReportsMgr.addReport(info);
                    }
                }
            }
        }else{
            StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
        }
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();
        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * Handles answers from the time-filter menu and from report screens; other request codes and
     * non-OK results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RESULT_TIME_SEL){
            if ( resultCode == RESULT_OK ) {
                // 获取开始日期
                long beginDate = data.getLongExtra("ReqParamBeginDate", 0);
                // Missing date extras default to 0, the epoch. The end date is then run through
                // FormatStatEndDate before use, and mRawBeginDate and mRawSearchCond keep the
                // chosen values.
                long endDate = data.getLongExtra("ReqParamEndDate", 0);
                String searchCond = data.getStringExtra("ReqParamString");
                mTimeCondition.setText(searchCond);
                // 开始日期
                mBeginDate = new Date(beginDate);
                mEndDate = new Date(endDate);
                mRawBeginDate =  mBeginDate;
                mRawSearchCond = searchCond;
                mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
                // The old reports are dropped and the empty list is shown before the running
                // search is ended and a new one begun with the new window.
                mReportsMgr = null;
                mReportsMgr = new VMDiagReportsMgr();
                mDataAdapter.notifyDataSetChanged();
                // 结束之前召唤
                mMgrDiag.EndSearchReports();
                searchReports();
            }
        }else if(requestCode == Result_Type_Report){
            if ( resultCode == RESULT_OK ) {
                // Whatever the report screen returned is passed on to this screen's caller.
                setResult(RESULT_OK, data);
                this.finish();
            }
        }else if(requestCode == Result_Type_Member){
            if ( resultCode == RESULT_OK ) {
                setResult(RESULT_OK, data);
                this.finish();
            }
        }
    }

    /**
     * Runs searchReports again with the current window, without ending the earlier search or
     * replacing mReportsMgr, so the reports already held stay in the list.
     */
    public void onCancelBuyDevice() {
        searchReports();
    }

    /**
     * Reads the vehicle and unit ids, the open mode and openType, then sets a default window from
     * the epoch to now with its label. It also wires the filter button, title bar, list and
     * refresh layout. The unit's dashboard kind is read once here and later decides status display
     * and which report screen a row opens. No search starts here; onResume starts the first one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_reports_search);

        mQACache = ACache.get(this, "diag_report");
        VehicleMgrApp.mApp.pushActivity(this);

        // A saved bundle wins over the intent, so a recreated screen keeps the ids it had. The
        // intent default for ReqParamAddQA is OpeanReportModeType_see.
        if ( savedInstanceState != null ) {
            // 获取车辆ID
            mVehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuid);
            mUnitUuid = savedInstanceState.getParcelable(ReqParamUnitUuid);
            IsAddQA = savedInstanceState.getInt(ReqParamAddQA);
            openType =  savedInstanceState.getString("OpenType");
        }else{
            Intent intent = getIntent();
            // 获取车辆ID
            mVehicleUuid = intent.getParcelableExtra(ReqParamVehicleUuid);
            mUnitUuid = intent.getParcelableExtra(ReqParamUnitUuid);
            IsAddQA = intent.getIntExtra(ReqParamAddQA,VMActivityDiagReportTrace.OpeanReportModeType_see);
            openType = intent.getStringExtra("OpenType");
        }
        // Placeholder window and label. onResume replaces mBeginDate and mEndDate on the first
        // resume, while the label stays until a filter result arrives.
        mEndDate = new Date();
        mBeginDate = new Date(0);
        mRawBeginDate = mBeginDate;
        mRawSearchCond = getString(R.string.VMStatDate11);
        mTimeCondition = (TextView) findViewById(R.id.timeCondition);
        mTimeCondition.setText(mRawSearchCond);
        mbtn_search = (RelativeLayout) findViewById(R.id.go_search);
        mbtn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter menu opens only for a logged-in user and receives the current window
                // in milliseconds. Its answer comes back to onActivityResult under
                // RESULT_TIME_SEL.
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent(VMActivityDiagReportsSearch.this , VMActivityTimeFileterMenu.class);
                    //往菜单页面传值，判断从那个页面进入此页面
                    intent.putExtra(VMActivityTimeFileterMenu.MENUTYPE, VMActivityTimeFileterMenu.DRITINERARYRECORDS);
                    //添加开始日期、结束日期
                    intent.putExtra("ReqParamBeginDate",mBeginDate.getTime());
                    intent.putExtra("ReqParamEndDate",mEndDate.getTime());
                    startActivityForResult(intent, RESULT_TIME_SEL);
                }else{
                    //登录状态检查
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagReportsSearch.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }
            }
        });

        mMgrCtrl = OLMgrCtrl.GetCtrl();
        mMgrDiag = mMgrCtrl.mMgrDiag;
        // Kind 1 shows report status and opens the mode or year screen, and kind 2 opens the trace
        // screen. For any other kind, tapping a row does nothing.
        OLDiagDashBoard dashBoard = new OLDiagDashBoard();
        mMgrDiag.GetUnitDashBoard(mUnitUuid, dashBoard);
        mUnitKind = dashBoard.kind;

        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getItemCount includes the ad and tip rows, so sharing can go ahead even when no
                // report has loaded.
                if(mDataAdapter.getItemCount() > 0){
                    StaticTools.shareTo(VMActivityDiagReportsSearch.this,mListItem,"");
                }else {
                    StaticTools.ShowToast(R.string.ShareFailure, Toast.LENGTH_SHORT);
                }
            }
        });

        // Day headers use a localized pattern from resources, and rows show only hour and minute.
        Locale locale = StaticTools.getLocaleType(this);
        mGroupDateFormat = new SimpleDateFormat(StaticTools.getString(this, R.string.VMDiagReportsDayDateFormatter), locale);
        mReportDateFormat = new SimpleDateFormat("HH:mm", locale);

        mListItem = (RecyclerView)findViewById(R.id.list_item);
        mInflater = LayoutInflater.from(this);

        // linearLayout
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mListItem.setLayoutManager(layoutManager);
        mListItem.setAdapter(mDataAdapter);

        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        // Load-more stays off until OnSearchFinished sees a total that is a multiple of 20.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                // Pull-to-refresh clears the reports, ends the running search and starts over with
                // the current window.
                mReportsMgr = new VMDiagReportsMgr();
                mMgrDiag.EndSearchReports();
                searchReports();
                mDataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

                // Only STATUS_FINISH asks for another page. On 0, the spinner keeps running until
                // OnSearchFinished stops it; every other path stops it here at once.
                if ( mStatus == STATUS_FINISH ) {
                    int iRet = mMgrDiag.NextSearchReports();
                    // 0: 成功，5: 搜索已全部完成
                    if ( iRet == 0 ) {
                        mStatus = STATUS_SEARCHING;
                        mDataAdapter.notifyDataSetChanged();
                    }else if ( iRet == 5 ) {
                        mStatus = STATUS_WHOLEFINISH;
                        mDataAdapter.notifyDataSetChanged();
                        StaticTools.ShowToast(R.string.OLI_Ret_SEARCH_ENUM_FINISH, Toast.LENGTH_SHORT);
                        materialRefreshLayout.finishRefreshLoadMore();
                    }else{
                        StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }else{
                    materialRefreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }
    /**
     * Removes the screen from the app's activity stack and ends any search it still has open with
     * OLMgrDiag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        // 结束之前召唤
        mMgrDiag.EndSearchReports();
    }
    @Override
    public void onPause() {
        super.onPause();
        // 离开当前页面时，取消保持屏幕长亮设置
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Only calls super; the saved values are read back in onCreate instead.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    /**
     * On the first resume, the window becomes two days back from now for a limited vehicle, or
     * everything since the epoch otherwise, and the first search starts. Two days is 2 ×
     * 86,400,000 = 172,800,000 ms, which fits in an int before it is subtracted from the long
     * time. The keep-screen-on flag is applied on every resume when the setting asks for it, and
     * onPause clears it again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mIsFirstResume) {
            mEndDate = new Date();
            if (OLMgrCtrl.GetCtrl().mMgrUser.IsCurVehicleLimited()) {
                // 硬件过期时间处理
                mBeginDate = new Date(mEndDate.getTime()  - 24 * 60 * 60 * 1000 * 2);
                // 获取vehicle信息
                OLVehicleInfo info = new OLVehicleInfo();
                OLUuid vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, info);
                // A limited vehicle also gets a prompt. A non-empty btName leads to the buy-device
                // screen, a btAddr alone gives one toast, and neither gives another. The search
                // still runs afterwards in each case.
                if (((info.deviceInfo.btName != null) && (info.deviceInfo.btName.length() != 0))
                        || ((info.deviceInfo.btAddr != null) && (info.deviceInfo.btAddr.length() != 0))) {
                    if ((info.deviceInfo.btName != null) && (info.deviceInfo.btName.length() != 0)) {
                        // 购买
                        StaticTools.goBuyDevice(this, R.string.VMVehicleDeviceNoMyDeviceTishi1, "buy" , "diag_report");
                    } else {
                        StaticTools.ShowToast(R.string.VMVehicleDeviceNoMyDeviceTishi4, Toast.LENGTH_SHORT);
                    }
                } else {
                    StaticTools.ShowToast(R.string.VMVehicleDeviceNoMyDeviceTishi3, Toast.LENGTH_SHORT);
                }
            } else {
                mBeginDate = new Date(0);
            }
            searchReports();
        }
        mIsFirstResume = false;
        // 回来之后，根据设置是否长亮屏幕
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
        {
            // 设置保持屏幕长亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    /**
     * Only the ids, mode and openType are saved. The window and loaded reports are not, so a
     * recreated screen rebuilds them on its first resume.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ReqParamVehicleUuid, mVehicleUuid);
        outState.putParcelable(ReqParamUnitUuid, mUnitUuid);
        outState.putInt(ReqParamAddQA, IsAddQA);
        outState.putString("OpenType", openType);
    }
    //////////////////////////////////////////////////////////////////////////////////
    public class VMDiagOneDayReportsMgr
    {
        /**
         * Reports of one calendar day, newest first. The constructor adds the first report and
         * nothing removes one, so the list is never empty and index 0 is the newest.
         */
        private ArrayList<OLDiagReportInfo> mListReport;
        public VMDiagOneDayReportsMgr(OLDiagReportInfo info) {
            mListReport = new ArrayList<OLDiagReportInfo>();
            mListReport.add(info);
        }
        /**
         * Accepts a report only if its year, month and day, read with Date's local-time getters,
         * match the first report's. It is placed before the first strictly older report: with
         * 10:00 and 08:00 held, 09:00 goes to position 1, and an equal time goes after the reports
         * it equals. Returns false for another day so the caller can try the next group.
         */
        public boolean addReport(OLDiagReportInfo info) {
            OLDiagReportInfo tmpInfo = mListReport.get(0);
            if ( (tmpInfo.beginTime.getYear() == info.beginTime.getYear()) && (tmpInfo.beginTime.getMonth() == info.beginTime.getMonth()) && (tmpInfo.beginTime.getDate() == info.beginTime.getDate()) ) {
                int i;
                int insertPos = mListReport.size();
                for ( i = 0 ; i < mListReport.size() ; i ++ ) {
                    tmpInfo = mListReport.get(i);
                    if ( tmpInfo.beginTime.getTime() < info.beginTime.getTime() ) {
                        insertPos = i;
                        break;
                    }
                }
                mListReport.add(insertPos, info);
                return true;
            }
            return false;
        }
        /**
         * Time of the newest report, which VMDiagReportsMgr uses to order the day groups.
         */
        public Date getBeginDate() {
            OLDiagReportInfo tmpInfo = mListReport.get(0);
            return tmpInfo.beginTime;
        }
        public int getReportCount() {
            return mListReport.size();
        }
        /**
         * These accessors take an index inside this day, as worked out by getReportIdx. The
         * duration text is built from spendMiilSeconds by StaticTools.
         */
        public String getReportDate(int i) {
            OLDiagReportInfo info = mListReport.get(i);
            return mReportDateFormat.format(info.beginTime);
        }
        public String getReportHaoShi(int i) {
            OLDiagReportInfo info = mListReport.get(i);
            return StaticTools.getTimeStringByMilliSecond(VMActivityDiagReportsSearch.this, info.spendMiilSeconds);
        }
        public OLDiagReportInfo getReportInfo(int i) {
            return mListReport.get(i);
        }
        public String getReportStatus(int i) {
            OLDiagReportInfo info = mListReport.get(i);
            return info.isOK ? StaticTools.getString(VMActivityDiagReportsSearch.this, R.string.VMDiagSearchsReport_StatusOk) : StaticTools.getString(VMActivityDiagReportsSearch.this, R.string.VMDiagSearchsReport_StatusFail);
        }
        public int getReportStatusColor(int i) {
            OLDiagReportInfo info = mListReport.get(i);
            return info.isOK ? getResources().getColor(R.color.green) : getResources().getColor(R.color.red);
        }
        public OLUuid getReportUuid(int i){
            OLDiagReportInfo info = mListReport.get(i);
            return info.uuid;
        }

        /**
         * Fills this day's report count into the localized format string from resources.
         */
        public String getStatDesc() {
            return String.format(StaticTools.getString(VMActivityDiagReportsSearch.this, R.string.VMDiagReportsDayStatFormatter), mListReport.size());
        }
        public String getStatTitle() {
            OLDiagReportInfo tmpInfo = mListReport.get(0);
            return mGroupDateFormat.format(tmpInfo.beginTime);
        }

        /**
         * Linear search by uuid; returns null when no report of this day matches.
         */
        public OLDiagReportInfo getReportInfo(OLUuid uuid)
        {
            for ( int i = 0 ; i < mListReport.size() ; i ++){
                OLDiagReportInfo info = mListReport.get(i);
                if(info.uuid.IsEqual(uuid))
                    return info;
            }
            return null;
        }
    }

    public class VMDiagReportsMgr
    {
        /**
         * Day groups ordered by their newest report time, latest day first.
         */
        private ArrayList<VMDiagOneDayReportsMgr> mDayReportMgr;
        public VMDiagReportsMgr() {
            mDayReportMgr = new ArrayList<VMDiagOneDayReportsMgr>();
        }
        /**
         * The flat list shows each group as one header followed by its reports. With groups of 2
         * and 3 reports, position 0 is header 0, 1–2 are its reports, 3 is header 1, and 4–6 are
         * its reports. For position 4, the loop skips group 0 (0..2), moves cur to 3 and returns
         * 1. A position past the end returns the group count.
         */
        private int getGroupIdx(int idx) {
            int i;
            int cur = 0;
            for ( i = 0 ; i < mDayReportMgr.size() ; i ++ ) {
                VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(i);
                if ( (idx >= cur) && (idx <= cur + tmpMgr.getReportCount()) ) {
                    return i;
                }
                cur ++;
                cur += tmpMgr.getReportCount();
            }
            return i;
        }
        /**
         * Returns -1 for a header, otherwise the offset inside the group. With the same layout,
         * position 5 gives 5 - 1 - 3 = 1, the second report of group 1, and position 3 gives -1.
         * Positions past the end also give -1.
         */
        private int getReportIdx(int idx) {
            int i;
            int cur = 0;
            for ( i = 0 ; i < mDayReportMgr.size() ; i ++ ) {
                VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(i);
                if ( idx == cur ) {
                    return -1;
                }
                if ( (idx >= cur) && (idx <= cur + tmpMgr.getReportCount()) ) {
                    return idx - 1 - cur;
                }
                cur ++;
                cur += tmpMgr.getReportCount();
            }
            return -1;
        }
        /**
         * Offers the report to each group in order. If no day accepts it, a new group is inserted
         * before the first group whose newest report is older, so days stay latest first.
         */
        public void addReport(OLDiagReportInfo info) {
            boolean isAdded = false;
            int i;
            for ( i = 0 ; i < mDayReportMgr.size() ; i ++) {
                VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(i);
                if ( tmpMgr.addReport(info) ) {
                    isAdded = true;
                    break;
                }
            }
            if ( !isAdded ) {
                VMDiagOneDayReportsMgr tmpMgr = new VMDiagOneDayReportsMgr(info);
                int insertPos = mDayReportMgr.size();
                for ( i = 0 ; i < mDayReportMgr.size() ; i ++ ) {
                    VMDiagOneDayReportsMgr tmpMgr2 = mDayReportMgr.get(i);
                    if ( tmpMgr2.getBeginDate().getTime() < tmpMgr.getBeginDate().getTime() ) {
                        // 找到位置
                        insertPos = i;
                        break;
                    }
                }
                mDayReportMgr.add(insertPos, tmpMgr);
            }
        }
        /**
         * One header per group plus every report: groups of 2 and 3 give 2 + 5 = 7.
         */
        public int getItemCount() {
            int ret = mDayReportMgr.size();
            int i;
            for ( i = 0 ; i < mDayReportMgr.size() ; i ++ ) {
                VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(i);
                ret += tmpMgr.getReportCount();
            }
            return ret;
        }
        public String getItemGroupDesc(int idx) {
            int groupIdx = getGroupIdx(idx);
            VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(groupIdx);
            return tmpMgr.getStatDesc();
        }
        public String getItemGroupTitle(int idx) {
            int groupIdx = getGroupIdx(idx);
            VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(groupIdx);
            return tmpMgr.getStatTitle();
        }
        public int getItemType(int idx) {
            int reportIdx = getReportIdx(idx);
            if ( reportIdx == -1 ) {
                return Type_Group;
            }
            return Type_Report;
        }
        /**
         * Counts reports only, without headers. OnSearchFinished compares this with OLMgrDiag's
         * count to know which indices are new.
         */
        public int getReportCount() {
            int ret = 0;
            int i;
            for ( i = 0 ; i < mDayReportMgr.size() ; i ++ ) {
                VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(i);
                ret += tmpMgr.getReportCount();
            }
            return ret;
        }
        /**
         * These accessors expect a report position. A header position yields report index -1,
         * which the day's list cannot serve.
         */
        public String getReportDate(int idx) {
            int groupIdx = getGroupIdx(idx);
            int reportIdx = getReportIdx(idx);
            VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(groupIdx);
            return tmpMgr.getReportDate(reportIdx);
        }
        public String getReportHaoShi(int idx) {
            int groupIdx = getGroupIdx(idx);
            int reportIdx = getReportIdx(idx);
            VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(groupIdx);
            return tmpMgr.getReportHaoShi(reportIdx);
        }
        public OLDiagReportInfo getReportInfo(int idx) {
            int groupIdx = getGroupIdx(idx);
            int reportIdx = getReportIdx(idx);
            VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(groupIdx);
            return tmpMgr.getReportInfo(reportIdx);
        }
        public String getReportStatus(int idx) {
            int groupIdx = getGroupIdx(idx);
            int reportIdx = getReportIdx(idx);
            VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(groupIdx);
            return tmpMgr.getReportStatus(reportIdx);
        }
        public int getReportStatusColor(int idx) {
            int groupIdx = getGroupIdx(idx);
            int reportIdx = getReportIdx(idx);
            VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(groupIdx);
            return tmpMgr.getReportStatusColor(reportIdx);
        }
        public OLUuid getReportUuid(int idx) {
            int groupIdx = getGroupIdx(idx);
            int reportIdx = getReportIdx(idx);
            VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(groupIdx);
            return tmpMgr.getReportUuid(reportIdx);
        }

        /**
         * Searches every day group and returns the first match, or null.
         */
        public OLDiagReportInfo getReportInfo(OLUuid uuid)
        {
            for(int i = 0 ; i < mDayReportMgr.size() ;i ++){
                VMDiagOneDayReportsMgr tmpMgr = mDayReportMgr.get(i);
                OLDiagReportInfo info = tmpMgr.getReportInfo(uuid);
                if(info != null)
                    return info;
            }
            return null;
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public final class ViewHolderGroup extends RecyclerView.ViewHolder {

        public TextView tv_title;
        public TextView tv_desc;

        public ViewHolderGroup(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        }

        /**
         * Receives a position the adapter has already shifted past the ad row.
         */
        public void updateView(int position) {

            tv_title.setText(mReportsMgr.getItemGroupTitle(position));
            tv_desc.setText(mReportsMgr.getItemGroupDesc(position));

        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public final class ViewHolderTip extends RecyclerView.ViewHolder {

        public TextView tv_title;
        public Button openPay;

        /**
         * The tip text is set once when the holder is made, from diagReportLimit.headMsg, so the
         * tip row needs no binding. The button goes through CheckIsBindDevicesToMumber.
         */
        public ViewHolderTip(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_tip);
            openPay = (Button) itemView.findViewById(R.id.payBtn);

            tv_title.setText(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.headMsg);

            openPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StaticTools.CheckIsBindDevicesToMumber(VMActivityDiagReportsSearch.this, "vip", "vip_diag_report");
                }
            });

        }
    }

    public final class ViewHolderReport extends RecyclerView.ViewHolder {
        public TextView tv_date;
        public TextView tv_haoshivalue;
        public TextView tv_status;
        public LinearLayout item_ly;

        public ViewHolderReport(View view) {
            super(view);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_haoshivalue = (TextView) view.findViewById(R.id.tv_haoshivalue);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            item_ly = (LinearLayout) view.findViewById(R.id.item_ly);
        }

        /**
         * Takes a position in mReportsMgr terms. For kinds other than 1, the status is made
         * invisible but keeps its space. For kind 1 opened as "year", it is removed from the
         * layout, though its text and colour are still set.
         */
        public void updateView(int position) {
            tv_date.setText(mReportsMgr.getReportDate(position));
            tv_haoshivalue.setText(mReportsMgr.getReportHaoShi(position));
            if (mUnitKind != 1) {
                tv_status.setVisibility(View.INVISIBLE);
            } else {
                //如果是从体检报告跳转过来
                if(openType != null && openType.equals("year")){
                    //隐藏状态
                    tv_status.setVisibility(View.GONE);
                }
                tv_status.setText(mReportsMgr.getReportStatus(position));
                tv_status.setTextColor(mReportsMgr.getReportStatusColor(position));
            }

            // The listener captures this position and is replaced on each rebind. Both branches
            // start their screen with Result_Type_Report, so a RESULT_OK there closes this list.
            // The two targets read different extra keys: "Req..." for mode and year, "ReqParam..."
            // for trace.
            item_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    switch (mUnitKind) {
                        case 1:
                            Intent intentMode = new Intent();
                            if(openType != null && openType.equals("year")){
                                intentMode.setClass(VMActivityDiagReportsSearch.this, VMActivityDiagReportYear.class);
                            }else{
                                intentMode.setClass(VMActivityDiagReportsSearch.this, VMActivityDiagReportMode.class);
                            }
                            intentMode.putExtra("ReqVehicleUuid", mVehicleUuid);
                            intentMode.putExtra("ReqUnitUuid", mUnitUuid);
                            intentMode.putExtra("ReqReportUuid", mReportsMgr.getReportInfo(position).uuid);
                            intentMode.putExtra("ReqParamAddQA", IsAddQA);
                            startActivityForResult(intentMode,Result_Type_Report);
                            break;
                        case 2:
                            Intent intent = new Intent();
                            intent.setClass(VMActivityDiagReportsSearch.this, VMActivityDiagReportTrace.class);
                            intent.putExtra("ReqParamVehicleUuid", mVehicleUuid);
                            intent.putExtra("ReqParamUnitUuid", mUnitUuid);
                            intent.putExtra("ReqParamReportUuid", mReportsMgr.getReportInfo(position).uuid);
                            intent.putExtra("ReqParamAddQA", IsAddQA);
                            startActivityForResult(intent,Result_Type_Report);
                            break;
                    }
                }
            });
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressLint("InflateParams")
    public class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Adds a row for the ad at the top when membership is open and the vehicle is not VIP. It
         * adds one more row for the tip at the bottom if diagReportLimit.isLimit is also set, so 7
         * manager items become 8 or 9 rows.
         */
        @Override
        public int getItemCount() {
            int cnt = mReportsMgr.getItemCount();
            // 付费入口 如果本来就是VIP车辆， 不显示入口
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                cnt += 1; // 如果是vip 设备， 则不多显示一个cell
                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.isLimit)
                    cnt += 1;
            }
            return cnt;
        }

        /**
         * Ids are positions, so an item's id changes when rows before it are added.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The tip test runs first, on the last position; then position 0 is the ad and every other
         * position is shifted down by one for mReportsMgr. With 9 rows, 0 is the ad, 8 is the tip,
         * and 1–7 map to 0–6. Without the extra rows, positions map directly.
         */
        @Override
        public int getItemViewType(int position) {

            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP() && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.isLimit) {
                if (getItemCount() == position + 1){
                    return Type_Tip;
                }
            }
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                    if (position == 0) {
                        return Type_ad;
                    }
            }
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP())
                return mReportsMgr.getItemType(position - 1);
            return mReportsMgr.getItemType(position);
        }

        /**
         * Group and report rows apply the same one-row shift as getItemViewType. The tip row has
         * no branch because its holder fills itself.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == Type_Group) {
                ViewHolderGroup viewholderGroup = (ViewHolderGroup) holder;
                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                    viewholderGroup.updateView(position - 1);
                }else{
                    viewholderGroup.updateView(position);
                }

            } else if (getItemViewType(position) == Type_Report) {
                ViewHolderReport viewholderReport = (ViewHolderReport) holder;
                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()){
                    viewholderReport.updateView(position - 1);
                }else{
                    viewholderReport.updateView(position);
                }
            }else if (getItemViewType(position) == Type_ad) {
                AdHolder viewholderAd = (AdHolder) holder;
                // initDialogAdv decides isShowAD and is given iv_adv. The whole ad layout is
                // hidden while isShowAD holds and no ad items have arrived.
                isShowAD = BaseLoadAD.initDialogAdv(VMActivityDiagReportsSearch.this, mQACache, "diag_report", "ADReport", viewholderAd.iv_adv, "diag_report_mdtt");
                if (isShowAD && mItemList.size() == 0){
                    viewholderAd.adLayout.setVisibility(View.GONE);
                }else{
                    viewholderAd.adLayout.setVisibility(View.VISIBLE);
                }
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                // In landscape the ad takes two thirds of the screen width, dividing first: 1920 /
                // 3 * 2 = 1280.
                if (isLandScreen()){

                    ViewGroup.LayoutParams layoutParams= viewholderAd.adLayout.getLayoutParams();
                    layoutParams.width = width / 3 * 2;
                    viewholderAd.adLayout.setLayoutParams(layoutParams);
                }
                if (mItemList.size() > 0){

                    // The item at the row's position is taken, which is index 0 for the top row.
                    // Its type code picks the renderer that fills container.
                    BaseLoadAD.IndexMultiItemBean itemBean = mItemList.get(position);
                    if (itemBean.getItemType() == 2){

                        BaseLoadAD.convertGDTAd(viewholderAd.container, itemBean);
                    }else if (itemBean.getItemType() == 5 || itemBean.getItemType() == 6){

                        GoogleAdLoad.refreshAd(VMActivityDiagReportsSearch.this, "diag_report", viewholderAd.container, true);
                    }else if (itemBean.getItemType() == 3){

                        BaseLoadAD.convertBaiduAd(VMActivityDiagReportsSearch.this, viewholderAd.container, itemBean);
                    }else if (itemBean.getItemType() == 4){

                        // Dismissing this ad opens the VIP detail, clears mItemList and posts
                        // UPDATE_UI. The rebind then finds the list empty and posts GETAD again.
                        BaseLoadAD.convertCsjAd(VMActivityDiagReportsSearch.this, viewholderAd.container, "ad", "diag_report_csj", itemBean, 0, new BaseLoadAD.DislikeListing() {
                            @Override
                            public void onSelected(int position, String value) {

                                StaticTools.goVIPDetail(VMActivityDiagReportsSearch.this, getResources().getString(R.string.Remove_advertising_tips), "vip", "vip_diag_report");

                                mItemList.clear();
                                Message message = new Message();
                                message.what = UPDATE_UI;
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
                }else{

                    // No ad items yet, so a load is requested. Its callbacks post UPDATE_UI, which
                    // binds this row again.
                    Message message = new Message();
                    message.what = GETAD;
                    mHandler.sendMessage(message);
                }

            }
        }

        /**
         * Inflates each row against the RecyclerView without attaching it, so the row's layout
         * params come from the list.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            switch (viewType) {
                case Type_Group:
                    holder = new ViewHolderGroup(mInflater.inflate(R.layout.list_section0, parent, false));
                    break;
                case Type_Report:
                    holder = new ViewHolderReport(mInflater.inflate(R.layout.list_item_diag_search_reports, parent, false));
                    break;
                case Type_Mumber:
                    break;
                case Type_Tip:
                    holder = new ViewHolderTip(mInflater.inflate(R.layout.list_item_mumber_tip, parent, false));
                    break;
                case Type_ad:
                    holder = new AdHolder(mInflater.inflate(R.layout.list_item_ad, parent, false));
                    break;
            }
            return holder;
        }
    }

    /**
     * container takes the rendered ad, adLayout is the row that is shown, hidden or narrowed, and
     * iv_adv goes to initDialogAdv.
     */
    public class AdHolder extends RecyclerView.ViewHolder {

        private FrameLayout container;
        private RelativeLayout adLayout;
        private SimpleDraweeView iv_adv;

        public AdHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.express_ad_container);
            adLayout = itemView.findViewById(R.id.adLayout);
            iv_adv = itemView.findViewById(R.id.iv_adv);
        }
    }
}
