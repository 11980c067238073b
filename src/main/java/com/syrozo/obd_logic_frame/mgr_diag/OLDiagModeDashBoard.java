package com.syrozo.obd_logic_frame.mgr_diag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mode dashboard holding a start condition, a start parameter and an ordered array of root check
 * items, each with its own sub-item ids. Besides setting and merging items, it presents them as
 * one flat node list in which each root is followed by its sub-items, and the node-index methods
 * walk this list by counting. For roots A with two sub-items and B with one, the nodes are 0 = A,
 * 1 and 2 = A's sub-items, 3 = B and 4 = B's sub-item.
 */
public class OLDiagModeDashBoard implements Parcelable {

	public int startCond = 5;
	public int startParam = 0;
	public OLDiagModeCheckItem[] checkItems = new OLDiagModeCheckItem[0];

	/**
	 * For each existing item whose id matches a selected id, the matching sub-ids are prepended to
	 * that item. The entry is then removed by shifting the caller's selIds and selSubIds in place,
	 * and the ids left unmatched are appended as new items. For example, items {3,7} with selIds
	 * {7,9} extend item 7 and add item 9. selSubIds needs at least as many entries as selIds.
	 */
	public void AddSeledRootItemIds(int[] selIds, int[][] selSubIds) {
		if (selIds == null || selIds.length == 0) {
			return;
		}
		int newItemsLen = 0;
		if (checkItems != null) {
			int tmpSelIdsLen = selIds.length;
			for (int i = 0; i < checkItems.length; ++i) {
				for (int j = 0; j < tmpSelIdsLen; ++j) {
					OLDiagModeCheckItem item = checkItems[i];
					if (item.itemId == selIds[j]) {
						item.AddSeledItemIds(selSubIds[j]);
						for (int k = j; k < tmpSelIdsLen - 1; ++k) {
							selIds[k] = selIds[k + 1];
							selSubIds[k] = selSubIds[k + 1];
						}
						--tmpSelIdsLen;
						break;
					}
				}
			}
			newItemsLen = checkItems.length + tmpSelIdsLen;
		} else {
			newItemsLen = selIds.length;
		}
		OLDiagModeCheckItem[] newItems = new OLDiagModeCheckItem[newItemsLen];
		int idx = 0;
		if (checkItems != null) {
			for (int i = 0; i < checkItems.length; ++i) {
				newItems[i] = checkItems[i];
			}
			idx += checkItems.length;
		}
		// The bound works out to newItemsLen, and i - idx indexes the unmatched entries, which the
		// shifting above has left at the front of selIds.
		for (int i = idx; i < idx + (newItemsLen - idx); ++i) {
			OLDiagModeCheckItem item = new OLDiagModeCheckItem();
			item.itemId = selIds[i - idx];
			item.SetSeledItemIds(selSubIds[i - idx]);
			newItems[i] = item;
		}
		checkItems = newItems;
	}

	public void Clear() {
		startCond = 5;
		startParam = 0;
		checkItems = null;
	}

	public OLDiagModeDashBoard Clone() {
		OLDiagModeDashBoard modeDB = new OLDiagModeDashBoard();
		modeDB.startCond = this.startCond;
		modeDB.startParam = this.startParam;
		if (this.checkItems != null) {
			modeDB.checkItems = new OLDiagModeCheckItem[this.checkItems.length];
			for (int i = 0; i < this.checkItems.length; ++i) {
				modeDB.checkItems[i] = this.checkItems[i].Clone();
			}
		}
		return modeDB;
	}

	public int[][] GetAlreadySeledLeafItemArrayIds() {
		if (this.checkItems == null) {
			return null;
		}
		int[][] items = new int[this.checkItems.length][];
		for (int i = 0; i < items.length; ++i) {
			items[i] = this.checkItems[i].GetAlreadSeledItemIds(null);
		}
		return items;
	}

	public int[] GetAlreadySeledRootItemIds() {
		if (this.checkItems == null) {
			return null;
		}
		int[] items = new int[this.checkItems.length];
		for (int i = 0; i < items.length; ++i) {
			items[i] = this.checkItems[i].itemId;
		}
		return items;
	}

	public int GetCheckItemCount() {
		if (checkItems == null) {
			return 0;
		}
		return checkItems.length;
	}

	/**
	 * Returns the id of the root that owns node idx, whether idx is the root itself or one of its
	 * sub-items. In the example, idx 0 to 2 give A and idx 3 to 4 give B, and anything past the
	 * last node gives 0.
	 */
	public int GetCheckItemIdAtNodeIdx(int idx) {
		int nodeIdx = 0;
		int count = GetCheckItemCount();
		for (int i = 0; i < count; ++i) {
			OLDiagModeCheckItem item = checkItems[i];
			if (idx <= nodeIdx + item.GetSutItemCount()) {
				return item.itemId;
			}
			++nodeIdx;
			nodeIdx += item.GetSutItemCount();
		}
		return 0;
	}

	/**
	 * Returns the sub-item id at node idx, or 0 when idx is a root node or past the end. In the
	 * example, idx 2 gives A's second sub-item.
	 */
	public int GetCheckItemLeafIdAtNodeIdx(int idx) {
		int nodeIdx = 0;
		int count = GetCheckItemCount();
		for (int i = 0; i < count; ++i) {
			OLDiagModeCheckItem item = checkItems[i];
			if (nodeIdx == idx) {
				break;
			}
			++nodeIdx;
			if (idx < nodeIdx + item.GetSutItemCount()) {
				return item.subItems[idx - nodeIdx];
			}
			nodeIdx += item.GetSutItemCount();
		}
		return 0;
	}

	public int GetTotalItemNodeCnt() {
		if (checkItems == null) {
			return 0;
		}
		int cnt = checkItems.length;
		for (int i = 0; i < checkItems.length; ++i) {
			cnt += checkItems[i].GetSutItemCount();
		}
		return cnt;
	}

	/**
	 * Returns true only when idx lands on a root node. Reaching a sub-item node stops the walk and
	 * returns false.
	 */
	public boolean IsCheckItemAtNodeIdx(int idx) {
		int nodeIdx = 0;
		int count = GetCheckItemCount();
		for (int i = 0; i < count; ++i) {
			if (nodeIdx == idx) {
				return true;
			}
			++nodeIdx;
			OLDiagModeCheckItem item = checkItems[i];
			if (idx < nodeIdx + item.GetSutItemCount()) {
				break;
			}
			nodeIdx += item.GetSutItemCount();
		}
		return false;
	}

	/**
	 * Replaces all items. subIds must have at least ids.length entries, and each item stores a
	 * copy of its own entry.
	 */
	public void SetRootItemIds(int[] ids, int[][] subIds) {
		checkItems = null;
		if (ids == null) {
			return;
		}
		checkItems = new OLDiagModeCheckItem[ids.length];
		for (int i = 0; i < checkItems.length; ++i) {
			OLDiagModeCheckItem item = new OLDiagModeCheckItem();
			item.itemId = ids[i];
			item.SetSeledItemIds(subIds[i]);
			checkItems[i] = item;
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, final int flags) {
		parcel.writeInt(startCond);
		parcel.writeInt(startParam);
		parcel.writeParcelableArray(checkItems, flags);
	}

	public OLDiagModeDashBoard() {

	}

	/**
	 * A null array read back from the Parcel becomes an empty array.
	 */
	private OLDiagModeDashBoard(Parcel parcel) {
		startCond = parcel.readInt();
		startParam = parcel.readInt();
		Parcelable[] param = parcel.readParcelableArray(OLDiagModeCheckItem.class.getClassLoader());
		if (param != null) {
			checkItems = new OLDiagModeCheckItem[param.length];
			for (int i = 0; i < param.length; ++i) {
				checkItems[i] = (OLDiagModeCheckItem)param[i];
			}
		} else {
			checkItems = new OLDiagModeCheckItem[0];
		}
	}

	public static final Parcelable.Creator<OLDiagModeDashBoard> CREATOR = new Creator<OLDiagModeDashBoard>() {

		public OLDiagModeDashBoard createFromParcel(Parcel parcel) {
			return new OLDiagModeDashBoard(parcel);
		}

		public OLDiagModeDashBoard[] newArray(int size) {
			return new OLDiagModeDashBoard[size];
		}
	};
}
