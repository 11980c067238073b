/*
 * Holds a Bluetooth device's address and name and sends both through an Android Parcel. isBle is
 * transient and is neither written nor read, so it comes back false after unparcelling.
 */
package com.syrozo.obd_logic_frame.mgr_user;

import android.os.Parcel;
import android.os.Parcelable;

public class OLVehicleDeviceInfo implements Parcelable {
	public String btAddr;
	public String btName;
	public transient boolean isBle;


	public OLVehicleDeviceInfo() {
		btAddr = "";
		btName = "";
		isBle = false;
	}

	private OLVehicleDeviceInfo(Parcel in) {
		btAddr = in.readString();
		btName = in.readString();
	}

	/**
	 * Sets null rather than the empty strings the constructor uses; isValid and getDesc handle
	 * both.
	 */
	public void Clear() {
		btAddr = null;
		btName = null;
	}

	public void CopyTo(OLVehicleDeviceInfo dst) {
		dst.btAddr = btAddr;
		dst.btName = btName;
	}

	public boolean IsEqual(OLVehicleDeviceInfo dst) {
		try {
			// compareTo throws on a null field here or a null dst, and the catch turns that into
			// false, so devices with null fields never compare equal.
			if (0 == btAddr.compareTo(dst.btAddr) && 0 == btName.compareTo(dst.btName))
				return true;
		} catch (Exception e) {
		}

		return false;
	}

	public boolean isValid() {
		if (null == btAddr || 0 == btAddr.length())
			return false;

		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDesc() {
		String retVal = "";

		// For name "OBD" and address "00:11" this gives "OBD  00:11"; with both null the result is
		// just the two spaces.
		retVal = (null == btName) ? "" : btName;
		retVal += "  ";
		if(null != btAddr)
			retVal += btAddr;

		return retVal;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(btAddr);
		dest.writeString(btName);
	}

	public static final Parcelable.Creator<OLVehicleDeviceInfo> CREATOR = new Parcelable.Creator<OLVehicleDeviceInfo>() {
		@Override
		public OLVehicleDeviceInfo createFromParcel(Parcel in) {
			return new OLVehicleDeviceInfo(in);
		}

		@Override
		public OLVehicleDeviceInfo[] newArray(int size) {
			return new OLVehicleDeviceInfo[size];
		}
	};

}
