/*
 * Describes one leaf condition: an item id, a relation code rel (default 1, which is
 * OLI_DTLCR_Greater in StaticUtilDiag), a satisfy value union and an attr bit set. Clone
 * deep-copies the union. writeToParcel writes id, rel, union and attr in that order, and the
 * Parcel constructor reads them back in the same order.
 */
package com.syrozo.obd_logic_frame.mgr_diag;

import android.os.Parcel;
import android.os.Parcelable;

public class OLDiagTraceLeafCond implements Parcelable {
    public int itemId = 0;
    public int rel = 1;
    public OLDiagTraceSatisfyValueUnion satisfyValue;
    public int attr = 0;
    public OLDiagTraceLeafCond(){
        this.itemId = 0;
        this.rel = 1;
        this.satisfyValue = new OLDiagTraceSatisfyValueUnion();
        this.attr = 0;
    }

    /**
     * Leaves satisfyValue null, unlike the constructor's default union.
     */
    public void Clear(){
        this.itemId = 0;
        this.rel = 1;
        this.satisfyValue = null;
        this.attr = 0;
    }

    public OLDiagTraceLeafCond Clone() {
        OLDiagTraceLeafCond result = new OLDiagTraceLeafCond();
        result.itemId = this.itemId;
        result.rel = this.rel;
        // A null union is not copied, so the clone keeps a fresh default union instead of null.
        if (this.satisfyValue != null) {
            result.satisfyValue = this.satisfyValue.Clone();
        }
        result.attr = this.attr;
        return result;
    }

    /**
     * Sets or clears bit 0 of attr and leaves the other bits alone; isCanSet reads the same bit.
     * Example: attr 0x06 becomes 0x07 with true, and 0x07 becomes 0x06 with false.
     */
    public void SetCanSet(boolean value) {
        if (value) {
            this.attr |= 0x01;
        } else {
            this.attr &= ~0x01;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isCanSet() {
        return StaticUtilDiag.OLDiagTraceLeafCondAttr_IsCanSet(this.attr);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemId);
        dest.writeInt(this.rel);
        dest.writeParcelable(this.satisfyValue, flags);
        dest.writeInt(this.attr);
    }

    public OLDiagTraceLeafCond(Parcel in) {
        this.itemId = in.readInt();
        this.rel = in.readInt();
        // A union that was null when written is read back as null.
        this.satisfyValue = in.readParcelable(OLDiagTraceSatisfyValueUnion.class.getClassLoader());
        this.attr = in.readInt();
    }

    public static final Creator<OLDiagTraceLeafCond> CREATOR = new Creator<OLDiagTraceLeafCond>() {
        @Override
        public OLDiagTraceLeafCond createFromParcel(Parcel in) {
            return new OLDiagTraceLeafCond(in);
        }

        @Override
        public OLDiagTraceLeafCond[] newArray(int size) {
            return new OLDiagTraceLeafCond[size];
        }
    };
}
