/*
 * Displays one diagnostic report as a five-row list and can share that list as an image. The
 * report is opened with OLMgrDiag.BeginRelReport using three UUIDs taken from the launch intent or
 * the saved state. If that fails, a download starts, and OnSearchFinished retries the open once
 * the download is done. The list shows a stat page, then three item pages built on first display,
 * then an end page. The right title button renders the list into a PNG through PngCombiner behind
 * a progress dialog, then offers it through a share chooser. The exit paths stop the combiner, and
 * isManulQuit tells the finish callback to skip sharing.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.telsano.pngframe.PngCombiner;
import com.telsano.vehiclemgrui.CustomProgressDialog;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ReportStatusTextUtil;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeItemValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Three listeners are implemented: the search delegate receives the download result, the combiner
 * listener receives progress and completion, and the dialog listener receives a back press on the
 * progress dialog.
 */
public class VMActivityDiagReportYear extends BaseActivity implements IOLSearchDelegate, PngCombiner.Listener, CustomProgressDialog.Listen {

    private OLUuid mVehicleUuid;
    private OLUuid mUnitUuid;
    private OLUuid mReportUuid;
    private ControlTitleView mNaviBar;
    private ListView mListItem;
    private FrameLayout mFLProgress;
    /**
     * The adapter is created up front but reports zero rows until updateUI sets mPageStat.
     */
    private ItemsAdapter mItemAdapter = new ItemsAdapter();
    /**
     * These static accessors read private fields through an activity argument; the share click
     * handler reaches the list view and the combiner this way.
     */
    public static LayoutInflater getInflater(VMActivityDiagReportYear activity) {
        return activity.mInflater;
    }
    private LayoutInflater mInflater;
    public static ListView getListItem(VMActivityDiagReportYear activity) {
        return activity.mListItem;
    }
    public static int OpeanReportModeType_normal = 0;
    public static int OpeanReportModeType_add = 1;
    public static int OpeanReportModeType_see = 2;
    public static VMPageDiagReportYearEnd getPageEnd(VMActivityDiagReportYear activity) {
        return activity.mPageEnd;
    }
    private VMPageDiagReportYearEnd mPageEnd;
    private PngCombiner mPngCombiner = new PngCombiner();
    public static PngCombiner getPngCombiner(VMActivityDiagReportYear activity) {
        return activity.mPngCombiner;
    }
    /**
     * Set to true when a stop request finds the combiner still running, meaning end() returned
     * nonzero. pngCombinerFinished then skips sharing and resets the flag.
     */
    private boolean isManulQuit = false;
    /**
     * Holds three slots that stay null until getView builds each page. Slot index 0..2 maps to
     * list positions 1..3.
     */
    private VMPageDiagReportYearItem[] mPageItems;
    public static VMPageDiagReportYearItem[] getPageItems(VMActivityDiagReportYear activity) {
        return activity.mPageItems;
    }

    private VMPageDiagReportYearStat mPageStat;
    public static VMPageDiagReportYearStat getPageStat(VMActivityDiagReportYear activity) {
        return activity.mPageStat;
    }


    /**
     * These keys serve both as intent extra names and as Bundle keys in onSaveInstanceState, so
     * both sides must keep using the same constants.
     */
    public static final String ReqVehicleUuid = "ReqVehicleUuid";
    public static final String ReqUnitUuid = "ReqUnitUuid";
    public static final String ReqReportUuid = "ReqReportUuid";
    public static final String ReqParamAddQA = "ReqParamAddQA";
    @Override
    public void OnSearchFinished(int Result) {
        // The loading overlay is hidden whatever the result is.
        mFLProgress.setVisibility(View.GONE);
        switch(Result) {
            // A zero result means the download completed, so the report is opened again; only a
            // successful open builds the list pages.
            case 0: {
                // 搜索成功，前进
                mListItem.setVisibility(View.VISIBLE);
                boolean result = mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid); // 查看报告
                if (result) {
                    updateUI();
                }else {
                    StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
                }
            }
            break;
            default:
                StaticTools.ShowToast(R.string.OLI_Ret_failed, 0);
                break;
            // Result -21 shows a network error, and any other nonzero code shows a generic
            // failure. The default label comes first, but matching does not depend on case order.
            case -21: {
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
            }
            break;
        }
    }

    @Override
    public void OnSearchPicUpdate(int type, boolean deleteOld) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // A back key-down is consumed and routed to goExit, so the report and any download are
        // ended before finishing; all other events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            goExit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    public void goExit(){
        // end() returning 0 lets the dialog close at once. Otherwise the flag is set, and the
        // finish callback closes the dialog without sharing.
        if (mPngCombiner.end() == 0){
            closeProgress();
        }else {
            isManulQuit = true;
        }
        // Both end calls run on every exit, whether the report was opened locally or was still
        // downloading.
        mMgrDiag.EndRelReport(); // 如果已经PUSH进页面，又没有撤销，就撤销页面
        mMgrDiag.EndDownloadReport(); // 如果正在下载报告，就停止下载
        finish();
    }
    private OLMgrDiag mMgrDiag;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_mode_year);
        // Registration with the app is paired with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);
        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        mNaviBar = findViewById(R.id.ctv_navibar);
        mListItem = findViewById(R.id.list_item);
        mFLProgress = findViewById(R.id.fl_progress);
        mInflater = LayoutInflater.from(this);
        // A fresh launch reads the UUIDs from the intent. A recreated activity reads them from the
        // bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mVehicleUuid = intent.getParcelableExtra(ReqVehicleUuid);
            mUnitUuid = intent.getParcelableExtra(ReqUnitUuid);
            mReportUuid = intent.getParcelableExtra(ReqReportUuid);
        } else {
            mVehicleUuid = savedInstanceState.getParcelable(ReqVehicleUuid);
            mUnitUuid = savedInstanceState.getParcelable(ReqUnitUuid);
            mReportUuid = savedInstanceState.getParcelable(ReqReportUuid);
        }
        // 设置左侧按钮点击回调
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goExit();
            }
        });
        // 设置右侧按钮点击回调
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data source wraps the list view, giving the combiner the rows to render into
                // the target PNG.
                StaticTools.MyDataSource dataSource = new StaticTools.MyDataSource(getListItem(VMActivityDiagReportYear.this), VMActivityDiagReportYear.this);
                String containingExistingFolder =
                        StaticUtil.GetWorkPath(VMActivityDiagReportYear.this) + "/sharepage/";
                String picTargetPath = containingExistingFolder + "sharePage.png";
                // The progress dialog is shown only when begin accepts the job. Its listener
                // routes a back press on the dialog to onKeyBackClick.
                if (getPngCombiner(VMActivityDiagReportYear.this).begin(dataSource, picTargetPath, VMActivityDiagReportYear.this)) {
                    VMActivityDiagReportYear.this.showProgress(R.string.listview_loading);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setListener(VMActivityDiagReportYear.this);
                }
            }
        });
        // 查看报告
        boolean result = mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid);
        if (result) {
            mFLProgress.setVisibility(View.GONE);
            updateUI();
        } else {
            mListItem.setVisibility(View.GONE);
            mMgrDiag.BeginDownloadReport(mReportUuid, mVehicleUuid, mUnitUuid, this);
        }
    }

    /**
     * Creates the stat and end pages and an empty three-slot item array, then attaches the
     * adapter. Because the row count depends on mPageStat, the count becomes 5 from here on.
     * Calling this again discards any item pages already built.
     */
    private void updateUI() {
        mPageStat = new VMPageDiagReportYearStat(this, mInflater);
        mPageEnd = new VMPageDiagReportYearEnd(this, mInflater);
        mPageItems = new VMPageDiagReportYearItem[3];
        mListItem.setAdapter(mItemAdapter);
    }

    public class ItemsAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            // Each row gets its own view type, equal to its position, so a page's view is only
            // recycled for the same row.
            return mPageStat == null ? 0 : mPageItems.length + 2;
        }
        @Override
        public int getCount() {
            // There are three item slots plus the stat and end rows, which gives 5 rows.
            return mPageStat == null ? 0 : mPageItems.length + 2;
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Position 0 is the stat page and the last position, 4, is the end page. Positions
            // 1..3 are shifted down by one to index mPageItems.
            if (position == 0) {
                return mPageStat.getView();
            } else if (position == getCount() - 1) {
                return mPageEnd.getView();
            } else {
                // For example, list position 2 becomes index 1, which is the monitor-information
                // group.
                position -= 1;
                String groutName = "";
                ArrayList<OLDiagModeItemValue> DTCs = new ArrayList<>();
                int diagType = 2;
                // Each item page is built once and cached; convertView is ignored because the
                // cached page supplies the view.
                if (mPageItems[position] == null) {
                    if(position == 0){
                        groutName = getResources().getString(R.string.DiagnosticReadyStatus);
                        // Searches from root 0 for group 1281 and drops children 66817 and 132353.
                        // This exclusion array must also stay ascending, because the lookup uses
                        // binarySearch.
                        DTCs = getChildItemsExcluding(VMActivityDiagReportYear.this, 0, 1281, new int[]{66817, 132353});
                        diagType= 1;
                    }else if (position == 1) {
                        groutName = getResources().getString(R.string.carMonitorInfo);
                        // 二分查找要求数组按升序排列
                        DTCs = getChildItemsIncluding(VMActivityDiagReportYear.this, 0, 1, new int[]{
                                0x0f01,
                                0x1001,
                                0x1101,
                                0x1401,
                                0x1501,
                                0x1801,
                                0x1901,
                                0x1a01,
                                0x1b01,
                                0x1c01,
                                0x1d01,
                                0x1e01,
                                0x1f01,
                                0x2701,
                                0x2801,
                                0x2901,
                                0x2a01,
                                0x2b01,
                                0x2c01,
                                0x2d01,
                                0x2e01,
                                0x3701,
                                0x3801,
                                0x3901,
                                0x3a01,
                                0x3b01,
                                0x3c01,
                                0x3d01,
                                0x3e01,
                                0x4901,
                                0x4a01,
                        });
                        diagType= 1;
                    }else if(position == 2){
                        groutName = getResources().getString(R.string.FailedTtemdesandres);
                        // With an empty exclusion array, binarySearch always returns -1, so every
                        // child of group 3 is kept.
                        DTCs = getChildItemsExcluding(VMActivityDiagReportYear.this, 0, 3, new int[]{});
                        diagType= 2;
                    }
                    // The page receives a 1-based number (position + 1), a display type of 1 or 2,
                    // the group title and the filtered children.
                    mPageItems[position] = new VMPageDiagReportYearItem(VMActivityDiagReportYear.this, mInflater, position + 1, diagType, groutName, DTCs);
                }
                return mPageItems[position].getView();
            }
        }
    }
    //查找分组下的子项，排除 ignoreItems 中的项
    private ArrayList<OLDiagModeItemValue> getChildItemByItemId(int FirstitemId, int SeconditemId, int[] ignoreItems){
        int childCnt = mMgrDiag.GetRelModeReportItemCnt(FirstitemId);
        for (int i = 0; i < childCnt; i++) {
            OLDiagModeItemValue r = mMgrDiag.GetRelModeReportItemValue(FirstitemId, i);
            if(r.itemId == SeconditemId){
                //找到分组了
                int grandCnt = mMgrDiag.GetRelModeReportItemCnt(r.itemId);
                ArrayList<OLDiagModeItemValue> childs = new ArrayList();
                for (int j = 0; j < grandCnt; j++) {
                    OLDiagModeItemValue rs = mMgrDiag.GetRelModeReportItemValue(r.itemId, j);
                    //需要排除的就忽略了
                    if(Arrays.binarySearch(ignoreItems, rs.itemId) < 0){
                        childs.add(rs);
                    }
                }
                return childs;
            }
            if(mMgrDiag.GetRelModeReportItemCnt(r.itemId) > 0){
                ArrayList<OLDiagModeItemValue> childs = getChildItemByItemId(r.itemId, SeconditemId, ignoreItems);
                if(childs != null && !childs.isEmpty()){
                    return childs;
                }
            }
        }
        return new ArrayList<>();
    }
    //车控单元监视信息
    private ArrayList<OLDiagModeItemValue> getChildItemByItemId2(int FirstitemId, int SeconditemId, int[] ignoreItems){
        int childCnt = mMgrDiag.GetRelModeReportItemCnt(FirstitemId);
        for (int i = 0; i < childCnt; i++) {
            OLDiagModeItemValue r = mMgrDiag.GetRelModeReportItemValue(FirstitemId, i);
            if(r.itemId == SeconditemId){
                //找到分组了
                int grandCnt = mMgrDiag.GetRelModeReportItemCnt(r.itemId);
                ArrayList<OLDiagModeItemValue> childs = new ArrayList();
                for (int j = 0; j < grandCnt; j++) {
                    OLDiagModeItemValue rs = mMgrDiag.GetRelModeReportItemValue(r.itemId, j);
                    //只保留列表中的项
                    if(Arrays.binarySearch(ignoreItems, rs.itemId) >= 0){
                        childs.add(rs);
                    }
                }
                return childs;
            }
            if(mMgrDiag.GetRelModeReportItemCnt(r.itemId) > 0){
                ArrayList<OLDiagModeItemValue> childs = getChildItemByItemId2(r.itemId, SeconditemId, ignoreItems);
                if(childs != null && !childs.isEmpty()){
                    return childs;
                }
            }
        }
        return new ArrayList<>();
    }
    /**
     * Returns the value of the first item with id SeconditemId, found depth-first. An empty string
     * doubles as the not-found result, so a match whose value is empty does not stop the search in
     * the parent calls.
     */
    private String getValueByItemId(int FirstitemId, int SeconditemId){
        int childCnt = mMgrDiag.GetRelModeReportItemCnt(FirstitemId);
        for (int i = 0; i < childCnt; i++) {
            OLDiagModeItemValue r = mMgrDiag.GetRelModeReportItemValue(FirstitemId, i);
            if(r.itemId == SeconditemId){
                //找到分组了
                return r.value;
            }
            if(mMgrDiag.GetRelModeReportItemCnt(r.itemId) > 0){
                String value = getValueByItemId(r.itemId, SeconditemId);
                if(!value.equals("")){
                    return value;
                }
            }
        }
        return "";
    }
    /**
     * Uses the same depth-first group search, but returns the titles of the group's children whose
     * value passes ReportStatusTextUtil.isUndoneAndSupported.
     */
    private ArrayList<String> getUndoneList(int FirstitemId, int SeconditemId){
        int childCnt = mMgrDiag.GetRelModeReportItemCnt(FirstitemId);
        for (int i = 0; i < childCnt; i++) {
            OLDiagModeItemValue r = mMgrDiag.GetRelModeReportItemValue(FirstitemId, i);
            if(r.itemId == SeconditemId){
                //找到分组了
                int grandCnt = mMgrDiag.GetRelModeReportItemCnt(r.itemId);
                ArrayList<String> childs = new ArrayList();
                for (int j = 0; j < grandCnt; j++) {
                    OLDiagModeItemValue rs = mMgrDiag.GetRelModeReportItemValue(r.itemId, j);
                    if(ReportStatusTextUtil.isUndoneAndSupported(rs.value)){
                        childs.add(rs.title);
                    }
                }
                return childs;
            }
            if(mMgrDiag.GetRelModeReportItemCnt(r.itemId) > 0){
                ArrayList<String> childs = getUndoneList(r.itemId, SeconditemId);
                if(childs != null && childs.size() >0 ){
                    return childs;
                }
            }
        }
        return new ArrayList<>();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        if (mPngCombiner.end() == 0){
            closeProgress();
        }else {
            isManulQuit = true;
        }
    }

    @Override
    public void pngCombinerStep(int step) {
        // The step is appended as a percentage, so step 40 shows the loading text followed by
        // "40%".
        setProgressText(getResources().getString(R.string.creatShareBitmaping) + step + "%");
    }

    @Override
    public void pngCombinerFinished(boolean b) {
        System.gc();
        if (b){
            // Sharing runs only for a successful render that was not stopped by a user exit. The
            // rebuilt path must match the target passed to begin in the click handler.
            if (!isManulQuit){
                String containingExistingFolder =
                        StaticUtil.GetWorkPath(VMActivityDiagReportYear.this) + "/sharepage/";
                String picTargetPath = containingExistingFolder + "sharePage.png";
                // 此时这个图就是你画好的图
                shareMsg(this, picTargetPath);
            }
        }else {
            StaticTools.ShowToast(R.string.createPicFail, 1);
        }
        // The flag is reset and the dialog closed after both success and failure, so the next
        // share starts clean.
        isManulQuit = false;
        closeProgress();
    }
    @Override
    public void onKeyBackClick() {
        if (mPngCombiner.end() == 0){
            closeProgress();
        }else {
            isManulQuit = true;
        }
    }
    /**
     * Returns quietly if the rendered file is missing. The authority is the package name plus
     * ".fileprovider", which must match a FileProvider declared for the app.
     */
    private void shareMsg(Context context,String str) {
        File file = new File(str);
        if(!file.exists()){
            return;
        }
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        String filesPackageName = packageName + ".fileprovider";
        Uri data = FileProvider.getUriForFile(context, filesPackageName ,file);
        intent.putExtra(Intent.EXTRA_STREAM,data);
        // The read grant lets the app chosen in the chooser open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    @Override
    public void onPause() {
        super.onPause();
        Window window = getWindow();
        // This clears the keep-screen-on flag that onResume may have added.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the three UUIDs under the same keys that onCreate reads back on recreation.
        outState.putParcelable(ReqVehicleUuid, mVehicleUuid);
        outState.putParcelable(ReqUnitUuid, mUnitUuid);
        outState.putParcelable(ReqReportUuid, mReportUuid);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        OLMgrCtrl ctrl = OLMgrCtrl.GetCtrl();
        // The screen is kept on only while the activity is resumed and the long-light setting is
        // enabled.
        boolean longLight = ctrl.SettingIsScreenLongLight();
        if (longLight) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    /**
     * This static wrapper lets a caller holding the activity run the exclusion search, which is
     * the form getView uses.
     */
    public static ArrayList<OLDiagModeItemValue> getChildItemsExcluding(VMActivityDiagReportYear activity, int parent, int currentParent, int[] ignoreItems) {
        return activity.getChildItemByItemId(parent, currentParent, ignoreItems);
    }
    /**
     * This static wrapper runs the inclusion search; it returns a raw ArrayList whose elements are
     * OLDiagModeItemValue.
     */
    public static ArrayList getChildItemsIncluding(VMActivityDiagReportYear activity, int parent, int currentParent, int[] targetItems) {
        return activity.getChildItemByItemId2(parent, currentParent, targetItems);
    }
}
