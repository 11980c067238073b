/*
 * Lets the user pick a diagnostic unit and returns its uuid to the caller with RESULT_OK. The list
 * is built once in onCreate from every unit in the diag manager. Units already in the given
 * vehicle are skipped, and when a nonzero kind is given, units of that kind are skipped too. The
 * vehicle uuid and kind come from the intent on first creation and from saved state after
 * recreation. While the activity is resumed, the screen is kept on if the user setting asks for
 * it.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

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

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;

import java.util.ArrayList;

public class VMActivityDiagUnitSel extends BaseActivity {
	private ControlTitleView mNaviBar;
	private ListView mListItem;
	private OLUuid m_vehicleUuid;
	private int mUnitKind = 0;
	public static final String ReqParamVehicleUuid = "ReqParamVehicleUuid";
	public static final String ReqParamUnitKind = "ReqParamUnitKind";
	public static final String ReturnRetUnitUuid = "ReturnRetUnitUuid";

	@Override
	public void onPause() {
		super.onPause();
		// Clears the keep-screen-on flag that onResume may have added, so it does not outlive this
		// screen.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	public void onResume() {
		super.onResume();
		if(OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()==true)
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setActivityTheme(R.style.MyDialogStyleLeft,R.style.MyDialogStyleBottom);
		setContentView(R.layout.activity_diag_unit_sel);

		// Registers in the app's activity stack. onDestroy pops it again.
		VehicleMgrApp.mApp.pushActivity(this);

		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mListItem = (ListView) findViewById(R.id.list_unit);

		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

		// On recreation the saved bundle, not the intent, supplies the filter values written in
		// onSaveInstanceState.
		if (savedInstanceState == null) {
			Intent intent = this.getIntent();
			m_vehicleUuid = intent.getParcelableExtra(ReqParamVehicleUuid);
			mUnitKind = intent.getIntExtra(ReqParamUnitKind,0);
		} else {
			m_vehicleUuid = savedInstanceState.getParcelable(ReqParamVehicleUuid);
			mUnitKind = savedInstanceState.getInt(ReqParamUnitKind);
		}

		mListItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Position indexes mSrcUnits directly because the adapter shows one row per entry
				// in the same order.
				intent.putExtra(ReturnRetUnitUuid,mSrcUnits.get(position).uuid);
				setResult(RESULT_OK, intent);

				finish();
			}
		});
		// One dashboard and one idxInfo are reused for every unit. Each manager call refills them.
		OLDiagDashBoard dashBoard = new OLDiagDashBoard();
		OLDiagUnitIdxInfo idxInfo = new OLDiagUnitIdxInfo();
		int count = OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitCnt();
		for(int i=0;i<count;i++)
		{
			OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByIdx(i,idxInfo);
			OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitDashBoard(idxInfo.uuid, dashBoard);
			if(OLMgrCtrl.GetCtrl().mMgrDiag.HasUnitInVehicle(idxInfo.uuid, m_vehicleUuid))
				continue;
			// A kind of 0 turns this filter off. Otherwise units whose dashboard kind equals the
			// requested kind are left out.
			if(dashBoard.kind == mUnitKind && mUnitKind != 0)
				continue;

			UnitItem unitItem = new UnitItem();
			unitItem.name = idxInfo.title;
			if(unitItem.name==null||unitItem.name.length()==0)
				unitItem.name = StaticTools.getString(this,R.string.VMDiagNoTitleUnit);
			// Copies into the item's own OLUuid rather than sharing idxInfo.uuid, which belongs to
			// the reused idxInfo object.
			idxInfo.uuid.CopyTo(unitItem.uuid);
			mSrcUnits.add(unitItem);
		}

		mListItem.setAdapter(new UnitDataAdapter());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		VehicleMgrApp.mApp.popActivity(this);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable(ReqParamVehicleUuid,m_vehicleUuid);
		outState.putInt(ReqParamUnitKind,mUnitKind);
	}

	public final class UnitItem{
		OLUuid uuid = new OLUuid();
		String name;
	}

	public final class ViewHolder {
		TextView tv_item;
		ImageView iv_image;
	}

	/**
	 * Filled once in onCreate, then read by both the adapter and the click listener.
	 */
	private ArrayList<UnitItem> mSrcUnits = new ArrayList<UnitItem>();

	public class UnitDataAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater
				.from(VMActivityDiagUnitSel.this);

		@Override
		public int getCount() {
			return mSrcUnits.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null because callers read mSrcUnits directly.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated and its views cached in a tag. A recycled row reuses the
			// cached holder.
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.list_item_info1, null);

				holder.tv_item = (TextView) view
						.findViewById(R.id.tv_title);
				holder.iv_image = (ImageView) view
						.findViewById(R.id.iv_list_arrow);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The arrow image is hidden on every row, including recycled ones.
			holder.iv_image.setVisibility(View.GONE);
			holder.tv_item.setText(mSrcUnits.get(pos).name);

			return view;
		}

		@Override
		public int getItemViewType(int pos) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

	}

	/**
	 * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no uuid.
	 */
	public class OnClickBtnReturn implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

}
