/*
 * Summarises the points on one unit as active and unactive counts plus a my_status code; all
 * numbers are boxed, so absent keys read as null.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnitCommentPointStatModel implements Serializable {
	@Expose
	@SerializedName("unit_id")
	public String unit_id;
	@Expose
	@SerializedName("active_count")
	public Integer active_count;
	@Expose
	@SerializedName("unactive_count")
	public Integer unactive_count;
	@Expose
	@SerializedName("my_status")
	public Integer my_status;
}
