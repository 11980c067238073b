/*
 * Holds one weather index entry as four strings that Gson fills from the JSON keys tipt, zs, title
 * and des, so a WeatherInfoModel holding a list of them stays serializable.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherIndexModel implements Serializable {
	private static final long serialVersionUID = 1012672169485953965L;
	
	@SerializedName("tipt")
	@Expose
	public String mTipt;
	@SerializedName("zs")
	@Expose
	public String mZS;
	@SerializedName("title")
	@Expose
	public String mTitle;
	@SerializedName("des")
	@Expose
	public String mDes;

}
