/*
 * Pairs a unit id and unit type with a status code, which is expected to be one of the three
 * constants below.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnitCommentPointModel implements Serializable {
	public static final int OBD_UNIT_COMMENT_POINT_STATUS_IDLE = 0;
	public static final int OBD_UNIT_COMMENT_POINT_STATUS_ACTIVE = 1;
	public static final int OBD_UNIT_COMMENT_POINT_STATUS_UNACTIVE = 2;
	@Expose
	@SerializedName("unit_id")
	public String unit_id;
	/**
	 * Primitive int, so a missing unit_type reads as 0 rather than null, unlike the boxed status.
	 */
	@Expose
	@SerializedName("unit_type")
	public int unit_type;
	@Expose
	@SerializedName("status")
	public Integer status;
}
