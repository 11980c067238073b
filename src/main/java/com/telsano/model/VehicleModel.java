/*
 * Aggregates one vehicle as five nested parts: fundamental details (f), the bound device (b),
 * dynamic state (d), maintenance settings (m) and a score (s). Gson builds the whole tree from one
 * nested JSON object, and any part whose key is absent stays null, so callers must check each
 * getter before chaining.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleModel implements Serializable {
	private static final long serialVersionUID = -5336598254332917318L;

	@Expose
	@SerializedName("f")
	private VehicleFundamentalModel basic;
	@Expose
	@SerializedName("b")
	private VehicleDeviceBindingModel device;
	@Expose
	@SerializedName("d")
	private VehicleDynamicModel dynamic;
	@Expose
	@SerializedName("m")
	private VehicleMaintenanceModel maintenance;
	/**
	 * Declared as ScoreModel, so Gson builds a plain ScoreModel here even though subclasses such
	 * as VehicleScoreModel exist.
	 */
	@Expose
	@SerializedName("s")
	private ScoreModel score;

	public final VehicleFundamentalModel getBasic() {
		return basic;
	}

	public final VehicleDeviceBindingModel getDevice() {
		return device;
	}

	public final VehicleDynamicModel getDynamic() {
		return dynamic;
	}

	public final VehicleMaintenanceModel getMaintenance() {
		return maintenance;
	}

	public final ScoreModel getScore() {
		return score;
	}

	public final void setBasic(VehicleFundamentalModel basic) {
		this.basic = basic;
	}

	public final void setDevice(VehicleDeviceBindingModel device) {
		this.device = device;
	}

	public final void setDynamic(VehicleDynamicModel dynamic) {
		this.dynamic = dynamic;
	}

	public final void setMaintenance(VehicleMaintenanceModel maintenance) {
		this.maintenance = maintenance;
	}

	public final void setScore(ScoreModel score) {
		this.score = score;
	}
}
