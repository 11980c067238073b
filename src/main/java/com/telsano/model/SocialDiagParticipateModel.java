/*
 * One participation record: status, sum-up text, vehicle and owner fields, creation time, its
 * reports and its attachments.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SocialDiagParticipateModel implements Serializable  {
	@Expose
	@SerializedName("id")
	public Integer id;
	@Expose
	@SerializedName("status")
	public Integer status;

	public static int OBDSocialDiagParticipateStatus_Runing=0;
	public static int OBDSocialDiagParticipateStatus_Finished=1;
	public static int OBDSocialDiagParticipateStatus_GiveUp=2;
	
	@Expose
	@SerializedName("sum_up")
	public String sum_up;
	@Expose
	@SerializedName("vehicle_uuid")
	public String vehicle_uuid;	
	@Expose
	@SerializedName("vehicle_no")
	public String vehicle_no;
	
	@Expose
	@SerializedName("owner_logon_name")
	public String owner_logon_name;
	@Expose
	@SerializedName("owner_avatar_id")
	public String owner_avatar_id;
	
	
	@Expose
	@SerializedName("create_time")
	public Date create_time;

	@Expose
	@SerializedName("reports")
	public List<SocialDiagParticipateReportModel> reports;

	@Expose
	@SerializedName("attachments")
	public List<AttachmentModel> attachments;
}
