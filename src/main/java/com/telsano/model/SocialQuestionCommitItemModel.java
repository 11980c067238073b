package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Payload for posting or updating a question; id is null for a new one.
 */
public class SocialQuestionCommitItemModel implements Serializable
{
	@Expose
	@SerializedName("id")
	public Integer id;
	@Expose
	@SerializedName("type")
	public Integer type;
	@Expose
	@SerializedName("title")
	public String title;
	@Expose
	@SerializedName("content")
	public String content;
	@Expose
	@SerializedName("attachments")
	public List<SocialAttachmentModel> attachments;
}
