/*
 * A Parcelable circle with an integer centre and radius, plus reset and copy helpers; the parcel
 * constructor reads the three ints in the same x, y, radius order that writeToParcel writes them.
 */
package com.syrozo.obd_logic_frame;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Note 圆定义
 */
public class OLCir implements Parcelable {
    public int x;
    public int y;
    public int radius;

    public OLCir() {
        x = 0;
        y = 0;
        radius = 0;
    }

    public void Clear() {
        x = 0;
        y = 0;
        radius = 0;
    }

    /**
     * Returns an independent copy, so changing it leaves this circle unchanged.
     */
    public OLCir Clone() {
        OLCir dstC = new OLCir();
        dstC.x = this.x;
        dstC.y = this.y;
        dstC.radius = this.radius;

        return dstC;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(radius);
    }

    /**
     * The read order must match writeToParcel, or values land in the wrong fields.
     */
    public OLCir(Parcel src) {

        x = src.readInt();
        y = src.readInt();
        radius = src.readInt();
    }

    public static final Parcelable.Creator<OLCir> CREATOR = new Creator<OLCir>() {

        public OLCir createFromParcel(Parcel source) {

            return new OLCir(source);
        }

        public OLCir[] newArray(int size) {

            return new OLCir[size];
        }

    };
}
