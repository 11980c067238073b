/*
 * Holds one page of ServiceVehicleSubBrandsModel items from the items key, with total, limit and
 * offset counters that read as 0 when missing.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VehicleSubBrandsModel implements Serializable {
	@Expose
	@SerializedName("total")
	public int total;
	@Expose
	@SerializedName("limit")
	public int limit;
	@Expose
	@SerializedName("offset")
	public int offset;
	@Expose
	@SerializedName("items")
	public List<ServiceVehicleSubBrandsModel> data;

}
