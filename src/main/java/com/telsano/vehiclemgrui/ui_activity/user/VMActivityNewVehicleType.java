/*
 * Lets the user pick a vehicle type in two steps: first a list of brands, then the types of the
 * brand that was tapped. Both lists are built from the OLMgrCtrl vehicle-type tables into the
 * shared allBrands list. An UPDATE_UI message on mHandler then makes the select view clear its
 * cache and bind that list. mSubTypeBrandId records which level is shown and steers both the back
 * button and item clicks. Picking a type returns its value to the caller with RESULT_OK under
 * ReturnVehicleTypeKey.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.vehicleSelect.callback.OnBrandItemClickListener;
import com.telsano.vehiclemgrui.view.vehicleSelect.model.BrandsnfoModel;
import com.telsano.vehiclemgrui.view.vehicleSelect.model.brandsModel;
import com.telsano.vehiclemgrui.view.vehicleSelect.view.VehicleBrandsSelectView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLVehicleType;

import java.util.ArrayList;
import java.util.List;

public class VMActivityNewVehicleType extends BaseActivity {
    private ControlTitleView mNaviBar;
    /**
     * Filled by either buildTypeList overload and read by the handler on UPDATE_UI; each build
     * clears it first.
     */
    public final List<brandsModel> allBrands = new ArrayList<>();
    private VehicleBrandsSelectView vehicleSelectView;
    private LinearLayout search_pressBar;
    /**
     * 0 means the brand list is shown; any other value is the brand whose types are listed.
     */
    private int mSubTypeBrandId = 0;
    private final int UPDATE_UI = 1;
    private final int hide_pressBar = 2;
    private Handler mHandler = new MainHandler(this);;
    public static final String ReturnVehicleTypeKey = "vehicleType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_user_vehicle_new_type);

        vehicleSelectView = (VehicleBrandsSelectView) findViewById(R.id.vehicle_view);
        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from a type list returns to the brand list instead of closing; back from
                // the brand list closes the screen.
                if (mSubTypeBrandId != 0) {
                    buildTypeList();
                } else {
                    finish();
                }

            }
        });

        // Saved state wins over the intent, so a recreated activity reopens the level it was
        // showing.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mSubTypeBrandId = intent.getIntExtra("brandId", 0);
        } else {
            mSubTypeBrandId = savedInstanceState.getInt("brandId");
        }

        search_pressBar.setVisibility(View.GONE);
        if (mSubTypeBrandId != 0) {
            buildTypeList(mSubTypeBrandId);
        } else {
            buildTypeList();
        }

        vehicleSelectView.setSearchTips("请输入城市名称或者拼音");
        vehicleSelectView.setOnCitySelectListener(new OnBrandItemClickListener() {
            @Override
            public void onItemClick(BrandsnfoModel brand) {
                // At the type level the tapped entry's extra becomes the result; at the brand
                // level it is the brand id to drill into.
                if (mSubTypeBrandId != 0) {
                    Intent intent = new Intent();
                    intent.putExtra(ReturnVehicleTypeKey, brand.getExtra());
                    setResult(RESULT_OK, intent);
                    VMActivityNewVehicleType.this.finish();
                } else {
                    buildTypeList(brand.getExtra());
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("brandId", mSubTypeBrandId);
    }

    public void onPause() {
        super.onPause();
        // The keep-screen-on flag is cleared on every pause and added back in onResume only when
        // the screen-long-light setting is on.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
        {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    public class MainHandler extends BaseActivity.MyHandler {

        public MainHandler(BaseActivity act) {
            super(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    vehicleSelectView.clearCacheList();
                    vehicleSelectView.bindData(allBrands);
                    break;
                case hide_pressBar:
                    search_pressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Lists one brand's types: every type in each of the brand's groups becomes an entry labelled
     * with the group name, so two groups holding 3 and 1 types give 4 entries.
     */
    public void buildTypeList(int super_brand_id) {

        mSubTypeBrandId = super_brand_id;
        try {
            allBrands.clear();
            int _type_cnt = OLMgrCtrl.GetCtrl().GetVehicleTypeGroupCntByBrandId(super_brand_id);
            for (int i = 0; i < _type_cnt; i++) {
                OLVehicleType ot = new OLVehicleType();
                OLMgrCtrl.GetCtrl().GetVehicleTypeGroupByBrandIdAndGroupIdx(super_brand_id, i, ot);
                int _typeSub_cnt = OLMgrCtrl.GetCtrl().GetVehicleTypeCntByGroupId(ot.typeID);
                for (int j = 0; j < _typeSub_cnt; j++) {
                    OLVehicleType vt = new OLVehicleType();
                    OLMgrCtrl.GetCtrl().GetVehicleTypeByGroupIdAndTypeIdx(ot.typeID, j, vt);
                    // The sort key comes from the group name, not the type name, so all types in a
                    // group share it; an empty result falls back to "a".
                    String pinyin = StaticTools.getCharToPinYin(ot.name);
                    if ("".equals(pinyin)) {
                        pinyin = "a";
                    }
                    brandsModel carB = new brandsModel(vt.typeID, vt.name, vt.picFilePath, pinyin, ot.name);
                    allBrands.add(carB);
                }
            }
            // Posting with delay 0 puts the rebind on the handler's queue rather than binding
            // inline.
            mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Lists all brands and resets the level to 0, so later clicks drill into a brand instead of
     * returning a result.
     */
    public void buildTypeList() {
        mSubTypeBrandId = 0;
        try {
            allBrands.clear();
            int _typeBrand_cnt = OLMgrCtrl.GetCtrl().GetVehicleTypeBrandCnt();
            for (int i = 0; i < _typeBrand_cnt; i++) {
                OLVehicleType otb = new OLVehicleType();
                OLMgrCtrl.GetCtrl().GetVehicleTypeBrandByIdx(i, otb);
                String pinyin = StaticTools.getCharToPinYin(otb.name);
                if ("".equals(pinyin)) {
                    pinyin = "a";
                }
                // The last argument is the pinyin's first letter in lower case, e.g. "Bmw" gives
                // "b"; the "a" fallback keeps substring(0, 1) from failing on an empty string.
                brandsModel carB = new brandsModel(otb.typeID, otb.name, otb.picFilePath, pinyin, pinyin.substring(0, 1).toLowerCase());
                allBrands.add(carB);
            }
            mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
        } catch (Exception e) {
            return;
        }
    }

}
