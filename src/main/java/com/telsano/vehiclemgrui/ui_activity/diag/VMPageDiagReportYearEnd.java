/*
 * Builds the end view of the yearly report by inflating page_diag_report_year_record and exposing
 * it through getView. The constructor fetches the diag manager and calls GetRelReportInfo but
 * keeps none of the result, so the page shows only the layout's own content.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.telsano.vehiclemgrui.R;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

public class VMPageDiagReportYearEnd {
    private final static int MY_CONTENT_NORMAL_CLR = 0xFF29A409;
    private final static int MY_CONTENT_ERROR_CLR = 0xFFFF0000;

    // ********************************************************************
    private Activity mActivity;

    // ********************************************************************
    private OLMgrDiag mMgrDiag;

    // ********************************************************************
    private View mContentView;

    // ********************************************************************
    public VMPageDiagReportYearEnd(Activity activity, LayoutInflater inflater) {
        // Init
        mActivity = activity;
        // Inflated with a null parent, so the root view's layout params take effect only once a
        // host adds the view.
        mContentView = inflater.inflate(R.layout.page_diag_report_year_record,null);
        //
        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        //
        mMgrDiag.GetRelReportInfo();

    }

    // ********************************************************************
    public View getView() {
        return mContentView;
    }

}
