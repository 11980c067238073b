/*
 * Carries an answer's id, content, question_id and attachments, without the owner and time fields
 * that the other answer classes hold.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SocialAnswerCommitItemModel  implements Serializable 
{
	@Expose
	@SerializedName("id")
	public Integer id;
	@Expose
	@SerializedName("content")
	public String content;
	@Expose
	@SerializedName("question_id")
	public Integer question_id;
	@Expose
	@SerializedName("attachments")
	public List<SocialAttachmentModel> attachments;	
}
