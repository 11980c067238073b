/*
 * Holds one warn action: a reminder kind, its content and content format, and an attached
 * condition. It implements Parcelable so it can travel through Android Parcels, Clone makes a deep
 * copy, and Clear resets it.
 */
package com.syrozo.obd_logic_frame.mgr_warn;

import android.os.Parcel;
import android.os.Parcelable;

public class OLWarnAction implements Parcelable {

    public int tixingKind = 0x1;            //!< 提醒类型
    public String tixingContent = null;         //!< 提醒内容
    public String tixingContentFormat = null;   //!< 提醒内容格式


    public OLWarnCond cond = new OLWarnCond();

    public OLWarnAction() {
    }

    public void Clear() {
        tixingKind = 0x1;
        tixingContent = null;
        tixingContentFormat = null;
        // Clear leaves cond null rather than empty; Clone and writeToParcel both accept a null
        // cond.
        cond = null;
    }

    public OLWarnAction Clone() {
        OLWarnAction warnAction = new OLWarnAction();

        if (tixingContent != null) {
            warnAction.tixingContent = new String(tixingContent);
        }

        if (tixingContentFormat != null) {
            warnAction.tixingContentFormat = new String(tixingContentFormat);
        }

        warnAction.tixingKind = tixingKind;

        // When cond is null, the copy keeps the fresh OLWarnCond from its field initializer, so
        // cloning a cleared action gives an empty condition, not null.
        if (cond != null) {
            warnAction.cond = cond.Clone();
        }

        return warnAction;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (kind, content, format, cond) must match the read order in the Parcel
        // constructor.
        dest.writeInt(this.tixingKind);
        dest.writeString(this.tixingContent);
        dest.writeString(this.tixingContentFormat);
        dest.writeParcelable(this.cond, flags);
    }

    public OLWarnAction(Parcel in) {
        this.tixingKind = in.readInt();
        this.tixingContent = in.readString();
        this.tixingContentFormat = in.readString();
        // The OLWarnCond class loader lets the nested condition be rebuilt through its CREATOR; a
        // null cond written out reads back as null.
        this.cond = in.readParcelable(OLWarnCond.class.getClassLoader());
    }

    public static final Creator<OLWarnAction> CREATOR = new Creator<OLWarnAction>() {
        @Override
        public OLWarnAction createFromParcel(Parcel source) {
            return new OLWarnAction(source);
        }

        @Override
        public OLWarnAction[] newArray(int size) {
            return new OLWarnAction[size];
        }
    };
}
