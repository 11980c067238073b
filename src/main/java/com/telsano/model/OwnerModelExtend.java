/*
 * Holds another owner's public profile together with follow data: identity and contact fields, fan
 * and follow counts and a follow state, each read by Gson from its JSON key. Unlike OwnerModel,
 * its owner id is an Integer, and it adds a logon name under "ln" and an avatar URL under "au".
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OwnerModelExtend implements Serializable {

	@Expose
	@SerializedName("owner_id")
	private Integer ownerId;

	@Expose
	@SerializedName("a")
	private String avatarID;

	@Expose
	@SerializedName("g")
	private Integer gender;

	@Expose
	@SerializedName("n")
	private String nickname;

	@Expose
	@SerializedName("ln")
	private String logername;

	@Expose
	@SerializedName("au")
	private String ownerUrl;

	@Expose
	@SerializedName("p")
	private String phoneNumber;

	@Expose
	@SerializedName("bio")
	private String bio;

	@Expose
	@SerializedName("e")
	private String email;

	/**
	 * Both counts start at 0 under the no-arg constructor. ownerAttentionCount is initialized from
	 * ownerFansCount, which already holds 0, so neither count is null when its key is missing. The
	 * initializer reads ownerFansCount, so that field must stay declared first.
	 */
	@Expose
	@SerializedName("fan")
	private Integer ownerFansCount = 0;

	@Expose
	@SerializedName("fow")
	private Integer ownerAttentionCount = ownerFansCount;

	/**
	 * A primitive int, so an absent "fs" key leaves it at 0.
	 */
	@Expose
	@SerializedName("fs")
	private int attentionState;

	@Expose
	@SerializedName("r")
	private Boolean remindMaintenance;

	public final int getAttentionState() {
		return this.attentionState;
	}

	public final String getAvatarID() {
		return this.avatarID;
	}
	
	public String getBio() {
		return  bio;
	}

	public final String getEmail() {
		return this.email;
	}

	public final Integer getGender() {
		return this.gender;
	}

	public final String getNickname() {
		return this.nickname;
	}

	 /**
	  * Like the fan count, logon name and URL, this has no setter, so its value comes only from
	  * the JSON or its initializer.
	  */
	 public final Integer getOwnerAttentionCount() {
	 return this.ownerAttentionCount;
	 }

	public final Integer getOwnerFansCount() {
		return this.ownerFansCount;
	}

	/**
	 * The id and bio accessors are not final, unlike the others, so a subclass may override them.
	 */
	public Integer getOwnerId() {
		return ownerId;
	}

	public final String getOwnerLogerName() {
		return this.logername;
	}
	public final String getOwnerUrl() {
		return this.ownerUrl;
	}
	public final String getPhoneNumber() {
		return this.phoneNumber;
	}

	/**
	 * May return null when "r" is absent, so check it before unboxing.
	 */
	public final Boolean isRemindMaintenance() {
		return this.remindMaintenance;
	}

	public final void setAttentionState(int attentionState) {
		this.attentionState = attentionState;
	}

	public final void setAvatarID(String avatarID) {
		this.avatarID = avatarID;
	}

	public void setBio(String bio) { this.bio = bio; }

	public final void setEmail(String email) {
		this.email = email;
	}

	public final void setGender(Integer gender) {
		this.gender = gender;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOwnerId(Integer ownerId) {
		this.ownerId = ownerId;
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public final void setRemindMaintenance(Boolean remindMaintenance) {
		this.remindMaintenance = remindMaintenance;
	}

}
