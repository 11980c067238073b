/*
 * Shows a list of diagnostic units: either every unit held by the diag manager, or only the units
 * attached to one vehicle when a vehicle UUID arrives in the launching intent or the saved state.
 * buildUnitItemData fills mSrcUnits from OLMgrDiag, and UnitDataAdapter draws that list and
 * handles row clicks. Every add, edit or delete path changes the manager, then rebuilds or trims
 * mSrcUnits and notifies the adapter. Adding runs through VMActivityMenu screens whose chosen
 * index comes back in onActivityResult under a request code, and what an index means depends on
 * whether a vehicle UUID is set. mUnitsUpdated records any change so that goExit can report
 * RESULT_OK to the caller.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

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
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.util.ArrayList;

public class VMActivityDiagUnits extends BaseActivity {
    /**
     * Extra key for the vehicle UUID, used both in the launching intent and in the saved instance
     * state; when it is absent the screen lists all units.
     */
    public static final String ReqVehicleUuid = "ReqVehicleUuid";
    /**
     * Positions in the three-entry add menu shown when a vehicle UUID is set; they must match the
     * order in which getMenuTitles fills the titles and the order onActivityResult reads the index
     * back.
     */
    private static final int MENU_ITEM_Vehicle_IDX_AddUnitFromNet = 0;
    private static final int MENU_ITEM_Vehicle_IDX_AddNewUnit = 1;
    private static final int MENU_ITEM_Vehicle_IDX_AddUnitFromMyUnits = 2;
    private static final int MENU_ITEM_Vehicle_IDX_COUNT = 3;
    /**
     * Positions in the two-entry add menu used without a vehicle; they share their values with the
     * first two vehicle positions, so "from net" and "create" map to the same index in both modes.
     */
    private static final int MENU_ITEM_IDX_AddUnitFromNet = 0;
    private static final int MENU_ITEM_IDX_AddNewUnit = 1;
    private static final int MENU_ITEM_IDX_COUNT = 2;

    /**
     * Positions in the kind menu opened by doAddNewUnit; index 0 opens the mode editor and any
     * other index opens the trace editor.
     */
    private static final int MENU_ITEM_Kind_mode = 0;
    private static final int MENU_ITEM_Kind_trace = 1;
    private static final int MENU_ITEM_Kind_count = 2;

    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_EDIT = 1;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each one
     * must be distinct.
     */
    private static final int ReqCodeMenu = 1;
    private static final int ReqCodeUnitEdit = 2;
    private static final int ReqCodeAddUnitFromNet = 3;
    private static final int ReqCodeAddUnitFromMyUnits = 4;
    private static final int ReqCodeAddNewUnit = 5;

    private static final int ReqCodeSelKind = 6;


    /**
     * Views of one row of list_item_info2; getView builds a new holder for each row and stores it
     * as the row's tag.
     */
    public final class ViewHolder {
        LinearLayout ll_item;
        TextView tv_item;
        TextView tv_desc;
        ImageView iv_image;

    }


    /**
     * Data for one list row: the index info supplies uuid and title, and the dashboard's kind
     * picks the info screen opened on click; buildUnitItemData fills both through out-parameter
     * getters.
     */
    public final class UnitItem {
        OLDiagDashBoard dashBoard = new OLDiagDashBoard();
        OLDiagUnitIdxInfo idxInfo = new OLDiagUnitIdxInfo();
    }

    /**
     * Binds the header block included as include_mgr: it hides the second button, sets the title
     * and makes the first button start the add flow. It looks views up in the activity layout, so
     * it can only be built after setContentView.
     */
    public class ViewHolderMgr {
        private ImageButton ib_proc0;
        private ImageButton ib_proc1;
        private TextView tv_title;

        int mMyStatus = STATUS_NORMAL;

        public ViewHolderMgr() {
            View mgr = findViewById(R.id.include_mgr);
            this.tv_title = (TextView) mgr.findViewById(R.id.tv_title);
            this.ib_proc0 = (ImageButton) mgr.findViewById(R.id.ib_proc0);
            this.ib_proc1 = (ImageButton) mgr.findViewById(R.id.ib_proc1);

            this.ib_proc1.setVisibility(View.GONE);
            this.tv_title.setText(R.string.VMDiagUnitsMgrHolderTitle);
            this.ib_proc0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addUnits(VMActivityDiagUnits.this);
                }
            });

            this.ib_proc0.setImageResource(R.drawable.selector_holder_add);
        }
    }


    /**
     * Rows shown by the adapter, in manager order minus the filtered units; a row's position
     * indexes both this list and the adapter.
     */
    private ArrayList<UnitItem> mSrcUnits = new ArrayList<UnitItem>();
    /**
     * Null means all units are listed and deletes remove the unit itself; otherwise only this
     * vehicle's units are listed and changes apply to its membership.
     */
    private OLUuid mVehicleUuid = null;

    private UnitDataAdapter mListDataAdapter = null;
    private ControlTitleView mNaviBar;
    private ListView mListItem;
    /**
     * Cached menu titles; mMenuTitles is built once, and its length depends on mVehicleUuid at the
     * first call.
     */
    private String[] mMenuTitles=null;
    private String[] mMenuSelKindTitles=null;
    /**
     * Set by any successful add, edit or delete; goExit reports RESULT_OK only when it is true.
     */
    private boolean mUnitsUpdated=false;

    // Units that are the children of the two fixed parent units are not listed
    private void buildUnitItemData() {
        // mSrcUnits is cleared first, so each rebuild after a result replaces the rows instead of
        // appending to them.
        OLMgrDiag _olMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;

        mSrcUnits.clear();

        // Without a vehicle the index runs over the manager's full unit list; with one it runs
        // over the unit positions inside that vehicle.
        if (this.mVehicleUuid == null) {
            int cnt = _olMgrDiag.GetUnitCnt();
            {
                for (int idx = 0; idx < cnt; idx++) {
                    UnitItem unitItem = new UnitItem();
                    // The getters fill this UnitItem's objects in place, and the uuid they write
                    // is then used to fetch the dashboard, so this call must come first.
                    _olMgrDiag.GetUnitIdxInfoByIdx(idx, unitItem.idxInfo);

                    _olMgrDiag.GetUnitDashBoard(unitItem.idxInfo.uuid, unitItem.dashBoard);

                    OLDiagUnitIdxInfo oiui = new OLDiagUnitIdxInfo();
                    // The unit returned for a fixed parent UUID is looked up, and the candidate is
                    // skipped only if the lookup succeeds and the UUID strings match; comparing
                    // strings compares values rather than object identity.
                    boolean bValid = OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"), oiui);
                    OLUuid olUuid0 = oiui.uuid;
                    if (bValid && OLMgrCtrl.GetCtrl().GetUuidToString(unitItem.idxInfo.uuid).equals(OLMgrCtrl.GetCtrl().GetUuidToString(olUuid0))) {
                        continue;
                    }
                    OLDiagUnitIdxInfo oiui1 = new OLDiagUnitIdxInfo();
                    // The second fixed parent is checked the same way, so a unit is added only
                    // when it matches neither lookup.
                    bValid = OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC"), oiui1);
                    OLUuid olUuid1 = oiui1.uuid;
                    if (bValid && OLMgrCtrl.GetCtrl().GetUuidToString(unitItem.idxInfo.uuid).equals(OLMgrCtrl.GetCtrl().GetUuidToString(olUuid1))) {
                        continue;
                    }

                    mSrcUnits.add(unitItem);
                }
            }
        }
        else {
            // Same build as above, but with indexes relative to the vehicle's own unit list.
            int cnt = _olMgrDiag.GetUnitCntInVehicle(mVehicleUuid);
            {
                for (int idx = 0; idx < cnt; idx++) {
                    UnitItem unitItem = new UnitItem();
                    _olMgrDiag.GetUnitIdxInfoByUnitIdxInVehicle(idx, mVehicleUuid, unitItem.idxInfo);
                    _olMgrDiag.GetUnitDashBoard(unitItem.idxInfo.uuid, unitItem.dashBoard);

                    OLDiagUnitIdxInfo oiui = new OLDiagUnitIdxInfo();
                    boolean bValid = OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"), oiui);
                    OLUuid olUuid0 = oiui.uuid;
                    if (bValid && OLMgrCtrl.GetCtrl().GetUuidToString(unitItem.idxInfo.uuid).equals(OLMgrCtrl.GetCtrl().GetUuidToString(olUuid0))) {
                        continue;
                    }
                    OLDiagUnitIdxInfo oiui1 = new OLDiagUnitIdxInfo();
                    bValid = OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC"), oiui1);
                    OLUuid olUuid1 = oiui1.uuid;
                    if (bValid && OLMgrCtrl.GetCtrl().GetUuidToString(unitItem.idxInfo.uuid).equals(OLMgrCtrl.GetCtrl().GetUuidToString(olUuid1))) {
                        continue;
                    }
                    mSrcUnits.add(unitItem);
                }
            }
        }
    }

    /**
     * When logged in, opens the add menu with titles for the current mode and waits for
     * ReqCodeMenu; otherwise it opens the login screen without waiting for a result, so the user
     * has to tap add again after logging in.
     */
    private void doAddUnits() {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            String[] strArr = getMenuTitles();

            Bundle data = new Bundle();
            data.putStringArray("mMenuItems", strArr);
            Intent intent = new Intent();
            intent.setClass(this, VMActivityMenu.class);
            intent.putExtras(data);
            startActivityForResult(intent, ReqCodeMenu);
            // Called right after starting the menu so that menu_enter animates its arrival.
            overridePendingTransition(R.anim.menu_enter, 0);
        }
        else {
            Intent intent = new Intent();
            intent.setClass(this, VMActivityUserLogin.class);
            startActivity(intent);
        }
    }

    /**
     * Second menu step, picking mode or trace, with the result under ReqCodeSelKind; it is reached
     * only from a ReqCodeMenu result.
     */
    private void doAddNewUnit() {
        String[] strArr = getMenuKindTitles();

        Bundle data = new Bundle();
        data.putStringArray("mMenuItems", strArr);
        Intent intent = new Intent();
        intent.setClass(this, VMActivityMenu.class);
        intent.putExtras(data);
        startActivityForResult(intent, ReqCodeSelKind);
        overridePendingTransition(R.anim.menu_enter, 0);
    }

    /**
     * Built on first use in mode-then-trace order, matching the MENU_ITEM_Kind constants.
     */
    private String[] getMenuKindTitles() {
        if (mMenuSelKindTitles == null) {
            mMenuSelKindTitles = new String[MENU_ITEM_Kind_count];
            mMenuSelKindTitles[MENU_ITEM_Kind_mode] = StaticTools.getString(this, R.string.VMDiagAddModeUnit);
            mMenuSelKindTitles[MENU_ITEM_Kind_trace] = StaticTools.getString(this, R.string.VMDiagAddTraceUnit);
        }
        return mMenuSelKindTitles;
    }

    /**
     * The titles are cached on the first call, so they reflect mVehicleUuid at that moment;
     * onCreate sets mVehicleUuid before any click can reach this method.
     */
    private String[] getMenuTitles() {
        if(mMenuTitles==null) {
            if(mVehicleUuid==null) {
                mMenuTitles = new String[MENU_ITEM_IDX_COUNT];
                mMenuTitles[MENU_ITEM_IDX_AddUnitFromNet] = StaticTools.getString(this, R.string.AddUnitFromNet);
                mMenuTitles[MENU_ITEM_IDX_AddNewUnit] = StaticTools.getString(this, R.string.AddUnitCreate);
            } else {
                mMenuTitles = new String[MENU_ITEM_Vehicle_IDX_COUNT];
                mMenuTitles[MENU_ITEM_Vehicle_IDX_AddUnitFromNet] = StaticTools.getString(this, R.string.AddUnitFromNet);
                mMenuTitles[MENU_ITEM_Vehicle_IDX_AddNewUnit] = StaticTools.getString(this,R.string.AddUnitCreate);
                mMenuTitles[MENU_ITEM_Vehicle_IDX_AddUnitFromMyUnits] = StaticTools.getString(this,R.string.AddUnitFromMyUnits);
            }
        }
        return mMenuTitles;
    }

    /**
     * Opens the search screen with kind parameter 2. On a RESULT_OK under ReqCodeAddUnitFromNet
     * this activity inserts nothing and only rebuilds from the manager.
     */
    private void doAddUnitFromNet() {
        Intent intent = new Intent();
        intent.setClass(this,VMActivitySearchUnits.class);
        intent.putExtra("ReqParamKindKey",2);
        startActivityForResult(intent,ReqCodeAddUnitFromNet);
    }

    /**
     * Offered only in vehicle mode; passes the vehicle UUID, and the chosen unit's UUID comes back
     * under ReqCodeAddUnitFromMyUnits to be appended.
     */
    private void doAddUnitFromMyUnit() {
        Intent intent = new Intent();
        intent.setClass(this,VMActivityDiagUnitSel.class);
        intent.putExtra("ReqParamVehicleUuid",mVehicleUuid);
        startActivityForResult(intent,ReqCodeAddUnitFromMyUnits);
    }

    /**
     * Asks for confirmation before deleting the row at position; logged-out users are sent to the
     * login screen instead.
     */
    private void doRemoveUnits(final int position) {
       if(OLMgrCtrl.GetCtrl().IsLogined()){
           AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
           builder.setTitle(R.string.app_name)
                   .setMessage(StaticTools.getString(this, R.string.DelTishi))
                   .setIcon(R.drawable.icon)
                   .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   // The manager is updated first, then the row at the same index
                                   // is removed, so the list stays aligned with the manager
                                   // without a rebuild.
                                   UnitItem unitItem = mSrcUnits.get(position);
                                   if (mVehicleUuid == null) {
                                       OLMgrCtrl.GetCtrl().mMgrDiag.RemoveUnit(unitItem.idxInfo.uuid);
                                   } else {
                                       OLMgrCtrl.GetCtrl().mMgrDiag.RemoveUnitInVehicle(unitItem.idxInfo.uuid, mVehicleUuid);
                                   }

                                   // Removing by index shifts later rows down one place and keeps
                                   // their order.
                                   mSrcUnits.remove(position);
                                   dialog.cancel();
                                   mUnitsUpdated = true;
                                   mListDataAdapter.notifyDataSetChanged();
                               }
                           }
                   )
                   .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.cancel();
                               }
                           }
                   )
                   .show();
       }
       else {
           Intent intent = new Intent();
           intent.setClass(this, VMActivityUserLogin.class);
           startActivity(intent);
       }
    }

    /**
     * Adapter and click listener for the same ListView; both read mSrcUnits by position.
     */
    public class UnitDataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private LayoutInflater mInflater;
        /**
         * Scratch object reused for every vehicle when getView counts how many vehicles use a
         * unit.
         */
        private OLVehicleInfo mTmpVehicleInfo = new OLVehicleInfo();

        public UnitDataAdapter() {
            this.mInflater = LayoutInflater.from(VMActivityDiagUnits.this);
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
            // A row's id is simply its position.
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

        /**
         * The passed-in view is replaced by a newly inflated row on each call, so no state carries
         * over from recycled rows.
         */
        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            UnitItem unitItem = mSrcUnits.get(position);
            ViewHolder holder = new ViewHolder();

            view = mInflater.inflate(R.layout.list_item_info2, null);
            holder.ll_item = (LinearLayout) view;
            holder.tv_item = view.findViewById(R.id.tv_title);
            holder.tv_desc = view.findViewById(R.id.tv_desc);
            holder.iv_image = view.findViewById(R.id.iv_list_arrow);

            holder.ll_item.setBackgroundColor(getResources().getColor(R.color.transparent));
            holder.iv_image.setVisibility(View.VISIBLE);
            holder.iv_image.setImageResource(R.drawable.selector_del1);
            // The delete icon calls removeUnitAt with the position this row was built for.
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeUnitAt(VMActivityDiagUnits.this,position);
                }
            });

            view.setTag(holder);
            // A null or empty title shows the placeholder text instead.
            if(unitItem.idxInfo.title!=null&&unitItem.idxInfo.title.length()>0) {
                holder.tv_item.setText(unitItem.idxInfo.title);
            } else {
                holder.tv_item.setText(StaticTools.getString(VMActivityDiagUnits.this,R.string.VMDiagNoTitleUnit));
            }

            // In all-units mode, counts the user's vehicles that contain this unit; for example, a
            // unit found in 2 of 3 vehicles gives useCnt 2, which goes into the format string. A
            // count of 0 shows the "unused" text. In vehicle mode the description is hidden.
            if(mVehicleUuid==null) {
                if(mTmpVehicleInfo==null) {
                    mTmpVehicleInfo = new OLVehicleInfo();
                }

                int useCnt = 0;
                int vehicleCnt = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleCount();
                for(int idx=0;idx<vehicleCnt;idx++) {
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoByIdx(idx, mTmpVehicleInfo);
                    if(OLMgrCtrl.GetCtrl().mMgrDiag.HasUnitInVehicle(unitItem.idxInfo.uuid, mTmpVehicleInfo.uuid)) {
                        useCnt += 1;
                    }
                }
                holder.tv_desc.setVisibility(View.VISIBLE);
                if(useCnt==0) {
                    holder.tv_desc.setText(StaticTools.getString(VMActivityDiagUnits.this,R.string.UnitUseNullStatus));
                } else {
                    String fmtStr = StaticTools.getString(VMActivityDiagUnits.this,R.string.UnitUseStatusFormat);
                    holder.tv_desc.setText(String.format(fmtStr,Integer.valueOf(useCnt)));
                }
            } else {
                holder.tv_desc.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UnitItem unitItem = mSrcUnits.get(position);
            {
                Intent intent = new Intent();
                // Kind 1 opens the mode info screen and any other kind opens the trace screen.
                // Both get the vehicle UUID, which may be null, and the unit UUID; RESULT_OK under
                // ReqCodeUnitEdit triggers a rebuild.
                if(unitItem.dashBoard.kind==1) {
                    intent.setClass(VMActivityDiagUnits.this, VMActivityDiagUnitInfoMode.class);
                } else {
                    intent.setClass(VMActivityDiagUnits.this, VMActivityDiagUnitInfoTrace.class);
                }
                intent.putExtra("ReqParamVehicleUuid", mVehicleUuid);
                intent.putExtra("ReqParamUnitUuid", unitItem.idxInfo.uuid);
                startActivityForResult(intent, ReqCodeUnitEdit);
            }

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        // A back key press goes through goExit and is consumed on ACTION_DOWN; other events,
        // including the back key's ACTION_UP, pass to the superclass.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            goExit();
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * If nothing changed, no result is set, and the caller gets Android's default RESULT_CANCELED.
     */
    public void goExit() {
        if(mUnitsUpdated) {
            setResult(Activity.RESULT_OK, null);
        }
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A missing ReturnIdxKey defaults to 0, which picks the mode editor.
            case ReqCodeSelKind:
                if (resultCode == Activity.RESULT_OK) {
                    int selKIdx = data.getIntExtra("ReturnIdxKey",0);

                    Intent intent = new Intent();
                    if(selKIdx==MENU_ITEM_Kind_mode) {
                        intent.setClass(VMActivityDiagUnits.this,VMActivityDiagUnitEditModeInfo.class);
                    } else {
                        intent.setClass(VMActivityDiagUnits.this,VMActivityDiagUnitEditTraceInfo.class);
                    }
                    startActivityForResult(intent, ReqCodeAddNewUnit);
                    overridePendingTransition(R.anim.menu_enter, 0);
                }
                break;
            // Login is checked again before acting on the choice. In vehicle mode index 2 opens
            // the my-units picker; in all-units mode index 2 matches no branch and nothing
            // happens.
            case ReqCodeMenu:
                if (resultCode == Activity.RESULT_OK) {
                    if(OLMgrCtrl.GetCtrl().IsLogined()) {
                        int selKIdx = data.getIntExtra("ReturnIdxKey",0);
                        if(mVehicleUuid==null) {
                            if(selKIdx==MENU_ITEM_IDX_AddUnitFromNet) {
                                doAddUnitFromNet();
                            } else if(selKIdx==MENU_ITEM_IDX_AddNewUnit) {
                                doAddNewUnit();
                            }
                        } else {
                            if(selKIdx==MENU_ITEM_Vehicle_IDX_AddUnitFromNet) {
                                doAddUnitFromNet();
                            } else if(selKIdx==MENU_ITEM_Vehicle_IDX_AddNewUnit) {
                                doAddNewUnit();
                            } else if(selKIdx==MENU_ITEM_Vehicle_IDX_AddUnitFromMyUnits) {
                                doAddUnitFromMyUnit();
                            }
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, VMActivityUserLogin.class);
                        startActivity(intent);
                    }
                }
                break;
            // A change from the info screen triggers a full rebuild, since titles or kinds may
            // differ.
            case  ReqCodeUnitEdit:
               if(resultCode==Activity.RESULT_OK) {
                   this.mUnitsUpdated = true;
                   buildUnitItemData();
                   this.mListDataAdapter.notifyDataSetChanged();
               }
               break;
            case ReqCodeAddUnitFromNet:
                if(resultCode==Activity.RESULT_OK) {
                    this.mUnitsUpdated = true;
                    buildUnitItemData();
                    this.mListDataAdapter.notifyDataSetChanged();
                }
                break;
            case ReqCodeAddUnitFromMyUnits:
                if(resultCode==Activity.RESULT_OK) {
                    this.mUnitsUpdated = true;
                    // The returned unit is appended at the vehicle's current count; for example, a
                    // vehicle with 3 units gets it at position 3, after the existing ones.
                    OLUuid unitUuid = data.getParcelableExtra("ReturnRetUnitUuid");
                    int cnt = OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitCntInVehicle(mVehicleUuid);
                    OLMgrCtrl.GetCtrl().mMgrDiag.InsertUnitToVehicleAtPos(unitUuid,mVehicleUuid,cnt);
                    buildUnitItemData();
                    this.mListDataAdapter.notifyDataSetChanged();
                }
                break;
            case ReqCodeAddNewUnit:{
                if(resultCode==Activity.RESULT_OK) {
                    this.mUnitsUpdated = true;
                    // Creates a new unit from the returned index info and dashboard, shares it if
                    // its index info is flagged for sharing, and in vehicle mode appends it to the
                    // vehicle before rebuilding.
                    OLDiagUnitIdxInfo idxInfo = data.getParcelableExtra("ReturnParamIdxInfo");
                    OLDiagDashBoard dashBoard = data.getParcelableExtra("ReturnParamDashBoard");
                    OLUuid newUnitUuid = OLMgrCtrl.GetCtrl().mMgrDiag.CreateUnit(dashBoard, idxInfo.title, idxInfo.desc,idxInfo.vehicleType);
                    if(idxInfo.isShare()){
                        OLMgrCtrl.GetCtrl().mMgrDiag.ShareUnit(newUnitUuid);
                    }
                    if(this.mVehicleUuid!=null) {
                        int cnt = OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitCntInVehicle(mVehicleUuid);
                        OLMgrCtrl.GetCtrl().mMgrDiag.InsertUnitToVehicleAtPos(newUnitUuid,mVehicleUuid,cnt);
                    }
                    buildUnitItemData();
                    this.mListDataAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * The layout is set before ViewHolderMgr and the view lookups run, and mVehicleUuid is read
     * before the adapter and buildUnitItemData use it. pushActivity here pairs with popActivity in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diag_units);
        VehicleMgrApp.mApp.pushActivity(this);

        this.mNaviBar = findViewById(R.id.ctv_navibar);
        this.mListItem = findViewById(R.id.list_unit);
        new ViewHolderMgr();

        // A fresh start reads the UUID from the intent; after recreation it comes from the state
        // saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            this.mVehicleUuid = intent.getParcelableExtra(ReqVehicleUuid);
        } else {
            this.mVehicleUuid = savedInstanceState.getParcelable(ReqVehicleUuid);
        }

        this.mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goExit();

            }
        });

        this.mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button passes the list view to StaticTools.shareTo.
                StaticTools.shareTo(VMActivityDiagUnits.this,mListItem,"");
            }
        });

        this.mListDataAdapter = new UnitDataAdapter();
        this.mListItem.setAdapter(mListDataAdapter);
        this.mListItem.setOnItemClickListener(mListDataAdapter);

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
        // Clears the keep-screen-on flag while paused; onResume sets it again only when the
        // long-light setting is on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads, so recreation keeps the same mode and
        // vehicle.
        outState.putParcelable(ReqVehicleUuid,this.mVehicleUuid);
    }

    /**
     * Static entry point used by the header's add button.
     */
    public static void addUnits(VMActivityDiagUnits that) {
        that.doAddUnits();
    }

    /**
     * Static entry point used by each row's delete icon.
     */
    public static void removeUnitAt(VMActivityDiagUnits that,int position) {
        that.doRemoveUnits(position);
    }
}
