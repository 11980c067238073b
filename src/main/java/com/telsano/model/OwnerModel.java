/*
 * Holds an owner's profile, which Gson maps to short JSON keys: avatar id, dates, contact details,
 * gender, nickname, bio, check settings and a maintenance reminder flag. LogonResultModel,
 * OwnerSignupModel and OwnerSyncModel each nest it. Apart from check_regulation, every field is a
 * reference type and stays null when its key is missing.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * 拥有者模式：昵称；用户照片信息；
 */
public class OwnerModel implements Serializable {

	/**
	 * Named gender codes 0, 1 and 2. The gender field is a nullable Integer, so check it for null
	 * before unboxing it to compare.
	 */
	public static final int GENDER_FAMALE = 2;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_UNKNOWN = 0;

	private static final long serialVersionUID = 609036747072296533L;

	@Expose
	@SerializedName("a")
	private String avatarID;

	@Expose
	@SerializedName("b")
	private Date birthday;

	@Expose
	@SerializedName("d")
	private Date drivingLicenceDate;

	@Expose
	@SerializedName("e")
	private String email;

	@Expose
	@SerializedName("g")
	private Integer gender;

	@Expose
	@SerializedName("n")
	private String nickname;

	@Expose
	@SerializedName("p")
	private String phoneNumber;

	@Expose
	@SerializedName("lcd")
	private Date last_check_date;

	/**
	 * Starts at 0 under the no-arg constructor, so it stays 0 rather than null when the JSON omits
	 * "cr".
	 */
	@Expose
	@SerializedName("cr")
	private Integer check_regulation = 0;

	/**
	 * Read from "owner_id"; it has a getter but no setter.
	 */
	@Expose
	@SerializedName("owner_id")
	private String id;

	@Expose
	@SerializedName("r")
	private Boolean remindMaintenance;
	@Expose
	@SerializedName("bio")
	private String bio;


	public final String getAvatarID() {
		return this.avatarID;
	}
	
	/**
	 * The bio accessors are not final, unlike the rest, so a subclass may override them.
	 */
	public  String getBio() {
		return bio;
	}

	public final Date getBirthday() {
		return this.birthday;
	}

	public final Integer getCheck_regulation() {
		return check_regulation;
	}

	public final Date getDrivingLicenceDate() {
		return this.drivingLicenceDate;
	}

	public final String getEmail() {
		return this.email;
	}

	public final Integer getGender() {
		return this.gender;
	}

	public final String getId() {
		return this.id;
	}
	/**
	 * Pairs with setLastCheckDate; the names differ in form, but both act on last_check_date.
	 */
	public final Date getLastCheck_date() {
		return last_check_date;
	}

	public final String getNickname() {
		return this.nickname;
	}

	public final String getPhoneNumber() {
		return this.phoneNumber;
	}

	/**
	 * May return null. Using it directly in a condition unboxes it and throws a
	 * NullPointerException in that case.
	 */
	public final Boolean isRemindMaintenance() {
		return this.remindMaintenance;
	}

	public final void setAvatarID(String avatarID) {
		this.avatarID = avatarID;
	}
	
	public  void setBio(String bio) {
		this.bio = bio;
	}

	public final void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public final void setDrivingLicenceDate(Date drivingLicenceDate) {
		this.drivingLicenceDate = drivingLicenceDate;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final void setGender(Integer gender) {
		this.gender = gender;
	}
	public final void setLastCheckDate(Date last_check_date) {
		this.last_check_date = last_check_date;
	}
	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public final void setRemindMaintenance(Boolean remindMaintenance) {
		this.remindMaintenance = remindMaintenance;
	}

	/**
	 * Takes a primitive int and boxes it, so this setter cannot set the field back to null.
	 */
	public final void setcheckRegulation(int  checkRegulation) {
		this.check_regulation = checkRegulation;
	}

}
