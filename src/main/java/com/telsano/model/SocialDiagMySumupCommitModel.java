/*
 * Carries a sum_up text with its attachments, which use AttachmentModel rather than
 * SocialAttachmentModel, like the other diag classes.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SocialDiagMySumupCommitModel  implements Serializable 
{
	@Expose
	@SerializedName("sum_up")
	public String sum_up;
	
	@Expose
	@SerializedName("attachments")
	public List<AttachmentModel> attachments;	
}
