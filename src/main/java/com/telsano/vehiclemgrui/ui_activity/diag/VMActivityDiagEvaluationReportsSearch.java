/*
 * Lists the selected vehicle's evaluation reports for a chosen date range, fetched in pages of
 * stepNum rows from the shared evaluation manager and shown in a swipeable list. initData or the
 * load-more gesture calls getQSList, and the rows arrive later in OnFinished, which replaces
 * mRecordList on a refresh or appends to it on load-more, then advances currentPage and offset.
 * The activity is registered as the manager's listener in onResume and removed in onPause. Swipe
 * actions request deletion or a change of public status, and sub-messages 4 and 5 reload from the
 * first page. The date range comes back from the time filter screen through onActivityResult.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.syrozo.obd_logic_frame.OLMgrEvaluationCtrl;
import com.syrozo.obd_logic_frame.OLUuid;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMActivityDiagEvaluationReportsSearch extends BaseActivity implements IOLDelegateMsg {
    /**
     * Query range; getQSList sends both as whole Unix seconds, and onCreate starts it at the epoch
     * and now.
     */
    private Date mBeginDate;
    private Date mEndDate;
    protected Date mRawBeginDate;
    private String mRawSearchCond;
    private int mUnitKind;
    /**
     * Row index of the next page sent to getRecordList; after each successful page it is
     * recomputed as stepNum * currentPage.
     */
    private int offset = 0;
    /**
     * Page size; a refresh that returns exactly this many rows enables load-more, and any shorter
     * page disables it.
     */
    private int stepNum = 20;
    /**
     * Number of pages held in mRecordList; a successful refresh sets it to 1 and each appended
     * page adds one.
     */
    private int currentPage = 0;
    /**
     * Tells initData whether to start over from offset 0 with an empty list (true) or to continue
     * from the current offset (false).
     */
    private boolean isFirst = true;
    /**
     * Rows the adapter displays. After a refresh it holds the manager's own array reference rather
     * than a copy, and later pages are appended into it.
     */
    public JSONArray mRecordList = new JSONArray();
    private TextView mTimeCondition;

    private SwipeRecyclerView mRVHelpEachOther;
    private LinearLayoutManager layoutManager;
    private HelpEachOtherAdapter mHelpEachOtherAdapter;

    private MaterialRefreshLayout materialRefreshLayout;
    private ControlTitleView mNaviBar;

    private LinearLayout ly_warn;
    private LinearLayout search_pressBar;
    private TextView tv_warn;
    private ImageView iv_warn;
    protected RelativeLayout mbtn_search;
    protected LayoutInflater mInflater;

    /**
     * Set while the pending request is a first-page load, so OnFinished replaces the list and
     * shows empty or failure warnings instead of appending.
     */
    boolean mIsRrefresh = false;
    boolean mIsLoadMore = false;


    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Request code for the time filter screen, matched in onActivityResult.
     */
    public static final int RESULT_TIME_SEL = 0;

    /**
     * Callback from the evaluation manager. Sub-message 2 carries a page of records, with
     * ErrorCode 0 meaning success.
     */
    @Override
    public void OnFinished(int ErrorCode, String ShowMSg, int vSubMsgID) {
        if (vSubMsgID == 2) {
            if (ErrorCode == 0) {

                // The new page is read from the manager's mRecordList, not from a parameter of
                // this callback.
                OLMgrEvaluationCtrl mgr = OLMgrCtrl.GetCtrl().mMgrEva;
                JSONArray j_array = mgr.mRecordList;
                mHelpEachOtherAdapter.notifyDataSetChanged();
                search_pressBar.setVisibility(View.GONE);


                // First-page result: show the no-result warning for an empty page, otherwise the
                // list, then take the page as the whole list.
                if (mIsRrefresh && j_array != null) {

                    if (j_array.length() == 0) {
                        ly_warn.setVisibility(View.VISIBLE);
                        String noMsg = getResources().getString(R.string.warn_Noresult);
                        tv_warn.setText(noMsg);
                        Drawable leftDraw = getResources().getDrawable(R.drawable.ico_noresult_normal);
                        iv_warn.setImageDrawable(leftDraw);
                        mRVHelpEachOther.setVisibility(View.INVISIBLE);
                    } else {
                        ly_warn.setVisibility(View.GONE);
                        mRVHelpEachOther.setVisibility(View.VISIBLE);
                    }

                    // A full page suggests more rows may follow; for example 20 rows enables
                    // load-more, while 7 rows disables it.
                    if (j_array.length() == stepNum) {
                        materialRefreshLayout.setLoadMore(true);
                    } else {
                        materialRefreshLayout.setLoadMore(false);
                    }

                    mRecordList = j_array;
                    // Starts page counting so offset becomes 20 for the next load-more.
                    currentPage = 1;
                } else {
                    //加载数据
                    for (int i = 0; i < j_array.length(); ++i) {
                        try {
                            mRecordList.put(j_array.get(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    mRVHelpEachOther.setVisibility(View.VISIBLE);
                    // For example, a refresh of 20 rows followed by one full load-more gives
                    // currentPage 2 and offset 40.
                    currentPage++;

                    // Only a short page turns load-more off; a full page leaves it as it was.
                    if (j_array.length() < stepNum) {
                        materialRefreshLayout.setLoadMore(false);
                    }
                }
                offset = stepNum * currentPage;
                mIsRrefresh = false;
                mIsLoadMore = false;
                mHelpEachOtherAdapter.notifyDataSetChanged();
                // Later calls to initData continue from the current offset until something sets
                // isFirst back to true.
                isFirst = false;

                // Stops both the load-more and the pull-to-refresh animations, whichever one
                // started the request.
                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
            } else {
                // Failure: hide progress and toast the manager's message. Only a failed first-page
                // load replaces the list with a failure warning; a failed load-more keeps the rows
                // already shown.
                search_pressBar.setVisibility(View.GONE);
                StaticTools.ShowToast(ShowMSg,Toast.LENGTH_SHORT);

                if (mIsRrefresh) {
                    ly_warn.setVisibility(View.VISIBLE);
                    String noMsg = getResources().getString(R.string.warn_searchFail);
                    tv_warn.setText(noMsg);
                    Drawable leftDraw = getResources().getDrawable(R.drawable.ico_noresult_normal);
                    iv_warn.setImageDrawable(leftDraw);
                    mRVHelpEachOther.setVisibility(View.INVISIBLE);
                }

                materialRefreshLayout.finishRefreshLoadMore();
                materialRefreshLayout.finishRefresh();
            }
        } else if (vSubMsgID == 4) {
            isFirst = true;
            initData();
        } else if (vSubMsgID == 5) {
            isFirst = true;
            initData();
        }
    }
    // 获取测评记录列表
    public void getQSList() {
        OLUuid vehicleUid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        String v_uid = OLMgrCtrl.GetCtrl().GetUuidToString(vehicleUid);

        // Milliseconds are divided by 1000 and cast to int, so the initial Date(0) becomes 0.
        int beginDate = (int) (mBeginDate.getTime() / 1000);
        int endDate = (int) (mEndDate.getTime() / 1000);
        OLMgrCtrl.GetCtrl().mMgrEva.getRecordList(v_uid,beginDate,endDate,stepNum,offset);
    }


    /**
     * Starts a request after ending any running refresh animation. It resets the paging state
     * first when isFirst is set, and it skips the request and shows a no-network warning when
     * there is no connection.
     */
    public void initData() {
        materialRefreshLayout.finishRefresh();
        materialRefreshLayout.finishRefreshLoadMore();
        if (StaticTools.isNetworkConnected(this)) {
            if (isFirst) {
                offset = 0;
                mIsRrefresh = true;
                mIsLoadMore = false;
                mRecordList  = new JSONArray();
            } else {
                mIsRrefresh = false;
                mIsLoadMore = true;
            }

            getQSList();

            // On a first-page load the net effect is a visible progress bar with the warning and
            // the list hidden until OnFinished decides what to show.
            if (isFirst) {
                ly_warn.setVisibility(View.GONE);
                mRVHelpEachOther.setVisibility(View.VISIBLE);
                search_pressBar.setVisibility(View.VISIBLE);
                mRVHelpEachOther.setVisibility(View.INVISIBLE);
            }
        } else {
            search_pressBar.setVisibility(View.GONE);
            ly_warn.setVisibility(View.VISIBLE);
            String noMsg = getResources().getString(R.string.warn_NoNet);
            tv_warn.setText(noMsg);
            Drawable leftDraw = getResources().getDrawable(R.drawable.ico_nowifi_normal);
            iv_warn.setImageDrawable(leftDraw);
            mRVHelpEachOther.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_TIME_SEL: {
                if (resultCode == Activity.RESULT_OK) {
                    long beginDate = data.getLongExtra("ReqParamBeginDate", 0);
                    long endDate = data.getLongExtra("ReqParamEndDate", 0);

                    String timeTitle = data.getStringExtra("ReqParamString");
                    mTimeCondition.setText(timeTitle);

                    mBeginDate = new Date(beginDate);
                    mEndDate = new Date(endDate);
                    // Keeps the chosen start date and label as the raw search condition.
                    mRawBeginDate = mBeginDate;
                    mRawSearchCond = timeTitle;
                    mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
                    isFirst = true;
                    initData();
                }
                break;
            }
            default: {

                break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_evaluation_reports_search);

        VehicleMgrApp.mApp.pushActivity(this);

        mEndDate = new Date();
        mBeginDate = new Date(0);
        mRawBeginDate = mBeginDate;
        mRawSearchCond = getString(R.string.VMStatDate11);
        mTimeCondition = (TextView) findViewById(R.id.timeCondition);
        mTimeCondition.setText(mRawSearchCond);

        mbtn_search = (RelativeLayout) findViewById(R.id.go_search);
        // Logged-in users open the time filter with the current range in milliseconds under
        // RESULT_TIME_SEL; others are sent to the login screen instead.
        mbtn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent(VMActivityDiagEvaluationReportsSearch.this, VMActivityTimeFileterMenu.class);
                    intent.putExtra(VMActivityTimeFileterMenu.MENUTYPE, VMActivityTimeFileterMenu.DRITINERARYRECORDS);
                    intent.putExtra("ReqParamBeginDate", VMActivityDiagEvaluationReportsSearch.this.mBeginDate.getTime());
                    intent.putExtra("ReqParamEndDate", VMActivityDiagEvaluationReportsSearch.this.mEndDate.getTime());
                    startActivityForResult(intent, VMActivityDiagEvaluationReportsSearch.RESULT_TIME_SEL); // 启动Activity
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagEvaluationReportsSearch.this, VMActivityUserLogin.class);
                    VMActivityDiagEvaluationReportsSearch.this.startActivity(intent);
                }
            }
        });

        mInflater = LayoutInflater.from(this);
        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
        mRVHelpEachOther = (SwipeRecyclerView) findViewById(R.id.Ry_HelpEachOther);
        // Builds two right-side items for every row: delete at menu position 0 and public status
        // at position 1, which onItemClick relies on.
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
                // 添加右侧的，如果不添加，则右侧不会出现菜单。
                SwipeMenuItem deleteItem = new SwipeMenuItem(VMActivityDiagEvaluationReportsSearch.this)
                        .setBackground(R.drawable.selector_red)
                        .setImage(R.drawable.ic_action_delete)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧。

                width = getResources().getDimensionPixelSize(R.dimen.dp_90);
                SwipeMenuItem publicItem = new SwipeMenuItem(VMActivityDiagEvaluationReportsSearch.this)
                        .setBackground(R.color.green)
                        .setImage(R.drawable.icon_public)
                        .setText(getResources().getString(R.string.Public_status))
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(publicItem);// 添加一个按钮到右侧。
            }
        };

        mRVHelpEachOther.setSwipeMenuCreator(mSwipeMenuCreator);
        mRVHelpEachOther.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                menuBridge.closeMenu();

                menuBridge.getDirection(); // 左侧还是右侧菜单。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                try {
                    JSONObject item = (JSONObject) mRecordList.get(adapterPosition);
                    final String report_id = item.getString("id");
                    final boolean is_public = item.getBoolean("is_public");
                    // Position 0 is the delete item; any other position opens the public-status
                    // dialog.
                    if (menuPosition == 0) {// (每个菜单按钮)
                        new AlertDialog.Builder(VMActivityDiagEvaluationReportsSearch.this)
                                .setTitle(R.string.app_name)
                                .setMessage(getResources().getString(R.string.shureDeletDetect))
                                .setIcon(R.drawable.icon)
                                .setPositiveButton(getResources().getString(R.string.btn_sure),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Registers this activity so the manager's response
                                                // reaches OnFinished, then asks for the report to be
                                                // deleted for the selected vehicle.
                                                OLMgrCtrl.GetCtrl().mMgrEva.addListener(VMActivityDiagEvaluationReportsSearch.this);
                                                OLUuid vehicleUid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                                                String v_uid = OLMgrCtrl.GetCtrl().GetUuidToString(vehicleUid);
                                                OLMgrCtrl.GetCtrl().mMgrEva.delRecord(v_uid, report_id);
                                            }
                                        })
                                .setNegativeButton(getResources().getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.cancel();
                                            }
                                        })
                                .create().show();
                    } else {
                        String status = getResources().getString(R.string.Evaluation_report_status);
                        String public_yes = getResources().getString(R.string.status_public);
                        String public_no = getResources().getString(R.string.status_unpublic);

                        // The dialog text states the row's current status, and the two buttons
                        // choose public or private.
                        String msg = is_public? getResources().getString(R.string.Currentstatus_Public) : getResources().getString(R.string.Currentstatus_unPublic);

                        final TextView et_msg = new TextView(VMActivityDiagEvaluationReportsSearch.this);
                        et_msg.setText(msg);
                        et_msg.setPadding(10,50,10,10);
                        et_msg.setTextColor(getResources().getColor(R.color.black));
                        et_msg.setGravity(Gravity.CENTER);
                        et_msg.setTextSize(16);

                        AlertDialog.Builder editDialog = new AlertDialog.Builder(VMActivityDiagEvaluationReportsSearch.this);
                        editDialog.setTitle(R.string.app_name);
                        editDialog.setIcon(R.drawable.icon);

                        editDialog.setView(et_msg);

                        editDialog.setCancelable(true);
                        editDialog.setPositiveButton(public_yes,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends an update only when the choice differs from the current
                                // status; choosing the current status just closes the dialog.
                                if (!is_public) {
                                    OLMgrCtrl.GetCtrl().mMgrEva.addListener(VMActivityDiagEvaluationReportsSearch.this);
                                    OLUuid vehicleUid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                                    String v_uid = OLMgrCtrl.GetCtrl().GetUuidToString(vehicleUid);
                                    OLMgrCtrl.GetCtrl().mMgrEva.updateRecord(v_uid, report_id ,true);
                                    dialog.cancel();
                                } else {
                                    dialog.cancel();
                                }
                            }
                        });
                        editDialog.setNegativeButton(public_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Mirror of the positive button: an update to private is sent only
                                // for a report that is currently public.
                                if (is_public) {
                                    OLMgrCtrl.GetCtrl().mMgrEva.addListener(VMActivityDiagEvaluationReportsSearch.this);
                                    OLUuid vehicleUid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
                                    String v_uid = OLMgrCtrl.GetCtrl().GetUuidToString(vehicleUid);
                                    OLMgrCtrl.GetCtrl().mMgrEva.updateRecord(v_uid, report_id ,false);
                                    dialog.cancel();
                                } else {
                                    dialog.cancel();
                                }
                            }
                        });

                        editDialog.create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        iv_warn = (ImageView) findViewById(R.id.iv_warn);
        ly_warn = (LinearLayout) findViewById(R.id.ly_warn);
        tv_warn = (TextView) findViewById(R.id.tv_warning);

        // Vertical list backed by mRecordList through HelpEachOtherAdapter.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        // Load-more stays off until OnFinished sees a full first page.
        materialRefreshLayout.setLoadMore(false);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh always restarts from the first page.
                isFirst = true;
                initData();
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // Load-more calls getQSList directly with the current offset, so unlike initData
                // it does no network check and does not touch the existing rows.
                mIsRrefresh = false;
                mIsLoadMore = true;
                getQSList();
            }
        });

        // Initial load with isFirst still true, which resets paging and shows the progress bar.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes this activity from the app's activity stack that onCreate pushed it onto.
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes the keep-screen-on flag that onResume may have set, and stops manager callbacks
        // while the screen is paused.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        OLMgrEvaluationCtrl mgr = OLMgrCtrl.GetCtrl().mMgrEva;
        mgr.removeListener(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is paired with removeListener in onPause. The screen is kept on only when
        // the user setting asks for it.
        OLMgrCtrl.GetCtrl().mMgrEva.addListener(this);

        boolean IsScreenLongLight = OLMgrCtrl.GetCtrl().SettingIsScreenLongLight();
        if (IsScreenLongLight) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Back button on the title bar: hides the soft keyboard for the clicked view's window and then
     * closes the screen.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }

    /**
     * Adapter over mRecordList that reports zero rows when the list is null and delegates binding
     * to ItemHolder.updateView.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mRecordList != null ? mRecordList.length() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder h = (ItemHolder) holder;
            h.updateView(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(mInflater.inflate(R.layout.evaluation_record_report_item, parent, false));
        }
    }

    /**
     * Holds the views of one report row; updateView fills them from the record at the bound
     * position.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_distance;
        private TextView tv_time;
        private TextView tv_spend;
        private TextView tv_maxAcc;
        private RelativeLayout ry_record;

        public ItemHolder(View itemView) {
            super(itemView);

            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_spend = (TextView) itemView.findViewById(R.id.tv_spend);
            tv_maxAcc = (TextView) itemView.findViewById(R.id.tv_maxAcc);
            ry_record = (RelativeLayout) itemView.findViewById(R.id.ry_record);
        }

        /**
         * Fills the row from the record at this position. If any key is missing, the exception is
         * logged and the views not yet set keep their previous content.
         */
        public void updateView(int position) {
            try {
                JSONObject item = (JSONObject) mRecordList.get(position);
                long beginTime = item.getLong("start_time");
                long endTime = item.getLong("end_time");
                // Duration in seconds as the difference divided by 1000; for example, start 1000
                // and end 16500 give 15.5, shown as "15.50".
                double timeLength = (endTime - beginTime)/1000.0;

                final String fileid = item.getString("file_id");
                final String report_id = item.getString("id");

                // Tapping the row sends a click event and then opens the report screen with the
                // record id and file id.
                ry_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Racing", "speed_report_read");
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagEvaluationReportsSearch.this, VMActivityDiagEvaluationReport.class);
                        intent.putExtra("recordId", report_id);
                        intent.putExtra("recordFileId", fileid);
                        startActivity(intent);
                    }
                });


                Long create_at = item.getLong("create_at");
                // The creation time is converted to local time text by StaticTools.utc2Local.
                tv_time.setText(StaticTools.utc2Local(create_at));
                String vehicle_name = (String) item.get("vehicle_name");
                // Distance is fixed at 0.0, so that field always shows "0.00".
                Double distance = 0.0;
                Double maxAcc = item.getDouble("max_acc");
                // Two decimal places for duration, distance and maximum acceleration, each placed
                // into its format string resource.
                DecimalFormat df=new DecimalFormat("0.00"); //格式化小数
                tv_spend.setText(String.format(getResources().getString(R.string.msx_spendTime), df.format(timeLength)));
                tv_distance.setText(String.format(getResources().getString(R.string.msx_distence), df.format(distance)));
                tv_maxAcc.setText(String.format(getResources().getString(R.string.msx_G), df.format(maxAcc)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
