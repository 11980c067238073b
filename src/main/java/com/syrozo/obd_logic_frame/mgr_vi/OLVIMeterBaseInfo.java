/*
 * Describes how a meter is labelled and scaled: title, description, unit, five OLMonitorValue
 * bounds, and integer settings for the scale and the dynamic X axis. Clear resets it in place,
 * Clone makes a deep copy, and Parcelable support moves it between components. The null checks in
 * Clear and Clone exist because the Parcel constructor can leave the five value fields null, while
 * the default constructor never does.
 */
package com.syrozo.obd_logic_frame.mgr_vi;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLMonitorValue;

public class OLVIMeterBaseInfo implements Parcelable
{
	public String title = "";
	public String desc = "";
	public String unit = "";

	/**
	 * Non-null after the default constructor, but null after unparceling if null was written.
	 */
	public OLMonitorValue minValue = null;
	public OLMonitorValue maxValue = null;
	public OLMonitorValue normalMinValue = null;
	public OLMonitorValue normalMaxValue = null;
	public OLMonitorValue myInitValue = null;
	public int scaleCnt = 0;
	public int unitMultipeBit = 0;
	public int holdDecimalBitCnt = 0;
	public int dynaXAxisSecond = 0;
	public int dynaXAxisScaleCnt = 0;

	public OLVIMeterBaseInfo()
	{
		super();

		minValue = new OLMonitorValue();
		maxValue = new OLMonitorValue();
		normalMinValue = new OLMonitorValue();
		normalMaxValue = new OLMonitorValue();
		myInitValue = new OLMonitorValue();
		scaleCnt = 0;
		unitMultipeBit = 0;
		holdDecimalBitCnt = 0;
		dynaXAxisSecond = 0;
		dynaXAxisScaleCnt = 0;
	}

	public void Clear()
	{
		title = "";
		desc = "";
		unit = "";
		
		// Each value is cleared in place, not replaced, so a null field stays null after Clear.
		if (minValue != null)
			minValue.Clear();
		if (maxValue != null)
			maxValue.Clear();
		if (normalMinValue != null)
			normalMinValue.Clear();
		if (normalMaxValue != null)
			normalMaxValue.Clear();
		if (myInitValue != null)
			myInitValue.Clear();
		
		scaleCnt = 0;
		unitMultipeBit = 0;
		holdDecimalBitCnt = 0;
		dynaXAxisSecond = 0;
		dynaXAxisScaleCnt = 0;
	}

	public OLVIMeterBaseInfo Clone()
	{
		OLVIMeterBaseInfo dst = new OLVIMeterBaseInfo();
		
		// A null source string is skipped, so the clone keeps its constructor default "". For
		// example, title == null yields dst.title equal to "".
		if (title != null)
			dst.title = new String(title);
		if (desc != null)
			dst.desc = new String(desc);
		if (unit != null)
			dst.unit = new String(unit);
		// A null source value is skipped, leaving the clone's own fresh OLMonitorValue from its
		// constructor. As a result, Clone never produces null value fields even when the source
		// has them.
		if (minValue != null)
		{
			dst.minValue = new OLMonitorValue();
			minValue.CopyTo(dst.minValue);
		}
		if (maxValue != null)
		{
			dst.maxValue = new OLMonitorValue();
			maxValue.CopyTo(dst.maxValue);
		}
		if (normalMinValue != null)
		{
			dst.normalMinValue = new OLMonitorValue();
			normalMinValue.CopyTo(dst.normalMinValue);
		}
		if (normalMaxValue != null)
		{
			dst.normalMaxValue = new OLMonitorValue();
			normalMaxValue.CopyTo(dst.normalMaxValue);
		}

		if (myInitValue != null)
		{
			dst.myInitValue = new OLMonitorValue();
			myInitValue.CopyTo(dst.myInitValue);
		}

		dst.scaleCnt = scaleCnt;
		dst.unitMultipeBit = unitMultipeBit;
		dst.holdDecimalBitCnt = holdDecimalBitCnt;
		dst.dynaXAxisSecond = dynaXAxisSecond;
		dst.dynaXAxisScaleCnt = dynaXAxisScaleCnt;
		
		return dst;
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes 3 strings, then 5 parcelables, then 5 ints. The Parcel constructor reads in
		// exactly this order, so adding, removing or reordering a field here requires the same
		// change there.
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(unit);
		dest.writeParcelable(minValue, flags);
		dest.writeParcelable(maxValue, flags);
		dest.writeParcelable(normalMinValue, flags);
		dest.writeParcelable(normalMaxValue, flags);
		dest.writeParcelable(myInitValue, flags);
		dest.writeInt(scaleCnt);
		dest.writeInt(unitMultipeBit);
		dest.writeInt(holdDecimalBitCnt);
		dest.writeInt(dynaXAxisSecond);
		dest.writeInt(dynaXAxisScaleCnt);
	}

	// reading operation is the same as writing, parcel structure is like queue
	public OLVIMeterBaseInfo(Parcel in)
	{
		super();

		// These defaults are overwritten immediately by the reads below. They only matter if a
		// read throws partway through.
		title = "";
		desc = "";
		unit = "";
		minValue = null;
		maxValue = null;
		normalMinValue = null;
		normalMaxValue = null;
		myInitValue = null;
		scaleCnt = 0;
		unitMultipeBit = 0;
		holdDecimalBitCnt = 0;
		dynaXAxisSecond = 0;
		dynaXAxisScaleCnt = 0;
		
		title = in.readString();
		desc = in.readString();
		unit = in.readString();
		// readParcelable returns null when null was written, so these fields may be null after
		// unparceling.
		minValue = in.readParcelable(OLMonitorValue.class.getClassLoader());
		maxValue = in.readParcelable(OLMonitorValue.class.getClassLoader());
		normalMinValue = in.readParcelable(OLMonitorValue.class.getClassLoader());
		normalMaxValue = in.readParcelable(OLMonitorValue.class.getClassLoader());
		myInitValue = in.readParcelable(OLMonitorValue.class.getClassLoader());
		scaleCnt = in.readInt();
		unitMultipeBit = in.readInt();
		holdDecimalBitCnt = in.readInt();
		dynaXAxisSecond = in.readInt();
		dynaXAxisScaleCnt = in.readInt();
	}

	public static final Creator<OLVIMeterBaseInfo> CREATOR = new Creator<OLVIMeterBaseInfo>()
	{
		public OLVIMeterBaseInfo createFromParcel(Parcel in)
		{
			return new OLVIMeterBaseInfo(in);
		}

		// Returns an array of nulls; the Parcel framework fills the slots.
		public OLVIMeterBaseInfo[] newArray(int size)
		{
			return new OLVIMeterBaseInfo[size];
		}
	};
}
