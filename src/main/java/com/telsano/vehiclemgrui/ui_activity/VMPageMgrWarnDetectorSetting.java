/*
 * Fills VMPageMgrWarnBase with a camera page at index 0 and a road page at index 1, and maps two
 * command ids to smooth scrolls between them.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.warn.VMPageWarnCamera;
import com.telsano.vehiclemgrui.ui_activity.warn.VMPageWarnRoad;

public class VMPageMgrWarnDetectorSetting extends VMPageMgrWarnBase {

    /**
     * Each controller is stored, its page view added and the controller created on that view, in
     * index order. This keeps the pager position, segment index and controller index in agreement.
     * Views are inflated without a parent, which is why the lint warning is suppressed.
     */
    @Override
    @SuppressLint({"InflateParams"})
    public void buildPages() {
        LayoutInflater inflater = mFragment.getActivity().getLayoutInflater();
        this.mPageControlers[0] = new VMPageWarnCamera();
        View mPage1 = inflater.inflate(R.layout.page_warn_camera, null);
        this.mPageViews.add(mPage1);
        this.mPageControlers[0].onCreate(mPage1, mFragment);
        this.mPageControlers[1] = new VMPageWarnRoad();
        View mPage2 = inflater.inflate(R.layout.page_warn_road, null);
        this.mPageViews.add(mPage2);
        this.mPageControlers[1].onCreate(mPage2, mFragment);
    }


    @Override
    public int[] getSegmentItemTextIds() {
        return new int[]{R.string.VMMgrDiagRepgePage_ModeReportTitle,
                R.string.VMMgrDiagRepgePage_TraceReportTitle
        };
    }

    public String getActivityName() {
        return "VMPageMgrWarnDetectorSetting";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean procRecognizeCmdId(int cmdId) {
        super.procRecognizeCmdId(cmdId);
        // 65 scrolls to the first page and 66 to the second. Every id, matched or not, returns
        // false.
        switch (cmdId) {
            case 65:
                this.mViewPage.setCurrentItem(0, true);
                return false;
            case 66:
                this.mViewPage.setCurrentItem(1, true);
                return false;
            default:
                return false;
        }
    }
}
