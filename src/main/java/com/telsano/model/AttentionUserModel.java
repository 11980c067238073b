/*
 * Gson model for one follow relation: its id, the followed user's id, login name, nickname and
 * avatar id, the follow time, the owner's avatar URL and a status.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class AttentionUserModel implements Serializable {

	@SerializedName("id")
	@Expose
	public Integer id;

	@SerializedName("follow_id")
	@Expose
	public Integer follow_id;

	@SerializedName("follow_login_name")
	@Expose
	public String follow_login_name;

	@SerializedName("follow_nike_name")
	@Expose
	public String follow_nike_name;

	@SerializedName("follow_time")
	@Expose
	public Date follow_time;

	/**
	 * Defaults to 1. The class has a no-argument constructor, so Gson keeps this value when the
	 * JSON has no status key.
	 */
	@SerializedName("status")
	@Expose
	public Integer status = 1;

	@SerializedName("owner_avatar_url")
	@Expose
	public String owner_avatar_url;

	@SerializedName("follow_avatar_id")
	@Expose
	public String follow_avatar_id;
	
}
