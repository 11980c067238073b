/*
 * Screen that lists warn units, either every unit the user owns (mVehicleUuid null) or only the
 * units attached to the vehicle whose OLUuid arrives in the ReqVehicleUuid extra.
 * buildUnitItemData copies index info from OLMgrCtrl's shared mMgrWarn into mSrcUnits, which
 * UnitDataAdapter renders row by row. The header button opens VMActivityMenu, and the index it
 * returns picks one of three add flows. Each add, edit or confirmed delete changes the manager and
 * then refreshes the list. Adding and deleting both send a logged-out user to the login screen
 * first. mUnitsUpdated records any change so that goExit can report RESULT_OK to the caller.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syrozo.obd_logic_frame.mgr_warn.OLMgrWarn;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import java.util.ArrayList;

public class VMActivityWarnUnits extends BaseActivity {
    /**
     * Request codes route results in onActivityResult, so each value must stay distinct.
     */
    private final static int ReqCodeMenu = 1;
    private final static int ReqCodeUnitEdit = 2;
    private final static int ReqCodeAddUnitFromNet = 3;
    private final static int ReqCodeAddUnitFromMyUnits = 4;
    private final static int ReqCodeAddNewUnit = 5;

    /**
     * Menu positions for all-units mode; they index mMenuTitles and are also compared with the
     * "ReturnIdxKey" the menu returns, so the COUNT must match the highest index plus one.
     */
    private final static int MENU_ITEM_IDX_COUNT = 2;
    private final static int MENU_ITEM_IDX_AddUnitFromNet = 0;
    private final static int MENU_ITEM_IDX_AddNewUnit = 1;
    /**
     * The vehicle-mode menu adds a third entry, AddUnitFromMyUnits, at position 2.
     */
    private final static int MENU_ITEM_Vehicle_IDX_COUNT = 3;
    private final static int MENU_ITEM_Vehicle_IDX_AddUnitFromNet = 0;
    private final static int MENU_ITEM_Vehicle_IDX_AddNewUnit = 1;
    private final static int MENU_ITEM_Vehicle_IDX_AddUnitFromMyUnits = 2;
    /**
     * Used both as the intent extra key and as the saved-state bundle key.
     */
    public final static String ReqVehicleUuid = "ReqVehicleUuid"; // 数据类型 OLUuid
    /**
     * Backing list for the adapter, where row position equals list position; buildUnitItemData
     * rebuilds it and doRemoveUnits edits it in place.
     */
    private final ArrayList<WarnUnitHolder> mSrcUnits = new ArrayList<WarnUnitHolder>();
    /**
     * UI 相关
     */
    private ControlTitleView mNaviBar;
    private ListView mListItem;
    private UnitDataAdapter mListDataAdapter = null;
    private String[] mMenuTitles = null;
    /**
     * Set only in onCreate; null selects all-units mode for the list source, menu, delete call and
     * row description.
     */
    private OLUuid mVehicleUuid = null;
    /**
     * Becomes true after any successful add, edit or delete.
     */
    private boolean mUnitsUpdated = false;
    private ViewHolderMgr mViewHolderMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn_units);
        // Paired with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);

        // 初始化 UI 相关变量
        mNaviBar = findViewById(R.id.ctv_navibar);
        mListItem = findViewById(R.id.list_unit);
        // The ViewHolderMgr constructor calls findViewById, so it must run after setContentView.
        mViewHolderMgr = new ViewHolderMgr();

        // 初始化参数
        if (null == savedInstanceState) {
            Intent it = getIntent();
            mVehicleUuid = it.getParcelableExtra(ReqVehicleUuid);
        } else {
            mVehicleUuid = savedInstanceState.getParcelable(ReqVehicleUuid);
        }

        // 初始化整体设置
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goExit();
            }
        });
        //分享工具类调用
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StaticTools.shareTo(VMActivityWarnUnits.this, mListItem, "");
            }
        });
        mListDataAdapter = new UnitDataAdapter();
        mListItem.setAdapter(mListDataAdapter);
        // The adapter also handles row clicks.
        mListItem.setOnItemClickListener(mListDataAdapter);

        // 初始化列表
        buildUnitItemData();
    }

    /**
     * Without a change the result is left unset, which Android reports to the caller as
     * RESULT_CANCELED.
     */
    public void goExit() {
        if (mUnitsUpdated)
            setResult(RESULT_OK, null);
        finish();
    }

    /**
     * Clears and refills mSrcUnits from the manager, and each holder's fresh info object is filled
     * in place; for example, a vehicle with 3 units loads positions 0, 1 and 2.
     */
    private void buildUnitItemData() {
        OLMgrWarn thisVehicleMgrWarn = OLMgrCtrl.GetCtrl().mMgrWarn;
        mSrcUnits.clear();
        if (mVehicleUuid == null) {
            int unitCnt = thisVehicleMgrWarn.GetUnitCnt();
            for (int i = 0; i < unitCnt; i++) {
                WarnUnitHolder tmpUnit = new WarnUnitHolder();
                thisVehicleMgrWarn.GetUnitIdxInfoByIdx(i, tmpUnit.info);
                mSrcUnits.add(tmpUnit);
            }
        } else {
            int unitCnt = thisVehicleMgrWarn.GetUnitCntInVehicle(mVehicleUuid);
            for (int i = 0; i < unitCnt; i++) {
                WarnUnitHolder tmpUnit = new WarnUnitHolder();
                thisVehicleMgrWarn.GetUnitIdxInfoByUnitIdxInVehicle(i, mVehicleUuid, tmpUnit.info);
                mSrcUnits.add(tmpUnit);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 屏幕常亮
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 屏幕不常亮
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the uuid means a recreated screen comes back in the same mode.
        outState.putParcelable(ReqVehicleUuid, mVehicleUuid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case ReqCodeMenu: {
                if (resultCode == RESULT_OK) {
                    // Login is checked again once the menu returns; a logged-out user goes to the
                    // login screen instead of an add flow.
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        // A missing extra gives 0, which is AddUnitFromNet in both menus.
                        int retKey = intent.getIntExtra("ReturnIdxKey", 0);
                        // The same index means different items in each mode, so the table must
                        // match the one getMenuTitles built.
                        if (mVehicleUuid == null) {
                            switch (retKey) {
                                case MENU_ITEM_IDX_AddUnitFromNet: {
                                    doAddUnitFromNet();
                                }
                                break;
                                case MENU_ITEM_IDX_AddNewUnit: {
                                    doAddNewUnit();
                                }
                            }
                        } else {
                            switch (retKey) {
                                case MENU_ITEM_Vehicle_IDX_AddUnitFromNet: {
                                    doAddUnitFromNet();
                                }
                                break;
                                case MENU_ITEM_Vehicle_IDX_AddNewUnit: {
                                    doAddNewUnit();
                                }
                                break;
                                case MENU_ITEM_Vehicle_IDX_AddUnitFromMyUnits: {
                                    doAddUnitFromMyUnit();
                                }
                            }
                        }
                    } else {
                        Intent it = new Intent();
                        it.setClass(this, VMActivityUserLogin.class);
                        startActivity(it);
                    }
                }
            }
            break;
            // The unit screen returned OK, so the whole list is reloaded from the manager rather
            // than patched.
            case ReqCodeUnitEdit: {
                if (resultCode == RESULT_OK) {
                    mUnitsUpdated = true;
                    buildUnitItemData();
                    mListDataAdapter.notifyDataSetChanged();
                }
            }
            break;
            case ReqCodeAddUnitFromNet: {
                if (resultCode == RESULT_OK) {
                    mUnitsUpdated = true;
                    buildUnitItemData();
                    mListDataAdapter.notifyDataSetChanged();
                }
            }
            break;
            case ReqCodeAddUnitFromMyUnits: {
                if (resultCode == RESULT_OK) {
                    mUnitsUpdated = true;
                    // Only the vehicle menu offers this flow. The chosen unit is appended by
                    // inserting it at the current count; for example, a vehicle with 4 units gets
                    // the new one at position 4.
                    OLUuid createdUnitUuid = intent.getParcelableExtra("ReturnRetUnitUuid"); // 数据类型 OLUuid

                    int oldCnt = OLMgrCtrl.GetCtrl().mMgrWarn.GetUnitCntInVehicle(mVehicleUuid);
                    OLMgrCtrl.GetCtrl().mMgrWarn.InsertUnitToVehicleByPos(createdUnitUuid, mVehicleUuid, oldCnt);

                    buildUnitItemData();
                    mListDataAdapter.notifyDataSetChanged();
                }
            }
            break;
            case ReqCodeAddNewUnit: {
                if (resultCode == RESULT_OK) {
                    mUnitsUpdated = true;
                    OLWarnUnitIdxInfo createdIdxInfo = intent.getParcelableExtra("ReturnParamIdxInfo"); // 数据类型 OLWarnUnitIdxInfo
                    OLWarnDashBoard createdUnit = intent.getParcelableExtra("ReturnParamDashBoard"); // 数据类型 OLWarnDashBoard
                    // Creates the unit from the returned dashboard and index info, shares it if
                    // flagged, and in vehicle mode appends it to that vehicle.
                    OLUuid createdUnitUuid = OLMgrCtrl.GetCtrl().mMgrWarn.CreateUnit(createdUnit, createdIdxInfo.title, createdIdxInfo.desc, createdIdxInfo.vehicleType);
                    if (createdIdxInfo.isShare()) {
                        OLMgrCtrl.GetCtrl().mMgrWarn.ShareUnit(createdUnitUuid);
                    }

                    // In all-units mode the new unit only joins the global list, which
                    // buildUnitItemData reads.
                    if (mVehicleUuid != null) {
                        int oldCnt = OLMgrCtrl.GetCtrl().mMgrWarn.GetUnitCntInVehicle(mVehicleUuid);
                        OLMgrCtrl.GetCtrl().mMgrWarn.InsertUnitToVehicleByPos(createdUnitUuid, mVehicleUuid, oldCnt);
                    }

                    // The manager changed above, so the list is rebuilt before notifying.
                    buildUnitItemData();
                    mListDataAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }

    /**
     * The editor's result is expected to carry the "ReturnParamIdxInfo" and "ReturnParamDashBoard"
     * extras that ReqCodeAddNewUnit reads.
     */
    private void doAddNewUnit() {
        Intent intent = new Intent();
        intent.setClass(this, VMActivityWarnUnitEditInfo.class);
        startActivityForResult(intent, ReqCodeAddNewUnit);
    }

    private void doAddUnitFromMyUnit() {
        Intent intent = new Intent();
        intent.setClass(this, VMActivityWarnUnitSel.class);
        intent.putExtra("ReqParamVehicleUuid", mVehicleUuid);
        startActivityForResult(intent, ReqCodeAddUnitFromMyUnits);
    }

    private void doAddUnitFromNet() {
        Intent intent = new Intent();
        intent.setClass(this, VMActivitySearchUnits.class);
        intent.putExtra("ReqParamKindKey", 3);
        startActivityForResult(intent, ReqCodeAddUnitFromNet);
    }

    /**
     * Entry point for the header add button: a login gate, then the menu of mode-specific titles;
     * the menu's answer comes back under ReqCodeMenu.
     */
    private void doAddUnits() {
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent it = new Intent();
            it.setClass(this, VMActivityUserLogin.class);
            startActivity(it);
            return;
        }

        String[] MenuTitles = getMenuTitles();
        Bundle b = new Bundle();
        b.putStringArray("mMenuItems", MenuTitles);
        Intent intent = new Intent();
        intent.setClass(this, VMActivityMenu.class);
        intent.putExtras(b);
        startActivityForResult(intent, ReqCodeMenu);
        // Replaces the default transition with the menu_enter animation.
        this.overridePendingTransition(R.anim.menu_enter, 0);
    }

    /**
     * Built once and cached; mVehicleUuid does not change after onCreate, so the cached mode stays
     * correct. It holds 2 titles in all-units mode and 3 in vehicle mode.
     */
    private String[] getMenuTitles() {
        if (mMenuTitles == null) {
            if (mVehicleUuid == null) {
                mMenuTitles = new String[MENU_ITEM_IDX_COUNT];
                mMenuTitles[MENU_ITEM_IDX_AddUnitFromNet] = StaticTools.getString(this, R.string.AddUnitFromNet);
                mMenuTitles[MENU_ITEM_IDX_AddNewUnit] = StaticTools.getString(this, R.string.AddUnitCreate);
            } else {
                mMenuTitles = new String[MENU_ITEM_Vehicle_IDX_COUNT];
                mMenuTitles[MENU_ITEM_Vehicle_IDX_AddUnitFromNet] = StaticTools.getString(this, R.string.AddUnitFromNet);
                mMenuTitles[MENU_ITEM_Vehicle_IDX_AddNewUnit] = StaticTools.getString(this, R.string.AddUnitCreate);
                mMenuTitles[MENU_ITEM_Vehicle_IDX_AddUnitFromMyUnits] = StaticTools.getString(this, R.string.AddUnitFromMyUnits);
            }
        }
        return mMenuTitles;
    }

    /**
     * index is the row position captured when that row was drawn; nothing changes until the user
     * confirms.
     */
    private void doRemoveUnits(final int index) {
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent it = new Intent();
            it.setClass(this, VMActivityUserLogin.class);
            startActivity(it);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        builder.setTitle(R.string.app_name).setMessage(StaticTools.getString(VMActivityWarnUnits.this, R.string.DelTishi)).setIcon(R.drawable.icon)
                .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        WarnUnitHolder tmpUnit = mSrcUnits.get(index);

                        // All-units mode removes the unit from the manager; vehicle mode only
                        // detaches it from this vehicle.
                        if (mVehicleUuid == null)
                            OLMgrCtrl.GetCtrl().mMgrWarn.RemoveUnit(tmpUnit.info.uuid);
                        else {
                            OLMgrCtrl.GetCtrl().mMgrWarn.RemoveUnitInVehicle(tmpUnit.info.uuid, mVehicleUuid);
                        }

                        // The row is dropped locally instead of rebuilt, so later rows shift up
                        // one position before the adapter redraws them.
                        mSrcUnits.remove(index);

                        dialog.cancel();

                        mUnitsUpdated = true;
                        mListDataAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down runs goExit and consumes the event; other keys and back key-up go to
        // the default handling.
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (action == KeyEvent.ACTION_DOWN) {
                    goExit();
                    return true;
                }
            }
            break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Wraps one OLWarnUnitIdxInfo that the manager fills in place.
     */
    public final class WarnUnitHolder {
        public OLWarnUnitIdxInfo info = new OLWarnUnitIdxInfo();
    }

    /**
     * Header bar above the list; ib_proc0 adds units.
     */
    public class ViewHolderMgr {
        private ImageButton ib_proc0;

        /**
         * Finds the included header layout and wires its ib_proc0 button to doAddUnits.
         */
        public ViewHolderMgr() {
            View mgr = findViewById(R.id.include_mgr);
            this.ib_proc0 = (ImageButton) mgr.findViewById(R.id.ib_proc0);
            this.ib_proc0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doAddUnits();
                }
            });
        }
    }

    /**
     * Row views, stored on each row as its tag.
     */
    public final class ViewHolder {
        LinearLayout ll_item;
        TextView tv_item;
        TextView tv_desc;
        ImageView iv_image;
    }

    @SuppressLint("ViewHolder")
    public class UnitDataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final LayoutInflater mInflater;
        /**
         * Scratch object reused for every vehicle lookup across getView calls.
         */
        private OLVehicleInfo mTmpVehicleInfo = new OLVehicleInfo();

        public UnitDataAdapter() {
            this.mInflater = LayoutInflater.from(VMActivityWarnUnits.this);
        }

        public int getCount() {
            return mSrcUnits.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        /**
         * Row id is simply the position.
         */
        public long getItemId(int arg0) {
            return arg0;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Inflates a new row on each call and ignores convertView, which is why the ViewHolder
         * lint check is suppressed above.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            WarnUnitHolder tmpData = mSrcUnits.get(position);

            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_info2, null);
            holder.ll_item = (LinearLayout) convertView;
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_list_arrow);

            holder.ll_item.setBackgroundColor(getResources().getColor(R.color.transparent));
            holder.iv_image.setVisibility(View.VISIBLE);
            holder.iv_image.setImageResource(R.drawable.selector_del1);
            // The delete icon captures this row's position for the confirm dialog.
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doRemoveUnits(position);
                }
            });
            // 为view设置标签
            convertView.setTag(holder);

            // A null or empty title shows the VMWarnNoTitleUnit text instead.
            String tmpTitle = tmpData.info.title;
            if (tmpTitle != null && tmpTitle.length() > 0)
                holder.tv_item.setText(tmpData.info.title);
            else
                holder.tv_item.setText(StaticTools.getString(VMActivityWarnUnits.this, R.string.VMWarnNoTitleUnit));

            // Counts how many of the user's vehicles contain this unit, with one HasUnitInVehicle
            // call per vehicle per row drawn; for example, 5 vehicles with the unit in 2 gives
            // useCnt 2, which is formatted into UnitUseStatusFormat.
            if (mVehicleUuid == null) {
                if (mTmpVehicleInfo == null)
                    mTmpVehicleInfo = new OLVehicleInfo();
                int useCnt = 0;
                int allVCnt = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleCount();
                for (int k = 0; k < allVCnt; k++) {
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoByIdx(k, mTmpVehicleInfo);
                    if (OLMgrCtrl.GetCtrl().mMgrWarn.HasUnitInVehicle(tmpData.info.uuid, mTmpVehicleInfo.uuid))
                        useCnt++;
                }
                holder.tv_desc.setVisibility(View.VISIBLE);

                // Zero uses gets its own string rather than the formatted count.
                if (useCnt == 0) {
                    holder.tv_desc.setText(StaticTools.getString(VMActivityWarnUnits.this, R.string.UnitUseNullStatus));
                } else {
                    String descFormatStr = StaticTools.getString(VMActivityWarnUnits.this, R.string.UnitUseStatusFormat);
                    holder.tv_desc.setText(String.format(descFormatStr, useCnt));
                }
            } else {
                // Vehicle mode hides the usage line.
                holder.tv_desc.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Opens the unit screen with both uuids (the vehicle one is null in all-units mode); an OK
         * result returns under ReqCodeUnitEdit and reloads the list.
         */
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            WarnUnitHolder tmpUnit = mSrcUnits.get(arg2);

            Intent intent = new Intent();
            intent.setClass(VMActivityWarnUnits.this, VMActivityWarnUnitInfo.class);
            intent.putExtra("ReqParamVehicleUuid", mVehicleUuid);
            intent.putExtra("ReqParamUnitUuid", tmpUnit.info.uuid);
            startActivityForResult(intent, ReqCodeUnitEdit);
        }
    }
}
