/*
 * Answer record read by Gson with the same keys and field types as SocialAnsweModel. Unlike
 * SocialAnswerQueryItemModel it has no question_obj and no field defaults, so every omitted key
 * stays null, owner_id included, and owner_id is a String here.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SocialAnswerQueryItemModelExtend implements Serializable {
	@Expose
	@SerializedName("id")
	public Integer id;
	@Expose
	@SerializedName("content")
	public String content;
	@Expose
	@SerializedName("owner_id")
	public String owner_id;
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
	@SerializedName("attachments")
	public List<SocialAttachmentModel> attachments;	
}
