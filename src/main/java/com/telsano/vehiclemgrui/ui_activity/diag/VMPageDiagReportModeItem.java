/*
 * Builds one section of a vehicle diagnosis report as an Android view tree. The constructor
 * inflates a layout with a title and a vertical content list, then fills the list from the
 * diagnosis manager's report tree, read as child counts and indexed child values per item id.
 * Trouble-code sections (ids 3, 6, 8) extract and normalize codes, number only accepted entries,
 * add a guide row that opens the error-code screen, and show full details or a group label
 * depending on app locale. Other sections recurse by depth from level 2, indenting and shrinking
 * text per level. Callers take getView() and check shouldDisplay().
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.DtcCodeUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Suppresses the lint warning raised because the layout below is inflated with a null parent root.
 */
@SuppressLint("InflateParams")
public class VMPageDiagReportModeItem {
    /**
     * Finds a code anywhere in a string: one uppercase P, C, B or U followed by four hex digits in
     * either case, so "Fault P0a1f" yields "P0a1f" (uppercased later by extractDtcCode) while a
     * lowercase "p0301" does not match.
     */
    private static final Pattern DTC_CODE_PATTERN = Pattern.compile("([PCBU][0-9A-Fa-f]{4})");

    private Activity mActivity;
    /**
     * Section number that getLevel1Title turns into the heading prefix; only 1 to 9 have a prefix.
     */
    private int mNo;
    /**
     * Root item of this section; its itemId picks the rendering path and is the key for reading
     * children from mMgrDiag.
     */
    private OLDiagModeItemValue mModeItemValue;
    /**
     * Stays true unless buildContent finds a trouble-code section with no children; callers read
     * it through shouldDisplay().
     */
    private boolean mShouldDisplay = true;

    private View mContentView;
    private TextView mTVTitle;
    /**
     * Receives every generated row; all add helpers append to it, so the order of calls is the
     * order on screen.
     */
    private LinearLayout mLLContent;
    /**
     * Source of the report tree, taken from the OLMgrCtrl singleton; items are read by parent id
     * through GetRelModeReportItemCnt and GetRelModeReportItemValue.
     */
    private OLMgrDiag mMgrDiag;

    /**
     * Indent per level in pixels, 4 dp converted for the device density.
     */
    private int mLeftMarginStep;
    /**
     * Font size in sp for level 2; together with the step and minimum below it drives
     * getItemFontSize.
     */
    private int mFontSizeLevel2;
    private int mFontSizeStep;
    private int mFontSizeMin;

    public VMPageDiagReportModeItem(Activity activity, LayoutInflater layoutInflater, int no, OLDiagModeItemValue modeItemValue) {
        mNo = no;
        mActivity = activity;
        mModeItemValue = modeItemValue;

        LayoutInflater inflater = layoutInflater;
        // Inflated with a null root, so the layout's own root params are not applied until the
        // caller adds getView() to a parent.
        mContentView = inflater.inflate(R.layout.page_diag_report_mode_record, null);

        mTVTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mLLContent = (LinearLayout)mContentView.findViewById(R.id.ll_contents);

        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;

        // These size fields must be set before buildContent runs below, because every row it
        // creates reads them through getItemMarginToLeft and getItemFontSize.
        mLeftMarginStep = StaticTools.dip2px(mActivity, 4.0f);
        mFontSizeLevel2 = FONT_SIZE_LEVEL2;// sp
        mFontSizeStep = FONT_SIZE_STEP;
        mFontSizeMin = FONT_SIZE_MIN;

        // Content is built once, here; buildContent is private and called nowhere else, so the
        // section shows the report data as it was at construction time.
        buildContent();
    }

    /**
     * Ids 3, 6 and 8 get fixed resource titles; any other id uses the item's own title from the
     * report data.
     */
    private String getSectionTitle() {
        if (mModeItemValue.itemId == DIAGNOSE_ITEM_KIND_ID_Mode3) {
            return mActivity.getString(R.string.report_dtc);
        } else if (mModeItemValue.itemId == DIAGNOSE_ITEM_KIND_ID_Mode7) {
            return mActivity.getString(R.string.report_pending_dtc);
        } else if (mModeItemValue.itemId == DIAGNOSE_ITEM_KIND_ID_Mode8) {
            return mActivity.getString(R.string.report_permanent_dtc);
        }
        return mModeItemValue.title;
    }

    /**
     * The three ids sent to buildContentModeTC instead of the generic recursive renderer.
     */
    private boolean isDtcSectionItem(int itemId) {
        return itemId == DIAGNOSE_ITEM_KIND_ID_Mode3
                || itemId == DIAGNOSE_ITEM_KIND_ID_Mode7
                || itemId == DIAGNOSE_ITEM_KIND_ID_Mode8;
    }

    /**
     * Sets the numbered heading, then picks a path: trouble-code ids either hide an empty section
     * or render codes, adding a Fault_NO_NUMBER line when every entry is filtered out; other ids
     * show a no-data line or recurse from level 2.
     */
    private void buildContent() {
        if (mTVTitle != null) {
            String title = getSectionTitle();
            // When getLanguageType returns 2 the whole heading, prefix included, goes through
            // ZhConverterUtil.toTraditional; the same check is repeated for every text set in this
            // class.
            if (StaticTools.getLanguageType(mActivity) == 2) {
                String temp = getLevel1Title(mNo, title);
                mTVTitle.setText(ZhConverterUtil.toTraditional(temp));
            } else {
                mTVTitle.setText(getLevel1Title(mNo, title));
            }
        }
        // Direct child count of the section root; zero means the diagnosis produced nothing under
        // it.
        int subCount = mMgrDiag.GetRelModeReportItemCnt(mModeItemValue.itemId);
        if (isDtcSectionItem(mModeItemValue.itemId)) {
            if (subCount == 0) {
                // Returning here leaves the title set but the content list empty, so the caller is
                // expected to skip this view through shouldDisplay().
                mShouldDisplay = false;
                return;
            }
            buildContentModeTC(mModeItemValue.itemId, 2);
            // buildContentModeTC adds nothing when shouldRenderDtcEntry rejects every child, for
            // example a single child carrying the no-fault text, so a placeholder line keeps the
            // section from being blank.
            if (mLLContent.getChildCount() == 0) {
                TextView tvTemp = new TextView(mActivity);
                tvTemp.setText(R.string.Fault_NO_NUMBER);

                tvTemp.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(2));
                tvTemp.setLayoutParams(getItemLayout(2));
                mLLContent.addView(tvTemp);
            }
            return;
        }
        // Non-code section with no children: a single no-data line at level 2 in the normal value
        // color.
        if (subCount == 0) {
            TextView tvTemp = new TextView(mActivity);
            tvTemp.setText(R.string.VMDiagCheckNoData);

            tvTemp.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
            tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(2));
            tvTemp.setLayoutParams(getItemLayout(2));
            mLLContent.addView(tvTemp);
        } else {
            if(mModeItemValue.itemId == DIAGNOSE_ITEM_KIND_ID_Mode8)
            {
            	buildContentModeCommon2(mModeItemValue.itemId, 2);
            }
            else 
            {
            	buildContentModeCommon(mModeItemValue.itemId, 2);
            }
        }


    }

    /**
     * Renders the children of defParentID depth first. At level 2 each child gets a numbered
     * heading, plus its value on the next line when it is a leaf; below level 2 a leaf becomes one
     * "title : value" line and a branch a prefixed heading. Children with their own children are
     * then rendered at parentLevel + 1, so indent and font size follow depth.
     */
    private void buildContentModeCommon(int defParentID, int parentLevel) {
        int subCount = mMgrDiag.GetRelModeReportItemCnt(defParentID);
        // Counts only the level-2 headings actually shown, so a skipped mileage row leaves no gap
        // in numbering or separators.
        int shownCount = 0;
        for (int i = 0; i < subCount; i++) {
        	OLDiagModeItemValue itemValue = mMgrDiag.GetRelModeReportItemValue(defParentID, i);
        	int tempSubCount = mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId);

            if (parentLevel == 2) {//first
                // The total-mileage row is dropped by comparing its title with the localized
                // resource string, so the match depends on the report using the same text as the
                // current locale.
                if(itemValue.title.equals(mActivity.getResources().getString(R.string.total_car_mileage)))
                {
                	continue;
                }
                // A separator goes between shown level-2 entries, never before the first one.
                if (shownCount != 0) {
                    addSpanLine();
                }
                // Post-increment gives this heading its zero-based number; after one skipped
                // mileage row the next shown child still gets index 0.
                int shownIndex = shownCount++;
                TextView tvTemp = new TextView(mActivity);
                if (StaticTools.getLanguageType(mActivity) == 2) {
                    tvTemp.setText(ZhConverterUtil.toTraditional(
                            getLevel2Title(subCount, shownIndex, itemValue.title)));
                } else {
                    // The numbering style is chosen from subCount, the total child count including
                    // skipped rows, so with 10 children the titles use the "(n)" form even if only
                    // 9 are shown.
                    tvTemp.setText(getLevel2Title(subCount, shownIndex, itemValue.title));
                }
                tvTemp.setTextColor(MY_CONTENT_TITLE_LEVEL2_CLR);
                tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(parentLevel));
                tvTemp.setLayoutParams(getItemLayout(parentLevel));
                mLLContent.addView(tvTemp);


                // Only leaf children show a value here; a branch's values appear through the
                // recursive call at the end of the loop.
                if (tempSubCount == 0) {
                    tvTemp = new TextView(mActivity);
                    // A null or empty value is shown as the VMComNoWu string instead of an empty
                    // line.
                    if(null == itemValue.value || 0 == itemValue.value.length()) {
                    	tvTemp.setText(R.string.VMComNoWu);
                    } else {
                            if (StaticTools.getLanguageType(mActivity) == 2) {
                                tvTemp.setText(ZhConverterUtil.toTraditional(itemValue.value));
                            } else {
                            	tvTemp.setText(itemValue.value);
                            }
                    }
                    // isOk picks the normal or error color for the value line only; the heading
                    // above keeps the level-2 title color.
                    if (itemValue.isOk) {
                        tvTemp.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                    } else {
                        tvTemp.setTextColor(MY_CONTENT_VALUE_ERROR_CLR);
                    }
                    tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(parentLevel));
                    // The value sits one indent step deeper than its heading but keeps the level-2
                    // font size.
                    tvTemp.setLayoutParams(getItemLayout(parentLevel + 1));
                    mLLContent.addView(tvTemp);
                }
            } else {
                if(itemValue.title.equals(mActivity.getResources().getString(R.string.total_car_mileage)))
                {
                	continue;
                }
                // Below level 2 a leaf is a single line, e.g. title "Coolant" and value "90" give
                // "Coolant : 90"; the mileage row is skipped here as well.
                if (tempSubCount == 0) {
                    TextView tvTemp = new TextView(mActivity);
                    if(null == itemValue.value || 0 == itemValue.value.length()) {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                        	tvTemp.setText(ZhConverterUtil.toTraditional(itemValue.title + " : " + mActivity.getString(R.string.VMComNoWu)));
                        } else {
                        	tvTemp.setText(itemValue.title + " : " +mActivity.getString(R.string.VMComNoWu));
                        }
                    } else {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            tvTemp.setText(ZhConverterUtil.toTraditional(
                                    itemValue.title + " : " + itemValue.value));
                        } else {
                            tvTemp.setText(itemValue.title + " : " + itemValue.value);
                        }
                    }

                    if (itemValue.isOk) {
                        tvTemp.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                    } else {
                        tvTemp.setTextColor(MY_CONTENT_VALUE_ERROR_CLR);
                    }
                    tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(parentLevel));
                    tvTemp.setLayoutParams(getItemLayout(parentLevel));
                    mLLContent.addView(tvTemp);
                } else {
                    TextView tvTemp = new TextView(mActivity);
                    // Level-3 branch headings use the VMDiagReportItemPre0 prefix and the level-3
                    // color; deeper branches use VMDiagReportItemPre1 and the other-title color.
                    if (parentLevel == 3) {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            tvTemp.setText(ZhConverterUtil.toTraditional(getLevel3Title(itemValue.title)));
                        } else {
                            tvTemp.setText(getLevel3Title(itemValue.title));
                        }
                        tvTemp.setTextColor(MY_CONTENT_TITLE_LEVEL3_CLR);
                    } else {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            tvTemp.setText(ZhConverterUtil.toTraditional(getLevelOtherTitle(itemValue.title)));
                        } else {
                            tvTemp.setText(getLevelOtherTitle(itemValue.title));
                        }
                        tvTemp.setTextColor(MY_CONTENT_TITLE_OTHER_CLR);
                    }
                    tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(parentLevel));
                    tvTemp.setLayoutParams(getItemLayout(parentLevel));
                    mLLContent.addView(tvTemp);
                }
            }

            // Recursion runs only for items that have children, and the id check keeps an item
            // whose id equals its parent's from calling into itself without end.
            if (itemValue.itemId != defParentID
                    && tempSubCount != 0) {
                // call next, shouldn't call self
            	buildContentModeCommon(itemValue.itemId, parentLevel + 1);
            }
        }
    }
    
    
    /**
     * Same output as buildContentModeCommon at its own level, except that level-2 numbering and
     * separators use the raw loop index and a failed level-2 child gets a clickable guide row
     * after its heading and value. Deeper levels are delegated to buildContentModeCommon, so the
     * guide row appears only at the top level.
     */
    private void buildContentModeCommon2(int defParentID, int parentLevel) {
        int subCount = mMgrDiag.GetRelModeReportItemCnt(defParentID);
        for (int i = 0; i < subCount; i++) {
        	OLDiagModeItemValue itemValue = mMgrDiag.GetRelModeReportItemValue(defParentID, i);
        	int tempSubCount = mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId);

            if (parentLevel == 2) {//first
                if (i != 0) {
                    addSpanLine();
                }
                if(itemValue.title.equals(mActivity.getResources().getString(R.string.total_car_mileage)))
                {
                	continue;
                }
                TextView tvTemp = new TextView(mActivity);
                if (StaticTools.getLanguageType(mActivity) == 2) {
                    tvTemp.setText(ZhConverterUtil.toTraditional(
                            getLevel2Title(subCount, i, itemValue.title)));
                } else {
                    tvTemp.setText(getLevel2Title(subCount, i, itemValue.title));
                }
                tvTemp.setTextColor(MY_CONTENT_TITLE_LEVEL2_CLR);
                tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(parentLevel));
                tvTemp.setLayoutParams(getItemLayout(parentLevel));
                mLLContent.addView(tvTemp);


                if (tempSubCount == 0) {
                    tvTemp = new TextView(mActivity);
                    if(null == itemValue.value || 0 == itemValue.value.length()) {
                    	tvTemp.setText(R.string.VMComNoWu);
                    } else {
                            if (StaticTools.getLanguageType(mActivity) == 2) {
                                tvTemp.setText(ZhConverterUtil.toTraditional(itemValue.value));
                            } else {
                            	tvTemp.setText(itemValue.value);
                            }
                    }
                    if (itemValue.isOk) {
                        tvTemp.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                    } else {
                        tvTemp.setTextColor(MY_CONTENT_VALUE_ERROR_CLR);
                    }
                    tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(parentLevel));
                    tvTemp.setLayoutParams(getItemLayout(parentLevel + 1));
                    mLLContent.addView(tvTemp);
                }
                
                // Added for children whose isOk is false, after the heading and any value line, so
                // the hint reads directly under the failing item.
                if(parentLevel == 2
                		&& itemValue.isOk == false)
                {
                	TextView tvTempErrCodeTip1 = new TextView(mActivity);
                	
                	if (StaticTools.getLanguageType(mActivity) == 2) 
                	{
                		// The hint text gets the level-3 prefix, and its font is one level smaller
                		// than the heading.
                		tvTempErrCodeTip1.setText(ZhConverterUtil.toTraditional(getLevel3Title(mActivity.getResources().getString(R.string.btnErrorCodeTip1))));
                    } 
                	else
                    {
                		tvTempErrCodeTip1.setText(getLevel3Title(mActivity.getResources().getString(R.string.btnErrorCodeTip1)));
                    }
                	
                	tvTempErrCodeTip1.setTextColor(MY_CONTENT_TITLE_LEVEL3_CLR);	
                	tvTempErrCodeTip1.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(parentLevel + 1));
                	tvTempErrCodeTip1.setLayoutParams(getItemLayout(parentLevel + 1));
                	
                	mLLContent.addView(tvTempErrCodeTip1);
                    
                	TextView tvTempErrCodeTip = new TextView(mActivity);
                	tvTempErrCodeTip.setText(mActivity.getResources().getString(R.string.btnErrorCodeTip));
                	tvTempErrCodeTip.setTextColor(mActivity.getResources().getColor(R.color.errorCodeBtnTip));
                	
                	// Underlines the action text so it reads as a link.
                	tvTempErrCodeTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                	
                	ImageView imgHandLeft = new ImageView(mActivity);             	
                	// The icon is 50 by 50 raw pixels, not scaled by screen density.
                	imgHandLeft.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
                	imgHandLeft.setImageResource(R.drawable.icons_hand_left);
                	                	
                	LinearLayout llDetailDescription = new LinearLayout(mActivity);
                	llDetailDescription.setOrientation(LinearLayout.HORIZONTAL);
                	llDetailDescription.addView(tvTempErrCodeTip);
                	llDetailDescription.addView(imgHandLeft);

                	// This cast works only because addView above gave the text view default
                	// LinearLayout.LayoutParams; before that call getLayoutParams would return
                	// null.
                	LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams)(tvTempErrCodeTip.getLayoutParams());
                	pLayoutParams.setMargins(20, 0, 10, 10);
                	tvTempErrCodeTip.setLayoutParams(pLayoutParams);
                	
                	// The listener is on the whole row, so a tap on the text or the icon both open
                	// the error-code screen.
                	llDetailDescription.setOnClickListener(new View.OnClickListener() 
                    {
                        public void onClick(View v) 
                        {
                        	// Logs the click through the user manager, then opens
                        	// VMActivityDiagErrorCodes with a search key built by DtcCodeUtil from
                        	// the item's title and value and currentPage 0.
                        	OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community", "report_dtc_guide");
                        	Intent intentFocusErrorCode = new Intent();
                        	intentFocusErrorCode.putExtra("SearchKey", DtcCodeUtil.extractCodeOrText(itemValue.title, itemValue.value));
					    	intentFocusErrorCode.putExtra("currentPage", 0);
					    	intentFocusErrorCode.setClass(mActivity, VMActivityDiagErrorCodes.class);
					    	mActivity.startActivity(intentFocusErrorCode);
                        }
                    });

                	mLLContent.addView(llDetailDescription);
                                    
                }
            } else {
                if(itemValue.title.equals(mActivity.getResources().getString(R.string.total_car_mileage)))
                {
                	continue;
                }
                if (tempSubCount == 0) {
                    TextView tvTemp = new TextView(mActivity);
                    if(null == itemValue.value || 0 == itemValue.value.length()) {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                        	tvTemp.setText(ZhConverterUtil.toTraditional(itemValue.title + " : " + mActivity.getString(R.string.VMComNoWu)));
                        } else {
                        	tvTemp.setText(itemValue.title + " : " +mActivity.getString(R.string.VMComNoWu));
                        }
                    } else {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            tvTemp.setText(ZhConverterUtil.toTraditional(
                                    itemValue.title + " : " + itemValue.value));
                        } else {
                            tvTemp.setText(itemValue.title + " : " + itemValue.value);
                        }
                    }

                    if (itemValue.isOk) {
                        tvTemp.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                    } else {
                        tvTemp.setTextColor(MY_CONTENT_VALUE_ERROR_CLR);
                    }
                    tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(parentLevel));
                    tvTemp.setLayoutParams(getItemLayout(parentLevel));
                    mLLContent.addView(tvTemp);
                } else {
                    TextView tvTemp = new TextView(mActivity);
                    if (parentLevel == 3) {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            tvTemp.setText(ZhConverterUtil.toTraditional(getLevel3Title(itemValue.title)));
                        } else {
                            tvTemp.setText(getLevel3Title(itemValue.title));
                        }
                        tvTemp.setTextColor(MY_CONTENT_TITLE_LEVEL3_CLR);
                    } else {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            tvTemp.setText(ZhConverterUtil.toTraditional(getLevelOtherTitle(itemValue.title)));
                        } else {
                            tvTemp.setText(getLevelOtherTitle(itemValue.title));
                        }
                        tvTemp.setTextColor(MY_CONTENT_TITLE_OTHER_CLR);
                    }
                    tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(parentLevel));
                    tvTemp.setLayoutParams(getItemLayout(parentLevel));
                    mLLContent.addView(tvTemp);
                }
            }

            if (itemValue.itemId != defParentID
                    && tempSubCount != 0) {
                // call next, shouldn't call self
            	buildContentModeCommon(itemValue.itemId, parentLevel + 1);
            }
        }
    }

    /**
     * Renders each accepted child as a numbered code title, then a guide row when the entry
     * failed, then either the full nested details or a one-line group label depending on
     * shouldShowFullDtcDetails.
     */
    private void buildContentModeTC(int groupItemId, int level) {
        int entryCount = mMgrDiag.GetRelModeReportItemCnt(groupItemId);
        // displayIndex counts only accepted entries, so children [no-fault placeholder, P0301,
        // P0420] produce "(1) P0301" and "(2) P0420" with one separator between them.
        int displayIndex = 0;
        for (int i = 0; i < entryCount; i++) {
            OLDiagModeItemValue itemValue = mMgrDiag.GetRelModeReportItemValue(groupItemId, i);
            if (!shouldRenderDtcEntry(itemValue)) {
                continue;
            }
            if (displayIndex > 0) {
                addSpanLine();
            }
            int currentIndex = displayIndex++;

            // The normalized code is computed once and passed down, so detail values can have the
            // same code stripped from their front.
            String dtcCode = normalizeDtcTitle(itemValue.title, itemValue.value);
            addDtcTitleView(level, currentIndex, dtcCode);
            if (!itemValue.isOk) {
                addDtcGuideView(itemValue);
            }
            if (shouldShowFullDtcDetails()) {
                buildDtcDetailContent(itemValue.itemId, dtcCode, level + 1);
            } else {
                // Compact mode shows only the category from the code's first letter; an
                // unrecognized letter gives "" which hasMeaningfulValue rejects, so no line is
                // added.
                String groupLabel = getDtcGroupLabel(dtcCode);
                if (hasMeaningfulValue(groupLabel)) {
                    addCompactDtcGroupView(groupLabel);
                }
            }
        }
    }

    /**
     * Walks the entry's subtree depth first. Leaves add a label and a normalized value only when
     * the value is meaningful; branches add a label only when hasRenderableDtcDetails finds a
     * meaningful leaf below, so no heading is left without content. displayLevel grows by one per
     * branch, deepening the indent.
     */
    private void buildDtcDetailContent(int parentItemId, String relatedCode, int displayLevel) {
        int childCount = mMgrDiag.GetRelModeReportItemCnt(parentItemId);
        for (int i = 0; i < childCount; i++) {
            OLDiagModeItemValue itemValue = mMgrDiag.GetRelModeReportItemValue(parentItemId, i);
            int subCount = mMgrDiag.GetRelModeReportItemCnt(itemValue.itemId);
            if (itemValue.title.equals(mActivity.getResources().getString(R.string.total_car_mileage))) {
                continue;
            }

            if (subCount == 0) {
                // The entry's own code is stripped from the front, e.g. code "P0301" and value
                // "P0301: Cylinder 1 Misfire" give "Cylinder 1 Misfire"; a value reduced to
                // nothing is skipped by the check below.
                String displayValue = normalizeDtcValue(relatedCode, itemValue.value);
                if (!hasMeaningfulValue(displayValue)) {
                    continue;
                }
                addDtcLabelView(displayLevel, itemValue.title);
                addDtcValueView(displayLevel, displayValue, itemValue.isOk);
            } else {
                if (!hasRenderableDtcDetails(itemValue.itemId, relatedCode)) {
                    continue;
                }
                addDtcLabelView(displayLevel, itemValue.title);
                buildDtcDetailContent(itemValue.itemId, relatedCode, displayLevel + 1);
            }
        }
    }

    /**
     * Level-2 titles use a fixed 18 sp, above the 16 sp the generic path uses at level 2; other
     * levels follow getItemFontSize.
     */
    private void addDtcTitleView(int level, int index, String dtcCode) {
        TextView tvTemp = new TextView(mActivity);
        tvTemp.setTextColor(getLevelTitleClr(level));
        String title = getDtcEntryTitle(index, dtcCode);
        if (StaticTools.getLanguageType(mActivity) == 2) {
            tvTemp.setText(ZhConverterUtil.toTraditional(title));
        } else {
            tvTemp.setText(title);
        }
        tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, level == 2 ? 18 : getItemFontSize(level));
        tvTemp.setLayoutParams(getItemLayout(level));
        mLLContent.addView(tvTemp);
    }

    /**
     * Labels are a fixed 15 sp at every depth with small top and bottom margins, so depth shows
     * only through indent and color.
     */
    private void addDtcLabelView(int level, String label) {
        TextView tvTemp = new TextView(mActivity);
        tvTemp.setTextColor(getLevelTitleClr(level));
        if (StaticTools.getLanguageType(mActivity) == 2) {
            tvTemp.setText(ZhConverterUtil.toTraditional(label));
        } else {
            tvTemp.setText(label);
        }
        tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTemp.setLayoutParams(getCompactLabelLayout(level));
        mLLContent.addView(tvTemp);
    }

    /**
     * The group line always sits at level-3 indent with its own color, whatever the entry's level.
     */
    private void addCompactDtcGroupView(String groupLabel) {
        TextView tvTemp = new TextView(mActivity);
        if (StaticTools.getLanguageType(mActivity) == 2) {
            tvTemp.setText(ZhConverterUtil.toTraditional(groupLabel));
        } else {
            tvTemp.setText(groupLabel);
        }
        tvTemp.setTextColor(MY_CONTENT_GROUP_CLR);
        tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTemp.setLayoutParams(getCompactGroupLayout());
        mLLContent.addView(tvTemp);
    }

    /**
     * Unlike labels, the value font follows depth: level 3 gives 14 sp and level 4 gives 12 sp.
     */
    private void addDtcValueView(int level, String value, boolean isOk) {
        TextView tvTemp = new TextView(mActivity);
        if (StaticTools.getLanguageType(mActivity) == 2) {
            tvTemp.setText(ZhConverterUtil.toTraditional(value));
        } else {
            tvTemp.setText(value);
        }
        tvTemp.setTextColor(isOk ? MY_CONTENT_VALUE_NORMAL_CLR : MY_CONTENT_VALUE_ERROR_CLR);
        tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(level));
        tvTemp.setLayoutParams(getItemLayout(level));
        mLLContent.addView(tvTemp);
    }

    /**
     * Builds one horizontal row of hint text, a divider and an underlined action text; a tap
     * anywhere on it sends the same click event and opens the same error-code screen as the guide
     * row in buildContentModeCommon2.
     */
    private void addDtcGuideView(OLDiagModeItemValue itemValue) {
        LinearLayout llGuide = new LinearLayout(mActivity);
        llGuide.setOrientation(LinearLayout.HORIZONTAL);
        llGuide.setGravity(Gravity.CENTER_VERTICAL);
        llGuide.setLayoutParams(getCompactGuideLayout());

        TextView tvHint = new TextView(mActivity);
        String hint = mActivity.getResources().getString(R.string.btnErrorCodeTip1);
        if (StaticTools.getLanguageType(mActivity) == 2) {
            hint = ZhConverterUtil.toTraditional(hint);
        }
        tvHint.setText(hint);
        tvHint.setTextColor(MY_CONTENT_SUB_ACTION_CLR);
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        llGuide.addView(tvHint);

        TextView tvSplit = new TextView(mActivity);
        tvSplit.setText("  |  ");
        tvSplit.setTextColor(0xFFB7C4D3);
        tvSplit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        llGuide.addView(tvSplit);

        TextView tvAction = new TextView(mActivity);
        tvAction.setText(mActivity.getResources().getString(R.string.btnErrorCodeTip));
        tvAction.setTextColor(mActivity.getResources().getColor(R.color.errorCodeBtnTip));
        tvAction.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        llGuide.addView(tvAction);

        // itemValue is captured by the listener, so the search key is built at tap time from that
        // item's title and value.
        llGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community", "report_dtc_guide");
                Intent intentFocusErrorCode = new Intent();
                intentFocusErrorCode.putExtra("SearchKey", DtcCodeUtil.extractCodeOrText(itemValue.title, itemValue.value));
                intentFocusErrorCode.putExtra("currentPage", 0);
                intentFocusErrorCode.setClass(mActivity, VMActivityDiagErrorCodes.class);
                mActivity.startActivity(intentFocusErrorCode);
            }
        });

        mLLContent.addView(llGuide);
    }

    /**
     * Maps category text to localized category strings. The four English names, with or without "
     * codes", match case-insensitively; other text containing "codes" is mapped from dtcCode's
     * first letter; anything else is returned cleaned. For example dtcCode "B1234" with value
     * "Manufacturer codes" gives dtc_kind_body, while "Misfire" comes back unchanged.
     */
    private String localizeFaultGroup(String dtcCode, String value) {
        // Meaningless input, including null, blanks, the placeholder strings and "none", is
        // returned as it came, so null stays null for the caller.
        if (!hasMeaningfulValue(value)) {
            return value;
        }

        String cleanValue = sanitizeDtcText(value);
        // Removing the code first lets "P0301 Powertrain" with code "P0301" reduce to "Powertrain"
        // and then match the powertrain string.
        cleanValue = stripDtcCodePrefix(dtcCode, cleanValue);
        String normalized = cleanValue.toLowerCase(Locale.ROOT);
        if (normalized.equals("powertrain") || normalized.equals("powertrain codes")) {
            return mActivity.getString(R.string.dtc_kind_powertrain);
        }
        if (normalized.equals("body") || normalized.equals("body codes")) {
            return mActivity.getString(R.string.dtc_kind_body);
        }
        if (normalized.equals("chassis") || normalized.equals("chassis codes")) {
            return mActivity.getString(R.string.dtc_kind_chassis);
        }
        if (normalized.equals("network") || normalized.equals("network codes")) {
            return mActivity.getString(R.string.dtc_kind_network);
        }
        // Letter-based mapping needs both a non-empty code and the word "codes" in the text; only
        // the first character of dtcCode is read, so it need not be a full valid code.
        if (dtcCode == null || dtcCode.length() == 0 || !normalized.contains("codes")) {
            return cleanValue;
        }

        char prefix = Character.toUpperCase(dtcCode.charAt(0));
        if (prefix == 'P') return mActivity.getString(R.string.dtc_kind_powertrain);
        if (prefix == 'B') return mActivity.getString(R.string.dtc_kind_body);
        if (prefix == 'C') return mActivity.getString(R.string.dtc_kind_chassis);
        if (prefix == 'U') return mActivity.getString(R.string.dtc_kind_network);
        return cleanValue;
    }

    /**
     * Only the first letter decides the category, case-insensitively; empty input or any letter
     * other than P, B, C or U gives "", which callers treat as nothing to show.
     */
    private String getDtcGroupLabel(String dtcCode) {
        if (dtcCode == null || dtcCode.length() == 0) {
            return "";
        }
        char prefix = Character.toUpperCase(dtcCode.charAt(0));
        if (prefix == 'P') return mActivity.getString(R.string.dtc_kind_powertrain);
        if (prefix == 'B') return mActivity.getString(R.string.dtc_kind_body);
        if (prefix == 'C') return mActivity.getString(R.string.dtc_kind_chassis);
        if (prefix == 'U') return mActivity.getString(R.string.dtc_kind_network);
        return "";
    }

    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale; index is zero-based, so
     * index 0 with "P0301" gives "(1) P0301".
     */
    private String getDtcEntryTitle(int index, String dtcCode) {
        return String.format(Locale.ENGLISH, "(%d) %s", index + 1, dtcCode);
    }

    /**
     * Tries three sources in order: a code found by the regex in title, value or DtcCodeUtil's
     * extraction; then the cleaned extraction if it is a whole code; otherwise the cleaned title
     * localized as a category, with the cleaned extraction passed as the code. Title "P0420
     * Catalyst" returns "P0420" at the first step.
     */
    private String normalizeDtcTitle(String title, String value) {
        String extractedCode = extractDtcCode(title, value);
        if (isDtcCode(extractedCode)) {
            return extractedCode;
        }

        String candidate = DtcCodeUtil.extractCodeOrText(title, value);
        String cleanCandidate = sanitizeDtcText(candidate);
        if (isDtcCode(cleanCandidate)) {
            return cleanCandidate;
        }

        String cleanTitle = sanitizeDtcText(title);
        return localizeFaultGroup(cleanCandidate, cleanTitle);
    }

    private String normalizeDtcValue(String dtcCode, String value) {
        if (!hasMeaningfulValue(value)) {
            return value;
        }

        String cleanValue = sanitizeDtcText(value);
        cleanValue = stripDtcCodePrefix(dtcCode, cleanValue);

        // After stripping, a value that still equals the code returns "", which hasMeaningfulValue
        // later rejects, so the code is never repeated as its own detail.
        if (cleanValue.equalsIgnoreCase(dtcCode)) {
            return "";
        }
        return localizeFaultGroup(dtcCode, cleanValue);
    }

    /**
     * Removes a leading run of whitespace, ASCII or full-width colons, commas and semicolons,
     * periods and hyphens, then trims, so " ：- Misfire " becomes "Misfire"; null becomes "" so
     * callers need no null check.
     */
    private String sanitizeDtcText(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceFirst("^[\\s:：,.，;；-]+", "").trim();
    }

    /**
     * Returns the first code found, checking title, then value, then DtcCodeUtil's extraction,
     * uppercased; e.g. title "Misfire" with value "code P0a1f" gives "P0A1F", and no match
     * anywhere gives "".
     */
    private String extractDtcCode(String title, String value) {
        String[] candidates = {title, value, DtcCodeUtil.extractCodeOrText(title, value)};
        for (String candidate : candidates) {
            if (candidate == null) {
                continue;
            }
            Matcher matcher = DTC_CODE_PATTERN.matcher(candidate);
            if (matcher.find()) {
                return matcher.group(1).toUpperCase(Locale.ROOT);
            }
        }
        return "";
    }

    /**
     * Whole-string check, case-insensitive: exactly five characters, P, B, C or U first, then four
     * hex digits, so "p0a1f" passes while "P0G12" and "P03011" fail.
     */
    private boolean isDtcCode(String code) {
        if (code == null || code.length() != 5) {
            return false;
        }
        char first = Character.toUpperCase(code.charAt(0));
        if (first != 'P' && first != 'B' && first != 'C' && first != 'U') {
            return false;
        }
        for (int i = 1; i < code.length(); i++) {
            char c = Character.toUpperCase(code.charAt(i));
            if ((c < '0' || c > '9') && (c < 'A' || c > 'F')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Comparisons run on the sanitized text, so ": none" and a placeholder string with a leading
     * colon are rejected just like "none" and the bare placeholder.
     */
    private boolean hasMeaningfulValue(String text) {
        if (text == null) {
            return false;
        }
        String clean = sanitizeDtcText(text);
        if (clean.length() == 0) {
            return false;
        }
        if (clean.equals(mActivity.getString(R.string.VMComNoWu))) {
            return false;
        }
        if (clean.equals(mActivity.getString(R.string.year_report_Null))) {
            return false;
        }
        if (clean.equals(mActivity.getString(R.string.Fault_NO_NUMBER))) {
            return false;
        }
        return !clean.equalsIgnoreCase("none");
    }

    /**
     * Entries whose title or value contains either no-fault string are dropped; an entry with a
     * valid code is always shown; any other entry appears only in full-detail locales, and only if
     * its own value or some leaf below it carries meaningful text.
     */
    private boolean shouldRenderDtcEntry(OLDiagModeItemValue itemValue) {
        String noFaultNumber = mActivity.getString(R.string.Fault_NO_NUMBER);
        String noTroubleCode = mActivity.getString(R.string.year_report_No_trouble_code);
        // Nulls become "" so contains() can run on both fields.
        String title = itemValue.title == null ? "" : itemValue.title;
        String value = itemValue.value == null ? "" : itemValue.value;

        if (title.contains(noFaultNumber) || value.contains(noFaultNumber)
                || title.contains(noTroubleCode) || value.contains(noTroubleCode)) {
            return false;
        }

        String normalizedTitle = normalizeDtcTitle(itemValue.title, itemValue.value);
        if (isDtcCode(normalizedTitle)) {
            return true;
        }
        // Compact locales show only a code title and a group label, so entries without a real code
        // are dropped there.
        if (!shouldShowFullDtcDetails()) {
            return false;
        }

        if (hasMeaningfulValue(normalizeDtcValue(normalizedTitle, itemValue.value))) {
            return true;
        }
        return hasRenderableDtcDetails(itemValue.itemId, normalizedTitle);
    }

    /**
     * Applies the same filters as buildDtcDetailContent without creating views: returns true at
     * the first leaf in the subtree, mileage rows excluded, whose normalized value is meaningful,
     * and false for an empty subtree.
     */
    private boolean hasRenderableDtcDetails(int parentItemId, String relatedCode) {
        int childCount = mMgrDiag.GetRelModeReportItemCnt(parentItemId);
        for (int i = 0; i < childCount; i++) {
            OLDiagModeItemValue childItem = mMgrDiag.GetRelModeReportItemValue(parentItemId, i);
            if (childItem.title.equals(mActivity.getResources().getString(R.string.total_car_mileage))) {
                continue;
            }
            int subCount = mMgrDiag.GetRelModeReportItemCnt(childItem.itemId);
            String displayValue = normalizeDtcValue(relatedCode, childItem.value);

            if (subCount == 0) {
                if (hasMeaningfulValue(displayValue)) {
                    return true;
                }
            } else if (hasRenderableDtcDetails(childItem.itemId, relatedCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Full details only for the app locale codes "zh-Hans", "zh-Hant" and "en"; any other code,
     * null included, gets the compact output.
     */
    private boolean shouldShowFullDtcDetails() {
        String languageCode = StaticTools.getAppLocaleCode(mActivity);
        return "zh-Hans".equals(languageCode)
                || "zh-Hant".equals(languageCode)
                || "en".equals(languageCode);
    }

    /**
     * Case-insensitive prefix removal followed by a second clean-up of separators, e.g. code
     * "P0301" and value "p0301 - Misfire" give "Misfire"; with an empty or null code the value is
     * only cleaned.
     */
    private String stripDtcCodePrefix(String dtcCode, String value) {
        String cleanValue = sanitizeDtcText(value);
        if (dtcCode == null || dtcCode.length() == 0) {
            return cleanValue;
        }

        if (cleanValue.regionMatches(true, 0, dtcCode, 0, dtcCode.length())) {
            cleanValue = cleanValue.substring(dtcCode.length());
            return sanitizeDtcText(cleanValue);
        }
        return cleanValue;
    }

    /**
     * The separator is an empty view whose fixed height adds vertical space between entries.
     */
    private void addSpanLine() {
        View viewSpan = new View(mActivity);
        viewSpan.setLayoutParams(getSpanLineLayout());
        mLLContent.addView(viewSpan);
    }

    /**
     * Numbers 1 to 9 select a prefix resource; any other number leaves the prefix empty, so the
     * result starts with a space. For no 3 the result is the Th3 string, a space, then the mode
     * name.
     */
    private String getLevel1Title(int no, String modeName) {
        String rst = "";
        switch (no) {
            case 1:
                rst = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh1);
                break;
            case 2:
                rst = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh2);
                break;
            case 3:
                rst = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh3);
                break;
            case 4:
                rst = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh4);
                break;
            case 5:
                rst = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh5);
                break;
            case 6:
                rst = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh6);
                break;
            case 7:
                rst = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh7);
                break;
            case 8:
                rst = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh8);
                break;
            case 9:
                rst = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh9);
                break;
        }
        rst += " " + modeName;
        return rst;
    }

    /**
     * Up to nine children use one prefix resource per zero-based index; larger groups use "(n)"
     * with n = no + 1, so subCnt 12 and no 3 give "(4) " followed by the name.
     */
    private String getLevel2Title(int subCnt, int no, String modeName) {
        String tag = null;

        if (subCnt <= 9) {
            switch (no) {
                case 0:
                    tag = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh1);
                    break;
                case 1:
                    tag = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh2);
                    break;
                case 2:
                    tag = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh3);
                    break;
                case 3:
                    tag = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh4);
                    break;
                case 4:
                    tag = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh5);
                    break;
                case 5:
                    tag = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh6);
                    break;
                case 6:
                    tag = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh7);
                    break;
                case 7:
                    tag = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh8);
                    break;
                case 8:
                    tag = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh9);
                    break;
            }
        } else {
            tag = "(" + Integer.toString(no + 1) + ")";
        }


        tag += " " + modeName;
        return tag;
    }

    /**
     * Prefix resource VMDiagReportItemPre0, a space, then the name; used for level-3 branch
     * headings and the guide hint.
     */
    private String getLevel3Title(String modeName) {
        StringBuilder sb = new StringBuilder();
        sb.append(StaticTools.getString(mActivity, R.string.VMDiagReportItemPre0));

        sb.append(" ");
        sb.append(modeName);

        return sb.toString();
    }

    /**
     * Same shape with VMDiagReportItemPre1, used for branch headings deeper than level 3.
     */
    private String getLevelOtherTitle(String modeName) {
        StringBuilder sb = new StringBuilder();
        sb.append(StaticTools.getString(mActivity, R.string.VMDiagReportItemPre1));
        sb.append(" ");
        sb.append(modeName);

        return sb.toString();
    }

    /**
     * Levels 2 and 3 share the level-2 title color; every deeper level uses the other-title color.
     */
    private int getLevelTitleClr(int level) {
        if (level == 2 || level == 3) {
            return MY_CONTENT_TITLE_LEVEL2_CLR;
        }
        return MY_CONTENT_TITLE_OTHER_CLR;
    }

    /**
     * Indent grows by one step per level past 2: level 2 is 0, level 5 is 3 steps, and the default
     * branch continues the same rule, so level 9 is 7 steps.
     */
    private int getItemMarginToLeft(int pLevel) {
        int rst = 0;
        switch (pLevel) {
            case 2:
                rst = 0;
                break;
            case 3:
                rst = mLeftMarginStep;
                break;
            case 4:
                rst = mLeftMarginStep * 2;
                break;
            case 5:
                rst = mLeftMarginStep * 3;
                break;
            case 6:
                rst = mLeftMarginStep * 4;
                break;
            case 7:
                rst = mLeftMarginStep * 5;
                break;
            default:
                rst = mLeftMarginStep * (pLevel - 2);
                break;
        }

        return rst;
    }

    /**
     * Size shrinks by one step per level past 2 and is held at the minimum: with 16, 2 and 10,
     * level 3 gives 14, level 5 gives 10, and level 6 would give 8 but is raised to 10.
     */
    private int getItemFontSize(int pLevel) {
        if (pLevel == 2) {
            return mFontSizeLevel2;
        } else {
            int rst = mFontSizeLevel2 - ((pLevel - 2) * mFontSizeStep);
            if (rst < mFontSizeMin) {
                rst = mFontSizeMin;
            }
            return rst;
        }
    }

    /**
     * Full-width row whose only margin is the left indent for the level.
     */
    private LinearLayout.LayoutParams getItemLayout(int pLevel) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(getItemMarginToLeft(pLevel), 0, 0, 0);
        return llParams;
    }

    private LinearLayout.LayoutParams getCompactLabelLayout(int pLevel) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(getItemMarginToLeft(pLevel), StaticTools.dip2px(mActivity, 4.0f), 0, StaticTools.dip2px(mActivity, 1.0f));
        return llParams;
    }

    private LinearLayout.LayoutParams getCompactGroupLayout() {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(getItemMarginToLeft(3), StaticTools.dip2px(mActivity, 4.0f), 0, StaticTools.dip2px(mActivity, 2.0f));
        return llParams;
    }

    /**
     * Wraps its content, so the clickable guide row covers only its texts, not the whole line.
     */
    private LinearLayout.LayoutParams getCompactGuideLayout() {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(getItemMarginToLeft(3), StaticTools.dip2px(mActivity, 2.0f), 0, StaticTools.dip2px(mActivity, 2.0f));
        return llParams;
    }

    /**
     * A 16 dp tall blank row; its 6 top and bottom margins are raw pixels.
     */
    private LinearLayout.LayoutParams getSpanLineLayout() {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                StaticTools.dip2px(mActivity, 16.0f));

        llParams.setMargins(0, 6, 0, 6);

        return llParams;
    }

    /**
     * The root is fully built in the constructor, so it is ready to add to a parent as soon as the
     * object exists.
     */
    public View getView() {
        return mContentView;
    }

    public boolean shouldDisplay() {
        return mShouldDisplay;
    }

    /**
     * Item ids for the three trouble-code sections, compared against itemId in getSectionTitle,
     * isDtcSectionItem and buildContent.
     */
    private static final int DIAGNOSE_ITEM_KIND_ID_Mode3 = 3;
    private static final int DIAGNOSE_ITEM_KIND_ID_Mode7 = 6;
    private static final int DIAGNOSE_ITEM_KIND_ID_Mode8 = 8;

    /**
     * ARGB text colors; the level-2 and level-3 title colors hold the same value.
     */
    private static final int MY_CONTENT_TITLE_LEVEL2_CLR = 0xFF54789D;
    private static final int MY_CONTENT_TITLE_LEVEL3_CLR = 0xFF54789D;
    private static final int MY_CONTENT_TITLE_OTHER_CLR = 0xFF000000;
    private static final int MY_CONTENT_VALUE_NORMAL_CLR = 0xFF1B9B0E;
    private static final int MY_CONTENT_VALUE_ERROR_CLR = 0xFFF9032B;
    private static final int MY_CONTENT_GROUP_CLR = 0xFFD92B4A;
    private static final int MY_CONTENT_SUB_ACTION_CLR = 0xFF7C93AD;

    /**
     * Font sizes in sp, copied into the instance fields that getItemFontSize reads.
     */
    private static final int FONT_SIZE_LEVEL2 = 16;
    private static final int FONT_SIZE_STEP = 2;
    private static final int FONT_SIZE_MIN = 10;

    private static final int MY_LEFT_MARGIN_STEP = 4;
}
