/*
 * Lists vehicle-information units and lets the user add, edit or remove them, either across all
 * units (no vehicle uuid supplied) or for the one vehicle whose uuid arrives in the launch intent.
 * onCreate reads that uuid from the intent or from saved state, builds mSrcUnits from the VI
 * manager through buildUnitItemData, and binds UnitDataAdapter, which renders each row straight
 * from that list. Adding goes through a menu activity; its returned index is mapped in
 * onActivityResult to a search, create or pick-from-my-units screen. Each successful child result
 * rebuilds the list and sets mUnitsUpdated, and goExit reports RESULT_OK only when that flag is
 * set. Editing, adding and removing all check login first and open the login screen when there is
 * no logged-in user.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;

import java.util.ArrayList;

public class VMActivityVIUnits extends BaseActivity {
    /**
     * Key used both as the intent extra and as the saved-state key for the vehicle OLUuid; a null
     * value selects the all-units mode.
     */
    public final static String ReqVehicleUuid = "ReqVehicleUuid";

    /**
     * Header bar above the list; ib_proc0 adds units.
     */
    public class ViewHolderMgr {
        private ImageButton ib_proc0;

        /**
         * Looks up include_mgr in the activity's content view, so it only works after
         * setContentView; onCreate constructs it right after setting the layout.
         */
        public ViewHolderMgr() {
            View mgr = findViewById(R.id.include_mgr);
            this.ib_proc0 = (ImageButton) mgr.findViewById(R.id.ib_proc0);
            this.ib_proc0.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    doAddUnits();
                }
            });
        }
    }

    /**
     * Row view references; getView fills a fresh one for every row and stores it as the row's tag,
     * but no code shown reads the tag back.
     */
    public final class ViewHolder {
        LinearLayout ll_item;
        TextView tv_item;
        TextView tv_desc;
        ImageView iv_image;
    }

    /**
     * Serves rows and row clicks from mSrcUnits by position, so any change to that list must be
     * followed by notifyDataSetChanged.
     */
    public class UnitDataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private LayoutInflater mInflater = null;
        /**
         * Scratch object that each vehicle's info is written into while uses of a unit are
         * counted, so no object is allocated per vehicle.
         */
        private OLVehicleInfo mTmpVehicleInfo = new OLVehicleInfo();

        public UnitDataAdapter() {
            super();
            mInflater = LayoutInflater.from(VMActivityVIUnits.this);
        }

        @Override
        public int getCount() {
            return mSrcUnits.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they shift when a row above is removed.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @SuppressLint({"InflateParams", "NewApi", "ViewHolder"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // A new row is inflated on every call and convertView is ignored, so each row gets its
            // own delete listener bound to its own position.
            View v = mInflater.inflate(R.layout.list_item_info2, null);

            holder.ll_item = (LinearLayout) v;
            holder.tv_item = v.findViewById(R.id.tv_title);
            holder.tv_desc = v.findViewById(R.id.tv_desc);
            holder.iv_image = v.findViewById(R.id.iv_list_arrow);
            // The row's trailing arrow image is turned into a delete button.
            holder.iv_image.setImageResource(R.drawable.selector_del1);
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    doRemoveUnits(position);
                }
            });

            v.setTag(holder);


            StepInfo step = mSrcUnits.get(position);
            // Falls back to the no-title string when the unit's title is null or empty.
            if( step.unitIdxInfo.title!=null && step.unitIdxInfo.title.length()>0 ) {
                holder.tv_item.setText(step.unitIdxInfo.title);
            }else{
                holder.tv_item.setText(StaticTools.getString(VMActivityVIUnits.this, R.string.VMVIMeterBoardTitle_NoTitle));
            }
            // Use counts appear only in the all-units mode; inside one vehicle the description
            // line is hidden.
            if (mVehicleUuid == null) {
                if( mTmpVehicleInfo == null ) {
                    mTmpVehicleInfo = new OLVehicleInfo();
                }
                // count the vehicles that use this unit
                int useVehicleCnt = 0;
                // Asks the VI manager, for every vehicle, whether it holds this unit; with 3
                // vehicles of which 2 hold it, the format string gets 2. This runs on each row
                // render and costs one check per vehicle.
                int cnt = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleCount();
                for (int i = 0; i < cnt; i++) {
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoByIdx(i, mTmpVehicleInfo);
                    if (OLMgrCtrl.GetCtrl().mMgrVI.HasUnitInVehicle(step.unitIdxInfo.uuid, mTmpVehicleInfo.uuid)) {
                        useVehicleCnt++;
                    }
                }
                holder.tv_desc.setVisibility(View.VISIBLE);

                // Zero uses gets its own message instead of the count format.
                if (useVehicleCnt == 0) {
                    holder.tv_desc.setText(StaticTools.getString(VMActivityVIUnits.this, R.string.UnitUseNullStatus));
                } else {
                    holder.tv_desc.setText(String.format(StaticTools.getString(VMActivityVIUnits.this, R.string.UnitUseStatusFormat), useVehicleCnt));
                }
            }else {
                holder.tv_desc.setVisibility(View.GONE);
            }
            holder.ll_item.setBackgroundColor(getResources().getColor(R.color.transparent));
            holder.iv_image.setVisibility(View.VISIBLE);
            return v;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Without a login the login screen opens without a request code, so returning from
                // it does not refresh the list.
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    StepInfo step = mSrcUnits.get(position);

                    Intent intent = new Intent();
                    intent.setClass(VMActivityVIUnits.this, VMActivityVIUnitEdit.class);
                    // On RESULT_OK from the editor, onActivityResult rebuilds the whole list
                    // instead of patching one row.
                    intent.putExtra("ReqUnitIdKey", step.unitIdxInfo.uuid);
                    VMActivityVIUnits.this.startActivityForResult(intent, ReqCodeUnitEdit);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityVIUnits.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }
        }
    }

    /**
     * Holds one unit's index info; the manager writes into the preallocated object in place.
     */
    public final class StepInfo {
        public OLVIUnitIdxInfo unitIdxInfo = new OLVIUnitIdxInfo();
    }

    /**
     * Adapter source, rebuilt by buildUnitItemData and trimmed in place by removals.
     */
    private ArrayList<StepInfo> mSrcUnits = new ArrayList<StepInfo>();

    /**
     * Fixed after onCreate; null means all units, non-null limits the list and the menu to that
     * vehicle.
     */
    private OLUuid mVehicleUuid;
    private ControlTitleView mNaviBar;
    private ListView mListItem;
    private UnitDataAdapter mListDataAdapter = null;
    private ViewHolderMgr mViewHolderMgr;

    /**
     * Menu indexes for the all-units mode; they must match the order of getMenuTitles, since the
     * menu activity returns a plain index.
     */
    private final static int MENU_ITEM_IDX_AddUnitFromNet = 0;
    private final static int MENU_ITEM_IDX_AddNewUnit = 1;
    private final static int MENU_ITEM_IDX_COUNT = 2;
    /**
     * Vehicle-mode indexes share the first two values and add a third entry for picking from the
     * user's own units.
     */
    private final static int MENU_ITEM_Vehicle_IDX_AddUnitFromNet = 0;
    private final static int MENU_ITEM_Vehicle_IDX_AddNewUnit = 1;
    private final static int MENU_ITEM_Vehicle_IDX_AddUnitFromMyUnits = 2;
    private final static int MENU_ITEM_Vehicle_IDX_COUNT = 3;
    /**
     * Built once on first use; the mode cannot change afterwards, so caching is sufficient.
     */
    private String[] mMenuTitles = null;
    /**
     * Request codes that onActivityResult uses to tell the child activities apart.
     */
    private final static int ReqCodeMenu = 1;
    private final static int ReqCodeUnitEdit = 2;
    private final static int ReqCodeAddUnitFromNet = 3;
    private final static int ReqCodeAddUnitFromMyUnits = 4;
    private final static int ReqCodeAddNewUnit = 5;
    /**
     * Set by any removal or successful child result and read only by goExit.
     */
    private boolean mUnitsUpdated = false;

    /**
     * Refills mSrcUnits from the manager for the current mode; it does not notify the adapter, so
     * callers after onCreate do that themselves.
     */
    private void buildUnitItemData() {
        OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;

        mSrcUnits.clear();
        if (mVehicleUuid == null) {
            int cnt = mgrVI.GetUnitCnt();
            for (int i = 0; i < cnt; i++) {
                StepInfo step = new StepInfo();
                // In all-units mode, i indexes the manager's global unit list.
                mgrVI.GetUnitIdxInfoByIdx(i, step.unitIdxInfo);
                mSrcUnits.add(step);
            }
        } else {
            int cnt = mgrVI.GetUnitCntInVehicle(mVehicleUuid);
            for (int i = 0; i < cnt; i++) {
                StepInfo step = new StepInfo();
                // In vehicle mode, i indexes the units in that vehicle's own order.
                mgrVI.GetUnitIdxInfoByUnitIdxInVehicle(i, mVehicleUuid, step.unitIdxInfo);
                mSrcUnits.add(step);
            }
        }
    }

    private String [] getMenuTitles() {
        if( mMenuTitles==null ){
            if( mVehicleUuid == null ) {
                mMenuTitles = new String[MENU_ITEM_IDX_COUNT];
                mMenuTitles[MENU_ITEM_IDX_AddUnitFromNet] = StaticTools.getString(this, R.string.AddUnitFromNet);
                mMenuTitles[MENU_ITEM_IDX_AddNewUnit] = StaticTools.getString(this, R.string.AddUnitCreate);
            }else{
                mMenuTitles = new String[MENU_ITEM_Vehicle_IDX_COUNT];
                mMenuTitles[MENU_ITEM_Vehicle_IDX_AddUnitFromNet] = StaticTools.getString(this, R.string.AddUnitFromNet);
                mMenuTitles[MENU_ITEM_Vehicle_IDX_AddNewUnit] = StaticTools.getString(this, R.string.AddUnitCreate);
                mMenuTitles[MENU_ITEM_Vehicle_IDX_AddUnitFromMyUnits] = StaticTools.getString(this, R.string.AddUnitFromMyUnits);
            }
        }
        return mMenuTitles;
    }

    private void doAddUnits() {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            Bundle bundle=new Bundle();
            // The menu returns the chosen row as ReturnIdxKey, read in onActivityResult under
            // ReqCodeMenu.
            bundle.putStringArray("mMenuItems",getMenuTitles());
            Intent intent = new Intent();
            intent.setClass(this, VMActivityMenu.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, ReqCodeMenu);
            // Replaces the default enter animation with the menu's own, with no exit animation.
            overridePendingTransition(R.anim.menu_enter, 0);

        } else {
            Intent intent = new Intent();
            intent.setClass(this, VMActivityUserLogin.class);
            startActivity(intent);
        }
    }

    private void doAddUnitFromNet() {
        Intent intent = new Intent();
        intent.setClass(this, VMActivitySearchUnits.class);
        intent.putExtra("ReqParamKindKey", 0);
        startActivityForResult(intent, ReqCodeAddUnitFromNet);
    }

    private void doAddUnitFromMyUnit() {
        Intent intent = new Intent();
        intent.setClass(this, VMActivityVIUnitSel.class);
        // Reached only in vehicle mode; the picked uuid comes back as ReturnRetUnitUuid.
        intent.putExtra("ReqParamVehicleUuid", mVehicleUuid);
        startActivityForResult(intent, ReqCodeAddUnitFromMyUnits);
    }

    private void doAddNewUnit() {
        Intent intent = new Intent();
        intent.setClass(this, VMActivityVIUnitEdit.class);
        // No vehicle is passed; if one is set, the returned uuid is attached to it in
        // onActivityResult.
        startActivityForResult(intent, ReqCodeAddNewUnit);
    }

    public void goExit() {
        // The result is set only when something changed; otherwise the caller sees the default
        // result.
        if( mUnitsUpdated ) {
            setResult(Activity.RESULT_OK, null);
        }
        finish();
    }

    private void doRemoveUnits(final int position) {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            new AlertDialog.Builder(VMActivityVIUnits.this, R.style.CustomDialogTheme)
                    .setTitle(R.string.app_name)
                    .setMessage(StaticTools.getString(VMActivityVIUnits.this, R.string.DelTishi))
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Guards against the list shrinking while the dialog was open; with 4
                            // rows left, a stale position 4 only cancels the dialog.
                            if( position >= mSrcUnits.size() ) {
                                dialog.cancel();
                                return;
                            }
                            StepInfo stepInfo = mSrcUnits.get(position);
                            // All-units mode deletes the unit itself; vehicle mode only detaches
                            // it from this vehicle.
                            if (mVehicleUuid == null) {
                                OLMgrCtrl.GetCtrl().mMgrVI.RemoveUnit(stepInfo.unitIdxInfo.uuid);
                            } else {
                                OLMgrCtrl.GetCtrl().mMgrVI.RemoveUnitInVehicle(stepInfo.unitIdxInfo.uuid, mVehicleUuid);
                            }
                            // The local row is dropped directly instead of rebuilding, mirroring
                            // the manager call above.
                            mSrcUnits.remove(position);
                            dialog.cancel();
                            mUnitsUpdated = true;
                            mListDataAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        } else {
            Intent intent = new Intent();
            intent.setClass(VMActivityVIUnits.this, VMActivityUserLogin.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int iKeyCode = event.getKeyCode();
        int iAction = event.getAction();
        // Back on key-down goes through goExit so the result is set, and returning true stops the
        // default back handling from also running.
        if (iKeyCode == KeyEvent.KEYCODE_BACK && iAction == KeyEvent.ACTION_DOWN) {
            goExit();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ReqCodeMenu: {
                if (resultCode == Activity.RESULT_OK) {
                    // Login is checked again because it may have changed while the menu was open.
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        // A missing extra defaults to 0, the net-search entry in both modes.
                        int nIdx = data.getIntExtra("ReturnIdxKey",0);
                        if (mVehicleUuid == null) {
                            // The all-units menu has only two entries, so other indexes are
                            // ignored.
                            if(nIdx == MENU_ITEM_IDX_AddUnitFromNet){
                                doAddUnitFromNet();
                            } else if (nIdx == MENU_ITEM_IDX_AddNewUnit) {
                                doAddNewUnit();
                            }
                        } else {
                            // The vehicle menu's three indexes map to net search, create and pick
                            // from existing units; any other index does nothing.
                            switch (nIdx){
                                case MENU_ITEM_Vehicle_IDX_AddUnitFromNet:
                                    doAddUnitFromNet();
                                    break;
                                case MENU_ITEM_Vehicle_IDX_AddNewUnit:
                                    doAddNewUnit();
                                    break;
                                case MENU_ITEM_Vehicle_IDX_AddUnitFromMyUnits:
                                    doAddUnitFromMyUnit();
                                    break;
                            }
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, VMActivityUserLogin.class);
                        startActivity(intent);
                    }
                }
            }
            break;
            case ReqCodeUnitEdit: {
                if (resultCode == Activity.RESULT_OK) {
                    // The editor may have changed titles or content, so the list is rebuilt from
                    // the manager.
                    mUnitsUpdated = true;

                    buildUnitItemData();
                    mListDataAdapter.notifyDataSetChanged();
                }
            }
            break;
            case ReqCodeAddUnitFromNet: {
                if (resultCode == Activity.RESULT_OK) {
                    // Units found online are added by that screen itself, so only a rebuild is
                    // needed here.
                    mUnitsUpdated = true;

                    buildUnitItemData();
                    mListDataAdapter.notifyDataSetChanged();
                }
            }
            break;
            case ReqCodeAddUnitFromMyUnits: {
                if (resultCode == Activity.RESULT_OK) {
                    mUnitsUpdated = true;
                    // The picked unit is appended using the current count as its insertion index;
                    // a vehicle with 3 units gets it at index 3.
                    OLUuid retUnitUuid = (OLUuid) data.getParcelableExtra("ReturnRetUnitUuid");
                    int unitCount = OLMgrCtrl.GetCtrl().mMgrVI.GetUnitCntInVehicle(mVehicleUuid);
                    OLMgrCtrl.GetCtrl().mMgrVI.InsertUnitToVehicle(retUnitUuid, mVehicleUuid, unitCount);

                    buildUnitItemData();
                    mListDataAdapter.notifyDataSetChanged();
                }
            }
            break;
            case ReqCodeAddNewUnit: {
                if (resultCode == Activity.RESULT_OK) {
                    mUnitsUpdated = true;
                    OLUuid retAddUnitUuid = (OLUuid) data.getParcelableExtra("ReturnRetAddUnitUuid");
                    // The new unit is attached only in vehicle mode and only when a uuid came
                    // back; in all-units mode the rebuild alone shows it.
                    if( mVehicleUuid != null && retAddUnitUuid != null ) {
                        int unitCount = OLMgrCtrl.GetCtrl().mMgrVI.GetUnitCntInVehicle(mVehicleUuid);
                        OLMgrCtrl.GetCtrl().mMgrVI.InsertUnitToVehicle(retAddUnitUuid, mVehicleUuid, unitCount);
                    }

                    buildUnitItemData();
                    mListDataAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vi_units);
        // Registers with the app's activity stack; onDestroy removes it again.
        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mListItem = (ListView) findViewById(R.id.list_unit);
        mViewHolderMgr = new ViewHolderMgr();

        // A fresh launch takes the uuid from the intent; after recreation it comes from the state
        // saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            mVehicleUuid = (OLUuid) getIntent().getParcelableExtra(ReqVehicleUuid);
        } else {
            mVehicleUuid = (OLUuid) savedInstanceState.getParcelable(ReqVehicleUuid);
        }

        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            public void onClick(View v) {
                goExit();
            }
        });
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            public void onClick(View v) {
                // The right navigation button shares the list view.
                StaticTools.shareTo(VMActivityVIUnits.this, mListItem, "");
            }
        });

        mListDataAdapter = new UnitDataAdapter();
        mListItem.setAdapter(mListDataAdapter);
        // The adapter also handles row clicks, opening the editor by position.
        mListItem.setOnItemClickListener(mListDataAdapter);

        // Filling the list after setAdapter without a notify works here because rows are first
        // laid out after onCreate returns.
        buildUnitItemData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keep-screen-on is dropped whenever the screen leaves the foreground and re-added in
        // onResume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Whether the screen stays lit follows the setting current at each resume.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so that a recreated activity stays in the same mode and vehicle.
        outState.putParcelable(ReqVehicleUuid, mVehicleUuid);
    }
}
