/*
 * Lists a vehicle's stored diagnostic reports, one row per report from `companyData`, and marks
 * each as normal or as carrying fault codes. `onResume` builds a fresh `AutoDiageWoker`, registers
 * `mListening` and starts `LoadMore`. Listener callbacks are posted to `mHandler`, which re-reads
 * all reports for the current vehicle from the analytics store through `getDataList` and notifies
 * the adapter. `Loading_status` is shared by the activity and the adapter: while it is not
 * `status_end`, an extra loading row follows the data, and once it ends an empty list shows a
 * single warning row instead. `onPause` stops loading and drops the worker, and `isFinish` makes
 * any messages still queued be ignored.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.MgrObd.AutoDiageWoker;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.AnalyticalReportModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VMActivityHistoryErrorCode extends BaseActivity  {
    /**
     * Requires an uppercase P, C, B or U followed by exactly four hex digits in either case. It is
     * used with `find()`, so a code embedded in longer text still matches; for example, "P01234"
     * yields "P0123".
     */
    private static final Pattern DTC_CODE_PATTERN = Pattern.compile("[PCBU][0-9A-Fa-f]{4}");

    private ControlTitleView mNaviBar;
    protected LayoutInflater mInflater;

    private OLUuid mVehicleUuid;
    private AutoDiageWoker mAutoDiageWoker;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private MaterialRefreshLayout materialRefreshLayout;
    boolean mIsRrefresh = false;
    boolean mIsLoadMore  = false;

    private RecyclerView mRVHelpEachOther;
    private LinearLayoutManager layoutManager;

    /**
     * Cleared only when `initData` finds no network, and read by `FailHolder.update` to choose the
     * no-network warning over the other empty-state messages.
     */
    private boolean isNetConnect = true;
    private boolean isFirst = true;

    private boolean isLoadFail = false;
    /**
     * Goes from `status_loading`, set in `initData`, to `status_end`, set by the `DONE_UI` message
     * or by the offline branch. The adapter's row count, row types and bottom tip all depend on
     * it.
     */
    private int Loading_status=status_Idle;
    private static final int status_Idle=0;
    private static final int status_loading=1;
    private static final int status_end=2;

    @NonNull
    private ArrayList<AutoDiageWoker.ShowModel>  dealWithList = new ArrayList<>();
    private boolean isFinish = false;
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Both callbacks only post a message. The actual UI work then runs in `MainHandler` on the
     * looper of the thread that created the activity, whichever thread the worker calls from.
     */
    public AutoDiageWoker.LoadReportListening mListening = new AutoDiageWoker.LoadReportListening(){

        @Override
        public void updateView() {
            Message message =  new Message();
            message.what = UPDATE_UI;
            mHandler.sendMessage(message);
        }

        @Override
        public void LoadDone() {
            Message message =  new Message();
            message.what = DONE_UI;
            mHandler.sendMessage(message);
        }
    };
    private final int UPDATE_UI = 1;
    private final int DONE_UI = 2;
    /**
     * Built with the no-argument `Handler` constructor while the activity's fields initialise, so
     * it is bound to that thread's looper.
     */
    private Handler mHandler =  new MainHandler();


    /**
     * Both message types re-read the list and show the `RecyclerView`. `DONE_UI` also sets
     * `status_end` first, so the following `getDataList` sees the ended state. That state removes
     * the loading row and forces a full `notifyDataSetChanged`. Messages that arrive after
     * `onPause` or `onDestroy` set `isFinish` are dropped.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message message1) {
            switch (message1.what){
                case UPDATE_UI:
                    if(isFinish){
                        return ;
                    }
                    materialRefreshLayout.finishRefresh();
                    mRVHelpEachOther.setVisibility(View.VISIBLE);
                    getDataList();
                    break;
                case DONE_UI:
                    if(isFinish){
                        return ;
                    }
                    materialRefreshLayout.finishRefresh();
                    mRVHelpEachOther.setVisibility(View.VISIBLE);
                    Loading_status = status_end;
                    getDataList();
                    break;
            }

        }
    }




    /**
     * Back button on the title bar, wired up in `onCreate`.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View view) {
            // Hides any open soft keyboard using the clicked view's window token before the
            // activity closes.
            InputMethodManager  inputmanger =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }

    }

    /**
     * Reloads every stored report for the selected vehicle and regroups them into display rows.
     * The size before the reload decides how little of the adapter has to be refreshed.
     */
    public void getDataList(){
        int itemCount = dealWithList.size();
        List<AnalyticalReportModel> models = new ArrayList<>();
        // The vehicle UUID, converted to a string, is the key the analytics store uses to look
        // reports up.
        models = OLMgrCtrl.GetCtrl().mMgrAnalyticalDB.getAllObjList(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid));
        dealWithList = mAutoDiageWoker.companyData(models);
        // Same count while still loading: only refresh the last item
        if(itemCount == dealWithList.size() && itemCount > 0 && Loading_status != status_end){
            // For example, with 5 rows before and 5 after while still loading, only position 4 is
            // rebound. Any change in count, an empty list or the ended state rebinds everything
            // instead, so the loading row and the bottom tip stay correct.
            mHelpEachOtherAdapter.notifyItemRangeChanged(itemCount-1,1);
        }else{
            mHelpEachOtherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Run from `onResume` after the worker has started loading. `isFirst` is set just before it is
     * tested, so online calls always take the refresh branch.
     */
    public void initData(){
        isFirst = true;
        Loading_status = status_loading;
        materialRefreshLayout.finishRefresh();
        // With a connection, the rows are filled from data already stored. Without one, loading is
        // marked as ended at once, so an empty list shows the no-network row.
        if (StaticTools.isNetworkConnected(this)) {
            isNetConnect = true;
            if(isFirst){
                mIsRrefresh = true;
                mIsLoadMore = false;
            }else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            getDataList();
        }else{
            Loading_status = status_end;
            isNetConnect=false;
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            mHelpEachOtherAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_diag_history_errorcode);
        isFinish = false;
        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        mInflater = LayoutInflater.from(this);
        // Registers the activity with the app-wide stack; `onDestroy` removes it again.
        VehicleMgrApp.mApp.pushActivity(this);
        mRVHelpEachOther =(RecyclerView) findViewById(R.id.Ry_HelpEachOther);
        mNaviBar= (ControlTitleView) findViewById(R.id.ctv_navibar);

        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        layoutManager = new LinearLayoutManager(this) ;
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        // Opens the detail screen with the row's report id and unit UUID. The adapter in this file
        // stores this listener but never calls it; row taps use the click handler set in
        // `onBindViewHolder`, which sends the same extras.
        mHelpEachOtherAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                AnalyticalReportModel model = dealWithList.get(position).model;
                Intent toHistoryDiag = new Intent();
                toHistoryDiag.setClass(VMActivityHistoryErrorCode.this,VMActivityHistoryDiag.class);
                toHistoryDiag.putExtra("reportId", model.getReport_id());
                toHistoryDiag.putExtra("unitId", model.getUnitUuid());
                startActivity(toHistoryDiag);
            }
        });
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout =(MaterialRefreshLayout) findViewById(R.id.refresh);
        // Only pull-to-refresh is enabled; load-more is switched off and its callback is empty.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {

                // A pull re-reads the local store and ends the spinner straight away. It does not
                // restart the worker's loading.
                isFirst = true;
                getDataList();
                materialRefreshLayout.finishRefresh();
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFinish = true;
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isFinish = true;
        mAutoDiageWoker.endLoadingReport();
        mAutoDiageWoker.RemoveListener(mListening);
        mAutoDiageWoker = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFinish = false;
        mAutoDiageWoker = new AutoDiageWoker();
        // When membership is enabled and the vehicle is not VIP, the VIP page opens and the
        // listener, loading and `initData` are all skipped.
        if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()){
            StaticTools.goVIPDetail(this,"","vip", "his_dtc_report_banner_active_plus",Boolean.TRUE);
        }else{
            mAutoDiageWoker.AddListener(mListening);
            mAutoDiageWoker.LoadMore();
            initData();
        }

    }

    /**
     * Has three row types: report rows, a trailing loading row while loading is unfinished, and a
     * single warning row when loading has ended with no reports.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * These values only need to be distinct from each other. `onCreateViewHolder` maps each
         * one to its layout and holder.
         */
        private int ItemLoading = 99;
        private int ErrorCodeItem = 88;
        private int ErrorCodeNoItem = 77;
        ItemClickListener mItemClickListener;
        @Override
        public int getItemViewType(int position) {
            if(Loading_status != status_end){
                // While loading, the extra last item is the loading indicator
                if(position==dealWithList.size()){
                    return ItemLoading;
                }else{
                    return ErrorCodeItem;
                }

            }else {
                if((dealWithList.size() == 0)) {
                    return ErrorCodeNoItem;
                }else {
                    return ErrorCodeItem;
                }
            }

        }
        @Override
        public int getItemCount() {
            int size=0;
            if(Loading_status != status_end){
                size = 1 +dealWithList.size();
            }else{
                if((Loading_status == status_end)&&(dealWithList.size() != 0)){
                    size = dealWithList.size();
                }else if((Loading_status == status_end)&&(dealWithList.size() == 0)){
                    // One item for the "no result" view
                    size = 1;
                }else{
                    size = 0;
                }
            }
            return size;
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            int itemType = getItemViewType(position);
            if (itemType == ErrorCodeItem) {
                final ItemHolder item_Holder = (ItemHolder)holder;
                item_Holder.updateView(dealWithList.get(position),position);

                // Reads the current list when the row is clicked, not when it is bound, so the
                // click opens whatever report is at `position` at that moment.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticalReportModel model = dealWithList.get(position).model;
                        Intent toHistoryDiag = new Intent();
                        toHistoryDiag.setClass(VMActivityHistoryErrorCode.this,VMActivityHistoryDiag.class);
                        toHistoryDiag.putExtra("reportId", model.getReport_id());
                        toHistoryDiag.putExtra("unitId", model.getUnitUuid());
                        startActivity(toHistoryDiag);
                    }
                };
                item_Holder.ly_item.setOnClickListener(onClickListener);

            } else if (itemType == ErrorCodeNoItem) {
                FailHolder failholder = (FailHolder)holder;
                failholder.update();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType == ErrorCodeItem){
                View view = mInflater.inflate(R.layout.history_errorcode_item,parent,false);
                return new ItemHolder(view);
            }else if (viewType == ItemLoading){
                View item = mInflater.inflate(R.layout.history_loading_item,parent,false);
                return new LoadingHolder(item);
            }else if(viewType == ErrorCodeNoItem){
                View itemnofound = mInflater.inflate(R.layout.fragment_evaluation_fail, parent, false);
                return new FailHolder(itemnofound);
            }else {
                return null;
            }

        }

        public void setOnItemClickListener(ItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }

        /**
         * Rows are drawn as a timeline: by default only the end point and end time show, and
         * `updateView` shows the begin point and begin time on the last row.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            private ImageView error_status_img,begin_point,end_point;
            private TextView begin_time,end_time,error_status,error_list,bottom_tip;
            private LinearLayout ly_item;
            private RelativeLayout ry_item1,ry_item3;
            private LinearLayout ry_item2,lyBottom;

            public ItemHolder(View itemView) {
                super(itemView);
                begin_point = (ImageView)itemView.findViewById(R.id.begin_point);
                end_point =  (ImageView)itemView.findViewById(R.id.end_point);
                error_status_img =  (ImageView)itemView.findViewById(R.id.error_status_img);
                end_time = itemView.findViewById(R.id.end_time);
                begin_time = itemView.findViewById(R.id.begin_time);
                error_status = itemView.findViewById(R.id.error_status);
                error_list = itemView.findViewById(R.id.error_list);
                ly_item = itemView.findViewById(R.id.ly_item);
                begin_point.setVisibility(View.GONE);
                begin_time.setVisibility(View.GONE);
                error_list.setVisibility(View.GONE);
                ry_item1 = itemView.findViewById(R.id.ry_item1);
                ry_item2 = itemView.findViewById(R.id.ry_item2);
                ry_item3 = itemView.findViewById(R.id.ry_item3);

                lyBottom = (LinearLayout)itemView.findViewById(R.id.lyBottom);
                bottom_tip = (TextView)itemView.findViewById(R.id.bottom_tip);

            }

            // Extracts the distinct DTC codes (e.g. P0123) from the raw detail text, comma separated
            private String sanitizeDtcDetail(@Nullable String rawDtcDetail) {
                if (rawDtcDetail == null) {
                    return "";
                }
                String trimmed = rawDtcDetail.trim();
                if (trimmed.length() == 0) {
                    return "";
                }

                // For example, " P0123 junk P0a1f P0123 " becomes "P0123, P0A1F". Duplicates are
                // dropped after uppercasing and first-seen order is kept; a lowercase "p0123" is
                // not matched.
                Matcher matcher = DTC_CODE_PATTERN.matcher(trimmed);
                ArrayList<String> validCodes = new ArrayList<>();
                while (matcher.find()) {
                    // Uppercasing makes codes that differ only in hex-digit case count as one.
                    String code = matcher.group().toUpperCase();
                    if (!validCodes.contains(code)) {
                        validCodes.add(code);
                    }
                }
                if (validCodes.size() == 0) {
                    return "";
                }

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < validCodes.size(); i++) {
                    if (i > 0) {
                        sb.append(", ");
                    }
                    sb.append(validCodes.get(i));
                }
                return sb.toString();
            }

            /**
             * `indexInData` is the adapter position, which is also the row's index in
             * `dealWithList`, since report rows come before the loading row.
             */
            public void updateView(final AutoDiageWoker.ShowModel itemshowModel,int indexInData) {
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                begin_time.setText(simpleDateFormat.format(itemshowModel.beginDate));
                end_time.setText(simpleDateFormat.format(itemshowModel.endDate));

                // A count of zero shows the normal status. Otherwise the count fills the error
                // string's placeholder, and the code list appears only if the detail text contains
                // at least one well-formed code.
                if(itemshowModel.model.getDtc_count() == 0){
                    error_status.setText(getResources().getString(R.string.status_normal));
                    error_status.setTextColor(getResources().getColor(R.color.green));
                    error_status_img.setImageResource(R.drawable.greenpass);
                    error_list.setVisibility(View.INVISIBLE);
                    error_list.setText("");
                }else {
                    error_status.setTextColor(getResources().getColor(R.color.red));
                    error_status_img.setImageResource(R.drawable.rederror);
                    String message = StaticTools.getString(VMActivityHistoryErrorCode.this, R.string.status_error);
                    error_status.setText(String.format(message,itemshowModel.model.getDtc_count()));
                    String cleanedDtc = sanitizeDtcDetail(itemshowModel.model.getDtc_detail());
                    if (cleanedDtc.length() > 0) {
                        error_list.setVisibility(View.VISIBLE);
                        error_list.setText(cleanedDtc);
                    } else {
                        error_list.setVisibility(View.GONE);
                        error_list.setText("");
                    }
                }
                // Only the last row shows its begin time and point, closing off the timeline.
                if(indexInData == dealWithList.size() -1){
                    begin_point.setVisibility(View.VISIBLE);
                    begin_time.setVisibility(View.VISIBLE);
                }else {
                    begin_time.setVisibility(View.GONE);
                    begin_point.setVisibility(View.GONE);
                }
                // The summary tip appears under the last row only once loading has ended. Its
                // arguments are the row's `Index` plus one and the total row count, both passed as
                // strings.
                if ((Loading_status == status_end)&&(indexInData == dealWithList.size()-1)){
                    lyBottom.setVisibility(View.VISIBLE);
                    int size = dealWithList.size();
                    String showString  = "";
                    if(size == 0){
                        showString = String.format(VehicleMgrApp.mApp.getContext().getResources().getString(R.string.historyDiag_bottom_tip2)
                                ,itemshowModel.Index +1+"",dealWithList.size() +"");
                    }else{
                        showString = String.format(VehicleMgrApp.mApp.getContext().getResources().getString(R.string.historyDiag_bottom_tip)
                                ,itemshowModel.Index +1+"",dealWithList.size() +"");}
                    bottom_tip.setText(showString);
                }else{
                    lyBottom.setVisibility(View.GONE);
                }
            }

        }

    }
    /**
     * Row-click callback that receives the adapter position.
     */
    public interface ItemClickListener {
        void OnItemClick(int pos);
    }
    /**
     * Plays the animated wait drawable with Fresco. The `res:` URI carries the drawable's resource
     * id as its path, and auto-play starts the animation as soon as it loads.
     */
    public class LoadingHolder extends  RecyclerView.ViewHolder{
        private SimpleDraweeView Loadcard ;
        public LoadingHolder(@NonNull View itemView) {
            super(itemView);
            Loadcard = (SimpleDraweeView)itemView.findViewById(R.id.iv_CardLoading);
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.wait))
                    .build();
            Loadcard.setController(
                    Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setAutoPlayAnimations(true)
                            .build());

        }
    }
    /**
     * Bound only for the single row shown when loading has ended and the list is empty.
     */
    public class FailHolder extends RecyclerView.ViewHolder {
        private ImageView iv_warn;
        private LinearLayout ly_warn;
        private TextView tv_warn,tv_tip;
        public FailHolder(@NonNull View itemView) {
            super(itemView);
            iv_warn = itemView.findViewById(R.id.iv_warn);
            ly_warn = itemView.findViewById(R.id.ly_warn);
            tv_warn = itemView.findViewById(R.id.tv_warning);
            tv_tip = itemView.findViewById(R.id.tv_tip);

        }

        /**
         * Checked in order: no network first, then load failure, then an empty list. The first
         * matching case sets the message and icon, and the tip text stays hidden in every case.
         */
        public void update() {
            tv_tip.setVisibility(View.GONE);
            if (!isNetConnect) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_NoNet));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
                tv_tip.setVisibility(View.GONE);
            } else if (isLoadFail) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_searchFail));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                tv_tip.setVisibility(View.GONE);

            } else if (dealWithList.size() == 0) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Passes a click on to `onNoDoubleClick` only if more than 1000 ms have passed since the last
     * click that was passed on. `lastClickTime` starts at 0, so the first click always goes
     * through.
     */
    public abstract  class NoDoubleClickListener  implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;

        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // For example, clicks at 5000 ms and 5800 ms pass only the first one; a third click at
            // 6100 ms passes, because it is 1100 ms after the last one accepted.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        public  void onNoDoubleClick(@NonNull View v){}
    }
}
