/*
 * Shows the dynamic configuration items saved for the currently selected vehicle, each pairing a
 * VI unit with a skin unit and a min/max range, and lets the user add, open or delete them.
 * onCreate loads the unit and skin lists from the VI manager and builds the recycler view. Each
 * onResume calls initView, which reloads both lists and the items from DynamicCfgTool, sorts the
 * items and refreshes the adapter, or opens the login screen when no user is logged in. The
 * adapter reads the activity's item list through static accessors. Each bind runs isEnable, which
 * matches the item's stored ids against the loaded lists, sets its enable flag and reason code,
 * and may rewrite a stale skin id.
 */
package com.telsano.vehiclemgrui.ui_activity.vi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.DynamicCfgItem;
import com.telsano.vehiclemgrui.config.DynamicCfgTool;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;
import com.syrozo.obd_logic_frame.mgr_vi.OLVIUnitIdxInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class VMActivityDynamicVi extends BaseActivity {

    private RecyclerView mRecView;
    private MyAdapter mAdapter;
    /**
     * Request code passed to startActivityForResult when the add screen is opened;
     * onActivityResult reloads only when this code comes back.
     */
    private static int ResoutCord_Add = 0x0001;
    private static int ResoutCord_Time;
    private ControlTitleView mNaviBar;
    private SimpleDraweeView mAddFuel;
    protected SimpleDateFormat mDateFormat = null;
    /**
     * Id of the selected vehicle; when it is null, buildUnitItemData takes every unit the VI
     * manager holds instead of only this vehicle's units.
     */
    private OLUuid vehicleUuid;
    private OLVehicleInfo mVehicleInfo = null;
    /**
     * Units that isEnable matches item ids against; a matched unit's list position plus one
     * becomes the number shown in its name.
     */
    private ArrayList<OLVIUnitIdxInfo> mSrcVIUnits = new ArrayList<OLVIUnitIdxInfo>();
    /**
     * Skins that isEnable matches by id first and, failing that, by title.
     */
    private ArrayList<OLVISkinIdxInfo> mSrcSkinUnits = new ArrayList<OLVISkinIdxInfo>();
    /**
     * Items for the selected vehicle, sorted in initView; stays null until initView runs while a
     * user is logged in.
     */
    private ArrayList<DynamicCfgItem> arrayList;


    /**
     * Clears the list before refilling it, with one fresh info object per index, so repeated calls
     * never pile up duplicates.
     */
    private void buildSkinUnitItemData() {
        OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
        mSrcSkinUnits.clear();
        int nSkinCnt = mgrVI.GetSkinCnt();
        for (int i = 0; i < nSkinCnt; i++) {
            OLVISkinIdxInfo unitIdxInfo = new OLVISkinIdxInfo();
            mgrVI.GetSkinIdxInfoByIdx(i, unitIdxInfo);
            mSrcSkinUnits.add(unitIdxInfo);
        }


    }

    /**
     * Fills from one of two sources: all units when no vehicle is selected, or only the units
     * indexed within the selected vehicle.
     */
    private void buildUnitItemData() {
        OLMgrVI mgrVI = OLMgrCtrl.GetCtrl().mMgrVI;
        mSrcVIUnits.clear();
        if (vehicleUuid == null) {
            int nUnitCnt = mgrVI.GetUnitCnt();
            for (int i = 0; i < nUnitCnt; i++) {
                OLVIUnitIdxInfo unitIdxInfo = new OLVIUnitIdxInfo();
                mgrVI.GetUnitIdxInfoByIdx(i, unitIdxInfo);
                mSrcVIUnits.add(unitIdxInfo);
            }
        } else {
            int nUnitCnt = mgrVI.GetUnitCntInVehicle(vehicleUuid);
            for (int i = 0; i < nUnitCnt; i++) {
                OLVIUnitIdxInfo unitIdxInfo = new OLVIUnitIdxInfo();
                mgrVI.GetUnitIdxInfoByUnitIdxInVehicle(i, vehicleUuid, unitIdxInfo);
                mSrcVIUnits.add(unitIdxInfo);
            }
        }
    }

    /**
     * Static accessors let the inner adapter and holder reach the activity's list, reload and
     * vehicle id through an explicit instance.
     */
    public static ArrayList getItems(VMActivityDynamicVi context) {
        return context.arrayList;
    }

    /**
     * initView already calls notifyDataSetChanged, so callers need no separate refresh.
     */
    public static void reloadView(VMActivityDynamicVi context) {
        context.initView();
    }

    public static OLUuid getVehicleUuid(VMActivityDynamicVi context) {
        return context.vehicleUuid;
    }


    /**
     * 创建UI
     */
    private void buildView() {
        mNaviBar = findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());


        mRecView = findViewById(R.id.rv_list);
        //默认垂直线性布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置垂直方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecView.setLayoutManager(linearLayoutManager);

        // The adapter reads arrayList on demand, so it can be attached before any items have been
        // loaded.
        mAdapter = new MyAdapter(VMActivityDynamicVi.this);
        mRecView.setAdapter(mAdapter);

        mAddFuel = findViewById(R.id.iv_addFuel);
        Uri addFuelUri = Uri.parse("res://" + getPackageName() + "/" + R.drawable.publish);
        mAddFuel.setImageURI(addFuelUri);
        mAddFuel.setOnClickListener(new OnClickAddFuel());
    }

    /**
     * 初始化数据
     */
    private void initView() {
        // Same loading steps as onCreate, repeated so every resume picks up changes to the
        // selected vehicle, units, skins or saved items.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            mVehicleInfo = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, mVehicleInfo);
            buildUnitItemData();
            buildSkinUnitItemData();
            // Items are looked up by the vehicle id's string form and sorted with DynamicCfgItem's
            // own compareTo.
            arrayList = DynamicCfgTool.getDynamicItemByVehicleId(OLMgrCtrl.GetCtrl().GetUuidToString(vehicleUuid));
            Collections.sort(arrayList);
            mAdapter.notifyDataSetChanged();
        } else {
            // When no user is logged in, only the login screen is started; arrayList and the lists
            // keep whatever they held before.
            Intent intent = new Intent();
            intent.setClass(this, VMActivityUserLogin.class);
            startActivity(intent);
        }
    }

    /**
     * 判断是否可以选择
     */
    public void isEnable(DynamicCfgItem item) {
        // Returns nothing: it writes its result into the item as an enable flag plus reason code,
        // 1 for both found, 2 for VI unit missing, 3 for skin missing, 4 for both missing.
        Boolean hasVIUnit = false;
        Boolean hasSkinUnit = false;
        // A match also renames the item from the unit; for example, a match at index 2 with an
        // empty title uses the no-name format with 3, otherwise the named format with 3 and the
        // title.
        for (int i = 0; i < mSrcVIUnits.size(); i++) {
            if (item.getSelViUnitId().equals(OLMgrCtrl.GetCtrl().GetUuidToString(mSrcVIUnits.get(i).uuid))) {
                hasVIUnit = true;
                if (mSrcVIUnits.get(i).title.equals("")) {
                    item.setSelViUnitName(String.format(StaticTools.getString(VMActivityDynamicVi.this, R.string.addDynamicItemVINoName), i + 1));
                } else {
                    item.setSelViUnitName(String.format(StaticTools.getString(VMActivityDynamicVi.this, R.string.addDynamicItemVIHasName), i + 1, mSrcVIUnits.get(i).title));
                }
            }
        }
        // An id match only copies the title. A title-only match adopts that skin's id and saves
        // the item through updateDynamicItemByItemId, so later loads match it by id.
        for (int i = 0; i < mSrcSkinUnits.size(); i++) {
            if (item.getSelSkinUnitId().equals(OLMgrCtrl.GetCtrl().GetUuidToString(mSrcSkinUnits.get(i).uuid))) {
                hasSkinUnit = true;
                item.setSelSkinUnitName(mSrcSkinUnits.get(i).title);
            } else if (item.getSelSkinUnitName().equals(mSrcSkinUnits.get(i).title)) {
                hasSkinUnit = true;
                item.setSelSkinUnitName(mSrcSkinUnits.get(i).title);
                item.setSelSkinUnitId(OLMgrCtrl.GetCtrl().GetUuidToString(mSrcSkinUnits.get(i).uuid));
                DynamicCfgTool.updateDynamicItemByItemId(item);
            }
        }
        // The four branches cover every combination of the two flags, so each call sets a reason.
        if (hasVIUnit && hasSkinUnit) {
            item.setEnable(true);
            item.setReason(1);
        } else if (!hasVIUnit && !hasSkinUnit) {
            item.setEnable(false);
            item.setReason(4);
        } else if (!hasVIUnit) {
            item.setEnable(false);
            item.setReason(2);
        } else if (!hasSkinUnit) {
            item.setEnable(false);
            item.setReason(3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return carrying this request code triggers a
        // reload.
        if (requestCode == ResoutCord_Add) {
            initView();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by OnClickAddFuel so both sides share one request code.
     */
    public static int getAddRequestCode() {
        return ResoutCord_Add;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamicl_setting);
        Intent intent = getIntent();
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // When a user is logged in, the lists are filled before buildView creates the adapter.
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            vehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            mVehicleInfo = new OLVehicleInfo();
            OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(vehicleUuid, mVehicleInfo);
            // The unit and skin lists are filled here and again in initView, so isEnable
            // compares against the lists from the latest load. If the user is not logged in
            // here, the lists are filled once initView runs after login.
            buildUnitItemData();
            buildSkinUnitItemData();
        }
        // Must follow setContentView, because it looks up views in that layout.
        buildView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also covers returning from the edit screen, which an item click opens with startActivity
        // and no result.
        initView();
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Opens the add screen empty, with no item extra, for a result that triggers a reload.
     */
    public class OnClickAddFuel implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(VMActivityDynamicVi.this, VMActivityDynamicAdd.class);
            startActivityForResult(intent, VMActivityDynamicVi.getAddRequestCode());
        }
    }

    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list has a single view type, so onCreateViewHolder does not check viewType.
         */
        private final int ViewType_content = 1;
        private final Context mContext;
        private final LayoutInflater mLayoutInflater;

        public MyAdapter(Context context) {
            super();
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dynamic_config, parent, false);
            return new DynamicHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return ViewType_content;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((DynamicHolder) holder).updateView(position);
        }

        @Override
        public int getItemCount() {
            // Until initView assigns arrayList, the list is treated as empty.
            ArrayList items = VMActivityDynamicVi.getItems(VMActivityDynamicVi.this);
            return items == null ? 0 : items.size();
        }
    }

    public class DynamicHolder extends RecyclerView.ViewHolder {
        public TextView viNameView;
        public TextView skinNameView;
        public TextView statusView;
        public TextView rpmView;
        public ImageView deleteView;

        public DynamicHolder(@NonNull View itemView) {
            super(itemView);
            rpmView = itemView.findViewById(R.id.tv_rpm);
            statusView = itemView.findViewById(R.id.tv_staus);
            viNameView = itemView.findViewById(R.id.tv_vi_Name);
            skinNameView = itemView.findViewById(R.id.tv_skin_name);
            deleteView = itemView.findViewById(R.id.del);
        }

        public void updateView(final int position) {
            // isEnable runs before any text is set, so the row shows the names and flags it has
            // just updated.
            final DynamicCfgItem item = (DynamicCfgItem) VMActivityDynamicVi.getItems(VMActivityDynamicVi.this).get(position);
            isEnable(item);
            // The listener is replaced on every bind because holders are recycled. It sends the
            // item as JSON in the "DynamicItem" extra, and the reload happens in onResume.
            itemView.setOnClickListener(new BaseActivity.NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    super.onNoDoubleClick(v);
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDynamicVi.this, VMActivityDynamicAdd.class);
                    Gson gson = new Gson();
                    String dynamicItem = gson.toJson(item);
                    intent.putExtra("DynamicItem", dynamicItem);
                    startActivity(intent);
                }
            });


            // For example, min 20 and max 60 give "20km/h ~ 60km/h".
            rpmView.setText(String.format("%dkm/h ~ %dkm/h", item.getRpmMin(), item.getRpmMax()));
            viNameView.setText(item.getSelViUnitName());
            skinNameView.setText(item.getSelSkinUnitName());
            if (!item.getEnable()) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.VMVehicledelinvalid));
                // Reasons 2 and 4 mark the VI name and reasons 3 and 4 mark the skin name, so
                // reason 4 marks both.
                if (item.getReason() == 2 || item.getReason() == 4) {
                    String first = item.getSelViUnitName();
                    String secend = getString(R.string.VMVehicledelNotExist);
                    SpannableStringBuilder builder = new SpannableStringBuilder(first + secend);
                    ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ED1C24"));
                    // Only the appended suffix is colored: with a name of length 5 and a suffix of
                    // length 4, the span runs from 5 to 9.
                    builder.setSpan(redForegroundColorSpan, first.length(), (first + secend).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    viNameView.setText(builder);
                }
                if (item.getReason() == 3 || item.getReason() == 4) {
                    String first = item.getSelSkinUnitName();
                    String secend = getString(R.string.VMVehicledelNotExist);
                    SpannableStringBuilder builder = new SpannableStringBuilder(first + secend);
                    ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ED1C24"));
                    builder.setSpan(redForegroundColorSpan, first.length(), (first + secend).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    skinNameView.setText(builder);
                }
            } else {
                // Hiding the status is needed because a recycled holder may still show it from an
                // earlier disabled item.
                statusView.setVisibility(View.GONE);
            }
            // Deletion asks for confirmation first; the cancel button just closes the dialog.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(VMActivityDynamicVi.this)
                            .setTitle(R.string.app_name)
                            .setMessage(getString(R.string.VMVehicledelconfog))
                            .setIcon(R.drawable.icon)
                            .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the item by its id and the vehicle id string, then
                                    // reloadView rebuilds the list so the row disappears.
                                    DynamicCfgTool.delDynamicItemById(item.getId(), OLMgrCtrl.GetCtrl().GetUuidToString(VMActivityDynamicVi.getVehicleUuid(VMActivityDynamicVi.this)));
                                    dialog.cancel();
                                    VMActivityDynamicVi.reloadView(VMActivityDynamicVi.this);
                                }
                            })
                            .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).create().show();
                }
            });
        }
    }
}
