/*
 * Gson model for a downloadable unit: its ID, title, description and image ID, a parent unit given
 * by ID and version, its own version number, target vehicle type, update time, and download and
 * recommend counts. All fields are private. Most have a getter and a setter, but updateTime,
 * downloads and recommends have only getters, so outside this class only Gson parsing sets them.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class BaseUnitModel implements Serializable {

	private static final long serialVersionUID = 4703625439619437656L;

	@SerializedName("id")
	@Expose
	private String unitID;
	
	/**
	 * Unit name
	 */
	@SerializedName("t")
	@Expose
	private String title;
	
	@SerializedName("d")
	@Expose
	private String description;

	@SerializedName("i")
	@Expose
	private String imageID;

	/**
	 * Together with parentVersionNo, this points to another unit by both its ID and its version
	 * number.
	 */
	@SerializedName("pid")
	@Expose
	private String parentID;

	@SerializedName("pvn")
	@Expose
	private Integer parentVersionNo;

	/**
	 * Unit version no.
	 */
	@SerializedName("vn")
	@Expose
	private Integer versionNo;

	/**
	 * Unit target vehicle
	 */
	@SerializedName("vt")
	@Expose
	private Integer vehicleType;

	/**
	 * Parsed from the key "ts" as a Date, so its text format depends on the date settings of the
	 * Gson instance.
	 */
	@SerializedName("ts")
	@Expose
	private Date updateTime;

	/**
	 * Both counts are boxed, so a missing key leaves them null rather than 0, and a caller must
	 * check for null before unboxing.
	 */
	@SerializedName("ds")
	@Expose
	private Integer downloads;

	@SerializedName("rs")
	@Expose
	private Integer recommends;



	public final String getDescription() {
		return description;
	}

	public final Integer getDownloads() {
		return downloads;
	}

	public final String getImageID() {
		return imageID;
	}

	public final String getParentID() {
		return parentID;
	}

	public final Integer getParentVersionNo() {
		return parentVersionNo;
	}

	public final Integer getRecommends() {
		return recommends;
	}

	public final String getTitle() {
		return title;
	}

	public final String getUnitID() {
		return unitID;
	}

	public final Date getUpdateTime() {
		return updateTime;
	}

	public final Integer getVehicleType() {
		return vehicleType;
	}

	public final Integer getVersionNo() {
		return versionNo;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public final void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public final void setParentVersionNo(Integer parentVersionNo) {
		this.parentVersionNo = parentVersionNo;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setUnitID(String unitID) {
		this.unitID = unitID;
	}

	public final void setVehicleType(Integer vehicleType) {
		this.vehicleType = vehicleType;
	}

	public final void setVersionNo(Integer versionNo) {
		this.versionNo = versionNo;
	}
}
