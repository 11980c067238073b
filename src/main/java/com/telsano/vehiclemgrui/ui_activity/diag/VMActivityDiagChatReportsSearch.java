/*
 * Lists a vehicle unit's diagnostic reports from a paged OLMgrDiag search, grouped by day, in a
 * pull-to-refresh RecyclerView. onCreate reads the vehicle and unit ids. The first onResume
 * settles the date range and calls searchReports, which starts a search with a page size of 20 and
 * this activity as the delegate. OnSearchFinished then copies each newly found report into
 * VMDiagReportsMgr and redraws DataAdapter. VMDiagReportsMgr keeps day groups newest first and
 * maps each flat position to a header or a report, and DataAdapter may add an ad row in front and
 * a tip row at the end. mStatus, shared by the paging paths and the search callback, records
 * whether another page may be asked for.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class VMActivityDiagChatReportsSearch	extends BaseActivity
implements IOLSearchDelegate {
    private static final String TAG = "VMActivityDiagReportsSearch";

    /**
     * Keys used both for the launching intent's extras in onCreate and for the saved state written
     * in onSaveInstanceState.
     */
    public static final String ReqParamAddQA = "ReqParamAddQA";
    public static final String ReqParamVehicleUuid = "ReqParamVehicleUuid";
    public static final String ReqParamUnitUuid = "ReqParamUnitUuid";
    /**
     * Shows the description of the chosen range: first the VMStatDate11 string, later the text
     * returned by the time filter.
     */
    private TextView mTimeCondition;


    /**
     * Request code for the time filter screen; onActivityResult reads the new range from a result
     * with this code.
     */
    public static final int RESULT_TIME_SEL = 0 ;
    /**
     * Compared with "year" in ViewHolderReport to hide the status text; it is read from the intent
     * or saved state and may be null.
     */
    private String openType = "report";
    /**
     * Passed unchanged as ReqParamAddQA to whichever report screen a row opens; the intent path
     * defaults to OpeanReportModeType_see, while restored state defaults to 0.
     */
    private int IsAddQA = VMActivityDiagReportTrace.OpeanReportModeType_see;
    LayoutInflater mInflater = null;
    private OLMgrCtrl mMgrCtrl;
    private OLMgrDiag mMgrDiag;
    /**
     * Both ids go to every OLMgrDiag search call and to the report screens a row opens.
     */
    private OLUuid mVehicleUuid;
    private OLUuid mUnitUuid;
    /**
     * Search range. The first onResume overwrites the values set in onCreate, and after the time
     * filter mEndDate is passed through FormatStatEndDate.
     */
    private Date mBeginDate, mEndDate;
    /**
     * Kind read from the unit dashboard in onCreate. 1 shows report status and opens
     * VMActivityDiagChatReportMode, 2 opens VMActivityDiagReportTrace, and any other value leaves
     * rows with no click action.
     */
    private int mUnitKind;
    /**
     * Inflated again on each successful search start; mViewSearch holds the next-page button wired
     * in searchReports.
     */
    private View mViewSearch;
    private View mViewSearching;
    /**
     * Reads mReportsMgr on every call, so a replaced manager is shown only after a notify.
     */
    private DataAdapter mDataAdapter = new DataAdapter();
    /**
     * SEARCHING while a request is pending, FINISH after a page when another may exist,
     * WHOLEFINISH when paging is over or the search could not start.
     */
    public static final int STATUS_SEARCHING = 0 ;
    public static final int STATUS_FINISH = 1 ;
    public static final int STATUS_WHOLEFINISH = 2 ;
    private int mStatus = STATUS_SEARCHING ;
    private ControlTitleView mNaviBar ;
    protected RelativeLayout mbtn_search;
    SimpleDateFormat mGroupDateFormat = null;
    SimpleDateFormat mReportDateFormat = null;
    /**
     * Holds the reports copied so far; replaced by a new empty instance whenever refresh or the
     * time filter starts a fresh search.
     */
    private VMDiagReportsMgr mReportsMgr = new VMDiagReportsMgr() ;
    private LinearLayoutManager layoutManager;
    /**
     * Lets onResume run the initial search once; a recreated activity starts with true again.
     */
    private boolean mIsFirstResume = true;
    /**
     * Copies of the range start and its description, set on creation and after the time filter.
     */
    protected Date mRawBeginDate;
    private String mRawSearchCond;
    public static String mIsShow;
    /**
     * Cache named diag_report, handed to BaseLoadAD.initDialogAdv each time the ad row binds.
     */
    private ACache mQACache;
    /**
     * Holds the result of initDialogAdv from the last ad-row bind; MainHandler also passes it to
     * BaseLoadAD.loadAD.
     */
    private boolean isShowAD = false;//是否显示广告位
    /**
     * Filled by MainHandler from BaseLoadAD.insertAdAction and cleared by the dislike callback of
     * convertCsjAd; while it is empty, binding the ad row asks MainHandler to load ads.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();//信息流广告位
    /**
     * Forwarded unchanged to both report screens under the same key.
     */
    private String parameter_DataSources_childs = "";
    /**
     * Also handed to StaticTools.shareTo by the right title button.
     */
    private RecyclerView mListItem;

    /**
     * Starts a search for the current vehicle, unit and range. With no user logged in it opens the
     * login screen and closes paging; if BeginSearchReports refuses, it shows a failure toast and
     * closes paging. Both early exits call finishRefresh so a pull spinner does not stay up. On
     * success the pages arrive later through OnSearchFinished, and the page size of 20 is the same
     * number that method uses to judge whether another page may exist.
     */
    @SuppressLint("InflateParams")
    private void searchReports () {
        // Set first so that a load-more pull during the request does not ask for another page.
        mStatus = STATUS_SEARCHING ;
        if (!mMgrCtrl.IsLogined()) {
            Intent intent = new Intent();
            intent.setClass(this, VMActivityUserLogin.class);
            startActivity(intent);
            mStatus = STATUS_WHOLEFINISH ;
            materialRefreshLayout.finishRefresh();
        }
        else {
            boolean success = mMgrDiag.BeginSearchReports(mVehicleUuid, mUnitUuid, mBeginDate, mEndDate, 20, this);
            if (!success) {
                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
                mStatus = STATUS_WHOLEFINISH;
                materialRefreshLayout.finishRefresh();
            }
            else {
                // Inflated with no parent, so these views take no layout params from a container.
                mViewSearching = mInflater.inflate(R.layout.list_item_searching, null);
                mViewSearch = mInflater.inflate(R.layout.list_item_search, null);
                Button btn = mViewSearch.findViewById(R.id.btn_next);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeats the paging logic of onRefreshLoadMore: 0 means the next page was
                        // requested and will come back through OnSearchFinished, 5 means every
                        // page has been delivered, and any other value leaves mStatus at FINISH so
                        // the user can try again.
                        if (mStatus == STATUS_FINISH) {
                            int ret = mMgrDiag.NextSearchReports();
                            if (ret == 0) {
                                mStatus = STATUS_SEARCHING;
                                mDataAdapter.notifyDataSetChanged();
                            } else if (ret == 5) {
                                mStatus = STATUS_WHOLEFINISH;
                                mDataAdapter.notifyDataSetChanged();
                                StaticTools.ShowToast(R.string.OLI_Ret_SEARCH_ENUM_FINISH, Toast.LENGTH_SHORT);
                            } else {
                                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles each page result. 0 and 5 both deliver reports, and 5 also ends paging. -17 is
     * treated like an empty result and -21 shows a network error toast. Whatever the code, both
     * spinners stop and the list redraws at the end.
     */
    @Override
    public void OnSearchFinished (int retVal) {
        switch (retVal) {
            case 5:
            case 0: {
                if (retVal == 5)
                {
                    mStatus = STATUS_WHOLEFINISH;
                }
                else
                {
                    mStatus = STATUS_FINISH;
                }
                // Total held by OLMgrDiag across every page fetched so far, not only the latest
                // page.
                int cnt = mMgrDiag.GetSearchReportsCnt(mUnitUuid, mVehicleUuid);
                if (cnt == 0)
                {
                    // With nothing found, paging closes even when retVal was 0.
                    mStatus = STATUS_WHOLEFINISH;
                    StaticTools.ShowToast(R.string.VMNoSearchRet, Toast.LENGTH_SHORT);
                }
                else
                {
                    int cntOld = mReportsMgr.getReportCount();
                    // A total that is a multiple of the page size suggests a full last page, so
                    // load-more is offered: 40 turns it on, 37 turns it off. If that total comes
                    // with retVal 5, the spinner still shows, but onRefreshLoadMore only stops it
                    // because mStatus is not FINISH.
                    if (cnt % 20 == 0)
                    {
                        materialRefreshLayout.setLoadMore(true);
                    }
                    else
                    {
                        materialRefreshLayout.setLoadMore(false);
                    }
                    // Reports are only appended. With 20 already held and a total of 37, indexes
                    // 20 to 36 are fetched; a total no larger than the count held adds nothing.
                    if (cntOld != cnt) {
                        for (int i = cntOld; i < cnt; i++) {
                            // A fresh info object per index, because addReport stores the object
                            // itself in the day list.
                            OLDiagReportInfo repInfo = new OLDiagReportInfo();
                            mMgrDiag.GetSearchReportsInfoByIdx(mUnitUuid, i, mVehicleUuid, repInfo);
                            mReportsMgr.addReport(repInfo);
                        }
                    }
                }
            }break;
            case -17: {
                mStatus = STATUS_WHOLEFINISH;
                StaticTools.ShowToast(R.string.VMNoSearchRet, Toast.LENGTH_SHORT);
            }break;
            // mStatus is left as it was. After a next-page request it stays SEARCHING, so only a
            // refresh or a new range searches again; the default case behaves the same way.
            case -21: {
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_SHORT);
            }break;
            default:
                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
                break;
        } // switch (retVal).
        // Stopped on every path, since this callback ends both a pull-to-refresh and a load-more.
        materialRefreshLayout.finishRefreshLoadMore();
        materialRefreshLayout.finishRefresh();
        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * Has no body; the rows show no pictures.
     */
    @Override
    public void OnSearchPicUpdate(int idx, boolean isThumb) {

    }
    /**
     * For the time filter code, takes the chosen range and its description, replaces the report
     * manager, ends the running search and starts a new one. For either report code, an OK result
     * is passed on to this activity's caller and the screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case RESULT_TIME_SEL:
            {
                if ( resultCode == RESULT_OK )
                {
                    // 获取查询时间
                    long begTime = data.getLongExtra("ReqParamBeginDate", 0);
                    // Missing extras fall back to 0, which gives a Date at the epoch.
                    long endTime = data.getLongExtra("ReqParamEndDate", 0);
                    String desc = data.getStringExtra("ReqParamString");
                    mTimeCondition.setText(desc);
                    mBeginDate = new Date(begTime) ;
                    mEndDate = new Date(endTime) ;
                    // The raw start and description are kept before the end date is adjusted; only
                    // mEndDate goes through FormatStatEndDate.
                    mRawBeginDate = mBeginDate;
                    mRawSearchCond = desc;
                    mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
                    mReportsMgr = null;
                    mReportsMgr = new VMDiagReportsMgr() ;
                    // The old search is ended before searchReports begins the new one, in the same
                    // order pull-to-refresh uses.
                    mMgrDiag.EndSearchReports();
                    searchReports();
                    // Redraws at once so the empty manager clears the list while the new search
                    // runs.
                    mDataAdapter.notifyDataSetChanged();
                }
            }
            break;
            // Report rows open their screens with this code; an OK result closes this list too and
            // passes the same data up.
            case Result_Type_Report:{
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
            break;
            // Handled exactly like Result_Type_Report.
            case Result_Type_Member:{
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
            break;

        }
    }
    /**
     * Pull-to-refresh container around the list; each search path stops its spinners.
     */
    private MaterialRefreshLayout materialRefreshLayout;

    /**
     * Reads the vehicle id, unit id, open mode, open type and data-source string from saved state
     * when the activity is recreated, otherwise from the launching intent. It then sets a default
     * range, wires the title bar, the time filter and the refresh listeners, reads the unit kind,
     * builds the date formatters and binds the adapter. No search starts here; the first onResume
     * starts it once the range is settled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_reports_search);

        mQACache = ACache.get(this, "diag_report");
        // Registered with the app's activity stack; onDestroy pops it again.
        VehicleMgrApp.mApp.pushActivity(this);
        if ( savedInstanceState != null )
        {	mVehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuid);
            mUnitUuid = savedInstanceState.getParcelable(ReqParamUnitUuid);
            IsAddQA = savedInstanceState.getInt(ReqParamAddQA, 0);
            openType = savedInstanceState.getString("OpenType");
            parameter_DataSources_childs = savedInstanceState.getString("parameter_DataSources_childs");
        }
        else
        {
            Intent intent = getIntent();
            mVehicleUuid = intent.getParcelableExtra(ReqParamVehicleUuid);
            mUnitUuid = intent.getParcelableExtra(ReqParamUnitUuid);
            IsAddQA = intent.getIntExtra(ReqParamAddQA,
            VMActivityDiagReportTrace.OpeanReportModeType_see);
            openType = intent.getStringExtra("OpenType");
            parameter_DataSources_childs = intent.getStringExtra("parameter_DataSources_childs");

        }
        // Default range runs from the epoch to now; the first onResume sets both dates again
        // before searching.
        mEndDate = new Date();
        mBeginDate = new Date(0);
        mRawBeginDate = mBeginDate;
        mRawSearchCond = getString(R.string.VMStatDate11);
        mTimeCondition = (TextView) findViewById(R.id.timeCondition) ;
        mTimeCondition.setText(mRawSearchCond);
        mbtn_search = (RelativeLayout) findViewById(R.id.go_search) ;
        mbtn_search.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only a logged-in user gets the time filter. It receives the current range in
                // milliseconds and answers through onActivityResult under RESULT_TIME_SEL.
                if( OLMgrCtrl.GetCtrl().IsLogined() )
                {
                    Intent intent = new Intent(VMActivityDiagChatReportsSearch.this,VMActivityTimeFileterMenu.class);
                    intent.putExtra(VMActivityTimeFileterMenu.MENUTYPE, VMActivityTimeFileterMenu.DRITINERARYRECORDS);
                    intent.putExtra("ReqParamBeginDate", mBeginDate.getTime());
                    intent.putExtra("ReqParamEndDate",   mEndDate.getTime() );
                    startActivityForResult(intent, RESULT_TIME_SEL);
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagChatReportsSearch.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }
            }
        }) ;

        mMgrCtrl = OLMgrCtrl.GetCtrl();
        mMgrDiag = mMgrCtrl.mMgrDiag;
        // Only the kind field of the dashboard is kept; it decides row status display and the
        // screen a row opens.
        OLDiagDashBoard ddb = new OLDiagDashBoard() ;
        mMgrDiag.GetUnitDashBoard(mUnitUuid, ddb);
        mUnitKind = ddb.kind;

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar) ;
        mNaviBar.setLBtnClickCallback(new OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }});
        mNaviBar.setRBtnClickCallback(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // Counts adapter rows, which include any ad and tip rows as well as reports.
                if (mDataAdapter.getItemCount() > 0){
                    StaticTools.shareTo(VMActivityDiagChatReportsSearch.this, mListItem, "");
                } else {
                    StaticTools.ShowToast(R.string.ShareFailure, Toast.LENGTH_SHORT);
                }

            }});

        Locale locale = StaticTools.getLocaleType(this);

        // 分组日期格式器
        String str = StaticTools.getString(this, R.string.VMDiagReportsDayDateFormatter);
        // Formats each group title from the first report of its day; the hour-minute formatter
        // below formats each report row.
        mGroupDateFormat = new SimpleDateFormat(str, locale);

        // 报告日期格式器，小时分
        str = "HH:mm";
        mReportDateFormat = new SimpleDateFormat(str, locale);

        mListItem = (RecyclerView) findViewById(R.id.list_item);
        mInflater = LayoutInflater.from(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListItem.setLayoutManager(layoutManager);

        mListItem.setAdapter(mDataAdapter);


        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        // Load-more stays off until OnSearchFinished sees a full page.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh starts over: a new empty manager, the old search ended, then a
                // new search with the current range.
                mReportsMgr = new VMDiagReportsMgr() ;
                mMgrDiag.EndSearchReports();
                searchReports();
                mDataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Only one page is requested at a time. While a page is pending the status is
                // STATUS_SEARCHING and this only stops the load-more spinner.
                if (mStatus == STATUS_FINISH) {
                    // On 0 the spinner is left running and OnSearchFinished stops it; on 5 or a
                    // failure it is stopped here.
                    int ret = mMgrDiag.NextSearchReports();
                    if (ret == 0) {
                        mStatus = STATUS_SEARCHING;
                        mDataAdapter.notifyDataSetChanged();
                    } else if (ret == 5) {
                        mStatus = STATUS_WHOLEFINISH;
                        mDataAdapter.notifyDataSetChanged();
                        StaticTools.ShowToast(R.string.OLI_Ret_SEARCH_ENUM_FINISH, Toast.LENGTH_SHORT);
                        materialRefreshLayout.finishRefreshLoadMore();
                    } else {
                        StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                } else {
                    materialRefreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }

    /**
     * View types returned by getItemViewType. Type_Group and Type_Report come from
     * VMDiagReportsMgr.getItemType, and Type_Tip and Type_ad come from the membership checks.
     * onCreateViewHolder builds holders for Type_Group, Type_Report, Type_Tip and Type_ad.
     */
    private static final int Type_Group = 0 ;
    private static final int Type_Report = 1 ;
    private static final int Type_Mumber = 3 ;
    private static final int Type_Tip = 4 ;
    private static final int Type_ad = 5 ;
    /**
     * Request codes for screens opened from this list; an OK result with either one closes this
     * activity.
     */
    private static final int Result_Type_Report = 668 ;
    private static final int Result_Type_Member = 669 ;

    /**
     * Row for one report. updateView takes a position in VMDiagReportsMgr's flat list, which the
     * adapter has already shifted past any ad row.
     */
    public final class ViewHolderReport extends RecyclerView.ViewHolder{
        public TextView tv_date;
        public TextView tv_haoshivalue;
        public TextView tv_status;
        public LinearLayout item_ly;
        public ViewHolderReport(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_haoshivalue = itemView.findViewById(R.id.tv_haoshivalue);
            tv_status = itemView.findViewById(R.id.tv_status);
            item_ly = itemView.findViewById(R.id.item_ly);
        }

        public void updateView(int pos){
            tv_date.setText(mReportsMgr.getReportDate(pos));
            tv_haoshivalue.setText(mReportsMgr.getReportHaoShi(pos));
            // Status shows only for unit kind 1; for other kinds INVISIBLE keeps its space in the
            // row.
            if (mUnitKind != 1){
                tv_status.setVisibility(View.INVISIBLE);
            } else {
                // For the year open type the view is hidden with GONE, yet its text and color are
                // still set below.
                if(openType != null && openType.equals("year")){
                    tv_status.setVisibility(View.GONE);
                }
                tv_status.setText(mReportsMgr.getReportStatus(pos));
                tv_status.setTextColor(mReportsMgr.getReportStatusColor(pos));
            }
            // A new listener is set on every bind and captures pos, so a click opens the report
            // bound last to this holder.
            item_ly.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The two screens read different extra keys: the trace screen gets
                    // ReqParam-prefixed names and the chat report screen gets Req-prefixed ones.
                    // Both get the same data-source string and open mode.
                    switch (mUnitKind) {
                        case 2: {
                            Intent intent = new Intent() ;
                            intent.putExtra("parameter_DataSources_childs", parameter_DataSources_childs);
                            intent.setClass(VMActivityDiagChatReportsSearch.this, VMActivityDiagReportTrace.class);
                            intent.putExtra("ReqParamVehicleUuid", mVehicleUuid);
                            intent.putExtra("ReqParamUnitUuid", mUnitUuid);
                            intent.putExtra("ReqParamReportUuid", mReportsMgr.getReportInfo(pos).uuid);
                            intent.putExtra("ReqParamAddQA", IsAddQA);
                            startActivityForResult(intent, Result_Type_Report);
                        }
                        break;
                        case 1: {
                            Intent intent = new Intent() ;
                            intent.setClass(VMActivityDiagChatReportsSearch.this, VMActivityDiagChatReportMode.class);
                            intent.putExtra("parameter_DataSources_childs", parameter_DataSources_childs );
                            intent.putExtra("ReqVehicleUuid", mVehicleUuid);
                            intent.putExtra("ReqUnitUuid", mUnitUuid);
                            intent.putExtra("ReqReportUuid", mReportsMgr.getReportInfo(pos).uuid);
                            intent.putExtra("ReqParamAddQA", IsAddQA);
                            startActivityForResult(intent, Result_Type_Report);
                        }
                        break;
                    }
                }
            });
        }
    }

    /**
     * Trailing row shown when the report limit applies. Its text comes from
     * diagReportLimit.headMsg, set once when the holder is created, and its button calls
     * CheckIsBindDevicesToMumber with the vip_diag_report source.
     */
    public final class ViewHolderTip extends RecyclerView.ViewHolder{
        public TextView tv_title;
        public Button openPay;
        public ViewHolderTip(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_tip);
            openPay = itemView.findViewById(R.id.payBtn);
            tv_title.setText(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.headMsg);
            openPay.setOnClickListener(new OnClickListener(){
                public void onClick(View v){
                    StaticTools.CheckIsBindDevicesToMumber(VMActivityDiagChatReportsSearch.this, "vip", "vip_diag_report");
                }
            });
        }
    }

    /**
     * Header row for one day: the title is the day's date and the description is the formatted
     * report count.
     */
    public final class ViewHolderGroup extends RecyclerView.ViewHolder{
        public TextView tv_title;
        public TextView tv_desc;
        public ViewHolderGroup(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
        public void updateView(int pos){
            tv_title.setText(mReportsMgr.getItemGroupTitle(pos));
            tv_desc.setText(mReportsMgr.getItemGroupDesc(pos));
        }
    }

    /**
     * 广告条目
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        /**
         * container receives the feed ad view, adLayout is shown, hidden or narrowed around it,
         * and iv_adv is passed to initDialogAdv.
         */
        private FrameLayout container;
        private RelativeLayout adLayout;
        private SimpleDraweeView iv_adv;


        public AdHolder(View view) {
            super(view);
            container =     view.findViewById(R.id.express_ad_container);
            adLayout =      view.findViewById(R.id.adLayout);
            iv_adv =        view.findViewById(R.id.iv_adv);
        }

    }

    /**
     * Lays out an optional ad row, then the items of VMDiagReportsMgr, then an optional tip row.
     * With membership open, the vehicle not VIP and the limit on, day groups of 3 and 2 reports
     * give 9 rows: ad at 0, headers at 1 and 5, reports at 2 to 4 and 6 to 7, and the tip at 8.
     */
    @SuppressLint("InflateParams")
    public class  DataAdapter	extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public DataAdapter() {
        }

        /**
         * Returns the position itself as the id.
         */
        @Override
        public long getItemId (int idx)
        {
            return (idx);
        }

        /**
         * Adds one row for the tip when the member limit applies and one for the ad whenever
         * membership is open and the vehicle is not VIP. The tip conditions include the ad
         * conditions, so a tip row only appears together with an ad row.
         */
        @Override
        public int getItemCount()
        {
            int cnt =  mReportsMgr.getItemCount();

            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP() && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.isLimit) {
                cnt += 1;
            }
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                cnt += 1;
            }
            return cnt;
        }

        /**
         * Checked in order: the last position is the tip when one exists, position 0 is the ad
         * when one exists, and any other position maps to the report manager one place earlier
         * when the ad row is present. With the limit on and no reports, the count is 2: position 0
         * gives the ad and position 1 gives the tip.
         */
        @Override
        public int getItemViewType(int position) {
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP() && OLMgrCtrl.GetCtrl().mMgrMemberCtrl.diagReportLimit.isLimit) {
                if (getItemCount() == position + 1) {
                    return Type_Tip;
                }
            }
            if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP() && position == 0 ){

                return Type_ad;
            }
            if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                return mReportsMgr.getItemType(position-1);
            } else {
                return mReportsMgr.getItemType(position);
            }

        }

        /**
         * Binds by view type, shifting group and report positions by one when an ad row exists.
         * The tip holder needs no binding because it fills itself when created.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if (getItemViewType(position) == Type_Group){
                ViewHolderGroup viewHolderGroup = (ViewHolderGroup) holder;
                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                    viewHolderGroup.updateView(position - 1);
                }else {
                    viewHolderGroup.updateView(position);
                }
            }
            else if (getItemViewType(position) == Type_Report){
                ViewHolderReport viewHolderReport = (ViewHolderReport) holder;
                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                    viewHolderReport.updateView(position - 1);
                }else {
                    viewHolderReport.updateView(position);
                }
            }
            else if(getItemViewType(position) == Type_ad){
                AdHolder adHolder=(AdHolder) holder;
                // Runs on every bind of the ad row, so each redraw that MainHandler triggers with
                // notifyItemChanged(0) repeats it.
                isShowAD = BaseLoadAD.initDialogAdv(VMActivityDiagChatReportsSearch.this, mQACache,"diag_report", "ADReport", adHolder.iv_adv, "diag_report_mdtt");
                if(isShowAD && mItemList.size()==0) {
                    adHolder.adLayout.setVisibility(View.GONE);
                }
                else{
                    adHolder.adLayout.setVisibility(View.VISIBLE);
                }
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                // In landscape adLayout is narrowed to two thirds of the display width, with the
                // division done first: 1000 px gives 1000/3*2 = 666.
                if(isLandScreen()){
                    ViewGroup.LayoutParams layoutParams = adHolder.adLayout.getLayoutParams();
                    layoutParams.width = width/3*2;
                    adHolder.adLayout.setLayoutParams(layoutParams);
                }
                //信息流广告
                if(mItemList.size()>0){
                    // Uses the first feed item, because the ad row is always position 0. Type 2
                    // goes to convertGDTAd, 3 to convertBaiduAd, 4 to convertCsjAd, and 5 or 6 to
                    // GoogleAdLoad.refreshAd; any other type draws nothing.
                    BaseLoadAD.IndexMultiItemBean multiItemBean=mItemList.get(position);
                    String type=multiItemBean.getItemType()+"";
                    if(multiItemBean.getItemType()==2){
                        BaseLoadAD.convertGDTAd(adHolder.container, multiItemBean);
                    } else if(multiItemBean.getItemType() != 5 && multiItemBean.getItemType() != 6) {
                        if (multiItemBean.getItemType() == 3) {
                            BaseLoadAD.convertBaiduAd(VMActivityDiagChatReportsSearch.this, adHolder.container, multiItemBean);
                        } else if (multiItemBean.getItemType() == 4) {
                            BaseLoadAD.convertCsjAd(VMActivityDiagChatReportsSearch.this, adHolder.container, "ad", "diag_report_csj", multiItemBean,0, new BaseLoadAD.DislikeListing() {
                                @Override
                                public void onSelected(int index, String enforce) {
                                    // Dismissing the ad opens the VIP page, drops every held feed
                                    // ad and asks MainHandler to redraw row 0. With the list now
                                    // empty, that redraw sends message 2 and loads ads again.
                                    StaticTools.goVIPDetail(VMActivityDiagChatReportsSearch.this,getResources().getString(R.string.Remove_advertising_tips),"vip","vip_diag_report");
                                    mItemList.clear();
                                    Message message=new Message();
                                    message.what=1;
                                    Bundle bundle=new Bundle();
                                    bundle.putInt("position",index);
                                    message.setData(bundle);
                                    mHandler.sendMessage(message);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    } else {
                        GoogleAdLoad.refreshAd(VMActivityDiagChatReportsSearch.this, "diag_report",  adHolder.container, true);
                    }
                } else {
                    // No feed ads are held yet: message 2 makes MainHandler request them, and its
                    // callbacks fill mItemList and redraw row 0.
                    Message message=new Message();
                    message.what=2;
                    mHandler.sendMessage(message);
                }
            }

        }


        /**
         * Inflates with the parent but with attachToRoot false, so RecyclerView attaches each view
         * itself and the view keeps the parent's layout params.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType){
                case Type_Group:
                    return new ViewHolderGroup(mInflater.inflate(R.layout.list_section0,parent,false));
                case Type_Report:
                    return new ViewHolderReport(mInflater.inflate(R.layout.list_item_diag_search_reports, parent,false));
                case Type_Tip:
                    return new ViewHolderTip(mInflater.inflate(R.layout.list_item_mumber_tip, parent,false));
                case Type_ad:
                    return new AdHolder(mInflater.inflate(R.layout.list_item_ad, parent, false));
                default:
                    return null;
            }

        }
    }

    /**
     * Day groups kept newest day first. The flat list it exposes gives each group one header
     * position followed by one position per report. With groups of 3 and 2 reports, positions 0
     * and 4 are headers, 1 to 3 belong to the first group and 5 to 6 to the second, 7 items in
     * all.
     */
    public class VMDiagReportsMgr {
        private ArrayList<VMDiagOneDayReportsMgr> mDayReportMgr = new ArrayList<VMDiagOneDayReportsMgr>() ;
        /**
         * posCur is the header position of group i, and a group spans its header plus its reports;
         * in the example, pos 5 stops at i = 1. A position past the last item returns
         * mDayReportMgr.size().
         */
        private int getGroupIdx (int pos) {
            int posCur = 0 ;
            int i = 0 ;
            for (; i < mDayReportMgr.size(); i++) {
                VMDiagOneDayReportsMgr dayMgr = mDayReportMgr.get(i);
                if (pos >= posCur && pos <= posCur + dayMgr.getReportCount()) {
                    break;
                }
                posCur ++;
                posCur += dayMgr.getReportCount();
            }
            return i;
        }
        /**
         * Gives -1 for a header and otherwise the index within the group: pos 4 gives -1 and pos 5
         * gives 5 - 4 - 1 = 0. A position past the last item also gives -1.
         */
        private int getReportIdx (int pos) {
            int posCur = 0 ;
            int idx = -1 ;
            for (int i = 0; i < mDayReportMgr.size(); i++) {
                VMDiagOneDayReportsMgr dayMgr = mDayReportMgr.get(i);
                if (pos == posCur) {
                    break;
                }
                if (pos >= posCur && pos <= posCur + dayMgr.getReportCount()) {
                    idx = pos - posCur - 1;
                    break ;
                }
                posCur ++;
                posCur += dayMgr.getReportCount();
            }
            return idx;
        }

        /**
         * A report joins the first group whose day matches. Otherwise a new group is inserted
         * before the first group that began earlier, or appended at the end, which keeps groups
         * newest first. With groups for a later day C and an earlier day A, a report from day B
         * between them lands at index 1.
         */
        public 	void	addReport (OLDiagReportInfo report) {
            boolean success = false ;
            int i = 0;
            // Stops after the first group that accepts the report, so the report is stored once.
            while (i < mDayReportMgr.size()) {
                if (success) break;
                VMDiagOneDayReportsMgr mgr = mDayReportMgr.get(i);
                success = mgr.addReport(report);
                i++;
            }
            if (!success) {
                VMDiagOneDayReportsMgr newMgr = new VMDiagOneDayReportsMgr(report) ;
                int idx = mDayReportMgr.size();
                for (i = 0; i < mDayReportMgr.size(); i++) {
                    VMDiagOneDayReportsMgr dayMgr =  mDayReportMgr.get(i);
                    if ( dayMgr.getBeginDate().getTime() < report.beginTime.getTime() ) {
                        idx = i ;
                        break;
                    }
                }
                mDayReportMgr.add(idx, newMgr);
            }
        }

        /**
         * One header per group plus every report, the same count DataAdapter starts from.
         */
        public	int		getItemCount () {
            int cnt = mDayReportMgr.size();
            for (int i = 0; i < mDayReportMgr.size(); i++) {
                VMDiagOneDayReportsMgr dayMgr =  mDayReportMgr.get(i);
                cnt += dayMgr.getReportCount();
            }
            return cnt;
        }
        public	String	getItemGroupDesc (int pos) {
            int i = getGroupIdx (pos);
            VMDiagOneDayReportsMgr mgr = mDayReportMgr.get(i);
            return mgr.getStatDesc();
        }
        public	String	getItemGroupTitle (int pos) {
            int i = getGroupIdx (pos);
            VMDiagOneDayReportsMgr mgr = mDayReportMgr.get(i);
            return mgr.getStatTitle();
        }
        /**
         * Any position that is not a report index, headers included, is reported as a group.
         */
        public	int		getItemType (int pos) {
            int idx = getReportIdx (pos);
            return idx  == -1 ? Type_Group : Type_Report;
        }
        /**
         * Counts reports only, without headers; OnSearchFinished compares it with OLMgrDiag's
         * total to find the new indexes.
         */
        public	int		getReportCount () {
            int cnt = 0;
            for (int i = 0; i < mDayReportMgr.size(); i++) {
                VMDiagOneDayReportsMgr dayMgr =  mDayReportMgr.get(i);
                cnt += dayMgr.getReportCount();
            }
            return cnt;
        }
        /**
         * Each per-report getter resolves pos to a group and an index within it; pos must be a
         * report position, since a header gives index -1.
         */
        public	String	getReportDate (int pos) {
            int i = getGroupIdx (pos);
            int idx = getReportIdx (pos);
            VMDiagOneDayReportsMgr mgr = mDayReportMgr.get(i);
            return mgr.getReportDate(idx);
        }

        public	String  getReportHaoShi (int pos) {
            int i = getGroupIdx (pos);
            int idx = getReportIdx (pos);
            VMDiagOneDayReportsMgr mgr = mDayReportMgr.get(i);
            return mgr.getReportHaoShi(idx);
        }

        public	OLDiagReportInfo	getReportInfo (int pos) {
            int i = getGroupIdx (pos);
            int idx = getReportIdx (pos);
            VMDiagOneDayReportsMgr mgr = mDayReportMgr.get(i);
            return mgr.getReportInfo(idx);
        }
        public	OLUuid	getReportUuid (int pos) {
            int i = getGroupIdx (pos);
            int idx = getReportIdx (pos);
            VMDiagOneDayReportsMgr mgr = mDayReportMgr.get(i);
            return mgr.getReportUuid(idx);
        }

        public  String	getReportStatus (int pos) {
            int i = getGroupIdx (pos);
            int idx = getReportIdx (pos);
            VMDiagOneDayReportsMgr mgr = mDayReportMgr.get(i);
            return mgr.getReportStatus(idx);
        }
        public  int		getReportStatusColor (int pos) {
            int i = getGroupIdx (pos);
            int idx = getReportIdx (pos);
            VMDiagOneDayReportsMgr mgr = mDayReportMgr.get(i);
            return mgr.getReportStatusColor(idx);
        }

        /**
         * Searches groups in order and stops at the first match; returns null when no group holds
         * that uuid.
         */
        public OLDiagReportInfo getReportInfo (OLUuid uuid) {
            OLDiagReportInfo rep = null;
            for (int i = 0; i < mDayReportMgr.size() && rep == null; i++) {
                VMDiagOneDayReportsMgr dayRepMgr = mDayReportMgr.get(i);
                rep = dayRepMgr.getReportInfo(uuid);
            }
            return rep;
        }
    }

    /**
     * Reports of one calendar day, newest first. It is never empty because the constructor stores
     * the first report, and get(0) serves as the day's reference and title.
     */
    public class VMDiagOneDayReportsMgr {
        private ArrayList<OLDiagReportInfo> mListReport = new ArrayList<OLDiagReportInfo>() ;

        public 	VMDiagOneDayReportsMgr (OLDiagReportInfo report) {
            mListReport.add(report);
        }

        public 	boolean	addReport (OLDiagReportInfo report) {
            // The same-day test compares year, month and day of month from the Date getters, which
            // use the default time zone. A matching report goes before the first report that began
            // earlier, so one with an equal start time lands after the existing ones.
            OLDiagReportInfo monitordReport = mListReport.get(0);
            boolean success = false ;
            if (monitordReport.beginTime.getYear() == report.beginTime.getYear()
                    && monitordReport.beginTime.getMonth() == report.beginTime.getMonth()
                    && monitordReport.beginTime.getDate() == report.beginTime.getDate()
                    ) {
                success = true;
                int i = 0;
                int idx = mListReport.size();
                for (; i < mListReport.size(); i++) {
                    OLDiagReportInfo r = mListReport.get(i);
                    if (r.beginTime.getTime() < report.beginTime.getTime()) {
                        idx = i ;
                        break;
                    }
                }
                mListReport.add(idx, report);
            }
            return success;
        }
        /**
         * Start of the newest report of the day; VMDiagReportsMgr orders groups by it.
         */
        public	Date	getBeginDate () {
            OLDiagReportInfo rep = mListReport.get(0);
            return rep.beginTime;
        }
        public	int	getReportCount () {
            return mListReport.size();
        }

        public	String		getReportDate (int idx) {
            OLDiagReportInfo rep = mListReport.get(idx);
            return mReportDateFormat.format(rep.beginTime);
        }

        /**
         * Duration text built from the report's spendMiilSeconds.
         */
        public	String  getReportHaoShi (int idx) {
            OLDiagReportInfo rep = mListReport.get(idx);
            return StaticTools.getTimeStringByMilliSecond(VMActivityDiagChatReportsSearch.this, rep.spendMiilSeconds);
        }

        public	OLDiagReportInfo	getReportInfo (int idx) {
            OLDiagReportInfo rep = mListReport.get(idx);
            return rep;
        }

        public	OLUuid	getReportUuid (int idx) {
            OLDiagReportInfo rep = mListReport.get(idx);
            return rep.uuid;
        }

        /**
         * Fills the day-stat format string with this day's report count.
         */
        public	String	getStatDesc () {
            String str = StaticTools.getString(VMActivityDiagChatReportsSearch.this, R.string.VMDiagReportsDayStatFormatter);
            str = String.format(str, mListReport.size());
            return str;
        }

        public	String  getStatTitle () {
            OLDiagReportInfo rep = mListReport.get(0);
            return mGroupDateFormat.format(rep.beginTime);
        }

        public  String	getReportStatus (int idx) {
            OLDiagReportInfo rep = mListReport.get(idx);
            String stat = rep.isOK? StaticTools.getString(VMActivityDiagChatReportsSearch.this, R.string.VMDiagSearchsReport_StatusOk) : StaticTools.getString(VMActivityDiagChatReportsSearch.this, R.string.VMDiagSearchsReport_StatusFail);
            return stat;
        }

        /**
         * Green for isOK and red otherwise, matching the text from getReportStatus.
         */
        public  int		getReportStatusColor (int idx) {
            OLDiagReportInfo rep = mListReport.get(idx);
            int color = rep.isOK? getResources().getColor(R.color.green) : getResources().getColor(R.color.red);
            return color;
        }

        /**
         * Matches with OLUuid.IsEqual; returns null when no report has that uuid.
         */
        public OLDiagReportInfo getReportInfo (OLUuid uuid) {
            OLDiagReportInfo rep = null;
            for (int i = 0; i < mListReport.size(); i++) {
                OLDiagReportInfo r = mListReport.get(i);
                if (r.uuid.IsEqual(uuid)) {
                    rep = r;
                    break;
                }
            }
            return rep;
        }
    }

    /**
     * Handler built with the no-argument constructor, so it runs on the looper of the thread that
     * creates the activity. Message 1 redraws row 0, the ad row. Message 2 starts
     * BaseLoadAD.loadAD, whose load and failure callbacks both fill mItemList and then send
     * message 1.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:{
                    mDataAdapter.notifyItemChanged(0);
                }break;
                case 2:{
                    BaseLoadAD.loadAD(VMActivityDiagChatReportsSearch.this, isShowAD, Config.INSTANCE.getADReport(), "diag_report", new BaseLoadAD.ADLoadListing() {
                        @Override
                        public void onStartRequest(@NotNull String type) {

                        }

                        @Override
                        public void onAdLoaded(@NotNull String type, @NotNull List<?> list) {
                            // The loaded items replace the held list, then row 0 redraws and binds
                            // the first one.
                            mItemList = BaseLoadAD.insertAdAction(list);
                            Message message = new Message();
                            message.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onAdFailed(@NotNull String type) {
                            // On failure the list is still replaced, from insertAdAction with
                            // null, and row 0 redraws.
                            mItemList = BaseLoadAD.insertAdAction(null);
                            Message message = new Message();
                            message.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }

                        // Clicks send a click event whose name depends on the ad source; clicks
                        // from other sources send nothing.
                        @Override
                        public void onAdClick(@NotNull String type) {
                            if (type.equals(AdNameType.BAIDU.getType())){
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","speed_report_list_bqt");
                            }
                            else if (type.equals(AdNameType.GDT.getType())){
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","speed_report_list_gdt");
                            }
                            else if (type.equals(AdNameType.CSJ.getType())){
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","speed_report_list_csj");
                            }
                        }

                        // Only a close from the GDT source leads to the VIP page.
                        @Override
                        public void onAdClose(@NotNull String type) {
                            if (type.equals(AdNameType.GDT.getType()))
                                StaticTools.goVIPDetail(VMActivityDiagChatReportsSearch.this,getResources().getString(R.string.Remove_advertising_tips),"vip","vip_speed_report_list_clear");
                        }
                    });
                }break;
            }
        }
    }

    private Handler mHandler = new MainHandler();
    /**
     * Their values equal the message codes handled in MainHandler.
     */
    private final int UPDATE_UI = 1;
    private final int GETAD = 2;

    /**
     * On the first resume only, sets the range and starts the search. A limited vehicle gets the
     * last two days, 2 × 24 × 3600 × 1000 = 172,800,000 ms back from now, plus a prompt about its
     * device; otherwise the range starts at the epoch. The keep-screen-on flag is added on every
     * resume when the setting asks for it, and onPause clears it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mIsFirstResume){
            mEndDate =  new Date();
            if (OLMgrCtrl.GetCtrl().mMgrUser.IsCurVehicleLimited()) {
                //非vip用户 ，设备可体验时间为两天
                mBeginDate = new Date(mEndDate.getTime() - 1000L * 3600L * 24 * 2);
                // With an empty btName, one toast shows when btAddr is also empty and another when
                // it is set; a non-empty btName leads to the buy-device screen.
                OLVehicleInfo vInfo = new OLVehicleInfo() ;
                OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, vInfo);
                String btName = vInfo.deviceInfo.btName;
                String bdAddr = vInfo.deviceInfo.btAddr;
                if (btName == null || btName.length() == 0){
                    if (bdAddr == null || bdAddr.length() == 0) {
                        StaticTools.ShowToast(R.string.VMVehicleDeviceNoMyDeviceTishi3, Toast.LENGTH_SHORT);
                    }else {
                        StaticTools.ShowToast(R.string.VMVehicleDeviceNoMyDeviceTishi4, Toast.LENGTH_SHORT);
                    }
                } else {
                    StaticTools.goBuyDevice(this, R.string.VMVehicleDeviceNoMyDeviceTishi1, "buy", "diag_report");
                }

            } else {//vip用户
                //vip用户查看所有数据
                mBeginDate = new Date(0L);
            }


            // Runs after the range is set, so the first search uses these dates rather than the
            // ones from onCreate.
            searchReports();
        }
        // Cleared after the first pass so that returning from another screen does not restart the
        // search.
        mIsFirstResume = false;

        //保持屏幕常亮
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Undoes the screen-on flag that onResume may have added.
     */
    @Override
    public void onPause() {
        super.onPause();
        //如果不需要保持屏幕常亮的清除掉这个标识
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Pops the activity from the app stack and ends the search held by OLMgrDiag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        mMgrDiag.EndSearchReports();
    }
    /**
     * Saves only the launch parameters. Dates, the range text and the loaded reports are not kept,
     * so a recreated screen searches again with the range from onResume.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putParcelable(ReqParamVehicleUuid, mVehicleUuid);
        savedInstanceState.putParcelable(ReqParamUnitUuid, mUnitUuid);
        savedInstanceState.putInt(ReqParamAddQA, IsAddQA);
        savedInstanceState.putString("OpenType", openType);
        savedInstanceState.putString("parameter_DataSources_childs", parameter_DataSources_childs);

    }
    /**
     * Only the base restore runs here; onCreate has already read the saved values.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }
    /**
     * Restarts the search with the current dates and the current mReportsMgr. OnSearchFinished
     * only appends reports at indexes from the count already held onward.
     */
    public void onCancelBuyDevice () {
        searchReports ();
    }
}
