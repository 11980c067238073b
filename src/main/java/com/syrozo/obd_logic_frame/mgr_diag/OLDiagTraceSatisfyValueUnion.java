/*
 * Holds the values a leaf condition carries: an int, a double, an OLRect and an OLCir, with both
 * shapes null by default. Clone copies the numbers and deep-copies each shape that is present. The
 * Parcelable form writes int, double, rect and circle in that order, and the Parcel constructor
 * reads them back in the same order.
 */
package com.syrozo.obd_logic_frame.mgr_diag;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLCir;
import com.syrozo.obd_logic_frame.OLRect;

public class OLDiagTraceSatisfyValueUnion implements Parcelable {
    public int nValue = 0;
    public double dValue = 0;
    public OLRect stVertexs = null;
    public OLCir stCir = null;
    public OLDiagTraceSatisfyValueUnion() {
        this.nValue = 0;
        this.dValue = 0;
        this.stVertexs = null;
        this.stCir = null;
    }
    public void Clear(){
        this.nValue = 0;
        this.dValue = 0;
        this.stVertexs = null;
        this.stCir = null;
    }

    public OLDiagTraceSatisfyValueUnion Clone() {
        OLDiagTraceSatisfyValueUnion result = new OLDiagTraceSatisfyValueUnion();
        result.nValue = this.nValue;
        result.dValue = this.dValue;
        // Null shapes stay null in the clone; shapes that are present are copied, not shared.
        if (this.stVertexs != null) {
            result.stVertexs = this.stVertexs.Clone();
        }
        if (this.stCir != null) {
            result.stCir = this.stCir.Clone();
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.nValue);
        dest.writeDouble(this.dValue);
        // A null shape is recorded as null here, and the reader turns it back into null.
        dest.writeParcelable(this.stVertexs, flags);
        dest.writeParcelable(this.stCir, flags);
    }

    public OLDiagTraceSatisfyValueUnion(Parcel in) {
        this.nValue = in.readInt();
        this.dValue = in.readDouble();
        this.stVertexs = in.readParcelable(OLRect.class.getClassLoader());
        this.stCir = in.readParcelable(OLCir.class.getClassLoader());
    }

    public static final Creator<OLDiagTraceSatisfyValueUnion> CREATOR = new Creator<OLDiagTraceSatisfyValueUnion>() {
        @Override
        public OLDiagTraceSatisfyValueUnion createFromParcel(Parcel in) {
            return new OLDiagTraceSatisfyValueUnion(in);
        }

        @Override
        public OLDiagTraceSatisfyValueUnion[] newArray(int size) {
            return new OLDiagTraceSatisfyValueUnion[size];
        }
    };
}
