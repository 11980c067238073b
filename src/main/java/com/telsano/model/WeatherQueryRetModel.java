/*
 * Wraps a weather query reply, pairing a return code with either the WeatherInfoModel payload or
 * an error text.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherQueryRetModel implements Serializable {
	private static final long serialVersionUID = 8980769549266002414L;
	@SerializedName("returncode")
	@Expose
	public String mCode;
	@SerializedName("information")
	@Expose
	public WeatherInfoModel mWeatherInfo;
	@SerializedName("errorContent")
	@Expose
	public String mErrorContent;

	/**
	 * Success means returncode equals "000000" exactly; a reply without returncode leaves mCode
	 * null, and this call then throws NullPointerException.
	 */
	public boolean isOk(){
		return mCode.equals("000000");
	}
}
