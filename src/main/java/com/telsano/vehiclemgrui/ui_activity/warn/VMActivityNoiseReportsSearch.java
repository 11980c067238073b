/*
 * Shows the currently selected vehicle's noise records in a swipeable list, page by page, with
 * pull-to-refresh, load-more, a time-range filter and swipe actions to delete a record or change
 * its public status. initData resets the paging state and calls getQSList, which registers this
 * activity with the noise manager and asks for stepNum records from offset within
 * mBeginDate..mEndDate. Results come back through OnFinished, which either replaces or appends to
 * mRecordList, advances currentPage and offset, and switches between the progress, warning and
 * list views. A finished delete or status update, a pull-down and a new filter choice from
 * onActivityResult all set isFirst and reload from the first page. The listener is added in
 * onResume and before each request, and removed in onPause.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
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
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrNoiseCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IOLDelegateMsg so the noise manager can report finished requests back through
 * OnFinished.
 */
public class VMActivityNoiseReportsSearch extends BaseActivity implements IOLDelegateMsg {
    protected LayoutInflater mInflater;
    private ControlTitleView mNaviBar;
    protected Date mRawBeginDate;
    private Date mBeginDate;
    private Date mEndDate;
    private TextView mTimeCondition;
    /**
     * Text of the chosen time range, shown in mTimeCondition; starts as the default label and is
     * replaced by the filter menu's returned string.
     */
    private String mRawSearchCond;
    private int mUnitKind;
    /**
     * Request code for the time filter menu, matched in onActivityResult.
     */
    public static final int RESULT_TIME_SEL = 0;
    protected RelativeLayout mbtn_search;
    private SwipeRecyclerView mRVHelpEachOther;
    private LinearLayout search_pressBar;
    /**
     * Rows shown by the adapter; ItemHolder and the swipe menu both index into it by adapter
     * position, so it must stay in step with what the adapter last reported.
     */
    public JSONArray mRecordList = new JSONArray();
    private LinearLayoutManager layoutManager;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;

    private MaterialRefreshLayout materialRefreshLayout;
    private LinearLayout ly_warn;
    private ImageView iv_warn;
    private TextView tv_warn;

    private SimpleDateFormat format0 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    /**
     * Index of the first record to request next; recomputed as currentPage * stepNum after each
     * successful list result, so after the first page it is 20.
     */
    private int offset = 0;
    /**
     * Also the full-page threshold: a first page of exactly this many records turns load-more on,
     * and a later page with fewer turns it off.
     */
    private int stepNum = 20;//每次请求的数量
    /**
     * Number of pages loaded so far; set to 1 when a first page arrives and incremented for each
     * appended page.
     */
    private int currentPage = 0;

    /**
     * True when the next initData should start over from offset 0 with an empty list; cleared
     * after a successful list result.
     */
    private boolean isFirst = true;
    /**
     * Read in OnFinished: true makes the result replace the list and drive the empty or failure
     * warning, false makes it append to the list.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noise_reports_search);
        // 把当前的Activity push 到 VehicleMgrApp 的Activity 管理列表
        VehicleMgrApp.mApp.pushActivity(this);


        // Default range runs from the epoch (Date(0)) to the moment of creation, so the first
        // query covers every record up to now.
        mEndDate = new Date();
        mBeginDate = new Date(0);
        mRawBeginDate = mBeginDate;
        mRawSearchCond = getString(R.string.VMStatDate11);
        mTimeCondition = (TextView) findViewById(R.id.timeCondition);
        mTimeCondition.setText(mRawSearchCond);
        mbtn_search = (RelativeLayout) findViewById(R.id.go_search);
        mbtn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否已经登录
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    // Passes the current range so the filter menu can start from it; the chosen
                    // range comes back in onActivityResult under RESULT_TIME_SEL.
                    Intent tLocalIntent = new Intent(
                            VMActivityNoiseReportsSearch.this,
                            VMActivityTimeFileterMenu.class);
                    tLocalIntent.putExtra(VMActivityTimeFileterMenu.MENUTYPE,
                            VMActivityTimeFileterMenu.DRITINERARYRECORDS);
                    tLocalIntent.putExtra("ReqParamBeginDate", mBeginDate.getTime());// 用户选择的开始日期，如果用户没有选择，按照规则传值
                    tLocalIntent.putExtra("ReqParamEndDate", mEndDate.getTime());// 用户选择的结束日期
                    startActivityForResult(tLocalIntent, RESULT_TIME_SEL);
                } else {
                    // Not logged in: opens the login screen instead of the filter, and nothing is
                    // reloaded when it returns.
                    Intent mLoginIstn = new Intent();
                    mLoginIstn.setClass(VMActivityNoiseReportsSearch.this,
                            VMActivityUserLogin.class);
                    startActivity(mLoginIstn);
                }
            }
        });

        mInflater = LayoutInflater.from(this);
        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
        mRVHelpEachOther = (SwipeRecyclerView) findViewById(R.id.Ry_HelpEachOther);
        // 设置菜单创建器。
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Width of the delete item; the item height is MATCH_PARENT so it fills the row.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

                // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
                // 2. 指定具体的高，比如80;
                // 3. WRAP_CONTENT，自身高度，不推荐;

                SwipeMenuItem deleteItem = new SwipeMenuItem(VMActivityNoiseReportsSearch.this)
                        .setBackground(R.drawable.selector_red)
                        .setImage(R.drawable.ic_action_delete)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // 添加右侧的，如果不添加，则右侧不会出现菜单。
                rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
                // The status item is wider (dp_90) and is added second, so it has menu position 1
                // while delete has position 0; the click listener relies on this order.
                int width2 = getResources().getDimensionPixelSize(R.dimen.dp_90);
                SwipeMenuItem publicItem = new SwipeMenuItem(VMActivityNoiseReportsSearch.this)
                        .setBackground(R.color.green)
                        .setImage(R.drawable.icon_public)
                        .setText(getResources().getString(R.string.Public_status))
                        .setTextColor(Color.WHITE)
                        .setWidth(width2)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // 添加右侧的，如果不添加，则右侧不会出现菜单。
                rightMenu.addMenuItem(publicItem);// 添加菜单到右侧。

            }
        };

        // 设置监听器。
        mRVHelpEachOther.setSwipeMenuCreator(mSwipeMenuCreator);

        // 菜单点击监听。
        mRVHelpEachOther.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // Closes the menu first so the row slides back whichever action follows.
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                // Only the menu position selects the action; the direction value is read but does
                // not affect the choice.
                int menuPosition = menuBridge.getPosition(); // 菜单入口位置。
                try {
                    // A record lacking "id" or "is_public" throws JSONException, which is caught
                    // at the end, so no dialog appears for it.
                    JSONObject obj = (JSONObject) mRecordList.get(adapterPosition);
                    final String recordId = obj.getString("id");
                    final boolean isPublic = obj.getBoolean("is_public");
                    // Position 0 is the delete item, so it asks for confirmation; any other
                    // position opens the public status dialog.
                    if (menuPosition == 0) {
                        AlertDialog alert = new AlertDialog.Builder(VMActivityNoiseReportsSearch.this).setTitle(R.string.app_name)
                                .setMessage(getResources().getString(R.string.shureDeletDetect)).setIcon(R.drawable.icon)
                                .setPositiveButton(getResources().getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Listens again before the request; the result arrives in
                                        // OnFinished as MSG_POST_RecordDel, which reloads the list
                                        // from the first page.
                                        OLMgrCtrl.GetCtrl().mMgrNoise.addListener(VMActivityNoiseReportsSearch.this);
                                        OLUuid mSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                                        // Records are addressed by the string form of the
                                        // currently selected vehicle's uuid together with the
                                        // record id.
                                        String uuid = OLMgrCtrl.GetCtrl().GetUuidToString(mSelVehicle);
                                        OLMgrCtrl.GetCtrl().mMgrNoise.delRecord(uuid, recordId);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).create();

                        alert.show();
                    } else {
                        // Button labels for the status dialog: the positive button makes the
                        // record public and the negative button makes it not public.
                        String ReportStatus = getResources().getString(R.string.Evaluation_report_status);
                        String public_status = getResources().getString(R.string.status_public);
                        String noPublic_status = getResources().getString(R.string.status_unpublic);
                        String curStatus = "";
                        // The dialog body states the record's present status, taken from its
                        // "is_public" flag.
                        if (isPublic) {
                            curStatus = getResources().getString(R.string.Currentstatus_Public);
                        } else {
                            curStatus = getResources().getString(R.string.Currentstatus_unPublic);
                        }

                        // Builds the body as a plain centred TextView instead of using setMessage,
                        // so padding, colour and size can be set.
                        TextView inforContent = new TextView(VMActivityNoiseReportsSearch.this);
                        inforContent.setText(curStatus);
                        inforContent.setPadding(10, 50, 10, 10);
                        // 字体颜色
                        inforContent.setTextColor(getResources().getColor(
                                R.color.black));
                        inforContent.setGravity(Gravity.CENTER);
                        // 字体大小
                        inforContent.setTextSize(16);
                        AlertDialog.Builder builder = new AlertDialog.Builder(VMActivityNoiseReportsSearch.this);
                        builder.setTitle(R.string.app_name);
                        // 设置图标
                        builder.setIcon(R.drawable.icon);
                        // 给Builder添加弹出的View对象，这里并不是指单一的像TextView,而是类似排版已经做好的View
                        builder.setView(inforContent);
                        // 按返回键是否取消
                        builder.setCancelable(true);
                        // 确定按钮业务处理
                        builder.setPositiveButton(public_status, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends an update only when the record is not public yet; if it
                                // already is, the button just closes the dialog.
                                if (!isPublic) {
                                    OLMgrCtrl.GetCtrl().mMgrNoise.addListener(VMActivityNoiseReportsSearch.this);
                                    OLUuid mSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                                    String uuid = OLMgrCtrl.GetCtrl().GetUuidToString(mSelVehicle);
                                    // The result arrives as MSG_POST_RecordUpdate, and OnFinished
                                    // reloads the list from the first page.
                                    OLMgrCtrl.GetCtrl().mMgrNoise.updateRecord(uuid, recordId, true);
                                }
                                dialog.cancel();
                            }
                        });
                        builder.setNegativeButton(noPublic_status, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Mirror of the positive button: an update is sent only when the
                                // record is currently public.
                                if (isPublic) {
                                    OLMgrCtrl.GetCtrl().mMgrNoise.addListener(VMActivityNoiseReportsSearch.this);
                                    OLUuid mSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                                    String uuid = OLMgrCtrl.GetCtrl().GetUuidToString(mSelVehicle);
                                    OLMgrCtrl.GetCtrl().mMgrNoise.updateRecord(uuid, recordId, false);
                                }
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert2 = builder.create();
                        alert2.show();
                    }
                } catch (JSONException e) {
                    // A JSON failure is only printed; no message is shown to the user.
                    e.printStackTrace();
                }
            }
        });

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        // The navigation bar's left button hides the keyboard and closes the screen.
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        /**
         * 无网络时的布局
         */
        iv_warn = (ImageView) findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout) findViewById(R.id.ly_warn);
        tv_warn = (TextView) findViewById(R.id.tv_warning);

        // Vertical linear list; the swipe menus come from the creator set above.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);


        /**
         * 下拉刷新
         */
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        // Load-more stays off until a refresh returns a full page of stepNum records.
        materialRefreshLayout.setLoadMore(false);

        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-down always starts over from the first page.
                isFirst = true;
                initData();

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Appends the next page using the offset set by the last successful result; this
                // calls getQSList directly, so the network check in initData is skipped.
                mIsRrefresh = false;
                mIsLoadMore = true;
                getQSList();
            }

        });

        // First load with isFirst still true, so it starts from offset 0.
        initData();
    }

    /**
     * Holds one row's views and fills them from mRecordList at the bound position.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView distanceView;
        public TextView timeView;
        public TextView spendView;
        public TextView maxAccView;
        public RelativeLayout recordLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            spendView = (TextView) itemView.findViewById(R.id.tv_spend);
            maxAccView = (TextView) itemView.findViewById(R.id.tv_maxAcc);
            recordLayout = (RelativeLayout) itemView.findViewById(R.id.ry_record);
        }

        /**
         * Reads the record at pos and fills the row; a missing key throws JSONException, which
         * stops binding at that key and is only printed.
         */
        public void updateView(int pos) {
            try {
                JSONObject obj = (JSONObject) mRecordList.get(pos);
                long beginDate = obj.getLong("start_time");
                long endDate = obj.getLong("end_time");
                // Duration is (end_time - start_time) / 1000; a difference of 90000 gives 90.0,
                // later passed on as int 90.
                double second = (double)(endDate-beginDate)/1000.0;
                final String fileId = obj.getString("file_id");
                final String recordId = obj.getString("id");
                // Tapping a row logs a click event and opens the report screen with the record id
                // and file id.
                recordLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_report_read");
                        Intent intent = new Intent();
                        intent.setClass(VMActivityNoiseReportsSearch.this, VMActivityNoiseReport.class);
                        intent.putExtra("recordId", recordId);
                        intent.putExtra("recordFileId", fileId);
                        startActivity(intent);
                    }
                });
                // create_at is shown after conversion by StaticTools.utc2Local.
                Long createAtLong = obj.getLong("create_at");
                timeView.setText(StaticTools.utc2Local(createAtLong));

                String vehicle_name = (String) obj.get("vehicle_name");//vehicle_name
                double totalD = obj.getDouble("total_distance");//total_distance

                // Two-decimal format shared by the distance and the average noise value.
                DecimalFormat fnum = new DecimalFormat("0.00");

                // The duration is truncated to whole seconds before it is formatted as a time
                // string.
                spendView.setText(getResources().getString(R.string.current_noise_Time_text) +
                        StaticTools.getTimeStringBySecond(VMActivityNoiseReportsSearch.this, (int)second));
                // total_distance is divided by 1000 before formatting, so 12340 is shown as
                // "12.34".
                distanceView.setText(String.format(getResources().getString(R.string.current_noise_distance_text),
                        fnum.format(totalD / 1000.0)));

                double avg_value = obj.getDouble("avg_value");
                // avg_value is shown with two decimals, so 63.456 becomes "63.46".
                maxAccView.setText(String.format(getResources().getString(R.string.avg_noise),
                        fnum.format(1.0 * avg_value)));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(View v) {
            // Hides any soft keyboard tied to the pressed view's window before the activity
            // finishes.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            VMActivityNoiseReportsSearch.this.finish();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Drops the keep-screen-on flag and stops listening to the noise manager while the screen is
     * not in front.
     */
    public void onPause() {
        super.onPause();
        // 停止屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        OLMgrCtrl.GetCtrl().mMgrNoise.removeListener(this);
    }

    /**
     * Listens again on return, and keeps the screen on only when the user setting asks for it.
     */
    public void onResume() {
        super.onResume();
        OLMgrCtrl.GetCtrl().mMgrNoise.addListener(this);
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the app's activity list, matching the push in onCreate.
        VehicleMgrApp.mApp.popActivity(this);
    }

    /**
     * Row count and binding both come from mRecordList, and every row uses the
     * noise_record_report_item layout.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so an empty adapter never reads from it.
            return mRecordList != null ? mRecordList.length() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ((ItemHolder) holder).updateView(position);

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with the parent for layout parameters but not attached, because the
            // RecyclerView adds the row itself.
            View view = mInflater.inflate(R.layout.noise_record_report_item, parent, false);
            RecyclerView.ViewHolder holder = new ItemHolder(view);
            return holder;
        }
    }

    /**
     * Requests one page for the selected vehicle. Dates are sent as whole seconds cast to int, so
     * the default begin date Date(0) becomes 0.
     */
    public void getQSList() {

        OLMgrCtrl.GetCtrl().mMgrNoise.addListener(this);
        OLUuid mSelVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        String uuid = OLMgrCtrl.GetCtrl().GetUuidToString(mSelVehicle);
        // The range, page size and offset are the values current at the moment of the call; the
        // reply is handled by OnFinished.
        OLMgrCtrl.GetCtrl().mMgrNoise.getRecordList(uuid, (int) (mBeginDate.getTime() / 1000),
                (int) (mEndDate.getTime() / 1000), stepNum, offset);
    }

    /**
     * Starts a load when the network is up, or shows the no-network warning and sends nothing.
     */
    public void initData() {
        // Stops any running refresh or load-more animation before a new request begins.
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        if (StaticTools.isNetworkConnected(VMActivityNoiseReportsSearch.this)) {
            if (isFirst) {
                // Starting over: offset goes back to 0, the refresh flag is set and the list is
                // replaced with an empty array.
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
                mRecordList = new JSONArray();
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }

            getQSList();

            // A first-page load ends with the warning hidden, the progress bar shown and the list
            // invisible until OnFinished runs.
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        } else {
            // Offline: hides the progress bar and the list and shows the no-network warning and
            // icon.
            search_pressBar.setVisibility(View.GONE);
            //no internet
            ly_warn.setVisibility(View.VISIBLE);
            tv_warn.setText(getResources().getString(R.string.warn_NoNet));
            iv_warn.setImageDrawable(getResources().getDrawable(
                    R.drawable.ico_nowifi_normal));
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * A record list is handled as a list result. A record delete or update reloads from the first
     * page. Other codes are ignored.
     */
    public void OnFinished(int iError, String errMsg, int funcType) {
        // A list result; the new page is read from the noise manager's mRecordList.
        if (funcType == OLMgrNoiseCtrl.MSG_POST_RecordListData) {
            if (iError == 0) {
                OLMgrNoiseCtrl tMgrNoise = OLMgrCtrl.GetCtrl().mMgrNoise;
                JSONArray tJA = tMgrNoise.mRecordList;
                mHelpEachOtherAdapter.notifyDataSetChanged();
                search_pressBar.setVisibility(View.GONE);
                // Refresh path: an empty page shows the no-result warning, otherwise the list is
                // shown. With stepNum 20, a page of 20 turns load-more on and a page of 7 turns it
                // off.
                if (mIsRrefresh) {
                    if (tJA.length() == 0) {// 无结果
                        ly_warn.setVisibility(View.VISIBLE);
                        tv_warn.setText(getResources().getString(R.string.warn_Noresult));
                        iv_warn.setImageDrawable(getResources().getDrawable(
                                R.drawable.ico_noresult_normal));
                        mRVHelpEachOther.setVisibility(View.INVISIBLE);
                    } else {
                        ly_warn.setVisibility(View.GONE);
                        mRVHelpEachOther.setVisibility(View.VISIBLE);
                    }
                    if (tJA.length() == stepNum) {
                        //要显示是否可点击加载更多
                        materialRefreshLayout.setLoadMore(true);
                    } else {
                        materialRefreshLayout.setLoadMore(false);
                    }
                    // Takes the manager's array by reference; no copy is made here, and later
                    // pages are put into this same array.
                    mRecordList = tJA;
                    currentPage = 1;
                } else {
                    // Load-more path: each record of the new page is appended to the end of the
                    // existing list.
                    for (int i = 0; i < tJA.length(); i++) {
                        try {
                            mRecordList.put(tJA.get(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mRVHelpEachOther.setVisibility(View.VISIBLE);
                    currentPage = currentPage + 1;
                    // A short page means no more records remain, so load-more is switched off; a
                    // full page leaves it as it was.
                    if (tJA.length() < stepNum) {
                        materialRefreshLayout.setLoadMore(false);
                    }
                }
                // After a refresh currentPage is 1 and offset is 20; after one load-more
                // currentPage is 2 and offset is 40.
                offset = currentPage * stepNum;

                mIsRrefresh = false;
                mIsLoadMore = false;
                mHelpEachOtherAdapter.notifyDataSetChanged();
                // The next list result will append unless a pull-down, a filter change, a delete
                // or an update sets isFirst back to true.
                isFirst = false;
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
            } else {
                // On failure an error toast is shown, but the warning view replaces the list only
                // on a refresh, so rows already loaded stay visible after a failed load-more.
                search_pressBar.setVisibility(View.GONE);
                StaticTools.ShowToast(errMsg, Toast.LENGTH_SHORT);
                if (mIsRrefresh) {
                    ly_warn.setVisibility(View.VISIBLE);
                    tv_warn.setText(getResources().getString(R.string.warn_searchFail));
                    iv_warn.setImageDrawable(getResources().getDrawable(
                            R.drawable.ico_noresult_normal));
                    mRVHelpEachOther.setVisibility(View.INVISIBLE);
                }
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
            }
        } else if (funcType == OLMgrNoiseCtrl.MSG_POST_RecordDel || funcType == OLMgrNoiseCtrl.MSG_POST_RecordUpdate) {
            // A finished delete or status update reloads the first page with the current range, so
            // the list reflects the change.
            isFirst = true;
            initData();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_TIME_SEL:
                if (resultCode == RESULT_OK) {
                    // Missing extras default to 0L, which is the epoch; the returned string
                    // becomes the shown range label.
                    long bt = data.getLongExtra("ReqParamBeginDate", 0L);
                    long et = data.getLongExtra("ReqParamEndDate", 0L);
                    String s = data.getStringExtra("ReqParamString");
                    mTimeCondition.setText(s);
                    mBeginDate = new Date(bt);
                    mEndDate = new Date(et);
                    mRawBeginDate = mBeginDate;

                    mRawSearchCond = s;
                    // The end date is passed through FormatStatEndDate before the list reloads
                    // from the first page.
                    mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
                    isFirst = true;
                    initData();
                }
                break;
        }
    }

    /**
     * Required by the interface but does nothing here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
