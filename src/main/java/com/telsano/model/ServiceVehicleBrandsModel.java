/*
 * Top-level vehicle brand entry read from JSON, with the numeric ID in mid plus name, logo and
 * initial, all public fields.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceVehicleBrandsModel implements Serializable {
	
	@Expose
	@SerializedName("id")
	public int mid;
	
	@Expose
	@SerializedName("name")
	public String name;
	
	@Expose
	@SerializedName("logo")
	public String logo;
	
	@Expose
	@SerializedName("initial")
	public String initial;
	
}
