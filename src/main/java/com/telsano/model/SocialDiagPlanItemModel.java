/*
 * One item of SocialDiagPlanModel.sub_items, holding plan_id, title, content, an orders number, a
 * unit_uuid and a creation time.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SocialDiagPlanItemModel implements Serializable {
	@Expose
	@SerializedName("id")
	public Integer id;
	@Expose
	@SerializedName("plan_id")
	public Integer plan_id;
	@Expose
	@SerializedName("title")
	public String title;
	@Expose
	@SerializedName("content")
	public String content;
	/**
	 * orders is a boxed Integer and may be null, and nothing in this code sorts by it.
	 */
	@Expose
	@SerializedName("orders")
	public Integer orders;
	@Expose
	@SerializedName("unit_uuid")
	public String unit_uuid;
	
	
	@Expose
	@SerializedName("create_time")
	public Date create_time;
}
