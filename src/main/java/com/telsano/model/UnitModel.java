/*
 * Adds owner id, avatar URL and name, a login name and a comment to the fields inherited from
 * BaseUnitModel. It exposes only getters, and Gson fills the private fields directly by
 * reflection, using the short keys oi, oa and on for the owner fields.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnitModel extends BaseUnitModel {
	private static final long serialVersionUID = -5993862640490589761L;
	@Expose
	@SerializedName("oi")
	private Integer ownerID;
	/**
	 * When Gson builds the object through its no-argument constructor, a missing key leaves these
	 * string fields at "" rather than null.
	 */
	@Expose
	@SerializedName("oa")
	private String owner_avatar_url = "";
	@Expose
	@SerializedName("on")
	private String ownerName = "";

	@Expose
	@SerializedName("login_name")
	private String login_name = "";

	@Expose
	@SerializedName("comment")
	private String comment = "";


	public final String getOwnerAvatarUrl() {
		return owner_avatar_url;
	}

	public final Integer getOwnerID() {
		return ownerID;
	}

	public final String getOwnerName() {
		return ownerName;
	}

	public final String getcomment() {
		return comment;
	}

	public final String getlogin_name() {
		return login_name;
	}



}
