/*
 * Gson model for the ad rule of one ad location: its items, location, visibility, pause state,
 * operate and interval values. Unlike Adrule, it reads created_at as an Integer and keeps items in
 * a List.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdruleModel implements  Serializable{

	@Expose
	@SerializedName("created_at")
	public Integer createdAt;

	@Expose
	@SerializedName("operate")
	public Integer operate;

	@Expose
	@SerializedName("interval")
	public Integer interval;

	@Expose
	@SerializedName("items")
	public List<AdruleItem> items;

	@Expose
	@SerializedName("ad_loc")
	public String ad_loc;

	@Expose
	@SerializedName("is_show")
	public Boolean isShow;

	@Expose
	@SerializedName("paused")
	public Integer paused;

}
