/*
 * Lets the user pick one skin from OLMgrVI and returns its list position to the caller under
 * ReturnSkinIdxKey with RESULT_OK. buildSrcData copies each skin's title and uuid into mSrcUnits,
 * which the adapter shows. The search button opens the search screen for a logged-in user, or the
 * login screen otherwise, and a successful search result rebuilds the list. Leaving through the
 * title bar finishes without setting a result.
 */
package com.telsano.vehiclemgrui.ui_activity.viskin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;

import java.util.ArrayList;

public class VMActivityVISkinSel extends BaseActivity {
	private final static int ReqCodeAddSkinFromNet = 2;
	/**
	 * Intent extra holding the tapped row position as an int.
	 */
	public final static String ReturnSkinIdxKey = "ReturnSkinIdxKey";

	public final class ViewHolder {
		ImageView iv_image;
		TextView tv_item;
	}

	/**
	 * Keeps its own title and uuid because buildSrcData reuses one OLVISkinIdxInfo for every
	 * index.
	 */
	public final class SkinItem {
		public String title;
		public OLUuid uuid;

		public SkinItem() {
			uuid = new OLUuid();
		}
	}

	public class UnitDataAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public UnitDataAdapter() {
			mInflater = LayoutInflater.from(VMActivityVISkinSel.this);
		}

		public int getCount() {
			return getSrcUnits(VMActivityVISkinSel.this).size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return arg0;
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
		 * Reuses convertView through the tagged holder, so views are looked up only when a row is
		 * first inflated. The arrow icon is hidden on every bind because these rows only select
		 * and never delete.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_info1, null);
				holder.tv_item = (TextView) convertView.findViewById(R.id.tv_title);
				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_list_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_image.setVisibility(View.GONE);
			SkinItem litem = (SkinItem) getSrcUnits(VMActivityVISkinSel.this).get(position);
			holder.tv_item.setText(litem.title);
			return convertView;
		}
	}

	public class OnClickBtnReturn implements View.OnClickListener {
		public void onClick(View arg0) {
			finish();
		}
	}

	private ControlTitleView mNaviBar;
	private ArrayList<SkinItem> mSrcUnits = new ArrayList();
	private UnitDataAdapter mDataAdapter = null;
	private ListView mListItem;
	private Button mBtnSearchSkin;

	/**
	 * A single info object is refilled on each pass, so the uuid is copied into the item's own
	 * OLUuid with CopyTo before the next call overwrites it.
	 */
	private void buildSrcData() {
		mSrcUnits.clear();
		OLVISkinIdxInfo info = new OLVISkinIdxInfo();
		int cnt = OLMgrCtrl.GetCtrl().mMgrVI.GetSkinCnt();
		for (int ii = 0; ii < cnt; ii++) {
			OLMgrCtrl.GetCtrl().mMgrVI.GetSkinIdxInfoByIdx(ii, info);
			SkinItem item = new SkinItem();
			item.title = info.title;
			info.uuid.CopyTo(item.uuid);
			mSrcUnits.add(item);
		}
	}

	public static ArrayList getSrcUnits(VMActivityVISkinSel sel) {
		return sel.mSrcUnits;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == ReqCodeAddSkinFromNet && resultCode == Activity.RESULT_OK) {
			buildSrcData();
			mDataAdapter.notifyDataSetChanged();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vi_skin_sel);
		VehicleMgrApp.mApp.pushActivity(this);
		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mListItem = (ListView) findViewById(R.id.list_unit);
		mBtnSearchSkin = (Button) findViewById(R.id.btn_search_skin);
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
		mListItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position matches the manager's skin index only because buildSrcData fills
				// the list in manager order; for example, tapping the third row returns 2.
				Intent intent = new Intent();
				intent.putExtra(ReturnSkinIdxKey, position);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		// The data is built before the adapter is attached, so the first layout already has every
		// skin.
		buildSrcData();
		mDataAdapter = new UnitDataAdapter();
		mListItem.setAdapter(mDataAdapter);

		mBtnSearchSkin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Without login the search is not offered; the login screen opens without a result
				// request, so no reload follows it.
				if (OLMgrCtrl.GetCtrl().IsLogined()) {
					Intent intent = new Intent();
					intent.setClass(VMActivityVISkinSel.this, VMActivitySearchUnits.class);
					// Sends the current skin count and kind 1 in the same form that
					// VMActivityVISkinMgr uses for its search request.
					intent.putExtra("UnitSize", getSrcUnits(VMActivityVISkinSel.this).size());
					intent.putExtra("ReqParamKindKey", 1);
					startActivityForResult(intent, ReqCodeAddSkinFromNet);
				} else {
					Intent intent = new Intent();
					intent.setClass(VMActivityVISkinSel.this, VMActivityUserLogin.class);
					startActivity(intent);
				}
			}
		});
	}

	public void onDestroy() {
		super.onDestroy();
		VehicleMgrApp.mApp.popActivity(this);
	}

	public void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void onResume() {
		super.onResume();
		// Same screen-on handling as the manager screen: added on resume only when the setting
		// asks for it, and always cleared in onPause.
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
