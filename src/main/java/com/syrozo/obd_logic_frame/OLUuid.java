/*
 * Holds an identifier split into an int, two shorts and an eight-char array, with in-place reset,
 * copy, field-by-field equality and Parcel support.
 */
package com.syrozo.obd_logic_frame;

import android.os.Parcel;
import android.os.Parcelable;

public class OLUuid implements Parcelable {
    public int data1;
    public short data2;
    public short data3;
    public char[] data4;

    public OLUuid() {
        data1 = 0;
        data2 = 0;
        data3 = 0;
        data4 = new char[8];
    }

    public void Clear() {
        data1 = 0;
        data2 = 0;
        data3 = 0;
        for (int idx = 0; idx < 8; idx++)
            data4[idx] = 0;
    }

    /**
     * des must already have a data4 array of at least eight entries. Chars are copied into that
     * array rather than sharing this one.
     */
    public void CopyTo(OLUuid des) {
        des.data1 = data1;
        des.data2 = data2;
        des.data3 = data3;
        for (int idx = 0; idx < 8; idx++)
            des.data4[idx] = data4[idx];
    }

    /**
     * Null returns false; otherwise every field and all eight chars must match.
     */
    public boolean IsEqual(OLUuid suuid) {
        if (suuid == null)
            return false;
        if (data1 != suuid.data1)
            return false;
        if (data2 != suuid.data2)
            return false;
        if (data3 != suuid.data3)
            return false;
        for (int idx = 0; idx < 8; idx++)
            if (data4[idx] != suuid.data4[idx])
                return false;
        return true;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(data1);
        // The shorts travel as ints and the constructor narrows them back. The order int, int,
        // int, chars must stay the same on both sides.
        dest.writeInt(data2);
        dest.writeInt(data3);
        dest.writeCharArray(data4);
    }

    public static final Creator<OLUuid> CREATOR = new Creator<OLUuid>() {
        @Override
        public OLUuid createFromParcel(Parcel in) {
            return new OLUuid(in);
        }

        @Override
        public OLUuid[] newArray(int size) {
            return new OLUuid[size];
        }
    };

    private OLUuid(Parcel parcel) {
        data1 = parcel.readInt();
        data2 = (short) parcel.readInt();
        data3 = (short) parcel.readInt();
        // readCharArray fills this eight-entry array, so the written data4 must also hold eight
        // entries.
        data4 = new char[8];
        parcel.readCharArray(data4);
    }
}
