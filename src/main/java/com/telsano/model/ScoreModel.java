/*
 * Accumulated travel mileage and time with the points earned for each, read from JSON. The totals
 * are Long and the point counts are Integer, and all four are null when their keys are absent.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScoreModel implements Serializable {

	private static final long serialVersionUID = -3083295895146189107L;

	@Expose
	@SerializedName("m")
	private Long travelMileage;

	@Expose
	@SerializedName("mp")
	private Integer travelMileagePoints;

	@Expose
	@SerializedName("t")
	private Long travelTime;

	@Expose
	@SerializedName("tp")
	private Integer travelTimePoints;

	/**
	 * Unboxing a null total throws NullPointerException.
	 */
	public final Long getTravelMileage() {
		return this.travelMileage;
	}

	public final Integer getTravelMileagePoints() {
		return this.travelMileagePoints;
	}

	public final Long getTravelTime() {
		return this.travelTime;
	}

	public final Integer getTravelTimePoints() {
		return this.travelTimePoints;
	}
}
