/*
 * Question-owner summary whose fields start as empty strings, with answer_cnt starting as the
 * string "0", so an omitted key yields "" or "0" rather than null. answer_cnt is text, so callers
 * must parse it before doing arithmetic with it.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialQuestionQueryOwnerModel  implements Serializable {
	@Expose
	@SerializedName("owner_logon_name")
	public String owner_logon_name="";
	@Expose
	@SerializedName("owner_nickname")
	public String owner_nickname="";
	@Expose
	@SerializedName("owner_id")
	public String owner_id="";
	@Expose
	@SerializedName("owner_avatar_id")
	public String owner_avatar_id="";
	@Expose
	@SerializedName("owner_avatar_url")
	public String owner_avatar_url="";
	@Expose
	@SerializedName("answer_cnt")
	public String answer_cnt="0";
	
}
