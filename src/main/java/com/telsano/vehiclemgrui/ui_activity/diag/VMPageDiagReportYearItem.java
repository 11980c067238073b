/*
 * Builds one section of a diagnostic report screen from report items. The constructor inflates a
 * layout, fills the title and the item count, and then appends TextViews, dividers and header rows
 * to one LinearLayout. It reads nested items from the shared diagnostic manager, using item id 0
 * as the root. Item-type sections show title and value pairs and recurse into child items. Other
 * sections show fault code rows whose tap opens the error code screen; group sections also get a
 * fault summary and a readiness summary. Two group-label fields carry state across rows so that
 * consecutive codes from the same group share one header.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.DtcCodeUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ReportStatusTextUtil;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The layout is inflated with a null parent, so its root layout parameters only apply once the
 * caller adds getView() to a container.
 */
@SuppressLint("InflateParams")
public class VMPageDiagReportYearItem
{
    /**
     * This is compared with mNo, not with an item id; the section whose number equals it shows the
     * report title header.
     */
    private static final int DIAGNOSE_ITEM_KIND_ID_Mode3 = 0x0003;
    private static final int DIAGNOSE_ITEM_KIND_ID_Mode7 = 0x0006;
    /**
     * Matches P, C, B or U followed by exactly four hex digits. find() picks the first code
     * anywhere in a string, while matches() needs the whole string to be a code. For example,
     * 'P0301 misfire' is found but does not match.
     */
    private static final Pattern DTC_CODE_PATTERN = Pattern.compile("([PCBU][0-9A-Fa-f]{4})");
    /**
     * getItemFontSize starts at 14 sp for level 2, drops 2 sp for each level beyond that, and
     * never goes below 10 sp.
     */
    private static final int FONT_SIZE_LEVEL2 = 14;
    private static final int FONT_SIZE_MIN = 10;
    private static final int FONT_SIZE_STEP = 2;
    /**
     * These values serve both as section types in mType and as nesting levels passed to
     * getItemFontSize and getItemLayout, where level 2 is the top row level.
     */
    private static final int LAYOUT_TYPE_GROUP = 2;
    private static final int LAYOUT_TYPE_ITEM = 1;
    private static final int MY_CONTENT_TITLE_CLR = 0xff000000;
    /**
     * These are ARGB colours. Value text is black when the item's isOk is true and this red when
     * it is false.
     */
    private static final int MY_CONTENT_VALUE_ERROR_CLR = 0xfff9032b;
    private static final int MY_CONTENT_VALUE_Fulfill_CLR = 0xff22b14c;
    private static final int MY_CONTENT_VALUE_NOFulfill_CLR = 0xffed1c24;
    private static final int MY_CONTENT_VALUE_NOSUPPER_CLR = 0xffC3C3C3;
    private static final int MY_CONTENT_VALUE_NORMAL_CLR = 0xff000000;
    /**
     * This is converted to pixels once, in the constructor, and stored in mLeftMarginStep.
     */
    private static final int MY_LEFT_MARGIN_STEP = 4;
    private Activity mActivity;
    /**
     * LAYOUT_TYPE_ITEM selects the title/value path in buildContent, and any other value takes the
     * fault code path. LAYOUT_TYPE_GROUP also adds the fault and readiness summaries.
     */
    private int mType;
    /**
     * This is the section number. The value 1 turns values into readiness status labels,
     * DIAGNOSE_ITEM_KIND_ID_Mode3 shows the report title, and odd numbers get a shaded background.
     */
    private int mNo;
    private View mContentView;
    private String mTitle;
    private LinearLayout mLayoutView;
    private TextView mTVTitle;
    private TextView mTVSize;
    /**
     * Every generated row, divider and header is appended here, so the order in which buildContent
     * runs is the on-screen order.
     */
    private LinearLayout mLLContent;
    private RelativeLayout mReportTitle;
    private LinearLayout mNormalTitle;
    private LinearLayout mEndContent;
    
    /**
     * Every tree lookup in this class goes through this manager's GetRelModeReportItemCnt and
     * GetRelModeReportItemValue.
     */
    private OLMgrDiag mMgrDiag = null;
    
    /**
     * This list holds the top-level items the section iterates. Its size also decides between the
     * count header and the empty-state message.
     */
    private ArrayList<OLDiagModeItemValue> mModeList;
    private int mLeftMarginStep;
    private int mFontSizeLevel2;
    private int mFontSizeStep;
    private int mFontSizeMin;

    /**
     * The anonymous click listener uses this static accessor, passing the enclosing instance, to
     * reach the activity.
     */
    public static Activity getActivity(VMPageDiagReportYearItem vmPageDiagReportYearItem) {
        return vmPageDiagReportYearItem.mActivity;
    }
    
    /**
     * All content is built here, from whatever the manager holds at construction time. Later
     * changes to that data appear only in a newly built instance.
     */
    public VMPageDiagReportYearItem(Activity activity, LayoutInflater inflater, int no, int type, String title, ArrayList<OLDiagModeItemValue> modeList)
    {
        this.mNo = no;
        this.mActivity = activity;
        this.mModeList = modeList;
        this.mTitle = title;
        this.mType = type;
        this.mContentView = inflater.inflate(R.layout.page_diag_report_mode_record_year, null);
        this.mLayoutView = (LinearLayout)this.mContentView.findViewById(R.id.layoutView);
        this.mTVTitle = (TextView)this.mContentView.findViewById(R.id.tv_title);
        this.mTVSize = (TextView)this.mContentView.findViewById(R.id.tv_size);
        this.mLLContent = (LinearLayout)this.mContentView.findViewById(R.id.ll_contents);
        this.mReportTitle = (RelativeLayout)this.mContentView.findViewById(R.id.reportTitle);
        this.mNormalTitle = (LinearLayout)this.mContentView.findViewById(R.id.normal_title);
        this.mEndContent = (LinearLayout)this.mContentView.findViewById(R.id.end_View);
        // The end view starts hidden; buildContent shows it only after it lists undone readiness
        // items.
        this.mEndContent.setVisibility(View.GONE);
        
        // This must be fetched before buildContent, which uses it for every item lookup.
        this.mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        
        // Only the margin step is converted to pixels. The font values stay in sp and are copied
        // into fields that getItemFontSize reads.
        this.mLeftMarginStep = StaticTools.dip2px(this.mActivity, MY_LEFT_MARGIN_STEP);
        this.mFontSizeLevel2 = FONT_SIZE_LEVEL2;
        this.mFontSizeStep = FONT_SIZE_STEP;
        this.mFontSizeMin = FONT_SIZE_MIN;
        
        this.buildContent();
    }
    
    /**
     * Adds an empty full-width View, 5 dp high with a 2 dp bottom margin, as a divider between
     * rows.
     */
    private void addSpanLine()
    {
        View lineView = new View(this.mActivity);
        lineView.setLayoutParams(this.getSpanLineLayout());
        
        this.mLLContent.addView(lineView);
    }

    /**
     * Maps a raw readiness value to one of four localized labels with a matching colour. The tests
     * run in order: null or empty, not supported, undone, and otherwise fulfilled. The first test
     * that matches wins.
     */
    private void applyReadinessStatusText(TextView textView, String rawValue) {
        if (rawValue == null || rawValue.length() == 0) {
            textView.setText(R.string.VMComNoWu);
            textView.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
            return;
        }
        if (ReportStatusTextUtil.isNotSupported(rawValue)) {
            textView.setText(R.string.VMComNoSupper);
            textView.setTextColor(MY_CONTENT_VALUE_NOSUPPER_CLR);
            return;
        }
        if (ReportStatusTextUtil.isUndone(rawValue)) {
            textView.setText(R.string.VMComNoFulfill);
            textView.setTextColor(MY_CONTENT_VALUE_NOFulfill_CLR);
            return;
        }
        textView.setText(R.string.VMComFulfill);
        textView.setTextColor(MY_CONTENT_VALUE_Fulfill_CLR);

    }
    
    /**
     * Builds the section in a fixed order: title, report header visibility, count or empty
     * message, background, the type-specific summary, one block per item, and finally the
     * readiness summary for group sections.
     */
    private void buildContent()
    {
        if (this.mTVTitle != null) {
            // Language type 2 converts Simplified text to Traditional with opencc4j. The same
            // check repeats wherever item text is shown.
            if (StaticTools.getLanguageType(this.mActivity) == 2) {
                this.mTVTitle.setText(ZhConverterUtil.toTraditional(this.mTitle));
            } else {
                this.mTVTitle.setText(this.mTitle);
            }
        }
        
        // Only the section numbered DIAGNOSE_ITEM_KIND_ID_Mode3 shows the report title header.
        if (this.mNo == DIAGNOSE_ITEM_KIND_ID_Mode3) {
            this.mReportTitle.setVisibility(View.VISIBLE);
        } else {
            this.mReportTitle.setVisibility(View.GONE);
        }
        
        // 更新item的抬头
        if (this.mModeList.size() == 0) {
            mTVSize.setVisibility(View.GONE);
            TextView content = new TextView(this.mActivity);
            
            content = new TextView(this.mActivity);
            content.setText(this.mActivity.getResources().getString(R.string.nullInfo));
            content.setTextColor(MY_CONTENT_TITLE_CLR);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getItemFontSize(LAYOUT_TYPE_GROUP));
            content.setLayoutParams(this.getItemLayout(LAYOUT_TYPE_GROUP));
            
            this.mLLContent.addView(content);
        } else {
            // The total_number resource is a format template filled with the item count, so 3
            // items put 3 into its placeholder.
            mTVSize.setText(String.format(this.mActivity.getResources().getString(R.string.total_number), this.mModeList.size()));
        }
        
        // Odd section numbers get a darker background, which alternates the shading between
        // consecutive sections.
        if ((mNo % 2) != 0)
        	mLayoutView.setBackgroundColor(this.mActivity.getResources().getColor(R.color.newblackgray));
        
        // A group section replaces the title with a fault verdict. A lit lamp status and a
        // non-empty code list each add one numbered red line and increase nFaultCnt. The title
        // then shows the one-error text for 1, the two-error text for 2 and the OK text for 0.
        if (mType == LAYOUT_TYPE_GROUP) {
            // This reset ensures the first fault code in this section always gets its group
            // header.
            mLastRenderedDtcGroup = "";
            // The status is searched for by item id anywhere under the root. A missing item yields
            // an empty string, which does not match the lit text.
            String CheckEngineStatus= getValueByItemId(0,0x20501);//故障灯状态
            //故障码数量
            ArrayList<String> faultCodeNoList = getErrorCodeList(0,3);
            
            int nFaultCnt = 0;
            if (CheckEngineStatus.equals(this.mActivity.getResources().getString(R.string.year_report_bright))) {
                nFaultCnt ++;
                TextView faultLblView = new TextView(this.mActivity);
                // The running count is prefixed to the label, so when both conditions hold this
                // line reads '2' followed by its text.
                faultLblView.setText(nFaultCnt + this.mActivity.getResources().getString(R.string.FaultLightIsOn));
                faultLblView.setTextColor(MY_CONTENT_TITLE_CLR);
                faultLblView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                faultLblView.setLayoutParams(this.getItemLayout(LAYOUT_TYPE_ITEM));
                faultLblView.setTextColor(mActivity.getResources().getColor(R.color.red));
                faultLblView.setLineSpacing(0, 1.08f);
                this.mLLContent.addView(faultLblView);
            }
            if (faultCodeNoList.size() > 0 ) {
                nFaultCnt ++;
                TextView faultLblView = new TextView(this.mActivity);
                faultLblView.setText(nFaultCnt + this.mActivity.getResources().getString(R.string.faultCode));
                faultLblView.setTextColor(MY_CONTENT_TITLE_CLR);
                faultLblView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                faultLblView.setLayoutParams(this.getItemLayout(LAYOUT_TYPE_ITEM));
                faultLblView.setTextColor(mActivity.getResources().getColor(R.color.red));
                faultLblView.setLineSpacing(0, 1.08f);
                this.mLLContent.addView(faultLblView);
            }
            if ( nFaultCnt > 0 ) {
                if (nFaultCnt == 1) {
                    mTVTitle.setText(mActivity.getResources().getString(R.string.OBDErrorOne));
                }else {
                    mTVTitle.setText(mActivity.getResources().getString(R.string.OBDErrorTwo));
                }
                mTVTitle.setTextColor(mActivity.getResources().getColor(R.color.red));
                mTVTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                mTVTitle.setLineSpacing(0, 1.08f);
            } else if (nFaultCnt == 0) {
                mTVTitle.setText(mActivity.getResources().getString(R.string.OBDStutsOk));
                mTVTitle.setTextColor(mActivity.getResources().getColor(R.color.green));
                mTVTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                mTVTitle.setLineSpacing(0, 1.08f);
            }
        }else if(mNo == 1) {
            //就绪判断
            ArrayList<OLDiagModeItemValue> unfinishList = getUndoneRequiredList(0,0x501);
            if (unfinishList.size() > 2) {
                mTVTitle.setText(mActivity.getResources().getString(R.string.DiagnosticReadyStatusUnqualified));
                mTVTitle.setTextColor(mActivity.getResources().getColor(R.color.red));
            }else {
                mTVTitle.setText(mActivity.getResources().getString(R.string.DiagnosticReadyStatusQualified));
                mTVTitle.setTextColor(mActivity.getResources().getColor(R.color.green));
            }
        }
        
        // Each top-level item gets one block. nsubCount says whether the item has children in the
        // manager's tree, which decides between recursing and showing its own value.
        for (int nPosi = 0; nPosi < mModeList.size(); nPosi ++) {
            OLDiagModeItemValue mode1000 = mModeList.get(nPosi);
            
            int nsubCount = mMgrDiag.GetRelModeReportItemCnt(mode1000.itemId);

            // Item style adds a title line, then either the child rows or one value line, then a
            // divider.
            if (mType == LAYOUT_TYPE_ITEM) {
                // 单项样式
                TextView content = new TextView(this.mActivity);
                if (StaticTools.getLanguageType(this.mActivity) == 2) {
                    content.setText(ZhConverterUtil.toTraditional(mode1000.title));
                } else {
                    content.setText(mode1000.title);
                }
                content.setTextColor(MY_CONTENT_TITLE_CLR);
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getItemFontSize(LAYOUT_TYPE_GROUP));
                content.setLayoutParams(this.getItemLayout(LAYOUT_TYPE_GROUP));
                
                this.mLLContent.addView(content);
                
                if (nsubCount != 0) {
                    this.buildContentModeCommon(mode1000.itemId, LAYOUT_TYPE_GROUP);
                }else {
                    TextView contentValue = new TextView(this.mActivity);
                    // Readiness sections show a status label instead of the raw value.
                    // Not-supported is checked before undone, and everything else counts as
                    // fulfilled.
                    if (mNo == 1){
                        if (ReportStatusTextUtil.isNotSupported(mode1000.value)) {
                            contentValue.setText(R.string.VMComNoSupper);
                            contentValue.setTextColor(MY_CONTENT_VALUE_NOSUPPER_CLR);
                        } else if (ReportStatusTextUtil.isUndone(mode1000.value)) {
                            contentValue.setText(R.string.VMComNoFulfill);
                            contentValue.setTextColor(MY_CONTENT_VALUE_NOFulfill_CLR);
                        } else {
                            contentValue.setText(R.string.VMComFulfill);
                            contentValue.setTextColor(MY_CONTENT_VALUE_Fulfill_CLR);
                        }
                    }else {
                        if (mode1000.value == null || mode1000.value.length() == 0) {
                            contentValue.setText(R.string.VMComNoWu);
                        }else {
                            if (StaticTools.getLanguageType(this.mActivity) == 2) {
                                contentValue.setText(ZhConverterUtil.toTraditional(mode1000.value));
                            } else {
                                contentValue.setText(mode1000.value);
                            }
                        }
                        
                        // isOk only picks the colour; the text is the value itself or the no-value
                        // placeholder.
                        if (mode1000.isOk)
                            contentValue.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                        else
                            contentValue.setTextColor(MY_CONTENT_VALUE_ERROR_CLR);
                        
                        // LAYOUT_TYPE_ITEM+2 is level 3, so getItemFontSize gives 14 - 1*2 = 12 sp
                        // and getItemLayout gives a left margin of 5 + 3*2 = 11 dp.
                        contentValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getItemFontSize(LAYOUT_TYPE_ITEM+2));
                    }
                    
                    contentValue.setLayoutParams(this.getItemLayout(LAYOUT_TYPE_ITEM+2));
                    
                    this.mLLContent.addView(contentValue);
                }
                
                this.addSpanLine();
            }else {
                // In fault code style, nothing is drawn for an item unless the code list under
                // item 3 is non-empty. That list is recomputed for each item.
                ArrayList<String> faultCodeList = getErrorCodeList(0,3);

                if (faultCodeList.size() > 0) {
                    TextView tv = new TextView(mActivity);
                    tv.setTextColor(0xffcc2436);
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    // The displayed text prefers a code extracted from the title or value. The
                    // group header must be added before this row so that it appears above it.
                    String displayText = normalizeDtcTitle(mode1000.title, mode1000.value);
                    renderDtcGroupHeaderIfNeeded(displayText);
                    if(StaticTools.getLanguageType(mActivity) == 2){
                        tv.setText(ZhConverterUtil.toTraditional(displayText));
                    }else{
                        tv.setText(displayText);
                    }

                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv.setLayoutParams(getDtcCodeLayout());

                    this.mLLContent.addView(tv);
                    TextView contentValue1 = new TextView(mActivity);
                    contentValue1.setText(mActivity.getResources().getString(R.string.btnErrorCodeTip));
                    contentValue1.setTextColor(0xff5d87c9);
                    contentValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    contentValue1.setTypeface(Typeface.DEFAULT);
                    LinearLayout actionRow = new LinearLayout(mActivity);
                    actionRow.setOrientation(LinearLayout.HORIZONTAL);
                    actionRow.setGravity(Gravity.CENTER_VERTICAL);
                    actionRow.addView(contentValue1);
                    actionRow.setPadding(dp2px(0), dp2px(2), dp2px(0), dp2px(2));
                    actionRow.setLayoutParams(getDtcActionLayout());
                    // The search key is computed now and captured as final. It is the first code
                    // in the item's title, then in its value, then in its descendants, or empty if
                    // none is found.
                    final String vv = getSearchKeyForItem(mode1000);
                    actionRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Records a click event, then opens the error code screen with the
                            // code as SearchKey and page 0.
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community", "report_dtc_guide");
                            Intent intent=new Intent();
                            intent.putExtra("SearchKey",vv);
                            intent.putExtra("currentPage",0);
                            intent.setClass(getActivity(VMPageDiagReportYearItem.this), VMActivityDiagErrorCodes.class);
                            getActivity(VMPageDiagReportYearItem.this).startActivity(intent);
                        }
                    });
                    this.mLLContent.addView(actionRow);
                    // Child details appear only for Chinese or English locales. They are built at
                    // group level, so each child gets its own header and bold code row.
                    if (nsubCount != 0 && shouldShowDtcSubDetails()) {
                        this.buildContentModeTC(mode1000.itemId, LAYOUT_TYPE_GROUP);
                    }
                }
            }
         }
        
        // The readiness summary comes after all items. It shows a marker bar with a verdict, then
        // the undone required items, then the other undone items, each list with a count line and
        // one row per title.
        if (mType == LAYOUT_TYPE_GROUP) {
            this.addSpanLine();
            // This applies the same rule as the readiness title: up to two undone required items
            // still show as qualified.
            ArrayList<OLDiagModeItemValue> unfinishList = getUndoneRequiredList(0,0x501);
            
            // Several views below share these LayoutParams objects, so changing one afterwards
            // would affect every view that uses it.
            LayoutParams linearparams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearparams1.setMargins(dp2px(5f), 0, 0, dp2px(2f));
            linearparams1.gravity = Gravity.CENTER_VERTICAL;
            
            LayoutParams linearparams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearparams2.setMargins(dp2px(10f), 0, 0, 0);
            linearparams2.gravity = Gravity.CENTER_VERTICAL;
            
            // This is a 2 by 18 dp vertical bar placed to the left of the verdict text.
            LayoutParams linearparams4 = new LayoutParams((int)dp2px(2f), (int)dp2px(18f));
            linearparams4.setMargins(0, dp2px(2f), 0, 0);
            
           
            LinearLayout itemLayout = new LinearLayout(mActivity);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setLayoutParams(linearparams1);
            
            LinearLayout spanline = new LinearLayout(mActivity);
            spanline.setBackgroundColor(0xff488fff);
            spanline.setLayoutParams(linearparams4);
            spanline.setGravity(Gravity.CENTER_VERTICAL);
            
            TextView content = new TextView(mActivity);
            TextView content1 = new TextView(mActivity);
            if (unfinishList.size() > 2){
                content1.setText(mActivity.getResources().getString(R.string.ReadyStateUnqualified));
                content1.setTextColor(mActivity.getResources().getColor(R.color.red));
            }else {
                content1.setText(mActivity.getResources().getString(R.string.ReadyStateQualified));
                content1.setTextColor(mActivity.getResources().getColor(R.color.green));
            }
            
            content1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            content1.setLayoutParams(linearparams2);
            content1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            
            itemLayout.addView(spanline);
            itemLayout.addView(content1);
            this.mLLContent.addView(itemLayout);
            // The count line and the item list appear only when at least one required item is
            // undone, and the end view is shown in that case.
            if (unfinishList.size() > 0) {
                TextView contentValue1 = new TextView(mActivity);
                // A format template filled with the number of undone required items.
                contentValue1.setText(String.format(mActivity.getResources().getString(R.string.Unqualified_must_number),unfinishList.size()));
                contentValue1.setTextColor(mActivity.getResources().getColor(R.color.red));
                contentValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                contentValue1.setLayoutParams(linearparams2);
                this.mLLContent.addView(contentValue1);
                
                for (int nNo=0; nNo < unfinishList.size(); nNo ++) {
                    TextView content2 = new TextView(mActivity);
                    if (StaticTools.getLanguageType(this.mActivity) == 2) {
                        content2.setText(ZhConverterUtil.toTraditional(unfinishList.get(nNo).title));
                    } else {
                        content2.setText(unfinishList.get(nNo).title);
                    }
                    content2.setTextColor(MY_CONTENT_TITLE_CLR);
                    content2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    content2.setLayoutParams(linearparams2);
                    this.mLLContent.addView(content2);
                }
                
                mEndContent.setVisibility(View.VISIBLE);
            }
            // getUndoneList keeps undone, supported children other than the four ids that
            // getUndoneRequiredList keeps, so the two lists never share an item.
            ArrayList<OLDiagModeItemValue> unfinishList1 = getUndoneList(0,0x501);
            if (unfinishList1.size() > 0) {
                this.addSpanLine();
                TextView contentValue1 = new TextView(mActivity);
                contentValue1.setText(String.format(mActivity.getResources().getString(R.string.Unqualified_noMust_number),unfinishList1.size()));
                contentValue1.setTextColor(mActivity.getResources().getColor(R.color.red));
                contentValue1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                contentValue1.setLayoutParams(linearparams2);
                this.mLLContent.addView(contentValue1);
                
                for (int nNo=0; nNo < unfinishList1.size(); nNo ++) {
                    TextView content2 = new TextView(mActivity);
                    if (StaticTools.getLanguageType(this.mActivity) == 2) {
                        content2.setText(ZhConverterUtil.toTraditional(unfinishList1.get(nNo).title));
                    } else {
                        content2.setText(unfinishList1.get(nNo).title);
                    }
                    content2.setTextColor(MY_CONTENT_TITLE_CLR);
                    content2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    content2.setLayoutParams(linearparams2);
                    this.mLLContent.addView(content2);
                }
                mEndContent.setVisibility(View.VISIBLE);
            }
            this.addSpanLine();
        }
    }
    
    /**
     * Recursively renders the children of parentItemID at the given level. At group level each
     * child gets a divider (except the first), a title and, for leaves, a value line. Deeper
     * leaves become a single 'title : value' line and deeper parents a prefixed title. Each
     * parent's children follow it at level+1.
     */
    private void buildContentModeCommon(int parentItemID, int level)
    {
        TextView content = null;
        int item = 0;
        
        int itemCount = this.mMgrDiag.GetRelModeReportItemCnt(parentItemID);

        for (item = 0; item < itemCount; item ++) {
            OLDiagModeItemValue mode = this.mMgrDiag.GetRelModeReportItemValue(parentItemID, item);
            
            // This child's own child count decides between leaf and parent rendering and drives
            // the recursion at the end of the loop.
            int nsubCount = this.mMgrDiag.GetRelModeReportItemCnt(mode.itemId);
            
            if (level == LAYOUT_TYPE_GROUP) {
                // There is no divider before the first child, so the block starts directly under
                // the parent's title.
                if (item != 0) {
                    this.addSpanLine();
                }
                
                content = new TextView(this.mActivity);
                if (StaticTools.getLanguageType(this.mActivity) == 2) {
                    content.setText(ZhConverterUtil.toTraditional(mode.title));
                } else {
                    content.setText(mode.title);
                }
                content.setTextColor(MY_CONTENT_TITLE_CLR);
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getItemFontSize(level));
                content.setLayoutParams(this.getItemLayout(level));
                
                this.mLLContent.addView(content);
                
                if (nsubCount == 0) {
                    TextView contentValue = new TextView(this.mActivity);
                    if (mNo == 1){
                        // Readiness sections use status labels; applyReadinessStatusText also
                        // handles null or empty values.
                        applyReadinessStatusText(contentValue, mode.value);
                        contentValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getItemFontSize(level));
                        contentValue.setLayoutParams(this.getItemLayout(level));
                    }else {
                        // An empty value shows the placeholder with the default colour, size and
                        // layout; only non-empty values get the level-based size, margin and isOk
                        // colour.
                        if (mode.value == null || mode.value.length() == 0) {
                            contentValue.setText(R.string.VMComNoWu);
                        }else {
                            if (StaticTools.getLanguageType(this.mActivity) == 2) {
                                contentValue.setText(ZhConverterUtil.toTraditional(mode.value));
                            } else {
                                contentValue.setText(mode.value);
                            }

                            if (mode.isOk)
                                contentValue.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                            else
                                contentValue.setTextColor(MY_CONTENT_VALUE_ERROR_CLR);
                            
                            contentValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getItemFontSize(level));
                            contentValue.setLayoutParams(this.getItemLayout(level));
                        }
                        
                    }
                    
                    this.mLLContent.addView(contentValue);
                }
            }else {
                if (nsubCount == 0) {
                    TextView contentValue = new TextView(this.mActivity);
                    if (mNo == 1){
                        applyReadinessStatusText(contentValue, mode.value);
                        contentValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getItemFontSize(level));
                        contentValue.setLayoutParams(this.getItemLayout(level));
                        this.mLLContent.addView(contentValue);
                    }else {
                        if (mode.value == null || mode.value.length() == 0) {
                            if (StaticTools.getLanguageType(this.mActivity) == 2) {
                                // Title and value are joined as 'title : value' before conversion,
                                // so the whole line is converted in one call.
                                contentValue.setText(ZhConverterUtil.toTraditional(mode.title + " : " + this.mActivity.getString(R.string.VMComNoWu)));
                            } else {
                                contentValue.setText(mode.title + " : " + this.mActivity.getString(R.string.VMComNoWu));
                            }
                            contentValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getItemFontSize(level));
                            contentValue.setLayoutParams(this.getItemLayout(level));
                            this.mLLContent.addView(contentValue);
                            
                        }else {
                            if (StaticTools.getLanguageType(this.mActivity) == 2) {
                                contentValue.setText(ZhConverterUtil.toTraditional(mode.title + " : " + mode.value));
                            } else {
                                contentValue.setText(mode.title + " : " + mode.value);
                            }
                            
                            if (mode.isOk)
                                contentValue.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                            else
                                contentValue.setTextColor(MY_CONTENT_VALUE_ERROR_CLR);
                            
                            contentValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getItemFontSize(level));
                            contentValue.setLayoutParams(this.getItemLayout(level));
                            this.mLLContent.addView(contentValue);
                        }
                        
                    }
                }else {
                    content = new TextView(this.mActivity);
                    // Level 3 parents get the VMDiagReportItemPre0 prefix resource, and deeper
                    // parents get VMDiagReportItemPre1.
                    if (level == 3) {
                        if (StaticTools.getLanguageType(this.mActivity) == 2) {
                            content.setText(ZhConverterUtil.toTraditional(this.getLevel3Title(mode.title)));
                        } else {
                            content.setText(this.getLevel3Title(mode.title));
                        }
                        content.setTextColor(MY_CONTENT_TITLE_CLR);
                    } else {
                        if (StaticTools.getLanguageType(this.mActivity) == 2) {
                            content.setText(ZhConverterUtil.toTraditional(getLevelOtherTitle(mode.title)));
                        } else {
                            content.setText(getLevelOtherTitle(mode.title));
                        }
                        content.setTextColor(MY_CONTENT_TITLE_CLR);
                    }
                    content.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getItemFontSize(level));
                    content.setLayoutParams(this.getItemLayout(level));
                    this.mLLContent.addView(content);
                    
                }
            }
            
            // The traversal is depth-first, so children appear directly after their parent.
            // Recursion ends only where the tree has no more children.
            if (nsubCount != 0) {
                this.buildContentModeCommon(mode.itemId, level+1);
            }
        }
    }

    /**
     * Renders the fault code subtree under parentItemId depth-first. At group level each child
     * becomes a bold red code line, preceded by a group header when its group changes. Deeper
     * children show a title and a value only when they carry a meaningful value. Empty subtrees
     * are skipped and group labels are never repeated as values. The method returns once level
     * exceeds 10.
     */
    private void buildContentModeTC(int parentItemId, int level) {
        int childCount = this.mMgrDiag.GetRelModeReportItemCnt(parentItemId);
        for(int i=0; i<childCount; i++){
            OLDiagModeItemValue mode = this.mMgrDiag.GetRelModeReportItemValue(parentItemId, i);
            if(level == LAYOUT_TYPE_GROUP && i != 0){
                addSpanLine();
            }

            TextView titleView = new TextView(mActivity);
            titleView.setTextColor(MY_CONTENT_TITLE_CLR);
            // The title is normalized before the level checks, so the group header and the row are
            // based on the same text.
            String displayTitle = normalizeDtcTitle(mode.title, mode.value);

            if (level == LAYOUT_TYPE_GROUP) {
                renderDtcGroupHeaderIfNeeded(displayTitle);
                titleView.setText(toDisplayText(displayTitle));
            } else if (level == 3) {
                titleView.setText(toDisplayText(displayTitle));
            } else {
                titleView.setText(toDisplayText(displayTitle));
            }
            if (level == LAYOUT_TYPE_GROUP) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);//故障码size
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(0xffcc2436);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getItemFontSize(level));//故障码size
            }
            // The layout is chosen here, but the title view is added below only once it is known
            // to have something to show.
            titleView.setLayoutParams(level == LAYOUT_TYPE_GROUP ? getDtcCodeLayout() : getItemLayout(level));
            int grandChildCount = this.mMgrDiag.GetRelModeReportItemCnt(mode.itemId);
            // A deeper parent with no meaningful value anywhere in its subtree is skipped
            // entirely, title included.
            if (grandChildCount > 0 && level > LAYOUT_TYPE_GROUP && !hasMeaningfulDtcSubtree(mode)) {
                continue;
            }
            if(grandChildCount == 0){
                // A value equal to the title, ignoring case, becomes empty. For example, a leaf
                // titled 'P0301' with value 'P0301' is dropped by the next check.
                String displayValue = normalizeDtcValue(displayTitle, mode.value);
                if (!hasMeaningfulValue(displayValue) || isDtcGroupLabel(displayValue)) {
                    continue;
                }
                TextView value = new TextView(mActivity);
                value.setText(toDisplayText(displayValue));
                if(mode.isOk)
                    value.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                else
                    value.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getItemFontSize(level));
                value.setLayoutParams(level == LAYOUT_TYPE_GROUP ? getDtcCodeLayout() : getItemLayout(level));
                // Title and value are added together, so a skipped leaf leaves no title behind.
                mLLContent.addView(titleView);
                mLLContent.addView(value);
            }else{
                // A parent title that is blank, a placeholder or just a group label is left out,
                // but its children may still be shown.
                if (hasMeaningfulValue(displayTitle) && !isDtcGroupLabel(displayTitle)) {
                    mLLContent.addView(titleView);
                }
                // Details below group level are limited to Chinese or English locales, matching
                // the check that guards the first call.
                if (level == LAYOUT_TYPE_GROUP && !shouldShowDtcSubDetails()) {
                    continue;
                }
                // At level 11 or more the method returns, which also skips the remaining siblings
                // at this level.
                if(level > 10){
                    return;
                }
                buildContentModeTC(mode.itemId, level + 1);
            }
        }
    }

    /**
     * Returns the first code found anywhere in input, or an empty string for null, empty or no
     * match, so callers can test length() without null checks. For example, 'Code P0420 set' gives
     * 'P0420'.
     */
    private String extractDtcCode(String input) {
        if (input == null || input.length() == 0) {
            return "";
        }

        Matcher matcher = DTC_CODE_PATTERN.matcher(input);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * Searches depth-first. For each child the title is tried before the value, then the child's
     * own descendants, before moving on to the next sibling. Returns empty when no code is found.
     */
    private String findFirstDtcCodeInChildren(int parentItemId) {
        int childCount = this.mMgrDiag.GetRelModeReportItemCnt(parentItemId);
        for (int i = 0; i < childCount; i++) {
            OLDiagModeItemValue mode = this.mMgrDiag.GetRelModeReportItemValue(parentItemId, i);
            String code = extractDtcCode(mode.title);
            if (code.length() == 0) {
                code = extractDtcCode(mode.value);
            }
            if (code.length() > 0) {
                return code;
            }

            code = findFirstDtcCodeInChildren(mode.itemId);
            if (code.length() > 0) {
                return code;
            }
        }
        return "";
    }
    /**
     * The action row sits 36 dp from the left, 12 dp further in than the 24 dp code rows above it.
     */
    private LinearLayout.LayoutParams getDtcActionLayout() {
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.setMargins(dp2px(36f), 0, 0, dp2px(2f));
        return layout;
    }

    /**
     * Starts from the group-level parameters for their size, then replaces the margins with 24 dp
     * on the left and none on the other sides.
     */
    private LinearLayout.LayoutParams getDtcCodeLayout() {
        LinearLayout.LayoutParams layout = getItemLayout(LAYOUT_TYPE_GROUP);
        layout.setMargins(dp2px(24f), 0, 0, 0);
        return layout;
    }

    /**
     * Maps a code's first letter, case-insensitively, to its localized group name. Any other
     * letter, or text that is not meaningful, gives an empty string; 'u0100' gives the network
     * group.
     */
    private String getDtcGroupLabel(String code) {
        if (!hasMeaningfulValue(code) || code.length() == 0) {
            return "";
        }

        char prefix = Character.toUpperCase(code.charAt(0));
        if (prefix == 'P') {
            return getString(R.string.dtc_kind_powertrain);
        }
        if (prefix == 'B') {
            return getString(R.string.dtc_kind_body);
        }
        if (prefix == 'C') {
            return getString(R.string.dtc_kind_chassis);
        }
        if (prefix == 'U') {
            return getString(R.string.dtc_kind_network);
        }
        return "";
    }

    /**
     * Adds an extra 12 dp of indent and a 3 dp top margin while a group header is active for the
     * current code.
     */
    private LinearLayout.LayoutParams getDtcItemLayout(int level) {
        LinearLayout.LayoutParams layout = getItemLayout(level);
        if (hasMeaningfulValue(mCurrentRenderedDtcGroup)) {
            layout.setMargins(layout.leftMargin + dp2px(12f), dp2px(3f), 0, 0);
        }
        return layout;
    }

    /**
     * Searches depth-first from parentItemId for the first item with id targetItemId and returns
     * codes taken from its direct children. Once the target is found, its list is returned even if
     * empty. An empty list from a child branch lets the search continue with later siblings, and a
     * missing target gives an empty list.
     */
    private ArrayList<String> getErrorCodeList(int parentItemId, int targetItemId){
        int itemCount = this.mMgrDiag.GetRelModeReportItemCnt(parentItemId);
        OLDiagModeItemValue mode;
        for(int i=0; i < itemCount; i++){
            mode = this.mMgrDiag.GetRelModeReportItemValue(parentItemId, i);
            if(mode.itemId == targetItemId){
                itemCount = this.mMgrDiag.GetRelModeReportItemCnt(mode.itemId);
                ArrayList<String> listResult = new ArrayList<String>();

                for(i=0; i < itemCount; i++){
                    OLDiagModeItemValue child = this.mMgrDiag.GetRelModeReportItemValue(mode.itemId, i);

                    String listItem = child.value;
                    // Children whose value contains either no-fault string are skipped. For the
                    // rest the code is taken from the title, then the value, and a child with no
                    // code adds nothing.
                    if(listItem.indexOf(mActivity.getResources().getString(R.string.year_report_No_trouble_code)) == -1
                            && listItem.indexOf(mActivity.getResources().getString(R.string.Fault_NO_NUMBER)) == -1){
                        String code = extractDtcCode(child.title);
                        if (code.length() == 0) {
                            code = extractDtcCode(listItem);
                        }
                        if (code.length() > 0) {
                            listResult.add(code);
                        }
                    }
                }
                return listResult;
            }

            int itemchildCount = this.mMgrDiag.GetRelModeReportItemCnt(mode.itemId);
            if(itemchildCount > 0){
                ArrayList<String> listResult = getErrorCodeList(mode.itemId, targetItemId);
                if(listResult != null && listResult.size() > 0){
                    return listResult;
                }
            }
        }
        return new ArrayList<>();
    }
    
    /**
     * Level 2 uses 14 sp; other levels lose 2 sp per level beyond 2, floored at 10 sp. Level 4
     * gives 14 - 2*2 = 10 sp, and level 5 would give 8 but is clamped to 10. Level 1 gives 16 sp.
     */
    private int getItemFontSize(int nLevel /* START 2 */)
    {
        int nFontSize = FONT_SIZE_LEVEL2;
        
        if (nLevel != LAYOUT_TYPE_GROUP) {
            nFontSize = this.mFontSizeLevel2 - (nLevel - 2) * this.mFontSizeStep;
            if (nFontSize < this.mFontSizeMin)
                nFontSize = this.mFontSizeMin;
        }
        
        return nFontSize;
    }
    
    /**
     * Returns full-width, wrap-height params with a left margin of 5 + 2*level dp and a 5 dp top
     * margin, so level 2 gives 9 dp. Each call returns a new object, so callers can change its
     * margins freely.
     */
    private LayoutParams getItemLayout(int nLevel /* START 1 */)
    {
        LayoutParams params = null;
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        params.setMargins(dp2px(5f + (nLevel*2)), dp2px(5f), 0, 0);
        
        return params;
    }
    
    /**
     * Returns (level - 2) steps of 4 dp in pixels, so level 2 gives 0 and level 4 gives two steps.
     */
    private int getItemMarginToLeft(int nTitleLevel /* START 2 */)
    {
        return (nTitleLevel - 2) * this.mLeftMarginStep;
    }
    
    // nTitleLevel:从1开始数，总一级抬头开始，一共有9个
    private String getLevel1Title(int nTitleLevel, String title)
    {
        String strTitle = "";
        
        switch (nTitleLevel) {
        case 1:
            strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel1ItemTh1);
            break;
        case 2:
            strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel1ItemTh2);
            break;
        case 3:
            strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel1ItemTh3);
            break;
        case 4:
            strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel1ItemTh4);
            break;
        case 5:
            strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel1ItemTh5);
            break;
        case 6:
            strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel1ItemTh6);
            break;
        case 7:
            strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel1ItemTh7);
            break;
        case 8:
            strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel1ItemTh8);
            break;
        case 9:
            strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel1ItemTh9);
            break;
        }
        
        
        strTitle = strTitle + " " + title;
        
        return strTitle;
    }
    
    // nTitleLevel:从1开始数，总一级抬头开始，一共有9个
    // nNo:从0开始数
    private String getLevel2Title(int nTitleLevel, int nNo, String title)
    {
        String strTitle = null;
        
        if (nTitleLevel <= 9) {
            switch (nNo) {
            case 0:
                strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel2ItemTh1);
                break;
            case 1:
                strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel2ItemTh2);
                break;
            case 2:
                strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel2ItemTh3);
                break;
            case 3:
                strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel2ItemTh4);
                break;
            case 4:
                strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel2ItemTh5);
                break;
            case 5:
                strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel2ItemTh6);
                break;
            case 6:
                strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel2ItemTh7);
                break;
            case 7:
                strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel2ItemTh8);
                break;
            case 8:
                strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportLevel2ItemTh9);
                break;
            }
        }else {
            strTitle = "(" + Integer.toString(nNo + 1) + ")";
        }
        
        
        strTitle = strTitle + " " + title;
        
        return strTitle;
    }
    
    /**
     * Joins the VMDiagReportItemPre0 prefix and the title with one space.
     */
    private String getLevel3Title(String title)
    {
        String strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportItemPre0);
        
        strTitle = strTitle + " " + title;
        
        return strTitle;
    }
    
    /**
     * Joins the VMDiagReportItemPre3 prefix and the title with one space.
     */
    private String getLevel4Title(String title)
    {
        String strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportItemPre3);
        
        strTitle = strTitle + " " + title;
        
        return strTitle;
    }
    
    /**
     * Joins the VMDiagReportItemPre1 prefix and the title with one space; buildContentModeCommon
     * uses it for parents below level 3.
     */
    private String getLevelOtherTitle(String title)
    {
        String strTitle = StaticTools.getString(this.mActivity, R.string.VMDiagReportItemPre1);
        
        strTitle = strTitle + " " + title;
        
        return strTitle;
    }

    /**
     * Tries a code in the title, then in the value, then the first code among the descendants. A
     * null item gives an empty string.
     */
    private String getSearchKeyForItem(OLDiagModeItemValue mode) {
        if (mode == null) {
            return "";
        }

        String code = extractDtcCode(mode.title);
        if (code.length() > 0) {
            return code;
        }

        code = extractDtcCode(mode.value);
        if (code.length() > 0) {
            return code;
        }

        return findFirstDtcCodeInChildren(mode.itemId);
    }
    /**
     * The height goes through StaticTools.dip2px while the margin uses dp2px; both convert dp to
     * pixels.
     */
    private LayoutParams getSpanLineLayout()
    {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, StaticTools.dip2px(this.mActivity, 5));
        params.setMargins(0, 0, 0, dp2px(2f));
        
        return params;
    }

    /**
     * Short form used by the DTC helpers; reads the string for the activity's current
     * configuration.
     */
    private String getString(int resId) {
        return this.mActivity.getString(resId);
    }

    /**
     * Finds the first item with id targetItemId depth-first from parentItemId. It returns that
     * item's direct children that ReportStatusTextUtil reports as undone and supported, excluding
     * four fixed child ids. A matching target ends the search even when its list is empty.
     */
    private ArrayList<OLDiagModeItemValue> getUndoneList(int parentItemId, int targetItemId)
    {
        int index, item;
        
        int itemCount = this.mMgrDiag.GetRelModeReportItemCnt(parentItemId);
        OLDiagModeItemValue mode;
        for (index=0; index < itemCount; index ++) {
            mode = this.mMgrDiag.GetRelModeReportItemValue(parentItemId, index);
            if (mode.itemId == targetItemId) {
                itemCount = this.mMgrDiag.GetRelModeReportItemCnt(mode.itemId);
                int itemId = 0;
                ArrayList<OLDiagModeItemValue> listResult = new ArrayList<OLDiagModeItemValue>();
                for (item=0; item < itemCount; item++) {
                    OLDiagModeItemValue child = this.mMgrDiag.GetRelModeReportItemValue(mode.itemId, item);
                    String listItem = child.value;
                    itemId = child.itemId;
                    // Skips the four ids that getUndoneRequiredList collects, and any child that
                    // is not both undone and supported.
                    if (itemId == 0xB0501 || itemId == 0xC0501 || itemId == 0xD0501 || itemId == 0x60501 || !ReportStatusTextUtil.isUndoneAndSupported(listItem)) {
                        continue;
                    }
                    listResult.add(child);
                }
                
                return listResult;
            }
            
            int itemchildCount = this.mMgrDiag.GetRelModeReportItemCnt(mode.itemId);
            if (itemchildCount > 0) {
                ArrayList<OLDiagModeItemValue> listResult = getUndoneList(mode.itemId, targetItemId);
                if (listResult != null && listResult.size() > 0)
                    return listResult;
            }
        }
        
        return new ArrayList<OLDiagModeItemValue>();
    }
    
    /**
     * Same search as getUndoneList, but it keeps only the four fixed child ids, and of those only
     * the ones that are undone and supported.
     */
    private ArrayList<OLDiagModeItemValue> getUndoneRequiredList(int parentItemId, int targetItemId)
    {
        int index, item;
        
        int itemCount = this.mMgrDiag.GetRelModeReportItemCnt(parentItemId);
        OLDiagModeItemValue mode;
        for (index=0; index < itemCount; index ++) {
            mode = this.mMgrDiag.GetRelModeReportItemValue(parentItemId, index);
            if (mode.itemId == targetItemId) {
                itemCount = this.mMgrDiag.GetRelModeReportItemCnt(mode.itemId);
                int itemId = 0;
                ArrayList<OLDiagModeItemValue> listResult = new ArrayList<OLDiagModeItemValue>();
                for (item=0; item < itemCount; item++) {
                    OLDiagModeItemValue child = this.mMgrDiag.GetRelModeReportItemValue(mode.itemId, item);
                    String listItem = child.value;
                    itemId = child.itemId;
                    // && binds tighter than ||, so a child is skipped when its id is none of the
                    // four or when its status is not undone and supported.
                    if (itemId != 0xB0501 && itemId != 0xC0501 && itemId != 0xD0501 && itemId != 0x60501 || !ReportStatusTextUtil.isUndoneAndSupported(listItem)) {
                        continue;
                    }
                    listResult.add(child);
                }
                
                return listResult;
            }
            
            int itemchildCount = this.mMgrDiag.GetRelModeReportItemCnt(mode.itemId);
            if (itemchildCount > 0) {
                ArrayList<OLDiagModeItemValue> listResult = getUndoneRequiredList(mode.itemId, targetItemId);
                if (listResult != null && listResult.size() > 0)
                    return listResult;
            }
        }
        
        return new ArrayList<OLDiagModeItemValue>();
    }
    
    /**
     * Depth-first lookup that returns the value of the first item with the given id. An empty
     * string means not found, so a match inside a child branch whose value is empty lets the
     * search move on to later siblings.
     */
    private String getValueByItemId(int parentItemId, int targetItemId)
    {
        int index;
        
        int itemCount = this.mMgrDiag.GetRelModeReportItemCnt(parentItemId);
        OLDiagModeItemValue mode;
        
        for (index=0; index < itemCount; index ++) {
            mode = this.mMgrDiag.GetRelModeReportItemValue(parentItemId, index);
            if (mode.itemId == targetItemId) {
                return mode.value;
            }
            
            int itemchildCount = this.mMgrDiag.GetRelModeReportItemCnt(mode.itemId);
            if (itemchildCount > 0) {
                String res = getValueByItemId(mode.itemId, targetItemId);
                if (!res.equals(""))
                    return res;
            }
        }
        
        return "";
    }

    /**
     * True when this item, after normalization, has a meaningful value that differs from its title
     * and is not a group label, or when any descendant does. A null item gives false.
     */
    private boolean hasMeaningfulDtcSubtree(OLDiagModeItemValue mode) {
        if (mode == null) {
            return false;
        }

        String title = normalizeDtcTitle(mode.title, mode.value);
        String value = normalizeDtcValue(title, mode.value);
        if (hasMeaningfulValue(value) && !value.equalsIgnoreCase(title) && !isDtcGroupLabel(value)) {
            return true;
        }

        int childCount = this.mMgrDiag.GetRelModeReportItemCnt(mode.itemId);
        for (int i = 0; i < childCount; i++) {
            OLDiagModeItemValue child = this.mMgrDiag.GetRelModeReportItemValue(mode.itemId, i);
            if (hasMeaningfulDtcSubtree(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for null, blank text, the three placeholder resource strings, or 'none' in any
     * case. Comparisons use the trimmed text.
     */
    private boolean hasMeaningfulValue(String value) {
        if (value == null) {
            return false;
        }
        String trimmed = value.trim();
        if (trimmed.length() == 0) {
            return false;
        }
        return !trimmed.equals(getString(R.string.VMComNoWu))
                && !trimmed.equals(getString(R.string.year_report_Null))
                && !trimmed.equals(getString(R.string.Fault_NO_NUMBER))
                && !trimmed.equalsIgnoreCase("none");
    }

    /**
     * Exact, case-sensitive match against the four localized group names; the meaningful check
     * first makes null return false.
     */
    private boolean isDtcGroupLabel(String value) {
        if (!hasMeaningfulValue(value)) {
            return false;
        }
        return value.equals(getString(R.string.dtc_kind_powertrain))
                || value.equals(getString(R.string.dtc_kind_body))
                || value.equals(getString(R.string.dtc_kind_chassis))
                || value.equals(getString(R.string.dtc_kind_network));
    }

    /**
     * Replaces English group names, with or without ' codes', by the localized name; matching
     * ignores case and surrounding spaces. Other text containing 'codes' is mapped from the code's
     * first letter. For example, ('P0420', 'Generic Codes') gives the powertrain label, while ('',
     * 'Generic Codes') returns the raw value unchanged.
     */
    private String localizeFaultGroup(String code, String rawValue) {
        if (!hasMeaningfulValue(rawValue)) {
            return rawValue;
        }

        String normalized = rawValue.trim().toLowerCase(Locale.ROOT);
        if (normalized.equals("powertrain") || normalized.equals("powertrain codes")) {
            return getString(R.string.dtc_kind_powertrain);
        }
        if (normalized.equals("body") || normalized.equals("body codes")) {
            return getString(R.string.dtc_kind_body);
        }
        if (normalized.equals("chassis") || normalized.equals("chassis codes")) {
            return getString(R.string.dtc_kind_chassis);
        }
        if (normalized.equals("network") || normalized.equals("network codes")) {
            return getString(R.string.dtc_kind_network);
        }
        if (code != null && code.length() > 0 && normalized.contains("codes")) {
            char prefix = Character.toUpperCase(code.charAt(0));
            if (prefix == 'P') {
                return getString(R.string.dtc_kind_powertrain);
            }
            if (prefix == 'B') {
                return getString(R.string.dtc_kind_body);
            }
            if (prefix == 'C') {
                return getString(R.string.dtc_kind_chassis);
            }
            if (prefix == 'U') {
                return getString(R.string.dtc_kind_network);
            }
        }
        return rawValue;
    }

    /**
     * DtcCodeUtil picks a code or text from the title and value. If the whole result is a code it
     * is returned; otherwise the title goes through localizeFaultGroup, with that result as the
     * code.
     */
    private String normalizeDtcTitle(String title, String value) {
        String display = DtcCodeUtil.extractCodeOrText(title, value);
        if (DTC_CODE_PATTERN.matcher(display).matches()) {
            return display;
        }
        return localizeFaultGroup(display, title);
    }

    /**
     * A blank or placeholder value is returned unchanged, and a value equal to the code, ignoring
     * case, becomes empty. Anything else goes through localizeFaultGroup.
     */
    private String normalizeDtcValue(String code, String rawValue) {
        if (!hasMeaningfulValue(rawValue)) {
            return rawValue;
        }
        String value = rawValue.trim();
        if (value.equalsIgnoreCase(code)) {
            return "";
        }
        return localizeFaultGroup(code, value);
    }

    /**
     * Adds a small grey header with a marker bar when the code's group differs from the last
     * header added in this section. mCurrentRenderedDtcGroup is updated every time, but
     * mLastRenderedDtcGroup only when a header is added. Codes P0300, P0420, U0100 in a row get
     * headers before the first and third only.
     */
    private void renderDtcGroupHeaderIfNeeded(String code) {
        String group = getDtcGroupLabel(code);
        if (!hasMeaningfulValue(group) || group.equals(mLastRenderedDtcGroup)) {
            mCurrentRenderedDtcGroup = group;
            return;
        }

        LinearLayout groupLayout = new LinearLayout(mActivity);
        groupLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = getItemLayout(LAYOUT_TYPE_GROUP);
        // Keeps the computed left margin but sets 12 dp above and 4 dp below to separate the
        // header from the previous code block.
        layoutParams.setMargins(layoutParams.leftMargin, dp2px(12f), layoutParams.rightMargin, dp2px(4f));
        groupLayout.setLayoutParams(layoutParams);

        View marker = new View(mActivity);
        LinearLayout.LayoutParams markerParams = new LinearLayout.LayoutParams(dp2px(3f), dp2px(13f));
        markerParams.setMargins(0, dp2px(2f), dp2px(8f), 0);
        marker.setLayoutParams(markerParams);
        marker.setBackgroundColor(0xffc5cbd3);
        groupLayout.addView(marker);

        TextView groupTextView = new TextView(mActivity);
        groupTextView.setText(toDisplayText(group));
        groupTextView.setTextColor(0xff7b8490);
        groupTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        groupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        groupLayout.addView(groupTextView);

        this.mLLContent.addView(groupLayout);
        mLastRenderedDtcGroup = group;
        mCurrentRenderedDtcGroup = group;
    }

    /**
     * Reads the first locale of the current configuration; only the Chinese and English languages
     * return true, and a null locale returns false.
     */
    private boolean shouldShowDtcSubDetails() {
        Locale locale = mActivity.getResources().getConfiguration().getLocales().get(0);

        if (locale == null) {
            return false;
        }

        String language = locale.getLanguage();
        return "zh".equalsIgnoreCase(language) || "en".equalsIgnoreCase(language);
    }

    /**
     * Null becomes an empty string; other text follows the same Traditional-conversion rule used
     * across this class.
     */
    private String toDisplayText(String text) {
        if (text == null) {
            return "";
        }

        if (StaticTools.getLanguageType(this.mActivity) == 2) {
            return ZhConverterUtil.toTraditional(text);
        }

        return text;
    }
    
    /**
     * Converts dp to pixels using the display metrics, and the int cast truncates. For example, 5
     * dp at density 2.75 is 13.75, giving 13.
     */
    public int dp2px(float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mActivity.getResources().getDisplayMetrics());
    }

    /**
     * Returns the inflated root with all content already built; it has no parent until the caller
     * adds it.
     */
    public View getView() {
        return this.mContentView;
    }

    /**
     * Holds the group of the last header added. It is reset at the start of each group section, so
     * that section's first code always gets a header.
     */
    private String mLastRenderedDtcGroup = "";
    /**
     * Holds the group of the most recent code, whether or not a header was added; getDtcItemLayout
     * reads it to decide on the extra indent.
     */
    private String mCurrentRenderedDtcGroup = "";
}
