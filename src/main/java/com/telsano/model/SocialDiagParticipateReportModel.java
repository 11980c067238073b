/*
 * One report entry of SocialDiagParticipateModel.reports, holding its own id, the participate_id
 * and plan_item_id keys, a report_uuid and a creation time.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SocialDiagParticipateReportModel implements Serializable {

	@Expose
	@SerializedName("id")
	public Integer id;
	
	@Expose
	@SerializedName("participate_id")
	public Integer participate_id;

	@Expose
	@SerializedName("plan_item_id")
	public Integer plan_item_id;
	
	@Expose
	@SerializedName("report_uuid")
	public String report_uuid;
	
	@Expose
	@SerializedName("create_time")
	public Date create_time;
}
