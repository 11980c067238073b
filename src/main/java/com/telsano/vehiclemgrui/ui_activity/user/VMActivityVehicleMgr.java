/*
 * Shows the user's vehicles as a vertical RecyclerView list followed by one extra "add" row, and
 * lets the user open, add or delete a vehicle. buildVehicleItems copies every vehicle from the
 * OLMgrUser manager into a VehicleItem snapshot in mSrcVehicles, and DataAdapter reads that list
 * by position. The snapshot is rebuilt after returning from the registration or edit screen, after
 * either button of the delete dialog, and when the global delegate reports a selection or status
 * change. The delegate is registered in onCreate only after the adapter exists, and it is removed
 * in onDestroy.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.touchHelper.ItemTouchHelperAdapter;
import com.telsano.vehiclemgrui.touchHelper.ItemTouchHelperViewHolder;
import com.telsano.vehiclemgrui.touchHelper.OnStartDragListener;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.ItemSlideHelper;
import com.telsano.vehiclemgrui.view.LinearItemDecoration;
import com.syrozo.obd_logic_frame.IOLGobalDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.OLVehicleType;
import com.syrozo.obd_logic_frame.StaticUtil;
import com.syrozo.obd_logic_frame.mgr_dr.OLTourSample;
import com.syrozo.obd_logic_frame.mgr_user.OLConnectStatusContent;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;
import com.syrozo.obd_logic_frame.mgr_user.OLUserEncourageStatusInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarningContent;

import java.util.ArrayList;

public class VMActivityVehicleMgr extends BaseActivity implements OnStartDragListener {
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_EDIT = 1;
    private RecyclerView mListVehicle;
    private ControlTitleView mNaviBar;
    private DataAdapter mDataAdapter = null;
    /**
     * Snapshot of the manager's vehicles in manager index order. Adapter positions 0 to size-1 map
     * onto this list one to one, and position size is the add row.
     */
    private ArrayList<VehicleItem> mSrcVehicles = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;
    private MyIOLGobalDelegate myIOLGobalDelegate = new MyIOLGobalDelegate();
    /**
     * Brand pictures keyed by brand ID, so each brand file is decoded once and shared by every row
     * of that brand. A load that returned null is stored as null, and get gives null for it just
     * as for a missing key, so it is loaded again on the next build.
     */
    private SparseArray<Bitmap> mBmpCache = new SparseArray<>();
    private LayoutInflater mInflater;
    /**
     * onActivityResult does not check either request code, so both only mark which screen was
     * started.
     */
    private static final int REQUEST_CODE_ADD_VEHICLE = 100;
    private static final int REQUEST_CODE_UPDATE_VEHICLE = 101;

    /**
     * Clears mSrcVehicles and refills it with one item per manager vehicle, turning each vehicle
     * into ready-made display strings and a bitmap. If any call throws, the empty catch ends the
     * build silently, so the list keeps only the items added before the failure.
     */
    private void buildVehicleItems() {
        try {
            OLMgrUser mU = OLMgrCtrl.GetCtrl().mMgrUser;
            OLUuid curUuidVehicle = mU.GetCurSelVehicle();
            final String titleF = StaticTools.getString(this, R.string.VehicleDefTitleFormat);
            // A single info object is reused as the out-parameter for every index. That is why the
            // uuid is copied into each item's own OLUuid rather than shared.
            OLVehicleInfo vi = new OLVehicleInfo();
            mSrcVehicles.clear();
            int vehicleCount = mU.GetVehicleCount();
            for (int i = 0; i < vehicleCount; i++) {
                VehicleItem item = new VehicleItem();
                mU.GetVehicleInfoByIdx(i, vi);
                vi.uuid.CopyTo(item.uuid);

                // The current-selection flag is fixed at build time, so a later selection change
                // only shows once the list is rebuilt.
                if (curUuidVehicle.IsEqual(vi.uuid)) {
                    item.isCurVehicle = true;
                } else {
                    item.isCurVehicle = false;
                }
                // Titles are numbered from list order, not stored. For example, i = 2 formats the
                // title with 3, so removing an earlier vehicle renumbers the ones after it.
                item.vehicleTitle = String.format(titleF, i + 1);
                // A null or empty vehicleID falls back to the NoVehicleNumber string, so the
                // number field is never blank.
                if (vi.baseInfo.vehicleID != null && vi.baseInfo.vehicleID.length() > 0) {
                    item.vehicleNumber = vi.baseInfo.vehicleID;
                } else {
                    item.vehicleNumber = StaticTools.getString(this,R.string.NoVehicleNumber);
                }
                // A vehicleType of 0 gets no brand lookup, so vehicleBrandBmp stays null and
                // updateView hides the brand image.
                if (vi.baseInfo.vehicleType != 0) {
                    int brandId = StaticUtil.VehicleTypeGetBrandID(vi.baseInfo.vehicleType);
                    Bitmap b = mBmpCache.get(brandId);
                    if (b == null) {
                        OLVehicleType brand = new OLVehicleType();
                        OLMgrCtrl.GetCtrl().GetVehicleTypeBrandById(brandId, brand);
                        b = StaticTools.loadMyBitmapFromFilePath(brand.picFilePath);
                        mBmpCache.put(brandId, b);
                    }
                    item.vehicleBrandBmp = b;
                }
                item.vehicleType = StaticTools.getVehicleTypeDesc(this,vi.baseInfo.vehicleType);
                // Gearbox text, four spaces, then vehicleED through Float.toString. For example,
                // 1.6f gives "...    1.6".
                item.vehicleOther = StaticTools.getGearBoxContent(this, vi.baseInfo.gearBoxKind) + "    "
                        + Float.toString(vi.baseInfo.vehicleED);
                // The connect status is asked for only when the vehicle's device info is valid.
                // Otherwise the row shows the unbound-device text.
                if (vi.deviceInfo.isValid()) {
                    item.vehicleStatus = StaticTools.getVehicleStatus(this, OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(vi.uuid));
                } else {
                    item.vehicleStatus = StaticTools.getString(this, R.string.VehicleDeviceUnbinded);
                }
                mSrcVehicles.add(item);

            }
        } catch (Exception e) {
        }

    }

    /**
     * Opens VMActivityVehicleReg in add mode. The result comes back through onActivityResult,
     * which rebuilds the list.
     */
    private void goAddVehicle() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ReqParamIsAddVehicle", true);
        intent.setClass(this, VMActivityVehicleReg.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ADD_VEHICLE);
    }

    /**
     * Rebuilds for any request and any result code, including a cancelled screen, so the list
     * always matches the manager after returning.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        buildVehicleItems();
        mDataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_vehicle_mgr);
        VehicleMgrApp.mApp.pushActivity(this);
        mInflater = LayoutInflater.from(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {

            public void onClick(View v) {
                VMActivityVehicleMgr.this.finish();
            }
        });
        mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticTools.shareTo(VMActivityVehicleMgr.this,mListVehicle,"");
            }
        });

        // The management section included in the layout is always hidden on this screen.
        LinearLayout llMgr = (LinearLayout) findViewById(R.id.include_mgr);
        llMgr.setVisibility(View.GONE);

        mListVehicle = (RecyclerView) findViewById(R.id.list_vehicle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(VMActivityVehicleMgr.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListVehicle.setLayoutManager(layoutManager);
        // The snapshot is built before the adapter is attached, so the first layout already sees
        // every vehicle plus the add row.
        buildVehicleItems();
        mDataAdapter = new DataAdapter();

        mListVehicle.addItemDecoration(new LinearItemDecoration(getResources().getColor(R.color.ry_botoom_line)));
        mListVehicle.setAdapter(mDataAdapter);
        mListVehicle.setItemViewCacheSize(2);

        // Registered only after mDataAdapter is assigned, because the delegate's callbacks call
        // notifyDataSetChanged on it and would hit a null adapter if one arrived earlier.
        OLMgrCtrl.GetCtrl().AddListener(myIOLGobalDelegate);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so the manager stops calling into
        // this activity once it is destroyed.
        OLMgrCtrl.GetCtrl().RemoveListener(myIOLGobalDelegate);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep-screen-on is cleared on every pause and re-added on resume only when the long-light
        // setting is on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Rebinds the rows from the existing snapshot without rebuilding it from the manager.
        mDataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Display-ready copy of one vehicle. Binding reads only these fields, apart from the VIP check
     * and the manager lookups done by the row's handlers.
     */
    public final class VehicleItem {
        public OLUuid uuid = new OLUuid();
        public boolean isCurVehicle = false;
        public String vehicleTitle = "";
        public Bitmap vehicleBrandBmp;
        public String vehicleNumber = "";
        public String vehicleType = "";
        public String vehicleOther = "";
        public String vehicleStatus = "";

    }

    /**
     * Holds the views of one vehicle row. updateView captures the bound position in its handlers,
     * so rows must be rebound whenever mSrcVehicles changes.
     */
    public final class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView mTvDelete;
        RelativeLayout mLLItem;
        ImageView mIVArrow;
        TextView mTVSeled;
        TextView mTVVehicleTitle;
        TextView mTVVehicleNumber;
        ImageView mIVVehicleType;
        TextView mTVVehicleType;
        TextView mTVVehicleOther;
        TextView mTVVehicleStatus;
        ImageView iv_vehicle_status;

        public MyViewHolder(View view) {
            super(view);

            this.mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
            this.mLLItem = (RelativeLayout) view.findViewById(R.id.ll_item);
            mIVArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            mTVSeled = (TextView) view.findViewById(R.id.tv_seled);
            mTVVehicleTitle = (TextView) view.findViewById(R.id.tv_vehicle_title);
            mTVVehicleNumber = (TextView) view.findViewById(R.id.tv_vehicle_number);
            mIVVehicleType = (ImageView) view.findViewById(R.id.iv_vehicle_type);
            mTVVehicleType = (TextView) view.findViewById(R.id.tv_vehicle_type);
            mTVVehicleOther = (TextView) view.findViewById(R.id.tv_vehicle_other);
            mTVVehicleStatus = (TextView) view.findViewById(R.id.tv_vehicle_status);
            iv_vehicle_status = (ImageView) view.findViewById(R.id.iv_vehicle_status);
        }

        /**
         * Fills the row from mSrcVehicles at position and installs click and delete handlers.
         * Those handlers read the list again at event time using the captured position, not the
         * item seen at bind time.
         */
        public void updateView(final int position) {
            final VehicleItem item = mSrcVehicles.get(position);
            if (item.isCurVehicle) {
                mTVSeled.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected
                // rows keep the same layout.
                mTVSeled.setVisibility(View.INVISIBLE);
            }
            mTVVehicleTitle.setText(item.vehicleTitle);
            mTVVehicleNumber.setText(item.vehicleNumber);
            if (item.vehicleBrandBmp != null) {
                mIVVehicleType.setVisibility(View.VISIBLE);
                mIVVehicleType.setImageBitmap(item.vehicleBrandBmp);
            } else {
                mIVVehicleType.setVisibility(View.INVISIBLE);
            }
            mTVVehicleType.setText(item.vehicleType);
            mTVVehicleOther.setText(item.vehicleOther);
            mTVVehicleStatus.setText(item.vehicleStatus);

            // Background and arrow are reset on every bind because holders are recycled and may
            // carry state from another row.
            mLLItem.setBackgroundColor(getResources().getColor(R.color.transparent));
            mIVArrow.setImageResource(R.drawable.list_arrow_right);
            mIVArrow.setVisibility(View.VISIBLE);

            // The status badge is shown only for vehicles that StaticTools.checkVehicleIsVIP
            // accepts. GONE removes its space otherwise.
            if (StaticTools.checkVehicleIsVIP(item.uuid)) {
                iv_vehicle_status.setVisibility(View.VISIBLE);
            } else {
                iv_vehicle_status.setVisibility(View.GONE);
            }

            // Opens VMActivityVehicleEdit with ReqKeyKind 2 and the vehicle uuid as a parcelable
            // extra. The list is rebuilt in onActivityResult with REQUEST_CODE_UPDATE_VEHICLE.
            mLLItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final VehicleItem item = mSrcVehicles.get(position);
                    OLVehicleInfo vinfo = new OLVehicleInfo();
                    OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(item.uuid, vinfo);
                    Bundle mBudele = new Bundle();
                    mBudele.putInt("ReqKeyKind", 2);
                    mBudele.putParcelable("ReqKeyVehicleUuid", item.uuid);
                    Intent intent = new Intent();
                    intent.setClass(VMActivityVehicleMgr.this, VMActivityVehicleEdit.class);
                    intent.putExtras(mBudele);
                    startActivityForResult(intent, REQUEST_CODE_UPDATE_VEHICLE);
                }
            });

            // Runs on touch-down rather than on click. Guards are checked in order, and any of
            // them can stop the deletion with a toast: first row with HasSPByVehicle, currently
            // selected vehicle, and only one vehicle left. Only then is a confirmation dialog
            // shown.
            mTvDelete.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int Action = event.getAction();
                    // Masking removes the pointer-index bits, so a multi-touch down still compares
                    // correctly with the plain action constants.
                    int Act = Action & MotionEvent.ACTION_MASK;
                    switch (Act) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        default:
                            // Every action other than the initial down returns false and is left
                            // for other handlers.
                            return false;
                    }
                    // The first row cannot be deleted while HasSPByVehicle reports true for its
                    // vehicle.
                    if (position == 0 && OLMgrCtrl.GetCtrl().mMgrUser.HasSPByVehicle(mSrcVehicles.get(position).uuid)) {
                        StaticTools.ShowToast(R.string.VehicleMgrFirstVehicleNoDel, Toast.LENGTH_SHORT);
                        return false;
                    }
                    // Guards against a position captured before the list shrank.
                    if (position < mSrcVehicles.size()) {


                        VehicleItem item = mSrcVehicles.get(position);
                        // The vehicle currently selected in the manager is refused outright.
                        if (OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle().IsEqual(item.uuid)) {
                            StaticTools.ShowToast(R.string.VehicleMgrselVehicleNoDel, Toast.LENGTH_SHORT);
                            return false;
                        }

                        String content = null;
                        // Picks the connected-vehicle warning when the manager reports the vehicle
                        // as both current and connected. The VIP check below can still replace it.
                        if (OLMgrCtrl.GetCtrl().mMgrUser.IsCurVehicle(item.uuid) && OLMgrCtrl.GetCtrl().mMgrUser.IsConnectVehicle(item.uuid)) {
                            content = getResources().getString(R.string.VehicleMgrConnectVehicleDelTiShi);
                        }

                        // At least one vehicle must remain. With a single item, the deletion is
                        // refused even after the message was chosen.
                        if (mSrcVehicles.size() == 1) {
                            StaticTools.ShowToast(R.string.VehicleMgrPreserveOneVehicleNoDel, Toast.LENGTH_SHORT);
                            return false;
                        }

                        // Message precedence is VIP text first, then connected text, then the
                        // default. For example, a connected VIP vehicle shows the VIP text.
                        if (null == content) {
                            content = getResources().getString(R.string.VehicleMgrVehicleDelTiShi);
                        }

                        if (StaticTools.checkVehicleIsVIP(item.uuid)) {
                            content = getResources().getString(R.string.VehicleMgrPLUSVehicleDelTiShi);
                        }

                        // show() does not block, so onTouch returns true right away. The deletion
                        // itself happens only in the positive button's callback.
                        new AlertDialog.Builder(VMActivityVehicleMgr.this).setTitle(R.string.app_name)
                                .setMessage(content).setIcon(R.drawable.icon)
                                .setPositiveButton(getResources().getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The vehicle is deleted in the manager first. The list is
                                        // then rebuilt from the manager, and every row is rebound
                                        // so each one captures its new position.
                                        VehicleItem item = mSrcVehicles.get(position);
                                        OLMgrCtrl.GetCtrl().mMgrUser.DelVehicle(item.uuid);
                                        mSrcVehicles.remove(position);
                                        dialog.cancel();
                                        refreshVehicleItems();
                                        mDataAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                    // Cancelling rebuilds and rebinds just like confirming, but
                                    // leaves the manager untouched.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                        refreshVehicleItems();
                                        mDataAdapter.notifyDataSetChanged();
                                    }
                                }).create().show();

                        // Rebinds every row as soon as the dialog is shown, before the user
                        // answers.
                        mDataAdapter.notifyDataSetChanged();
                    }
                    return true;
                }
            });
        }

        @Override
        public void onItemClear() {
        }

        @Override
        public void onItemSelected() {
        }
    }

    /**
     * Holder for the trailing add row. Its only behaviour, set once in the constructor, starts the
     * registration screen.
     */
    public class ViewHolderAdd extends RecyclerView.ViewHolder{

        private LinearLayout addLayout;

        public ViewHolderAdd(View view) {
            super(view);

            addLayout = (LinearLayout) view.findViewById(R.id.addVehicler);

            addLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int Action = event.getAction();
                    int Act = Action & MotionEvent.ACTION_MASK;
                    switch (Act) {
                        // Starts the add flow on the initial touch-down and consumes it, without
                        // waiting for the finger to lift.
                        case MotionEvent.ACTION_DOWN:
                            goAddVehicle();
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    public class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSlideHelper.Callback{

        /**
         * The two row kinds. The add row is always the single last position.
         */
        private static final int TYPE_VEHICLE = 0;
        private static final int TYPE_ADD = 1;

        /**
         * Position equal to the vehicle count is the add row. For example, with 3 vehicles,
         * positions 0 to 2 are vehicles and 3 is the add row.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == mSrcVehicles.size()){
                return TYPE_ADD;
            }
            return TYPE_VEHICLE;
        }

        /**
         * Rebinds mListVehicle to the attached RecyclerView and installs an ItemSlideHelper that
         * calls back into this adapter for slide range and hit testing.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            mListVehicle = recyclerView;
            mListVehicle.addOnItemTouchListener(new ItemSlideHelper(mListVehicle.getContext(),this));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View view;
            switch (viewType) {
                case TYPE_ADD:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicle_add, parent, false);
                    viewHolder = new ViewHolderAdd(view);
                    break;
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicle, parent, false);
                    viewHolder = new MyViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Only vehicle rows are bound. The add row has no per-position data.
            if(getItemViewType(position) == TYPE_VEHICLE) {
                ((MyViewHolder) holder).updateView(position);
            }
        }

        @Override
        public int getItemCount() {
            // One more than the vehicle count for the add row, so the count is at least 1 even
            // with no vehicles.
            return mSrcVehicles.size() + 1;
        }

        /**
         * The slide distance is the layout width of the second child when the row root is a
         * LinearLayout with exactly two children. Any other row yields 0.
         */
        @Override
        public int getHorizontalRange(RecyclerView.ViewHolder holder) {
            if (holder.itemView instanceof LinearLayout) {
                ViewGroup vg = (LinearLayout) holder.itemView;
                if (vg.getChildCount() == 2) {
                    return vg.getChildAt(1).getLayoutParams().width;
                }
            }
            return 0;
        }

        /**
         * Used by ItemSlideHelper to map a touched child view back to its holder.
         */
        @Override
        public RecyclerView.ViewHolder getChildViewHolder(View childView) {
            return getListVehicle().getChildViewHolder(childView);
        }

        /**
         * Finds the row under the touch point in RecyclerView coordinates.
         */
        @Override
        public View findTargetView(float x, float y) {
            return getListVehicle().findChildViewUnder(x, y);
        }
    }



    /**
     * Rebuilds the snapshot only. Every caller follows it with notifyDataSetChanged so the rows
     * and their captured positions are rebound.
     */
    private void refreshVehicleItems() {
        buildVehicleItems();
    }

    /**
     * Receives global manager events. Only OnVehicleSelChanged and OnVehicleStatusUpdated act, and
     * both rebuild the whole list and notify the adapter. Every other callback is empty.
     */
    public class MyIOLGobalDelegate implements IOLGobalDelegate {
        @Override
        public void OnUserLoginedOnline(boolean isOnline, OLUserEncourageStatusInfo encourageStatusInfo) {

        }

        @Override
        public void OnUserLoginedFailed(int errCode) {

        }

        @Override
        public void OnUserOnline(OLUserEncourageStatusInfo encourageStatusInfo) {

        }

        @Override
        public void OnUserEncourageStatusUpdate(OLUserEncourageStatusInfo encourageStatusInfo) {

        }

        @Override
        public void OnVehicleSelChanged() {
            // A selection change moves the isCurVehicle marker, which is only recomputed by a
            // rebuild.
            refreshVehicleItems();
            DataAdapter da = getDataAdapter(VMActivityVehicleMgr.this);
            da.notifyDataSetChanged();
        }

        @Override
        public void OnVehicleDRUpdate(OLUuid vehicleUuid) {

        }

        @Override
        public void OnVehicleFuelUpdate(OLUuid vehicleUuid) {

        }

        @Override
        public void OnVehicleDriveInfoUpdate(OLUuid vehicleUuid) {

        }

        @Override
        public void OnVehicleStatusUpdated(OLUuid vehicleUuid, OLConnectStatusContent connectStatusContent) {
            // Rebuilds every row regardless of which vehicleUuid changed, since status text is
            // computed for all vehicles at build time.
            refreshVehicleItems();
            DataAdapter da = getDataAdapter(VMActivityVehicleMgr.this);
            da.notifyDataSetChanged();
        }

        @Override
        public void OnVehiclePosUpdate(OLUuid vehicleUuid) {

        }

        @Override
        public void OnVehicleMileageUpdate(OLUuid vehicleUuid) {

        }

        @Override
        public void OnVehicleWarnUnitHappened(OLUuid vehicleUuid, OLUuid warningItemUuid, OLWarningContent warningContent) {

        }

        @Override
        public void OnUserOffline() {

        }

        @Override
        public void OnUserLogout() {

        }

        @Override
        public void OnEnterPause() {

        }

        @Override
        public void OnRemainSecondEnterPause(int remainSecond) {

        }

        @Override
        public void OnTourBegined() {

        }

        @Override
        public void OnTourFinished(OLTourSample tourSample) {

        }

        @Override
        public void OnTourPause(OLTourSample tourSample) {

        }

        @Override
        public void OnTourResume() {

        }

        @Override
        public void OnAutoDiagBegin(String playFilePath) {

        }

        @Override
        public void OnAutoDiagStep(String path, int subVerb) {

        }

        @Override
        public void OnAutoDiagFinish(int errCode, OLUuid sessionId) {

        }
    }

    /**
     * Maps ItemTouchHelper drag and swipe gestures onto an ItemTouchHelperAdapter. Long-press
     * dragging is off, so drags start only through startDrag, and swiping is on.
     */
    public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private boolean isZoom = false;

        private final ItemTouchHelperAdapter mAdapter;

        public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The first row with HasSPByVehicle gets no movement flags and shows the no-delete
            // toast, so it can be neither dragged nor swiped.
            if (viewHolder.getAdapterPosition() == 0&&OLMgrCtrl.GetCtrl().mMgrUser.HasSPByVehicle(mSrcVehicles.get(viewHolder.getAdapterPosition()).uuid)) {
                StaticTools.ShowToast(R.string.VehicleMgrFirstVehicleNoDel, Toast.LENGTH_SHORT);
                return 0;
            }
            // The trailing add row gets no movement flags.
            if (viewHolder.getAdapterPosition() == mSrcVehicles.size()) {
                return 0;
            }
            // Vertical drag to reorder and horizontal swipe in either direction.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Nothing may move out of or into position 0, so the first row keeps its place.
            if (source.getAdapterPosition() == 0 || target.getAdapterPosition() == 0) {
                return false;
            }
            mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Passes the swiped row's current adapter position to the adapter's onItemDismiss.
            mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

    private RecyclerView getListVehicle() {
        return mListVehicle;
    }

    private DataAdapter getDataAdapter(VMActivityVehicleMgr vm) {
        return vm.mDataAdapter;
    }
}
