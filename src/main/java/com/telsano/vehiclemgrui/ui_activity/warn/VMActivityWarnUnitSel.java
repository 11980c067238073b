/*
 * Lists the warn manager's units that are not yet in a given vehicle and returns the uuid of the
 * row the user taps. onCreate reads the vehicle uuid from the intent or from saved state, scans
 * every unit by index into mSrcUnits, and binds UnitDataAdapter over that list. A tap returns
 * mSrcUnits.get(index).uuid under ReturnRetUnitUuid with RESULT_OK. The activity is pushed onto
 * the app's activity list on create and popped on destroy.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;

import java.util.ArrayList;

public class VMActivityWarnUnitSel extends BaseActivity {
    /**
     * onCreate and onSaveInstanceState use the same strings as literals, so these constants must
     * keep their values.
     */
    public static final String ReqParamVehicleUuid = "ReqParamVehicleUuid";
    public static final String ReturnRetUnitUuid = "ReturnRetUnitUuid";
    private ControlTitleView mNaviBar;
    private ListView mListItem;
    private ArrayList<SrcUnit> mSrcUnits;
    private OLUuid m_vehicleUuid;

    public VMActivityWarnUnitSel() {
        // Created here so the list exists before onCreate fills it and the adapter reads it.
        this.mSrcUnits = new ArrayList<SrcUnit>();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_warn_unit_sel);
        // Paired with popActivity in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);
        this.mNaviBar = (ControlTitleView)this.findViewById(R.id.ctv_navibar);
        this.mListItem = (ListView)this.findViewById(R.id.list_unit);
        this.mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        // A first launch reads the uuid from the intent; after recreation it comes from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            this.m_vehicleUuid = this.getIntent().getParcelableExtra("ReqParamVehicleUuid");
        }
        else {
            this.m_vehicleUuid = savedInstanceState.getParcelable("ReqParamVehicleUuid");
        }
        this.mListItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView adapterView, final View view, final int index, final long n) {
                final Intent intent = new Intent();
                // List positions map one-to-one onto mSrcUnits, because the adapter counts and
                // draws exactly that list.
                intent.putExtra("ReturnRetUnitUuid", mSrcUnits.get(index).uuid);
                VMActivityWarnUnitSel.this.setResult(RESULT_OK, intent);
                VMActivityWarnUnitSel.this.finish();
            }
        });
        // One res object is passed to every GetUnitIdxInfoByIdx call, so each unit's uuid goes
        // through CopyTo into its own OLUuid instead of keeping a reference to res.uuid.
        final OLWarnUnitIdxInfo res = new OLWarnUnitIdxInfo();
        final int unitCnt = OLMgrCtrl.GetCtrl().mMgrWarn.GetUnitCnt();
        for (int i = 0; i < unitCnt; ++i) {
            OLMgrCtrl.GetCtrl().mMgrWarn.GetUnitIdxInfoByIdx(i, res);
            // Units already in the vehicle are skipped; with 3 units where index 1 is in the
            // vehicle, row 1 shows unit 2.
            if (!OLMgrCtrl.GetCtrl().mMgrWarn.HasUnitInVehicle(res.uuid, this.m_vehicleUuid)) {
                final SrcUnit unit = new SrcUnit();
                unit.title = res.title;
                if (unit.title == null || unit.title.length() == 0) {
                    // Untitled units get a placeholder text so their row is not blank.
                    unit.title = StaticTools.getString(this, R.string.VMWarnNoTitleUnit);
                }
                res.uuid.CopyTo(unit.uuid);
                this.mSrcUnits.add(unit);
            }
        }
        // Set once after the scan; the list is not rebuilt while the page stays open.
        this.mListItem.setAdapter(new UnitDataAdapter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // FLAG_KEEP_SCREEN_ON is always cleared on pause and set again on resume only when the
        // setting asks for it.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps the vehicle uuid so a recreated activity can run the same scan in onCreate.
        bundle.putParcelable("ReqParamVehicleUuid", this.m_vehicleUuid);
    }

    /**
     * Each row's title and uuid; the constructor gives each one its own OLUuid as the CopyTo
     * target.
     */
    public final class SrcUnit
    {
        public String title;
        public OLUuid uuid;

        public SrcUnit() {
            this.uuid = new OLUuid();
        }
    }

    public final class ViewHolder
    {
        ImageView iv_image;
        TextView tv_item;
    }

    public class OnClickBtnReturn implements View.OnClickListener {
        public void onClick(final View view) {
            // Finishes without setResult, so the caller gets RESULT_CANCELED and no uuid.
            VMActivityWarnUnitSel.this.finish();
        }
    }

    public class UnitDataAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;

        public UnitDataAdapter() {
            this.mInflater = LayoutInflater.from(VMActivityWarnUnitSel.this);
        }

        public int getCount() {
            return mSrcUnits.size();
        }

        public Object getItem(final int n) {
            // Click handling reads mSrcUnits directly, so no item object is needed here.
            return null;
        }

        public long getItemId(final int i) {
            return i;
        }

        @Override
        public int getItemViewType(final int i) {
            // With a single view type, any recycled row was inflated by getView and carries a
            // ViewHolder tag.
            return 0;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public View getView(final int i, final View view, final ViewGroup viewGroup) {
            ViewHolder holder;
            View row;
            // New rows are inflated and tagged with their views; recycled rows reuse the tag
            // instead of calling findViewById again.
            if (view == null) {
                holder = new ViewHolder();
                row = this.mInflater.inflate(R.layout.list_item_info1, null);
                holder.tv_item = (TextView)row.findViewById(R.id.tv_title);
                holder.iv_image = (ImageView)row.findViewById(R.id.iv_list_arrow);
                row.setTag(holder);
            }
            else {
                holder = (ViewHolder)view.getTag();
                row = view;
            }
            // The arrow image is hidden on every row, recycled or new.
            holder.iv_image.setVisibility(View.GONE);
            // When getLanguageType returns 2, the title is shown converted to Traditional Chinese;
            // the stored title stays unchanged.
            if (StaticTools.getLanguageType(VMActivityWarnUnitSel.this) == 2) {
                holder.tv_item.setText(ZhConverterUtil.toTraditional(mSrcUnits.get(i).title));
            }
            else {
                holder.tv_item.setText(mSrcUnits.get(i).title);
            }
            return row;
        }
    }
}
