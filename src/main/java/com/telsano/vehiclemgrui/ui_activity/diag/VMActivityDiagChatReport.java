/*
 * Shows a stored diagnostic report as a list of sections, then renders that list to a PNG and
 * shares it. On creation it reads the vehicle, unit and report ids and a bracketed list of section
 * keys, from the intent or from saved state. It then tries to open the report through the
 * diagnostics manager. If that fails, it hides the list and starts a download whose result arrives
 * in OnSearchFinished. updateUI turns each key into one page item, built from the manager's item
 * tree, and the adapter serves those prebuilt views. isManulQuit is shared by the exit paths and
 * the PNG completion callback, so a render the user walks away from is not shared.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;

public class VMActivityDiagChatReport extends BaseActivity implements IOLSearchDelegate, PngCombiner.Listener, CustomProgressDialog.Listen {
    public static final String ReqVehicleUuid = "ReqVehicleUuid";
    public static final String ReqUnitUuid = "ReqUnitUuid";
    public static final String ReqReportUuid = "ReqReportUuid";
    public static final String ReqParamAddQA = "ReqParamAddQA";
    static public int OpeanReportModeType_normal = 0;
    static public int OpeanReportModeType_add = 1;
    static public int OpeanReportModeType_see = 2;

    private LayoutInflater mInflater;

    private ControlTitleView mNaviBar;
    private ListView mListItem;
    private List<VMPageDiagReportYearItem> mPageItems;
    private ItemsAdapter mItemAdapter = new ItemsAdapter();
    private OLMgrDiag mMgrDiag;

    private OLUuid mVehicleUuid;
    private OLUuid mUnitUuid;
    private OLUuid mReportUuid;

    private FrameLayout mFLProgress;

    private PngCombiner mPngCombiner = new PngCombiner();
    /**
     * Set when end() reports the combiner still busy, so pngCombinerFinished skips the share. That
     * callback clears it again for the next render.
     */
    private boolean isManulQuit = false;
    /**
     * Section keys in the form described in updateUI; saved and restored under the same key so a
     * recreated activity rebuilds the same sections.
     */
    private  String parameter_DataSources_childs = "" ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_mode_year);
        VehicleMgrApp.mApp.pushActivity(this);

        mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mListItem = (ListView)findViewById(R.id.list_item);
        mFLProgress = (FrameLayout)findViewById(R.id.fl_progress);
        mInflater = LayoutInflater.from(VMActivityDiagChatReport.this);

        // A null bundle means a fresh launch, so the values come from the intent. Otherwise they
        // come from what onSaveInstanceState stored under the same keys.
        if(savedInstanceState == null)
        {
            Intent Intent = getIntent();
            mVehicleUuid = Intent.getParcelableExtra(ReqVehicleUuid);
            mUnitUuid = Intent.getParcelableExtra(ReqUnitUuid);
            mReportUuid = Intent.getParcelableExtra(ReqReportUuid);
            parameter_DataSources_childs = Intent.getStringExtra("parameter_DataSources_childs") ;
        }
        else
        {
            mVehicleUuid = savedInstanceState.getParcelable(ReqVehicleUuid);
            mUnitUuid = savedInstanceState.getParcelable(ReqUnitUuid);
            mReportUuid = savedInstanceState.getParcelable(ReqReportUuid);
            parameter_DataSources_childs = savedInstanceState.getString("parameter_DataSources_childs");
        }

        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goExit();
            }
        });
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown and given this activity as listener only when begin
                // accepts the job. The output path here must match the one pngCombinerFinished
                // shares.
                if(mPngCombiner.begin(new StaticTools.MyDataSource(mListItem, VMActivityDiagChatReport.this),
                        StaticUtil.GetWorkPath(VMActivityDiagChatReport.this) + "/sharepage/sharePage.png",
                        VMActivityDiagChatReport.this)) {

                    VMActivityDiagChatReport.this.showProgress(R.string.listview_loading);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setListener(VMActivityDiagChatReport.this);
                }
            }
        });

        // When the report can be opened at once, the loading frame is hidden and the list is built
        // now. Otherwise the list stays hidden until the download finishes, and OnSearchFinished
        // makes the second attempt.
        if(mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid))
        {
            mFLProgress.setVisibility(View.GONE);
            updateUI();
        }else
        {
            mListItem.setVisibility(View.GONE);
            mMgrDiag.BeginDownloadReport(mReportUuid, mVehicleUuid, mUnitUuid, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
        mMgrDiag.EndRelReport();
        mMgrDiag.EndDownloadReport();
        // A zero result from end() is treated as no render running, so the dialog can close now.
        // Any other value leaves the dialog to pngCombinerFinished and blocks the share.
        if(mPngCombiner.end() == 0) {
            closeProgress();
        } else {
            isManulQuit = true;
        }
    }

    @Override
    public void onKeyBackClick() {
        // Same combiner handling as onDestroy, but the report and download are not released here.
        if(mPngCombiner.end() == 0) {
            closeProgress();
        } else {
            isManulQuit = true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Only the back key's down event is taken over; the up event and all other keys go to the
        // default handling. Returning true marks the back press as consumed once goExit has run.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        goExit();
        return true;
    }

    public void goExit() {
        if(mPngCombiner.end() == 0) {
            closeProgress();
        } else {
            isManulQuit = true;
        }
        // Releases the opened report and any pending download before finishing; onDestroy makes
        // the same calls again.
        mMgrDiag.EndRelReport();
        mMgrDiag.EndDownloadReport();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keep-screen-on flag is added only when the user setting asks for it, while onPause
        // always clears it.
        if(OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(ReqVehicleUuid,mVehicleUuid);
        outState.putParcelable(ReqUnitUuid,mUnitUuid);
        outState.putParcelable(ReqReportUuid,mReportUuid);
        outState.putString("parameter_DataSources_childs",parameter_DataSources_childs);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void OnSearchFinished(int res) {
        mFLProgress.setVisibility(View.GONE);
        // The loading frame is hidden whatever the result. Code 0 shows the list and retries the
        // open, falling back to a network-error toast if it still fails. Code -21 also gives the
        // network-error toast, and every other code gives a generic failure toast.
        switch (res)
        {
            case 0:
                mListItem.setVisibility(View.VISIBLE);
                if (mMgrDiag.BeginRelReport(mVehicleUuid, mUnitUuid, mReportUuid))
                    updateUI();
                else
                    StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
                break;
            case -21:
                StaticTools.ShowToast(R.string.OLI_Ret_net_error, 0);
                break;
            default:
                StaticTools.ShowToast(R.string.OLI_Ret_failed, 0);
                break;
        }
    }

    @Override
    public void OnSearchPicUpdate(int Value, boolean nbNewPic) {

    }

    @Override
    public void pngCombinerStep(int step) {
        // The step is appended as a percentage, so step 40 shows the loading text followed by
        // "40%".
        setProgressText(getResources().getString(R.string.creatShareBitmaping) + step + "%");
    }

    @Override
    public void pngCombinerFinished(boolean result) {
        // The file is shared only when rendering succeeded and the user did not leave during it.
        // In every case the flag is reset and the dialog closed.
        System.gc();
        if(result) {
            if(!isManulQuit) {
                shareMsg(VMActivityDiagChatReport.this, StaticUtil.GetWorkPath(this) + "/sharepage/sharePage.png");
            }
        } else {
            StaticTools.ShowToast(R.string.createPicFail, 1);
        }
        isManulQuit = false;
        closeProgress();
    }

    /**
     * Returns without doing anything if the PNG is missing. The file is exposed through the
     * FileProvider authority built from the package name plus ".fileprovider". The read-grant flag
     * lets the chosen app open that content URI.
     */
    private void shareMsg(Context context, String path) {
        File share = new File(path);
        if (!share.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,context.getPackageName() + ".fileprovider",share));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Looks only at the direct children of puid for the item whose id matches, then returns that
     * item's children, skipping ids found in removeIds. binarySearch needs removeIds sorted
     * ascending, and an empty array skips nothing. With no match the result is an empty list; for
     * example, (0, 3) yields the children of top-level item 3.
     */
    private ArrayList<OLDiagModeItemValue> getChildItemByItemId(int puid,int id,int[] removeIds)
    {
        int count = mMgrDiag.GetRelModeReportItemCnt(puid);
        ArrayList<OLDiagModeItemValue> diagModeItemValueArrayList;
        for (int i = 0; i < count; i++)
        {
            OLDiagModeItemValue  diagModeItemValue =  mMgrDiag.GetRelModeReportItemValue(puid, i);
            if(diagModeItemValue.itemId == id) {
                int cnt = mMgrDiag.GetRelModeReportItemCnt(diagModeItemValue.itemId);
                diagModeItemValueArrayList = new ArrayList<>();
                for (int j = 0; j < cnt; j++) {
                    OLDiagModeItemValue  diagModeItemValue2 =  mMgrDiag.GetRelModeReportItemValue(diagModeItemValue.itemId, j);
                    if(Arrays.binarySearch(removeIds,diagModeItemValue2.itemId)<0)
                        diagModeItemValueArrayList.add(diagModeItemValue2);
                }
                return diagModeItemValueArrayList;
            }
        }
        return new ArrayList<>();
    }
    /**
     * Searches the whole tree depth first, unlike getChildItemByItemId, and keeps only children
     * whose ids are in removeIds. A direct match returns at once, even with an empty list. A
     * subtree result is returned only when non-empty, otherwise the scan moves on to later
     * siblings.
     */
    private ArrayList<OLDiagModeItemValue> getChildItemByItemId2(int puid,int id,int[] removeIds)
    {
        int count = mMgrDiag.GetRelModeReportItemCnt(puid);
        ArrayList<OLDiagModeItemValue> diagModeItemValueArrayList;
        for (int i = 0; i < count; i++)
        {
            OLDiagModeItemValue  diagModeItemValue =  mMgrDiag.GetRelModeReportItemValue(puid, i);
            if(diagModeItemValue.itemId == id)
            {
                int cnt = mMgrDiag.GetRelModeReportItemCnt(diagModeItemValue.itemId);
                diagModeItemValueArrayList = new ArrayList<>();
                for (int j = 0; j < cnt; j++) {
                    OLDiagModeItemValue  diagModeItemValue2 =  mMgrDiag.GetRelModeReportItemValue(diagModeItemValue.itemId, j);
                    if(Arrays.binarySearch(removeIds,diagModeItemValue2.itemId) >= 0)
                        diagModeItemValueArrayList.add(diagModeItemValue2);
                }
                return diagModeItemValueArrayList;
            }

            int cnt = mMgrDiag.GetRelModeReportItemCnt(diagModeItemValue.itemId);
            if(cnt > 0)
            {
                diagModeItemValueArrayList = getChildItemByItemId2(diagModeItemValue.itemId,id,removeIds);
                if(diagModeItemValueArrayList != null && diagModeItemValueArrayList.size() > 0)
                    return  diagModeItemValueArrayList;
            }
        }
        return new ArrayList<>();
    }
    /**
     * Uses the same depth-first search, collecting the titles of the matched item's children whose
     * value ReportStatusTextUtil.isUndoneAndSupported accepts. A subtree that yields no titles
     * lets the search continue.
     */
    private ArrayList<String> getUndoneList(int puid,int id)
    {
        int count = mMgrDiag.GetRelModeReportItemCnt(puid);
        for (int i = 0; i < count; i++)
        {
            OLDiagModeItemValue  diagModeItemValue =  mMgrDiag.GetRelModeReportItemValue(puid, i);
            if(diagModeItemValue.itemId == id) {
                int cnt = mMgrDiag.GetRelModeReportItemCnt(diagModeItemValue.itemId);
                ArrayList<String> list = new ArrayList<>();
                for (int j = 0; j < cnt; j++) {
                    OLDiagModeItemValue  diagModeItemValue2 =  mMgrDiag.GetRelModeReportItemValue(diagModeItemValue.itemId, j);
                    if(ReportStatusTextUtil.isUndoneAndSupported(diagModeItemValue2.value)) {
                        list.add(diagModeItemValue2.title);
                    }
                }
                return list;
            }
            int cnt = mMgrDiag.GetRelModeReportItemCnt(diagModeItemValue.itemId);
            if(cnt > 0)
            {
                ArrayList<String> list = getUndoneList(diagModeItemValue.itemId,id);
                if(list != null && list.size() > 0)
                    return list;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns the value of the first item with this id in depth-first order. An empty string means
     * not found, so a match whose value is empty cannot be told apart and the search goes on past
     * it.
     */
    private String getValueByItemId(int puid,int id)
    {
        int count = mMgrDiag.GetRelModeReportItemCnt(puid);
        for (int i = 0; i < count; i++)
        {
            OLDiagModeItemValue  diagModeItemValue =  mMgrDiag.GetRelModeReportItemValue(puid, i);
            if(diagModeItemValue.itemId == id)
                return diagModeItemValue.value;
            int cnt = mMgrDiag.GetRelModeReportItemCnt(diagModeItemValue.itemId);
            if(cnt > 0)
            {
               String value = getValueByItemId(diagModeItemValue.itemId,id);
               if(!value.equals(""))
                   return value;
            }
        }
        return "";
    }
    /**
     * Maps a section key to its title and to an item id under the root 0; both report_failed_item
     * and report_dtc read item 3. An unknown key still adds a page with an empty title and no
     * items. Each page is given its position, the current list size, as its index.
     */
    private void getViewByItem(String item)
    {
        ArrayList<OLDiagModeItemValue>  Items = new ArrayList<>();
        String title = "";
        switch (item)
        {
            case "report_failed_item":
                title = getResources().getString(R.string.report_failed_item);
                Items = getChildItemByItemId(0,3, new int[]{});
                break;
            case "report_dtc":
                title = getResources().getString(R.string.report_dtc);
               Items = getChildItemByItemId(0,3, new int[]{});
                break;
            case "report_component_monitoring":
                title = getResources().getString(R.string.report_component_monitoring);
             Items = getChildItemByItemId(0,5, new int[]{});
                break;
            case "report_oxygen_sensor_monitoring":
                title = getResources().getString(R.string.report_oxygen_sensor_monitoring);
                Items = getChildItemByItemId(0,4, new int[]{});
                break;
            case "report_permanent_dtc":
                title = getResources().getString(R.string.report_permanent_dtc);
              Items = getChildItemByItemId(0,8, new int[]{});
                break;
            case "report_pending_dtc":
                title = getResources().getString(R.string.report_pending_dtc);
              Items = getChildItemByItemId(0,6, new int[]{});
                break;

        }
        mPageItems.add(new VMPageDiagReportYearItem(VMActivityDiagChatReport.this, mInflater, mPageItems.size(),
                1, title, Items));
    }
    private void updateUI() {

        mPageItems = new ArrayList<>();

        // The list is stored in the form "[a, b, c]"
        String res = parameter_DataSources_childs.substring(1, parameter_DataSources_childs.length()-1);
        String[] spisx = res.split(", ");

        for (int i = 0; i< spisx.length ; i++)
            getViewByItem(spisx[i]);
        // Set only after every page exists, because the adapter's counts read mPageItems directly.
        mListItem.setAdapter(mItemAdapter);
    }

    public class ItemsAdapter extends BaseAdapter {
        public ItemsAdapter() {}

        /**
         * Every position has its own view type, so the ListView never offers one section's
         * recycled view to another. getView returns each page's prebuilt view and ignores
         * convertView.
         */
        public int getViewTypeCount() {
            return mPageItems.size();
        }
        public int getItemViewType(int position) { return position; }

        public int getCount() {
            return mPageItems.size();
        }
        public Object getItem(int position) {
            return null;
        }
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return mPageItems.get(position).getView();
        }
    }
}
