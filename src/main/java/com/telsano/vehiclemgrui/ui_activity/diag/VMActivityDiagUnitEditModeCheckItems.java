/*
 * Lets the user pick monitor items and sub-items that are not yet on a diagnostic dashboard, then
 * adds the picks to it. The dashboard arrives as a parcelable extra, or from saved state.
 * CanSeledItemsMgr compares it with the raw-mode monitor catalog of the diagnostic manager and
 * keeps parallel arrays for the remaining roots and their sub-items. DataAdapter shows these as
 * one flat list in which each root row is followed by its sub-item rows, and a click toggles
 * selection flags in the manager. Pressing OK writes the selected ids into the dashboard and
 * returns it as the result; the manager must be built after mDashBoard is loaded and before the
 * adapter is attached, because both read from it.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

public class VMActivityDiagUnitEditModeCheckItems extends BaseActivity {

    /**
     * Key under which the dashboard is read from the launching intent and also saved and restored
     * across recreation.
     */
    public static final String ReqParamDashBoard = "ReqParamDashBoard";
    /**
     * Result key under which the updated dashboard is handed back to the caller.
     */
    public static final String ReturnParamDashBoard = "ReturnParamDashBoard";
    private LayoutInflater mInflater;
    private ListView mList;
    private Button mBtnOk;
    /**
     * Created with the activity but only queried once it is set on the list in onCreate, after
     * mCanSeledItemMgr exists, since every adapter call reads the manager.
     */
    private DataAdapter mDataAdapter = new DataAdapter();
    private TextView mTVItemTitle;
    /**
     * Dashboard being edited: its checkItems decide which roots and sub-items are offered, and
     * updateData adds the user's picks into it.
     */
    private OLDiagModeDashBoard mDashBoard;
    private CanSeledItemsMgr mCanSeledItemMgr;
    /**
     * Header title, taken from the "menuTittle" extra on launch or from the "mMenuTittle" key
     * after recreation.
     */
    private String mMenuTittle = null;

    /**
     * Row holder for sub-item nodes; it inflates its layout once and is stored as the row view's
     * tag so a recycled row keeps its looked-up child views.
     */
    public class HolderViewSubItem {
        View mContentView;
        TextView mTVTitle;
        TextView mTVTitleDisplay;
        ImageView mImageView;

        public HolderViewSubItem() {
            // Inflated without a parent, so the list applies its own layout params when the row is
            // attached.
            mContentView = mInflater.inflate(R.layout.list_item_info1_sub,
                    null);
            mTVTitle = (TextView) mContentView.findViewById(R.id.tv_title);
            mImageView = (ImageView) mContentView.findViewById(R.id.iv_image);
            mTVTitleDisplay = (TextView)mContentView.findViewById(R.id.tv_titleDisplay);
            mContentView.setBackgroundColor(getResources().getColor(
                    R.color.white));
            // The image is fixed to the check mark; selection is shown only by switching its
            // visibility in updateUI.
            mImageView.setImageResource(R.drawable.checkbox_ok);
        }

        /**
         * Fills the row for flat node nodeIdx: title from the manager, status label from the
         * display arrays chosen by the node's root and sub index, and check mark from the node's
         * selection flag.
         */
        public void updateUI(int nodeIdx) {
            mTVTitle.setText(mCanSeledItemMgr.getNodeTitle(nodeIdx));
            int rootIdx = CanSeledItemsMgr.getRootItemIndex(mCanSeledItemMgr, nodeIdx);
            int subIdx =CanSeledItemsMgr.getSubItemIndex(mCanSeledItemMgr, nodeIdx);
            String displayText;
            // A sub index of -1 marks a root row, so the root-level label array is read instead of
            // the per-root sub-item label array.
            if(subIdx == -1)
                displayText = mCanSeledItemMgr.getDisplayTitles(mCanSeledItemMgr)[rootIdx];
            else
                displayText = mCanSeledItemMgr.getDisplaySubTitles(mCanSeledItemMgr)[rootIdx][subIdx];
            if(displayText != null && !displayText.isEmpty()) {
                mTVTitleDisplay.setText(displayText);
                mTVTitleDisplay.setVisibility(View.VISIBLE);
                // Only the two known status labels set a color; any other non-empty label keeps
                // whatever color the recycled view already had.
                if(displayText.equals(getString(R.string.VMMonitorItemIsSupport)))
                    mTVTitleDisplay.setTextColor(getResources().getColor(R.color.green));
                else if(displayText.equals(getString(R.string.VMMonitorItemIsNoSupport)))
                    mTVTitleDisplay.setTextColor(getResources().getColor(R.color.red));
            } else {
                // Empty labels, given to entries whose support value was 0, are cleared and hidden
                // with GONE so they take no space.
                mTVTitleDisplay.setText("");
                mTVTitleDisplay.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
            // checked.
            if (mCanSeledItemMgr.isNodeSeled(nodeIdx))
                mImageView.setVisibility(View.VISIBLE);
            else
                mImageView.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Row holder for root nodes; it uses the root layout and shows the check mark through the
     * arrow image view.
     */
    public class HolderViewItem {
        View mContentView;
        TextView mTVTitle;
        TextView mTVTitleDisplay;
        ImageView mImageView;

        public HolderViewItem() {
            mContentView = mInflater.inflate(R.layout.list_item_info1,
                    null);
            mTVTitle = (TextView) mContentView.findViewById(R.id.tv_title);
            mTVTitleDisplay = (TextView)mContentView.findViewById(R.id.tv_titleDisplay);
            mImageView = (ImageView) mContentView
                    .findViewById(R.id.iv_list_arrow);
            mContentView.setBackgroundColor(getResources().getColor(
                    R.color.white));
            mImageView.setImageResource(R.drawable.checkbox_ok);
        }

        /**
         * Resolves the node to root and sub positions through the manager and fills title, status
         * label and check state by the same rules as the sub-item row.
         */
        public void updateUI(int nodeIdx) {
            mTVTitle.setText(mCanSeledItemMgr.getNodeTitle(nodeIdx));
            int rootIdx = CanSeledItemsMgr.getRootItemIndex(mCanSeledItemMgr, nodeIdx);
            int subIdx = CanSeledItemsMgr.getSubItemIndex(mCanSeledItemMgr, nodeIdx);
            String displayText;
            if(subIdx == -1)
                displayText = mCanSeledItemMgr.getDisplayTitles(mCanSeledItemMgr)[rootIdx];
            else
                displayText = mCanSeledItemMgr.getDisplaySubTitles(mCanSeledItemMgr)[rootIdx][subIdx];
            if(displayText != null && !displayText.isEmpty()) {
                mTVTitleDisplay.setText(displayText);
                mTVTitleDisplay.setVisibility(View.VISIBLE);
                if(displayText.equals(getString(R.string.VMMonitorItemIsSupport)))
                    mTVTitleDisplay.setTextColor(getResources().getColor(R.color.green));
                else if(displayText.equals(getString(R.string.VMMonitorItemIsNoSupport)))
                    mTVTitleDisplay.setTextColor(getResources().getColor(R.color.red));
            } else {
                mTVTitleDisplay.setText("");
                mTVTitleDisplay.setVisibility(View.GONE);
            }
            if (mCanSeledItemMgr.isNodeSeled(nodeIdx))
                mImageView.setVisibility(View.VISIBLE);
            else
                mImageView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Adapter over the manager's flat node list, also used as the list's click listener so that a
     * tap toggles the node and redraws the list.
     */
    public class DataAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {
        static final int Type_item = 0;
        static final int Type_subitem = 1;
        static final int Type_count = 2;

        /**
         * Node count is roots plus all their sub-items; for example, two roots with 2 and 1
         * sub-items give 5 rows.
         */
        public int getCount() {
            return mCanSeledItemMgr.getNodeCount();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types make ListView recycle root rows only into root rows and sub rows only
         * into sub rows, which keeps the tag casts in getView matching the holder type.
         */
        public int getItemViewType(int position) {
            if (mCanSeledItemMgr.isItem(position))
                return Type_item;
            else
                return Type_subitem;
        }

        /**
         * Reuses convertView when one is given, otherwise builds a new holder and stores it as the
         * tag; either way updateUI rebinds every field for the position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            if (mCanSeledItemMgr.isItem(position)) {
                HolderViewItem holderViewItem = null;
                if (convertView == null) {
                    holderViewItem = new HolderViewItem();
                    convertView = holderViewItem.mContentView;
                    convertView.setTag(holderViewItem);
                } else {
                    holderViewItem = (HolderViewItem) convertView.getTag();
                }
                holderViewItem.updateUI(position);
            } else {
                HolderViewSubItem holderViewSubItem = null;
                if (convertView == null) {
                    holderViewSubItem = new HolderViewSubItem();
                    convertView = holderViewSubItem.mContentView;
                    convertView.setTag(holderViewSubItem);
                } else {
                    holderViewSubItem = (HolderViewSubItem) convertView
                            .getTag();
                }
                holderViewSubItem.updateUI(position);
            }
            return convertView;
        }

        /**
         * Must agree with the two values getItemViewType can return.
         */
        public int getViewTypeCount() {
            return Type_count;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // A toggle can also change other flags, such as a root's sub-items or a root set from
            // its sub-items, so the whole list is refreshed rather than one row.
            mCanSeledItemMgr.changeNodeSeledFlag(position);
            notifyDataSetChanged();
        }

    }

    /**
     * Holds the roots and sub-items still addable to the dashboard in parallel arrays indexed by
     * root i and sub k, with titles, status labels and selection flags. The adapter's flat node
     * indexes are mapped onto (i, k) by walking the lengths of the sub-item rows.
     */
    public class CanSeledItemsMgr {
        /**
         * Root monitor item ids in the support order produced by buildNoUseItemInfo; its length is
         * the root count.
         */
        private int[] mNoUseItemIds;
        private String[] mNoUseItemTitles;
        private String[] mNoUseDisplayItemTitles;
        private boolean[] mNoUseItemSelFlags;
        /**
         * Per-root sub-item ids; the lengths of these rows define the flat node layout used by the
         * find methods.
         */
        private int[][] mNoUseItemSubIds;
        private String[][] mNoUseItemSubTitles;
        private String[][] mNoUseItemPDisplaySubTitles;
        private boolean[][] mNoUseItemSubSelFlags;

        /**
         * Uses one scratch OLMonitorItem for every catalog read. It counts eligible roots, sizes
         * the root arrays and fills them, then counts eligible sub-items per filled root, sizes
         * each sub row and fills those. The sub counts need the root ids, so the root pass must
         * come first.
         */
        public CanSeledItemsMgr() {
            OLMonitorItem tmpItem = new OLMonitorItem();
            int noUseItemCnt = calcNoUseItemCount(tmpItem);
            mNoUseItemIds = new int[noUseItemCnt];
            mNoUseItemSubIds = new int[noUseItemCnt][];
            mNoUseItemTitles = new String[noUseItemCnt];
            mNoUseDisplayItemTitles = new String[noUseItemCnt];
            mNoUseItemSubTitles = new String[noUseItemCnt][];
            mNoUseItemPDisplaySubTitles = new String[noUseItemCnt][];
            mNoUseItemSelFlags = new boolean[noUseItemCnt];
            mNoUseItemSubSelFlags = new boolean[noUseItemCnt][];
            buildNoUseItemInfo(tmpItem);
            for (int i = 0; i < mNoUseItemIds.length; i++) {
                int noUseSubItemCnt = calcNoUseSubItemCount(tmpItem,
                        mNoUseItemIds[i]);
                mNoUseItemSubIds[i] = new int[noUseSubItemCnt];
                mNoUseItemSubTitles[i] = new String[noUseSubItemCnt];
                mNoUseItemPDisplaySubTitles[i] = new String[noUseSubItemCnt];
                mNoUseItemSubSelFlags[i] = new boolean[noUseSubItemCnt];
            }
            buildNoUseSubItemsInfo(tmpItem);
        }

        /**
         * Fills the root arrays in three passes over the catalog, each filtered by hasNoUseItem.
         * Support value 2 comes first with the supported label, then value 1 with the
         * not-supported label, then value 0 with an empty label. j is the write index shared by
         * all three passes, so supported items lead the list.
         */
        private void buildNoUseItemInfo(OLMonitorItem tmpItem) {
            OLMgrDiag mgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
            int monitorItemCnt = mgrDiag.GetRawModeMonitorItemCnt();
            int j = 0;
            //先设置可以使用的ITEM
            for (int i = 0; i < monitorItemCnt; i++) {
                mgrDiag.GetRawModeMonitorItemByItemIdx(i, tmpItem);
                if (hasNoUseItem(tmpItem.itemId)&&(StaticTools.getVehicleDiagSupportModeMonitorItem(VMActivityDiagUnitEditModeCheckItems.this, tmpItem.itemId) == 2)){
                    String showText = getResources().getString(R.string.VMMonitorItemIsSupport);
                    mNoUseItemIds[j] = tmpItem.itemId;
                    mNoUseItemTitles[j] = tmpItem.title;
                    mNoUseDisplayItemTitles[j] = showText;
                    mNoUseItemSelFlags[j] = false;
                    j++;
                }
            }

            for (int i = 0; i < monitorItemCnt; i++) {
                mgrDiag.GetRawModeMonitorItemByItemIdx(i, tmpItem);
                if (hasNoUseItem(tmpItem.itemId)&&(StaticTools.getVehicleDiagSupportModeMonitorItem(VMActivityDiagUnitEditModeCheckItems.this, tmpItem.itemId) == 1)) {
                    String showText = getResources().getString(R.string.VMMonitorItemIsNoSupport);
                    mNoUseItemIds[j] = tmpItem.itemId;
                    mNoUseItemTitles[j] = tmpItem.title;
                    mNoUseDisplayItemTitles[j] = showText;
                    mNoUseItemSelFlags[j] = false;
                    j++;
                }
            }
            // Entries from this pass get an empty label, which makes updateUI hide the status
            // view.
            for (int i = 0; i < monitorItemCnt; i++) {
                mgrDiag.GetRawModeMonitorItemByItemIdx(i, tmpItem);
                if (hasNoUseItem(tmpItem.itemId)&&(StaticTools.getVehicleDiagSupportModeMonitorItem(VMActivityDiagUnitEditModeCheckItems.this, tmpItem.itemId) == 0)) {
                    mNoUseItemIds[j] = tmpItem.itemId;
                    mNoUseItemTitles[j] = tmpItem.title;
                    mNoUseDisplayItemTitles[j] = "";
                    mNoUseItemSelFlags[j] = false;
                    j++;
                }
            }
        }

        /**
         * Applies the same three-pass support ordering to each root's sub-items, with k as the
         * write index into row i. A sub-item qualifies when it is not already on the dashboard
         * under that root and its title is not the fixed excluded title. This is the same filter
         * calcNoUseSubItemCount used to size row i.
         */
        private void buildNoUseSubItemsInfo(OLMonitorItem tmpItem) {
            OLMgrDiag mgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
            int itemCnt = mNoUseItemIds.length;
            for (int i = 0; i < itemCnt; i++) {
                int monitorSubItemCnt = mgrDiag
                        .GetRawModeMonitorSubItemCntByItemId(mNoUseItemIds[i]);
                int k = 0;
                //设置可使用的SUBITEM
                for (int j = 0; j < monitorSubItemCnt; j++) {
                    mgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemIdx(
                            mNoUseItemIds[i], j, tmpItem);
                    if (!isUseSubItem(mNoUseItemIds[i], tmpItem.itemId)
                            && !tmpItem.title.equals("汽车总里程")
                            && (StaticTools.getVehicleDiagSupportModeMonitorSubItem(VMActivityDiagUnitEditModeCheckItems.this, tmpItem.itemId) == 2)) {
                        String showText = getResources().getString(R.string.VMMonitorItemIsSupport);
                        mNoUseItemSubIds[i][k] = tmpItem.itemId;
                        mNoUseItemSubTitles[i][k] = tmpItem.title;
                        mNoUseItemPDisplaySubTitles[i][k] = showText;
                        mNoUseItemSubSelFlags[i][k] = false;
                        k++;
                    }
                }
                for (int j = 0; j < monitorSubItemCnt; j++) {
                    mgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemIdx(
                            mNoUseItemIds[i], j, tmpItem);
                    if (!isUseSubItem(mNoUseItemIds[i], tmpItem.itemId)
                            && !tmpItem.title.equals("汽车总里程")
                            && (StaticTools.getVehicleDiagSupportModeMonitorSubItem(VMActivityDiagUnitEditModeCheckItems.this, tmpItem.itemId) == 1)) {
                        String showText = getResources().getString(R.string.VMMonitorItemIsNoSupport);
                        mNoUseItemSubIds[i][k] = tmpItem.itemId;
                        mNoUseItemSubTitles[i][k] = tmpItem.title;
                        mNoUseItemPDisplaySubTitles[i][k] = showText;
                        mNoUseItemSubSelFlags[i][k] = false;
                        k++;
                    }
                }
                for (int j = 0; j < monitorSubItemCnt; j++) {
                    mgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemIdx(mNoUseItemIds[i], j, tmpItem);
                    if (!isUseSubItem(mNoUseItemIds[i], tmpItem.itemId)
                            && !tmpItem.title.equals("汽车总里程")
                            &&(StaticTools.getVehicleDiagSupportModeMonitorSubItem(VMActivityDiagUnitEditModeCheckItems.this, tmpItem.itemId) == 0)) {
                        mNoUseItemSubIds[i][k] = tmpItem.itemId;
                        mNoUseItemSubTitles[i][k] = tmpItem.title;
                        mNoUseItemPDisplaySubTitles[i][k] = "";
                        mNoUseItemSubSelFlags[i][k] = false;
                        k++;
                    }
                }
            }
        }

        /**
         * Counts catalog roots that pass hasNoUseItem; this sizes the root arrays, so it must use
         * the same filter as buildNoUseItemInfo.
         */
        private int calcNoUseItemCount(OLMonitorItem tmpItem) {
            int ret = 0;
            OLMgrDiag mgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
            int monitorItemCnt = mgrDiag.GetRawModeMonitorItemCnt();
            for (int i = 0; i < monitorItemCnt; i++) {
                mgrDiag.GetRawModeMonitorItemByItemIdx(i, tmpItem);
                if (hasNoUseItem(tmpItem.itemId))
                    ret++;
            }
            return ret;
        }

        /**
         * Counts the sub-items of itemId that are not already on the dashboard and do not carry
         * the fixed excluded title.
         */
        private int calcNoUseSubItemCount(OLMonitorItem tmpItem, int itemId) {
            int ret = 0;
            OLMgrDiag mgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
            int monitorSubItemCnt = mgrDiag.GetRawModeMonitorSubItemCntByItemId(itemId);
            for (int j = 0; j < monitorSubItemCnt; j++) {
                mgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemIdx(itemId, j, tmpItem);
                if (!isUseSubItem(itemId, tmpItem.itemId) && !tmpItem.title.equals("汽车总里程"))
                    ret++;
            }
            return ret;
        }

        /**
         * Walks the roots, each taking 1 + its sub count nodes, and returns the root whose block
         * contains nodeIndex. With sub counts [2,1], nodes 0..2 belong to root 0 and nodes 3..4 to
         * root 1. For node 4, block 0 covers 0..2 so curIdx becomes 3, and block 1 covers 3..4 so
         * 1 is returned. An index past the end falls back to 0.
         */
        private int findNoUseRootItemIdx(int nodeIndex) {
            int retIdx = 0;
            int curIdx = 0;
            for (int i = 0; i < mNoUseItemIds.length; i++) {
                if (nodeIndex >= curIdx
                        && nodeIndex < (curIdx + 1 + mNoUseItemSubIds[i].length)) {
                    retIdx = i;
                    break;
                }
                curIdx++;
                curIdx += mNoUseItemSubIds[i].length;
            }
            return retIdx;
        }

        /**
         * Returns -1 for a root row, otherwise the node's position inside its root's block. With
         * sub counts [2,1], node 3 is the start of block 1 and gives -1, node 4 gives 4-3-1 = 0,
         * and node 2 gives 2-0-1 = 1.
         */
        private int findNoUseSubItemIdx(int nodeIndex) {
            int retIdx = -1;
            int curIdx = 0;
            for (int i = 0; i < mNoUseItemIds.length; i++) {
                if (nodeIndex == curIdx) {
                    break;
                }
                if (nodeIndex > curIdx
                        && nodeIndex < (curIdx + 1 + mNoUseItemSubIds[i].length)) {
                    retIdx = nodeIndex - curIdx - 1;
                    break;
                }
                curIdx++;
                curIdx += mNoUseItemSubIds[i].length;
            }
            return retIdx;
        }

        /**
         * Linear search of the dashboard's checkItems by item id, giving -1 when the id is absent.
         */
        private int findUseItemIdx(int ItemId) {
            int ret = -1;
            if (mDashBoard.checkItems.length == 0)
                return ret;

            for (int i = 0; i < mDashBoard.checkItems.length; i++) {
                if (mDashBoard.checkItems[i].itemId == ItemId) {
                    ret = i;
                    break;
                }
            }
            return ret;
        }

        /**
         * A root is offered when it is not on the dashboard at all, or when the dashboard's
         * sub-item count for it differs from the catalog's count. An entry whose counts match is
         * left out.
         */
        private boolean hasNoUseItem(int itemId) {
            boolean ret = true;
            OLMgrDiag mgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
            int itemIdx = findUseItemIdx(itemId);
            if (itemIdx == -1)
                return ret;
            if (mDashBoard.checkItems[itemIdx].subItems.length == mgrDiag
                    .GetRawModeMonitorSubItemCntByItemId(itemId)) {
                ret = false;
            }
            return ret;
        }

        /**
         * A root counts as selected when its own flag is set or any of its sub-items is set, so
         * picking a single sub-item still sends its root in updateData.
         */
        private boolean isSelItem(int i) {
            boolean ret = false;
            ret = mNoUseItemSelFlags[i];
            if (ret == false) {
                int ii = 0;
                for (; ii < mNoUseItemSubSelFlags[i].length; ii++) {
                    if (mNoUseItemSubSelFlags[i][ii] == true)
                        break;
                }
                if (ii != mNoUseItemSubSelFlags[i].length)
                    ret = true;
            }
            return ret;
        }

        /**
         * True only when the root is on the dashboard and subItemId is among that entry's
         * sub-items.
         */
        private boolean isUseSubItem(int itemId, int subItemId) {
            boolean ret = false;
            int itemIdx = findUseItemIdx(itemId);
            if (itemIdx == -1)
                return ret;
            int i = 0;
            int subItemCnt = mDashBoard.checkItems[itemIdx].subItems.length;
            for (; i < subItemCnt; i++) {
                if (subItemId == mDashBoard.checkItems[itemIdx].subItems[i]) {
                    break;
                }
            }
            if (i != subItemCnt)
                ret = true;
            return ret;
        }

        /**
         * These static accessors return the manager's own arrays, so callers read their live
         * contents.
         */
        static public String[] getDisplayTitles(CanSeledItemsMgr mgr) {
            return mgr.mNoUseDisplayItemTitles;
        }
        static public String[][] getDisplaySubTitles(CanSeledItemsMgr mgr){
            return mgr.mNoUseItemPDisplaySubTitles;
        }

        /**
         * Static wrappers the row holders use to turn a flat node index into root and sub
         * positions.
         */
        static public int getRootItemIndex(CanSeledItemsMgr mgr, int nodeIdex) {
            return mgr.findNoUseRootItemIdx(nodeIdex);
        }

        static public int getSubItemIndex(CanSeledItemsMgr mgr, int nodeIdex) {
            return mgr.findNoUseSubItemIdx(nodeIdex);
        }

        /**
         * Toggling a root sets every one of its sub-items to the root's new value. Toggling a
         * sub-item sets the root flag only when all sub-items of that root now share one value.
         * For example, with two sub-items off, tapping sub 0 turns it on, but sub 1 still differs,
         * so the root stays off. Tapping sub 1 then makes both on, and the root turns on.
         */
        public void changeNodeSeledFlag(int nodeIdx) {
            int rootIdx = findNoUseRootItemIdx(nodeIdx);
            int subIdx = findNoUseSubItemIdx(nodeIdx);
            if (subIdx == -1) {
                mNoUseItemSelFlags[rootIdx] = !mNoUseItemSelFlags[rootIdx];
                for (int i = 0; i < mNoUseItemSubSelFlags[rootIdx].length; i++) {
                    mNoUseItemSubSelFlags[rootIdx][i] = mNoUseItemSelFlags[rootIdx];
                }
            } else {
                mNoUseItemSubSelFlags[rootIdx][subIdx] = !mNoUseItemSubSelFlags[rootIdx][subIdx];
                boolean flag = true;
                for (int i = 0; i < mNoUseItemSubSelFlags[rootIdx].length; i++) {
                    if (mNoUseItemSubSelFlags[rootIdx][subIdx] != mNoUseItemSubSelFlags[rootIdx][i]) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    mNoUseItemSelFlags[rootIdx] = mNoUseItemSubSelFlags[rootIdx][subIdx];
                }
            }

        }

        /**
         * Roots plus all sub-items, matching the flat layout that the find methods walk.
         */
        public int getNodeCount() {
            int ret = mNoUseItemIds.length;
            for (int i = 0; i < mNoUseItemIds.length; i++) {
                ret += mNoUseItemSubIds[i].length;
            }
            return ret;
        }

        public String getNodeTitle(int nodeIdx) {
            int rootIdx = findNoUseRootItemIdx(nodeIdx);
            int subIdx = findNoUseSubItemIdx(nodeIdx);
            String ret = null;
            if (subIdx == -1) {
                ret = mNoUseItemTitles[rootIdx];
            } else
                ret = mNoUseItemSubTitles[rootIdx][subIdx];
            return ret;
        }

        public boolean isItem(int nodeIdx) {
            int subIdx = findNoUseSubItemIdx(nodeIdx);
            return (subIdx == -1);
        }

        public boolean isNodeSeled(int nodeIdx) {
            int rootIdx = findNoUseRootItemIdx(nodeIdx);
            int subIdx = findNoUseSubItemIdx(nodeIdx);
            if (subIdx == -1)
                return mNoUseItemSelFlags[rootIdx];
            else
                return mNoUseItemSubSelFlags[rootIdx][subIdx];
        }

        /**
         * Collects, in list order, every root that passes isSelItem together with the ids of its
         * selected sub-items, and hands both arrays to the dashboard. Counting passes come before
         * each fill so the arrays are sized exactly. For example, root A with sub flags [on, off,
         * on] gives selItems [A] and selSubItems [[s0, s2]]. A selected root with no sub-items
         * gets an empty sub array.
         */
        public void updateData() {
            {
                int cnt = 0;
                for (int i = 0; i < mNoUseItemSelFlags.length; i++) {
                    if (isSelItem(i))
                        cnt++;
                }
                int[] selItems = new int[cnt];
                int[][] selSubItems = new int[cnt][];
                int idx = 0;
                for (int i = 0; i < mNoUseItemSelFlags.length; i++) {
                    if (isSelItem(i)) {
                        selItems[idx] = mNoUseItemIds[i];
                        int cnt2 = 0;
                        for (int j = 0; j < mNoUseItemSubSelFlags[i].length; j++) {
                            if (mNoUseItemSubSelFlags[i][j])
                                cnt2++;
                        }
                        selSubItems[idx] = new int[cnt2];
                        int idx2 = 0;
                        for (int j = 0; j < mNoUseItemSubSelFlags[i].length; j++) {
                            if (mNoUseItemSubSelFlags[i][j])
                                selSubItems[idx][idx2++] = mNoUseItemSubIds[i][j];

                        }
                        idx++;
                    }
                }
                // The picks go into the same dashboard object that the OK handler then puts into
                // the result intent.
                mDashBoard.AddSeledRootItemIds(selItems, selSubItems);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);
        setContentView(R.layout.activity_com_menu_title);
        // Registered in the app's activity stack here and removed again in onDestroy.
        VehicleMgrApp.mApp.pushActivity(this);
        mList = (ListView) findViewById(R.id.menu_list);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mTVItemTitle = (TextView) findViewById(R.id.tv_title);
        // A fresh launch reads the caller's extras; a recreation restores the values that
        // onSaveInstanceState wrote under its matching keys.
        if (savedInstanceState == null) {
            Intent it = getIntent();
            mDashBoard = it.getParcelableExtra(ReqParamDashBoard);
            mMenuTittle = it.getStringExtra("menuTittle");
        } else {
            mDashBoard = savedInstanceState
                    .getParcelable(ReqParamDashBoard);
            mMenuTittle = savedInstanceState.getString("mMenuTittle");
        }
        mTVItemTitle.setText(mMenuTittle);
        // Must be set before the adapter is attached, because the row holders inflate with it.
        mInflater = LayoutInflater.from(this);

        // Built after mDashBoard is loaded, because its constructor reads mDashBoard.checkItems
        // through hasNoUseItem and isUseSubItem.
        mCanSeledItemMgr = new CanSeledItemsMgr();

        mBtnOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Selections are written into mDashBoard before it is placed in the result intent.
                mCanSeledItemMgr.updateData();
                Intent it = new Intent();
                it.putExtra(ReturnParamDashBoard, mDashBoard);
                setResult(RESULT_OK, it);
                VMActivityDiagUnitEditModeCheckItems.this.finish();
            }

        });
        // Attached last, once the manager exists, because getCount and getView read it.
        mList.setAdapter(mDataAdapter);
        mList.setOnItemClickListener(mDataAdapter);

    }

    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    public void onPause() {
        super.onPause();
        // Clears the keep-screen-on flag that onResume may have added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();

        // The screen is kept on while this screen is shown only when the long-light setting is
        // enabled.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Only the dashboard and title are saved, so the selection flags are lost and a recreated
     * screen starts with nothing checked.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable(ReqParamDashBoard, mDashBoard);
        savedInstanceState.putString("mMenuTittle", mMenuTittle);
    }

    /**
     * Any touch that reaches the activity unconsumed by its views closes the screen without
     * calling setResult, so the caller gets the default canceled result.
     */
    public boolean onTouchEvent(MotionEvent event) {
        VMActivityDiagUnitEditModeCheckItems.this.finish();
        return true;
    }

}
