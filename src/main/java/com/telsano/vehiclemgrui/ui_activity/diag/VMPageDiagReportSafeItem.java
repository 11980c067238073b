/*
 * Builds the view for one section of a safety diagnostic report, and does it all from the
 * constructor. The constructor inflates a layout, fills in the section title and item count, and
 * then adds rows to one vertical container for each entry in the list it was given. Each entry
 * shows a "forward" value and a "back" value. Rows turn orange when the two values differ, and
 * entries whose children are fault codes get their codes gathered and compared as lists. Nested
 * children go through a recursive builder, where a rising level number drives the font size and
 * indent. A second recursive builder walks report items held by the diagnostic manager, using the
 * DTC helpers at the end to pick titles and values.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.DtcCodeUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagSalfModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lint's null-root warning is suppressed because the constructor inflates without a parent, so the
 * root is detached until whoever calls getView adds it to a container.
 */
@SuppressLint("InflateParams")
public class VMPageDiagReportSafeItem {
    /**
     * Level numbers passed to getItemFontSize and getItemLayout. Level 2 gives the base 14 sp font
     * and a 9 dp left margin, and each level above that shrinks the text and adds indent.
     */
    private static final int LAYOUT_TYPE_ITEM = 1;
    private static final int LAYOUT_TYPE_GROUP = 2;

    private Activity mActivity;
    /**
     * Section position, used only to stripe the background: odd values get the darker colour.
     */
    private int mNo;
    private int mType;
    private String mTitle;
    /**
     * Entries to render. It must not be null, because buildContent calls size() on it.
     */
    private ArrayList<OLDiagSalfModeItemValue> mModeList;
    private View mContentView;
    private LinearLayout mLayoutView;
    private TextView mTVTitle;
    private TextView mTVSize;
    /**
     * Container that receives every row, spacer and label, in the order they are built.
     */
    private LinearLayout mLLContent;
    /**
     * Diagnostic manager from the OLMgrCtrl singleton; only buildContentModeTC queries it for
     * report items and their counts.
     */
    private OLMgrDiag mMgrDiag;
    private LinearLayout mNormalTitle;
    /**
     * Item ids whose children are fault codes; buildContent also treats id 8 this way.
     */
    private static final int DIAGNOSE_ITEM_KIND_ID_Mode3 = 3;
    private static final int DIAGNOSE_ITEM_KIND_ID_Mode7 = 6;
    /**
     * Left indent per level in pixels, converted from 4 dp in the constructor, and read by
     * getItemMarginToLeft.
     */
    private int mLeftMarginStep;
    /**
     * Font rule in sp: 14 at level 2, 2 less per deeper level, never below 10.
     */
    private int mFontSizeLevel2;
    private int mFontSizeStep;
    private int mFontSizeMin;
    private static final int MY_CONTENT_TITLE_CLR = 0xFF000000; // 标题默认颜色
    private static final int MY_CONTENT_VALUE_NORMAL_CLR = 0xFF000000; // 内容正常的颜色
    private static final int MY_CONTENT_VALUE_Fulfill_CLR = 0xFF22B14C; // 内容显示为Fulfill颜色
    private static final int MY_CONTENT_VALUE_NOFulfill_CLR = 0xFFED1C24; // 内容显示为NOFulfill颜色
    private static final int MY_CONTENT_VALUE_ERROR_CLR = 0xFFF9032B; // 内容显示为错误的颜色
    /**
     * In this class, this marks a forward or back value that differs from its counterpart.
     */
    private static final int MY_CONTENT_VALUE_DEF_CLR = 0xFFFF7F27; // 内容默认的颜色
    private static final int MY_CONTENT_VALUE_NOSUPPER_CLR = 0xFFC3C3C3; // 内容显示为灰色

    /**
     * Rendering happens once, here. If the list passed in changes later, the view does not change,
     * because nothing rebuilds it. The layout must contain every id looked up below, and the list
     * must not be null.
     */
    public VMPageDiagReportSafeItem(Activity A, LayoutInflater inflater, int no, int type, String t,
                                    ArrayList<OLDiagSalfModeItemValue> mi) {
        mNo = no;
        mActivity = A;
        mModeList = mi;
        mTitle = t;
        mType = type;

        // With a null root, layout params declared on the layout's top element are not applied
        // until the view is added to a parent.
        mContentView = inflater.inflate(R.layout.page_diag_report_mode_record_safe, null);
        mLayoutView = (LinearLayout) mContentView.findViewById(R.id.layoutView);
        mTVTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mTVSize = (TextView) mContentView.findViewById(R.id.tv_size);
        mLLContent = (LinearLayout) mContentView.findViewById(R.id.ll_contents);
        mNormalTitle = (LinearLayout) mContentView.findViewById(R.id.normal_title);
        // Fetched before buildContent, so helpers that query report items can use it.
        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;

        mLeftMarginStep = StaticTools.dip2px(mActivity, 4); // 4dp
        mFontSizeLevel2 = 14;
        mFontSizeStep = 2;
        mFontSizeMin = 10;

        // Called last, because it reads every field set above.
        buildContent();
    }

    /**
     * Adds an empty 16 dp spacer with 6 dp above and below; it separates a forward pair from a
     * back pair and one entry from the next.
     */
    private void addSpanLine() {
        View v = new View(mActivity);
        LinearLayout.LayoutParams mEmptyTipLP = getSpanLineLayout();
        v.setLayoutParams(mEmptyTipLP);
        mLLContent.addView(v);
    }

    /**
     * Fills the header, then adds entries in list order. Each entry gets a level-2 title row, then
     * one of three bodies: a fault-code comparison, nested children through
     * buildContentModeCommon, or a single forward/back pair. A spacer follows each entry. The loop
     * exits early only on a null entry.
     */
    private void buildContent() {
        if (mTVTitle != null) {
            // Language type 2 sends every shown string through opencc4j's
            // simplified-to-traditional conversion. The same check repeats for each piece of text
            // below.
            if (StaticTools.getLanguageType(mActivity) == 2) {
                String str = ZhConverterUtil.toTraditional(mTitle);
                mTVTitle.setText(str);
            } else {
                mTVTitle.setText(mTitle);
            }
        }
        // With no entries, the count label is hidden and a single placeholder row is shown
        // instead; the loop below then does nothing.
        if (mModeList.size() == 0) {
            // 没有数据，给出提示信息
            mTVSize.setVisibility(View.GONE);
            TextView tv = new TextView(mActivity);
            tv = new TextView(mActivity);
            tv.setText(mActivity.getResources().getString(R.string.nullInfo));
            tv.setTextColor(MY_CONTENT_TITLE_CLR);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(LAYOUT_TYPE_GROUP));
            tv.setLayoutParams(getItemLayout(LAYOUT_TYPE_GROUP));
            mLLContent.addView(tv);
        } else {
            // The count uses the total_number format resource with the list size; for example, 5
            // entries fill its placeholder with 5.
            mTVSize.setText(String.format(mActivity.getResources().getString(R.string.total_number), mModeList.size()));
        }

        // 每隔一条高亮显示
        if (mNo % 2 != 0) {
            mLayoutView.setBackgroundColor(mActivity.getResources().getColor(R.color.newblackgray));

        }

        for (int i = 0; i < mModeList.size(); i++) {
            TextView tv = null;
            // A null entry returns from the whole method. Entries after it are not rendered, and
            // no trailing spacer is added for it.
            if (mModeList.get(i) == null) {
                return;
            }

            // The child count picks the body: zero means the entry itself holds the forward and
            // back values.
            int subKinds = mModeList.get(i).getChildItemCount();

            tv = new TextView(mActivity);
            if (StaticTools.getLanguageType(mActivity) == 2) {
                String str = ZhConverterUtil.toTraditional(mModeList.get(i).title);
                tv.setText(str);
            } else {
                tv.setText(mModeList.get(i).title);
            }

            tv.setTextColor(MY_CONTENT_TITLE_CLR);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(LAYOUT_TYPE_GROUP));
            tv.setLayoutParams(getItemLayout(LAYOUT_TYPE_GROUP));
            mLLContent.addView(tv);

            if (subKinds != 0) {
                // Fault-code entries show their codes as two comma-joined lists instead of walking
                // their children row by row.
                if (mModeList.get(i).itemId == DIAGNOSE_ITEM_KIND_ID_Mode3
                    || mModeList.get(i).itemId == DIAGNOSE_ITEM_KIND_ID_Mode7
                    || mModeList.get(i).itemId == 8) {
                    // 故障码

                    ArrayList<String> frontList = getErrorCodeList(mModeList.get(i));
                    // Unlike the front list, this one may come from splitting the entry's own
                    // Secondvalue instead of from its children.
                    ArrayList<String> backList = getBackErrorCodeList(mModeList.get(i));
                    boolean isSame = false;
                    // ArrayList.equals compares element by element in order, so front [P0301,
                    // P0420] and back [P0420, P0301] count as different and both rows turn orange.
                    if (frontList.equals(backList)) {
                        isSame = true;
                    }
                    //前 这行显示
                    TextView layer2Title = new TextView(mActivity);
                    // Labels and values here use level 3: 12 sp text with an 11 dp left margin.
                    layer2Title.setText(R.string.safeReport_forward);
                    layer2Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(LAYOUT_TYPE_GROUP + 1));
                    layer2Title.setLayoutParams(getItemLayout(LAYOUT_TYPE_GROUP + 1));
                    mLLContent.addView(layer2Title);

                    TextView layer2Value = new TextView(mActivity);
                    // No codes in front shows the "none" string instead of an empty line.
                    if (frontList.size() == 0) {
                        layer2Value.setText(R.string.VMComNoWu);
                    } else {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            String str = ZhConverterUtil.toTraditional(listToString(frontList));
                            layer2Value.setText(str);
                        } else {
                            layer2Value.setText(listToString(frontList));
                        }
                    }
                    // Colour is set only on a mismatch; matching lists keep the TextView's default
                    // text colour.
                    if (!isSame) {
                        layer2Value.setTextColor(MY_CONTENT_VALUE_DEF_CLR);
                    }
                    layer2Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(LAYOUT_TYPE_GROUP + 1));
                    layer2Value.setLayoutParams(getItemLayout(LAYOUT_TYPE_GROUP + 1));
                    mLLContent.addView(layer2Value);
                    addSpanLine();
                    //后面 这行显示

                    TextView layer2Title2 = new TextView(mActivity);
                    layer2Title2.setText(R.string.safeReport_back);
                    layer2Title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(LAYOUT_TYPE_GROUP + 1));
                    layer2Title2.setLayoutParams(getItemLayout(LAYOUT_TYPE_GROUP + 1));
                    mLLContent.addView(layer2Title2);

                    TextView layer2Value2 = new TextView(mActivity);
                    if (backList == null || backList.size() == 0) {
                        layer2Value2.setText(R.string.VMComNoWu);
                    } else {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            String str = ZhConverterUtil.toTraditional(listToString(backList));
                            layer2Value2.setText(str);
                        } else {
                            layer2Value2.setText(listToString(backList));
                        }
                    }
                    if (!isSame) {
                        layer2Value2.setTextColor(MY_CONTENT_VALUE_DEF_CLR);
                    }
                    layer2Value2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(LAYOUT_TYPE_GROUP + 1));
                    layer2Value2.setLayoutParams(getItemLayout(LAYOUT_TYPE_GROUP + 1));
                    mLLContent.addView(layer2Value2);
                } else {
                    // Entries with children that are not fault codes render their subtree,
                    // starting at level 2.
                    buildContentModeCommon(mModeList.get(i), LAYOUT_TYPE_GROUP);
                }
            } else {

                //前 这行显示
                TextView layer2Title = new TextView(mActivity);
                layer2Title.setText(R.string.safeReport_forward);
                layer2Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(LAYOUT_TYPE_GROUP + 1));
                layer2Title.setLayoutParams(getItemLayout(LAYOUT_TYPE_GROUP + 1));
                mLLContent.addView(layer2Title);

                TextView layer2Value = new TextView(mActivity);
                // A null or empty value shows the "none" string, so the word null never appears.
                if (mModeList.get(i).value != null && mModeList.get(i).value.length() != 0) {
                    if (StaticTools.getLanguageType(mActivity) == 2) {
                        String str = ZhConverterUtil.toTraditional(mModeList.get(i).value);
                        layer2Value.setText(str);
                    } else {
                        layer2Value.setText(mModeList.get(i).value);
                    }
                } else {
                    layer2Value.setText(R.string.VMComNoWu);
                }
                // Here the entry's own isSame flag decides the colour, not a comparison done in
                // this class.
                if (!mModeList.get(i).isSame) {
                    layer2Value.setTextColor(MY_CONTENT_VALUE_DEF_CLR);
                }
                layer2Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(LAYOUT_TYPE_GROUP + 1));
                layer2Value.setLayoutParams(getItemLayout(LAYOUT_TYPE_GROUP + 1));
                mLLContent.addView(layer2Value);
                addSpanLine();
                //后面 这行显示
                TextView layer2Title2 = new TextView(mActivity);
                layer2Title2.setText(R.string.safeReport_back);
                layer2Title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(LAYOUT_TYPE_GROUP + 1));
                layer2Title2.setLayoutParams(getItemLayout(LAYOUT_TYPE_GROUP + 1));
                mLLContent.addView(layer2Title2);

                TextView layer2Value2 = new TextView(mActivity);
                if (mModeList.get(i).Secondvalue != null && mModeList.get(i).Secondvalue.length() != 0) {
                    if (StaticTools.getLanguageType(mActivity) == 2) {
                        String str = ZhConverterUtil.toTraditional(mModeList.get(i).Secondvalue);
                        layer2Value2.setText(str);
                    } else {
                        layer2Value2.setText(mModeList.get(i).Secondvalue);
                    }
                } else {
                    layer2Value2.setText(R.string.VMComNoWu);
                }
                if (!mModeList.get(i).isSame) {
                    layer2Value2.setTextColor(MY_CONTENT_VALUE_DEF_CLR);
                }
                layer2Value2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(LAYOUT_TYPE_GROUP + 1));
                layer2Value2.setLayoutParams(getItemLayout(LAYOUT_TYPE_GROUP + 1));
                mLLContent.addView(layer2Value2);
            }
            // The spacer closes every entry, whichever of the three bodies was built.
            addSpanLine();
        }
    }

    /**
     * Recursively renders the children of mi at the given level. At level 2, each child gets a
     * title row, with a spacer before every child except the first. A leaf then gets forward/back
     * rows with bare values. At deeper levels, a leaf's rows read "title : value", and a child
     * that has children gets a prefixed title row instead. Any child with children is then
     * rendered one level deeper. No depth limit applies, so recursion depth follows the data.
     */
    private void buildContentModeCommon(OLDiagSalfModeItemValue mi, int layout) {
        int subKind = mi.getChildItemCount();
        for (int j = 0; j < subKind; j++) {
            OLDiagSalfModeItemValue ft = mi.ChildModeItem.get(j);
            TextView title = null;
            int subKinds = ft.getChildItemCount();
            // Level 2 is the only call made from buildContent; deeper levels come from the
            // recursion at the end of the loop.
            if (layout == LAYOUT_TYPE_GROUP) {

                // Skipping the first child avoids a double gap under the entry title already added
                // by buildContent.
                if (j != 0) {
                    addSpanLine();
                }
                title = new TextView(mActivity);
                if (StaticTools.getLanguageType(mActivity) == 2) {
                    String str = ZhConverterUtil.toTraditional(ft.title);
                    title.setText(str);
                } else {
                    title.setText(ft.title);
                }
                title.setTextColor(MY_CONTENT_TITLE_CLR);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(layout));
                LinearLayout.LayoutParams normalTitleLP = getItemLayout(layout);
                title.setLayoutParams(normalTitleLP);
                mLLContent.addView(title);
                if (subKinds == 0) {//无子项
                    //前 这行显示
                    TextView layer2Title = new TextView(mActivity);
                    layer2Title.setText(R.string.safeReport_forward);
                    layer2Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(layout));
                    layer2Title.setLayoutParams(getItemLayout(layout));
                    mLLContent.addView(layer2Title);


                    TextView layer2Value = new TextView(mActivity);
                    String content = ft.value;
                    // 防止 内容为空的时候 显示null
                    if (content == null || content.length() == 0) {
                        layer2Value.setText(R.string.VMComNoWu);
                    } else {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            String str = ZhConverterUtil.toTraditional(ft.value);
                            layer2Value.setText(str);
                        } else {
                            layer2Value.setText(ft.value);
                        }
                        // Orange marks a child whose flag says its two readings differ. It is
                        // applied only when there is a value to show.
                        if (!ft.isSame) {
                            layer2Value.setTextColor(MY_CONTENT_VALUE_DEF_CLR);
                        }
                        layer2Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(layout));
                        layer2Value.setLayoutParams(getItemLayout(layout));
                    }
                    mLLContent.addView(layer2Value);
                    addSpanLine();
                    //后面 这行显示

                    TextView layer2Title2 = new TextView(mActivity);
                    layer2Title2.setText(R.string.safeReport_back);
                    layer2Title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(layout));
                    layer2Title2.setLayoutParams(getItemLayout(layout));
                    mLLContent.addView(layer2Title2);

                    TextView layer2Value2 = new TextView(mActivity);
                    String content2 = ft.Secondvalue;
                    // 防止 内容为空的时候 显示null
                    if (content2 == null || content2.length() == 0) {
                        layer2Value2.setText(R.string.VMComNoWu);
                    } else {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            String str = ZhConverterUtil.toTraditional(ft.Secondvalue);
                            layer2Value2.setText(str);
                        } else {
                            layer2Value2.setText(ft.Secondvalue);
                        }
                        if (!ft.isSame) {
                            layer2Value2.setTextColor(MY_CONTENT_VALUE_DEF_CLR);
                        }
                        layer2Value2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(layout));
                        layer2Value2.setLayoutParams(getItemLayout(layout));
                    }
                    mLLContent.addView(layer2Value2);
                }
            } else {
                // A leaf below level 2 has no title row of its own, so the title is repeated
                // inside each value row. For example, title "Engine" with value "OK" becomes
                // "Engine : OK", and an empty value becomes "Engine : " followed by the "none"
                // string.
                if (subKinds == 0) {//无子项
                    //前 这行显示
                    TextView layer2Title = new TextView(mActivity);
                    layer2Title.setText(R.string.safeReport_forward);
                    layer2Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(layout));
                    layer2Title.setLayoutParams(getItemLayout(layout));
                    mLLContent.addView(layer2Title);


                    TextView layer2Value = new TextView(mActivity);
                    String content = ft.value;

                    if (content == null || content.length() == 0) {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            String str = ZhConverterUtil.toTraditional(ft.title + " : " + mActivity.getString(R.string.VMComNoWu));
                            layer2Value.setText(str);
                        } else {
                            layer2Value.setText(ft.title + " : " + mActivity.getString(R.string.VMComNoWu));
                        }


                    } else {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            String str = ZhConverterUtil.toTraditional(ft.title + " : " + ft.value);
                            layer2Value.setText(str);
                        } else {
                            layer2Value.setText(ft.title + " : " + ft.value);
                        }
                        if (!ft.isSame) {
                            layer2Value.setTextColor(MY_CONTENT_VALUE_DEF_CLR);
                        }
                        layer2Value.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(layout));
                        layer2Value.setLayoutParams(getItemLayout(layout));
                    }
                    mLLContent.addView(layer2Value);
                    addSpanLine();
                    //后面 这行显示

                    TextView layer2Title2 = new TextView(mActivity);
                    layer2Title2.setText(R.string.safeReport_back);
                    layer2Title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(layout));
                    layer2Title2.setLayoutParams(getItemLayout(layout));
                    mLLContent.addView(layer2Title2);

                    TextView layer2Value2 = new TextView(mActivity);
                    String content2 = ft.Secondvalue;
                    // 防止 内容为空的时候 显示null
                    if (content2 == null || content2.length() == 0) {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            String str = ZhConverterUtil.toTraditional(ft.title + " : " + mActivity.getString(R.string.VMComNoWu));
                            layer2Value2.setText(str);
                        } else {
                            layer2Value2.setText(ft.title + " : " + mActivity.getString(R.string.VMComNoWu));
                        }
                    } else {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            String str = ZhConverterUtil.toTraditional(ft.title + " : " + ft.Secondvalue);
                            layer2Value2.setText(str);
                        } else {
                            layer2Value2.setText(ft.title + " : " + ft.Secondvalue);
                        }
                        if (!ft.isSame) {
                            layer2Value2.setTextColor(MY_CONTENT_VALUE_DEF_CLR);
                        }
                        layer2Value2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(layout));
                        layer2Value2.setLayoutParams(getItemLayout(layout));
                    }
                    mLLContent.addView(layer2Value2);
                } else {
                    // A child with children at a deeper level gets only a prefixed title here. Its
                    // own children then appear under it through the recursive call below.
                    title = new TextView(mActivity);
                    // Level 3 uses the VMDiagReportItemPre0 prefix; level 4 and deeper use
                    // VMDiagReportItemPre1.
                    if (layout == 3) {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            String str = ZhConverterUtil.toTraditional(getLevel3Title(ft.title));
                            title.setText(str);
                        } else {
                            title.setText(getLevel3Title(ft.title));
                        }

                        title.setTextColor(MY_CONTENT_TITLE_CLR);
                    } else {
                        if (StaticTools.getLanguageType(mActivity) == 2) {
                            String str = ZhConverterUtil.toTraditional(getLevelOtherTitle(ft.title));
                            title.setText(str);
                        } else {
                            title.setText(getLevelOtherTitle(ft.title));
                        }
                        title.setTextColor(MY_CONTENT_TITLE_CLR);
                    }
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(layout));
                    title.setLayoutParams(getItemLayout(layout));
                    mLLContent.addView(title);
                }
            }

            // Each recursion adds one level: level 3 gives 12 sp and an 11 dp margin, level 4
            // gives 10 sp and 13 dp, and the font stays at 10 sp from then on while the margin
            // keeps growing by 2 dp.
            if (subKinds != 0) {
                buildContentModeCommon(ft, layout + 1);
            }
        }

    }

    /**
     * Walks the manager's report items under itemId by index. A leaf, meaning an item with no
     * report items of its own, adds its title and value rows only when the value means something.
     * Any other item adds its title when meaningful and recurses into its own id one level deeper.
     */
    private void buildContentModeTC(int itemId, int layoutTyle) {
        int count = mMgrDiag.GetRelModeReportItemCnt(itemId);
        for (int i = 0; i < count; i++) {
            OLDiagModeItemValue ft = mMgrDiag.GetRelModeReportItemValue(itemId, i);
            // Spacers go only between entries at group level, never before the first, and never at
            // deeper levels.
            if (layoutTyle == LAYOUT_TYPE_GROUP && i != 0) {
                addSpanLine();
            }
            TextView tv = new TextView(mActivity);
            tv.setTextColor(MY_CONTENT_TITLE_CLR);
            // The title becomes a bare DTC when one can be extracted; otherwise it becomes a
            // localized fault group name or the raw title.
            String title = normalizeDtcTitle(ft.title, ft.value);
            if (layoutTyle == LAYOUT_TYPE_GROUP) {
                if (StaticTools.getLanguageType(mActivity) == 2) {
                    String str = ZhConverterUtil.toTraditional(title);
                    tv.setText(str);
                } else {
                    tv.setText(title);
                }
            } else if (layoutTyle == 3) {
                if (StaticTools.getLanguageType(mActivity) == 2) {
                    String str = ZhConverterUtil.toTraditional(title);
                    tv.setText(str);
                } else {
                    tv.setText(title);
                }
            } else {
                if (StaticTools.getLanguageType(mActivity) == 2) {
                    String str = ZhConverterUtil.toTraditional(title);
                    tv.setText(str);
                } else {
                    tv.setText(title);
                }
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(layoutTyle));
            tv.setLayoutParams(getItemLayout(layoutTyle));
            // Leaf test: the item's own id has no report items under it in the manager.
            if (mMgrDiag.GetRelModeReportItemCnt(ft.itemId) == 0) {
                // A value equal to the title, ignoring case, comes back as "". hasMeaningfulValue
                // rejects that, so neither row is added.
                String value = normalizeDtcValue(title, ft.value);
                if (hasMeaningfulValue(value)) {
                    TextView tv2 = new TextView(mActivity);
                    if (StaticTools.getLanguageType(mActivity) == 2) {
                        String str = ZhConverterUtil.toTraditional(value);
                        tv2.setText(str);
                    } else {
                        tv2.setText(value);
                    }
                    if (ft.isOk) {
                        tv2.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                    } else {
                        tv2.setTextColor(MY_CONTENT_VALUE_NORMAL_CLR);
                    }
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemFontSize(layoutTyle));
                    tv2.setLayoutParams(getItemLayout(layoutTyle));

                    // The title row is added only together with its value, so a leaf without a
                    // meaningful value leaves no trace in the report.
                    mLLContent.addView(tv);

                    mLLContent.addView(tv2);
                }
            } else {
                // Branch items keep their title only when it is meaningful, but their children are
                // still visited.
                if (hasMeaningfulValue(title)) {
                    mLLContent.addView(tv);
                }

                // Past level 10 the method returns instead of recursing. That also ends the loop
                // over the remaining items at that level, so the deepest level reached is 11.
                if (layoutTyle > 10)
                    return;

                buildContentModeTC(ft.itemId, layoutTyle + 1);
            }
        }
    }

    /**
     * Picks a heading prefix from resources for types 1 to 9, then appends a space and the title.
     * Any other type leaves the prefix empty, so type 12 with title "X" gives " X".
     */
    private String getLevel1Title(int layoutType, String title) {
        String t = "";
        switch (layoutType) {
            case 1:
                t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh1);
                break;
            case 2:
                t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh2);
                break;
            case 3:
                t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh3);
                break;
            case 4:
                t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh4);
                break;
            case 5:
                t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh5);
                break;
            case 6:
                t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh6);
                break;
            case 7:
                t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh7);
                break;
            case 8:
                t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh8);
                break;
            case 9:
                t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel1ItemTh9);
                break;
        }

        t += (" " + title);

        return t;
    }

    /**
     * For layout types up to 9, the prefix is chosen by the zero-based num from nine resources.
     * Above 9, it is a bracketed one-based number, so num 0 with title "X" gives "(1) X".
     */
    private String getLevel2Title(int layoutType, int num, String title) {
        String t = "";
        if (layoutType <= 9) {
            switch (num) {
                case 0:
                    t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh1);
                    break;
                case 1:
                    t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh2);
                    break;
                case 2:
                    t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh3);
                    break;
                case 3:
                    t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh4);
                    break;
                case 4:
                    t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh5);
                    break;
                case 5:
                    t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh6);
                    break;
                case 6:
                    t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh7);
                    break;
                case 7:
                    t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh8);
                    break;
                case 8:
                    t = StaticTools.getString(mActivity, R.string.VMDiagReportLevel2ItemTh9);
                    break;
                default:
                    t = null;
                    break;
            }
        } else {
            t = "(" + Integer.toString(num + 1) + ")";
        }

        t += (" " + title);

        return t;
    }

    /**
     * Prefix from VMDiagReportItemPre0, a space, then the title; buildContentModeCommon uses it
     * for level-3 branch titles.
     */
    private String getLevel3Title(String title) {
        String t = StaticTools.getString(mActivity, R.string.VMDiagReportItemPre0);

        t += (" " + title);
        return t;
    }

    /**
     * Same pattern with the VMDiagReportItemPre3 prefix.
     */
    private String getLevel4Title(String title) {
        String t = StaticTools.getString(mActivity, R.string.VMDiagReportItemPre3);

        t += (" " + title);
        return t;
    }

    /**
     * Same pattern with VMDiagReportItemPre1; used for branch titles at level 4 and deeper.
     */
    private String getLevelOtherTitle(String title) {
        String t = StaticTools.getString(mActivity, R.string.VMDiagReportItemPre1);

        t += (" " + title);
        return t;
    }

    /**
     * Font size in sp by level: level 1 gives 16, level 2 gives 14, level 3 gives 12, level 4
     * gives 10, and level 5 would give 8 but is clamped to 10. Only levels other than 2 are
     * clamped.
     */
    private int getItemFontSize(int layoutType) {
        int size;
        if (layoutType == 2) {
            size = mFontSizeLevel2;
        } else {
            size = mFontSizeLevel2 - (layoutType - 2) * mFontSizeStep;
            if (size < mFontSizeMin)
                size = mFontSizeMin;
        }
        return size;
    }

    /**
     * Left indent in pixels: level 2 gives 0, and level 4 gives 2 steps, that is 8 dp. Level 1
     * would give a negative margin.
     */
    private int getItemMarginToLeft(int layoutType) {
        return (layoutType - 2) * mLeftMarginStep;
    }

    /**
     * Converts dp to pixels with the screen's display metrics; the int cast drops any fraction.
     */
    public int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mActivity.getResources().getDisplayMetrics());
    }

    /**
     * Full-width, wrap-height params with a (level × 2 + 5) dp left margin and a 5 dp top margin.
     * Level 2 gives 9 dp and level 3 gives 11 dp. Each call returns a new object, so rows never
     * share params.
     */
    private LinearLayout.LayoutParams getItemLayout(int layout) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int x = dp2px(layout * 2 + 5);
        int y = dp2px(5);
        lp.setMargins(x, y,
                0, 0);
        return lp;
    }

    /**
     * Height uses StaticTools.dip2px while the margins use this class's dp2px. Both take dp, so
     * the spacer is 16 dp tall with 6 dp above and below.
     */
    private LinearLayout.LayoutParams getSpanLineLayout() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StaticTools.dip2px(mActivity, 16));
        lp.setMargins(0, dp2px(6), 0, dp2px(6));
        return lp;
    }

    /**
     * Root view inflated and fully filled in the constructor, ready to be added to a parent.
     */
    public View getView() {
        return mContentView;
    }


    /**
     * Joins the strings with ", " between them and none after the last one, so [P0301, P0420]
     * gives "P0301, P0420" and an empty list gives "".
     */
    public String listToString(ArrayList<String> mData) {
        String str = "";
        for (int i = 0; i < mData.size(); i++) {
            str += mData.get(i);
            if (i < mData.size() - 1) {
                str += ", ";
            }
        }
        return str;
    }

    /**
     * Collects the front fault codes from md's children, in child order. A child counts only if
     * its value is not null, does not contain either "no fault code" resource string, and its isOk
     * flag is false. The code is taken by DtcCodeUtil.extractCode, and empty results are dropped.
     */
    private ArrayList<String> getErrorCodeList(OLDiagSalfModeItemValue md) {
        ArrayList<String> list = new ArrayList<>();
        int sum = md.getChildItemCount();
        for (int j = 0; j < sum; j++) {
            OLDiagSalfModeItemValue ft = md.ChildModeItem.get(j);
            if (ft.value != null
                && ft.value.indexOf(mActivity.getResources().getString(R.string.year_report_No_trouble_code)) == -1
                && ft.value.indexOf(mActivity.getResources().getString(R.string.Fault_NO_NUMBER)) == -1
                && !ft.isOk) {
                String errCode = DtcCodeUtil.extractCode(ft);
                if (errCode.length() > 0) {
                    list.add(errCode);
                }
            }
        }

        return list;
    }
    /**
     * When md has its own non-empty Secondvalue, that string is split into the list. Otherwise the
     * children are filtered as in getErrorCodeList, but using Secondvalue and SecondisOk. The
     * result is never null.
     */
    private ArrayList<String> getBackErrorCodeList(OLDiagSalfModeItemValue md) {
        ArrayList<String> list = new ArrayList<>();
        if (md.Secondvalue == null || md.Secondvalue.equals("")) {//如果第二项的故障码列表为空 从childmode取

            int sum = md.getChildItemCount();
            for (int j = 0; j < sum; j++) {
                OLDiagSalfModeItemValue ft = md.ChildModeItem.get(j);
                if (ft.Secondvalue != null
                    && ft.Secondvalue.indexOf(mActivity.getResources().getString(R.string.year_report_No_trouble_code)) == -1
                    && ft.Secondvalue.indexOf(mActivity.getResources().getString(R.string.Fault_NO_NUMBER)) == -1
                    && !ft.SecondisOk) {
                    String errCode = DtcCodeUtil.extractCode(ft);
                    if (errCode.length() > 0) {
                        list.add(errCode);
                    }
                }
            }

        } else {
            // String.split keeps spaces and drops trailing empty pieces: "P0301, P0420," gives
            // "P0301" and " P0420", with the leading space still on the second element.
            list = new ArrayList<>(Arrays.asList(md.Secondvalue.split(",")));
        }
        return list;
    }

    /**
     * Rejects null, blank, the "none", null-report and "no fault number" resource strings, and
     * "none" in any case. Text is trimmed first, so "  None " is rejected.
     */
    private boolean hasMeaningfulValue(String value) {
        if (value == null) {
            return false;
        }
        String text = value.trim();
        if (text.length() == 0) {
            return false;
        }
        return !text.equals(mActivity.getString(R.string.VMComNoWu))
            && !text.equals(mActivity.getString(R.string.year_report_Null))
            && !text.equals(mActivity.getString(R.string.Fault_NO_NUMBER))
            && !text.equalsIgnoreCase("none");
    }

    /**
     * True only for five characters: P, B, C or U, then four hex digits, case-insensitive. "p0a1f"
     * passes, while "P0G00" and "P030" fail.
     */
    private boolean isDtcCode(String value) {
        if (value == null || value.length() != 5) {
            return false;
        }

        char first = Character.toUpperCase(value.charAt(0));
        if (first != 'P' && first != 'B' && first != 'C' && first != 'U') {
            return false;
        }

        for (int i = 1; i < value.length(); i++) {
            char ch = Character.toUpperCase(value.charAt(i));
            if ((ch < '0' || ch > '9') && (ch < 'A' || ch > 'F')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a group name such as "Body" or "body codes" to its localized resource. If the text is
     * not an exact group name but contains "codes", the first letter of title picks the group, so
     * "other codes" with title "U0100" becomes the network group. Anything else, including values
     * that are not meaningful, is returned unchanged and untrimmed.
     */
    private String localizeFaultGroup(String title, String value) {
        if (!hasMeaningfulValue(value)) {
            return value;
        }

        // Locale.ROOT keeps lowercasing the same on every device, so the comparisons below do not
        // depend on the user's locale.
        String key = value.trim().toLowerCase(Locale.ROOT);
        if (key.equals("powertrain") || key.equals("powertrain codes")) {
            return mActivity.getString(R.string.dtc_kind_powertrain);
        }
        if (key.equals("body") || key.equals("body codes")) {
            return mActivity.getString(R.string.dtc_kind_body);
        }
        if (key.equals("chassis") || key.equals("chassis codes")) {
            return mActivity.getString(R.string.dtc_kind_chassis);
        }
        if (key.equals("network") || key.equals("network codes")) {
            return mActivity.getString(R.string.dtc_kind_network);
        }

        if (title != null && title.length() > 0 && key.contains("codes")) {
            char first = Character.toUpperCase(title.charAt(0));
            if (first == 'P') {
                return mActivity.getString(R.string.dtc_kind_powertrain);
            }
            if (first == 'B') {
                return mActivity.getString(R.string.dtc_kind_body);
            }
            if (first == 'C') {
                return mActivity.getString(R.string.dtc_kind_chassis);
            }
            if (first == 'U') {
                return mActivity.getString(R.string.dtc_kind_network);
            }
        }

        return value;
    }

    /**
     * The extracted text is returned if it is a DTC. Otherwise the arguments are swapped: the raw
     * title is what gets mapped to a group name, and the extracted text's first letter drives the
     * "codes" fallback.
     */
    private String normalizeDtcTitle(String title, String value) {
        String code = DtcCodeUtil.extractCodeOrText(title, value);
        if (isDtcCode(code)) {
            return code;
        }
        return localizeFaultGroup(code, title);
    }

    /**
     * Values that are not meaningful pass through unchanged, which may be null. A value repeating
     * the title comes back as "" so it is not shown twice. Anything else is trimmed and then
     * checked for a group name.
     */
    private String normalizeDtcValue(String title, String value) {
        if (!hasMeaningfulValue(value)) {
            return value;
        }

        String text = value.trim();
        if (text.equalsIgnoreCase(title)) {
            return "";
        }

        return localizeFaultGroup(title, text);
    }
}
