/*
 * One question as Gson reads it, with owner fields, times, its answers as
 * SocialAnswerQueryItemModel, image strings, attachments and an answer count. The JSON key
 * "abstract" maps to summary because abstract is a Java keyword and cannot name a field.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SocialQuestionQueryItemModel implements Serializable {
	@Expose
	@SerializedName("id")
	public Integer id=0;
	
	public static int OBDSocialQuestion_TYPE_GLOBAL=0;
	public static int OBDSocialQuestion_TYPE_VI_SKIN=1;
	public static int OBDSocialQuestion_TYPE_VI_UNIT=2;
	public static int OBDSocialQuestion_TYPE_DIAG_UNIT=3;
	public static int OBDSocialQuestion_TYPE_WARNING_UNIT=4;
	
	public static int OBDSocialQuestion_TYPE_INTERACTIVE=10;
	public static int OBDSocialQuestion_TYPE_REPAIR=10;	
	public static int OBDSocialQuestion_TYPE_TOPICS=11;
	public static int OBDSocialQuestion_TYPE_CHUANGANQI=60;
	public static int OBDSocialQuestion_TYPE_IDLE=10000;
	/**
	 * type starts as GLOBAL (0), and id and owner_id start at 0, so a question whose JSON omits
	 * those keys reads as these defaults rather than null.
	 */
	@Expose
	@SerializedName("type")
	public Integer type=OBDSocialQuestion_TYPE_GLOBAL;
	@Expose
	@SerializedName("title")
	public String title;
	@Expose
	@SerializedName("content")
	public String content;
	@Expose
	@SerializedName("abstract")
	public String summary;
	@Expose
	@SerializedName("owner_id")
	public Integer owner_id=0;
	@Expose
	@SerializedName("owner_logon_name")
	public String owner_logon_name;
	@Expose
	@SerializedName("owner_nickname")
	public String owner_nickname;
	@Expose
	@SerializedName("owner_avatar_id")
	public String owner_avatar_id;
	@Expose
	@SerializedName("owner_avatar_url")
	public String owner_avatar_url;	
	
	@Expose
	@SerializedName("create_time")
	public Date create_time;
	@Expose
	@SerializedName("update_time")
	public Date update_time;	
	@Expose
	@SerializedName("answers")
	public List<SocialAnswerQueryItemModel> answers;
	@Expose
	@SerializedName("images")
	public String[] images;
	
	@Expose
	@SerializedName("attachments")
	public List<SocialAttachmentModel> attachments;
	
	/**
	 * answer_count is a primitive int, so a missing or JSON-null key leaves it at 0, and it is
	 * never computed from the answers list.
	 */
	@Expose
	@SerializedName("answer_count")
	public int answer_count;
	
	@Expose
	@SerializedName("answer_content")
	public String answer_content;	
	

}
