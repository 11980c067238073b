/*
 * Groups leaf conditions under one relation code, rel, which defaults to 1, the value
 * StaticUtilDiag names OLI_DTCR_And. Clone deep-copies each leaf, and the Parcelable pair writes
 * rel and then the leaf array.
 */
package com.syrozo.obd_logic_frame.mgr_diag;

import android.os.Parcel;
import android.os.Parcelable;

public class OLDiagTraceCond implements Parcelable {
    public int rel = 1;
    public OLDiagTraceLeafCond[] leafConds;
    public OLDiagTraceCond(){
        this.rel = 1;
        this.leafConds = new OLDiagTraceLeafCond[0];
    }

    /**
     * Unlike the constructor, which leaves an empty array, this sets leafConds to null; Clone and
     * writeToParcel both accept that.
     */
    public void Clear(){
        this.rel = 1;
        this.leafConds = null;
    }

    public OLDiagTraceCond Clone() {
        OLDiagTraceCond result = new OLDiagTraceCond();
        result.rel = this.rel;
        // A null array leaves the clone with the constructor's empty array. Each element must be
        // non-null, since each one is cloned.
        if (this.leafConds != null) {
            result.leafConds = new OLDiagTraceLeafCond[this.leafConds.length];
            for(int i = 0; i < this.leafConds.length; i++){
                result.leafConds[i] = this.leafConds[i].Clone();
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rel);
        dest.writeParcelableArray(this.leafConds, flags);
    }

    public OLDiagTraceCond(Parcel in) {
        leafConds = new OLDiagTraceLeafCond[0];
        this.rel = in.readInt();
        // Elements come back typed as Parcelable, so they are cast one by one into a typed array;
        // a null array becomes an empty one.
        Parcelable[] rParcels = in.readParcelableArray(OLDiagTraceLeafCond.class.getClassLoader());
        if (rParcels != null) {
            leafConds = new OLDiagTraceLeafCond[rParcels.length];
            for(int i = 0; i <rParcels.length; i++){
                leafConds[i] = (OLDiagTraceLeafCond)rParcels[i];
            }
        }else{
            leafConds = new OLDiagTraceLeafCond[0];
        }
    }

    public static final Creator<OLDiagTraceCond> CREATOR = new Creator<OLDiagTraceCond>() {
        @Override
        public OLDiagTraceCond createFromParcel(Parcel in) {
            return new OLDiagTraceCond(in);
        }

        @Override
        public OLDiagTraceCond[] newArray(int size) {
            return new OLDiagTraceCond[size];
        }
    };
}
