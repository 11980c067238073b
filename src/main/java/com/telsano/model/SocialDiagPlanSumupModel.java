/*
 * Plan sum-up with its own id, plan_id, title, content and creation time. It also holds per-item
 * entries as SocialDiagPlanSumupSubModel and attachments as AttachmentModel.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SocialDiagPlanSumupModel implements Serializable {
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
	@SerializedName("create_time")
	public Date create_time;
	@Expose
	@SerializedName("content")
	public String content;
	
	
	/**
	 * Each sub-item repeats plan_id and adds plan_item_id, the same key name that
	 * SocialDiagParticipateReportModel uses.
	 */
	@Expose
	@SerializedName("sub_items")
	public List<SocialDiagPlanSumupSubModel> sub_items;
	
	@Expose
	@SerializedName("attachments")
	public List<AttachmentModel> attachments;	
		
}
