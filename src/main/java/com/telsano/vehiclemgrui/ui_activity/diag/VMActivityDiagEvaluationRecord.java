/*
 * Shows a pull-to-refresh list of evaluation records that are fetched one page at a time from the
 * evaluation manager, with ad cards mixed in. initData or a pull-down asks for the first page. A
 * load-more gesture asks for the next page through getQSList. Each answer comes back in
 * OnFinished, which updates the page counter and offset and puts that page's records in
 * mRecordList. It then merges them into mItemList straight away, or posts GETAD so the handler
 * loads ads first and merges afterwards. The adapter renders mItemList as record rows and ad rows,
 * and tapping a record row opens the report screen.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEvaluationCtrl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Added as the evaluation manager's result listener in onResume and removed in onPause, so
 * OnFinished is hooked up only while the activity is resumed.
 */
public class VMActivityDiagEvaluationRecord extends BaseActivity implements IOLDelegateMsg {
    protected LayoutInflater mInflater; // 布局填充


    private LinearLayoutManager layoutManager;
    private LinearLayout search_pressBar;
    private RecyclerView mRVHelpEachOther;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private MaterialRefreshLayout materialRefreshLayout;
    private LinearLayout ly_warn;
    private TextView tv_warn;

    private ControlTitleView mNaviBar;

    private ImageView iv_warn;
    /**
     * True while the pending request is a first-page load. OnFinished reads it to choose between
     * restarting at page 1 and appending, then clears it.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;
    /**
     * Record offset sent with each request. OnFinished sets it to currentPage * stepNum, so after
     * two full pages of 20 it is 40, and initData puts it back to 0.
     */
    private int offset = 0;
    /**
     * Page size: each request asks for this many records, and a page shorter than this turns
     * load-more off.
     */
    private int stepNum = 20;
    private int currentPage = 0; //请求成功才会增加
    private boolean isFirst = true;
    /**
     * Rows the adapter shows, built by BaseLoadAD.insertAdList from records and ads. A first page
     * replaces the list and later pages are appended to it.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<BaseLoadAD.IndexMultiItemBean>();

    /**
     * Holds only the records of the most recent page, because OnFinished clears and refills it
     * before merging. The ad callbacks read it when they merge.
     */
    private List<JSONObject> mRecordList = new ArrayList<JSONObject>();
    /**
     * Recomputed in every onResume from the cached ad settings. It decides whether OnFinished
     * merges directly or through GETAD, and a failed request sets it to false.
     */
    private boolean isShowADCard = false;

    private ACache mSpeedReportList;
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final int UPDATE_UI = 1;
    private final int GETAD = 2;
    /**
     * Carries two messages: GETAD starts an ad load and UPDATE_UI redraws the list.
     */
    private Handler mHandler = new MainHandler(this);

    public class MainHandler extends MyHandler {

        public MainHandler(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GETAD:
                    // Loads ads for this list. Whether it succeeds or fails, the callback merges
                    // mRecordList into mItemList with the same rule as OnFinished (page 1
                    // replaces, later pages append) and then posts UPDATE_UI to redraw.
                    BaseLoadAD.loadAD(VMActivityDiagEvaluationRecord.this, isShowADCard, Config.INSTANCE.getSpeed_report_list(), "speed_report_list", new BaseLoadAD.ADLoadListing() {
                        @Override
                        public void onAdClose(@NotNull String adName) {
                            // Closing a GDT ad sends the user to the membership page that offers
                            // ad removal.
                            if (adName.equals(AdNameType.GDT.getType())) {
                                StaticTools.goVIPDetail(VMActivityDiagEvaluationRecord.this, "开通会员即可去除广告", "vip", "vip_speed_report_list_clear");
                            }
                        }

                        @Override
                        public void onAdFailed(String adName) {
                            // When the ad fails to load, the fetched records are shown without ads,
                            // using the same page rule as the no-ad path.
                            if (currentPage == 1) {
                                mItemList = BaseLoadAD.insertAdList(mRecordList, null);
                            } else {
                                mItemList.addAll(BaseLoadAD.insertAdList(mRecordList, null));
                            }
                            Message msg = new Message();
                            msg.what = UPDATE_UI;
                            Bundle data = new Bundle();
                            data.putInt("position", 0);
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onAdLoaded(@NotNull String adName, @NotNull List<?> adList) {
                            if (currentPage == 1) {
                                mItemList = BaseLoadAD.insertAdList(mRecordList, adList);
                            } else {
                                mItemList.addAll(BaseLoadAD.insertAdList(mRecordList, adList));
                            }

                            Message msg = new Message();
                            msg.what = UPDATE_UI;
                            Bundle data = new Bundle();
                            data.putInt("position", 0);
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onStartRequest(@NotNull String adName) {

                        }

                        @Override
                        public void onAdClick(@NotNull String adName) {
                            // Each ad network gets its own click-event label under the "ad"
                            // category.
                            if (adName.equals(AdNameType.BAIDU.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_list_bqt");
                            } else if (adName.equals(AdNameType.GDT.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_list_gdt");
                            } else if (adName.equals(AdNameType.CSJ.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_list_csj");
                            }
                        }
                    });
                    break;
                // Redraws the whole list after mItemList has been replaced or changed.
                case UPDATE_UI:
                    int position = msg.getData().getInt("position", 0);
                    mHelpEachOtherAdapter.notifyDataSetChanged();
                    break;
            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_diag_evaluation_search);
        // Cache of ad settings for this list. initDialogAdv reads it in onResume.
        mSpeedReportList = ACache.get(this, "speed_report_list");
        mInflater = LayoutInflater.from(VMActivityDiagEvaluationRecord.this);
        // Registers this activity with the app object; onDestroy pops it again.
        VehicleMgrApp.mApp.pushActivity(this);
        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
        mRVHelpEachOther = (RecyclerView) findViewById(R.id.Ry_HelpEachOther);
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        iv_warn = (ImageView) findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout) findViewById(R.id.ly_warn);
        tv_warn = (TextView) findViewById(R.id.tv_warning);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        // Load-more stays off until a first page comes back full.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-down always reloads from the first page.
                isFirst = true;
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more keeps the current offset, so the next page follows the rows already
                // shown.
                mIsRrefresh = false;
                mIsLoadMore = true;
                getQSList();
            }
        });

        // The first load starts here. Its result still needs the listener that onResume adds.
        initData();
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hides the soft keyboard if it is showing, then closes the screen.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            VMActivityDiagEvaluationRecord.this.finish();
        }
    }

    // 搜索记录列表控制器
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int QuestionAD = 99;
        private int QuestionItem = 88;

        @Override
        public int getItemCount() {

            // Treats a null list as empty.
            return mItemList != null ? mItemList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the item bean. onCreateViewHolder and onBindViewHolder both
            // branch on it, so they must agree on which types are records.
            return mItemList.get(position).getItemType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // item type 1 is a record, the others are ad formats
            if (getItemViewType(position) == 1) {
                ItemHolder itemHolder = (ItemHolder) holder;
                itemHolder.updateView((JSONObject) mItemList.get(position).getAdObject());
            } else {
                AdHolder adHolder = (AdHolder) holder;
                BaseLoadAD.IndexMultiItemBean chapterBean = mItemList.get(position);
                new StringBuilder().append(chapterBean.getItemType()).append("");
                // Ad types: 2 is GDT, 3 Baidu, 4 CSJ, and 5 or 6 Google. Any other non-record type
                // leaves its container as inflated.
                if (chapterBean.getItemType() == 2) {
                    BaseLoadAD.convertGDTAd(adHolder.container, chapterBean);
                } else if (chapterBean.getItemType() == 5 || chapterBean.getItemType() == 6) {
                    GoogleAdLoad.refreshAd(VMActivityDiagEvaluationRecord.this, "speed_report_list", adHolder.container, true);
                } else if (chapterBean.getItemType() == 3) {
                    BaseLoadAD.convertBaiduAd(VMActivityDiagEvaluationRecord.this, adHolder.container, chapterBean);
                } else if (chapterBean.getItemType() == 4) {
                    BaseLoadAD.convertCsjAd(VMActivityDiagEvaluationRecord.this, adHolder.container, "ad", "speed_report_list_csj", chapterBean, 0, new BaseLoadAD.DislikeListing() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSelected(int i, String s) {
                            StaticTools.goVIPDetail(VMActivityDiagEvaluationRecord.this, "开通会员即可去除广告", "vip", "vip_speed_report_list_clear");
                            // Picking a dislike reason on this ad opens the membership page and
                            // removes just this ad from the list.
                            mItemList.remove(chapterBean);
                            Message msg = new Message();
                            msg.what = UPDATE_UI;
                            Bundle data = new Bundle();
                            data.putInt("position", i);
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                        }
                    });
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only type 1 gets the record layout. Every other type gets the ad container layout,
            // which matches the holder casts in onBindViewHolder.
            if (viewType == 1) {
                View view = mInflater.inflate(R.layout.evaluation_record_list_item, parent, false);
                return new ItemHolder(view);
            } else {
                View view = mInflater.inflate(R.layout.list_item_index_hot_ad_gdt, parent, false);
                return new AdHolder(view);
            }
        }
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;

        public AdHolder(View itemView) {
            super(itemView);
            // Ad SDK views are placed into this container when the row is bound.
            container = (FrameLayout) itemView.findViewById(R.id.express_ad_container);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_nickname;
        private TextView tv_time;
        private TextView tv_vehicle;
        private TextView tv_maxAcc;
        private TextView tv_user_photo;
        TextView mTvDelete;
        private RelativeLayout ry_record;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_time = (TextView) itemView .findViewById(R.id.tv_time);
            tv_vehicle = (TextView) itemView.findViewById(R.id.tv_vehicle);
            tv_maxAcc = (TextView) itemView.findViewById(R.id.tv_maxAcc);
            tv_user_photo = (TextView) itemView.findViewById(R.id.tv_user_photo);
            ry_record = (RelativeLayout) itemView.findViewById(R.id.ry_record);

        }

        /**
         * Clears every field and the click handler first because holders are reused. If parsing
         * then fails partway, the row stays blank or partly filled instead of showing the previous
         * record's data or opening it.
         */
        public void updateView(JSONObject benDi) {
            tv_nickname.setText("");
            tv_time.setText("");
            tv_vehicle.setText("");
            tv_maxAcc.setText("");
            tv_user_photo.setText("");
            ry_record.setOnClickListener(null);
            try {
                // JSONObject.get throws JSONException for a missing key, which skips the rest of
                // the binding.
                String nai_name = (String) benDi.get("user_nickName");
                String user_name = (String) benDi.get("user_name");
                String file_id = (String) benDi.get("file_id");
                String id = (String) benDi.get("id");
                Long create_at = benDi.getLong("create_at");
                // without a nickname, show a masked form of the user name
                if (nai_name == null) {
                    String name = StaticTools.md5("" + user_name);
                    nai_name = name.substring(0, 1) + "***" + name.substring(name.length() - 1, name.length());
                } else if (nai_name.equals("") || nai_name.length() == 0) {
                    // An empty nickname masks the user name itself, keeping only its first and
                    // last characters: "driver42" becomes "d***2". A null nickname masks the MD5
                    // text of the user name in the same way.
                    String name = user_name;
                    nai_name = name.substring(0, 1) + "***" + name.substring(name.length() - 1, name.length());
                }
                tv_nickname.setText(nai_name);
                // The avatar shows the first character of the displayed name, and that character's
                // hashCode picks the circle background.
                String tv_user_text = nai_name.substring(0, 1);
                tv_user_photo.setBackgroundResource(ColorUtils.getCircleColorBgId(tv_user_text.hashCode()));
                tv_user_photo.setText(tv_user_text);

                // create_at is turned into local time text by utc2Local.
                tv_time.setText(StaticTools.utc2Local(create_at));
                String vehicle_name = (String) benDi.get("vehicle_name");
                String vehicle_displacement = (String) benDi.get("vehicle_displacement");
                Object[] array = {vehicle_displacement};
                Double maxAcc = benDi.getDouble("max_acc");
                // The displacement is filled into the msx_Displacement format and appended to the
                // vehicle name.
                tv_vehicle.setText(vehicle_name + String.format(getResources().getString(R.string.msx_Displacement), array));
                // Maximum acceleration is shown with two decimals inside the msx_G format; for
                // example 0.4567 becomes "0.46".
                DecimalFormat df = new DecimalFormat("0.00");
                tv_maxAcc.setText(String.format(getResources().getString(R.string.msx_G), df.format(maxAcc)));
                ry_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_report_read");
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagEvaluationRecord.this, VMActivityDiagEvaluationReport.class);
                        // The report screen receives the record id and file id as extras.
                        intent.putExtra("recordId", id);
                        intent.putExtra("recordFileId", file_id);
                        startActivity(intent);
                    }

                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void OnFinished(int errorCode, String errorContent, int msgKind) {
        // Only results tagged MSG_POST_RecordListData are handled here. Any other tag is ignored, and errorCode is 0 on success.
        if (msgKind == OLMgrEvaluationCtrl.MSG_POST_RecordListData) {
            if (errorCode == 0) {
                OLMgrEvaluationCtrl mOLMgrEvaluationCtrl = OLMgrCtrl.GetCtrl().mMgrEva;
                // The page data arrives through the static OLMgrEvaluationCtrl.mRecordList, not
                // through the callback arguments.
                JSONArray retMsg = OLMgrEvaluationCtrl.mRecordList;
                mHelpEachOtherAdapter.notifyDataSetChanged();
                search_pressBar.setVisibility(View.GONE);
                // For a first-page answer: zero records shows the empty-result panel, load-more is
                // enabled only when the page is exactly stepNum long, and counting restarts at
                // page 1.
                if (mIsRrefresh) {
                    if (retMsg.length() == 0) {
                        ly_warn.setVisibility(View.VISIBLE);
                        tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                        iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                        mRVHelpEachOther.setVisibility(View.INVISIBLE);

                    } else {
                        ly_warn.setVisibility(View.GONE);
                        mRVHelpEachOther.setVisibility(View.VISIBLE);
                    }
                    // With stepNum 20, a page of 20 means more may follow, while 19 means this was
                    // the last page.
                    if (retMsg.length() == stepNum) {
                        materialRefreshLayout.setLoadMore(true);
                    } else {
                        materialRefreshLayout.setLoadMore(false);
                    }

                    for (int idx = 0; idx < retMsg.length(); idx++) {
                        try {
                            JSONObject mJsonObject = (JSONObject) retMsg.get(idx);
                            mRecordList.add(mJsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    currentPage = 1;
                } else {
                    // For a load-more answer: one more page is counted, and load-more turns off
                    // once a page comes back short.
                    for (int idx = 0; idx < retMsg.length(); idx++) {
                        try {
                            JSONObject recodrObject = (JSONObject) retMsg.get(idx);
                            mRecordList.add(recodrObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mRVHelpEachOther.setVisibility(View.VISIBLE);

                    currentPage++;
                    if (retMsg.length() < stepNum) {
                        materialRefreshLayout.setLoadMore(false);
                    }
                }

                // Example: a first page of 20 gives currentPage 1 and offset 20. A later full page
                // makes them 2 and 40. A page of 7 after that makes them 3 and 60 and turns
                // load-more off.
                offset = currentPage * stepNum;
                mIsRrefresh = false;
                mIsLoadMore = false;
                mHelpEachOtherAdapter.notifyDataSetChanged();
                isFirst = false;
                // Stops both spinners, whichever gesture started the request.
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
                // mRecordList is rebuilt to hold just this page, so the merge below adds each
                // record once.
                mRecordList.clear();
                for (int idx = 0; idx < retMsg.length(); idx++) {
                    try {
                        JSONObject recodrObject = (JSONObject) retMsg.get(idx);
                        mRecordList.add(recodrObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // With ads on, merging waits for the ad load in the handler. Otherwise page 1
                // replaces the rows and later pages are appended without ads.
                if (isShowADCard) {
                    Message msg = new Message();
                    msg.what = GETAD;
                    mHandler.sendMessage(msg);
                } else {
                    if (currentPage == 1) {
                        mItemList = BaseLoadAD.insertAdList(mRecordList, null);
                    } else {
                        mItemList.addAll(BaseLoadAD.insertAdList(mRecordList, null));
                    }
                    mHelpEachOtherAdapter.notifyDataSetChanged();
                }
            } else {
                // A failed request turns ads off until the next onResume recomputes the flag.
                isShowADCard = false;
                search_pressBar.setVisibility(View.GONE);
                StaticTools.ShowToast(errorContent, Toast.LENGTH_SHORT);
                if (mIsRrefresh) {
                    // When a first-page load fails, the rows are rebuilt from insertAdAction(null)
                    // and the search-failed panel replaces the list.
                    mItemList = BaseLoadAD.insertAdAction(null);
                    mHelpEachOtherAdapter.notifyDataSetChanged();
                    ly_warn.setVisibility(View.VISIBLE);
                    tv_warn.setText(getResources().getString(R.string.warn_searchFail));
                    iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                    mRVHelpEachOther.setVisibility(View.INVISIBLE);
                }
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
            }
        }
    }

    public void getQSList() {
        // Current time in whole seconds since the epoch, narrowed to int, is sent along with the
        // page size and offset.
        int now_time = (int) ((System.currentTimeMillis()) / 1000);
        OLMgrCtrl.GetCtrl().mMgrEva.getRecordList("", 0, now_time, stepNum, offset);
    }

    public void initData() {
        // isFirst is set to true here, so each call takes the refresh path and asks for the first
        // page from offset 0.
        isFirst = true;
        // Stops any spinner still showing before a new request starts.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        if (StaticTools.isNetworkConnected(VMActivityDiagEvaluationRecord.this)) {
            if (isFirst) {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;

            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            getQSList();
            // While the first page loads, the progress bar shows and the list stays invisible;
            // OnFinished shows it again when records arrive.
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        } else {
            // Without a network no request is sent, and the no-network panel is shown in place of
            // the list.
            search_pressBar.setVisibility(View.GONE);
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with pushActivity in onCreate.
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops receiving results while paused; onResume adds the listener again.
        OLMgrCtrl.GetCtrl().mMgrEva.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts receiving OnFinished results again; pairs with removeListener in onPause.
        OLMgrCtrl.GetCtrl().mMgrEva.addListener(this);
        // Ads are decided again on every resume from the cached settings, so the choice can change
        // between requests.
        isShowADCard = BaseLoadAD.initDialogAdv(this, mSpeedReportList, "speed_report_list", "speed_report_list");
    }

    /**
     * Drops clicks that arrive within MIN_CLICK_DELAY_TIME milliseconds of the last accepted one.
     * Each listener instance keeps its own last-click time.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The check is strictly greater, so a click exactly 1000 ms after the last accepted
            // one is ignored. lastClickTime starts at 0, so the first click passes.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        /**
         * Subclasses override this to handle accepted clicks; the default does nothing.
         */
        public void onNoDoubleClick(View v) {

        }
    }

}
