/*
 * Builds the result summary page for a mode diagnosis report, entirely in the constructor, from
 * the report that mMgrDiag.GetRelReportInfo returns. It shows the report's start time, a pass
 * badge and two description lines. Their colour and text depend on the report's isOK flag, with
 * item counts read from group 0 of the mode report items. getView returns the finished view, and
 * nothing here updates it later.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagReportInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.text.SimpleDateFormat;

public class VMPageDiagReportModeStat {
    /**
     * Fully opaque ARGB colours for the description text: the first is used in the passed state,
     * the second in the failed state.
     */
    private final static int MY_CONTENT_NORMAL_CLR = 0xFF29A409;
    private final static int MY_CONTENT_ERROR_CLR = 0xFFFF0000;

    // ********************************************************************
    private Activity mActivity;

    // ********************************************************************
    private OLMgrDiag mMgrDiag;

    // ********************************************************************
    private View mContentView;

    private TextView tv_date;
    private ImageView iv_check_passed;
    private TextView tv_desc0;
    private TextView tv_desc1;

    // ********************************************************************
    public VMPageDiagReportModeStat(Activity activity, LayoutInflater inflater) {
        // Init
        mActivity = activity;
        mContentView = inflater.inflate(R.layout.page_diag_report_mode_stat,null);
        //
        tv_date = (TextView)mContentView.findViewById(R.id.tv_date);
        tv_desc0 = (TextView)mContentView.findViewById(R.id.tv_desc0);
        tv_desc1 = (TextView)mContentView.findViewById(R.id.tv_desc1);
        iv_check_passed = (ImageView)mContentView.findViewById(R.id.iv_check_passed);
        // Language type 1 picks the check_passed_en badge image; every other type uses
        // check_passed.
        if(StaticTools.getLanguageType(mActivity) == 1){
            iv_check_passed.setImageResource(R.drawable.check_passed_en);
        }else{
            iv_check_passed.setImageResource(R.drawable.check_passed);
        }
        //
        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        //
        OLDiagReportInfo reportInfo = mMgrDiag.GetRelReportInfo();
        // beginTime is formatted as year-month-day plus 24-hour hour:minute, using the default
        // locale and time zone.
        tv_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(reportInfo.beginTime));
        //
        tv_date.setTextSize(15);
        // Text size 15 is in scaled pixels, the TextView default unit. The date colour is a fixed
        // value parsed from a hex string.
        int clr = Color.parseColor("#222222");
        tv_date.setTextColor(clr);
        tv_desc0.setTextSize(15);
        tv_desc1.setTextSize(15);
        //
        tv_desc0.setLineSpacing(0f,1.08f);
        tv_desc1.setLineSpacing(0f,1.08f);
        //
        if (reportInfo.isOK) {
            iv_check_passed.setVisibility(View.VISIBLE);
            tv_desc0.setTextColor(MY_CONTENT_NORMAL_CLR);
            tv_desc1.setTextColor(MY_CONTENT_NORMAL_CLR);
            String fmtStr = StaticTools.getString(mActivity, R.string.DiagModeReportStateNormal);
            // The passed text is formatted with one argument, the item count of group 0: for 12
            // items the format receives 12.
            int cnt = mMgrDiag.GetRelModeReportItemCnt(0);
            tv_desc0.setText(String.format(fmtStr, cnt));
            tv_desc1.setText(R.string.DiagModeReportTishiNormal);
        }
        else {
            iv_check_passed.setVisibility(View.GONE);
            tv_desc0.setTextColor(MY_CONTENT_ERROR_CLR);
            tv_desc1.setTextColor(MY_CONTENT_ERROR_CLR);
            String fmtStr = StaticTools.getString(mActivity, R.string.DiagModeReportStateError);
            int cnt = mMgrDiag.GetRelModeReportItemCnt(0);
            // errCnt counts the items in group 0 whose isOk is false. With 12 items of which 2
            // fail, the format receives 12 and 2. The branch itself is chosen by reportInfo.isOK,
            // not by this count.
            int errCnt = 0;
            for (int i = 0; i < cnt; i++) {
                if (!mMgrDiag.GetRelModeReportItemValue(0, i).isOk) {
                    errCnt++;
                }
            }
            tv_desc0.setText(String.format(fmtStr, cnt, errCnt));
            tv_desc1.setText(R.string.DiagModeReportTishiError);
        }
    }
    // ********************************************************************
    public View getView() {
        return mContentView;
    }

}
