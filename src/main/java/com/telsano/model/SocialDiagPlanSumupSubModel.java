/*
 * One entry of SocialDiagPlanSumupModel.sub_items, holding id, the plan_id and plan_item_id keys,
 * a title, content and a creation time, all of them nullable.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SocialDiagPlanSumupSubModel implements Serializable {
	@Expose
	@SerializedName("id")
	public Integer id;
	@Expose
	@SerializedName("plan_id")
	public Integer plan_id;
	
	@Expose
	@SerializedName("plan_item_id")
	public Integer plan_item_id;
	@Expose
	@SerializedName("title")
	public String title;
	@Expose
	@SerializedName("content")
	public String content;
	
	
	@Expose
	@SerializedName("create_time")
	public Date create_time;
	
}
