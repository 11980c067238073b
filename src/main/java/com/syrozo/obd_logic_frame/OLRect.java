package com.syrozo.obd_logic_frame;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rectangle in the units of OLShapePoint.
 */
public class OLRect implements Parcelable {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public OLRect() {
        Clear();
    }

    public void Clear() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    /**
     * Returns an independent copy, so changes to it leave this rectangle untouched.
     */
    public OLRect Clone() {
        OLRect dst = new OLRect();
        dst.left = this.left;
        dst.top = this.top;
        dst.right = this.right;
        dst.bottom = this.bottom;
        return dst;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in OLRect(Parcel).
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
    }

    public OLRect(Parcel src) {
        left = src.readInt();
        top = src.readInt();
        right = src.readInt();
        bottom = src.readInt();
    }

    public static final Parcelable.Creator<OLRect> CREATOR = new Creator<OLRect>() {
        public OLRect createFromParcel(Parcel source) {
            return new OLRect(source);
        }

        public OLRect[] newArray(int size) {
            return new OLRect[size];
        }
    };
}
