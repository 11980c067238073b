/*
 * Groups one vehicle's identifier with its base, maintenance, dynamic and device records and
 * parcels them as five nested Parcelables. The Parcel constructor reads them in the order
 * writeToParcel writes them, each with the class loader of its own type. Clear empties each part
 * in place rather than replacing it, so the part objects stay the same instances.
 */
package com.syrozo.obd_logic_frame.mgr_user;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLUuid;

public class OLVehicleInfo implements Parcelable {
	public OLUuid uuid;
	public OLVehicleBaseInfo baseInfo;
	public OLVehicleMaintainInfo maintainInfo;
	public OLVehicleDynaInfo dynaInfo;
	public OLVehicleDeviceInfo deviceInfo;

	public OLVehicleInfo() {
		uuid = new OLUuid();
		baseInfo = new OLVehicleBaseInfo();
		maintainInfo = new OLVehicleMaintainInfo();
		dynaInfo = new OLVehicleDynaInfo();
		deviceInfo = new OLVehicleDeviceInfo();
	}

	/**
	 * The reads must follow the write order below: uuid, base, maintenance, dynamic, then device.
	 */
	public OLVehicleInfo(Parcel in) {
		uuid = in.readParcelable(OLUuid.class.getClassLoader());
		baseInfo = in.readParcelable(OLVehicleBaseInfo.class.getClassLoader());
		maintainInfo = in.readParcelable(OLVehicleMaintainInfo.class
				.getClassLoader());
		dynaInfo = in.readParcelable(OLVehicleDynaInfo.class.getClassLoader());
		deviceInfo = in.readParcelable(OLVehicleDeviceInfo.class
				.getClassLoader());
	}

	public void Clear() {
		// Each part clears itself; dynaInfo.Clear in turn clears its nested lastPos.
		uuid.Clear();
		baseInfo.Clear();
		maintainInfo.Clear();
		dynaInfo.Clear();
		deviceInfo.Clear();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(uuid, flags);
		dest.writeParcelable(baseInfo, flags);
		dest.writeParcelable(maintainInfo, flags);
		dest.writeParcelable(dynaInfo, flags);
		dest.writeParcelable(deviceInfo, flags);
	}

	public static final Parcelable.Creator<OLVehicleInfo> CREATOR = new Parcelable.Creator<OLVehicleInfo>() {
		@Override
		public OLVehicleInfo createFromParcel(Parcel in) {
			return new OLVehicleInfo(in);
		}

		@Override
		public OLVehicleInfo[] newArray(int size) {
			return new OLVehicleInfo[size];
		}
	};

}
