/*
 * Builds a diagnostic report summary page from the diagnostic manager's current report. The
 * constructor inflates a layout, finds its views and fills them in one pass, so the page is a
 * snapshot taken at construction time. Values come from a tree of report items that the manager
 * holds, addressed by numeric item id and walked from root 0 by the private helpers; all of them
 * search depth-first except the child-list helper, which looks one level down. Fault codes, the
 * lamp value and the count of undone monitors decide the red or green verdict. Callers take the
 * finished view through getView.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.DtcCodeUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ReportStatusTextUtil;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagReportInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Nothing refreshes after construction; showing a newer report needs a new instance.
 */
public class VMPageDiagReportYearStat
{
    private static final int MY_CONTENT_ERROR_CLR = -65536;
    private static final int MY_CONTENT_NORMAL_CLR = -14048247;

    private Activity mActivity;
    private View mContentView;
    private OLMgrDiag mMgrDiag;

    /**
     * Receives the monitor rows built at runtime; rows are only appended, never cleared.
     */
    private LinearLayout mLLContent;

    private TextView mCarVIN;
    private TextView mObdType;
    private TextView mCalidValue;
    private TextView mCvnValue;
    private TextView mReportTime;
    private TextView mAccidentInfo;
    private TextView mDrivenDistance;
    private TextView mLightStatus;
    private TextView mAccidentList;
    private ImageView mDiagIcn;
    private ImageView mTextIcn;
    private TextView mDiagText;
    private TextView mErrorNumber;
    private TextView mFailStatu;

    /**
     * Panel made visible only when failCnt is above zero.
     */
    private RelativeLayout mErrorPass;

    public VMPageDiagReportYearStat(Activity activity, LayoutInflater inflater) {

        mActivity = activity;
        mContentView = inflater.inflate(R.layout.page_diag_report_year_item, null);

        mLLContent = (LinearLayout) mContentView.findViewById(R.id.ll_contents);

        mCarVIN = (TextView) mContentView.findViewById(R.id.car_VIN);
        mObdType = (TextView) mContentView.findViewById(R.id.obd_type);
        mCalidValue = (TextView) mContentView.findViewById(R.id.calid_value);
        mCvnValue = (TextView) mContentView.findViewById(R.id.cvn_value);
        mReportTime = (TextView) mContentView.findViewById(R.id.reportTime);
        mAccidentInfo = (TextView) mContentView.findViewById(R.id.accidentInfo);
        mDrivenDistance = (TextView) mContentView.findViewById(R.id.drivenDistance);
        mLightStatus = (TextView) mContentView.findViewById(R.id.lightStatus);
        mAccidentList = (TextView) mContentView.findViewById(R.id.accidentList);
        mDiagIcn = (ImageView) mContentView.findViewById(R.id.diagIcn);
        mTextIcn = (ImageView) mContentView.findViewById(R.id.textIcn);
        mDiagText = (TextView) mContentView.findViewById(R.id.diagText);
        mErrorNumber = (TextView) mContentView.findViewById(R.id.errorNumber);
        mFailStatu = (TextView) mContentView.findViewById(R.id.item_titleFailStatu);
        mErrorPass = (RelativeLayout) mContentView.findViewById(R.id.ry_errorPass);


        // Must be assigned before any helper runs, because every lookup helper reads mMgrDiag.
        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;

        OLDiagReportInfo rptInfo = mMgrDiag.GetRelReportInfo();

        // Formats with the device's default locale and time zone, to minute precision.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mReportTime.setText(sdFormat.format(rptInfo.beginTime));


        // Each lookup searches the whole tree from root 0 and yields an empty string when the id
        // is absent or its value is null, so the length checks below act as found tests.
        String brightStr = getValueByItemId(0, 0x20501);
        String carVINStr = getValueByItemId(0, 0x207);
        String obdTypeStr = getValueByItemId(0, 0x2001);
        String drivenDisStr = getValueByItemId(0, 0x3401);
        String failCntStr = getValueByItemId(0, 0x2401);
        getValueByItemId(0, 0x10501);

        if (carVINStr.length() > 0)
            mCarVIN.setText(carVINStr);
        else
            mCarVIN.setText("---");

        mObdType.setText(obdTypeStr.toString());

        // A node with children comes back as their values joined with ", ", so several values
        // share one line; an empty result shows a dash.
        String fCalID = getCarInfoValue(0x407);
        if (fCalID.length() > 0)
            mCalidValue.setText(fCalID);
        else
            mCalidValue.setText("---");

        String fCvID = getCarInfoValue(0x607);
        if (fCvID.length() > 0)
            mCvnValue.setText(fCvID);
        else
            mCvnValue.setText("---");

        // Both lists are empty, never null, when the id is missing.
        ArrayList<String> errorCodeList = getErrorCodeList(0, 0x03); // 详细故障码列表
        ArrayList<String> undoneList = getUndoneList(0, 0x0501); // 已完成与未完成监测结果列表
        String errorContext = mActivity.getResources().getString(R.string.year_report_error_code); // 有故障码时汉字提示
        // With codes X1 and X2 the text becomes the resource prefix followed by "X1, X2"; with no
        // codes it stays the bare prefix and is never shown.
        for (int i = 0; i < errorCodeList.size(); i++) {
            if (i == 0)
                errorContext = errorContext + errorCodeList.get(i);
            else
                errorContext = errorContext + ", " + errorCodeList.get(i);
        }

        if (errorCodeList.size() > 0) {

            mAccidentList.setText(errorContext);
            mAccidentList.setVisibility(View.VISIBLE);
            mAccidentList.setTextColor(mActivity.getResources().getColor(R.color.red));
        } else {
            mAccidentList.setText(mActivity.getResources().getString(R.string.year_report_Null));
            mAccidentList.setTextColor(mActivity.getResources().getColor(R.color.black));
        }

        // Counts extracted codes, not raw child entries, because skipped markers and empty
        // extractions are already dropped from the list.
        int detailFailCnt = errorCodeList.size();
        if (detailFailCnt == 0) {
            mAccidentInfo.setText("0");
            mAccidentInfo.setTextColor(mActivity.getResources().getColor(R.color.black));
        } else {
            mAccidentInfo.setText("" + detailFailCnt);
            mAccidentInfo.setTextColor(mActivity.getResources().getColor(R.color.red));
        }



        // 行驶里程
        // the value carries a two-character unit suffix that is cut off before parsing
        if ((failCntStr != null && failCntStr.length() > 0
                ? Integer.parseInt(failCntStr.substring(0, failCntStr.length() - 2)) : 0) == 0) {
            // On a zero or empty count the distance text keeps its layout default and is only
            // recoloured; an empty string short-circuits to 0 without parsing.
            mDrivenDistance.setTextColor(mActivity.getResources().getColor(R.color.black));
        }
        else {
            // Shows the distance text only when the parsed count is non-zero.
            mDrivenDistance.setText(drivenDisStr.toString());
            mDrivenDistance.setTextColor(mActivity.getResources().getColor(R.color.red));
        }



        //Check Engine 灯
        if (brightStr.equals(mActivity.getResources().getString(R.string.year_report_bright))) {
            // The lamp reads as on only when the value exactly equals the localized resource
            // string, so any other wording counts as off.
            mLightStatus.setText( mActivity.getResources().getString(R.string.year_report_open));
            mLightStatus.setTextColor(mActivity.getResources().getColor(R.color.red));
        } else {
            mLightStatus.setText(mActivity.getResources().getString(R.string.year_report_close));
            mLightStatus.setTextColor(mActivity.getResources().getColor(R.color.green));
        }



        // 检测情况
        if (detailFailCnt == 0  && !brightStr.equals(mActivity.getResources().getString(R.string.year_report_bright))) {
            // Qualified needs both zero extracted codes and a lamp value other than the bright
            // string; either condition alone makes the result unqualified.
            mFailStatu.setText(String.format(StaticTools.getString(mActivity, R.string.YearReportItem_DetectionInfo), mActivity.getResources().getString(R.string.year_report_qualified)));
            mFailStatu.setTextColor(mActivity.getResources().getColor(R.color.green));
        } else {
            mFailStatu.setText(String.format(StaticTools.getString(mActivity, R.string.YearReportItem_DetectionInfo), mActivity.getResources().getString(R.string.year_report_Unqualified)));
            mFailStatu.setTextColor(mActivity.getResources().getColor(R.color.red));
        }


        //已完成与未完成监测结果
        ArrayList<OLDiagModeItemValue> items = new ArrayList<OLDiagModeItemValue>();
        // Only direct children of the root are searched here, unlike the other lookups; the empty
        // exclusion array filters nothing. Each child then adds two rows: its title and a status
        // word.
        ArrayList<OLDiagModeItemValue> vDiagModeItems_3a = getChildItemByItemId(0, 0x0501, new int[]{});

        for (int i = 0; i < vDiagModeItems_3a.size(); i++) {

            TextView up = new TextView(mActivity);
            up.setText(vDiagModeItems_3a.get(i).title);
            up.setTextColor(Color.parseColor("#000000"));
            up.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Proportion 2 gives titles a 9dp left margin and proportion 3 gives statuses 11dp, so
            // each status sits slightly right of its title.
            up.setLayoutParams(getItemLayout(2));
            mLLContent.addView(up);

            TextView bottom = new TextView(mActivity);
            // Tests run in order: empty value, then not supported, then undone, with anything else
            // shown as completed, so a value matching both later tests shows as not supported.
            if (vDiagModeItems_3a.get(i).value == null || vDiagModeItems_3a.get(i).value.length() == 0)
                bottom.setText(R.string.VMComNoWu);
            else
                if (ReportStatusTextUtil.isNotSupported(vDiagModeItems_3a.get(i).value))
                    bottom.setText(R.string.VMComNoSupper);
                else if (ReportStatusTextUtil.isUndone(vDiagModeItems_3a.get(i).value))
                    bottom.setText(R.string.VMComNoFulfill);
                else
                    bottom.setText(R.string.VMComFulfill);

            bottom.setTextColor(Color.parseColor("#000000"));
            bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            bottom.setLayoutParams(getItemLayout(3));
            mLLContent.addView(bottom);
        }


        // failCnt ranges from 0 to 2: one point for any fault code or a lit lamp, one more when
        // more than two monitors are undone. Example: three undone monitors, no codes and the lamp
        // off give 1.
        int failCnt = 0;
        if (errorCodeList.size() > 0  || brightStr.equals(mActivity.getResources().getString(R.string.year_report_bright)))
            failCnt++;
        if (undoneList.size() > 2)
            failCnt++;


        // The count appears both inside the formatted message and in its own field; on a pass the
        // panel hides and the number field keeps its layout text.
        if (failCnt > 0) {
            mErrorPass.setVisibility(View.VISIBLE);
            mDiagIcn.setVisibility(View.GONE);
            mTextIcn.setImageResource(R.drawable.rederror);
            mDiagText.setText(String.format(StaticTools.getString(mActivity, R.string.YearReportItem_NoPassTest), failCnt));
            mErrorNumber.setText("" + failCnt);
        } else {
            mErrorPass.setVisibility(View.GONE);
            mDiagIcn.setVisibility(View.VISIBLE);
            mTextIcn.setImageResource(R.drawable.greenpass);
            mDiagText.setText(StaticTools.getString(mActivity, R.string.YearReportItem_PassTest));
        }



    }

    /**
     * Searches depth-first from itemId for the node whose id equals index, then keeps the titles
     * of its direct children that carry one of four fixed ids and a value judged undone yet
     * supported. A match deeper in a subtree that yields no titles counts as a miss and the search
     * goes on to later siblings; a match among itemId's own children returns at once, even if
     * empty.
     */
    private ArrayList<String> getUndoneList(int itemId, int index) {
        int mainItemCount = mMgrDiag.GetRelModeReportItemCnt(itemId);
        for (int i=0; i<mainItemCount; i++) {
            OLDiagModeItemValue mainItem = mMgrDiag.GetRelModeReportItemValue(itemId, i);
            if (mainItem.itemId == index) {
                int itemCount_3 = mMgrDiag.GetRelModeReportItemCnt(mainItem.itemId);
                ArrayList<String> undoneValues = new ArrayList<String>();
                for (int j=0; j<itemCount_3; j++) {
                    OLDiagModeItemValue checkItem = mMgrDiag.GetRelModeReportItemValue(mainItem.itemId, j);

                    String checkValue = checkItem.value;
                    if (checkItem.itemId == 722177 || checkItem.itemId == 787713 || checkItem.itemId == 853249 || checkItem.itemId == 394497) {
                        if (ReportStatusTextUtil.isUndoneAndSupported(checkValue)) {
                            undoneValues.add(checkItem.title);
                        }
                    }
                }
                return undoneValues;
            }
            int mainItemCount_3 = mMgrDiag.GetRelModeReportItemCnt(mainItem.itemId);
            if (mainItemCount_3 > 0) {
                ArrayList<String> mainTmp = getUndoneList(mainItem.itemId, index);
                if (mainTmp != null && mainTmp.size() > 0) {
                    return mainTmp;
                }
            }
        }
        return new ArrayList<String>();
    }

    /**
     * Same search as getUndoneList. For the matched node, children whose value contains either of
     * two resource strings are skipped, and the rest go through DtcCodeUtil.extractCode, dropping
     * empty results. Child values must be non-null, since indexOf is called on them directly.
     */
    private ArrayList<String> getErrorCodeList(int itemId, int index) {
        int mainItemCount = mMgrDiag.GetRelModeReportItemCnt(itemId);
        for (int i=0; i<mainItemCount; i++) {
            OLDiagModeItemValue mainItem = mMgrDiag.GetRelModeReportItemValue(itemId, i);
            if (mainItem.itemId == index) {
                int mainItemCount_3 = mMgrDiag.GetRelModeReportItemCnt(mainItem.itemId);
                ArrayList<String> mainTmp = new ArrayList<String>();
                for (int j=0; j<mainItemCount_3; j++) {
                    OLDiagModeItemValue mainItem_3 = mMgrDiag.GetRelModeReportItemValue(mainItem.itemId, j);
                    if (mainItem_3.value.indexOf(mActivity.getResources().getString(R.string.year_report_No_trouble_code)) == -1 && mainItem_3.value.indexOf(mActivity.getResources().getString(R.string.Fault_NO_NUMBER)) == -1){
                        String dtcCode = DtcCodeUtil.extractCode(mainItem_3);
                        if (dtcCode.length() > 0)
                            mainTmp.add(dtcCode);
                    }
                }
                return mainTmp;
            }
            int mainItemCount_3 = mMgrDiag.GetRelModeReportItemCnt(mainItem.itemId);
            if (mainItemCount_3 > 0) {
                ArrayList<String> mainTmp = getErrorCodeList(mainItem.itemId, index);
                if (mainTmp != null && mainTmp.size() > 0) {
                    return mainTmp;
                }
            }
        }
        return new ArrayList<String>();
    }

    /**
     * Pre-order search: each node is checked before its children, so the first node with that id
     * wins; null when none exists.
     */
    private OLDiagModeItemValue getItemByItemId(int itemId, int index) {
        int mainItemCount = mMgrDiag.GetRelModeReportItemCnt(itemId);
        for (int i=0; i<mainItemCount; i++) {
            OLDiagModeItemValue mainItem = mMgrDiag.GetRelModeReportItemValue(itemId, i);
            if (mainItem.itemId == index) {
                return mainItem;
            }
            int mainItemCount_3 = mMgrDiag.GetRelModeReportItemCnt(mainItem.itemId);
            if (mainItemCount_3 > 0) {
                OLDiagModeItemValue item = getItemByItemId(mainItem.itemId, index);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Does not recurse, so a node deeper than one level below itemId is never found and yields an
     * empty list. Arrays.binarySearch needs excudesIds sorted ascending, or excluded ids may pass
     * through.
     */
    private ArrayList<OLDiagModeItemValue> getChildItemByItemId(int itemId, int index, int[] excudesIds) {
        int mainItemCount = mMgrDiag.GetRelModeReportItemCnt(itemId);
        for (int i=0; i<mainItemCount; i++) {
            OLDiagModeItemValue mainItem = mMgrDiag.GetRelModeReportItemValue(itemId, i);
            if (mainItem.itemId == index) {
                int mainItemCount_3 = mMgrDiag.GetRelModeReportItemCnt(mainItem.itemId);
                ArrayList<OLDiagModeItemValue> mainTmp = new ArrayList<OLDiagModeItemValue>();
                for (int j=0; j<mainItemCount_3; j++) {
                    OLDiagModeItemValue mainItem_3 = mMgrDiag.GetRelModeReportItemValue(mainItem.itemId, j);
                    if (Arrays.binarySearch(excudesIds, mainItem_3.itemId) < 0) { // 排除
                        mainTmp.add(mainItem_3);
                    }
                }
                return mainTmp;
            }
        }
        return new ArrayList<OLDiagModeItemValue>();
    }

    private LinearLayout.LayoutParams getItemLayout(int proportion) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Left margin is 5 + 2 × proportion dp and top margin 5dp; right and bottom stay 0.
        lp.setMargins(dp2px(5 + proportion * 2), dp2px(5), 0, 0);

        return lp;
    }

    /**
     * With children, joins their trimmed non-empty values with ", ", so children " A ", "" and "B"
     * give "A, B"; without children returns the node's own trimmed value. Returns an empty string
     * when the id is not found.
     */
    private String getCarInfoValue(int index) {

        OLDiagModeItemValue itemValue = getItemByItemId(0, index);
        if (itemValue == null)
            return "";
        String fCalIDValue = "";
        int fCalIdCount = mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId);
        if (fCalIdCount > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i=0; i<fCalIdCount; i++) {
                OLDiagModeItemValue vDiagModeRptItemValue = mMgrDiag.GetRelModeReportItemValue(itemValue.itemId, i);
                if (vDiagModeRptItemValue != null) {
                    if (vDiagModeRptItemValue.value != null && vDiagModeRptItemValue.value.trim().length() > 0) {
                        if (sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(vDiagModeRptItemValue.value.trim());
                    }
                }
            }
            fCalIDValue = sb.toString();
        } else {
            if (itemValue.value != null) {
                fCalIDValue = itemValue.value.trim();
            }
        }
        return fCalIDValue;
    }

    /**
     * Depth-first like getItemByItemId, but an empty string stands for both not found and an empty
     * value, so a deeper match with an empty value is passed over and the search continues in
     * later siblings.
     */
    private String getValueByItemId(int itemId, int index) {
        int mainItemCount = mMgrDiag.GetRelModeReportItemCnt(itemId);
        for (int i=0; i<mainItemCount; i++) {
            OLDiagModeItemValue mainItem = mMgrDiag.GetRelModeReportItemValue(itemId, i);
            if (mainItem.itemId == index) {
                return mainItem.value != null ? mainItem.value : "";
            }
            int mainItemCount_3 = mMgrDiag.GetRelModeReportItemCnt(mainItem.itemId);
            if (mainItemCount_3 > 0) {
                String item = getValueByItemId(mainItem.itemId, index);
                if (!item.equals("")) {
                    return item;
                }
            }
        }
        return "";
    }

    /**
     * Converts density-independent pixels using the activity's display metrics and truncates
     * toward zero: 5dp at density 1.5 is 7.5, which gives 7.
     */
    public int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpValue,mActivity.getResources().getDisplayMetrics());
    }


    /**
     * The view was inflated without a parent, so the caller must add it to a container before it
     * shows.
     */
    public View getView() {
        return mContentView;
    }
}
