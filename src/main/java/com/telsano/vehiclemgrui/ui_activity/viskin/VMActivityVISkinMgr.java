/*
 * Lists the skins held by the shared OLMgrVI manager and lets a logged-in user delete them, or
 * open the search screen to add more. onCreate wires the title bar and the adapter, then
 * buildUnitItemData copies each skin's index info into mSrcUnits, which the adapter reads by
 * position. A row's delete icon calls requestRemoveUnit and then doRemoveUnits, which asks for
 * confirmation, removes the skin from the manager and from mSrcUnits, and refreshes the adapter.
 * When the search screen returns RESULT_OK, the list is rebuilt from the manager.
 */
package com.telsano.vehiclemgrui.ui_activity.viskin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.other.VMActivitySearchUnits;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_vi.OLMgrVI;
import com.syrozo.obd_logic_frame.mgr_vi.OLVISkinIdxInfo;

import java.util.ArrayList;

public class VMActivityVISkinMgr extends BaseActivity {
	/**
	 * Identifies the search-screen result in onActivityResult; any other request code or result is
	 * ignored there.
	 */
	private final static int ReqCodeAddUnitFromNet = 1;

	public final class ViewHolder {
		ImageView iv_image;
		TextView tv_title;
	}

	/**
	 * Wraps one OLVISkinIdxInfo; the constructor allocates it so GetSkinIdxInfoByIdx has an object
	 * to fill in.
	 */
	public final class SkinItem {
		public OLVISkinIdxInfo info;

		public SkinItem() {
			info = new OLVISkinIdxInfo();
		}
	}

	/**
	 * Serves rows straight from the activity's mSrcUnits, so changes to that list show only after
	 * notifyDataSetChanged; getItem returns null, so callers fetch items through getSrcUnits by
	 * position.
	 */
	public class UnitDataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private LayoutInflater mInflater;

		public UnitDataAdapter() {
			mInflater = LayoutInflater.from(VMActivityVISkinMgr.this);
		}

		public int getCount() {
			return VMActivityVISkinMgr.this.mSrcUnits.size();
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so the delete listener
			// captures the current position. For example, after row 0 is deleted the old row 1 is
			// rebuilt with position 0, and a later tap removes the right entry.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_info1, null);
			convertView.setBackgroundColor(getResources().getColor(R.color.white));
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_list_arrow);
			holder.iv_image.setVisibility(View.VISIBLE);
			holder.iv_image.setImageResource(R.drawable.selector_del1);
			holder.iv_image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					VMActivityVISkinMgr.requestRemoveUnit(VMActivityVISkinMgr.this, position);
				}
			});
			convertView.setTag(holder);
			SkinItem litem = (SkinItem) getSrcUnits(VMActivityVISkinMgr.this).get(position);
			holder.tv_title.setText(litem.info.title);
			return convertView;
		}

		/**
		 * Row taps do nothing; removal starts only from the delete icon.
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}
	}

	private ControlTitleView mNaviBar;
	private ListView mListItem;
	private ArrayList<SkinItem> mSrcUnits = new ArrayList();
	private UnitDataAdapter mListDataAdapter = null;

	public VMActivityVISkinMgr() {
	}

	/**
	 * Rebuilds the list from scratch in manager index order, so position ii holds the skin at
	 * index ii when the list is built; a count of 0 leaves it empty.
	 */
	private void buildUnitItemData() {
		OLMgrVI mvi = OLMgrCtrl.GetCtrl().mMgrVI;
		mSrcUnits.clear();
		int allc = mvi.GetSkinCnt();
		for (int ii = 0; ii < allc; ii++) {
			SkinItem item = new SkinItem();
			mvi.GetSkinIdxInfoByIdx(ii, item.info);
			mSrcUnits.add(item);
		}
	}

	/**
	 * Requires login; otherwise it opens the login screen without asking for a result, so the list
	 * is not refreshed when the user comes back. The current count goes out as "UnitSize".
	 */
	private void doAddUnitFromNet() {
		if (OLMgrCtrl.GetCtrl().IsLogined()) {
			Intent intent = new Intent();
			intent.setClass(VMActivityVISkinMgr.this, VMActivitySearchUnits.class);
			intent.putExtra("ReqParamKindKey", 1);
			intent.putExtra("UnitSize", mSrcUnits.size());
			startActivityForResult(intent, ReqCodeAddUnitFromNet);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, VMActivityUserLogin.class);
			startActivity(intent);
		}
	}

	/**
	 * The login check runs before the dialog; a logged-out user goes to the login screen and
	 * nothing is removed.
	 */
	private void doRemoveUnits(final int position) {
		if (OLMgrCtrl.GetCtrl().IsLogined()) {
			new AlertDialog.Builder(VMActivityVISkinMgr.this, R.style.CustomDialogTheme).setTitle(R.string.app_name).setMessage(StaticTools.getString(VMActivityVISkinMgr.this, R.string.DelTishi)).setIcon(R.drawable.icon).setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Refuses to delete the last skin: with one entry left it shows a toast
					// instead, so at least one skin always remains after a delete made here.
					if (getSrcUnits(VMActivityVISkinMgr.this).size() > 1) {
						SkinItem item = (SkinItem) getSrcUnits(VMActivityVISkinMgr.this).get(position);
						// The skin is removed from the manager by uuid, then from mSrcUnits at the
						// same position, keeping both in step before the adapter is told to
						// redraw.
						OLMgrCtrl.GetCtrl().mMgrVI.RemoveSkin(item.info.uuid);
						getSrcUnits(VMActivityVISkinMgr.this).remove(position);
						dialog.cancel();
						getListDataAdapter(VMActivityVISkinMgr.this).notifyDataSetChanged();
					} else {
						StaticTools.ShowToast(R.string.VMVISkinUnits_noDelAllSkins, Toast.LENGTH_LONG);
					}
				}
			}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, VMActivityUserLogin.class);
			startActivity(intent);
		}
	}

	/**
	 * These static accessors let the inner and anonymous classes reach private state. They return
	 * a raw ArrayList, so callers cast elements to SkinItem.
	 */
	public static ArrayList getSrcUnits(VMActivityVISkinMgr mgr) {
		return mgr.mSrcUnits;
	}

	public static UnitDataAdapter getListDataAdapter(VMActivityVISkinMgr mgr) {
		return mgr.mListDataAdapter;
	}

	public static ListView getListView(VMActivityVISkinMgr mgr) {
		return mgr.mListItem;
	}

	public void goExit() {
		finish();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful return from the search screen reloads the skins, because a new skin
		// may have been added there.
		if (requestCode == ReqCodeAddUnitFromNet && resultCode == Activity.RESULT_OK) {
			buildUnitItemData();
			mListDataAdapter.notifyDataSetChanged();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vi_skins);
		VehicleMgrApp.mApp.pushActivity(this);
		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mListItem = (ListView) findViewById(R.id.list_unit);
		mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
			public void onClick(View arg0) {
				goExit();
			}
		});
		mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
			public void onClick(View v) {
				StaticTools.shareTo(VMActivityVISkinMgr.this, getListView(VMActivityVISkinMgr.this), "");
			}
		});
		// The adapter is attached before buildUnitItemData fills the list; this works because
		// getCount reads the live list when the ListView lays out later.
		mListDataAdapter = new UnitDataAdapter();
		mListItem.setAdapter(mListDataAdapter);
		mListItem.setOnItemClickListener(mListDataAdapter);
		buildUnitItemData();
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
		// The keep-screen-on flag is added on resume only if the setting asks for it, and onPause
		// always clears it, so it applies only while this screen is visible.
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Entry point for the adapter's delete icon.
	 */
	static public void requestRemoveUnit(VMActivityVISkinMgr mgr, int pos) {
		mgr.doRemoveUnits(pos);
	}

}
