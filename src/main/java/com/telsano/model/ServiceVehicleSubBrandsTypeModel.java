/*
 * Vehicle model entry with a short and full name, a logo, a parentId link, a depth value and a
 * sale_state string, all public fields mapped from JSON.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceVehicleSubBrandsTypeModel implements Serializable {

	@Expose
	@SerializedName("id")
	public int mid;
	
	@Expose
	@SerializedName("name")
	public String name;
	
	@Expose
	@SerializedName("fullname")
	public String fullname;
	
	@Expose
	@SerializedName("parent_id")
	public int parentId;
	
	@Expose
	@SerializedName("logo")
	public String logo;
	
	/**
	 * depth and parentId are int, so an absent key reads as 0.
	 */
	@Expose
	@SerializedName("depth")
	public int depth;
	

	@Expose
	@SerializedName("sale_state")
	public String sale_state;

}
