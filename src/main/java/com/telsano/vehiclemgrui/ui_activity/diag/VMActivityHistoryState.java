/*
 * Shows the currently selected vehicle's history of monitor-state reports as a RecyclerView
 * timeline, and opens a detail screen when a report row is tapped. On resume it either sends the
 * user to a VIP page or creates an AutoDiageStateWoker, registers mListening and starts loading.
 * The worker's callbacks post UPDATE_UI or DONE_UI messages to MainHandler, which re-reads every
 * stored report through getDataList and refreshes the adapter. Loading_status decides whether the
 * adapter adds an animated loading footer, shows only report rows, or shows a single warning row
 * when nothing is loaded. onPause detaches and drops the worker and sets isfinish, so messages
 * that arrive later no longer touch the views.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.MgrObd.AutoDiageStateWoker;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.AnalyticalReportModel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter and holders are inner classes because they read dealWithList, Loading_status,
 * isNetConnect and isLoadFail straight from the activity instead of getting their own copies.
 */
public class VMActivityHistoryState extends BaseActivity {
    private RecyclerView mRVHelpEachOther;
    private ControlTitleView mNaviBar;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Built fresh in every onResume and set to null in onPause. getDataList dereferences it, so
     * view updates that arrive after a pause must stay blocked by isfinish.
     */
    private AutoDiageStateWoker mAutoDiageWoker;
    protected LayoutInflater mInflater;
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;
    /**
     * Only status_end is tested directly. Any other value makes the adapter add one loading-footer
     * row after the reports.
     */
    final private static int status_Idle = 0; //正常状态
    final private static int status_loading = 1; //上拉加载更多
    final private static int status_end = 2; // 已加载全部...
    /**
     * Set by initData from StaticTools.isNetworkConnected. FailHolder reads it first, so the
     * no-network warning wins over every other warning.
     */
    private boolean isNetConnect = true;//是否联网
    private boolean isFirst = true;//是否第一次加载
    private boolean isLoadFail = false;
    /**
     * Starts idle. initData sets it to loading. It becomes status_end only when DONE_UI is handled
     * or when initData finds no network.
     */
    private int Loading_status = status_Idle;
    /**
     * getDataList replaces it with a new list instead of changing it in place. Adapter positions
     * and click handlers index into whatever list is current when they run.
     */
    private ArrayList<AutoDiageStateWoker.ShowModel> dealWithList = new ArrayList();
    /**
     * True between onPause and onResume, and after onDestroy. MainHandler skips all refresh work
     * while it is true.
     */
    private boolean isfinish = false;//是否在后台
    /**
     * Read once in onCreate, so the list keeps showing the vehicle that was selected when the
     * screen opened.
     */
    private OLUuid mVehicleUuid;

    private MaterialRefreshLayout materialRefreshLayout;

    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Receives the messages that mListening posts through mHandler. Both cases stop the
     * pull-to-refresh spinner, make the list visible and reload the data.
     */
    public class MainHandler extends BaseActivity.MyHandler {
        public MainHandler(BaseActivity p_baseactivity) {
            super(p_baseactivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent for partial progress. Loading_status is left alone, so the loading footer
                // stays below the rows.
                case UPDATE_UI:
                    if (!isfinish) {
                        //设置终止刷新
                        materialRefreshLayout.finishRefresh();
                        mRVHelpEachOther.setVisibility(View.VISIBLE);
                        getDataList();
                    }
                    break;
                // Setting status_end before getDataList matters. The item count then drops the
                // footer, and getDataList takes its full-refresh branch instead of rebinding only
                // one row.
                case DONE_UI:
                    if (!isfinish) {
                        materialRefreshLayout.finishRefresh();
                        mRVHelpEachOther.setVisibility(View.VISIBLE);
                        Loading_status = status_end;
                        getDataList();
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Callback object that the worker notifies. It does no view work itself and only forwards each
     * event to mHandler as a message.
     */
    public AutoDiageStateWoker.LoadReportListening mListening = new AutoDiageStateWoker.LoadReportListening() {
        @Override
        public void updateView() {
            // A new Message is built for each event. Only the what code is set, which MainHandler
            // switches on.
            Message msg = new Message();
            msg.what = UPDATE_UI;
            mHandler.sendMessage(msg);
        }

        public void LoadDone() {
            Message msg = new Message();
            msg.what = DONE_UI;
            mHandler.sendMessage(msg);
        }

    };

    /**
     * Reloads every report stored for mVehicleUuid, turns them into ShowModel rows through
     * mAutoDiageWoker.companyData, and then picks the cheapest adapter notification that is still
     * correct.
     */
    public void getDataList() {
        // The old size is captured before dealWithList is replaced, so it can be compared with the
        // new size.
        int itemCount = dealWithList.size();
        List<AnalyticalReportModel> temp = new ArrayList<>();
        temp = OLMgrCtrl.GetCtrl().mMgrAnalyticalStateDB.getAllObjList(OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleUuid));
        dealWithList = mAutoDiageWoker.companyData(temp);
        // Example: 5 rows before, 5 after, still loading. Only position 4 is rebound by
        // notifyItemRangeChanged(4, 1). A change of size, an empty list, or status_end (where the
        // footer row disappears) all fall through to notifyDataSetChanged.
        if (itemCount == dealWithList.size() && itemCount > 0 && Loading_status != status_end) {
            //刷新最后一条
            mHelpEachOtherAdapter.notifyItemRangeChanged(itemCount - 1, 1);
        } else {
            mHelpEachOtherAdapter.notifyDataSetChanged();
        }
    }

    //刷新
    public void initData() {
        // Start-of-screen load. It marks the screen as loading so the footer shows, and it ends
        // any refresh animation that is still running.
        isFirst = true;
        Loading_status = status_loading;
        materialRefreshLayout.finishRefresh();
        // When online, reports already stored in the database are shown right away, while the
        // worker keeps loading in the background.
        if (StaticTools.isNetworkConnected(this)) {
            isNetConnect = true;
            if (isFirst == true) {
                mIsRrefresh = true;
                mIsLoadMore = false;
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            getDataList();
        } else {
            // When offline, loading is treated as finished. With an empty list the adapter then
            // shows one FailHolder row carrying the no-network warning; stored rows still show if
            // there are any.
            Loading_status = status_end;
            isNetConnect = false;
            mRVHelpEachOther.setVisibility(View.VISIBLE);
            mHelpEachOtherAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wires the title bar, the vertical list, the adapter and pull-to-refresh. Loading itself
        // is left to onResume, so it restarts after every pause.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_diag_history_errorcode);
        // The vehicle is taken from the user manager's current selection at creation time.
        mVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        isfinish = false;
        mInflater = LayoutInflater.from(this);
        // Registers this activity with the app's activity stack. onDestroy pops it again.
        VehicleMgrApp.mApp.pushActivity(this);
        mRVHelpEachOther = (RecyclerView) findViewById(R.id.Ry_HelpEachOther);
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mNaviBar.setTVTitle(getString(R.string.year_report_njzdjxztjc));
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        //绑定事件，点击item跳到详细页面
        mHelpEachOtherAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                AnalyticalReportModel model = dealWithList.get(position).model;
                Intent intent = new Intent();
                intent.setClass(VMActivityHistoryState.this, VMActivityHistoryDiagState.class);
                // The detail screen gets the chosen report through these two extras, taken from
                // the tapped row's model.
                intent.putExtra("reportId", model.getReport_id());
                intent.putExtra("unitId", model.getUnitUuid());
                startActivity(intent);
            }
        });
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        // Load-more is turned off, so only the pull-down gesture fires. That is why
        // onRefreshLoadMore can stay empty.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // A manual refresh only re-reads the local database. It does not ask the worker to
                // load anything new.
                isFirst = true;
                getDataList();
                //设置终止刷新
                materialRefreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops MainHandler from touching views that are being torn down, in case messages are
        // still queued.
        isfinish = true;
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before the worker is stopped, so any message already queued is ignored when it is
        // handled.
        isfinish = true;
        // The worker is stopped and its listener removed before the reference is dropped, so it
        // holds no callback into this paused activity.
        mAutoDiageWoker.endLoadingReport();
        mAutoDiageWoker.RemoveListener(mListening);
        mAutoDiageWoker = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        isfinish = false;
        // A new worker each time means loading restarts from the start on every return to the
        // screen.
        mAutoDiageWoker = new AutoDiageStateWoker();
        // When the membership feature is on and the vehicle is not VIP, the screen opens the VIP
        // page and loads nothing. Loading_status then stays idle, so the list shows only the
        // loading footer.
        if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()){
            StaticTools.goVIPDetail(VMActivityHistoryState.this , "", "vip", "his_dr_state_active_plus", true);
        }else {
            mAutoDiageWoker.AddListener(mListening);
            // LoadMore starts the background load before initData reads the database. The worker's
            // later callbacks then refresh the rows that initData has already shown.
            mAutoDiageWoker.LoadMore();
            initData();
        }
    }


    public interface ItemClickListener {
        void OnItemClick(int position);
    }

    /**
     * Maps dealWithList, plus one extra row, onto three row kinds. The extra row is either a
     * loading footer or an empty or failure notice, chosen by Loading_status.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ItemClickListener mItemClickListener;
        /**
         * These view-type codes only need to be different from each other. getItemViewType returns
         * them and onCreateViewHolder matches on them.
         */
        private int ItemLoading = 99;
        private int ErrorCodeItem = 88;
        private int ErrorCodeNoItem = 77;

        public class ItemHolder extends RecyclerView.ViewHolder {
            private ImageView begin_point;
            private ImageView end_point;
            private TextView end_time;
            private TextView begin_time;
            private LinearLayout ly_item;
            private ImageView error_status_img;
            private TextView tv_state;
            private RelativeLayout ry_item1;
            private LinearLayout ry_item2;
            private LinearLayout ry_item3;
            private TextView item_state_oxygen_sensor;
            private TextView item_state_catalyst;
            private TextView item_state_egr_system;
            private TextView item_state_oxygen_sensor_heater;
            private TextView item_name_oxygen_sensor;
            private TextView item_name_catalyst;
            private TextView item_name_egr_system;
            private TextView item_name_oxygen_sensor_heater;
            private TextView bottom_tip;
            private LinearLayout lyBottom;

            public ItemHolder(View itemView) {
                super(itemView);
                begin_point = (ImageView) itemView.findViewById(R.id.begin_point);
                end_point = (ImageView) itemView.findViewById(R.id.end_point);
                error_status_img = (ImageView) itemView.findViewById(R.id.error_status_img);
                end_time = (TextView) itemView.findViewById(R.id.end_time);
                begin_time = (TextView) itemView.findViewById(R.id.begin_time);
                tv_state = (TextView) itemView.findViewById(R.id.tv_state);
                ly_item = (LinearLayout) itemView.findViewById(R.id.ly_item);
                begin_point.setVisibility(View.GONE);
                begin_time.setVisibility(View.GONE);
                ry_item1 = (RelativeLayout) itemView.findViewById(R.id.ry_item1);
                ry_item2 = (LinearLayout) itemView.findViewById(R.id.ry_item2);
                ry_item3 = (LinearLayout) itemView.findViewById(R.id.ry_item3);
                lyBottom = (LinearLayout) itemView.findViewById(R.id.lyBottom);
                item_state_oxygen_sensor = (TextView) itemView.findViewById(R.id.item_state_oxygen_sensor);
                item_state_catalyst = (TextView) itemView.findViewById(R.id.item_state_catalyst);
                item_state_egr_system = (TextView) itemView.findViewById(R.id.item_state_egr_system);
                item_state_oxygen_sensor_heater = (TextView) itemView.findViewById(R.id.item_state_oxygen_sensor_heater);
                item_name_oxygen_sensor = (TextView) itemView.findViewById(R.id.item_name_oxygen_sensor);
                item_name_catalyst = (TextView) itemView.findViewById(R.id.item_name_catalyst);
                item_name_egr_system = (TextView) itemView.findViewById(R.id.item_name_egr_system);
                item_name_oxygen_sensor_heater = (TextView) itemView.findViewById(R.id.item_name_oxygen_sensor_heater);
                bottom_tip = (TextView) itemView.findViewById(R.id.bottom_tip);

            }

            /**
             * Fills one report row. Each of the four monitor statuses is colored and counted, an
             * overall pass or fail is derived from the count, and the timeline markers and the
             * bottom summary are set by position.
             */
            public void updateView(AutoDiageStateWoker.ShowModel model, final int position) {
                // A new formatter is built on each bind, because SimpleDateFormat holds mutable
                // state.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                begin_time.setText(format.format(model.beginDate));
                end_time.setText(format.format(model.endDate));
                // Counts the monitors whose status is 2. Codes 0 and 1 do not add to it, and any
                // other code leaves that monitor's text as it was.
                int p_count = 0;
                // Status codes are 0 for not supported (gray), 1 for done (green) and 2 for not
                // done (red). The state label and the name label are colored together.
                if (model.model.getMonitor_status_catalyst() == 0) {
                    item_state_catalyst.setText(getResources().getString(R.string.year_report_not_support));
                    item_state_catalyst.setTextColor(getResources().getColor(R.color.grayIconTint));
                    item_name_catalyst.setTextColor(getResources().getColor(R.color.grayIconTint));
                } else if (model.model.getMonitor_status_catalyst() == 1) {
                    item_state_catalyst.setText(getResources().getString(R.string.year_report_done));
                    item_state_catalyst.setTextColor(getResources().getColor(R.color.green));
                    item_name_catalyst.setTextColor(getResources().getColor(R.color.green));
                } else if (model.model.getMonitor_status_catalyst() == 2) {
                    item_state_catalyst.setText(getResources().getString(R.string.year_report_undone));
                    item_state_catalyst.setTextColor(getResources().getColor(R.color.red));
                    item_name_catalyst.setTextColor(getResources().getColor(R.color.red));
                    p_count = p_count + 1;
                }

                if (model.model.getMonitor_status_egr_system() == 0) {
                    item_state_egr_system.setText(getResources().getString(R.string.year_report_not_support));
                    item_state_egr_system.setTextColor(getResources().getColor(R.color.grayIconTint));
                    item_name_egr_system.setTextColor(getResources().getColor(R.color.grayIconTint));
                } else if (model.model.getMonitor_status_egr_system() == 1) {
                    item_state_egr_system.setText(getResources().getString(R.string.year_report_done));
                    item_state_egr_system.setTextColor(getResources().getColor(R.color.green));
                    item_name_egr_system.setTextColor(getResources().getColor(R.color.green));
                } else if (model.model.getMonitor_status_egr_system() == 2) {
                    item_state_egr_system.setText(getResources().getString(R.string.year_report_undone));
                    item_state_egr_system.setTextColor(getResources().getColor(R.color.red));
                    item_name_egr_system.setTextColor(getResources().getColor(R.color.red));
                    p_count = p_count + 1;
                }

                if (model.model.getMonitor_status_oxygen_sensor() == 0) {
                    item_state_oxygen_sensor.setText(getResources().getString(R.string.year_report_not_support));
                    item_state_oxygen_sensor.setTextColor(getResources().getColor(R.color.grayIconTint));
                    item_name_oxygen_sensor.setTextColor(getResources().getColor(R.color.grayIconTint));
                } else if (model.model.getMonitor_status_oxygen_sensor() == 1) {
                    item_state_oxygen_sensor.setText(getResources().getString(R.string.year_report_done));
                    item_state_oxygen_sensor.setTextColor(getResources().getColor(R.color.green));
                    item_name_oxygen_sensor.setTextColor(getResources().getColor(R.color.green));
                } else if (model.model.getMonitor_status_oxygen_sensor() == 2) {
                    item_state_oxygen_sensor.setText(getResources().getString(R.string.year_report_undone));
                    item_state_oxygen_sensor.setTextColor(getResources().getColor(R.color.red));
                    item_name_oxygen_sensor.setTextColor(getResources().getColor(R.color.red));
                    p_count = p_count + 1;
                }

                if (model.model.getMonitor_status_oxygen_sensor_heater() == 0) {
                    item_state_oxygen_sensor_heater.setText(getResources().getString(R.string.year_report_not_support));
                    item_state_oxygen_sensor_heater.setTextColor(getResources().getColor(R.color.grayIconTint));
                    item_name_oxygen_sensor_heater.setTextColor(getResources().getColor(R.color.grayIconTint));
                } else if (model.model.getMonitor_status_oxygen_sensor_heater() == 1) {
                    item_state_oxygen_sensor_heater.setText(getResources().getString(R.string.year_report_done));
                    item_state_oxygen_sensor_heater.setTextColor(getResources().getColor(R.color.green));
                    item_name_oxygen_sensor_heater.setTextColor(getResources().getColor(R.color.green));
                } else if (model.model.getMonitor_status_oxygen_sensor_heater() == 2) {
                    item_state_oxygen_sensor_heater.setText(getResources().getString(R.string.year_report_undone));
                    item_state_oxygen_sensor_heater.setTextColor(getResources().getColor(R.color.red));
                    item_name_oxygen_sensor_heater.setTextColor(getResources().getColor(R.color.red));
                    p_count = p_count + 1;
                }

                // A row fails only when more than two monitors are not done. For example, 3 or 4
                // red monitors show the error image, while 2 red and 2 green still pass.
                if (p_count > 2) {
                    error_status_img.setImageResource(R.drawable.rederror);
                    StaticTools.getString(VMActivityHistoryState.this, R.string.status_error);
                    tv_state.setText(getResources().getString(R.string.year_report_No_Meet_requirements));
                    tv_state.setTextColor(getResources().getColor(R.color.red));
                } else {
                    error_status_img.setImageResource(R.drawable.greenpass);
                    tv_state.setText(getResources().getString(R.string.year_report_Meet_requirements));
                    tv_state.setTextColor(getResources().getColor(R.color.green));
                }

                item_state_oxygen_sensor = (TextView) itemView.findViewById(R.id.item_state_oxygen_sensor);
                item_state_catalyst = (TextView) itemView.findViewById(R.id.item_state_catalyst);
                item_state_egr_system = (TextView) itemView.findViewById(R.id.item_state_egr_system);
                item_state_oxygen_sensor_heater = (TextView) itemView.findViewById(R.id.item_state_oxygen_sensor_heater);


                // Only the last row shows the begin point and begin time, so those two views close
                // off the timeline at the bottom.
                if (position == dealWithList.size() - 1) {
                    begin_point.setVisibility(View.VISIBLE);
                    begin_time.setVisibility(View.VISIBLE);
                } else {
                    begin_time.setVisibility(View.GONE);
                    begin_point.setVisibility(View.GONE);
                }

                //底部显示条数
                if (Loading_status == status_end && position == dealWithList.size() - 1) {
                    lyBottom.setVisibility(View.VISIBLE);
                    // The bottom tip appears only on the last report row, and only after loading
                    // has finished.
                    String builder = "";
                    if (dealWithList.size() == 0) {
                        builder = String.format(
                                VehicleMgrApp.mApp.getContext().getResources().getString(R.string.historyDiag_bottom_tip2), (model.Index + 1) + "", dealWithList.size() + ""
                        );
                    } else {
                        // The tip is filled with two string arguments: the row's Index plus one,
                        // and the total row count. For example, Index 11 with 12 rows gives "12"
                        // and "12".
                        builder = String.format(
                                VehicleMgrApp.mApp.getContext().getResources().getString(R.string.historyDiag_bottom_tip), (model.Index + 1) + "", dealWithList.size() + ""
                        );
                    }
                    bottom_tip.setText(builder);
                } else {
                    // Holders are recycled, so the tip has to be hidden again when a row that once
                    // was last is bound at another position.
                    lyBottom.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Example: 4 reports while loading gives 5 rows (4 plus the footer). 4 reports when
            // finished gives 4 rows. 0 reports when finished gives 1 row for the empty or failure
            // notice.
            int begin = 0;
            if (Loading_status != status_end) {
                begin = dealWithList.size() + 1;
            } else if (Loading_status == status_end && dealWithList.size() != 0) {
                begin = dealWithList.size();
            } else if (Loading_status == status_end && dealWithList.size() == 0) {
                begin = 1;
            }
            return begin;
        }


        @Override
        public int getItemViewType(int position) {

            // While loading, the position just past the last report (position == size) is the
            // footer. After loading, an empty list turns its only row into ErrorCodeNoItem.
            if (Loading_status != status_end) {
                if (position == dealWithList.size()) {
                    return ItemLoading;
                } else {
                    return ErrorCodeItem;
                }
            } else if (dealWithList.size() == 0) {
                return ErrorCodeNoItem;
            } else {
                return ErrorCodeItem;
            }
        }

        public void setOnItemClickListener(ItemClickListener p_Listener) {
            this.mItemClickListener = p_Listener;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The type is computed again here, so the holder cast always matches the layout that
            // onCreateViewHolder built for that same state.
            int i = getItemViewType(position);
            if (i == ErrorCodeItem) {
                ItemHolder itemHolder = (ItemHolder) holder;
                // Binds directly from dealWithList, so a row's position must be below the current
                // list size. Only ErrorCodeItem positions reach this line.
                itemHolder.updateView(dealWithList.get(position), position);

                // The click re-reads dealWithList at tap time, so it opens whatever report is at
                // that position once the list has been reloaded.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticalReportModel model = ((AutoDiageStateWoker.ShowModel)dealWithList.get(position)).model;
                        Intent intent = new Intent();
                        intent.setClass(VMActivityHistoryState.this, VMActivityHistoryDiagState.class);
                        intent.putExtra("reportId", model.getReport_id());
                        intent.putExtra("unitId", model.getUnitUuid());
                        startActivity(intent);
                    }
                };
                itemHolder.ly_item.setOnClickListener(listener);
            } else if (i == ErrorCodeNoItem) {
                // The loading footer needs no binding. Only the notice row is refreshed, because
                // the warning it shows depends on the current flags.
                FailHolder failHolder = (FailHolder) holder;
                failHolder.update();
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type from getItemViewType has a branch here. Each one inflates its own
            // layout into a matching holder.
            RecyclerView.ViewHolder holder = null;
            if (viewType == ErrorCodeItem) {
                View view = mInflater.inflate(R.layout.history_state_item, parent, false);
                holder = new ItemHolder(view);
            } else if (viewType == ItemLoading) {
                View view = mInflater.inflate(R.layout.history_loading_item, parent, false);
                holder = new LoadingHolder(view);
            } else if (viewType == ErrorCodeNoItem) {
                View view = mInflater.inflate(R.layout.fragment_evaluation_fail, parent, false);
                holder = new FailHolder(view);
            }

            return (holder);

        }

    }

    /**
     * Footer row that plays an animated drawable while loading is in progress.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView Loadcard;

        public LoadingHolder(View itemView) {
            super(itemView);
            Loadcard = (SimpleDraweeView) itemView.findViewById(R.id.iv_CardLoading);
            // Builds a local-resource URI from the drawable's id, so Fresco can load the app's own
            // resource.
            Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.drawable.wait)).build();
            // Auto-play starts the animation as soon as the image is attached, with no further
            // call needed.
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
            Loadcard.setController(controller);
        }
    }

    public class FailHolder extends RecyclerView.ViewHolder {
        //加载失败时显示
        private LinearLayout ly_warn;
        private ImageView iv_warn;
        private TextView tv_warn;
        private TextView tv_tip;

        public FailHolder(View itemView) {
            super(itemView);
            iv_warn = (ImageView) itemView.findViewById(R.id.iv_warn);
            ly_warn = (LinearLayout) itemView.findViewById(R.id.ly_warn);
            tv_warn = (TextView) itemView.findViewById(R.id.tv_warning);
            tv_tip = (TextView) itemView.findViewById(R.id.tv_tip);
        }

        /**
         * Chooses one warning in priority order: no network, then load failure, then no results.
         * Only the no-results case also shows the extra tip text.
         */
        public void update() {
            // The tip is hidden first, because a recycled holder may still show it from an earlier
            // no-results bind.
            tv_tip.setVisibility(View.GONE);
            if (!isNetConnect) {
                ly_warn.setVisibility(View.VISIBLE);
                tv_warn.setText(getResources().getString(R.string.warn_NoNet));
                iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            } else {
                // When online and nothing has failed, a warning is shown only if the list is still
                // empty. Otherwise the warning views keep their layout defaults.
                if (isLoadFail) {
                    ly_warn.setVisibility(View.VISIBLE);
                    tv_warn.setText(getResources().getString(R.string.warn_searchFail));
                    iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                } else {
                    //如果是一直等待无数据的状态
                    if (dealWithList.size() == 0) {
                        ly_warn.setVisibility(View.VISIBLE);
                        tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                        iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                        tv_tip.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Final int fields with constant initializers are compile-time constants, which lets
     * MainHandler use them as case labels.
     */
    private final int UPDATE_UI = 1;
    private final int DONE_UI = 2;

    /**
     * Field initializers run in textual order, so this is set after the message codes. mListening
     * reads it only inside its callbacks, which run after construction has finished.
     */
    private Handler mHandler = new MainHandler(VMActivityHistoryState.this);

    /**
     * Drops clicks that come within MIN_CLICK_DELAY_TIME of the last accepted click. Subclasses
     * put their work in onNoDoubleClick.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        public void onClick(View p_view) {
            long currentTime = java.util.Calendar.getInstance().getTimeInMillis();
            // The first click always passes, since lastClickTime starts at 0. After a click
            // accepted at time t, one at t+500 ms is ignored, one at exactly t+1000 ms is ignored,
            // and one at t+1200 ms is accepted.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(p_view);
            }

        }

        public void onNoDoubleClick(View p_view) {
        }

    }

    /**
     * Back button of the title bar. It hides the soft keyboard, then closes the screen.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View p_view) {
            // The keyboard is hidden from the clicked view's window token before finish, so the
            // keyboard does not linger while the screen closes.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(p_view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            VMActivityHistoryState.this.finish();
        }

    }
}
