/*
 * Abstract base for a tour page that analyses one monitored item the user picks. At construction
 * it builds parallel title and id arrays from those DR manager items supported in a recorded tour.
 * It also writes the chosen id into static fields of VMActivityDRTour and VMActivityDRTourGoogle.
 * onCreate wires a selector that starts VMActivityMonitorItemSel; onActivityResult maps the
 * returned index to an id and calls updateDataContent, which refreshes the label and the enum
 * value list. Subclasses supply updateMySelfContent, which runs on every onResume.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.IIndicatorPage;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMonitorItemSel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_dr.OLMgrDR;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;

import java.util.ArrayList;

public abstract class VMPageDRTourItemAnalyse implements IIndicatorPage {
    /**
     * Request code used by startActivityForResult and checked in onActivityResult.
     */
    private final static int ReqCmdSelItem = 1;
    protected View mView;
    protected Activity mActivity;
    protected RelativeLayout mRLSelItemBtn;// 项目选择按钮布局
    protected TextView mTVSelItem;// 项目选择的数据内容
    protected TextView mSel;//选择
    protected String mbeginStr = "";
    protected String mEndStr = "";
    protected int mIdx = 0;
    /**
     * 监控的项目列表标题
     */
    protected String[] mMonitorItemTitles = null;
    /**
     * 监控的项目列表
     */
    protected int[] mMonitorItemIds = null;
    /**
     * Item now chosen; subclasses may change it, and onResume refreshes when it differs from
     * mDesWatchItem, the item the content was last built for.
     */
    protected int mCurWatchItem;
    protected OLMonitorItem mWatchMonitorItem;
    /**
     * Enum values of the watched item, set in updateDataContent; null when the item is not of enum
     * kind.
     */
    protected OLMonitorItemValue[] mEnumMonitItemValues = null;
    protected OLTourSample mTourSample;
    protected boolean mIsResumed = true;
    private int mDesWatchItem;


    public VMPageDRTourItemAnalyse(OLTourSample tourSample, int desWatchItem) {
        mTourSample = tourSample;
        mDesWatchItem = desWatchItem;
        mCurWatchItem = desWatchItem;
        // Static fields shared with those activities, so they see the same watched item as this
        // page.
        VMActivityDRTour.mCurWatchItem = desWatchItem;
        VMActivityDRTourGoogle.mCurWatchItem = desWatchItem;
        buildMonitorItems();
    }

    /**
     * Keeps only items that pass IsSupportItemInRelTour. An exception from that check skips the
     * item. Titles and ids share indexes, and no match leaves both arrays empty, not null.
     */
    private void buildMonitorItems() {
        ArrayList<OLMonitorItem> mis = new ArrayList<OLMonitorItem>();
        OLMgrDR mgrDR = OLMgrCtrl.GetCtrl().mMgrDR;
        int cnt = mgrDR.GetMonitorItemCnt();
        for (int i = 0; i < cnt; i++) {
            OLMonitorItem mi = mgrDR.GetMonitorItemByIdx(i);
            try {
                if (mgrDR.IsSupportItemInRelTour(mi.itemId))
                    mis.add(mi);
            } catch (Exception ex) {

            }
        }

        cnt = mis.size();
        mMonitorItemTitles = new String[cnt];
        mMonitorItemIds = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            OLMonitorItem mi = mis.get(i);
            mMonitorItemTitles[i] = mi.title;
            mMonitorItemIds[i] = mi.itemId;
        }
    }

    /**
     * 语言切换
     */
    public void SetLang() {
        // Applies the app locale to the resource configuration, so the getString calls in onCreate
        // return the chosen language; mActivity must already be set.
        Resources  resources = mActivity.getResources();
        Configuration config = resources.getConfiguration();
        StaticTools.applyAppLocale(config, mActivity);
        mActivity.getBaseContext().getResources().updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Builds "head text end" joined by spaces and colours the first place text appears. For
     * "Start", "Speed" and "", that gives "Start Speed " with characters 6 to 11 coloured.
     */
    public Spannable getShowText(String showHead, String text, String showEnd) {
        String formantTxt = showHead + " " + text + " " + showEnd;
        Spannable WordtoSpan = new SpannableString(formantTxt);
        StringBuffer buffer = new StringBuffer(formantTxt);
        if (buffer.indexOf(text) != -1) {//如果查询到了关键字，则让找到的关键字变换字体颜色
            //设置主题颜色
            WordtoSpan.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.diag_diagTC_clear)),
                    buffer.indexOf(text), buffer.indexOf(text) + text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return WordtoSpan;
    }

    /**
     * Returns the label of the enum entry whose nValue equals the argument, or entry 0's label
     * when none match. It expects mEnumMonitItemValues to be set and non-empty.
     */
    public String getValueStringByEnumValue(int fuelType) {
        int ft = 0;
        for (int k = 0; k < mEnumMonitItemValues.length; k++) {
            int v = mEnumMonitItemValues[k].dataValue.nValue;
            if (fuelType == v) {
                ft = k;
                break;
            }
        }
        return mEnumMonitItemValues[ft].stringValue;
    }

    @Override
    public void onResume() {
        mIsResumed = true;
        // Rebuilds the data only when the item changed while the page was away; the subclass
        // content is refreshed every time.
        if (mDesWatchItem != mCurWatchItem) {
            mDesWatchItem = mCurWatchItem;
            updateDataContent();
        }
        updateMySelfContent();
    }

    @Override
    public void onPause() {
        mIsResumed = false;
    }

    @Override
    public void onShake() {
    }

    @Override
    public void onStateUpdate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onScrolling(int pagePos) {
    }

    @Override
    public String getShareContent() {
        return "";
    }

    @Override
    public void onCreate(View view, Activity activity) {
        mView = view;
        mActivity = activity;
        // Runs before getString so the start label uses the app locale.
        SetLang();
        View v = mView.findViewById(R.id.include_item_sel);
        mbeginStr = StaticTools.getString(mActivity, R.string.dr_analyse_StrokeRecord_Start);
        mEndStr = "";
        mRLSelItemBtn = v.findViewById(R.id.rl_sel_item_btn);
        mTVSelItem = v.findViewById(R.id.tv_value);
        mSel = v.findViewById(R.id.tv_sel);
        mRLSelItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent IntentSIIA = new Intent();
                IntentSIIA.setClass(mActivity, VMActivityMonitorItemSel.class);
                // The selector gets the titles array, and its returned index points into the same
                // order used by mMonitorItemIds.
                IntentSIIA.putExtra("MenuItemKey", mMonitorItemTitles);
                IntentSIIA.putExtra("MenuItemIsNeedSupport", false);
                IntentSIIA.putExtra("ReqMenuItemMulSel", false);
                mActivity.startActivityForResult(IntentSIIA, ReqCmdSelItem);

            }
        });
        updateDataContent();
    }

    public abstract void updateMySelfContent();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ReqCmdSelItem && resultCode == Activity.RESULT_OK) {
            // Falls back to index 0 when the result has no index extra.
            int sel = data.getIntExtra("ReturnIdxKey", 0);
            int nmId = mMonitorItemIds[sel];
            // Picking the item already shown does nothing.
            if (nmId != mDesWatchItem) {
                mIdx = sel;
                mDesWatchItem = nmId;
                mCurWatchItem = nmId;
                VMActivityDRTour.mCurWatchItem = nmId;
                VMActivityDRTourGoogle.mCurWatchItem = nmId;
                updateDataContent();
            }
        }
    }


    public void updateDataContent() {
        if (mMonitorItemIds.length == 0)
            // 重新构建一次菜单
            buildMonitorItems();

        // Stays 0 when mCurWatchItem is missing, so the first title is used. With an empty list 0
        // equals the length and the method returns early.
        int iCurItemSel = 0;
        for (int i = 0; i < mMonitorItemIds.length; i++)
            if (mMonitorItemIds[i] == mCurWatchItem) {
                iCurItemSel = i;
                break;
            }

        if (iCurItemSel == mMonitorItemIds.length)
            // 列表为空
            return;

        mTVSelItem.setText(getShowText(mbeginStr, mMonitorItemTitles[iCurItemSel], mEndStr));
        OLMgrDR mgrDR = OLMgrCtrl.GetCtrl().mMgrDR;
        // Looked up by id, not by list index.
        mWatchMonitorItem = mgrDR.GetMonitorItemById(mCurWatchItem);
        // 枚举类型的监控项需取得其枚举值列表
        if (mWatchMonitorItem.valueMVK == StaticUtil.OLI_MVK_Enum)
            mEnumMonitItemValues = mgrDR.GetMonitorItemsInEnumById(mCurWatchItem);
        else
            mEnumMonitItemValues = null;
    }
}
