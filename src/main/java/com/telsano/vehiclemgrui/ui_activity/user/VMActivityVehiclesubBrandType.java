/*
 * Shows a scrollable list of vehicle types for one brand and sub-brand, and opens the vehicle list
 * for the type the user taps. onCreate takes the two ids from the launching intent or from saved
 * state, shows the progress bar and starts the request through the shared network manager. The
 * completion callback appends one row per returned item to allBrands and posts messages to
 * mHandler, which hides the progress bar and refreshes the adapter. The adapter reads allBrands
 * directly, so that list is the one store of rows shared by the callback, handler and adapter.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.http.HttpRequestResult;
import com.telsano.model.ServiceVehicleSubBrandsTypeModel;
import com.telsano.model.VehicleSubBrandsTypeModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;

import java.util.ArrayList;
import java.util.List;

public class VMActivityVehiclesubBrandType extends BaseActivity{

    private ControlTitleView mNaviBar;

    private RecyclerView vehicleSelectView;

    private LinearLayout search_pressBar;

    private vehicleSubBrandsAdapter mSubBrandAdapt;
    private LinearLayoutManager layoutManager;

    /**
     * Brand and sub-brand ids whose types are listed; both default to 0 when the intent lacks them
     * and survive recreation through onSaveInstanceState.
     */
    private int mBrandId;
    private int mSubBrandId;

    /**
     * Extra and bundle keys; the vehicles screen declares the same strings, so ids written here
     * are read there under identical names.
     */
    public static final String VehicleBrandKey = "brandId";
    public static final String VehicleSubBrandKey = "subbrandId";
    public static final String VehicleSubBrandVehiclesKey = "subbrandTypeId";

    public static final String ReturnVehicleTypeKey = "vehicleType";

    /**
     * Message codes handled by MainHandler: one refreshes the adapter, the other hides the
     * progress bar.
     */
    private final int UPDATE_UI = 1;
    private final int hide_pressBar = 2;
    /**
     * Rows shown by the adapter and appended by the network callback; nothing here removes rows,
     * so each response adds to what is already there.
     */
    public final List<subBrandModel> allBrands = new ArrayList<subBrandModel>();

    private Handler mHandler = new MainHandler(this);

    public class MainHandler extends BaseActivity.MyHandler {
        public MainHandler(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    mSubBrandAdapt.notifyDataSetChanged();
                    break;
                case hide_pressBar:
                    search_pressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }
    public class GetVehicleTypeBrandsCB extends OLMgrNet.WebBaseCB<Void, VehicleSubBrandsTypeModel> {

        HttpRequestResult<Void, VehicleSubBrandsTypeModel> mResult;

        @Override
        public void completed(HttpRequestResult<Void, VehicleSubBrandsTypeModel> result) {

            mResult = result;
            mHandler.sendEmptyMessageDelayed(hide_pressBar, 0);
            if (result.isSuccessful()) {

                VehicleSubBrandsTypeModel model = result.getResponseObject();
                if (model == null)
                    return;

                // If model.data is null or a row fails, the exception is logged and UPDATE_UI is
                // still posted, so rows added before the failure are displayed.
                try {
                    for ( ServiceVehicleSubBrandsTypeModel list : model.data ) {
                        // mid becomes the row id and fullname the displayed name; parentId and
                        // logo are kept as given.
                        VMActivityVehiclesubBrandType.subBrandModel brand = new VMActivityVehiclesubBrandType.subBrandModel(list.mid,list.fullname,list.parentId,list.logo);
                        allBrands.add(brand);
                    }
                    mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);

                } catch (Exception e) {
                    Log.e("VMActivityVehiclesubBrandType", "failed to build type rows", e);
                    mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
                }
            }
        }
    }

    /**
     * Starts the fetch for mBrandId and mSubBrandId; results arrive in
     * GetVehicleTypeBrandsCB.completed rather than as a return value.
     */
    public void buildBrandList() {

        OLMgrNet.WebBaseCB cb = new GetVehicleTypeBrandsCB();
        cb.setKind(67);

        OLMgrCtrl.GetCtrl().mMgrNet.GetVehicleSubBrandsType(0,100,mBrandId,mSubBrandId,cb);
    }

    /**
     * One list row; parentId is passed on as the sub-brand id when the row is tapped.
     */
    public class subBrandModel {
        public String name;
        public int parentId;
        public int id;
        public String logo;

        public subBrandModel(){}

        public subBrandModel(int _id, String _name, int _parentId, String _logo){
            name = _name;
            parentId = _parentId;
            id = _id;
            logo = _logo;
        }
    }


    /**
     * Caches the title, clickable root and image views of one inflated item_subbrand_type row.
     */
    public class BrandsItemHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public RelativeLayout rootLayout;
        public SimpleDraweeView imageView;

        public BrandsItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_city);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.ry_item);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_brands);
        }
    }

    public class vehicleSubBrandsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View layoutView = LayoutInflater.from(VMActivityVehiclesubBrandType.this).inflate(R.layout.item_subbrand_type, parent, false);
            RecyclerView.ViewHolder viewHolder = new BrandsItemHolder(layoutView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder ivh, int position){

            BrandsItemHolder itemHolder = (BrandsItemHolder)ivh;

            final subBrandModel  brand = allBrands.get(position);

            itemHolder.titleView.setText(brand.name);
            Uri uri = Uri.parse("http://img.vehicle-pics.example/vehicle_type_pic/" + brand.logo);
            itemHolder.imageView.setImageURI(uri);

            // The listener is set again on every bind because holders are reused, and it captures
            // this row's final brand. For mBrandId 3 and a row with parentId 5 and id 12, the next
            // screen receives brandId 3, subbrandId 5 and subbrandTypeId 12.
            itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(VMActivityVehiclesubBrandType.this, VMActivityVehiclesubBrandTypeVehicles.class);
                    intent.putExtra(VMActivityVehiclesubBrandType.VehicleBrandKey,mBrandId);
                    intent.putExtra(VMActivityVehiclesubBrandType.VehicleSubBrandKey,brand.parentId);
                    intent.putExtra(VMActivityVehiclesubBrandType.VehicleSubBrandVehiclesKey,brand.id);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until the response adds rows, so the list starts blank behind the progress bar.
            return allBrands != null ? allBrands.size() : 0;
        }

        @Override
        public int getItemViewType(final int position) {
            // Only the default type is returned, so every row uses the same holder and layout.
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered with the app here and removed in onDestroy; the two calls are paired.
        VehicleMgrApp.mApp.pushActivity(this);

        setContentView(R.layout.activity_user_vehicle_brands_type);

        // A fresh launch reads the ids from the intent, defaulting to 0; a recreated instance
        // reads the values onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Intent i = getIntent();
            mBrandId = i.getIntExtra(VehicleBrandKey, 0);
            mSubBrandId = i.getIntExtra(VehicleSubBrandKey, 0);

        } else {
            mBrandId = savedInstanceState.getInt(VehicleBrandKey);
            mSubBrandId = savedInstanceState.getInt(VehicleSubBrandKey);
        }

        vehicleSelectView = (RecyclerView)findViewById(R.id.recyclerView);
        search_pressBar = (LinearLayout)findViewById(R.id.search_pressBar);

        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    VMActivityVehiclesubBrandType.this.finish();
            }
        });
        // Stays visible until the callback posts hide_pressBar.
        search_pressBar.setVisibility(View.VISIBLE);
        buildBrandList();

        // The adapter is attached after the request starts; it has to exist by the time
        // MainHandler handles UPDATE_UI.
        mSubBrandAdapt = new vehicleSubBrandsAdapter();
        layoutManager = new LinearLayoutManager(this);
        vehicleSelectView.setLayoutManager(layoutManager);
        vehicleSelectView.setAdapter(mSubBrandAdapt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep-screen-on is dropped whenever the screen leaves the foreground and reapplied in
        // onResume only if the setting is on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the ids are saved, not the rows, so a recreated screen fetches them again.
        outState.putInt(VehicleBrandKey, mBrandId);
        outState.putInt(VehicleSubBrandKey, mSubBrandId);
    }
}
