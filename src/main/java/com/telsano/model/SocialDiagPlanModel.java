/*
 * Full diag plan as Gson reads it: status, title and content, four timestamps, counters, the join
 * info, items, attachments and a sum-up. The nested types carry the detail:
 * SocialDiagMyJoinInfoModel for my_info, SocialDiagPlanItemModel for sub_items and
 * SocialDiagPlanSumupModel for sumup.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SocialDiagPlanModel implements Serializable {
	@Expose
	@SerializedName("id")
	public Integer id;
	// 0 Planing, 1 Runing, 2 Finished, 3 GiveUp 	
	
	@Expose
	@SerializedName("status")
	public Integer status;

	/**
	 * Idel uses 10000, outside the 0 to 3 range of the four listed statuses, so it cannot equal
	 * any of them.
	 */
	public static int OBDSocialDiagPlanStatus_Idel=10000;
	
	public static int OBDSocialDiagPlanStatus_Planing=0;
	public static int OBDSocialDiagPlanStatus_Runing=1;
	public static int OBDSocialDiagPlanStatus_Finished=2;
	public static int OBDSocialDiagPlanStatus_GiveUp=3;
	
	@Expose
	@SerializedName("title")
	public String title;	
	@Expose
	@SerializedName("content")
	public String content;	

	@Expose
	@SerializedName("begin_time")
	public Date begin_time;
	@Expose
	@SerializedName("end_time")
	public Date end_time;
	@Expose
	@SerializedName("create_time")
	public Date create_time;
	@Expose
	@SerializedName("update_time")
	public Date update_time;
	@Expose
	@SerializedName("recommends")
	public Integer recommends;
	
	@Expose
	@SerializedName("participater_cnt")
	public Integer participater_cnt;

	@Expose
	@SerializedName("my_info")
	public SocialDiagMyJoinInfoModel my_info;
	
	@Expose
	@SerializedName("sub_items")
	public List<SocialDiagPlanItemModel> sub_items;
	
	@Expose
	@SerializedName("attachments")
	public List<AttachmentModel> attachments;	
	
	@Expose
	@SerializedName("sumup")
	public SocialDiagPlanSumupModel sumup;
}
