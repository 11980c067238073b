/*
 * Shows one saved OBD diagnostic report as a scrolling list and offers actions on it: sharing the
 * page as an image, searching by the report's fault keywords, opening an AI chat, and adding the
 * report to a discussion. onCreate reads the vehicle, unit and report ids, then either opens the
 * report straight away through OLMgrDiag or downloads it first and waits for OnSearchFinished.
 * updateUI walks the report's item tree to build the keyword list and an error count, sets the
 * action buttons for the open mode, and attaches ItemsAdapter. Ads and the AI flag load separately
 * and report back through MainHandler.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.pngframe.PngCombiner;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.CustomProgressDialog;
import com.telsano.vehiclemgrui.DtcCodeUtil;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ReportStatusTextUtil;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.ListViewForScrollView;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the download delegate for the report, as the listener for the page-to-image combiner,
 * and as the listener for the progress dialog used while that image is built.
 */
public class VMActivityDiagReportMode extends BaseActivity implements 
        IOLSearchDelegate,
        PngCombiner.Listener,
        CustomProgressDialog.Listen
{
    /**
     * Runs on the thread that created it, which is the activity's main thread because the field is
     * set while the activity is built. UI changes from ad callbacks and from the AI check
     * therefore reach the views here.
     */
    public class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent after the user dislikes an ad. mItemList has already been cleared, so the
                // rebuild hides the ad area.
                case UPDATE_UI:
                    //更新广告UI
                    int position = msg.getData().getInt("position",0);
                    buildADView(container,adLayout,position+1);
                    break;
                // Checks the same three conditions as updateUI. Whichever finishes last, the AI
                // check or the report load, decides whether the AI button is shown.
                case UPDATE_AI:
                    if(isShowAI && IsAddQA == OpeanReportModeType_see
                            && keywordList != null && keywordList.length > 0) {
                        ry_Ai.setVisibility(View.VISIBLE);
                    }else {
                        ry_Ai.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    // 车辆
    public static final String ReqVehicleUuid = "ReqVehicleUuid";
    /**
     * The UUID keys serve both as intent extra names and as saved-state keys, so onCreate restores
     * from either source with the same names.
     */
    public static final String ReqUnitUuid = "ReqUnitUuid";
    // 报告
    public static final String ReqReportUuid = "ReqReportUuid";

    // 是否可以添加为报告
    public static final String ReqParamAddQA = "ReqParamAddQA";

    // 是否是待添加为报告
    public static int OpeanReportModeType_add = 1;

    //正常查看报告
    public static int OpeanReportModeType_normal;

    public static String mIsShow;

    //查看可创建讨论
    public static int OpeanReportModeType_see = 2;

    private OLMgrDiag mMgrDiag;
    private ControlTitleView mNaviBar;
    private ListViewForScrollView mListItem;
    private FrameLayout mFLProgress;
    /**
     * Holds one page object per top-level report item. The array is sized in updateUI and filled
     * lazily by ItemsAdapter.getView, so a slot stays null until its row is first drawn.
     */
    private VMPageDiagReportModeItem[] mPageItems;
    private VMPageDiagReportModeStat mPageStat;
    private VMPageDiagReportModeEnd mPageEnd;
    private LayoutInflater mInflater;
    private ItemsAdapter mItemAdapter = new ItemsAdapter();
    private PngCombiner mPngCombiner = new PngCombiner();
    /**
     * Set when the user leaves while the share image is still being built. pngCombinerFinished
     * then skips sharing and clears the flag.
     */
    private boolean isManulQuit = false;
    private RelativeLayout mReportToQA;
    private RelativeLayout mReportSearch;
    private RelativeLayout mReportPhoto;

    private ImageView mIVSearch;
    private TextView mTVSearch;
    private ImageView mIVReport;
    private TextView mTVReport;
    private RelativeLayout ry_Ai;
    private ImageView iv_ai;
    private TextView tv_ai;

    private OLUuid mVehicleUuid;
    private OLUuid mUnitUuid;
    private OLUuid mReportUuid;
    /**
     * The open mode comes from the ReqParamAddQA extra and defaults to 0.
     * OpeanReportModeType_normal is an unassigned static int, so 0 means a plain view, 1 means
     * pick this report for a discussion, and 2 means view with the option to create a question.
     */
    private int IsAddQA = OpeanReportModeType_normal;

    /**
     * Stays null unless the report has fault codes or failed tests. A null or empty array hides
     * the search and AI buttons.
     */
    private String keywordList[];

    //广告
    private boolean isShowAD = false;
    private ACache mQACache;
    private LinearLayout adLayout;
    private FrameLayout container;
    private SimpleDraweeView iv_adv;

    /**
     * Ad entries produced by BaseLoadAD.insertAdAction. Only the first entry is rendered, and an
     * empty list hides the ad area.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();
    /**
     * Counts problem conditions found in updateUI. Any value above zero adds the closing page to
     * the list, but only in mode 2.
     */
    private int errorNumber = 0;
    /**
     * Written by the remote config response and read in updateUI and MainHandler.
     */
    private Boolean isShowAI = false;


    private final int UPDATE_UI = 1;
    private final int UPDATE_AI = 2;
    /**
     * Must be built on the main thread so that messages posted from checkShowAI's callback are
     * handled there.
     */
    private Handler mHandler = new MainHandler();

    /**
     * Order matters here: the click listeners are wired and the ids are read before the report is
     * opened, because both updateUI and the download path need mVehicleUuid, mUnitUuid and
     * mReportUuid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_mode_report);
        VehicleMgrApp.mApp.pushActivity(this);
        // Cache under the same name the ad helper uses, for this screen's ad settings.
        mQACache = ACache.get(this, "diag_report_detail");
        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mListItem = (ListViewForScrollView) findViewById(R.id.list_item);
        mFLProgress = (FrameLayout) findViewById(R.id.fl_progress);
        mReportToQA = (RelativeLayout) findViewById(R.id.ry_addToReport);
        mReportSearch = (RelativeLayout) findViewById(R.id.ry_search);
        mIVSearch = (ImageView) findViewById(R.id.iv_search);
        mTVSearch = (TextView) findViewById(R.id.tv_search);
        mReportPhoto = (RelativeLayout) findViewById(R.id.ry_photo);
        mIVReport = (ImageView) findViewById(R.id.iv_photo);
        mTVReport = (TextView) findViewById(R.id.tv_photo);
        ry_Ai = (RelativeLayout) findViewById(R.id.ry_Ai);
        iv_ai = (ImageView) findViewById(R.id.iv_ai);
        tv_ai = (TextView) findViewById(R.id.tv_ai);

        // Passes the current keywordList, which may still be null if the report has not finished
        // loading when this is tapped.
        mReportSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("diag", "diag_report_keyword");
                Intent intent = new Intent();
                intent.putExtra(REPORTKEYWORD,keywordList);
                intent.setClass(VMActivityDiagReportMode.this,VMActivityDiagKeyword.class);
                startActivity(intent);
            }
        });
        // Passes the report and unit ids as strings plus report type 1, matching the extras used
        // for discussions.
        ry_Ai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI", "ai_from_snap_report");
                Intent intent = new Intent(VMActivityDiagReportMode.this, VMActivityDiagChatRoles.class);
                intent.putExtra(VMActivityDiagQAAddReport.ReportUuid,OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid));
                intent.putExtra(ReqUnitUuid,OLMgrCtrl.GetCtrl().GetUuidToString(mUnitUuid));
                intent.putExtra(VMActivityDiagQAAddReport.ReportType,1);
                startActivity(intent);
            }
        });
        mReportPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //添加报告到讨论
                if (IsAddQA == OpeanReportModeType_add){
                    Intent intent = new Intent();
                    intent.putExtra(VMActivityDiagQAAddReport.ReportUuid, OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid));
                    intent.putExtra(VMActivityDiagQAAddReport.ReportType,1);
                    // In mode 1 the report id goes back to the caller as the result, and goExit
                    // then releases the report and closes the screen.
                    setResult(RESULT_OK,intent);
                    goExit();
                    //创建问题
                }else if (IsAddQA == OpeanReportModeType_see){
                    // In mode 2 a new question screen opens with this report attached. In mode 0
                    // the button is hidden by updateUI, so a tap does nothing.
                    Intent intent = new Intent(VMActivityDiagReportMode.this,VMActivityDiagCreatQuestion.class);
                    intent.putExtra(VMActivityDiagQAAddReport.ReportUuid, OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid));
                    intent.putExtra(VMActivityDiagQAAddReport.ReportType,1);
                    startActivity(intent);
                }

            }
        });
        mInflater = LayoutInflater.from(this);
        // After a process restart the ids come from the saved bundle written by
        // onSaveInstanceState, not from the intent.
        if (savedInstanceState == null)
        {
            Intent __intent = getIntent();
            mVehicleUuid = __intent.getParcelableExtra(ReqVehicleUuid);
            mUnitUuid = __intent.getParcelableExtra(ReqUnitUuid);
            mReportUuid = __intent.getParcelableExtra(ReqReportUuid);
            // A missing extra gives 0, the plain view mode.
            IsAddQA = __intent.getIntExtra(ReqParamAddQA,0);
        }
        else
        {
            mVehicleUuid = savedInstanceState.getParcelable(ReqVehicleUuid);
            mUnitUuid = savedInstanceState.getParcelable(ReqUnitUuid);
            mReportUuid = savedInstanceState.getParcelable(ReqReportUuid);
            IsAddQA = savedInstanceState.getInt(ReqParamAddQA);
        }
        mNaviBar.setLBtnClickCallback(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goExit();
            }
        });
        mNaviBar.setRBtnClickCallback(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // begin returns true only when a render has actually started. Only then is a
                // progress dialog shown, cancel-on-outside-touch disabled, and this activity set
                // as its listener, so a back press during rendering reaches onKeyBackClick.
                if (mPngCombiner.begin(new StaticTools.MyDataSource(mListItem, VMActivityDiagReportMode.this),
                        StaticUtil.GetWorkPath(VMActivityDiagReportMode.this) + "/sharepage/sharePage.png",
                        VMActivityDiagReportMode.this) == true)
                {
                    showProgress(R.string.listview_loading);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setListener(VMActivityDiagReportMode.this);
                }
            }
        });
        {
            // If the report is already available, it is shown at once. Otherwise the list is
            // hidden, the progress frame stays up, and the download reports back through
            // OnSearchFinished with this activity as the delegate.
            if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid))
            {
                mFLProgress.setVisibility(View.GONE);
                updateUI();
            }
            else
            {
                mListItem.setVisibility(View.GONE);
                mMgrDiag.BeginDownloadReport(mReportUuid, mVehicleUuid, mUnitUuid, this);
            }
        }
        //广告
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        container = (FrameLayout) this.findViewById(R.id.express_ad_container);
        iv_adv = (SimpleDraweeView) findViewById(R.id.iv_adv);
        // Returns whether this screen should show ads. onResume uses that flag to load them each
        // time the screen resumes.
        isShowAD = BaseLoadAD.initDialogAdv(this, mQACache, "diag_report_detail",
                "ADReportDetail", iv_adv, "diag_report_snap_detail_mdtt");

        // Starts the remote AI-availability check in the background. Its result may arrive before
        // or after the report loads.
        checkShowAI();
    }

    public static String REPORTKEYWORD = "ReportKeyWord";
    /**
     * Depth-first search of the report tree below currentItemId for the child whose itemId equals
     * targetItemId. The fault codes are taken from that child's own children. The result is never
     * null. If no node matches, or every matching subtree yields no codes, an empty list comes
     * back. For example, a target with children holding codes A and B plus one no-fault entry
     * returns [A, B].
     */
    private ArrayList<String> getErrorCodeList(int currentItemId, int targetItemId){
        ArrayList<String> codeList = null;
        int itemCount = mMgrDiag.GetRelModeReportItemCnt(currentItemId);
        for (int i = 0;i<itemCount;i++) {
            OLDiagModeItemValue value = mMgrDiag.GetRelModeReportItemValue(currentItemId,i);
            if (value.itemId == targetItemId){
                int childItemCount = mMgrDiag.GetRelModeReportItemCnt(value.itemId);
                codeList = new ArrayList<String>();
                for (int j = 0;j<childItemCount;j++){
                    OLDiagModeItemValue item = mMgrDiag.GetRelModeReportItemValue(value.itemId,j);
                    String errorNo = VehicleMgrApp.mApp.getContext().getString(R.string.Fault_NO_NUMBER);
                    // Children whose text contains the localized no-fault string are skipped, so
                    // an empty fault section adds nothing to the list.
                    if (item.value.indexOf(errorNo) != -1){
                        continue;
                    }
                    // Entries from which no code can be extracted give an empty string and are
                    // dropped as well.
                    String code = DtcCodeUtil.extractCode(item);
                    if (code.length()>0){
                        codeList.add(code);
                    }
                }
                // At the level where the target is found, the list is returned even when it is
                // empty. A caller higher up treats an empty result as no match and goes on to the
                // next sibling.
                return codeList;
            }
            int childItemCount = mMgrDiag.GetRelModeReportItemCnt(value.itemId);
            // Recursion happens only for children that have children of their own and whose id
            // differs from the parent's. That stops a node listing itself from recursing without
            // end.
            if (currentItemId != value.itemId && childItemCount >0) {
                codeList = getErrorCodeList(value.itemId, targetItemId);
                if (null != codeList && codeList.size() > 0) {
                    return codeList;
                }
            }
        }
        if (null == codeList){
            codeList = new ArrayList<String>();
            return codeList;
        }
        return codeList;
    }

    /**
     * Unlike the other lookups, this one looks only at the direct children of currentItemId. For
     * the matching node, it adds each child's title when any of that child's own children contains
     * the localized did-not-pass text. The result is never null.
     */
    private ArrayList<String> getUnPassList(int currentItemId, int targetItemId){
        ArrayList<String> unPassList = null;
        int itemCount = mMgrDiag.GetRelModeReportItemCnt(currentItemId);
        for (int i = 0;i<itemCount;i++) {
            OLDiagModeItemValue value = mMgrDiag.GetRelModeReportItemValue(currentItemId,i);
            if (value.itemId == targetItemId){
                int childItemCount = mMgrDiag.GetRelModeReportItemCnt(value.itemId);
                unPassList = new ArrayList<String>();
                for (int j = 0;j<childItemCount;j++){
                    OLDiagModeItemValue item = mMgrDiag.GetRelModeReportItemValue(value.itemId,j);
                    int nextItemCount = mMgrDiag.GetRelModeReportItemCnt(item.itemId);
                    // A child with no sub-items is never counted, since only sub-item values carry
                    // the pass or fail text.
                    if (currentItemId != value.itemId && nextItemCount >0) {
                        for (int k = 0;k<nextItemCount;k++){
                            OLDiagModeItemValue nextItem = mMgrDiag.GetRelModeReportItemValue(item.itemId,k);
                            int unPassIndex = nextItem.value.indexOf(getResources().getString(R.string.Did_not_pass));
                            if (unPassIndex != -1){
                                //没有通过
                                unPassList.add(item.title);
                                // One failing sub-item is enough, so each title is added at most
                                // once.
                                break;
                            }
                        }
                    }
                }
                return unPassList;
            }
        }
        if (null == unPassList){
            unPassList = new ArrayList<String>();
            return unPassList;
        }
        return unPassList;
    }

    /**
     * Recursive search like getErrorCodeList. Once the target node is found, only children whose
     * itemId is one of the four listed ids are checked, and a child's title is added when
     * ReportStatusTextUtil.isUndoneAndSupported accepts its value. Children with other ids are
     * ignored.
     */
    private ArrayList<String> getUndoneList(int currentItemId, int targetItemId){
        ArrayList<String> undoneList = null;
        int itemCount = mMgrDiag.GetRelModeReportItemCnt(currentItemId);
        for (int i = 0;i<itemCount;i++) {
            OLDiagModeItemValue value = mMgrDiag.GetRelModeReportItemValue(currentItemId,i);
            if (value.itemId == targetItemId){
                int childItemCount = mMgrDiag.GetRelModeReportItemCnt(value.itemId);
                undoneList = new ArrayList<String>();
                if (currentItemId != value.itemId && childItemCount >0) {
                    for (int j = 0;j<childItemCount;j++){
                        OLDiagModeItemValue item = mMgrDiag.GetRelModeReportItemValue(value.itemId, j);
                        String content = item.value;
                        // The four branches do the same check and differ only in which item id
                        // they accept.
                        if (item.itemId==722177){
                            if (ReportStatusTextUtil.isUndoneAndSupported(content)){
                                undoneList.add(item.title);
                            }
                        }else if(item.itemId==787713){
                            if (ReportStatusTextUtil.isUndoneAndSupported(content)){
                                undoneList.add(item.title);
                            }
                        }else if(item.itemId==853249){
                            if (ReportStatusTextUtil.isUndoneAndSupported(content)){
                                undoneList.add(item.title);
                            }
                        }else if(item.itemId==394497){
                            if (ReportStatusTextUtil.isUndoneAndSupported(content)){
                                undoneList.add(item.title);
                            }
                        }
                    }
                }
                // A found target with no qualifying children returns an empty list, which the
                // caller treats as no match and keeps searching.
                return undoneList;
            }else{
                int childItemCount = mMgrDiag.GetRelModeReportItemCnt(value.itemId);
                if (currentItemId != value.itemId && childItemCount >0) {
                    // An empty list from this subtree is kept only until a later sibling yields a
                    // non-empty one. The final return is an empty list, never null.
                    undoneList = getUndoneList(value.itemId, targetItemId);
                    if (null != undoneList && undoneList.size() > 0) {
                        return undoneList;
                    }
                }
            }
        }
        if (null == undoneList){
            undoneList = new ArrayList<String>();
            return undoneList;
        }
        return undoneList;
    }

    /**
     * Depth-first lookup that returns the value of the first node whose itemId equals
     * targetItemId, or an empty string if none matches. A matching node whose value is itself
     * empty looks the same as no match to the caller, which then keeps searching the siblings.
     */
    private String getValueByItemId(int currentItemId,int targetItemId){
        String value = "";
        int itemCount = mMgrDiag.GetRelModeReportItemCnt(currentItemId);
        for (int i=0;i<itemCount;i++) {
            OLDiagModeItemValue item = mMgrDiag.GetRelModeReportItemValue(currentItemId, i);
            if (item.itemId == targetItemId){
                value = item.value;
                return value;
            }else{
                int childItemCount = mMgrDiag.GetRelModeReportItemCnt(item.itemId);
                if (currentItemId != item.itemId && childItemCount >0) {
                    value = getValueByItemId(item.itemId,targetItemId);
                    if (!value.equals("")){
                        return value;
                    }
                }
            }
        }
        return value;
    }

    /**
     * The back key is handled on key-down and consumed, so the default back handling never runs.
     * goExit releases the report first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int action = event.getAction();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN)
        {
            goExit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stops any image render first. A zero result from end means nothing was still running, so the
     * dialog closes now. Otherwise isManulQuit makes the pending finish callback skip sharing and
     * close the dialog itself.
     */
    public void goExit()
    {
        if (mPngCombiner.end() == 0)
        {
            closeProgress();
        }
        else
        {
            // 稍后处理
            isManulQuit = true;
        }
        // Releases the report that was opened and any download in progress before the activity
        // finishes.
        mMgrDiag.EndRelReport();
        mMgrDiag.EndDownloadReport();
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        // Repeats the render stop from goExit, which also covers ways of leaving that bypass it,
        // such as the system destroying the activity.
        if (mPngCombiner.end() == 0)
        {
            closeProgress();
        }
        else
        {
            isManulQuit = true;
        }
    }

    @Override
    public void onKeyBackClick()
    {
        if (mPngCombiner.end() == 0)
        {
            closeProgress();
        }
        else
        {
            isManulQuit = true;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The keep-screen-on flag is dropped while paused and set again in onResume, according to
        // the user's long-light setting.
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
        {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        //广告
      if(isShowAD) {
          // The ad request repeats on every resume. Each callback replaces mItemList and rebuilds
          // the ad view from its first entry.
          adLayout.setVisibility(View.VISIBLE);
          BaseLoadAD.loadAD(this, isShowAD, Config.INSTANCE.getADReportDetail(), "diag_report_detail", new BaseLoadAD.ADLoadListing() {
              @Override
              public void onAdLoaded(String adName, List<?> adList) {
                  //广告加载完成
                  mItemList = BaseLoadAD.insertAdAction(adList);
                  buildADView(container, adLayout, 0);
              }

              @Override
              public void onAdFailed(String adName) {
                  // A failed load passes null to insertAdAction. buildADView then uses whatever
                  // list that returns, and hides the area if it is empty.
                  mItemList = BaseLoadAD.insertAdAction(null);//请求失败
                  buildADView(container, adLayout, 0);
              }

              @Override
              public void onAdClick(String adName) {
                  if (adName.equals(AdNameType.BAIDU.getType())) {
                      OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_clean_dtc_bqt");
                  } else if (adName.equals(AdNameType.GDT.getType())) {
                      OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_report_snap_detail_gdt");
                  } else if (adName.equals(AdNameType.CSJ.getType())) {
                      OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_report_snap_detai_csjl");
                  }
              }

              @Override
              public void onAdClose(@NotNull String adName) {
                  if (adName.equals(AdNameType.GDT.getType())) {
                      // Closing one kind of ad opens the membership page that offers ad removal.
                      StaticTools.goVIPDetail(VMActivityDiagReportMode.this, "开通会员即可去除广告", "vip", "vip_dislike_diag_report");
                  }
              }

              @Override
              public void onStartRequest(String adName) {
              }
          });
      }else{
          adLayout.setVisibility(View.GONE);
      }
    }

    /**
     * 构建广告布局
     */
    private void buildADView(FrameLayout container,LinearLayout adLayout,int index) {
        // An empty ad list hides the layout only while ads are enabled. Otherwise the layout is
        // made visible here, and onResume is what hides it when ads are off.
        if (isShowAD && mItemList.size() == 0){
            adLayout.setVisibility(View.GONE);
        }else{
            adLayout.setVisibility(View.VISIBLE);
        }

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        int widthWindow = wm.getDefaultDisplay().getWidth();
        int heightWindow = wm.getDefaultDisplay().getHeight();
        boolean landScreen = isLandScreen();
        if (landScreen){
            ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
            // In landscape the ad column is two thirds of the window width, computed with integer
            // division. A 1000-pixel width gives 333 * 2 = 666 pixels.
            layoutParams.width = (widthWindow/3)*2;
            adLayout.setLayoutParams(layoutParams);
        }

        if (isShowAD && mItemList.size() != 0) {

            // Only the first ad entry is rendered. Its item type picks the renderer: 5 or 6, 2, 3
            // or 4.
            BaseLoadAD.IndexMultiItemBean indexMultiItemBean = mItemList.get(0);
            //一般广告
            //不同渠道创建的广告view渲染方式不同
            if (indexMultiItemBean.getItemType() == 5 || indexMultiItemBean.getItemType() == 6) {
                // Item types 5 and 6 skip the entry and ask a separate ad SDK to refresh into the
                // container.
                GoogleAdLoad.refreshAd(this, "diag_report_detail", container, true);//谷歌广告SDK加载广告

            } else if (indexMultiItemBean.getItemType() == 2) {
                BaseLoadAD.convertGDTAd(container, indexMultiItemBean);
            }else if (indexMultiItemBean.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(this, container, indexMultiItemBean);
            }else if (indexMultiItemBean.getItemType() == 4) {
                // Type 4 gets a dislike listener. Choosing a reason opens the membership page,
                // empties the list, and posts UPDATE_UI so the ad area is rebuilt and hidden.
                BaseLoadAD.convertCsjAd(this, container, "ad", "diag_report_snap_detai_csjl", indexMultiItemBean,0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSelected(int position, String value) {
                        StaticTools.goVIPDetail(VMActivityDiagReportMode.this,"开通会员即可去除广告","vip","vip_dislike_diag_report");
                        //用户选择不喜欢原因后，移除广告展示
                        mItemList.clear();
                        Message message = new Message();
                        message.what = UPDATE_UI;
                        Bundle bundle = new Bundle();
                        bundle.putInt("position",position);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                });
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Saves the same keys that onCreate reads back when savedInstanceState is not null.
        savedInstanceState.putParcelable(ReqVehicleUuid, mVehicleUuid);
        savedInstanceState.putParcelable(ReqUnitUuid, mUnitUuid);
        savedInstanceState.putParcelable(ReqReportUuid, mReportUuid);
        savedInstanceState.putInt(ReqParamAddQA, IsAddQA);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void updateUI()
    {

        // Every lookup starts at the root, item 0, and uses fixed item ids for each section of the
        // report. The comments that follow name the sections as the code labels them.
        String vin = getValueByItemId(0, 132353);
        //未完成
        ArrayList<String> undoneList = getUndoneList(0,1281);
        //故障码
        ArrayList<String> errorCodeList = getErrorCodeList(0, 3);
        //未决故障码
        ArrayList<String> pendingErrorCodeList = getErrorCodeList(0, 6);
        //永久故障码
        ArrayList<String> permanentErrorCodeList = getErrorCodeList(0, 8);
        //特定测试未通过
        ArrayList<String> unPassList = getUnPassList(0, 5);
        //氧传感器测试未通过
        ArrayList<String> oxygenUnPassList = getUnPassList(0, 4);

        // A report with stored fault codes, or with a value here equal to that string resource,
        // adds one to the error count.
        if (errorCodeList.size() > 0 || vin.equals(getResources().getString(R.string.year_report_bright))){
            errorNumber++;
        }

        // More than two undone items adds a second point to the error count.
        if (undoneList.size() > 2){
            errorNumber++;
        }

        // Builds a comma-joined string of every code, then one label for each non-empty pending,
        // permanent, specific-test or oxygen-sensor section. String.split drops the trailing empty
        // piece. For example, codes A and B with pending code C give "A,B,C,<pending label>," and
        // split into 4 keywords.
        if (errorCodeList.size() > 0 || pendingErrorCodeList.size() > 0 ||
                permanentErrorCodeList.size() > 0 || unPassList.size() > 0 ||
                oxygenUnPassList.size() > 0){
            String keyword = "";
            for (String code: errorCodeList) {
                keyword += code + ",";
            }
            for (String code: pendingErrorCodeList) {
                keyword += code + ",";
            }
            for (String code: permanentErrorCodeList) {
                keyword += code + ",";
            }
            if (pendingErrorCodeList.size() > 0){
                keyword += getResources().getString(R.string.Pending_trouble_codes) + ",";
            }
            if (permanentErrorCodeList.size() > 0){
                keyword += getResources().getString(R.string.Persistent_fault_codes) + ",";
            }
            if (unPassList.size() > 0){
                keyword += getResources().getString(R.string.Specific_test_failed) + ",";
            }
            if (oxygenUnPassList.size() > 0){
                keyword += getResources().getString(R.string.Oxygen_sensor_failed) + ",";
            }
            keywordList = keyword.split(",");
        }

        /*
         * 根据打开方式显示不同的按钮
         */
        if (IsAddQA == OpeanReportModeType_add){
            // Mode 1 shows only the add-to-report button with its icon and text. Search and AI
            // stay hidden because the user is only picking a report.
            ry_Ai.setVisibility(View.GONE);
            mReportToQA.setVisibility(View.VISIBLE);
            mIVReport.setImageDrawable(getResources().getDrawable(R.drawable.ico_report_normal));
            mTVReport.setText(getResources().getString(R.string.VMReportAddToReport));
            mReportSearch.setVisibility(View.GONE);
        }else if (IsAddQA == OpeanReportModeType_see){
            // In mode 2, search and AI appear only when keywords exist, and AI also needs
            // isShowAI. MainHandler may show AI later if the config check finishes after this
            // runs.
            if (keywordList != null && keywordList.length > 0) {
                mReportSearch.setVisibility(View.VISIBLE);
                if (isShowAI) {
                    ry_Ai.setVisibility(View.VISIBLE);
                }else{
                    ry_Ai.setVisibility(View.GONE);
                }
            } else {
                mReportSearch.setVisibility(View.GONE);
                ry_Ai.setVisibility(View.GONE);
            }
            mReportToQA.setVisibility(View.VISIBLE);
            mIVReport.setImageDrawable(getResources().getDrawable(R.drawable.icons8_talk));
            mTVReport.setText(getResources().getString(R.string.AddToQA));
        }else{
            ry_Ai.setVisibility(View.GONE);
            mReportToQA.setVisibility(View.GONE);
            mReportSearch.setVisibility(View.GONE);
        }
        mPageStat = new VMPageDiagReportModeStat(this, mInflater);
        mPageEnd = new VMPageDiagReportModeEnd(this, mInflater);
        // One slot per top-level report item. Items themselves are fetched only as their rows are
        // drawn.
        mPageItems = new VMPageDiagReportModeItem[mMgrDiag.GetRelModeReportItemCnt(0)];
        // Attaching the adapter is the last step, because getCount depends on mPageStat, mPageEnd
        // and mPageItems all being set.
        mListItem.setAdapter(mItemAdapter);
    }

    @Override
    public void OnSearchFinished(int errorCode)
    {
        // The progress frame is hidden whatever the outcome. The list itself is shown only on
        // success.
        mFLProgress.setVisibility(View.GONE);
        switch (errorCode)
        {
            case 0:
                mListItem.setVisibility(View.VISIBLE);
                // A successful download still needs BeginRelReport to open the report. If it
                // fails, a network error toast is shown and the list stays empty.
                if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid))
                {
                    updateUI();
                }
                else
                {
                    StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_SHORT);
                }
                break;
            // -21 is reported to the user as a network error, and every other non-zero code as a
            // general failure.
            case -21:
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_SHORT);
                break;
            default:
                StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    public void OnSearchPicUpdate(int totalPic, boolean thumbPic)
    {

    }

    /**
     * Row layout: position 0 is the summary page, positions 1 to N are the top-level report items,
     * and in mode 2 with a non-zero error count one closing page follows. For example, 5 items,
     * mode 2 and an error count of 1 give 7 rows, and position 6 is the closing page.
     */
    public class ItemsAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Returns 0 until updateUI has built the pages. mPageStat and mPageEnd are created
            // together with mPageItems, so the length check only runs once the array exists.
            if ((mPageStat != null) && (mPageEnd != null) && (mPageItems.length != 0))
            {
                // The closing page is added only in mode 2 with a positive error count. The
                // conditions match getItemViewType so that the two always agree.
                if (errorNumber > 0 && mPageEnd != null &&
                        IsAddQA == OpeanReportModeType_see){
                    return (mPageItems.length + 2);
                }else if (mPageItems.length > 0){
                    return (mPageItems.length + 1);
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Type 0 is the summary page, type 1 is the closing page at index N+1 when it is
            // shown, and type 2 is any report item.
            if (position == 0)
            {
                return 0;
            }
            else
            {
                if (errorNumber > 0 && position == (mPageItems.length + 1) &&
                        IsAddQA == OpeanReportModeType_see){
                    return 1;
                }
            }
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // convertView is not reused. Each page object keeps its own view and returns it.
            if (getItemViewType(position) == 0)
            {
                return mPageStat.getView();
            }
            else if (getItemViewType(position) == 1)
            {
                return mPageEnd.getView();
            }
            else
            {
                // Row positions are shifted by one because the summary page takes position 0. Item
                // k is therefore the root's k-th child.
                int itemPosition = position - 1;
                // The page is built the first time its row is drawn, and the array keeps it for
                // later redraws.
                if (mPageItems[itemPosition] == null)
                {
                    OLDiagModeItemValue itemValue = mMgrDiag.GetRelModeReportItemValue(0, itemPosition);
                    if (itemValue != null)
                    {
                        mPageItems[itemPosition] = new VMPageDiagReportModeItem(VMActivityDiagReportMode.this, mInflater,
                                position, itemValue);
                    }
                }
                // Items that should not be displayed still need a row, so a zero-height
                // placeholder keeps positions aligned with the array.
                if ((mPageItems[itemPosition] != null) && (mPageItems[itemPosition].shouldDisplay() == false))
                {
                    View view = new View(VMActivityDiagReportMode.this);
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
                    return view;
                }
                return mPageItems[itemPosition].getView();
            }
        }

    }

    @Override
    public void pngCombinerStep(int step)
    {
        // step is shown as a percentage after the localized building-image text.
        setProgressText(getResources().getString(R.string.creatShareBitmaping) + step + "%");
    }

    /**
     * Always clears isManulQuit and closes the progress dialog, whether the render succeeded,
     * failed or was abandoned.
     */
    @Override
    public void pngCombinerFinished(boolean isSuccess)
    {
        System.gc();
        if (isSuccess == true)
        {
            // Sharing is skipped when the user left during rendering. The path here must match the
            // one passed to begin.
            if (isManulQuit == false)
            {
                String filePath = StaticUtil.GetWorkPath(this) + "/sharepage/sharePage.png";
                shareMsg(filePath);
            }
        }
        else
        {
            StaticTools.ShowToast(R.string.createPicFail, Toast.LENGTH_LONG);
        }

        // Cleared so that a later render on the same screen shares normally.
        isManulQuit = false;
        closeProgress();
    }

    /**
     * An empty or null path would send a plain-text share. Otherwise the PNG is exposed through
     * the app's FileProvider with authority package name plus ".fileprovider", and read permission
     * is granted so the chosen app can open it.
     */
    private void shareMsg(String picPath) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if(picPath==null||picPath.equals("")){
            shareIntent.setType("text/plain");
        }else{
            final Uri shareFileUri=FileProvider.getUriForFile(this,getPackageName()+".fileprovider",new File(picPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "车况检测大师分享");
            shareIntent.setType("image/*");
        }
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * Reads a remote JSON config in the background. For each entry in its chatAI array whose brand
     * matches the fixed brand string, the AI button is enabled when the report_enable_versions
     * list contains this app's version code. A match sets isShowAI and posts UPDATE_AI so the main
     * thread updates the button. Network errors are only logged, and isShowAI then stays false.
     */
    public void checkShowAI(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The queue is created for this single request and is stopped from both the
                    // success and the error callback.
                    final RequestQueue singleQueue = Volley.newRequestQueue(VMActivityDiagReportMode.this);
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("http://config.example/reviewConfig.json", new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            singleQueue.stop();

                            try {
                                int versionCode = StaticTools.getAppVersionCode(VMActivityDiagReportMode.this);
                                JSONArray chatAI = response.optJSONArray("chatAI");
                                // Entries are checked in order. The inner break stops only the
                                // version scan, so a later matching entry would post UPDATE_AI
                                // again.
                                for (int i = 0;i<chatAI.length();i++) {
                                    JSONObject object = (JSONObject) chatAI.get(i);
                                    boolean review = object.optBoolean("review");
                                    int version = object.optInt("version");
                                    String brand = object.optString("brand");
                                    JSONArray report = object.optJSONArray("report_enable_versions");
                                    JSONArray qa = object.optJSONArray("qa_enable_versions");

                                    if (null != report) {
                                        for (int index = 0; index < report.length(); index++) {
                                            int reportVersion = report.optInt(index);
                                            // Versions are compared only for entries with this
                                            // brand. Entries for other brands never enable the
                                            // button.
                                            if (brand.equals("xiaomi")) {
                                                if (reportVersion == versionCode) {
                                                    isShowAI = true;
                                                    // The flag is set before the message is posted, so
                                                    // MainHandler reads the new value when it runs.
                                                    Message message = new Message();
                                                    message.what = UPDATE_AI;
                                                    mHandler.sendMessage(message);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            singleQueue.stop();
                            Log.e("get ad", error.toString());
                        }
                    });
                    singleQueue.add(jsonObjectRequest);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
