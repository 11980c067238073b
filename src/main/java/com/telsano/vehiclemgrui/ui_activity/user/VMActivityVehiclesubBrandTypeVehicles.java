/*
 * Lists the vehicles of one vehicle type, chosen by the brand, sub-brand and type ids handed over
 * by the type screen. onCreate restores the three ids from the intent or saved state, shows the
 * progress bar and requests the list through the shared network manager. The completion callback
 * turns each returned item into a row in allBrands and posts messages to mHandler, which hides the
 * progress bar and refreshes the adapter. Rows display a name and an image, and tapping a row has
 * no effect.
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
import com.telsano.model.ServiceVehicleSubBrandsVehiclesModel;
import com.telsano.model.VehicleSubBrandsVehiclesModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;

import java.util.ArrayList;
import java.util.List;

public class VMActivityVehiclesubBrandTypeVehicles extends BaseActivity{

    private ControlTitleView mNaviBar;

    private RecyclerView vehicleSelectView;

    private LinearLayout search_pressBar;

    private vehicleSubBrandsAdapter mSubBrandAdapt;
    private LinearLayoutManager layoutManager;

    /**
     * Ids read in onCreate; mSubBrandTypeId is the row id the type screen passed, and all three
     * default to 0 if absent.
     */
    private int mBrandId;
    private int mSubBrandId;
    private int mSubBrandTypeId;

    /**
     * Same key strings as the type screen, which writes these extras when a type is tapped.
     */
    public static final String VehicleBrandKey = "brandId";
    public static final String VehicleSubBrandKey = "subbrandId";
    public static final String VehicleSubBrandVehiclesKey = "subbrandTypeId";

    public static final String ReturnVehicleTypeKey = "vehicleType";

    private final int UPDATE_UI = 1;
    private final int hide_pressBar = 2;
    /**
     * Rows for the adapter, filled only by the network callback.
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
    public class GetVehicleTypeBrandsCB extends OLMgrNet.WebBaseCB<Void, VehicleSubBrandsVehiclesModel> {

        HttpRequestResult<Void, VehicleSubBrandsVehiclesModel> mResult;

        @Override
        public void completed(HttpRequestResult<Void, VehicleSubBrandsVehiclesModel> result) {

            mResult = result;
            mHandler.sendEmptyMessageDelayed(hide_pressBar, 0);
            if (result.isSuccessful()) {

                VehicleSubBrandsVehiclesModel model = result.getResponseObject();
                if (model == null)
                    return;

                // A null model.data or a failing row is logged, and UPDATE_UI is posted anyway so
                // partial results still appear.
                try {
                    for ( ServiceVehicleSubBrandsVehiclesModel list : model.data ) {
                        // Unlike the type screen, the row title comes from name rather than
                        // fullname.
                        VMActivityVehiclesubBrandTypeVehicles.subBrandModel brand = new VMActivityVehiclesubBrandTypeVehicles.subBrandModel(list.mid,list.name,list.parentId,list.logo);
                        allBrands.add(brand);
                    }
                    mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);

                } catch (Exception e) {
                    Log.e("VMActivityVehiclesubBrandTypeVehicles", "Failed to build vehicle rows", e);
                    mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
                }
            }
        }
    }

    /**
     * Passes all three ids to the network manager; rows come back through
     * GetVehicleTypeBrandsCB.completed.
     */
    public void buildBrandList() {

        OLMgrNet.WebBaseCB cb = new GetVehicleTypeBrandsCB();
        cb.setKind(67);

        OLMgrCtrl.GetCtrl().mMgrNet.GetVehicleSubBrandsTypeVehicles(0,100,mBrandId,mSubBrandId,mSubBrandTypeId,cb);
    }

    /**
     * Row model holding the fields copied from each service item.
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

            // Reuses the item_subbrand_type row layout of the type screen.
            View layoutView = LayoutInflater.from(VMActivityVehiclesubBrandTypeVehicles.this).inflate(R.layout.item_subbrand_type, parent, false);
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

            itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until rows arrive, so the list is blank while the progress bar shows.
            return allBrands != null ? allBrands.size() : 0;
        }

        @Override
        public int getItemViewType(final int position) {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Paired with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);

        setContentView(R.layout.activity_user_vehicle_brands_type_vehicles);

        // A fresh launch takes the ids from the intent with 0 as the default; recreation reads the
        // three values saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent i = getIntent();
            mBrandId = i.getIntExtra(VehicleBrandKey, 0);
            mSubBrandId = i.getIntExtra(VehicleSubBrandKey, 0);
            mSubBrandTypeId = i.getIntExtra(VehicleSubBrandVehiclesKey, 0);

        } else {
            mBrandId = savedInstanceState.getInt(VehicleBrandKey);
            mSubBrandId = savedInstanceState.getInt(VehicleSubBrandKey);
            mSubBrandTypeId = savedInstanceState.getInt(VehicleSubBrandVehiclesKey);
        }

        vehicleSelectView = (RecyclerView)findViewById(R.id.recyclerView);
        search_pressBar = (LinearLayout)findViewById(R.id.search_pressBar);

        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VMActivityVehiclesubBrandTypeVehicles.this.finish();
            }
        });
        // Shown before the request starts and hidden once the callback posts hide_pressBar.
        search_pressBar.setVisibility(View.VISIBLE);
        buildBrandList();

        // Set up after the request is sent; MainHandler needs mSubBrandAdapt assigned before it
        // handles UPDATE_UI.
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
        // Keep-screen-on holds only while the screen is in the foreground; onResume reapplies it
        // only when the setting is enabled.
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
        // All three ids are saved so a recreated screen requests the same list; the rows
        // themselves are fetched again.
        outState.putInt(VehicleBrandKey, mBrandId);
        outState.putInt(VehicleSubBrandKey, mSubBrandId);
        outState.putInt(VehicleSubBrandVehiclesKey, mSubBrandTypeId);
    }
}
