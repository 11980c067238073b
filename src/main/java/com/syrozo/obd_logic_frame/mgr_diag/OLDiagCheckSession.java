/*
 * A Parcelable holder for a diagnostic session's vehicle date, vehicle type and remark, so it can
 * be written to and rebuilt from an Android Parcel.
 */
package com.syrozo.obd_logic_frame.mgr_diag;

import android.os.Parcel;
import android.os.Parcelable;

public class OLDiagCheckSession implements Parcelable {

	public int vehicleDate = 0;
	public String vehicleType = "";

	public String remark = "";

	/**
	 * Restores the same defaults that the field initialisers give.
	 */
	public void Clear() {
		vehicleDate = 0;
		vehicleType = "";

		remark = "";
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order (int, then string, then string) must match the read order in the private
	 * Parcel constructor. Adding a field means changing both methods the same way.
	 */
	public void writeToParcel(Parcel parcel, final int flags) {
		parcel.writeInt(vehicleDate);
		parcel.writeString(vehicleType);

		parcel.writeString(remark);
	}

	public OLDiagCheckSession() {

	}

	private OLDiagCheckSession(Parcel parcel) {
		vehicleDate = parcel.readInt();
		vehicleType = parcel.readString();

		remark = parcel.readString();
	}

	public static final Parcelable.Creator<OLDiagCheckSession> CREATOR = new Creator<OLDiagCheckSession>() {

		public OLDiagCheckSession createFromParcel(Parcel parcel) {
			return new OLDiagCheckSession(parcel);
		}

		public OLDiagCheckSession[] newArray(int size) {
			return new OLDiagCheckSession[size];
		}
	};
}
