/*
 * Extends ScoreModel with an owner's level, points, promotion flag, bonus list, vehicle score and
 * sync time, each read by Gson from a short key. copyFrom lets one instance take over another's
 * score data while keeping its own username.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OwnerScoreModel extends ScoreModel implements Serializable {
	private static final long serialVersionUID = -6333727805955807293L;

	@Expose
	@SerializedName("n")
	private String username;

	@Expose
	@SerializedName("l")
	private Integer level;

	@Expose
	@SerializedName("p")
	private Integer points;

	@Expose
	@SerializedName("u")
	private Boolean promoted;

	@Expose
	@SerializedName("b")
	private List<ScoreBonusModel> bonuses;

	@Expose
	@SerializedName("s")
	private VehicleScoreModel vehicleScore;

	@Expose
	@SerializedName("st")
	private Date infoSyncTime;

	//复制拥有者的积分信息（用户名除外）
	public final void copyFrom(OwnerScoreModel model){
		// A null source is ignored, leaving this object unchanged.
		if(model==null) return;

		this.level = model.level;
		this.points = model.points;
		this.promoted = model.promoted;
		// References are copied, not contents. After the call both objects share the same bonus
		// list and VehicleScoreModel, so a change through one shows through the other. Fields
		// inherited from ScoreModel are not copied.
		this.vehicleScore = model.vehicleScore;
		this.bonuses = model.bonuses;
		this.infoSyncTime = model.infoSyncTime;
	}

	public final List<ScoreBonusModel> getBonuses() {
		return this.bonuses;
	}

	public final Date getInfoSyncTime() {
		return this.infoSyncTime;
	}

	public final Integer getLevel() {
		return this.level;
	}

	public final Integer getPoints() {
		return this.points;
	}

	public final String getUsername() {
		return this.username;
	}

	public final VehicleScoreModel getVehicleScore() {
		return this.vehicleScore;
	}

	public final Boolean isPromoted() {
		return this.promoted;
	}

	public final void setInfoSyncTime(Date infoSyncTime) {
		this.infoSyncTime = infoSyncTime;
	}

}
