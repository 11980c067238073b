/*
 * Gson mapping of an answer that also embeds its question under "question_obj". id and owner_id
 * start at 0, so omitted keys read as 0, not null. SocialQuestionQueryItemModel lists answers in
 * turn, so linking the same pair both ways forms a cycle that cannot be written out as JSON.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SocialAnswerQueryItemModel implements Serializable {
	@Expose
	@SerializedName("id")
	public Integer id=0;
	@Expose
	@SerializedName("content")
	public String content;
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
	@SerializedName("attachments")
	public List<SocialAttachmentModel> attachments;	
	@Expose
	@SerializedName("question_obj")
	public SocialQuestionQueryItemModel question_obj;
	
}
