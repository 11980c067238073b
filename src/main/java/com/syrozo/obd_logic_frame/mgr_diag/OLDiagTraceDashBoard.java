/*
 * Holds a begin and an end OLDiagTraceCond, an int array checkItems and a boolean array
 * checkItemsShowed. Clone deep-copies all four. The Parcelable form writes both conditions, then
 * both array lengths, then both arrays, and the private reader depends on that order. CREATOR
 * reaches the private reader through the public constructor that takes a DashBoardCtorTag, passing
 * null as the tag.
 */
package com.syrozo.obd_logic_frame.mgr_diag;

import android.os.Parcel;
import android.os.Parcelable;

public class OLDiagTraceDashBoard implements Parcelable {
    public OLDiagTraceCond beginCond;
    public OLDiagTraceCond endCond;
    public int[] checkItems;
    public boolean[] checkItemsShowed;

    public OLDiagTraceDashBoard() {
        this.beginCond = new OLDiagTraceCond();
        this.endCond = new OLDiagTraceCond();
        this.checkItems = new int[0];
        this.checkItemsShowed = new boolean[0];
    }

    /**
     * The tag value is ignored, so null is accepted here.
     */
    public OLDiagTraceDashBoard(Parcel in, DashBoardCtorTag tag) {
        this(in);
    }

    /**
     * Unlike the no-argument constructor, this leaves every field null; Clone and writeToParcel
     * both tolerate the null fields.
     */
    public void Clear(){
        this.beginCond = null;
        this.endCond = null;
        this.checkItems = null;
        this.checkItemsShowed = null;
    }

    /**
     * Null conditions are not copied, so the clone keeps the constructor's fresh empty conditions
     * instead of null. checkItemsShowed is copied whenever checkItems is non-null, so it must be
     * non-null in that case too.
     */
    public OLDiagTraceDashBoard Clone() {
        OLDiagTraceDashBoard result = new OLDiagTraceDashBoard();
        if (this.beginCond != null) {
            result.beginCond = this.beginCond.Clone();
        }
        if (this.endCond != null) {
            result.endCond = this.endCond.Clone();
        }
        if (this.checkItems != null) {
            result.checkItems = this.checkItems.clone();
            result.checkItemsShowed = this.checkItemsShowed.clone();
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.beginCond, flags);
        dest.writeParcelable(this.endCond, flags);
        // Both lengths go first so the reader can allocate arrays of exactly that size, because
        // readIntArray and readBooleanArray fill an array the caller made and fail if its length
        // differs from the stored one. Null arrays are written as length 0 plus an empty array.
        // Example: checkItems {4, 9} writes 2, and the reader allocates int[2].
        dest.writeInt(checkItems == null ? 0 : checkItems.length);
        dest.writeInt(checkItemsShowed == null ? 0 : checkItemsShowed.length);
        if (checkItems != null) {
            dest.writeIntArray(checkItems);
        } else {
            dest.writeIntArray(new int[0]);
        }
        if (checkItemsShowed != null) {
            dest.writeBooleanArray(checkItemsShowed);
        } else {
            dest.writeBooleanArray(new boolean[0]);
        }
    }

    private OLDiagTraceDashBoard(Parcel in) {
        // A condition that was null when written comes back as null here, not as an empty
        // condition.
        this.beginCond = in.readParcelable(OLDiagTraceCond.class.getClassLoader());
        this.endCond = in.readParcelable(OLDiagTraceCond.class.getClassLoader());
        int checkCount = in.readInt();
        int checkShowCount = in.readInt();
        this.checkItems = new int[checkCount];
        this.checkItemsShowed = new boolean[checkShowCount];
        in.readIntArray(this.checkItems);
        in.readBooleanArray(this.checkItemsShowed);
    }

    public static final Creator<OLDiagTraceDashBoard> CREATOR = new Creator<OLDiagTraceDashBoard>() {
        @Override
        public OLDiagTraceDashBoard createFromParcel(Parcel in) {
            return new OLDiagTraceDashBoard(in, null);
        }

        @Override
        public OLDiagTraceDashBoard[] newArray(int size) {
            return new OLDiagTraceDashBoard[size];
        }
    };
}
