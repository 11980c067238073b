/*
 * Holds a vehicle's drive time, drive distance and total distance, plus the last known position,
 * and parcels them with the position nested as its own Parcelable after the three ints.
 */
package com.syrozo.obd_logic_frame.mgr_user;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrozo.obd_logic_frame.OLShapePoint;

public class OLVehicleDynaInfo implements Parcelable {
	public int driveTime;
	public int driveDist;
	public int totalDist;
	public OLShapePoint lastPos;

	public OLVehicleDynaInfo() {
		driveTime = 0;
		driveDist = 0;
		totalDist = 0;
		// lastPos is created here so that Clear can call lastPos.Clear without a null check.
		lastPos = new OLShapePoint();
	}

	private OLVehicleDynaInfo(Parcel in) {
		driveTime = in.readInt();
		driveDist = in.readInt();
		totalDist = in.readInt();
		// If lastPos was null when it was written, it reads back as null, and a later Clear would
		// then throw.
		lastPos = in.readParcelable(OLShapePoint.class.getClassLoader());
	}

	public void Clear() {
		driveTime = 0;
		driveDist = 0;
		totalDist = 0;
		lastPos.Clear();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(driveTime);
		dest.writeInt(driveDist);
		dest.writeInt(totalDist);
		dest.writeParcelable(lastPos, flags);
	}

	public static final Parcelable.Creator<OLVehicleDynaInfo> CREATOR = new Parcelable.Creator<OLVehicleDynaInfo>() {
		@Override
		public OLVehicleDynaInfo createFromParcel(Parcel in) {
			return new OLVehicleDynaInfo(in);
		}

		@Override
		public OLVehicleDynaInfo[] newArray(int size) {
			return new OLVehicleDynaInfo[size];
		}
	};

}
