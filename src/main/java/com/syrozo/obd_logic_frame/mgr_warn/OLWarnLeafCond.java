/*
 * Holds one leaf condition of a warning rule: a unit id, a relation code from StaticUtilWarn, the
 * value or range it must meet, and an attribute bit set. Clone makes a deep copy, and the Parcel
 * constructor reads the fields back in the same order that writeToParcel writes them.
 */
package com.syrozo.obd_logic_frame.mgr_warn;

import android.os.Parcel;
import android.os.Parcelable;

public class OLWarnLeafCond implements Parcelable {
    public int 			    unitId = 0; 		    // 车况ID
    public int 			    rel = StaticUtilWarn.OLI_WCIR_Greater;// 运算关系，数字车况时有效
    public OLWarnSatisfyValue satisfyValue = new OLWarnSatisfyValue();			// 满足的数值或者区间
    public int 			    attr = 0;            	// 属性

    public OLWarnLeafCond ()
    {


    }

    public void Clear()
    {
        this.unitId = 0;	// 车况ID
        this.rel = StaticUtilWarn.OLI_WCIR_Greater; 	// 运算关系，数字车况时有效
        // After Clear the value is null, not an empty instance. Clone then gives the copy its own
        // fresh default value, and writeToParcel writes a null marker that the Parcel constructor
        // reads back as null.
        this.satisfyValue = null;		// 满足的数值或者区间
        this.attr = 0;	    // 属性

    }

    public OLWarnLeafCond Clone()
    {
        OLWarnLeafCond  cond = new OLWarnLeafCond();
        cond.unitId = this.unitId;
        cond.rel = this.rel;

        if (this.satisfyValue != null)
            cond.satisfyValue = this.satisfyValue.Clone();

        cond.attr = this.attr;
        return cond;
    }

    public boolean IsCanSet ()
    {
        return StaticUtilWarn.OLWarnLeafCondAttr_IsCanSet(this.attr);
    }

    /**
     * Only bit 0x1 changes, so other attribute bits are kept: attr 3 with false becomes 2, and
     * attr 0 with true becomes 1.
     */
    public void SetCanSet (boolean  isCanSet)
    {
        if (isCanSet)
            this.attr |= 0x1;
        else
            this.attr &= ~0x1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.unitId);
        dest.writeInt(this.rel);

        dest.writeParcelable(this.satisfyValue, flags);
        dest.writeInt(this.attr);
    }
    public OLWarnLeafCond(Parcel in) {
        this.unitId = in.readInt();
        this.rel = in.readInt();

        this.satisfyValue = in.readParcelable(OLWarnSatisfyValue.class.getClassLoader());
        this.attr = in.readInt();
    }

    public static final Creator<OLWarnLeafCond> CREATOR = new Creator<OLWarnLeafCond>() {
        @Override
        public OLWarnLeafCond createFromParcel(Parcel in) {
            return new OLWarnLeafCond(in);
        }

        @Override
        public OLWarnLeafCond[] newArray(int size) {
            return new OLWarnLeafCond[size];
        }
    };
}
