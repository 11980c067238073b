/*
 * Holds a vehicle's last maintenance date and distance, the distSpan and timeSpan values and the
 * isAwoked flag, and parcels them as the date in epoch milliseconds followed by four ints.
 */
package com.syrozo.obd_logic_frame.mgr_user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class OLVehicleMaintainInfo implements Parcelable {
	public Date lastDate;
	public int lastDist;
	public int distSpan;
	public int timeSpan;
	public boolean isAwoked;
	
	public OLVehicleMaintainInfo(){
		lastDate = null;
		lastDist = 0;
		distSpan = 0;
		timeSpan = 0;
		isAwoked = false;
	}
	
	/**
	 * The defaults set first are all replaced by the reads, except lastDate, which stays null when
	 * the stream holds 0.
	 */
	public OLVehicleMaintainInfo(Parcel in){
		lastDate = null;
		lastDist = 0;
		distSpan = 0;
		timeSpan = 0;
		isAwoked = false;
		
		long dateTime = in.readLong();
		if( 0 != dateTime )
			lastDate = new Date(dateTime);
		lastDist = in.readInt();
		distSpan = in.readInt();
		timeSpan = in.readInt();
		// Only 1 reads as true, matching the 1 or 0 that writeToParcel writes.
		isAwoked = in.readInt() == 1 ? true : false;
	}
	
	public void Clear(){
		lastDate = null;
		lastDist = 0;
		distSpan = 0;
		timeSpan = 0;
		isAwoked = false;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null lastDate is written as 0, the value that the Parcel constructor turns back into
		// null.
		if( null != lastDate )
			dest.writeLong(lastDate.getTime());
		else
			dest.writeLong(0);
		dest.writeInt(lastDist);
		dest.writeInt(distSpan);
		dest.writeInt(timeSpan);
		dest.writeInt(isAwoked ? 1 : 0);
	}

	public static final Parcelable.Creator<OLVehicleMaintainInfo> CREATOR = new Parcelable.Creator<OLVehicleMaintainInfo>() {
		@Override
		public OLVehicleMaintainInfo createFromParcel(Parcel in) {
			return new OLVehicleMaintainInfo(in);
		}
		
		@Override
		public OLVehicleMaintainInfo[] newArray(int size) {
			return new OLVehicleMaintainInfo[size];
		}
	};
}
