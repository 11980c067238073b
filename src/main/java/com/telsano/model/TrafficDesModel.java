/*
 * One detail entry of TrafficControlModel.mDesInfos, holding info, place and time as plain
 * strings, with time never parsed into a Date.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrafficDesModel implements Serializable
{
	private static final long serialVersionUID = -7249098140594056034L;
	
	@Expose()
	@SerializedName("info")
	public String mInfo;
	
	@Expose()
	@SerializedName("place")
	public String mPlace;
	
	@Expose()
	@SerializedName("time")
	public String mTime;
}
