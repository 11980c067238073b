/*
 * Gson mapping of one city entry: city code and name, date, week, the "weihao" text, holiday, fine
 * and remarks texts, the "isxianxing" value and a list of TrafficDesModel details.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TrafficControlModel implements Serializable
{
	/**
	 * The fixed UID lets objects serialized earlier still load after field changes; fields no
	 * longer declared are dropped, and new ones load as null.
	 */
	private static final long serialVersionUID = 6088175536449566739L;
	
	@Expose()
	@SerializedName("citycode")
	public Integer mCityCode;
	
	@Expose()
	@SerializedName("date")
	public Date mDate;
	
	@Expose()
	@SerializedName("weihao")
	public String mLimitedVehicleTailNos;
	
	@Expose()
	@SerializedName("holiday")
	public String mHoliday;
	
	@Expose()
	@SerializedName("fine")
	public String mFineInfo;
	
	@Expose()
	@SerializedName("remarks")
	public String mRemarks;
	
	@Expose()
	@SerializedName("cityname")
	public String mCityName;
	
	@Expose()
	@SerializedName("week")
	public String mWeekNo;
	
	@Expose()
	@SerializedName("isxianxing")
	public Integer mIsLimitVehicleNo;
	
	@Expose()
	@SerializedName("des")
	public List<TrafficDesModel> mDesInfos;
}
