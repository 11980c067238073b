/*
 * Shows one stored diagnostic report for a unit, using the report and unit ids passed in the
 * launch intent or restored from saved state. onCreate parses those ids to OLUuid values and calls
 * updateUI, which opens the report through the shared OLMgrDiag. If the report cannot be opened,
 * updateUI downloads it, and MyIOLSearchDelegate reopens it and refreshes once the download ends.
 * The result feeds undoneList and mReportInfo, which the RecyclerView adapter reads to draw a head
 * row and, when items are undone, an error listing row. onDestroy closes both the download and the
 * opened report on the manager.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ReportStatusTextUtil;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagReportInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTCInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VMActivityHistoryDiagState extends BaseActivity {
    /**
     * Row view types; getItemViewType maps position 0 to the head and every later position to the
     * error listing.
     */
    private final int ViewType_HeadView = 0;
    private final int ViewType_errorlisting = 1;
    private final int ViewType_passReportlisting = 2;
    private HomeAdapter mAdapter = new HomeAdapter();
    private MyIOLSearchDelegate myIOLSearchDelegate = new MyIOLSearchDelegate();
    protected OLMgrDiag mMgrDiag;

    /**
     * Trouble-code lists consulted by getTCType; updateUI clears all three at the start of each
     * refresh.
     */
    private List<OLDiagTCInfo> mDiagDemuiTcInfoArrays = new ArrayList<>();
    private List<OLDiagTCInfo> mDiagUnconformedTcInfoArrays = new ArrayList<>();
    private List<OLDiagTCInfo> mDiagPermanentTcInfoArrays = new ArrayList<>();

    /**
     * Rebuilt by updateUI; its size decides the adapter's item count and whether end_View is
     * shown.
     */
    ArrayList<OLDiagModeItemValue> undoneList = new ArrayList<>();

    /**
     * Replaced in onCreate by the uuid parsed from the unitId string.
     */
    OLUuid mUnitUuid = new OLUuid();

    OLUuid mReportUuid;

    private OLDiagReportInfo mReportInfo;
    private String mReportUuidStr = "";
    private String mUnitUuidStr = "";
    RecyclerView mRLList;
    private LinearLayout end_View;
    private ControlTitleView mNaviBar;


    /**
     * Opaque black in ARGB, used for the text of each undone item title.
     */
    private static final int MY_CONTENT_VALUE_NORMAL_CLR = 0xff000000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);

        setContentView(R.layout.activity_diag_state);

        mNaviBar = findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        end_View = (LinearLayout) findViewById(R.id.end_View);

        // A fresh launch reads intent extras with "" as the default; a recreated activity reads
        // the strings written by onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            mUnitUuidStr = extras.getString("unitId", "");
            mReportUuidStr = extras.getString("reportId", "");
            mReportUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(mReportUuidStr);
            mUnitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(mUnitUuidStr);
        } else {
            mReportUuidStr = savedInstanceState.getString("reportId");
            mUnitUuidStr = savedInstanceState.getString("unitId");
            mReportUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(mReportUuidStr);
            mUnitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(mUnitUuidStr);
        }

        mRLList = (RecyclerView) findViewById(R.id.rv_list);
        mRLList.setLayoutManager(new LinearLayoutManager(this));
        // Replaces the adapter built by the field initializer, and must run before updateUI, since
        // updateUI calls notifyDataSetChanged on mAdapter.
        mAdapter = new HomeAdapter();
        mRLList.setAdapter(mAdapter);

        // The report is loaded only when the reportId string parsed to a uuid; otherwise
        // mReportInfo stays null and the head row hides all of its views.
        if (mReportUuid != null) {
            updateUI();
        }


    }

    /**
     * The lists are checked in a fixed order and the first match wins, so a code present in both
     * the unconformed and permanent lists yields 6. A code found in no list returns 3, the same
     * value as a match in the first list.
     */
    public int getTCType(OLDiagTCInfo item) {
        int tcType = 3;
        for (int i = 0; i < mDiagDemuiTcInfoArrays.size(); i++) {
            if (item.code == mDiagDemuiTcInfoArrays.get(i).code) {
                tcType = 3;
                return tcType;
            }
        }
        for (int i = 0; i < mDiagUnconformedTcInfoArrays.size(); i++) {
            if (item.code == mDiagUnconformedTcInfoArrays.get(i).code) {
                tcType = 6;
                return tcType;
            }
        }
        for (int i = 0; i < mDiagPermanentTcInfoArrays.size(); i++) {
            if (item.code == mDiagPermanentTcInfoArrays.get(i).code) {
                tcType = 8;
                return tcType;
            }
        }
        return tcType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeProgress();
        VehicleMgrApp.mApp.popActivity(this);
        // mMgrDiag is taken from OLMgrCtrl.GetCtrl() rather than created here, so the download and
        // opened-report sessions are ended explicitly when the screen goes away.
        mMgrDiag.EndDownloadReport();
        mMgrDiag.EndRelReport();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate's restore path reads back only the reportId and unitId strings and parses them
        // again.
        outState.putString("reportId", mReportUuidStr);
        outState.putParcelable("ReqReportUuid", mReportUuid);
        outState.putString("unitId", mUnitUuidStr);
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard tied to the button's window before the activity finishes.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }


    private boolean isAvilible(final Context context, final String packageName) {
        return true;
    }


    /**
     * Converts using the display density and truncates; for example, 10dp at density 2.0 gives
     * 20px, and 10dp at 1.5 gives 15px.
     */
    public int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public int getItemCount() {
            // Only the head row is shown when nothing is undone; otherwise a second row holds the
            // whole error listing.
            int count;
            if (undoneList.size() == 0) {
                count = 1;
            } else {
                count = 2;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ViewType_HeadView;
            } else {
                return ViewType_errorlisting;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding dispatches on the same view type used in onCreateViewHolder, so each cast
            // matches the holder built for that position.
            int itemType = getItemViewType(position);
            if (itemType == ViewType_HeadView) {
                MyHeadViewHolder headholder = (MyHeadViewHolder) holder;
                headholder.updateView();
            } else {
                MyErrorlistingHolder errorholder = (MyErrorlistingHolder) holder;
                errorholder.updateView();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == ViewType_HeadView) {
                holder = new MyHeadViewHolder(LayoutInflater.from(VMActivityHistoryDiagState.this)
                        .inflate(R.layout.list_item_diag_head, parent, false));


            } else {
                holder = new MyErrorlistingHolder(LayoutInflater.from(VMActivityHistoryDiagState.this)
                        .inflate(R.layout.list_item_diag_state, parent, false));
            }
            return holder;
        }

        public class MyPassReportHolder extends RecyclerView.ViewHolder {

            public MyPassReportHolder(View itemView) {
                super(itemView);


            }
        }

        public class MyErrorlistingHolder extends RecyclerView.ViewHolder {
            private LinearLayout undoLayout;

            public MyErrorlistingHolder(View itemView) {
                super(itemView);
                undoLayout = itemView.findViewById(R.id.undoLayout);

            }

            public void updateView() {
                // A holder can be rebound after each notifyDataSetChanged, so old text rows are
                // removed first; without this, titles would pile up on every refresh.
                undoLayout.removeAllViews();

                TextView textView = new TextView(VMActivityHistoryDiagState.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // One params object is shared by the header and every item row, giving each row
                // the same 10dp left margin and vertical centering.
                params.setMargins(dp2px(10), 0, 0, 0);//设置间距
                params.gravity = Gravity.CENTER_VERTICAL;
                if (undoneList.size() > 0) {
                    textView = new TextView(VMActivityHistoryDiagState.this);
                    // The count of undone items is inserted into the string resource; for example,
                    // three undone items format it with 3.
                    textView.setText(String.format(getResources().getString(R.string.history_state_error_item), undoneList.size()));
                    textView.setTextColor(getResources().getColor(R.color.red));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setLayoutParams(params);
                    undoLayout.addView(textView);

                    // Adds one row per undone item title, in the order getUndoneRequiredList
                    // returned them.
                    for (int i = 0; i < undoneList.size(); i++) {
                        textView = new TextView(VMActivityHistoryDiagState.this);
                        textView.setText(undoneList.get(i).title);
                        textView.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setLayoutParams(params);
                        undoLayout.addView(textView);


                    }
                }

            }
        }


        public class MyHeadViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_DetectionResult;
            TextView tv_DetectionTime;
            TextView tv_DefectsDescribe;
            TextView tv_DefectsNumber;
            RelativeLayout ry_notPassTest;
            RelativeLayout ry_PassTest;
            ImageView iv_pass;

            public MyHeadViewHolder(View itemView) {
                super(itemView);
                iv_DetectionResult = itemView.findViewById(R.id.iv_DetectionResult);
                tv_DetectionTime = itemView.findViewById(R.id.tv_DetectionTime);
                tv_DefectsDescribe = itemView.findViewById(R.id.tv_DefectsDescribe);
                tv_DefectsNumber = itemView.findViewById(R.id.tv_DefectsNumber);
                ry_notPassTest = itemView.findViewById(R.id.ry_notPassTest);
                ry_PassTest = itemView.findViewById(R.id.ry_PassTest);
                iv_pass = itemView.findViewById(R.id.Img_pass);
            }

            public void updateView() {
                // Without report info, the time, both result panels and the description are all
                // hidden.
                if (mReportInfo != null ) {
                    tv_DefectsDescribe.setVisibility(View.VISIBLE);
                    iv_DetectionResult.setVisibility(View.GONE);

                    tv_DetectionTime.setText(String.format(getResources().getString(R.string.history_state_time),
                            new SimpleDateFormat("yyyy-MM-dd HH:mm").format(mReportInfo.beginTime)));
                    // Recomputed from the manager on each bind rather than read from undoneList,
                    // using the same ids that updateUI passes.
                    ArrayList<OLDiagModeItemValue> undoRequiredItemList = getUndoneRequiredList( 0, 1281);
                    // Two or fewer undone required items still count as a pass. For example, 2
                    // shows the pass panel, while 3 shows the fail panel with "3" as the defect
                    // number.
                    if (undoRequiredItemList.size()<=2){
                        tv_DetectionTime.setVisibility(View.VISIBLE);
                        ry_notPassTest.setVisibility(View.GONE);
                        ry_PassTest.setVisibility(View.VISIBLE);
                        iv_pass.setImageDrawable(getResources().getDrawable(R.drawable.diag_normal));
                        tv_DefectsDescribe.setText(getResources().getString(R.string.history_state_result_success));
                        iv_DetectionResult.setImageDrawable(getResources().getDrawable(R.drawable.diag_regular));
                    }else {
                        tv_DetectionTime.setVisibility(View.VISIBLE);
                        ry_notPassTest.setVisibility(View.VISIBLE);
                        ry_PassTest.setVisibility(View.GONE);
                        iv_DetectionResult.setImageDrawable(getResources().getDrawable(R.drawable.diag_fault));
                        tv_DefectsNumber.setText(undoRequiredItemList.size() + "");
                        tv_DefectsDescribe.setText(getResources().getString(R.string.history_state_result_fail));
                    }
                } else {
                    tv_DetectionTime.setVisibility(View.GONE);
                    ry_notPassTest.setVisibility(View.GONE);
                    ry_PassTest.setVisibility(View.GONE);
                    tv_DefectsDescribe.setVisibility(View.GONE);
                    iv_DetectionResult.setVisibility(View.GONE);
                }

                // Runs after both branches, so the result image ends up hidden whichever branch
                // set its drawable.
                iv_DetectionResult.setVisibility(View.GONE);
            }
        }
    }


    public class MyIOLSearchDelegate implements IOLSearchDelegate {

        public MyIOLSearchDelegate() {
        }

        public void OnSearchPicUpdate(int resultCode, boolean actEnd) {
        }

        /**
         * Code 0 reopens the downloaded report and refreshes the screen, -21 shows a network error
         * toast, and any other code shows a generic failure toast. In each case the download is
         * ended afterwards.
         */
        public void OnSearchFinished(int resultCode) {
            switch (resultCode) {
                case 0:
                    mMgrDiag.EndRelReport();


                    // Any previously opened report is ended first. If this open succeeds, updateUI
                    // can read report info instead of starting another download.
                    if (mMgrDiag.BeginRelReport(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mUnitUuid, mReportUuid)) {
                        updateUI();
                    } else {
                        StaticTools.ShowToast(R.string.OLI_Ret_error, Toast.LENGTH_SHORT);
                    }

                    break;
                case -21:
                    StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_SHORT);
                    break;
                default:
                    StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
                    break;
            }

            mMgrDiag.EndDownloadReport();
        }
    }


    // Walks the report item tree below the parent item until the requested sub item is found,
    // then returns its undone but supported test items.
    private ArrayList<OLDiagModeItemValue> getUndoneRequiredList(int reportParendItemID, int reportSubItemID) {
        // Callers start at parent id 0; this is the number of direct children of the given item.
        int subItemCount = mMgrDiag.GetRelModeReportItemCnt(reportParendItemID);

        for (int subItemIndex = 0; subItemIndex < subItemCount; subItemIndex++) {
            final OLDiagModeItemValue itemValue = mMgrDiag.GetRelModeReportItemValue(reportParendItemID, subItemIndex);
            int subReportItemId = itemValue.itemId;
            // Each child is compared with the target before its subtree is searched, so the search
            // is depth-first in child order.
            if (subReportItemId == reportSubItemID) {
                int innerItemCount = mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId);
                ArrayList<OLDiagModeItemValue> undoList = new ArrayList<>();
                for (int innerItemIndex = 0; innerItemIndex < innerItemCount; innerItemIndex++) {

                    final OLDiagModeItemValue itemValueInner = mMgrDiag.GetRelModeReportItemValue(itemValue.itemId, innerItemIndex);
                    String dValue = itemValueInner.value;
                    int dValueItemID = itemValueInner.itemId;

                    // Only these four item ids below the matched item are considered, and any
                    // other child is ignored even when undone. Each kept item must also pass
                    // ReportStatusTextUtil.isUndoneAndSupported.
                    if ((dValueItemID == 722177) ||
                            (dValueItemID == 787713) ||
                            (dValueItemID == 853249) ||
                            (dValueItemID == 394497)) {
                        if (ReportStatusTextUtil.isUndoneAndSupported(dValue)) {
                            undoList.add(itemValueInner);
                        }
                    }


                }
                return undoList;
            }
            // A child that is not the target but has children of its own is searched recursively
            // with the same target id.
            int innerItemCount = mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId);
            if (innerItemCount > 0) {
                ArrayList<OLDiagModeItemValue> list = getUndoneRequiredList(itemValue.itemId, reportSubItemID);
                // An empty result from a subtree does not end the search, so later siblings are
                // still tried. A target that has no undone items therefore ends up as the empty
                // list returned at the end.
                if (list != null && list.size() > 0) {
                    return list;
                }
            }


        }
        // Returns an empty list rather than null when nothing is found, so callers can call size()
        // without a null check.
        return new ArrayList<>();
    }

    private void updateUI() {

        this.mDiagDemuiTcInfoArrays.clear();
        this.mDiagUnconformedTcInfoArrays.clear();
        this.mDiagPermanentTcInfoArrays.clear();

        undoneList.clear();

        // A null result is treated as the report not being opened yet.
        this.mReportInfo = this.mMgrDiag.GetRelReportInfo();
        if (this.mReportInfo != null)
        {
            // Assigns a new list to the field the adapter reads, so getItemCount and the error
            // holder see it after notifyDataSetChanged.
            undoneList = getUndoneRequiredList(0, 1281);

            if(undoneList.size()>0){
                end_View.setVisibility(View.VISIBLE);
            }else {
                end_View.setVisibility(View.GONE);
            }

            mAdapter.notifyDataSetChanged();
        }
        else
        {
            // Any open report is closed before opening the one for the current vehicle, unit and
            // report ids.
            this.mMgrDiag.EndRelReport();
            if (this.mMgrDiag.BeginRelReport(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mUnitUuid, this.mReportUuid))
            {
                // Runs updateUI again so the freshly opened report's info is read and shown.
                updateUI();
            }
            else
            {
                this.mMgrDiag.EndDownloadReport();
                // Falls back to downloading the report. The result arrives in
                // myIOLSearchDelegate.OnSearchFinished, which reopens the report and refreshes the
                // screen.
                this.mMgrDiag.BeginDownloadReport(this.mReportUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), this.mUnitUuid, this.myIOLSearchDelegate);
            }
        }
    }

}
