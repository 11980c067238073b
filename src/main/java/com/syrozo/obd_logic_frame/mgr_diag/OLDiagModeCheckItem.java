package com.syrozo.obd_logic_frame.mgr_diag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One root check item: an item id plus an array of selected sub-item ids, which can be replaced,
 * extended, copied and sent through a Parcel. After Clear, subItems can be null, so each method
 * that reads it treats null as empty.
 */
public class OLDiagModeCheckItem implements Parcelable {

	public int itemId = 0;
	public int[] subItems = new int[0];

	/**
	 * Builds a new array with selIds first and the existing subItems after them, then stores it.
	 * For example, subItems {5,6} with selIds {1} becomes {1,5,6}. Either side being null counts
	 * as empty, and duplicate ids are kept.
	 */
	public void AddSeledItemIds(int[] selIds) {
		int newLength = 0;
		if (subItems != null) {
			newLength = subItems.length;
		}
		if (selIds != null) {
			newLength += selIds.length;
		}
		int[] newSelIds = new int[newLength];
		int len = 0;
		if (selIds != null) {
			for (int i = 0; i < selIds.length; ++i) {
				newSelIds[i] = selIds[i];
			}
			len += selIds.length;
		}
		if (subItems != null) {
			for (int i = 0; i < subItems.length; ++i) {
				newSelIds[len + i] = subItems[i];
			}
		}
		subItems = newSelIds;
	}

	/**
	 * Leaves subItems null, not the empty array the field starts with.
	 */
	public void Clear() {
		itemId = 0;
		subItems = null;
	}

	public OLDiagModeCheckItem Clone() {
		OLDiagModeCheckItem item = new OLDiagModeCheckItem();
		item.itemId = this.itemId;
		if (this.subItems != null) {
			item.subItems = this.subItems.clone();
		}

		return item;
	}

	/**
	 * Does the same merge as AddSeledItemIds but returns the result without storing it. Called
	 * with null, it returns a fresh copy of subItems.
	 */
	public int[] GetAlreadSeledItemIds(int[] selIds) {
		int newLength = 0;
		if (subItems != null) {
			newLength = subItems.length;
		}
		if (selIds != null) {
			newLength += selIds.length;
		}
		int[] newSelIds = new int[newLength];
		int len = 0;
		if (selIds != null) {
			for (int i = 0; i < selIds.length; ++i) {
				newSelIds[i] = selIds[i];
			}
			len += selIds.length;
		}
		if (subItems != null) {
			for (int i = 0; i < subItems.length; ++i) {
				newSelIds[len + i] = subItems[i];
			}
		}
		return newSelIds;
	}

	public int GetSutItemCount() {
		if (subItems == null) {
			return 0;
		}
		return subItems.length;
	}

	/**
	 * Stores a copy, so later changes to the caller's array do not reach this item. Passing null
	 * leaves subItems null.
	 */
	public void SetSeledItemIds(int[] selIds) {
		subItems = null;
		if (selIds == null) {
			return;
		}
		subItems = selIds.clone();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, final int flags) {
		parcel.writeInt(itemId);
		// The count is written before the array even though writeIntArray records its own length.
		// The constructor uses this count to size the array that readIntArray then fills. A null
		// subItems is sent as an empty array, so it comes back empty rather than null.
		parcel.writeInt((subItems == null) ? 0 : subItems.length);
		if (subItems != null) {
			parcel.writeIntArray(subItems);
		} else {
			parcel.writeIntArray(new int[0]);
		}
	}

	public OLDiagModeCheckItem() {
	}

	private OLDiagModeCheckItem(Parcel parcel) {
		itemId = parcel.readInt();
		subItems = new int[parcel.readInt()];
		parcel.readIntArray(subItems);
	}

	public static final Parcelable.Creator<OLDiagModeCheckItem> CREATOR = new Creator<OLDiagModeCheckItem>() {

		public OLDiagModeCheckItem createFromParcel(Parcel parcel) {
			return new OLDiagModeCheckItem(parcel);
		}

		public OLDiagModeCheckItem[] newArray(int size) {
			return new OLDiagModeCheckItem[size];
		}
	};
}
