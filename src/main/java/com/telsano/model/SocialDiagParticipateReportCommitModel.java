/*
 * Links a plan_item_id to a report_uuid. SocialDiagParticipateReportModel carries the same two
 * keys plus id, participate_id and create_time.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialDiagParticipateReportCommitModel   implements Serializable
{
	@Expose
	@SerializedName("plan_item_id")
	public Integer plan_item_id;	
	
	@Expose
	@SerializedName("report_uuid")
	public String report_uuid;	
}
