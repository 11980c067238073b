/*
 * Shows and edits the check items of one diagnostic dashboard mode. buildItemNodes flattens
 * mDashBoard.modeDB into mItemNodes, and DataAdapter lists a section header at position 0 followed
 * by one row per node, so each row position is its node index plus one. Tapping a row's delete
 * icon rebuilds modeDB's root and sub item id arrays without that node, then rebuilds the nodes
 * and refreshes the list. The header's button opens VMActivityDiagUnitEditModeCheckItems, whose
 * returned modeDB replaces the current one, and the finish button returns the dashboard once
 * updateData finds at least one check item.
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
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class VMActivityDiagUnitEditModeItems extends VMActivityDiagUnitEdit  {


	public VMActivityDiagUnitEditModeItems() {
		super();
	}

	/**
	 * One list row; subItemId stays -1 for a root item and holds the leaf id for a sub item.
	 * buildItemNodes always sets isSeled to false.
	 */
	public class ItemNode {
		String title;
		boolean isSeled;
		int itemId;
		int subItemId;
		public ItemNode() {
			subItemId=-1;
		}
	};
	private ViewHolderSection mViewHolderSection;
	private ItemNode[]  mItemNodes;
	/**
	 * Request code passed to startActivityForResult in goAddItem and matched again in
	 * onActivityResult.
	 */
	private static int REQ_CMD_ADD_Items = 0;

	private ListView mListView;
	private DataAdapter mDataAdapter = new DataAdapter();
	private Button btn_ok;

	@Override
	public int getDashModeKind() { return 1; }


	@Override
	public int getLayoutId() {
		return R.layout.page_diag_mode_unit_edit_check_items;
	}

	// A root item (no sub item) matches every node with the same item id;
	// a sub item matches only the node with the same item and sub item id.
	private boolean isRemoveItem(ItemNode item0,ItemNode item1) {
		boolean bRet=false;
		// Example: selecting root (5,-1) removes (5,-1), (5,2) and (5,3); selecting (5,2) removes
		// only (5,2).
		if ( item0.subItemId==-1 ) {
			if ( item0.itemId==item1.itemId ) {
				bRet=true;
			}
		} else {
			if ( item0.itemId==item1.itemId ) {
				if ( item0.subItemId==item1.subItemId ) {
					bRet=true;
				}
			}
		}
		return bRet;
	}

	/**
	 * Works by rebuilding the id arrays from the nodes that survive rather than deleting in place.
	 * Example: nodes (3,-1),(3,1),(3,2),(7,-1); deleting index 1 writes roots [3,7] with subs
	 * [[2],[]], and deleting index 0 writes roots [7] with subs [[]].
	 */
	@SuppressLint("UseSparseArrays")
	private void removeSeledItems(int seledIdx) {
		int i;
		// Group the remaining nodes by root item id
		Map<Integer, ArrayList<Integer>> rootItemGroup=new LinkedHashMap();
		ArrayList<Integer> subItemIds;
		for ( i=0;i<mItemNodes.length;i++ ) {
			// The selected node also matches itself, so it is always dropped.
			if ( !isRemoveItem(mItemNodes[seledIdx],mItemNodes[i]) ) {
				subItemIds=rootItemGroup.get(mItemNodes[i].itemId);
				if ( subItemIds==null ) {
					subItemIds=new ArrayList<>();
					rootItemGroup.put(mItemNodes[i].itemId,subItemIds);
				}
				// A root node creates its group but adds no id, so a root whose last sub item is
				// deleted stays with an empty sub array.
				if ( mItemNodes[i].subItemId != -1 ) {
					subItemIds.add(mItemNodes[i].subItemId);
				}
			}
		}
		// Roots are written in the order in which they first appear among the nodes.
		int[] rootItemIds=new int[rootItemGroup.size()];
		int[][] subItemIdss=new int[rootItemGroup.size()][];
		int idx=0;
		for (Integer itemId : rootItemGroup.keySet()) {
			subItemIds=rootItemGroup.get(itemId);
			rootItemIds[idx]=itemId;
			subItemIdss[idx]=new int[subItemIds.size()];
			for ( i=0;i<subItemIds.size();i++ ) {
				subItemIdss[idx][i]=subItemIds.get(i).intValue();
			}
			idx++;
		}
		// mItemNodes no longer matches modeDB until it is rebuilt on the next line.
		mDashBoard.modeDB.SetRootItemIds(rootItemIds,subItemIdss);
		buildItemNodes();
	}

    /**
     * Node i mirrors modeDB node index i; titles come from OLMgrDiag, looked up by item id for
     * roots and by item and leaf id for sub items. Must run before the adapter reads mItemNodes.
     */
    public void buildItemNodes() {
		int countItems, subItemId, i;
		countItems = mDashBoard.modeDB.GetTotalItemNodeCnt();
		mItemNodes = new ItemNode[countItems];
		OLMgrDiag mgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
		// One OLMonitorItem is reused for every lookup; each node takes item.title right after its
		// own lookup.
		OLMonitorItem item = new OLMonitorItem();
		ItemNode itemNode;
		for (i = 0; i < countItems; i++) {
			itemNode = new ItemNode();
			itemNode.itemId = mDashBoard.modeDB.GetCheckItemIdAtNodeIdx(i);
			if (mDashBoard.modeDB.IsCheckItemAtNodeIdx(i)) {
				mgrDiag.GetRawModeMonitorItemByItemId(itemNode.itemId, item);
				itemNode.title = item.title;
			} else {
				subItemId = mDashBoard.modeDB.GetCheckItemLeafIdAtNodeIdx(i);
				mgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemId(itemNode.itemId, subItemId, item);
				itemNode.title = item.title;
				itemNode.subItemId = subItemId;
			}
			itemNode.isSeled = false;
			mItemNodes[i] = itemNode;
		}
    }

	/**
	 * Header row built once in onCreate and returned for position 0 every time; only the first
	 * button is shown, and it opens the add screen.
	 */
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
			ib_proc1.setVisibility(View.GONE);
			tv_title.setText(R.string.VMDiagUnitModeEdit_ItemSectionTitle);
			ib_proc0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goAddItem();
				}
			});
		}
	}

	/**
	 * Row for a node that has a sub item id; updateUI swaps the checkbox image set here for the
	 * delete icon.
	 */
	@SuppressLint("InflateParams")
	public class HolderViewSubItem {
		View mContentView;
		TextView mTVTitle;
		ImageView mImageView;
		public HolderViewSubItem() {
			mContentView = mInflater.inflate(R.layout.list_item_info1_sub, null);
			mTVTitle = (TextView) mContentView.findViewById(R.id.tv_title);
			mImageView=(ImageView)mContentView.findViewById(R.id.iv_image);
			mContentView.setBackgroundColor(getResources().getColor(R.color.white));
			mImageView.setImageResource(R.drawable.checkbox_ok);
		}
		/**
		 * position is the node index, already shifted by the adapter; the listener is set again on
		 * each bind so a recycled view deletes the node it now shows.
		 */
		public void updateUI(final int position) {
			mTVTitle.setText(mItemNodes[position].title);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageResource(R.drawable.selector_del1);
			mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goDelSelItems(position);
				}
			});
		}
	}

	/**
	 * Row for a root node, where the arrow image is reused as the delete icon.
	 */
	@SuppressLint("InflateParams")
	public class HolderViewItem {
		View convertView;
		private TextView tv_title;
		private ImageView iv_list_arrow;

		public HolderViewItem() {
			convertView = mInflater.inflate(R.layout.list_item_info1, null);
			convertView.setBackgroundColor(getResources().getColor(R.color.white));
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			iv_list_arrow = (ImageView) convertView.findViewById(R.id.iv_list_arrow);
		}

		public void updateUI(final int position) {
			tv_title.setText(mItemNodes[position].title);
			iv_list_arrow.setImageResource(R.drawable.selector_del1);
			iv_list_arrow.setVisibility(View.VISIBLE);
			iv_list_arrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goDelSelItems(position);
				}
			});
		}
	}


	public class DataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private static final int ItemType_Section = 0;
		private static final int ItemType_item = 1;
		private static final int ItemType_subitem = 2;
		private static final int ItemType_count = 3;


		@Override
		public int getCount() {
			// One extra position for the header, so an empty node array still shows the header
			// with its add button.
			return mItemNodes.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			int itemType = getItemViewType(position);
			switch ( itemType ) {
				case ItemType_Section:
					// convertView is ignored here because the single header instance is always
					// reused.
					view = mViewHolderSection.contentView;
					break;
				case ItemType_item:
				{
					HolderViewItem viewHolderItem=null;
					if (convertView == null) {
						viewHolderItem = new HolderViewItem();
						view = viewHolderItem.convertView;
						view.setTag(viewHolderItem);
					} else {
						view = convertView;
						viewHolderItem = (HolderViewItem) view.getTag();
					}
					// Converts the list position to the node index.
					viewHolderItem.updateUI(position - 1);
				}
					break;
				case ItemType_subitem:
				{
					HolderViewSubItem viewHolderSubItem;
					if ( convertView == null ) {
						viewHolderSubItem = new HolderViewSubItem();
						view = viewHolderSubItem.mContentView;
						view.setTag(viewHolderSubItem);
					} else {
						view = convertView;
						viewHolderSubItem = (HolderViewSubItem) view.getTag();
					}
					viewHolderSubItem.updateUI(position - 1);
				}
					break;
			}
			return view;
		}


		@Override
		public int getViewTypeCount() {
			// Three types let the list recycle a view only into a row of the same type, which the
			// getTag casts below rely on.
			return ItemType_count;
		}

		@Override
		public int getItemViewType(int position) {
			// Example: position 0 gives the header; position 2 gives a sub item row when
			// mItemNodes[1].subItemId is 4, and a root row when it is -1.
			if (position == 0) {
				return ItemType_Section;
			} else {
				if ( mItemNodes[position-1].subItemId != -1 ) {
					return ItemType_subitem;
				}
			}
			return ItemType_item;
		}

		/**
		 * Row taps do nothing; deletion goes through each row's icon.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}

	};

	/**
	 * Sends the current modeDB under "ReqParamDashBoard"; onActivityResult expects the edited copy
	 * back under "ReturnParamDashBoard".
	 */
	public void goAddItem() {
		Intent intent = new Intent();
		intent.setClass(this, VMActivityDiagUnitEditModeCheckItems.class);
		intent.putExtra("ReqParamDashBoard",mDashBoard.modeDB);
		intent.putExtra("menuTittle", getResources().getString(R.string.VMDiagModeUnitEditCheckItemsViewController_title));
		startActivityForResult(intent,REQ_CMD_ADD_Items);
	}

	/**
	 * The list is refreshed only after removeSeledItems has rebuilt mItemNodes, so getCount and
	 * getView see the new array.
	 */
	public void goDelSelItems(int seledIdx) {
		removeSeledItems(seledIdx);
		mDataAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or a missing dashboard leaves the current items unchanged.
		if ( resultCode==RESULT_OK ) {
			if (requestCode == REQ_CMD_ADD_Items) {
				OLDiagModeDashBoard modeDashBoard = data.getParcelableExtra("ReturnParamDashBoard");
				if ( modeDashBoard!=null ) {
					mDashBoard.modeDB = modeDashBoard;
					buildItemNodes();
					mDataAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * buildItemNodes runs before setAdapter because getCount reads mItemNodes.length, and
	 * mViewHolderSection is created before the first getView needs it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildItemNodes();
		mListView = (ListView)findViewById(R.id.list_item);
		btn_ok = (Button) findViewById(R.id.btn_finish);
		mViewHolderSection = new ViewHolderSection();
		mListView.setAdapter(mDataAdapter);
		mListView.setOnItemClickListener(mDataAdapter);

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String errorMsg = updateData();
				// An error keeps the screen open and shows the message in a toast.
				if (errorMsg != null) {
					StaticTools.ShowToast(errorMsg, Toast.LENGTH_LONG);
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("ReturnParamIdxInfo", mIdxInfo);
				intent.putExtra("ReturnParamDashBoard", mDashBoard);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Returns a message when modeDB has no check items and null otherwise; the finish button only
	 * closes the screen on null.
	 */
	public String updateData() {
		if ( mDashBoard.modeDB.checkItems.length==0 ) {
			return StaticTools.getString(this, R.string.DiagCheckItem_Null);
		}
		return null;
	}
}
