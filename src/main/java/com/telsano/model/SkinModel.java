/*
 * Holds one skin record that Gson maps from short JSON keys ("id", "pid", "vn" and so on) into
 * private fields. Every field has a getter. Every field except downloads, recommends and
 * updateTime also has a setter, so those three can be filled only by deserialization.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SkinModel implements Serializable {

	/**
	 * Gson can build instances through this no-argument constructor, so fields start at their
	 * declared defaults, all null here.
	 */
	public SkinModel()
	{
		
	}

	/**
	 * The fixed UID keeps Java serialization streams readable after fields are added or removed,
	 * and a field missing from the stream loads as null.
	 */
	private static final long serialVersionUID = 5735402758927629371L;
	
	@Expose()
	@SerializedName("id")
	private String skinID;
	
	@Expose()
	@SerializedName("pid")
	private String parentID;	
	
	/**
	 * The numeric fields are boxed Integers, so an absent "vn" or similar key stays null instead
	 * of 0, and callers must check before unboxing.
	 */
	@Expose()
	@SerializedName("vn")
	private Integer versionNo;	
	
	@Expose()
	@SerializedName("vt")
	private Integer vehicleType;	

	@Expose()
	@SerializedName("i")
	private String imageID;
	
	@Expose()
	@SerializedName("t")
	private String title;
	
	@Expose()
	@SerializedName("d")
	private String description;
	
	@Expose()
	@SerializedName("ds")
	private Integer downloads;
	
	@Expose()
	@SerializedName("rs")
	private Integer recommends;

	@Expose()
	@SerializedName("pvn")
	private Integer parentVersionNo;
	
	@Expose()
	@SerializedName("ts")
	private Date updateTime;

	/**
	 * Getters and setters are final, so a subclass cannot change how a field is read or written.
	 */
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

	public final String getSkinID() {
		return skinID;
	}

	public final String getTitle() {
		return title;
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

	public final void setSkinID(String skinID) {
		this.skinID = skinID;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setVehicleType(Integer vehicleType) {
		this.vehicleType = vehicleType;
	}

	public final void setVersionNo(Integer versionNo) {
		this.versionNo = versionNo;
	}

}
