/*
 * Holds one monitored value whose mvk kind says which of nValue, dValue or point is meaningful. It
 * can be reset, copied by kind, and passed through an Android Parcel.
 */
package com.syrozo.obd_logic_frame;

import android.os.Parcel;
import android.os.Parcelable;

public class OLMonitorValue implements Parcelable{
	public int 						mvk;
	public int 								nValue;
	public double 							dValue;
	public OLShapePoint 					point;

	public OLMonitorValue() {

		mvk = 0;
		nValue=0;
		dValue=0;
		point=null;
	}
	public void Clear()
	{
		mvk = 0;
		nValue=0;
		dValue=0;
		// Clear keeps an existing point object and zeroes it in place rather than dropping it.
		if(null!=point)
			point.Clear();
	}
	public void CopyTo(OLMonitorValue dest) {
		// Clearing first means a kind 3 copy leaves dest.nValue at 0, and an unknown kind copies
		// only mvk.
		dest.Clear();
		dest.mvk=mvk;
		// mvk: 0-2 integer value, 3 double value, 4 coordinate
		switch(mvk)
		{
		case 0:
		case 1:
		case 2:
			dest.nValue=nValue;
			break;
		case 3:
			dest.dValue=dValue;
			break;
		case 4:
			// dest gets its own OLShapePoint.
			if(null!=point)
			{
				dest.point=new OLShapePoint();
				dest.point.x=point.x;
				dest.point.y=point.y;
			}
			else
				dest.point=null;
			break;
		}
			
	}

	public static final Parcelable.Creator<OLMonitorValue> CREATOR=new Parcelable.Creator<OLMonitorValue>() {

		@Override
		public OLMonitorValue createFromParcel(Parcel source) {
			return new OLMonitorValue(source);
		}
		@Override
		public OLMonitorValue[] newArray(int size) {
			return new OLMonitorValue[size];
		}
	};

	public OLMonitorValue(Parcel in)
	{
		// Fields are read in the same order writeToParcel writes them: int, int, double, then the
		// point. Changing one side requires changing the other.
		mvk=in.readInt();
		nValue=in.readInt();
		dValue=in.readDouble();
		point=in.readParcelable(OLShapePoint.class.getClassLoader());
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mvk);
		dest.writeInt(nValue);
		dest.writeDouble(dValue);
		dest.writeParcelable(point, flags);
	}
}
