/*
 * Sub-brand entry linked to a parent through parentId, with its nested models held as
 * ServiceVehicleSubBrandsTypeModel entries.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServiceVehicleSubBrandsModel implements Serializable {
	
	@Expose
	@SerializedName("id")
	public int mid;
	
	@Expose
	@SerializedName("name")
	public String name;
	
	@Expose
	@SerializedName("initial")
	public String initial;
	
	@Expose
	@SerializedName("parent_id")
	public int parentId;
	
	/**
	 * JSON key items maps to the field data, which is null when the key is absent.
	 */
	@Expose
	@SerializedName("items")
	public List<ServiceVehicleSubBrandsTypeModel> data;
	
	

}
