/*
 * Lists battery check reports for the currently selected vehicle in a pull-to-refresh list, one
 * page at a time within a chosen date window. initData resets or continues paging and calls
 * getQSList, which asks mMgrThrottle for stepNum records starting at offset. The answer arrives
 * asynchronously in OnFinished, which reads the page from OLMgrThrottleCheckCtrl.mRecordList and
 * then replaces or extends mRecordList before advancing offset. The adapter and ItemHolder render
 * mRecordList rows, and tapping a row opens its detail report. Results reach OnFinished only
 * between onResume and onPause, because the listener is registered and removed there.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.app.Activity;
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

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMActivityBatteryReportsSearch extends BaseActivity implements IOLDelegateMsg {

    private LinearLayoutManager layoutManager;
    protected RelativeLayout mbtn_search;
    protected LayoutInflater mInflater;
    private int mUnitKind;
    /**
     * Query window. It starts as the epoch up to now, is passed in milliseconds to the time filter
     * screen, and is sent in seconds to the record query.
     */
    private Date mBeginDate;
    private Date mEndDate;
    private String mRawSearchCond;
    protected Date mRawBeginDate;
    private TextView mTimeCondition;
    private ControlTitleView mNaviBar;
    private SwipeRecyclerView mRVHelpEachOther;
    private ImageView iv_warn;
    private LinearLayout ly_warn;
    private TextView tv_warn;
    private MaterialRefreshLayout materialRefreshLayout;
    private LinearLayout search_pressBar;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;
    /**
     * Paging state: each request asks for stepNum records at offset, and after each successful
     * page offset becomes currentPage * stepNum.
     */
    private int offset = 0;
    private int stepNum = 20;
    private int currentPage = 0;
    /**
     * When true, the next initData starts over from offset 0 with an empty list; OnFinished clears
     * it after a successful page.
     */
    private boolean isFirst = true;
    public static final int RESULT_TIME_SEL = 0;
    /**
     * Rows the adapter renders. A refresh replaces it and a load-more appends to it.
     */
    public JSONArray mRecordList = new JSONArray();

    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Which kind of request is outstanding; OnFinished checks mIsRrefresh to choose between
     * replacing and appending.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_reports_search);
        VehicleMgrApp.mApp.pushActivity(this);
        mEndDate = new Date();
        // Date(0) is the epoch, so the default window covers every record up to the moment the
        // screen opened.
        mBeginDate = new Date(0);
        mRawBeginDate = mBeginDate;
        // Default label for the window until the filter screen returns its own text.
        mRawSearchCond = getString(R.string.VMStatDate11);
        mTimeCondition = findViewById(R.id.timeCondition);
        mTimeCondition.setText(mRawSearchCond);
        mbtn_search = findViewById(R.id.go_search);
        mbtn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user can open the time filter; anyone else is sent to the login
                // screen instead.
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent(VMActivityBatteryReportsSearch.this, VMActivityTimeFileterMenu.class);
                    intent.putExtra(VMActivityTimeFileterMenu.MENUTYPE,
                            VMActivityTimeFileterMenu.DRITINERARYRECORDS);
                    // The current window goes along in milliseconds so the filter can start from
                    // it, and onActivityResult reads the same keys back.
                    intent.putExtra("ReqParamBeginDate", mBeginDate.getTime());
                    intent.putExtra("ReqParamEndDate", mEndDate.getTime());
                    startActivityForResult(intent, RESULT_TIME_SEL);
                } else {
                    // 未登录，先登录
                    Intent i = new Intent();
                    i.setClass(VMActivityBatteryReportsSearch.this, VMActivityUserLogin.class);
                    startActivity(i);
                }
            }
        });
        mInflater = LayoutInflater.from(this);
        search_pressBar = findViewById(R.id.search_pressBar);
        mRVHelpEachOther = findViewById(R.id.Ry_HelpEachOther);
        mNaviBar = findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        iv_warn = findViewById(R.id.iv_warn);
        ly_warn = findViewById(R.id.ly_warn);
        tv_warn = findViewById(R.id.tv_warning);

        // 创建默认的线性LayoutManager
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);

        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        // Load-more stays off until a refresh returns a full page of stepNum records.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // 下拉刷新
                isFirst = true;
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // 上拉加载
                mIsRrefresh = false;
                mIsLoadMore = true;
                // Pull-up queries directly at the current offset and skips the network check that
                // initData makes.
                getQSList();
            }

        });

        // Initial load with isFirst still true, so it runs as a fresh query.
        initData();
    }


    /**
     * Hides the soft keyboard before closing the screen so it does not stay up over the previous
     * activity.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }

    /**
     * Row count follows mRecordList, with null giving 0; every row uses the same layout and is
     * filled by ItemHolder.updateView.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            if (mRecordList != null) {
                return mRecordList.length();
            }
            return 0;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder mHolder = (ItemHolder) holder;
            mHolder.updateView(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(mInflater.inflate(R.layout.battery_record_report_item, parent, false));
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
            distanceText = itemView.findViewById(R.id.tv_distance);
            timeText = itemView.findViewById(R.id.tv_time);
            spendText = itemView.findViewById(R.id.tv_spend);
            passImage = itemView.findViewById(R.id.Img_pass);
            statusText = itemView.findViewById(R.id.tv_status);
            recordLayout = itemView.findViewById(R.id.ry_record);
        }


        /**
         * Binds the record at index. Missing keys make the JSON getters throw JSONException, which
         * is printed, and the row keeps any values it already held from earlier binding.
         */
        public void updateView(final int index) {
            try {
                JSONObject mInfo = (JSONObject) mRecordList.get(index);
                long startTime = mInfo.getLong("start_time");
                long endTime = mInfo.getLong("end_time");
                final String recordFileId = mInfo.getString("file_id");
                final String recordId = mInfo.getString("id");
                // The listener is set again on every bind, so a recycled row opens the record now
                // at its position, using the id and file id captured above.
                recordLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records the click event before opening the detail screen.
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "battery_report_read");
                        Intent intent = new Intent();
                        intent.setClass(VMActivityBatteryReportsSearch.this, VMActivityBatteryCheckReport.class);
                        intent.putExtra("recordId", recordId);
                        intent.putExtra("recordFileId", recordFileId);
                        startActivity(intent);
                    }
                });


                // create_at is converted to local time text by StaticTools.utc2Local.
                Long mCreatTime = mInfo.getLong("create_at");
                timeText.setText(StaticTools.utc2Local(mCreatTime));
                String mSource = (String) mInfo.get("vehicle_name");
                JSONObject mStatistac = (JSONObject) mInfo.get("statistical");
                if (mStatistac != null) {
                    // Concatenating with "" lets a JSON number or a numeric string both parse. For
                    // example 11.8 becomes "11.8", is parsed, and is put back as text into the
                    // format string.
                    Double battery_discharge_before_start_min = Double.parseDouble("" + mStatistac.get("battery_discharge_before_start_min"));
                    String bottt = String.format(getResources().getString(R.string.item_beforeOn_battery_tv), "" + battery_discharge_before_start_min);
                    spendText.setText(bottt);
                    Double battery_discharge_start_load_min = Double.parseDouble("" + mStatistac.get("battery_discharge_start_load_min"));
                    String bottds = String.format(getResources().getString(R.string.item_min_battery_tv), "" + battery_discharge_start_load_min);
                    distanceText.setText(bottds);
                    // Status 0 shows the green pass image and text; any other value shows the
                    // orange image with yellow text.
                    int battery_status = Integer.parseInt("" + mStatistac.get("battery_status"));
                    if (battery_status == 0) {
                        passImage.setImageDrawable(getResources().getDrawable(R.drawable.report_results_g));
                        statusText.setText(getResources().getString(R.string.Battery_status_item_g));
                        statusText.setTextColor(getResources().getColor(R.color.throttle_green));
                    } else {
                        passImage.setImageDrawable(getResources().getDrawable(R.drawable.report_results_o));
                        statusText.setText(getResources().getString(R.string.Battery_status_item_r));
                        statusText.setTextColor(getResources().getColor(R.color.throttle_yellow));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this screen from the app's activity stack, which onCreate pushed it onto.
        VehicleMgrApp.mApp.popActivity(this);
    }


    @Override
    public void OnFinished(int errcode, String errmsg, int kind) {
        // A record list is the battery record query. On success a refresh replaces the list and an
        // append adds to it; either way both refresh indicators are closed.
        if (kind == OLMgrThrottleCheckCtrl.MSG_POST_RecordListData) {
            if (errcode == 0) {
                OLMgrThrottleCheckCtrl snapshopCtrl = OLMgrCtrl.GetCtrl().mMgrThrottle;
                // The page just fetched is read from the controller's class-level list, not from
                // the callback arguments.
                JSONArray tempRecordList = OLMgrThrottleCheckCtrl.mRecordList;
                mHelpEachOtherAdapter.notifyDataSetChanged();
                // The progress bar shown by a fresh initData is hidden once any page arrives.
                search_pressBar.setVisibility(View.GONE);
                if (mIsRrefresh && tempRecordList != null) {
                    if (tempRecordList.length() == 0) {
                        ly_warn.setVisibility(View.VISIBLE);
                        tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                        iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                        mRVHelpEachOther.setVisibility(View.INVISIBLE);
                    } else {
                        ly_warn.setVisibility(View.GONE);
                        mRVHelpEachOther.setVisibility(View.VISIBLE);
                    }
                    // A full page means more may exist. For example, 20 records turns load-more
                    // on, while 13 turns it off.
                    if (tempRecordList.length() == stepNum) {
                        materialRefreshLayout.setLoadMore(true);
                    } else {
                        materialRefreshLayout.setLoadMore(false);
                    }
                    mRecordList = tempRecordList;
                    // After a refresh exactly one page is loaded, so the later offset becomes 1 *
                    // 20 = 20.
                    currentPage = 1;
                } else {
                    // Load-more path: each new record is appended to the rows already shown, and a
                    // short page turns load-more off.
                    for (int i = 0; i < tempRecordList.length(); i++) {
                        try {
                            mRecordList.put(tempRecordList.get(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mRVHelpEachOther.setVisibility(View.VISIBLE);
                    currentPage += 1;
                    if (tempRecordList.length() < stepNum) {
                        materialRefreshLayout.setLoadMore(false);
                    }
                }
                // Next request's start. For example, after the second load-more currentPage is 3,
                // so offset is 60.
                offset = currentPage * stepNum;
                mIsRrefresh = false;
                mIsLoadMore = false;
                mHelpEachOtherAdapter.notifyDataSetChanged();
                // Later loads continue from the new offset until something sets isFirst again.
                isFirst = false;
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
            } else {
                // On failure the error message is toasted. The warning panel replaces the list
                // only for a refresh, so a failed load-more leaves the rows already loaded in
                // place.
                search_pressBar.setVisibility(View.GONE);
                StaticTools.ShowToast(errmsg, Toast.LENGTH_SHORT);
                if (mIsRrefresh) {
                    ly_warn.setVisibility(View.VISIBLE);
                    tv_warn.setText(getResources().getString(R.string.warn_searchFail));
                    iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
                    mRVHelpEachOther.setVisibility(View.INVISIBLE);
                }
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
            }
        } else if (kind == OLMgrThrottleCheckCtrl.MSG_POST_RecordDel) {
            // Deleting or updating a record reloads the list from the first page.
            isFirst = true;
            initData();
        } else if (kind == OLMgrThrottleCheckCtrl.MSG_POST_RecordUpdate) {
            isFirst = true;
            initData();
        }
    }

    /**
     * Query for the selected vehicle. Dates go from milliseconds to seconds as int, so
     * 1700000000000 ms becomes 1700000000. It uses whatever offset holds, so callers set offset
     * before calling.
     */
    public void getQSList() {
        OLUuid curUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        String uuid_str = OLMgrCtrl.GetCtrl().GetUuidToString(curUuid);
        OLMgrCtrl.GetCtrl().mMgrThrottle.getBatteryRecordList(
                uuid_str,
                (int) (mBeginDate.getTime() / 1000),
                (int) (mEndDate.getTime() / 1000),
                stepNum,
                offset);
    }

    /**
     * Both refresh indicators are closed first. With no network it only shows the no-network
     * warning and sends no query. Otherwise isFirst picks between a reset and a continuation
     * before querying.
     */
    public void initData() {
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        if (StaticTools.isNetworkConnected(this)) {
            if (isFirst) {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
                // A fresh query empties the rows so OnFinished rebuilds them from the first page.
                mRecordList = new JSONArray();
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }
            getQSList();
            // The list ends up INVISIBLE behind the progress bar until OnFinished shows the
            // results or a warning.
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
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

    /**
     * When the time filter returns OK, its window and label replace the current ones and the list
     * reloads from the first page. A missing date extra defaults to 0, which is the epoch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_TIME_SEL) {
            if (resultCode == Activity.RESULT_OK) {
                long nValue1 = data.getLongExtra("ReqParamBeginDate", 0);
                long nValue2 = data.getLongExtra("ReqParamEndDate", 0);
                String timeValues = data.getStringExtra("ReqParamString");
                mTimeCondition.setText(timeValues);
                mBeginDate = new Date(nValue1);
                mEndDate = new Date(nValue2);
                mRawBeginDate = mBeginDate;
                mRawSearchCond = timeValues;
                // The end date goes through the controller's FormatStatEndDate before it is used
                // in queries.
                mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
                isFirst = true;
                initData();
            }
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
    public void onResume() {
        super.onResume();
        // Registering here is what lets OnFinished receive record query results while the screen
        // is in front.
        OLMgrCtrl.GetCtrl().mMgrThrottle.addListener(this);
        // The keep-screen-on flag follows the app setting and is cleared again in onPause.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // After this no more results reach OnFinished until onResume registers again.
        OLMgrCtrl.GetCtrl().mMgrThrottle.removeListener(this);
    }

}
