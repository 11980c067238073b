/*
 * Pairs an owner profile under "i" with that owner's vehicle list under "v", the same keys
 * LogonResultModel uses for info and vehicles. The accessors do not copy, so the list that is set
 * is the list that is returned.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OwnerSyncModel implements Serializable {

	private static final long serialVersionUID = -3650962641367858272L;

	@Expose
	@SerializedName("i")
	private OwnerModel ownerModel;

	@Expose
	@SerializedName("v")
	private List<VehicleModel> vehicleModels;

	public final OwnerModel getOwnerModel() {
		return this.ownerModel;
	}

	public final List<VehicleModel> getVehicleModels() {
		return this.vehicleModels;
	}

	public final void setOwnerModel(OwnerModel ownerModel) {
		this.ownerModel = ownerModel;
	}

	public final void setVehicleModels(List<VehicleModel> vehicleModels) {
		this.vehicleModels = vehicleModels;
	}
}
