/*
 * Holds a warn condition: an int relation and an array of leaf conditions. It supports deep Clone
 * and Parcelable transfer, and the Parcel constructor always leaves a non-null array.
 */
package com.syrozo.obd_logic_frame.mgr_warn;

import android.os.Parcel;
import android.os.Parcelable;

public class OLWarnCond implements Parcelable {

    public int rel = 1;            //!< 关联
    public OLWarnLeafCond[] leafConds = new OLWarnLeafCond[0];


    public OLWarnCond() {
    }

    public void Clear() {
        rel = 1;
        // After Clear the array is null; Clone then keeps the copy's empty array from the field
        // initializer.
        leafConds = null;
    }

    public OLWarnCond Clone() {
        OLWarnCond warnCond = new OLWarnCond();

        warnCond.rel = rel;

        if (leafConds != null) {
            warnCond.leafConds = new OLWarnLeafCond[leafConds.length];

            for (int i = 0; i < leafConds.length; i++) {
                // Each element's Clone is called, so every slot must be non-null.
                warnCond.leafConds[i] = leafConds[i].Clone();
            }
        }

        return warnCond;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rel);
        // A null array is written as a null marker, which the Parcel constructor turns back into
        // an empty array.
        dest.writeParcelableArray(this.leafConds, flags);
    }

    public OLWarnCond(Parcel in) {
        this.leafConds = new OLWarnLeafCond[0];
        this.rel = in.readInt();
        // readParcelableArray returns Parcelable[], so elements are cast one by one into a typed
        // array; casting the whole array would throw ClassCastException.
        Parcelable[] tmpLeafConds = in.readParcelableArray(OLWarnLeafCond.class.getClassLoader());
        if (tmpLeafConds != null) {
            this.leafConds = new OLWarnLeafCond[tmpLeafConds.length];
            for (int i = 0; i < tmpLeafConds.length; i++) {
                this.leafConds[i] = (OLWarnLeafCond) tmpLeafConds[i];
            }
        } else {
            this.leafConds = new OLWarnLeafCond[0];
        }

    }

    public static final Creator<OLWarnCond> CREATOR = new Creator<OLWarnCond>() {
        @Override
        public OLWarnCond createFromParcel(Parcel source) {
            return new OLWarnCond(source);
        }

        @Override
        public OLWarnCond[] newArray(int size) {
            return new OLWarnCond[size];
        }
    };
}
