/*
 * Holds a vehicle's fixed data, such as type, fuel kind and price, gearbox kind, purchase date and
 * identifiers, and moves it through an Android Parcel. The Parcel constructor reads the same
 * sequence that writeToParcel writes. Each Date is sent as epoch milliseconds, with 0 standing for
 * null.
 */
package com.syrozo.obd_logic_frame.mgr_user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class OLVehicleBaseInfo implements Parcelable {
	public int vehicleType;
	public int gasKind;
	public float vehicleED;
	public float gasPrice;
	public int gearBoxKind;
	public Date buyDate;
	public String vehicleID;
	public String engineID;
	public String portraitFilePath;
	public Date LastInspectDate;
	public int inspectRegulation;
	
	/**
	 * LastInspectDate and inspectRegulation are not set here and keep their Java defaults, null
	 * and 0.
	 */
	public OLVehicleBaseInfo(){
		vehicleType = 0;
		// A new object starts with gasKind 92, but Clear sets it to 0, so a cleared object differs
		// from a fresh one in this field.
		gasKind = 92;
		vehicleED = 0.f;
		gasPrice = 0.f;
		gearBoxKind = 0;
		buyDate = null;
		vehicleID = null;
		engineID = null;
		portraitFilePath = null;
	}
	
	private OLVehicleBaseInfo(Parcel in){
		vehicleType = in.readInt();
		gasKind = in.readInt();
		vehicleED = in.readFloat();
		gasPrice = in.readFloat();
		gearBoxKind = in.readInt();
		long dateTime = in.readLong();
		// 0 is what writeToParcel writes for a null buyDate; a real date at exactly epoch 0 would
		// also read back as null.
		if( 0 != dateTime )
			buyDate = new Date(dateTime);
		vehicleID = in.readString();
		engineID = in.readString();
		portraitFilePath = in.readString();
		// The same local is reused for the second date, which comes after the three strings in the
		// stream.
		dateTime = in.readLong();
		if( 0 != dateTime )
			LastInspectDate = new Date(dateTime);
		inspectRegulation = in.readInt();
	}
	
	public void Clear(){
		vehicleType = 0;
		gasKind = 0;
		vehicleED = 0.f;
		gasPrice = 0.f;
		gearBoxKind = 0;
		buyDate = null;
		vehicleID = null;
		engineID = null;
		portraitFilePath = null;
		LastInspectDate = null;
		inspectRegulation = 0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public boolean isVehicleIDValid(){
		// An empty string counts as invalid, just like null.
		return (null != vehicleID && vehicleID.length() > 0);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(vehicleType);
		dest.writeInt(gasKind);
		dest.writeFloat(vehicleED);
		dest.writeFloat(gasPrice);
		dest.writeInt(gearBoxKind);
		if( null != buyDate )
			dest.writeLong(buyDate.getTime());
		else
			dest.writeLong(0);
		dest.writeString(vehicleID);
		dest.writeString(engineID);
		dest.writeString(portraitFilePath);
		
		if( null != LastInspectDate )
			dest.writeLong(LastInspectDate.getTime());
		else
			dest.writeLong(0);
		dest.writeInt(inspectRegulation);
	}

	public static final Parcelable.Creator<OLVehicleBaseInfo> CREATOR = new Parcelable.Creator<OLVehicleBaseInfo>() {
		@Override
		public OLVehicleBaseInfo createFromParcel(Parcel in) {
			return new OLVehicleBaseInfo(in);
		}
		
		@Override
		public OLVehicleBaseInfo[] newArray(int size) {
			return new OLVehicleBaseInfo[size];
		}
	};

}
