/*
 * Shows the vehicle types under one brand, grouped by sub-brand, and opens a vehicle list for the
 * type the user taps. onCreate reads the brand id mParentId from the intent or saved state, shows
 * a progress bar and asks OLMgrCtrl's network manager for that brand's sub-brands through
 * GetVehicleTypeBrandsCB. The callback flattens each sub-brand's types into list, one row per type
 * in response order, and posts messages to mHandler that hide the progress bar and refresh the
 * adapter. The adapter and the header decoration both index into list, so the rows of one
 * sub-brand stay adjacent.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telsano.model.ServiceVehicleSubBrandsModel;
import com.telsano.model.ServiceVehicleSubBrandsTypeModel;
import com.telsano.model.VehicleSubBrandsModel;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.vehicleSelect.item.CustomItemDecoration;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_net.OLMgrNet;

import java.util.ArrayList;
import java.util.List;

public class VMActivityVehicleBrandsType extends BaseActivity {
    // 传递选中的子品牌Id
    public final static String VehicleSubBrandKey = "subbrandId";
    // 传递选中的品牌Id
    public final static String VehicleBrandKey = "brandId";
    //传递选中车系信息
    public final static String ReturnVehicleTypeKey = "vehicleType";

    /**
     * Keeps one model per sub-brand and is only appended to, while list holds the flattened type
     * rows that the adapter and decoration read and is cleared on each successful reply.
     */
    public final List<subBrandModel> allBrands = new ArrayList<>();
    private List<subBrandModelType> list = new ArrayList<>();
    private RecyclerView vehicleSelectView;
    private vehicleSubBrandsAdapter mSubBrandAdapt;
    private LinearLayoutManager layoutManager;
    private LinearLayout search_pressBar;//搜索进度条
    /**
     * Message codes for mHandler: UPDATE_UI refreshes the adapter, hide_pressBar hides the search
     * progress bar.
     */
    private final int UPDATE_UI = 1;
    private final int hide_pressBar = 2;
    /**
     * Brand whose sub-brands are requested; taken from the VehicleBrandKey extra (0 if absent) or
     * from saved state, and written back in onSaveInstanceState.
     */
    private int mParentId;

    private Handler mHandler = new MainHandler(this);

    private ControlTitleView mNaviBar;

    /**
     * Handles the two message codes after the base MyHandler processing; any other code falls
     * through the switch unchanged.
     */
    public class MainHandler extends MyHandler {
        public MainHandler(BaseActivity activity) {
            super(activity);
        }

        public void handleMessage(Message msg) {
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

    /**
     * Starts the sub-brand request for mParentId; nothing is drawn until the callback posts
     * UPDATE_UI.
     */
    public void buildBrandList() {
        // 从后台获取车系数据
        OLMgrNet.WebBaseCB cb = new GetVehicleTypeBrandsCB();
        cb.setKind(67);
        OLMgrCtrl.GetCtrl().mMgrNet.GetVehicleSubBrands(0, 100, mParentId, cb);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);

        setContentView(R.layout.activity_user_vehicle_brands);

        // A recreated activity reads the id from its saved state, so the list for the same brand
        // is requested again.
        if (savedInstanceState == null) {
            mParentId = getIntent().getIntExtra(VehicleBrandKey, 0);
        } else {
            mParentId = savedInstanceState.getInt(VehicleBrandKey);
        }

        // 初始化界面
        vehicleSelectView = findViewById(R.id.recyclerView);
        search_pressBar = findViewById(R.id.search_pressBar);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_pressBar.setVisibility(View.VISIBLE);

        buildBrandList();
        mSubBrandAdapt = new vehicleSubBrandsAdapter();

        layoutManager = new LinearLayoutManager(this);
        vehicleSelectView.setLayoutManager(layoutManager);
        // Headers take subBrandId as text for the group id and brandName as the label, both read
        // from list at the row position; rows whose types have parentId 12, 12, 15 give ids "12",
        // "12", "15", so consecutive rows of one sub-brand share a group.
        vehicleSelectView.addItemDecoration(new CustomItemDecoration(
                this, new CustomItemDecoration.TitleDecorationCallback() {
            @Override
            public String getGroupId(int position) {
                return "" + list.get(position).subBrandId;
            }

            @Override
            public String getGroupName(int position) {
                return list.get(position).brandName;
            }
        }));
        vehicleSelectView.setAdapter(mSubBrandAdapt);
    }


    public class subBrandModel {
        public String name;
        public int parentId;
        public int id;
        public String initial;
        public List<subBrandModelType> types = new ArrayList<subBrandModelType>();

        public subBrandModel() {

        }

        public subBrandModel(int mId, String name, int parentId, String initial,
                      List<ServiceVehicleSubBrandsTypeModel> types) {
            this.name = name;
            this.parentId = parentId;
            this.id = mId;
            this.initial = initial;
            // Each service type becomes one row: type.mid is the subBrandTypeId, the sub-brand's
            // name the brandName, type.fullname the typeName, the sub-brand's parentId the brandId
            // and type.parentId the subBrandId.
            for(int i = 0; i < types.size(); i++) {
                ServiceVehicleSubBrandsTypeModel type = types.get(i);
                this.types.add(new subBrandModelType(
                                type.mid, name, type.fullname, parentId, type.parentId, type.logo));
            }

        }
    }


    /**
     * One row of list; the constructor's argument order differs from the field order, so callers
     * must pass subBrandTypeId, brandName, typeName, brandId, subBrandId, logoUrl in that
     * sequence.
     */
    public class subBrandModelType {
        public String typeName;
        public int subBrandId;
        public String brandName;
        public int subBrandTypeId;
        public int brandId;
        public String logoUrl;

        public subBrandModelType() {

        }

        public subBrandModelType(int subBrandTypeId, String brandName, String typeName, int brandId, int subBrandId, String logoUrl) {
            this.typeName = typeName;
            this.brandName = brandName;
            this.brandId = brandId;
            this.subBrandId = subBrandId;
            this.subBrandTypeId = subBrandTypeId;
            this.logoUrl = logoUrl;
        }
    }


    //得到子品牌信息
    public class GetVehicleTypeBrandsCB extends
            OLMgrNet.WebBaseCB<Void, VehicleSubBrandsModel> {
        HttpRequestResult<Void, VehicleSubBrandsModel> mResult;

        /**
         * The hide message is posted first, so the progress bar goes away on failure and on a null
         * response as well; only a successful non-null response rebuilds list and posts UPDATE_UI.
         */
        @Override
        public void completed(
                HttpRequestResult<Void, VehicleSubBrandsModel> result) {
            mResult = result;
            mHandler.sendEmptyMessageDelayed(hide_pressBar, 0);
            if (result.isSuccessful() == true) {
                VehicleSubBrandsModel subBrandsModel = result.getResponseObject();
                if (subBrandsModel == null) {
                    return;
                }
                try {
                    // Cleared before refilling, so a repeated reply replaces rows instead of
                    // duplicating them; a response with an empty data list leaves the view empty.
                    list.clear();
                    for(ServiceVehicleSubBrandsModel brand : subBrandsModel.data) {
                        subBrandModel item = new subBrandModel(
                                brand.mid, brand.name, brand.parentId, brand.initial, brand.data);
                        allBrands.add(item);
                        for(subBrandModelType type : item.types) {
                            list.add(type);
                        }
                    }
                    mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
                } catch (Exception e) {
                    // If building stops partway, the rows already added are still shown.
                    mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
                    e.getMessage().toString();
                }
            }
        }
    }

    /**
     * 车型列表
     */
    public class vehicleSubBrandsAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            BrandsItemHolder holder = new BrandsItemHolder(
                    LayoutInflater.from(VMActivityVehicleBrandsType.this)
                            .inflate(R.layout.item_subbrand_type, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(
                RecyclerView.ViewHolder holder, int position) {
            BrandsItemHolder mHolder = (BrandsItemHolder) holder;
            final subBrandModelType subBrand = list.get(position);
            mHolder.titleView.setText(subBrand.typeName);

            // The image address is a fixed base with the row's logoUrl appended.
            Uri uri = Uri.parse("http://img.vehiclepics.example/vehicle_type_pic/" + subBrand.logoUrl);
            mHolder.brandImage.setImageURI(uri);

            // Tapping a row opens VMActivityVehiclesubBrandTypeVehicles with the brand, sub-brand
            // and type ids; the first two use this class's key constants, the type id the literal
            // key "subbrandTypeId".
            mHolder.itemLayout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(VMActivityVehicleBrandsType.this, VMActivityVehiclesubBrandTypeVehicles.class);
                            intent.putExtra(VMActivityVehicleBrandsType.VehicleBrandKey, subBrand.brandId);
                            intent.putExtra(VMActivityVehicleBrandsType.VehicleSubBrandKey, subBrand.subBrandId);
                            intent.putExtra("subbrandTypeId", subBrand.subBrandTypeId);
                            startActivity(intent);
                        }
                    });
        }

        @Override
        public int getItemCount() {
            if (list != null)
                return list.size();
            else
                return 0;
        }

        /**
         * Every row gets the default view type, so onCreateViewHolder inflates item_subbrand_type
         * for all rows.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }

    /**
     * Holds the title, the clickable row container and the image view found in item_subbrand_type.
     */
    public class BrandsItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RelativeLayout itemLayout;
        public SimpleDraweeView brandImage;

        public BrandsItemHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_city);
            itemLayout = (RelativeLayout) view.findViewById(R.id.ry_item);
            brandImage = view.findViewById(R.id.iv_brands);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(VehicleBrandKey, mParentId);
    }

    @Override
    public void onPause() {
        // The keep-screen-on flag is cleared whenever the screen leaves the foreground and added
        // back on resume only if the app setting asks for it.
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        // Pairs with the pushActivity call in onCreate.
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }
}
