/*
 * Carries the value a leaf condition compares against, as an integer, a double, a rectangle or a
 * circle; both shape fields stay null unless set. Clone copies the two numbers and calls Clone on
 * each shape that is present.
 */
package com.syrozo.obd_logic_frame.mgr_warn;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLCir;
import com.syrozo.obd_logic_frame.OLRect;

public class OLWarnSatisfyValue implements Parcelable {
    public int  nValue = 0;
    public double dValue = 0.0;
    public OLRect stVertexs = null;
    public OLCir stCir = null;

    public OLWarnSatisfyValue ()
    {


    }

    public void Clear ()
    {
        this.nValue = 0;
        this.dValue = 0.0;
        // Clear sets the shapes back to null, the same state a new instance starts in.
        this.stVertexs = null;
        this.stCir = null;

    }

    public  OLWarnSatisfyValue Clone()
    {
        OLWarnSatisfyValue  value = new OLWarnSatisfyValue();

        value.nValue = this.nValue;
        value.dValue = this.dValue;

        if (this.stVertexs != null)
            value.stVertexs = this.stVertexs.Clone();

        if (this.stCir != null)
            value.stCir = this.stCir.Clone();



        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.nValue);
        dest.writeDouble(this.dValue);
        // Each shape goes out through writeParcelable, so a null shape comes back as null. The
        // Parcel constructor must read these four fields in this exact order.
        dest.writeParcelable(this.stVertexs, flags);
        dest.writeParcelable(this.stCir, flags);
    }
    public OLWarnSatisfyValue(Parcel in) {
        this.nValue = in.readInt();
        this.dValue = in.readDouble();
        this.stVertexs = in.readParcelable(OLRect.class.getClassLoader());
        this.stCir =in.readParcelable(OLCir.class.getClassLoader());
    }

    public static final Creator<OLWarnSatisfyValue> CREATOR = new Creator<OLWarnSatisfyValue>() {
        @Override
        public OLWarnSatisfyValue createFromParcel(Parcel in) {
            return new OLWarnSatisfyValue(in);
        }

        @Override
        public OLWarnSatisfyValue[] newArray(int size) {
            return new OLWarnSatisfyValue[size];
        }
    };
}
