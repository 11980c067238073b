/*
 * Shows a list of text menu items in a dialog-styled screen and returns the position of the tapped
 * row to the caller. The caller passes the labels as a string array extra, plus an optional
 * parallel array of status texts, and the activity copies both into instance state so they survive
 * being recreated. The inner adapter reads the two arrays through the static accessors at the end
 * and builds one row per label, recycling row views through a holder. Tapping a row sets a result
 * carrying its index and closes the screen, while a touch the list does not handle closes it with
 * no result.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityMenu extends BaseActivity {

	/**
	 * Extra key under which the tapped row's zero-based position is handed back.
	 */
	public static final String ReturnIdxKey = "ReturnIdxKey";
	public static final String MenuItemKey = "mMenuItems";
	/**
	 * Key for the optional status array; entry i is shown beside label i, so when present it must
	 * be at least as long as the label array.
	 */
	public static final String MenuItemKeyDisplay = "MenuItemDisplay";

	private Button mBtnReturn;
	private String[] mMenuItems = null;
	private String[] mMenuItemDisplays = null;

	private ListView mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		int themeLayoutLeft = R.style.MyDialogStyleLeft;
		int themeLayoutBottom = R.style.MyDialogStyleBottom;
		// Both dialog styles are handed over before super.onCreate, and the no-title feature is
		// requested there too, because window features must be requested before any content view
		// is set.
		setActivityTheme(themeLayoutLeft, themeLayoutBottom);
		// 隐藏掉原来标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		if (tintManager != null) {
			tintManager.setStatusBarTintEnabled(false);
		}

		// Registers this screen with the app's activity stack; onDestroy pops it again, so the two
		// calls stay paired.
		VehicleMgrApp.mApp.pushActivity(this);

		// Only the landscape layout wires the return button; portrait uses the same layout without
		// looking the button up.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setTheme(R.style.MyDialogStyleLeft);// 横屏
			setContentView(R.layout.activity_com_menu);
			mBtnReturn = (Button) findViewById(R.id.btn_return);
			mBtnReturn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View view) {
					finish();
				}
			});
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setTheme(R.style.MyDialogStyleBottom);// 竖屏
			setContentView(R.layout.activity_com_menu);

		}

		mList = (ListView) findViewById(R.id.menu_list);
		// A fresh launch reads the arrays from the launching intent, and a recreated one reads the
		// copies written in onSaveInstanceState.
		if (null == savedInstanceState) {
			Bundle bd = getIntent().getExtras();
			mMenuItems = bd.getStringArray(MenuItemKey);
			mMenuItemDisplays = bd.getStringArray(MenuItemKeyDisplay);
		} else {
			mMenuItems = savedInstanceState.getStringArray(MenuItemKey);
			mMenuItemDisplays = savedInstanceState.getStringArray(MenuItemKeyDisplay);
		}

		mList.setAdapter(new MenuItemsAdapter(this));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intentDataReturn = new Intent();
				// Only the index is returned, so the caller maps it back to its own array; tapping
				// the third row returns 2.
				intentDataReturn.putExtra(ReturnIdxKey, position);
				setResult(VMActivityMgrAdv.RESULT_OK, intentDataReturn);
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		VehicleMgrApp.mApp.popActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The keep-screen-on flag is added in onResume only when the user setting asks for it and
		// cleared here, so it is never held while the screen is in the background.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray(MenuItemKey, mMenuItems);
		outState.putStringArray(MenuItemKeyDisplay, mMenuItemDisplays);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity instead of the list closes it without setResult, so
		// the caller sees a cancelled result.
		finish();
		return true;
	}

	public class MenuItemsAdapter extends BaseAdapter {

		public MenuItemsAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		private LayoutInflater mInflater;

		@Override
		public int getCount() {
			// Row count is the label array's length; the status array plays no part in it.
			return getMenuItems(VMActivityMenu.this).length;
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public int getItemViewType(int index) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(int index, View view, ViewGroup group) {
			View itemView;
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; otherwise its holder is
			// taken from the view's tag.
			if (view == null) {
				holder = new ViewHolder();

				itemView = mInflater.inflate(R.layout.list_item_com_menu, null);

				holder.tv_item = (TextView) itemView.findViewById(R.id.tv_item);
				holder.tv_item_isDisplay = (TextView) itemView.findViewById(R.id.tv_item_isDisplay);
				holder.tv_item_isDisplay.setVisibility(View.GONE);
				itemView.setTag(holder);
			} else {
				itemView = view;
				holder = (ViewHolder) itemView.getTag();
			}

			holder.tv_item.setText(getMenuItems(VMActivityMenu.this)[index]);
			// Reset on every bind because a recycled row may still show the previous row's status.
			holder.tv_item_isDisplay.setVisibility(View.GONE);

			// A status appears only when the array exists and its entry is non-empty; the
			// supported text turns green, the unsupported text red, and any other text leaves the
			// color unchanged.
			if (getMenuItemDisplays(VMActivityMenu.this) != null) {
				if (getMenuItemDisplays(VMActivityMenu.this)[index] != null && !getMenuItemDisplays(VMActivityMenu.this)[index].isEmpty()) {
					holder.tv_item_isDisplay.setVisibility(View.VISIBLE);
					holder.tv_item_isDisplay.setText(getMenuItemDisplays(VMActivityMenu.this)[index]);
					if (getMenuItemDisplays(VMActivityMenu.this)[index].equals(getString(R.string.VMMonitorItemIsSupport))) {
						holder.tv_item_isDisplay.setTextColor(getResources().getColor(R.color.green));
					} else if (getMenuItemDisplays(VMActivityMenu.this)[index].equals(getString(R.string.VMMonitorItemIsNoSupport))) {
						holder.tv_item_isDisplay.setTextColor(getResources().getColor(R.color.red));
					}
				}
			}
			return itemView;
		}

	}

	// 优化listview
	public final class ViewHolder {
		public TextView tv_item;
		public TextView tv_item_isDisplay;
	}

	/**
	 * Static accessors through which the inner adapter reads the activity's arrays.
	 */
	public static String[] getMenuItems(VMActivityMenu menu) {
		return menu.mMenuItems;
	}

	public static String[] getMenuItemDisplays(VMActivityMenu menu) {
		return menu.mMenuItemDisplays;
	}
}
