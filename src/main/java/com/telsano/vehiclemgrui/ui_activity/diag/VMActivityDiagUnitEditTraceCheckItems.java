/*
 * Lets the user pick which raw trace monitor items a dashboard's trace check list holds. On create
 * it loads every raw item from the diagnostic manager into a list, marking those whose id already
 * appears in the dashboard's check items and recording their list indexes in a selection list. The
 * list view shows a header row plus one row per selected item; the header's button opens a
 * multi-select menu of the unselected items, and each row's icon removes that item. The finish
 * button writes the selection back into the dashboard and returns it as the result.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMonitorItemSel;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.util.ArrayList;
import java.util.List;

public class VMActivityDiagUnitEditTraceCheckItems extends VMActivityDiagUnitEdit {
	// 成员变量
	private ListView mListView;
	private Button btn_ok;

	// ---------------------------------
	private DataAdapter mDataAdapter = new DataAdapter();
	/**
	 * Holds every raw trace monitor item in manager order, each with its selected flag and support
	 * text.
	 */
	private List<OLMonitorItemSel> mOLMonitorItemSelList = new ArrayList<OLMonitorItemSel>();
	/**
	 * Indexes into mOLMonitorItemSelList in display order; an index is here exactly when that
	 * item's flag is set, and the add, remove and load paths keep both in step.
	 */
	private List<Integer> mSelIdx = new ArrayList<Integer>();

	/**
	 * Request code passed when the add menu is launched and compared in onActivityResult to
	 * recognise its reply.
	 */
	private static int REQ_CMD_ADD_Items;// 添加项请求码

	@Override
	public int getDashModeKind() {
		return 2;
	}

	@Override
	public int getLayoutId() {
		return R.layout.page_diag_trace_unit_edit_check_items;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 构建数据
		buildMyInfo();

		// buildMyInfo has already filled both lists above, so the adapter's first count and rows
		// reflect the existing selection.
		mListView = (ListView) findViewById(R.id.list_item);
		btn_ok = (Button) findViewById(R.id.btn_finish);

		// The header holder must exist before the adapter is set, because getView returns its
		// single view for row 0.
		mViewHolderSection = new ViewHolderSection();
		mListView.setAdapter(mDataAdapter);
		mListView.setOnItemClickListener(mDataAdapter);

		btn_ok.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				// updateData rewrites the dashboard's check items, so the dashboard returned below
				// carries the new selection.
				String ErrMsg = updateData();
				if (ErrMsg != null) {
					StaticTools.ShowToast(ErrMsg, Toast.LENGTH_LONG);
					return;
				}

				Intent result = new Intent();
				result.putExtra("ReturnParamIdxInfo", mIdxInfo);
				result.putExtra("ReturnParamDashBoard", mDashBoard);
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		});

	}

	private void buildMyInfo() {
		OLMgrCtrl mc = OLMgrCtrl.GetCtrl();
		OLMgrDiag md = mc.mMgrDiag;

		{
			// Each raw item is matched by id against the dashboard's current check items; the
			// inner loop stops at the first match, so an item enters mSelIdx at most once even if
			// an id repeats.
			int ItemCnt = md.GetRawTraceMonitorItemCnt();
			for (int i = 0; i < ItemCnt; i++) {
				OLMonitorItem olj = new OLMonitorItem();
				md.GetRawTraceMonitorItemByItemIdx(i, olj);

				boolean isSel = false;
				for (int y = 0; y < mDashBoard.traceDB.checkItems.length; y++) {
					if (mDashBoard.traceDB.checkItems[y] == olj.itemId) {
						mSelIdx.add(i);
						isSel = true;
						break;
					}
				}
				// A support result of 2 or 1 picks a string resource; 0 or any other value leaves
				// the text empty.
				String display = "";
				if (StaticTools.getVehicleDiagSupportTraceMonitorItem(this,
						olj.itemId) == 2) {
					display = this.getResources().getString(
							R.string.VMMonitorItemIsSupport);
				} else if (StaticTools.getVehicleDiagSupportTraceMonitorItem(
						this, olj.itemId) == 1) {
					display = this.getResources().getString(
							R.string.VMMonitorItemIsNoSupport);
				} else if (StaticTools.getVehicleDiagSupportTraceMonitorItem(
						this, olj.itemId) == 0) {

				}

				OLMonitorItemSel olmjs = new OLMonitorItemSel(olj, isSel,
						display);

				mOLMonitorItemSelList.add(i, olmjs);
			}

		}

	}

	/**
	 * Maps indexes returned by the menu back to list positions. The menu lists unselected items in
	 * list order, so nuIdx counts unselected items in that same order. Example: five items with 1
	 * and 3 selected give menu entries for items 0, 2 and 4; a reply of [1, 2] selects items 2 and
	 * 4 and appends them to mSelIdx. This holds only if no selection changed while the menu was
	 * open.
	 */
	private void addItemsByNoUseItemIdxs(int NoUseIdx[]) {
		if (NoUseIdx == null || NoUseIdx.length == 0)
			return;
		int nuIdx = 0;
		for (int i = 0; i < mOLMonitorItemSelList.size(); i++) {
			OLMonitorItemSel item = mOLMonitorItemSelList.get(i);
			if (!OLMonitorItemSel.isSel(item)) {

				for (int j = 0; j < NoUseIdx.length; j++) {

					if (NoUseIdx[j] == nuIdx) {
						mSelIdx.add(i);
						OLMonitorItemSel.setSel(item, true);
					}
				}
				nuIdx++;
			}
		}

	}

	// 判断输入信息是否合法
	public String updateData() {
		// Both arrays are rebuilt from mSelIdx order, with every item marked shown; they are
		// written even when empty, before the empty check reports an error.
		mDashBoard.traceDB.checkItems = new int[mSelIdx.size()];
		mDashBoard.traceDB.checkItemsShowed = new boolean[mSelIdx.size()];
		for (int i = 0; i < mSelIdx.size(); i++) {
			OLMonitorItemSel mym = mOLMonitorItemSelList.get((mSelIdx.get(i)));
            mDashBoard.traceDB.checkItems[i] = OLMonitorItemSel.getMonitorItem(mym).itemId;
            mDashBoard.traceDB.checkItemsShowed[i] = true;
		}

		if (mDashBoard.traceDB.checkItems.length == 0) {
			return StaticTools.getString(this, R.string.DiagCheckItem_Null);
		}
		return null;
	}

	// ------------------------------------------------------

	public static class OLMonitorItemSel {
		private boolean isSel;
		private OLMonitorItem mOLMonitorItem;
		private String dispaly;

		public static String getDisplay(OLMonitorItemSel v) {
			return v.dispaly;
		}

		public static boolean isSel(OLMonitorItemSel v) {
			return v.isSel;
		}

		public static OLMonitorItem getMonitorItem(OLMonitorItemSel v) {
			return v.mOLMonitorItem;
		}

		public static void setSel(OLMonitorItemSel v, boolean sel) {
			v.isSel = sel;
		}

		public OLMonitorItemSel(OLMonitorItem item, boolean isSel,
				String dispaly) {
			super();
			this.isSel = isSel;
			this.mOLMonitorItem = item;
			this.dispaly = dispaly;
		}

		public OLMonitorItemSel() {
			super();
		}

	}

	// ---------------------------------------------------

	public class DataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		// 0、Section
		// 1、Item
		private static final int ItemType_group = 0;
		private static final int ItemType_item = 1;
		private static final int ItemType_count = 2; // 必须 = ItemType最大值+1

		// 必须实现的方法
		public int getCount() {
			// One extra row for the section header at position 0.
			return getSelIdx(VMActivityDiagUnitEditTraceCheckItems.this).size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		// 必须实现方法 用于显示列表项的方法
		public View getView(int position, View convertView, ViewGroup parent) {
			View rslt = null;
			if (position == 0) {
				// Section
				rslt = getViewHolderSection(VMActivityDiagUnitEditTraceCheckItems.this).contentView;
			} else
			// Item
			{
				ViewHolderItem vhi = null;
				if (convertView == null) {
					vhi = new ViewHolderItem();
					rslt = vhi.convertView;
					rslt.setTag(vhi);
				} else {
					rslt = convertView;
					vhi = (ViewHolderItem) convertView.getTag();
				}
				// Row positions are offset by one for the header, so row 1 shows the first entry
				// of mSelIdx.
				vhi.updateUI(position - 1);
			}
			return rslt;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		// 可选覆盖方法
		public int getItemViewType(int position) {
			// Giving the header its own view type means any recycled view handed to an item row is
			// one of its own, so the tag cast above always finds a ViewHolderItem.
			return position == 0 ? ItemType_group : ItemType_item;
		}

		// 可选覆盖方法
		public int getViewTypeCount() {
			return ItemType_count;
		}

	}

	@SuppressLint("InflateParams")
	public class ViewHolderItem {
		View convertView;
		private TextView tv_title;
		private ImageView iv_list_arrow;

		public ViewHolderItem() {

			convertView = mInflater.inflate(R.layout.list_item_info1, null);

			convertView.setBackgroundColor(getResources().getColor(
					R.color.white));

			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			iv_list_arrow = (ImageView) convertView
					.findViewById(R.id.iv_list_arrow);

			// This icon is replaced by the delete icon each time updateUI binds the row.
			iv_list_arrow.setImageResource(R.drawable.checkbox_ok);

		}

		/**
		 * itemIdx indexes mSelIdx, not the full list; the delete listener captures it, so it stays
		 * correct only because every removal calls notifyDataSetChanged and rebinds the rows.
		 */
		public void updateUI(final int itemIdx) {

			int i = itemIdx;

			OLMonitorItemSel mitem = mOLMonitorItemSelList.get((Integer) getSelIdx(VMActivityDiagUnitEditTraceCheckItems.this)
					.get(i));

			tv_title.setText(OLMonitorItemSel.getMonitorItem(mitem).title);

			iv_list_arrow.setVisibility(View.VISIBLE);
			iv_list_arrow.setImageResource(R.drawable.selector_del1);

			// 点击删除该项
			iv_list_arrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goDelSelItems(itemIdx);
				}
			});

		}
	}

	// ---头部--------------------------------------------

	@SuppressLint("InflateParams")
	public class ViewHolderSection {

		View contentView;

		private TextView tv_title;
		private ImageButton ib_proc0;
		private ImageButton ib_proc1;

		public ViewHolderSection() {

			contentView = mInflater.inflate(R.layout.list_section3, null);
			tv_title = (TextView) contentView.findViewById(R.id.tv_title);
			ib_proc0 = (ImageButton) contentView.findViewById(R.id.ib_proc0);
			ib_proc1 = (ImageButton) contentView.findViewById(R.id.ib_proc1);

			// Only the first header button is used, opening the add menu.
			ib_proc1.setVisibility(View.GONE);

			tv_title.setText(R.string.VMDiagUnitTraceEdit_ItemSectionTitle);
			ib_proc0.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					goAddItem();
				}
			});

		}

	}

	private ViewHolderSection mViewHolderSection = null;

	// ---函数--------------------------------------------

    public static List getMonitorItemSelList(VMActivityDiagUnitEditTraceCheckItems a){
        return a.mOLMonitorItemSelList;
    }

    public static ViewHolderSection getViewHolderSection(VMActivityDiagUnitEditTraceCheckItems a){
        return a.mViewHolderSection;
    }

    public static List getSelIdx(VMActivityDiagUnitEditTraceCheckItems a){
        return  a.mSelIdx;
    }

	/**
	 * The flag is cleared first, since the lookup needs the index still present; remove takes an
	 * int, so it drops the entry at position idx rather than an element equal to idx.
	 */
	private void removeSeledItems(int idx) {
		OLMonitorItemSel.setSel(mOLMonitorItemSelList.get(mSelIdx.get(idx)),
				false);
		mSelIdx.remove(idx);

	}

	// 选择项
	public void goAddItem() {
		// When every item is already selected there is nothing to offer, so a toast is shown
		// instead of the menu.
		if (mSelIdx.size() == mOLMonitorItemSelList.size()) {
			StaticTools.ShowToast(R.string.VMDiagTraceNoCheckItemsAdd,
					Toast.LENGTH_SHORT);
		} else {
			// Both arrays are sized to the count of unselected items, which equals the list size
			// minus mSelIdx size while the flags and mSelIdx agree.
			String[] MenuItems = new String[mOLMonitorItemSelList.size()
					- mSelIdx.size()];
			String[] Displays = new String[mOLMonitorItemSelList.size()
					- mSelIdx.size()];
			int midx = 0;
			for (int i = 0; i < mOLMonitorItemSelList.size(); i++) {
				OLMonitorItemSel item = mOLMonitorItemSelList.get(i);
				if (!OLMonitorItemSel.isSel(item)) {
					MenuItems[midx] = OLMonitorItemSel.getMonitorItem(item).title;
                    Displays[midx] = OLMonitorItemSel.getDisplay(item);
					midx++;
				}

			}

			Bundle bundle = new Bundle();
			bundle.putStringArray("MenuItemKey", MenuItems);
			bundle.putStringArray("MenuItemDisplayKey", Displays);
			// Requests multi-selection; the chosen positions come back under ReturnIdxKeys as
			// indexes into MenuItems.
			bundle.putBoolean("MenuItemIsNeedSupport", false);
			bundle.putBoolean("ReqMenuItemMulSel", true);

			Intent intent = new Intent();
			intent.setClass(VMActivityDiagUnitEditTraceCheckItems.this,
					VMActivityMonitorItemSel.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQ_CMD_ADD_Items);
		}
	}

	// 删除选中的项
	public void goDelSelItems(final int idx) {
		removeSeledItems(idx);
		mDataAdapter.notifyDataSetChanged();

	}

	// --Activity------------------------------------------

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled replies, other request codes and a missing index array leave the selection
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_CMD_ADD_Items) {
				int NoUseIdx[] = data.getIntArrayExtra("ReturnIdxKeys");
				if (NoUseIdx != null) {
					addItemsByNoUseItemIdxs(NoUseIdx);
					mDataAdapter.notifyDataSetChanged();
				}

			}
		}
	}

}
