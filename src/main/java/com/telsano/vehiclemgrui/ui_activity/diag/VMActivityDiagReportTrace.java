/*
 * Shows a diagnostic trace report. On resume it asks the diag manager to open the report named by
 * three UUIDs; if that fails it starts a download and waits for OnSearchFinished. Once the report
 * is open, fillItemDatas copies each checked item's title, first and last values and samples into
 * mItemDatas. ItemDataAdapter then shows a header row from ViewHolderTop followed by one row per
 * item. The IsAddQA mode decides whether the bottom button hands the report back to the caller or
 * opens question creation, and whether sharing is enabled. An optional ad is requested on resume
 * and drawn by buildView, and goExit releases the report and download before finishing.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.telsano.vehiclemgrui.view.ListViewForScrollView;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValueSamples;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagReportInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Implements IOLSearchDelegate so the diag manager can call OnSearchFinished when a download
 * started in onResume completes.
 */
public class VMActivityDiagReportTrace extends BaseActivity implements IOLSearchDelegate {

    /**
     * Keys used for the intent extras and the saved state that carry the three report UUIDs; the
     * same keys are forwarded to the item samples screen.
     */
    public static final String ReqParamVehicleUuid = "ReqParamVehicleUuid";
    public static final String ReqParamUnitUuid = "ReqParamUnitUuid";
    public static final String ReqParamReportUuid = "ReqParamReportUuid";
    private ControlTitleView mNaviBar;
    private ListViewForScrollView mListItem;
    private FrameLayout mFLProgress;
    private RelativeLayout mReportToQA;
    private TextView mTVReport;
    private ImageView mIVReport;
    private OLUuid mVehicleUuid;
    private OLUuid mUnitUuid;
    private OLUuid mReportUuid;
    private OLMgrDiag mMgrDiag;
    /**
     * Replaced by a fresh adapter on every onResume.
     */
    private ItemDataAdapter mDataAdapter = new ItemDataAdapter();

    /**
     * Formats the report begin time shown in the header row, using the device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * One entry per checked item, in the diag manager's index order. Stays null until a report is
     * opened, which keeps the adapter count at 0.
     */
    private ItemData[] mItemDatas;
    /**
     * Holder for the header row; its view exists only after initView has run.
     */
    private ViewHolderTop mViewHoldertop = new ViewHolderTop();


    /**
     * Key for the int mode, one of the OpeanReportModeType values, read from the intent or the
     * saved state.
     */
    public static final String ReqParamAddQA = "ReqParamAddQA";

    private ACache mQACache;

    /**
     * Modes for IsAddQA. In normal mode the report button is hidden and share is enabled. In add
     * mode the report is returned to the caller. In see mode the button opens question creation.
     */
    public static int OpeanReportModeType_normal = 0;
    public static int OpeanReportModeType_add = 1;
    public static int OpeanReportModeType_see = 2;

    /**
     * Stays normal when the intent carries no mode extra.
     */
    private int IsAddQA = OpeanReportModeType_normal;

    private LayoutInflater mInflater;

    /**
     * Set once in onCreate by BaseLoadAD.initDialogAdv; decides on every resume whether an ad is
     * requested at all.
     */
    private boolean isShowAD = false;
    private SimpleDraweeView iv_adv;


    private LinearLayout adLayout;
    private FrameLayout container;
    public static String mIsShow;
    /**
     * Under this mode updateUI hides the report button, as in normal mode, but sharing is disabled
     * because every non-normal mode turns off the right button.
     */
    public static int OpeanReportModeType_Chat = 3;
    /**
     * Ad items built by insertAdAction. buildView draws only the first one, and an empty list
     * hides the ad area.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_trace_report);

        // Registers with the app's activity stack; onDestroy pops it again.
        VehicleMgrApp.mApp.pushActivity(this);

        // Cache named for this screen; it is handed to the ad setup at the end of onCreate.
        mQACache = ACache.get(this, "diag_report_detail");
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mListItem = (ListViewForScrollView) findViewById(R.id.list_item);
        mFLProgress = (FrameLayout) findViewById(R.id.fl_progress);

        mReportToQA = (RelativeLayout) findViewById(R.id.ry_addToReport);

        mIVReport = (ImageView) findViewById(R.id.iv_photo);
        mTVReport = (TextView) findViewById(R.id.tv_photo);

        // In add mode the report UUID string and type 2 go back to the caller as RESULT_OK, and
        // the screen closes through goExit so the report is released. Any other mode opens
        // question creation with the same extras, and this screen stays open.
        mReportToQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsAddQA == OpeanReportModeType_add) {
                    Intent startIntent = new Intent();
                    startIntent.putExtra(VMActivityDiagQAAddReport.ReportUuid, OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid));
                    startIntent.putExtra(VMActivityDiagQAAddReport.ReportType, 2);
                    setResult(RESULT_OK, startIntent);
                    goExit();
                } else {
                    Intent startIntent = new Intent(VMActivityDiagReportTrace.this, VMActivityDiagCreatQuestion.class);
                    startIntent.putExtra(VMActivityDiagQAAddReport.ReportUuid, OLMgrCtrl.GetCtrl().GetUuidToString(mReportUuid));
                    startIntent.putExtra(VMActivityDiagQAAddReport.ReportType, 2);
                    startActivity(startIntent);

                }
            }
        });
        mInflater = LayoutInflater.from(this);

        Intent intent;

        // A fresh launch reads the UUIDs and the mode from the intent. After recreation they come
        // from onSaveInstanceState, so both paths rely on the same keys.
        if (savedInstanceState == null) {
            intent = getIntent();
            mVehicleUuid = intent.getParcelableExtra(ReqParamVehicleUuid);
            mUnitUuid = intent.getParcelableExtra(ReqParamUnitUuid);
            mReportUuid = intent.getParcelableExtra(ReqParamReportUuid);
            IsAddQA = intent.getIntExtra(ReqParamAddQA, IsAddQA);
        } else {
            mVehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuid);
            mUnitUuid = savedInstanceState.getParcelable(ReqParamUnitUuid);
            mReportUuid = savedInstanceState.getParcelable(ReqParamReportUuid);
            IsAddQA = savedInstanceState.getInt(ReqParamAddQA);
        }
        // The right navigation button (share) is enabled only in normal mode.
        if (IsAddQA != OpeanReportModeType_normal) {
            mNaviBar.setBtnREnable(false);
        } else {
            mNaviBar.setBtnREnable(true);
        }


        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        container = (FrameLayout) this.findViewById(R.id.express_ad_container);
        iv_adv = (SimpleDraweeView) findViewById(R.id.iv_adv);
        // Decides once per creation whether an ad is shown; the result gates the ad request on
        // each resume.
        isShowAD = BaseLoadAD.initDialogAdv(VMActivityDiagReportTrace.this, mQACache, "diag_report_detail", "ADReportDetail",
                iv_adv, "diag_report_trace_detail_mdtt");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {

        super.onPause();
        Window window = getWindow();
        // Pairs with onResume, which adds keep-screen-on only when the user setting asks for it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();

        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Both the loaded and the failed callback end in buildView. On failure insertAdAction gets
        // null, and buildView hides the area if the resulting list is empty.
        if (isShowAD) {
            adLayout.setVisibility(View.VISIBLE);
            BaseLoadAD.loadAD(VMActivityDiagReportTrace.this, isShowAD, Config.INSTANCE.getADReportDetail(), "diag_report_detail", new BaseLoadAD.ADLoadListing() {
                @Override
                public void onStartRequest(String adType) {

                }

                @Override
                public void onAdFailed(String adType) {
                    mItemList = BaseLoadAD.insertAdAction(null);
                    buildView(container, adLayout);
                }

                @Override
                public void onAdClick(String adType) {
                    // Each ad source reports its click under its own event name.
                    if (adType.equals(AdNameType.BAIDU.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_clean_dtc_bqt");
                    } else if (adType.equals(AdNameType.GDT.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_report_trace_detail_gdt");
                    } else if (adType.equals(AdNameType.CSJ.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "diag_report_trace_detail_csj");
                    }
                }

                @Override
                public void onAdLoaded(String adType, List<?> mNext) {
                    mItemList = BaseLoadAD.insertAdAction(mNext);
                    buildView(container, adLayout);
                }

                @Override
                public void onAdClose(@NotNull String adType) {
                    // Closing an ad of the GDT type opens the membership detail screen.
                    if (adType.equals(AdNameType.GDT.getType())) {
                        StaticTools.goVIPDetail(VMActivityDiagReportTrace.this, "\u5f00\u901a\u4f1a\u5458\u5373\u53ef\u53bb\u9664\u5e7f\u544a", "vip", "vip_dislike_clear");
                    }
                }
            });
        } else {
            adLayout.setVisibility(View.GONE);
        }

        // Callbacks are set again on each resume. The left button exits through goExit so the
        // opened report is ended.
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goExit();
            }
        });
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the list view with an empty description.
                String shareDesc = "";
                StaticTools.shareTo(VMActivityDiagReportTrace.this, mListItem, shareDesc);
            }
        });
        // The adapter also serves as the item click listener, so row taps reach its onItemClick.
        mDataAdapter = new ItemDataAdapter();

        mListItem.setAdapter(mDataAdapter);

        mListItem.setOnItemClickListener(mDataAdapter);
        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;

        // A true result means the report could be opened at once, so the list is filled right
        // away. Otherwise a download starts with this activity as delegate, and the progress
        // overlay stays until OnSearchFinished. The download call takes the report UUID first.
        if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid)) {
            mFLProgress.setVisibility(View.GONE);
            fillItemDatas();
            // initView must run before updateUI, because updateUI writes into the text views that
            // initView inflates.
            mViewHoldertop.initView();
            mViewHoldertop.updateUI();
        } else {
            mMgrDiag.BeginDownloadReport(mReportUuid, mVehicleUuid, mUnitUuid, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores exactly the values that onCreate reads back after recreation.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable(ReqParamVehicleUuid, mVehicleUuid);
        savedInstanceState.putParcelable(ReqParamUnitUuid, mUnitUuid);
        savedInstanceState.putParcelable(ReqParamReportUuid, mReportUuid);
        savedInstanceState.putInt(ReqParamAddQA, IsAddQA);
    }

    /**
     * Called when the download ends. A result of 0 opens the report, builds the data and refreshes
     * the list. A result of -21 shows the network error toast. Any other code shows a generic
     * failure, and the list stays empty.
     */
    @Override
    public void OnSearchFinished(int ret) {

        // The progress overlay is hidden for every result code.
        mFLProgress.setVisibility(View.GONE);

        switch (ret) {
            case 0:
                mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid);
                fillItemDatas();
                mViewHoldertop.initView();
                mViewHoldertop.updateUI();
                mDataAdapter.notifyDataSetChanged();
                break;
            case -21:
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
                break;
            default:
                StaticTools.ShowToast(R.string.OLI_Ret_failed, 0);
                break;
        }
    }

    @Override
    public void OnSearchPicUpdate(int i, boolean b) {

    }


    /**
     * Builds mItemDatas from the opened report, so BeginRelReport must have succeeded first. For
     * each index it reads the item, then the first and last values, adding the unit when one is
     * present. For example, a first value "12" with unit "V" becomes "12V".
     */
    private void fillItemDatas() {
        // 获取实时参数项总个数
        int num = mMgrDiag.GetRelTraceReportCheckItemCnt();
        // One scratch object serves both value reads. Its string is copied out right after each
        // call, so the second read overwriting it is harmless.
        OLMonitorItemValue tempMonitorItemValue = new OLMonitorItemValue();

        mItemDatas = new ItemData[num];
        for (int i = 0; i < num; i++) {
            ItemData temp = new ItemData();
            mMgrDiag.GetRelTraceReportCheckItemAtIdx(i, temp.monitorItem);
            temp.itemTitle = temp.monitorItem.title;

            mMgrDiag.GetRelTraceReportItemFirstValueByItemId(temp.monitorItem.itemId, tempMonitorItemValue);
            temp.beginValue = tempMonitorItemValue.stringValue;
            if (temp.monitorItem.unit != null && temp.monitorItem.unit.length() >= 0) {
                temp.beginValue += temp.monitorItem.unit;
            }

            mMgrDiag.GetRelTraceReportItemLastValueByItemId(temp.monitorItem.itemId, tempMonitorItemValue);
            temp.endValue = tempMonitorItemValue.stringValue;
            if (temp.monitorItem.unit != null && temp.monitorItem.unit.length() >= 0) {
                temp.endValue += temp.monitorItem.unit;
            }

            // The full sample series, which the row's chart view draws.
            temp.samples = mMgrDiag.GetRelTraceReportItemAllValueByItemId(temp.monitorItem.itemId);

            mItemDatas[i] = temp;
        }
    }


    /**
     * Data for one item row. monitorItem is created up front because
     * GetRelTraceReportCheckItemAtIdx fills an existing object.
     */
    public final class ItemData {
        OLMonitorItem monitorItem = new OLMonitorItem();
        String itemTitle;
        String beginValue;
        String endValue;
        OLMonitorValueSamples samples;
    }

    /**
     * Views of one item row, stored as that row view's tag.
     */
    public final class ViewHolder {
        TextView tv_item;
        TextView tv_begin_value;
        TextView tv_end_value;

        VMDiagTraceReportItemView stat_view;
    }

    /**
     * Row 0 is the header from ViewHolderTop, and row n (n ≥ 1) shows mItemDatas[n-1]. So getCount
     * is length + 1; for example, 5 items give 6 rows.
     */
    public class ItemDataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The header view is returned as is. The count is nonzero only after fillItemDatas,
            // and every caller runs initView right after it.
            if (position == 0) {
                return mViewHoldertop.convertView;
            }
            ViewHolder holder = null;
            // Each item row inflates a new view; the convertView passed in by the list is not
            // reused.
            if (position > 0) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_diag_trace_report, null);

                holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);

                holder.tv_begin_value = (TextView) convertView.findViewById(R.id.tv_begin_value);
                holder.tv_end_value = (TextView) convertView.findViewById(R.id.tv_end_value);
                holder.stat_view = (VMDiagTraceReportItemView) convertView.findViewById(R.id.stat_view);

                convertView.setTag(holder);
            }
            if (position > 0) {
                // Turns the list position into an item index by skipping the header.
                position -= 1;

                if (mItemDatas == null) {
                    return convertView;
                }

                if (holder != null) {
                    holder.tv_item.setText(mItemDatas[position].itemTitle);
                    holder.tv_begin_value.setText(mItemDatas[position].beginValue);
                    holder.tv_end_value.setText(mItemDatas[position].endValue);

                    holder.stat_view.setDrawParam(mItemDatas[position].monitorItem, mItemDatas[position].samples);
                }
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * The position doubles as the id. getItem returns null, so row data is always read by
         * index from mItemDatas.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mItemDatas == null ? 0 : mItemDatas.length + 1;
        }

        /**
         * Taps on the header are ignored. An item tap opens the samples screen with the report's
         * three UUIDs and that item's id, using i - 1 as getView does.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (i == 0) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(VMActivityDiagReportTrace.this, VMActivityDiagReportTraceItemSamples.class);
            intent.putExtra(ReqParamVehicleUuid, mVehicleUuid);
            intent.putExtra(ReqParamUnitUuid, mUnitUuid);
            intent.putExtra(ReqParamReportUuid, mReportUuid);

            intent.putExtra("ReqParamMonitorId", mItemDatas[i - 1].monitorItem.itemId);
            startActivity(intent);
        }

    }

    /**
     * Header row showing the check date, the item count and the time spent; updateUI also sets the
     * bottom report button to match IsAddQA.
     */
    public final class ViewHolderTop {
        View convertView;
        private TextView mTVCheckDate;
        private TextView mTVCheckItem;
        private TextView mTVSpendTime;

        @SuppressLint("InflateParams")
        public void initView() {
            convertView = mInflater.inflate(R.layout.listview_item_trace_report, null);
            // 监测日期
            mTVCheckDate = (TextView) convertView.findViewById(R.id.tv_check_date);
            // 项目数量
            mTVCheckItem = (TextView) convertView.findViewById(R.id.tv_check_item);
            // 花费时间
            mTVSpendTime = (TextView) convertView.findViewById(R.id.tv_spend_time);
        }

        public void updateUI() {
            // Add mode labels the button as adding to a report, and see mode labels it as asking.
            // The other modes hide it.
            if (IsAddQA == OpeanReportModeType_add) {
                mReportToQA.setVisibility(View.VISIBLE);
                mIVReport.setImageDrawable(getResources().getDrawable(R.drawable.ico_report_normal));
                mTVReport.setText(getResources().getString(R.string.VMReportAddToReport));
            } else if (IsAddQA == OpeanReportModeType_see) {
                mReportToQA.setVisibility(View.VISIBLE);
                mIVReport.setImageDrawable(getResources().getDrawable(R.drawable.ico_ask_btn_normal));
                mTVReport.setText(getResources().getString(R.string.VMReportToAnswer));
            } else {
                mReportToQA.setVisibility(View.GONE);
            }
            // Reads the info of the opened report, so this is valid only after BeginRelReport has
            // succeeded.
            OLDiagReportInfo info = mMgrDiag.GetRelReportInfo();
            mTVCheckDate.setText(dateFormat.format(info.beginTime));
            // 项数量
            mTVCheckItem.setText(String.format("%d", mMgrDiag.GetRelTraceReportCheckItemCnt()) + StaticTools.getString(VMActivityDiagReportTrace.this, R.string.VMItem));
            // The time spent, stored in milliseconds, is turned into readable text by StaticTools.
            mTVSpendTime.setText(StaticTools.getTimeStringByMilliSecond(VMActivityDiagReportTrace.this, info.spendMiilSeconds));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        int action = event.getAction();
        // Back on key down also leaves through goExit, so the report is released. Returning true
        // stops the default handling; every other event goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            goExit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Ends the opened report and any pending download, then finishes. Used by the back key, the
     * left navigation button and the add-mode report button.
     */
    public void goExit() {
        mMgrDiag.EndRelReport();
        mMgrDiag.EndDownloadReport();
        finish();
    }

    /**
     * Shows or hides the ad area and widens it to two thirds of the screen width in landscape; for
     * example, 1920 px gives 2 * 640 = 1280. It then draws the first ad item into the container
     * according to its item type.
     */
    private void buildView(FrameLayout container2, LinearLayout adLayout2) {
        // The area is hidden only when ads are on and no item is available; otherwise it stays
        // visible.
        if (isShowAD && mItemList.size() == 0) {
            adLayout2.setVisibility(View.GONE);
        } else {
            adLayout2.setVisibility(View.VISIBLE);
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        if (isLandScreen()) {
            ViewGroup.LayoutParams temp = adLayout2.getLayoutParams();
            temp.width = (2 * (width / 3));
            adLayout2.setLayoutParams(temp);
        }

        // Only the first item in the list is drawn.
        if (isShowAD && mItemList.size() != 0) {
            BaseLoadAD.IndexMultiItemBean tempBean = mItemList.get(0);
            // item types: 2 GDT, 5/6 Google, 3 Baidu, 4 CSJ
            if (tempBean.getItemType() == 2) {
                BaseLoadAD.convertGDTAd(container2, tempBean);
            } else if (tempBean.getItemType() == 5 || tempBean.getItemType() == 6) {
                GoogleAdLoad.refreshAd(this, "diag_report_detail", container2, true);
            } else if (tempBean.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(this, container2, tempBean);
            }else if (tempBean.getItemType() == 4) {
                // A dislike selection opens the membership screen and clears the item list. A
                // message then makes buildView run again, which hides the ad area because the list
                // is now empty.
                BaseLoadAD.convertCsjAd(this, container2, "ad", "diag_report_trace_detail_csj", tempBean, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onSelected(int position, String value) {
                        StaticTools.goVIPDetail(VMActivityDiagReportTrace.this, "\u5f00\u901a\u4f1a\u5458\u5373\u53ef\u53bb\u9664\u5e7f\u544a", "vip", "vip_dislike_diag_report");
                        mItemList.clear();
                        Message msg = new Message();
                        msg.what = UPDATE_UI;
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }

    /**
     * Message code that MainHandler reacts to.
     */
    private final int UPDATE_UI = 0x01;
    /**
     * Built with this activity at field setup; it receives the redraw message sent after an ad
     * dislike.
     */
    private Handler mHandler = new MainHandler(this);

    public class MainHandler extends BaseActivity.MyHandler {
        public MainHandler(BaseActivity p) {
            super(p);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On UPDATE_UI it redraws the ad area, which buildView lays out from the current
            // mItemList.
            switch (msg.what) {
                case UPDATE_UI:
                    Bundle bundle = msg.getData();
                    int position = bundle.getInt("position", 0);

                    buildView(container, adLayout);
                    break;
            }
        }
    }
}
