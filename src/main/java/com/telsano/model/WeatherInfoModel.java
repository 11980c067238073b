/*
 * Gson target for the information block of a weather reply: city, PM2.5 text, region code and two
 * lists, of index entries and per-day weather data; each field stays null when its JSON key is
 * missing.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WeatherInfoModel implements Serializable {
	private static final long serialVersionUID = -3691663549683270144L;
	
	@SerializedName("currentCity")
	@Expose
	public String mCurrentCity;
	@SerializedName("pm25")
	@Expose
	public String mPm25Des;
	@SerializedName("region_code")
	@Expose
	public String mRegionCode;
	@SerializedName("index")
	@Expose
	public List<WeatherIndexModel> mIndexList;
	@SerializedName("weather_data")
	@Expose
	public List<WeatherDataModel> mDataList;
}
