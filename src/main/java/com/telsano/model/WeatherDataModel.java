/*
 * Holds one weather entry's date, weather, wind and temperature descriptions and day and night
 * picture URLs, all as strings. getCurValue extracts a value from the date description.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherDataModel implements Serializable {
	private static final long serialVersionUID =  3876300799455788454L;
	@Expose
	@SerializedName("date")	
	public String mDateDes;
	
	@Expose
	@SerializedName("weather")
	public String mWeatherDes;
	
	@Expose
	@SerializedName("wind")
	public String mWindDes;
	
	@Expose
	@SerializedName("temperature")
	public String mTemperature;
	
	@Expose
	@SerializedName("dayPictureUrl")
	public String mDayPictureUrl;
	
	@Expose
	@SerializedName("nightPictureUrl")
	public String mNightPictureUrl;
	
	/**
	 * Any exception yields "", such as a null mDateDes, or an empty one where substring(0, -1)
	 * throws. With no full-width colon the start index is 0, so "ab" gives "a". With the colon at
	 * index 1 of a 5-character string, substring(2, 4) returns the two characters after it.
	 */
	public String getCurValue(){
		String value = "";
		try {
			// text after the last full-width colon, without the final character
			value = mDateDes.substring(mDateDes.lastIndexOf("\uff1a") + 1, mDateDes.length() - 1);
		}catch(Exception ex){
		}
		return value;
	}
}
