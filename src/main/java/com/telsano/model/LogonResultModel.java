/*
 * Carries the server's reply after a successful logon: owner details under "i", score under "s",
 * vehicles under "v" and a picnoexist value. Gson fills all of them from JSON.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：服务器返回的登录成功相关信息
 */
public class LogonResultModel implements Serializable {
	private static final long serialVersionUID = -6031380829348885163L;

	@Expose
	@SerializedName("i")
	private OwnerModel info;

	@Expose
	@SerializedName("s")
	private OwnerScoreModel score;

	@Expose
	@SerializedName("v")
	private List<VehicleModel> vehicles;

	/**
	 * Public with no accessors, unlike the other fields. It is a boxed Integer, so it is null when
	 * the reply omits the key.
	 */
	@Expose
	@SerializedName("picnoexist")
	public Integer picnoexist;

	public final OwnerModel getInfo() {
		return this.info;
	}

	public final OwnerScoreModel getScore() {
		return this.score;
	}

	public final List<VehicleModel> getVehicles() {
		return this.vehicles;
	}

	public final void setInfo(OwnerModel info) {
		this.info = info;
	}

	public final void setScore(OwnerScoreModel score) {
		this.score = score;
	}

	public final void setVehicles(List<VehicleModel> vehicles) {
		this.vehicles = vehicles;
	}
}
