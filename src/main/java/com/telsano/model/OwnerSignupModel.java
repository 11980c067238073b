/*
 * Bundles what a signup request sends: app package and platform, a region, an OwnerModel profile,
 * a LogonModel with credentials, and the first vehicles, each under a short JSON key. Gson writes
 * the nested models as JSON objects and the vehicles as an array.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：注册一个拥有者模式：APP包；APP所在平台；注册使用的拥有者模式；首次注册使用的车辆模式；
 */
public class OwnerSignupModel implements Serializable {

	private static final long serialVersionUID = -2733343199285660083L;

	@Expose
	@SerializedName("pk")
	private String appPackage;

	@Expose
	@SerializedName("pf")
	private String appPlatform;

	@Expose
	@SerializedName("i")
	private OwnerModel ownerModel;

	@Expose
	@SerializedName("l")
	private LogonModel logonModel;

	/**
	 * Under Gson's default settings a null list is left out of the JSON instead of being sent as
	 * an empty array.
	 */
	@Expose
	@SerializedName("v")
	private List<VehicleModel> vehicleModels;
	
	@Expose
	@SerializedName("r")
	private String region;

	public final String getAppPackage() {
		return this.appPackage;
	}

	public final String getAppPlatform() {
		return this.appPlatform;
	}

	public final LogonModel getLogonModel() {
		return this.logonModel;
	}

	public final OwnerModel getOwnerModel() {
		return this.ownerModel;
	}

	public final String getRegion() {
		return this.region;
	}

	public final List<VehicleModel> getVehicleModels() {
		return this.vehicleModels;
	}

	public final void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public final void setAppPlatform(String appPlatform) {
		this.appPlatform = appPlatform;
	}

	public final void setLogonModel(LogonModel logonModel) {
		this.logonModel = logonModel;
	}

	public final void setOwnerModel(OwnerModel ownerModel) {
		this.ownerModel = ownerModel;
	}

	public final void setRegion(String region) {
		this.region = region;
	}

	public final void setVehicleModels(List<VehicleModel> vehicleModels) {
		this.vehicleModels = vehicleModels;
	}
}
