/*
 * Lists the throttle check records of the currently selected vehicle within a chosen time range,
 * fetched in pages of 20, and opens a report when a row is tapped. onCreate sets the range from
 * the epoch to now and calls initData, which resets or keeps the paging state and calls getQSList
 * to ask the throttle manager for one page. The reply arrives later in OnFinished, which either
 * replaces mRecordList (refresh) or appends to it (load more), then recomputes offset and whether
 * load more is allowed. The activity registers itself as the manager's listener in onResume and
 * removes itself in onPause. The filter button's result resets the range and reloads from the
 * first page.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimeFileterMenu;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrThrottleCheckCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMActivityThrottleReportsSearch extends BaseActivity implements IOLDelegateMsg {
    private LinearLayoutManager layoutManager;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    protected RelativeLayout mbtn_search;
    private SwipeRecyclerView mRVHelpEachOther;
    private LinearLayout search_pressBar;
    private ControlTitleView mNaviBar;

    private MaterialRefreshLayout materialRefreshLayout;

    private LinearLayout ly_warn;
    private ImageView iv_warn;
    private TextView tv_warn;

    /**
     * Index of the first record asked for by the next getQSList call; after each successful reply
     * it becomes currentPage * stepNum, so after the first page it is 20.
     */
    private int offset = 0;
    /**
     * Page size sent with every request; a reply of exactly this many records is taken to mean
     * more may exist, which turns load more on.
     */
    private int stepNum = 20;

    /**
     * Number of pages loaded since the last refresh; a refresh reply sets it to 1 and each
     * load-more reply adds 1.
     */
    private int currentPage = 0;

    /**
     * When true, the next initData starts over from the first page with an empty list; a
     * successful list reply clears it, and pull-to-refresh, a new filter, a delete or an update
     * set it again.
     */
    private boolean isFirst = true;

    /**
     * Rows shown by the adapter, one JSON object per record; a refresh reply replaces it and a
     * load-more reply appends to it.
     */
    public JSONArray mRecordList = new JSONArray();
    /**
     * Marks the outstanding request as a refresh; OnFinished uses it to choose between replacing
     * and appending the list and whether to show the warning panel.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;


    //筛选条件开始
    public static final int RESULT_TIME_SEL = 0;

    //最初的
    protected Date mRawBeginDate;
    /**
     * Text of the current time condition, shown in mTimeCondition; replaced by the filter menu's
     * description when a new range comes back.
     */
    private String mRawSearchCond;
    //更改过的
    private Date mBeginDate;            //BeginDate包括time
    private Date mEndDate;                //EndDate包括time

    private TextView mTimeCondition;
    //筛选条件结束

    protected LayoutInflater mInflater;

    private int mUnitKind;

    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_throttle_reports_search);

        VehicleMgrApp.mApp.pushActivity(this);


        // The default range runs from the epoch (Date(0)) up to the moment the screen is created,
        // so all records until now are requested.
        mEndDate = new Date();
        mBeginDate = new Date(0);

        mRawBeginDate = mBeginDate;
        mRawSearchCond = getString(R.string.VMStatDate11);

        mTimeCondition = (TextView) findViewById(R.id.timeCondition);
        mTimeCondition.setText(mRawSearchCond);

        mbtn_search = (RelativeLayout) findViewById(R.id.go_search);

        // When logged in, the filter menu opens with the current range in milliseconds, and its
        // reply comes back to onActivityResult under RESULT_TIME_SEL; when not logged in, the
        // login screen opens instead and the range is unchanged.
        mbtn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent(VMActivityThrottleReportsSearch.this, VMActivityTimeFileterMenu.class);
                    intent.putExtra(VMActivityTimeFileterMenu.MENUTYPE, VMActivityTimeFileterMenu.DRITINERARYRECORDS);
                    intent.putExtra("ReqParamBeginDate", getBeginDate().getTime());
                    intent.putExtra("ReqParamEndDate", getEndDate().getTime());
                    startActivityForResult(intent, RESULT_TIME_SEL);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityThrottleReportsSearch.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }

            }
        });

        mInflater = LayoutInflater.from(this);

        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
        mRVHelpEachOther = (SwipeRecyclerView) findViewById(R.id.Ry_HelpEachOther);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        OnClickBtnReturn mOnClickBtnReturn = new OnClickBtnReturn();
        mNaviBar.setLBtnClickCallback(mOnClickBtnReturn);

        iv_warn = (ImageView) findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout) findViewById(R.id.ly_warn);
        tv_warn = (TextView) findViewById(R.id.tv_warning);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);

        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);

        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);

        // Load more stays off until a refresh reply brings a full page.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh discards the loaded pages and requests the first page again.
                isFirst = true;
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load more keeps the current list and asks for the page at the current offset;
                // OnFinished appends it.
                mIsRrefresh = false;
                mIsLoadMore = true;
                getQSList();
            }

        });
        initData();

    }

    /**
     * Row count comes straight from mRecordList and is 0 when it is null; each row is filled by
     * ItemHolder.updateView.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mRecordList != null ? mRecordList.length() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.throttle_record_report_item, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // 当后面重用view时，把重用view取出来填入现在需要的数据。
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.updateView(position);
        }

    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public TextView distanceText;
        public TextView timeText;
        public TextView spendText;
        public ImageView passImage;
        public TextView statusText;
        public RelativeLayout recordLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            distanceText = (TextView) itemView.findViewById(R.id.tv_distance);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            spendText = (TextView) itemView.findViewById(R.id.tv_spend);
            passImage = (ImageView) itemView.findViewById(R.id.Img_pass);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            recordLayout = (RelativeLayout) itemView.findViewById(R.id.ry_record);
        }

        /**
         * Reads the record at this position and fills the row: duration, creation time, initial
         * throttle value with its color, and a pass/warn/fail status. A missing field throws
         * JSONException, which is printed, and the views not yet set keep what the recycled row
         * showed before.
         */
        public void updateView(int position) {

            try {
                JSONObject JSONvalue = (JSONObject) mRecordList.get(position);
                long startTime = JSONvalue.getLong("start_time");
                long endTime = JSONvalue.getLong("end_time");
                // Duration is the end minus start difference divided by 1000, e.g. start 1000 and
                // end 13500 give 12.5, shown as "12.50".
                double time = (double) (endTime - startTime) / 1000;
                final String fileId = JSONvalue.getString("file_id");
                final String recordId = JSONvalue.getString("id");

                // The listener is set on every bind, so a recycled row always opens the record it
                // currently shows, passing its id and file id to the report screen.
                recordLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "throttle_report_read");
                        Intent intent = new Intent();
                        intent.setClass(VMActivityThrottleReportsSearch.this, VMActivityThrottleCheckReport.class);
                        intent.putExtra("recordId", recordId);
                        intent.putExtra("recordFileId", fileId);
                        startActivity(intent);
                    }
                });

                Long create_at = JSONvalue.getLong("create_at");
                String time0 = StaticTools.utc2Local(create_at);
                timeText.setText(time0);

                String vehicleName = (String) JSONvalue.get("vehicle_name");
                JSONObject statistical = (JSONObject) JSONvalue.get("statistical");

                if (statistical != null) {
                    // The value is turned into text and parsed, so it reads the same whether the
                    // JSON holds it as a number or a string.
                    Double distance = Double.parseDouble(statistical.get("init_Throttle") + "");
                    DecimalFormat df = new DecimalFormat("0.00");
                    spendText.setText(String.format(getResources().getString(R.string.msx_spendTime), df.format(time)));
                    distanceText.setText(String.format(getResources().getString(R.string.throttle_item_tv1), df.format(distance)));


                    // These casts need the JSON values to be stored as whole-number Integer
                    // objects.
                    int fuel_engine_speed_num = (int) statistical.get("fuel_engine_speed");
                    int end_rpm_Fluctuation = (int) statistical.get("end_rpm_Fluctuation");
                    // Color bands of the initial throttle value: below 16.5 green, 16.5 up to
                    // below 18.2 yellow, 18.2 and above red; e.g. 17.0 is yellow.
                    if (distance < 16.5) {
                        distanceText.setTextColor(getResources().getColor(R.color.throttle_green));
                    } else if (distance >= 16.5 && distance < 18.2) {
                        distanceText.setTextColor(getResources().getColor(R.color.throttle_yellow));
                    } else if (distance >= 18.2) {
                        distanceText.setTextColor(getResources().getColor(R.color.throttle_red));
                    }

                    // Green status needs all three: engine speed strictly between 1000 and 1250
                    // and throttle below 16.5. Red is taken when throttle is at least 18.2 or rpm
                    // fluctuation is above 150; anything else is yellow. E.g. throttle 15 with
                    // speed 1300 and fluctuation 100 gets a yellow status even though the throttle
                    // text is green.
                    if (fuel_engine_speed_num > 1000 && fuel_engine_speed_num < 1250 && distance < 16.5) {
                        passImage.setImageDrawable(getResources().getDrawable(R.drawable.throttle_g));
                        statusText.setText(getResources().getString(R.string.throttle_status_item_g));
                        statusText.setTextColor(getResources().getColor(R.color.throttle_green));
                    } else if (distance >= 18.2 || end_rpm_Fluctuation > 150) {
                        passImage.setImageDrawable(getResources().getDrawable(R.drawable.throttle_r));
                        statusText.setText(getResources().getString(R.string.throttle_status_item_r));
                        statusText.setTextColor(getResources().getColor(R.color.throttle_red));
                    } else {
                        passImage.setImageDrawable(getResources().getDrawable(R.drawable.throttle_y));
                        statusText.setText(getResources().getString(R.string.throttle_status_item_y));
                        statusText.setTextColor(getResources().getColor(R.color.throttle_yellow));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Requests one page for the selected vehicle; the range is sent in whole seconds (milliseconds
     * divided by 1000, cast to int) together with stepNum and offset. The reply is handled in
     * OnFinished.
     */
    public void getQSList() {

        OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        String vehicleId = OLMgrCtrl.GetCtrl().GetUuidToString(uuid);
        OLMgrCtrl.GetCtrl()
                .mMgrThrottle
                .getThtottleRecordList(vehicleId,
                        (int) (mBeginDate.getTime() / 1000),
                        (int) (mEndDate.getTime() / 1000),
                        stepNum,
                        offset);
    }

    /**
     * Stops any running refresh animations first. With a network, a first load resets offset and
     * the list and marks a refresh, otherwise it marks a load more; then the page is requested.
     * Without a network nothing is requested and the no-network panel replaces the list.
     */
    public void initData() {
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        if (StaticTools.isNetworkConnected(this)) {
            if (isFirst) {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
                mRecordList = new JSONArray();
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            getQSList();
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                // The list ends up invisible behind the progress bar until OnFinished shows it.
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }

        } else {
            search_pressBar.setVisibility(View.GONE);
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    public Date getBeginDate() {
        return mBeginDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    /**
     * Only a confirmed reply from the filter menu changes anything; the new range and its
     * description replace the old ones and the list reloads from the first page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The request code matches the one passed to startActivityForResult for the filter menu.
        if ((requestCode == RESULT_TIME_SEL) && (resultCode == RESULT_OK)) {
            // A missing extra falls back to 0, which becomes the epoch.
            long beginDateValue = data.getLongExtra("ReqParamBeginDate", 0);
            long endDateValue = data.getLongExtra("ReqParamEndDate", 0);
            String searchCond = data.getStringExtra("ReqParamString");
            mTimeCondition.setText(searchCond);

            mBeginDate = new Date(beginDateValue);
            mEndDate = new Date(endDateValue);
            mRawBeginDate = mBeginDate;
            mRawSearchCond = searchCond;
            // The end date is passed through the manager's FormatStatEndDate before it is used in
            // requests.
            mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
            isFirst = true;
            initData();
        }
    }

    @Override
    public void OnFinished(int errCode, String errText, int msgKind) {
        // A finished list request succeeded when errCode is 0. A record delete and a record update
        // both restart from the first page.
        if (msgKind == OLMgrThrottleCheckCtrl.MSG_POST_RecordListData) {
            if (errCode == 0)    //成功
            {
                OLMgrThrottleCheckCtrl mMgrThrottle = OLMgrCtrl.GetCtrl().mMgrThrottle;

                // On a refresh this array object itself becomes this screen's list; on a load more
                // its items are copied one by one onto the end of the list.
                JSONArray arr_recordList = mMgrThrottle.mRecordList;

                mHelpEachOtherAdapter.notifyDataSetChanged();

                search_pressBar.setVisibility(View.GONE);

                if (mIsRrefresh && arr_recordList != null) {
                    if (arr_recordList.length() == 0) {
                        ly_warn.setVisibility(View.VISIBLE);
                        tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                        iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                        mRVHelpEachOther.setVisibility(View.INVISIBLE);
                    } else {
                        ly_warn.setVisibility(View.GONE);
                        mRVHelpEachOther.setVisibility(View.VISIBLE);
                    }
                    // A first page of exactly 20 records turns load more on; e.g. 7 records turn
                    // it off.
                    if (arr_recordList.length() == stepNum) {
                        materialRefreshLayout.setLoadMore(true);
                    } else {
                        materialRefreshLayout.setLoadMore(false);
                    }
                    mRecordList = arr_recordList;
                    currentPage = 1;
                } else {
                    for (int i = 0; i < arr_recordList.length(); i++) {
                        try {
                            mRecordList.put(arr_recordList.get(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    mRVHelpEachOther.setVisibility(View.VISIBLE);
                    currentPage++;
                    // A short page turns load more off; a full page leaves it on, so the next load
                    // more may return an empty page.
                    if (arr_recordList.length() < stepNum) {
                        materialRefreshLayout.setLoadMore(false);
                    }
                }
                // E.g. after a refresh currentPage is 1 and offset 20; after two further load-more
                // replies it is 3 and offset 60.
                offset = currentPage * stepNum;
                mIsRrefresh = false;
                mIsLoadMore = false;

                mHelpEachOtherAdapter.notifyDataSetChanged();
                isFirst = false;

                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
            } else                //失败
            {
                search_pressBar.setVisibility(View.GONE);
                StaticTools.ShowToast(errText, Toast.LENGTH_SHORT);

                // Only a failed refresh replaces the list with the search-failed panel; a failed
                // load more keeps the rows already shown.
                if (mIsRrefresh) {
                    ly_warn.setVisibility(View.VISIBLE);
                    tv_warn.setText(getResources().getString(R.string.warn_searchFail));
                    iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                    mRVHelpEachOther.setVisibility(View.INVISIBLE);
                }

                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
            }
        } else if (msgKind == OLMgrThrottleCheckCtrl.MSG_POST_RecordDel) {
            isFirst = true;
            initData();
        } else if (msgKind == OLMgrThrottleCheckCtrl.MSG_POST_RecordUpdate) {
            isFirst = true;
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 清除 保持亮屏
        // Paired with addListener in onResume, so replies arriving while the screen is paused are
        // not handled here.
        OLMgrCtrl.GetCtrl().mMgrThrottle.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        OLMgrCtrl.GetCtrl().mMgrThrottle.addListener(this);
        // The screen is kept on only when the setting asks for it; onPause clears the flag again.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持亮屏
        }
    }

    /**
     * Hides the soft keyboard for the navigation bar's window before closing the screen.
     */
    public class OnClickBtnReturn implements View.OnClickListener {


        public OnClickBtnReturn() {

        }

        @Override
        public void onClick(View view) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            VMActivityThrottleReportsSearch.this.finish();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
