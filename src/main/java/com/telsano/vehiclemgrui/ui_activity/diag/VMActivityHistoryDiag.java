/*
 * Shows one stored diagnostic report for the currently selected vehicle, chosen by the unit and
 * report ids passed to the activity. onCreate turns those ids into uuids and calls updateUI, which
 * reads the report from the shared diag manager; if no report is open, it tries to open one, and
 * failing that starts a download whose callback opens it and refreshes. updateUI flattens the
 * fault items found under item id 3 into OLDiagTCInfo entries. HomeAdapter draws a header row,
 * then one row per fault, or a single pass row when there are none. The manager's report and
 * download sessions are begun and ended here, and onDestroy ends both.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsano.vehiclemgrui.DtcCodeUtil;
import com.telsano.vehiclemgrui.R;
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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * onCreate reads the launching intent's extras "unitId" and "reportId" directly, so the activity
 * expects to be started with an extras bundle.
 */
public class VMActivityHistoryDiag extends BaseActivity {
    RecyclerView mRLList;
    private ControlTitleView mNaviBar;
    /**
     * Process-wide diag manager taken from OLMgrCtrl; the open report session lives there, so the
     * report-reading methods below only work after BeginRelReport has succeeded on it.
     */
    protected OLMgrDiag mMgrDiag;
    /**
     * Rebuilt by updateUI on every call and read by HomeAdapter through getTcInfoList, which
     * returns this same list object.
     */
    private List<OLDiagTCInfo> mDiagTcInfoArrays = new ArrayList<>();
    private OLDiagReportInfo mReportInfo;
    /**
     * Set here so the field is never null, then replaced in onCreate by the instance actually
     * attached to the RecyclerView.
     */
    private HomeAdapter mAdapter = new HomeAdapter();
    /**
     * Stays null until onCreate resolves it from the id string, and updateUI is only started when
     * it is non-null.
     */
    OLUuid mReportUuid;
    OLUuid mUnitUuid = new OLUuid();
    /**
     * The string forms are kept so onSaveInstanceState can store them and onCreate can rebuild
     * both uuids after a restore.
     */
    private String mReportUuidStr = "";
    private String mUnitUuidStr = "";
    /**
     * One delegate instance is passed to every BeginDownloadReport call made by updateUI.
     */
    private MyIOLSearchDelegate myIOLSearchDelegate = new MyIOLSearchDelegate();

    /**
     * Receives the result of a report download started in updateUI and turns a successful download
     * into an open report plus a UI refresh.
     */
    public class MyIOLSearchDelegate implements IOLSearchDelegate {
        @Override
        public void OnSearchFinished(int ret) {
            switch (ret) {
                case 0:
                    // Ends any previous report session first so BeginRelReport opens the
                    // downloaded report from a clean state.
                    mMgrDiag.EndRelReport();
                    if (mMgrDiag.BeginRelReport(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mUnitUuid, mReportUuid)) {
                        // Goes through the static bridge into updateUI, which now reads the report
                        // that was just opened.
                        refreshUI(VMActivityHistoryDiag.this);
                    } else {
                        StaticTools.ShowToast(R.string.OLI_Ret_error, Toast.LENGTH_SHORT);
                    }
                    break;
                // A return of -21 gets the network-error toast; every other non-zero code gets the
                // generic failure toast.
                case -21:
                    StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_SHORT);
                    break;
                default:
                    StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_SHORT);
                    break;

            }
            // The download session is ended after every outcome of the switch, so a later updateUI
            // can start a new one.
            mMgrDiag.EndDownloadReport();
        }

        /**
         * Picture progress is not used by this screen.
         */
        @Override
        public void OnSearchPicUpdate(int idx, boolean succ) {
        }
    }

    /**
     * Looks at the direct children of parentId for the item whose id is curId and returns that
     * item's children, leaving out any whose id is in buildExceptIds. Unlike getErrorCodeList it
     * does not search deeper levels. It returns an empty list when no child matches. Example:
     * matched children with ids 7, 8, 9 and buildExceptIds {8} give [7, 9]; an empty array leaves
     * out nothing.
     */
    private ArrayList<OLDiagModeItemValue> getChildItemByItemId(int parentId, int curId, int buildExceptIds[]) {

        int subItemCnt = mMgrDiag.GetRelModeReportItemCnt(parentId);

        int i = 0;
        for (i = 0; i < subItemCnt; i++) {
            OLDiagModeItemValue tempItem = mMgrDiag.GetRelModeReportItemValue(parentId, i);
            if (tempItem.itemId == curId) {
                int subSubCnt = mMgrDiag.GetRelModeReportItemCnt(tempItem.itemId);
                int curSubNum = 0;
                ArrayList<OLDiagModeItemValue> resArray = new ArrayList<OLDiagModeItemValue>();

                for (curSubNum = 0; curSubNum < subSubCnt; curSubNum++)
                {
                    OLDiagModeItemValue subItem = mMgrDiag.GetRelModeReportItemValue(tempItem.itemId, curSubNum);
                    // Arrays.binarySearch needs buildExceptIds sorted in ascending order; a result
                    // of zero or more means the id is in the array and the child is skipped.
                    if (Arrays.binarySearch(buildExceptIds, subItem.itemId) >= 0)
                        continue;
                    resArray.add(subItem);
                }

                return resArray;
            }
        }

        return new ArrayList<OLDiagModeItemValue>();
    }
    /**
     * View types returned by HomeAdapter.getItemViewType and used to pick a holder in
     * onCreateViewHolder.
     */
    private final int ViewType_HeadView = 0;
    private final int ViewType_errorlisting = 1;
    private final int ViewType_passReportlisting = 2;
    /**
     * Searches depth first from parentId for the item whose id is curId and collects the DTC codes
     * that DtcCodeUtil.extractCode finds in that item's children. Children whose value contains
     * the Fault_NO_NUMBER string are skipped, and so are empty codes. If the matching item yields
     * no codes, the result is the same empty list as when nothing matches.
     */
    private ArrayList<String> getErrorCodeList(int parentId, int curId){
        int subItemCnt = mMgrDiag.GetRelModeReportItemCnt(parentId);

        int i = 0;
        for(i = 0; i < subItemCnt; i++){
            OLDiagModeItemValue tempItem = mMgrDiag.GetRelModeReportItemValue(parentId, i);
            if(tempItem.itemId == curId){
                int subSubCnt = mMgrDiag.GetRelModeReportItemCnt(tempItem.itemId);
                int curSubNum = 0;
                ArrayList<String> codeArray = new ArrayList<String>();
                for (curSubNum = 0; curSubNum < subSubCnt; curSubNum++)
                {
                    OLDiagModeItemValue subItem = mMgrDiag.GetRelModeReportItemValue(tempItem.itemId, curSubNum);
                    // The no-number marker is compared with the app's localized resource string,
                    // so this filter depends on the report text using the same language.
                    if (subItem.value.indexOf(this.getResources().getString(R.string.Fault_NO_NUMBER)) == -1) {
                        String code = DtcCodeUtil.extractCode(subItem);
                        if (code.length() > 0)
                            codeArray.add(code);
                    }
                }

                return codeArray;
            }

            // When this item is not the target but has children, the search goes down into it. An
            // empty result lets the loop go on to the next sibling, so the first subtree with
            // codes wins.
            int subSubCnt = mMgrDiag.GetRelModeReportItemCnt(tempItem.itemId);
            if(subSubCnt > 0){
                ArrayList<String> codeArray = getErrorCodeList(tempItem.itemId, curId);
                if(null != codeArray && codeArray.size() > 0)
                    return codeArray;
            }
        }

        return new ArrayList<String>();
    }
    /**
     * Static entry point so MyIOLSearchDelegate can trigger a rebuild on the outer activity.
     */
    public static void refreshUI(VMActivityHistoryDiag activity) {
        activity.updateUI();
    }
    /**
     * Rebuilds the fault list from the open report and refreshes the adapter. If no report is
     * open, it either opens one and starts over, or starts a download that calls back into
     * MyIOLSearchDelegate.
     */
    private void updateUI() {
        // All four lists are cleared first, so repeated calls (after a download, or the recursive
        // call below) never duplicate rows.
        mDiagDemuiTcInfoArrays.clear();
        mDiagUnconformedTcInfoArrays.clear();
        mDiagPermanentTcInfoArrays.clear();
        mDiagTcInfoArrays.clear();

        // A null result means the manager has no open report session for this screen yet.
        mReportInfo = mMgrDiag.GetRelReportInfo();
        if (null != mReportInfo) {
            // Faults are read from the child of the root item (id 0) whose item id is 3.
            int faultItemId = 3;
            // This list only decides whether any fault rows are built; the rows themselves come
            // from faultList. When it is empty, mDiagTcInfoArrays stays empty and the adapter
            // shows the pass row.
            ArrayList<String> errorCodeList = getErrorCodeList(0, faultItemId);

            if(errorCodeList.size() > 0){
                int i = 0;
                // Only the direct children of the root are searched here, while getErrorCodeList
                // also searches deeper. The empty except array keeps every fault item.
                ArrayList<OLDiagModeItemValue> faultList = getChildItemByItemId(0, faultItemId, new int[0]);
                for(i = 0; i < faultList.size(); i++){
                    // Each fault item's children hold its labelled detail texts (description,
                    // phenomenon, cause, troubleshooting).
                    int subCnt = mMgrDiag.GetRelModeReportItemCnt(faultList.get(i).itemId);
                    int j = 0;
                    OLDiagTCInfo tcInfo = new OLDiagTCInfo();
                    String faultCode = DtcCodeUtil.extractCode(faultList.get(i));
                    // Falls back to the item's title when no code can be extracted, so
                    // tcInfo.codeTitle always carries something to show and to search by.
                    if (faultCode.length() <= 0) faultCode = faultList.get(i).title;
                    tcInfo.codeTitle = faultCode;
                    tcInfo.baseDesc = localizeFaultGroup(faultCode, faultList.get(i).value);
                    // The item id is stored as the code, and getTCType matches faults by this id.
                    tcInfo.code = faultList.get(i).itemId;
                    for (j = 0; j < subCnt; j++) {
                        OLDiagModeItemValue subReportItem = mMgrDiag.GetRelModeReportItemValue(faultList.get(i).itemId, j);
                        String subItemTitle = subReportItem.title;
                        // Child titles are matched against localized resource strings. Titles that
                        // match none of them are ignored, and a later child with the same title
                        // overwrites the earlier value.
                        if (subReportItem.title.equals(this.getResources().getString(R.string.Fault_dec_title))) {
                            tcInfo.detailDesc = subReportItem.value;
                        } else if (subReportItem.title.equals(this.getResources().getString(R.string.Fault_Phenomenon_title))) {
                            tcInfo.phenomena = subReportItem.value;
                        } else if (subReportItem.title.equals(this.getResources().getString(R.string.Fault_cause_title))) {
                            tcInfo.reason = subReportItem.value;
                        } else if (subReportItem.title.equals(this.getResources().getString(R.string.Fault_Troubleshooting_title))) {
                            tcInfo.resolution = subReportItem.value;
                        }
                    }
                    mDiagTcInfoArrays.add(tcInfo);
                }
            }

            // Notified even when the list is empty, so the header and pass row are redrawn for the
            // new report.
            mAdapter.notifyDataSetChanged();
        } else {
            // Ends any stale report session before trying to open this report for the currently
            // selected vehicle.
            mMgrDiag.EndRelReport();
            if (mMgrDiag.BeginRelReport(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mUnitUuid, mReportUuid)) {
                // Re-enters updateUI so the branch above reads the report that BeginRelReport just
                // opened.
                updateUI();
            } else {
                // Ends any running download before starting a new one; its result comes back in
                // MyIOLSearchDelegate.OnSearchFinished.
                mMgrDiag.EndDownloadReport();
                mMgrDiag.BeginDownloadReport(mReportUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), mUnitUuid, myIOLSearchDelegate);
            }
        }
    }

    /**
     * Static accessors used by the adapter's inner classes; this one hands out the live list that
     * updateUI clears and refills.
     */
    public static List getTcInfoList(VMActivityHistoryDiag activity) {
        return activity.mDiagTcInfoArrays;
    }

    public static OLDiagReportInfo getReportInfo(VMActivityHistoryDiag activity) {
        return activity.mReportInfo;
    }

    /**
     * Formats the label resource with the value passed through safeText, then colours everything
     * up to and including the first colon red. Example: a format "Cause: %s" with "Low voltage"
     * gives "Cause: Low voltage"; findLabelEnd returns 6, so "Cause:" is red. Text with no colon
     * gets no span.
     */
    private SpannableStringBuilder buildHighlightedLabelText(int labelResId, String value) {
        String labelText = String.format(getResources().getString(labelResId), safeText(value));
        SpannableStringBuilder builder = new SpannableStringBuilder(labelText);
        int labelEnd = findLabelEnd(builder);
        if (labelEnd > 0) {
            builder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FF0000")),
                    0,
                    labelEnd,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );
        }
        return builder;
    }

    /**
     * Accepts both an ASCII colon and a full-width colon. It returns the index just after the
     * first one found, and 0 when there is none, which the caller treats as "no label".
     */
    private int findLabelEnd(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == ':' || ch == '：') {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Static wrappers so the adapter's holder classes can reach the activity's private text
     * helpers.
     */
    public static SpannableStringBuilder buildHighlightedLabel(VMActivityHistoryDiag activity, int labelResId, String value) {
        return activity.buildHighlightedLabelText(labelResId, value);
    }

    public static boolean isMeaningfulValue(VMActivityHistoryDiag activity, String value) {
        return activity.hasMeaningfulValue(value);
    }

    public static String safeTextOf(VMActivityHistoryDiag activity, String value) {
        return activity.safeText(value);
    }

    /**
     * A value counts as missing when it is null, blank after trimming, equal to one of two
     * placeholder resource strings, or "none" in any letter case. Example: "  None " trims to
     * "None" and returns false.
     */
    private boolean hasMeaningfulValue(String value) {
        if (value == null) {
            return false;
        }
        String trimmed = value.trim();
        if (trimmed.length() == 0) {
            return false;
        }
        return !(trimmed.equals(getString(R.string.VMComNoWu))
                || trimmed.equals(getString(R.string.year_report_Null))
                || trimmed.equalsIgnoreCase("none"));
    }

    /**
     * Replaces missing values with the year_report_Null placeholder, so formatted labels always
     * receive a non-empty string.
     */
    private String safeText(String value) {
        if (hasMeaningfulValue(value)) {
            return value;
        }
        return getString(R.string.year_report_Null);
    }

    private boolean isAvilible(Context context, String packageName) {
        return true;
    }

    /**
     * Turns an English fault-group name into a localized string. Exact names such as "body" or
     * "body codes" are checked first. Next, a value containing "codes" is classified by the first
     * letter of the fault code (P, B, C, U). Anything else, including missing values, is returned
     * unchanged. Example: code "p0301" with "Generic Codes" gives the powertrain string.
     */
    private String localizeFaultGroup(String faultCode, String value) {
        if (!hasMeaningfulValue(value)) {
            return value;
        }
        // Locale.ROOT keeps the lower-casing the same on every device locale, so the English
        // comparisons below match reliably.
        String normalizedValue = value.trim().toLowerCase(Locale.ROOT);
        if (normalizedValue.equals("powertrain") || normalizedValue.equals("powertrain codes")) {
            return getString(R.string.dtc_kind_powertrain);
        }
        if (normalizedValue.equals("body") || normalizedValue.equals("body codes")) {
            return getString(R.string.dtc_kind_body);
        }
        if (normalizedValue.equals("chassis") || normalizedValue.equals("chassis codes")) {
            return getString(R.string.dtc_kind_chassis);
        }
        if (normalizedValue.equals("network") || normalizedValue.equals("network codes")) {
            return getString(R.string.dtc_kind_network);
        }
        if (faultCode != null && faultCode.length() > 0) {
            char prefix = Character.toUpperCase(faultCode.charAt(0));
            if (prefix == 'P' && normalizedValue.contains("codes")) {
                return getString(R.string.dtc_kind_powertrain);
            }
            if (prefix == 'B' && normalizedValue.contains("codes")) {
                return getString(R.string.dtc_kind_body);
            }
            if (prefix == 'C' && normalizedValue.contains("codes")) {
                return getString(R.string.dtc_kind_chassis);
            }
            if (prefix == 'U' && normalizedValue.contains("codes")) {
                return getString(R.string.dtc_kind_network);
            }
        }
        return value;
    }

    /**
     * Back button handler: hides the soft keyboard for the tapped view's window, then closes the
     * activity.
     */
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the app's activity stack; onDestroy pops it again.
        VehicleMgrApp.mApp.pushActivity(this);

        setContentView(R.layout.activity_diag);



        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        // The manager must be in place before updateUI runs at the end of onCreate, since every
        // report read goes through it.
        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;

        // A fresh launch reads the ids from the intent extras, defaulting to empty strings. A
        // restore reads the strings that onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            mUnitUuidStr = bundle.getString("unitId", "");
            mReportUuidStr = bundle.getString("reportId", "");
            mReportUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(mReportUuidStr);
            mUnitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(mUnitUuidStr);
        } else {
            mReportUuidStr = savedInstanceState.getString("reportId");
            mUnitUuidStr = savedInstanceState.getString("unitId");
            mReportUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(mReportUuidStr);
            mUnitUuid = OLMgrCtrl.GetCtrl().GetUuidFromString(mUnitUuidStr);
        }

        mRLList = findViewById(R.id.rv_list);
        mRLList.setLayoutManager(new LinearLayoutManager(this));
        // Replaces the adapter created at field initialisation with the one attached to the list.
        mAdapter = new HomeAdapter();
        mRLList.setAdapter(mAdapter);

        // The report is loaded only when a report uuid was resolved from the id string.
        if (mReportUuid != null) {
            updateUI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes any progress indicator, unregisters the activity and ends the download and report
        // sessions this screen may have opened on the shared manager.
        closeProgress();
        VehicleMgrApp.mApp.popActivity(this);
        mMgrDiag.EndDownloadReport();
        mMgrDiag.EndRelReport();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("reportId", mReportUuidStr);
        outState.putParcelable("ReqReportUuid", mReportUuid);
        outState.putString("unitId", mUnitUuidStr);
    }

    /**
     * Cleared by updateUI together with mDiagTcInfoArrays and read by getTCType.
     */
    private List<OLDiagTCInfo> mDiagDemuiTcInfoArrays = new ArrayList<>();
    private List<OLDiagTCInfo> mDiagUnconformedTcInfoArrays = new ArrayList<>();    //未确认的故障码
    private List<OLDiagTCInfo> mDiagPermanentTcInfoArrays = new ArrayList<>();      //永久故障码


    /**
     * Returns 3, 6 or 8 depending on which of the three lists holds an entry with the same item
     * id. The lists are checked in that order, so an id found in more than one list takes the
     * first value. An id found in none of them also returns 3.
     */
    public int getTCType(OLDiagTCInfo tcInfo) {
        int tcType = 3;
        for (int i = 0; i < mDiagDemuiTcInfoArrays.size(); i++) {
            if (tcInfo.code == ((OLDiagTCInfo) mDiagDemuiTcInfoArrays.get(i)).code) {
                return tcType;
            }
        }
        tcType = 6;
        for (int i = 0; i < mDiagUnconformedTcInfoArrays.size(); i++) {
            if (tcInfo.code == ((OLDiagTCInfo) mDiagUnconformedTcInfoArrays.get(i)).code) {
                return tcType;
            }
        }
        tcType = 8;
        for (int i = 0; i < mDiagPermanentTcInfoArrays.size(); i++) {
            if (tcInfo.code == ((OLDiagTCInfo) mDiagPermanentTcInfoArrays.get(i)).code) {
                return tcType;
            }
        }
        return 3;
    }

    /**
     * Position 0 is always the header, so fault rows are shifted by one against mDiagTcInfoArrays.
     * Example: with no faults the count is 2 (header, pass row); with three faults it is 4, and
     * positions 1 to 3 show list entries 0 to 2.
     */
    public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ViewType_HeadView;
            } else if (getTcInfoList(VMActivityHistoryDiag.this).size() == 0) {
                if (position == 1) {
                    return ViewType_passReportlisting;
                } else {
                    return ViewType_errorlisting;
                }
            } else {
                return ViewType_errorlisting;
            }
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ViewType_HeadView) {
                return new HomeAdapter.MyHeadViewHolder(LayoutInflater.from(VMActivityHistoryDiag.this).inflate(R.layout.list_item_diag_head, parent, false));
            } else if (viewType == ViewType_passReportlisting) {
                return new HomeAdapter.MyPassReportHolder(LayoutInflater.from(VMActivityHistoryDiag.this).inflate(R.layout.list_item_diag_pass_report, parent, false));
            } else {
                return new HomeAdapter.MyErrorlistingHolder(LayoutInflater.from(VMActivityHistoryDiag.this).inflate(R.layout.list_item_diag_breakdown, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == ViewType_HeadView) {
                HomeAdapter.MyHeadViewHolder ItemHolder = (HomeAdapter.MyHeadViewHolder) holder;
                ItemHolder.updateView();
            } else if (getItemViewType(position) != ViewType_passReportlisting) {
                HomeAdapter.MyErrorlistingHolder ItemHolder = (HomeAdapter.MyErrorlistingHolder) holder;
                ItemHolder.updateView(position - 1);
            }
        }

        @Override
        public int getItemCount() {
            if (getTcInfoList(VMActivityHistoryDiag.this).size() == 0) {
                return 2;
            } else {
                return getTcInfoList(VMActivityHistoryDiag.this).size() + 1;
            }
        }

        public class MyHeadViewHolder extends RecyclerView.ViewHolder {
            TextView tv_DetectionTime;
            TextView tv_DefectsDescribe;
            ImageView iv_DetectionResult;
            RelativeLayout ry_PassTest;
            RelativeLayout ry_notPassTest;
            TextView tv_DefectsNumber;
            ImageView iv_pass;
            public MyHeadViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_DetectionResult = itemView.findViewById(R.id.iv_DetectionResult);
                tv_DetectionTime = itemView.findViewById(R.id.tv_DetectionTime);
                tv_DefectsDescribe = itemView.findViewById(R.id.tv_DefectsDescribe);
                tv_DefectsNumber = itemView.findViewById(R.id.tv_DefectsNumber);
                ry_notPassTest = itemView.findViewById(R.id.ry_notPassTest);
                ry_PassTest = itemView.findViewById(R.id.ry_PassTest);
                iv_pass = itemView.findViewById(R.id.Img_pass);
            }

            /**
             * Fills the header from the open report. It shows the begin time as "yyyy-MM-dd HH:mm"
             * inside the Detection_time format, then either the pass layout or the fail layout
             * with the fault count. With no report, every header part is hidden.
             */
            public void updateView() {
                if (getReportInfo(VMActivityHistoryDiag.this) != null) {
                    tv_DefectsDescribe.setVisibility(View.VISIBLE);
                    iv_DetectionResult.setVisibility(View.VISIBLE);
                    // SimpleDateFormat without a locale uses the device's default locale and time
                    // zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    tv_DetectionTime.setText(String.format(VMActivityHistoryDiag.this.getResources().getString(R.string.Detection_time), sdf.format(getReportInfo(VMActivityHistoryDiag.this).beginTime)));
                    if (getReportInfo(VMActivityHistoryDiag.this).isOK) {
                        tv_DetectionTime.setVisibility(View.VISIBLE);
                        ry_notPassTest.setVisibility(View.GONE);
                        ry_PassTest.setVisibility(View.VISIBLE);
                        iv_pass.setImageDrawable(VMActivityHistoryDiag.this.getResources().getDrawable(R.drawable.diag_normal));
                        tv_DefectsDescribe.setText(VMActivityHistoryDiag.this.getResources().getString(R.string.passDetection));
                        iv_DetectionResult.setImageDrawable(VMActivityHistoryDiag.this.getResources().getDrawable(R.drawable.diag_regular));
                    } else {
                        tv_DetectionTime.setVisibility(View.VISIBLE);
                        ry_notPassTest.setVisibility(View.VISIBLE);
                        ry_PassTest.setVisibility(View.GONE);
                        iv_DetectionResult.setImageDrawable(VMActivityHistoryDiag.this.getResources().getDrawable(R.drawable.diag_fault));
                        String Describe = VMActivityHistoryDiag.this.getResources().getString(R.string.NoPassDetection);
                        int i = 0;
                        int itemCnt = mMgrDiag.GetRelModeReportItemCnt(0);
                        for (i = 0; i < itemCnt; i++) {
                            OLDiagModeItemValue ovi = mMgrDiag.GetRelModeReportItemValue(0, i);
                            boolean isOk = ovi.isOk;
                        }
                        // The count shown is the number of rows built by updateUI, so it reads 0
                        // when the report is not OK but no codes were extracted.
                        tv_DefectsNumber.setText("" + getTcInfoList(VMActivityHistoryDiag.this).size());
                        Describe = String.format(Describe, "" + getTcInfoList(VMActivityHistoryDiag.this).size());
                        tv_DefectsDescribe.setText(Describe);
                    }
                } else {
                    tv_DetectionTime.setVisibility(View.GONE);
                    ry_notPassTest.setVisibility(View.GONE);
                    ry_PassTest.setVisibility(View.GONE);
                    tv_DefectsDescribe.setVisibility(View.GONE);
                    iv_DetectionResult.setVisibility(View.GONE);
                }
            }
        }

        //默认的故障码列表
        public class MyErrorlistingHolder extends RecyclerView.ViewHolder {
            /**
             * Views of one fault row; each detail line is hidden when its value is missing.
             */
            TextView tv_FaultCode;
            TextView tv_FaultSystem;
            TextView tv_Faultescribe;
            TextView tv_FaultePhenomena;
            TextView tv_FaulteReason;
            TextView tv_FaulteResolution;
            ImageView iv_FaultType;
            LinearLayout go_search;
            TextView go_search_tv;
            public MyErrorlistingHolder(@NonNull View itemView) {
                super(itemView);
                iv_FaultType = itemView.findViewById(R.id.iv_FaultType);
                tv_FaultCode = itemView.findViewById(R.id.tv_FaultCode);
                tv_FaultSystem = itemView.findViewById(R.id.tv_FaultSystem);
                tv_Faultescribe = itemView.findViewById(R.id.tv_Faultescribe);
                tv_FaultePhenomena = itemView.findViewById(R.id.tv_FaultePhenomena);
                tv_FaulteReason = itemView.findViewById(R.id.tv_FaulteReason);
                tv_FaulteResolution = itemView.findViewById(R.id.tv_FaulteResolution);
                go_search_tv = itemView.findViewById(R.id.go_search_tv);
                go_search = itemView.findViewById(R.id.go_search);
            }

            /**
             * Binds the fault at the given list index. Each detail line is shown only when its
             * value is meaningful, but its text is set either way, with the placeholder filling in
             * for missing values.
             */
            public void updateView(int position) {
                OLDiagTCInfo tcInfo = (OLDiagTCInfo) getTcInfoList(VMActivityHistoryDiag.this).get(position);

                if (isMeaningfulValue(VMActivityHistoryDiag.this, tcInfo.baseDesc)){
                    tv_FaultSystem.setVisibility(View.VISIBLE);
                }else {
                    tv_FaultSystem.setVisibility(View.GONE);
                }
                // Underlines the search link text through the TextView's paint flags.
                go_search_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // A new listener is set on every bind and captures this bind's tcInfo, so a
                // recycled row always searches for the fault it currently shows.
                go_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community", "report_dtc_guide");
                        Intent intent=new Intent();
                        // The search key is the code taken from the code title, or text drawn from
                        // the base description, and is passed to VMActivityDiagErrorCodes under
                        // "SearchKey".
                        String searchKey = DtcCodeUtil.extractCodeOrText(tcInfo.codeTitle, tcInfo.baseDesc);
                        intent.putExtra("SearchKey",searchKey);
                        intent.setClass(VMActivityHistoryDiag.this, VMActivityDiagErrorCodes.class);
                        startActivity(intent);
                    }
                });
                // baseDesc is passed without safeTextOf, but buildHighlightedLabelText applies
                // safeText itself, so the result is the same as for the lines below.
                tv_FaultSystem.setText(buildHighlightedLabel(VMActivityHistoryDiag.this, R.string.Fault_name, tcInfo.baseDesc));
                if (isMeaningfulValue(VMActivityHistoryDiag.this, tcInfo.detailDesc)) {
                    tv_Faultescribe.setVisibility(View.VISIBLE);
                } else {
                    tv_Faultescribe.setVisibility(View.GONE);
                }
                tv_Faultescribe.setText(buildHighlightedLabel(VMActivityHistoryDiag.this, R.string.Fault_dec, safeTextOf(VMActivityHistoryDiag.this, tcInfo.detailDesc)));
                tv_FaultCode.setText(tcInfo.codeTitle);
                if (isMeaningfulValue(VMActivityHistoryDiag.this, tcInfo.phenomena)) {
                    tv_FaultePhenomena.setVisibility(View.VISIBLE);
                } else {
                    tv_FaultePhenomena.setVisibility(View.GONE);
                }
                tv_FaultePhenomena.setText(buildHighlightedLabel(VMActivityHistoryDiag.this, R.string.Fault_Phenomenon, safeTextOf(VMActivityHistoryDiag.this, tcInfo.phenomena)));
                if (isMeaningfulValue(VMActivityHistoryDiag.this, tcInfo.reason)) {
                    tv_FaulteReason.setVisibility(View.VISIBLE);
                } else {
                    tv_FaulteReason.setVisibility(View.GONE);
                }
                tv_FaulteReason.setText(buildHighlightedLabel(VMActivityHistoryDiag.this, R.string.Fault_cause, safeTextOf(VMActivityHistoryDiag.this, tcInfo.reason)));
                if (isMeaningfulValue(VMActivityHistoryDiag.this, tcInfo.resolution)) {
                    tv_FaulteResolution.setVisibility(View.VISIBLE);
                } else {
                    tv_FaulteResolution.setVisibility(View.GONE);
                }
                tv_FaulteResolution.setText(buildHighlightedLabel(VMActivityHistoryDiag.this, R.string.Fault_Troubleshooting, safeTextOf(VMActivityHistoryDiag.this, tcInfo.resolution)));

            }
        }

        /**
         * The pass row is a static layout with no views to bind.
         */
        public class MyPassReportHolder extends RecyclerView.ViewHolder {

            public MyPassReportHolder(@NonNull View itemView) {
                super(itemView);
            }
        }


    }

}
