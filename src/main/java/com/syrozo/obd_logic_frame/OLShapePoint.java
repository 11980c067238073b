/*
 * Stores one integer position, with x as longitude and y as latitude when converted to or from
 * LocationModel. It can travel through a Parcel or Java serialization.
 */
package com.syrozo.obd_logic_frame;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsano.model.LocationModel;

import java.io.Serializable;

public class OLShapePoint implements Parcelable,Serializable{
	
	private static final long serialVersionUID = 1L;
	/*
	 * 位置点信息定义
	 * */
	public int x;
	public int y;

	public OLShapePoint() {
	}
	public void Clear()
	{
		y=0;
		x=0;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(x);
		dest.writeInt(y);
	}

	public static final Parcelable.Creator<OLShapePoint> CREATOR=new Parcelable.Creator<OLShapePoint>() {

		@Override
		public OLShapePoint createFromParcel(Parcel source) {
			return new OLShapePoint(source);
		}

		@Override
		public OLShapePoint[] newArray(int size) {
			return new OLShapePoint[size];
		}
	};

	/**
	 * Reads x then y, the order writeToParcel uses.
	 */
	public OLShapePoint(Parcel in)
	{
		x=in.readInt();
		y=in.readInt();
	}

	public void fromLocationModel(LocationModel locationModel) {
		// A null model leaves the current coordinates unchanged.
		if(null == locationModel)
			return ;
		this.x = locationModel.getLongitude();
		this.y = locationModel.getLatitude();
	}

	public LocationModel toLocationModel() {
		// Each call builds a new LocationModel, so changes to it do not reach this point.
		LocationModel locationModel = new LocationModel();
		locationModel.setLongitude(this.x);
		locationModel.setLatitude(this.y);
		return locationModel;
	}
}
