/*
 * Holds one meter's identity (uuid, version, unitId) together with its OLVIMeterBaseInfo, and
 * supports reset, deep copy and transfer through an Android Parcel. writeToParcel and the Parcel
 * constructor must use the same field order (uuid, version, unitId, baseInfo), because a Parcel is
 * read back sequentially.
 */
package com.syrozo.obd_logic_frame.mgr_vi;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLUuid;

public class OLVIMeter implements Parcelable
{
	public OLUuid uuid = null;
	public int version = 0;
	public int unitId = 0;

	public OLVIMeterBaseInfo baseInfo = null;

	public OLVIMeter()
	{
		super();

		uuid = new OLUuid();
		version = 0;
		unitId = 0;

		baseInfo = new OLVIMeterBaseInfo();

	}

	/**
	 * Clears uuid and baseInfo in place rather than replacing them, so both must be non-null;
	 * after unparceling they can be null if null was written.
	 */
	public void Clear()
	{
		uuid.Clear();
		version = 0;
		unitId = 0;

		baseInfo.Clear();
	}

	public OLVIMeter Clone()
	{
		OLVIMeter vi_dst = new OLVIMeter();

		uuid.CopyTo(vi_dst.uuid);
		vi_dst.version = version;
		vi_dst.unitId = unitId;

		// Replaces the fresh baseInfo made by the constructor with a deep clone, so the copy
		// shares no OLMonitorValue objects with this meter.
		vi_dst.baseInfo = baseInfo.Clone();

		return vi_dst;
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(uuid,  flags);
		dest.writeInt(version);
		dest.writeInt(unitId);

		dest.writeParcelable(baseInfo, flags);
	}

	public static final Creator<OLVIMeter> CREATOR = new Creator<OLVIMeter>()
	{
		public OLVIMeter createFromParcel(Parcel in)
		{
			return new OLVIMeter(in);
		}

		public OLVIMeter[] newArray(int size)
		{
			return new OLVIMeter[size];
		}
	};

	// reading operation is the same as writing, parcel structure is like queue
	public OLVIMeter(Parcel in)
	{
		uuid = in.readParcelable(OLUuid.class.getClassLoader());
		version = in.readInt();
		unitId = in.readInt();

		baseInfo = in.readParcelable(OLVIMeterBaseInfo.class.getClassLoader());
	}
}
