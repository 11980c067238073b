/*
 * One attachment entry shared by the question and answer classes, with numeric id, type and
 * report_type codes and a content string, all nullable.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialAttachmentModel implements Serializable {
	@Expose
	@SerializedName("id")
	public Integer id;
	@Expose
	@SerializedName("type")
	public Integer type;
	@Expose
	@SerializedName("content")
	public String content;
	@Expose
	@SerializedName("report_type")
	public Integer report_type;
}
