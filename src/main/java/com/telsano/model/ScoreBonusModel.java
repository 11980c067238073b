/*
 * Single score bonus entry holding its points, display title and type code, read from JSON keys p,
 * n and t. The class constants list the codes the type field can be compared against.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScoreBonusModel implements Serializable {

	private static final long serialVersionUID = -6649607186939949177L;

	/**
	 * Codes are grouped by hundreds: 1xx owner-profile updates, 2xx vehicle-profile updates, 3xx
	 * logon streaks, 4xx travel time and 5xx travel mileage. Integer division by 100 gives the
	 * group, for example 203 / 100 = 2. In the two profile groups, the x99 code is the ALL entry.
	 */
	public static final int SCORE_BONUS_TYPE_OWNER_SIGNUP = 100;

	public static final int SCORE_BONUS_TYPE_OWNER_INFO_FIRST_UPDATE_ALL = 199;

	public static final int SCORE_BONUS_TYPE_OWNER_INFO_FIRST_UPDATE_AVATAR = 101;

	public static final int SCORE_BONUS_TYPE_OWNER_INFO_FIRST_UPDATE_NICKNAME = 102;

	public static final int SCORE_BONUS_TYPE_OWNER_INFO_FIRST_UPDATE_PHONE_NUMBER = 103;

	public static final int SCORE_BONUS_TYPE_OWNER_INFO_FIRST_UPDATE_GENDER = 104;

	public static final int SCORE_BONUS_TYPE_OWNER_INFO_FIRST_UPDATE_BIRTHDAY = 105;

	public static final int SCORE_BONUS_TYPE_OWNER_INFO_FIRST_UPDATE_EMAIL = 106;

	public static final int SCORE_BONUS_TYPE_OWNER_INFO_FIRST_UPDATE_DRIVING_LICENCE_DATE = 107;

	public static final int SCORE_BONUS_TYPE_VEHICLE_INFO_FIRST_UPDATE_ALL = 299;

	public static final int SCORE_BONUS_TYPE_VEHICLE_INFO_FIRST_UPDATE_AVATAR = 201;

	public static final int SCORE_BONUS_TYPE_VEHICLE_INFO_FIRST_UPDATE_VEHICLE_TYPE = 202;

	public static final int SCORE_BONUS_TYPE_VEHICLE_INFO_FIRST_UPDATE_VEHICLE_NUMBER = 203;

	public static final int SCORE_BONUS_TYPE_VEHICLE_INFO_FIRST_UPDATE_PURCHASE_DATE = 204;

	public static final int SCORE_BONUS_TYPE_VEHICLE_INFO_FIRST_UPDATE_ENGINE_NUMBER = 205;

	public static final int SCORE_BONUS_TYPE_VEHICLE_INFO_FIRST_UPDATE_MAINTENANCE = 206;

	public static final int SCORE_BONUS_TYPE_VEHICLE_INFO_FIRST_BIND_DEVICE = 207;

	public static final int SCORE_BONUS_TYPE_LOGON_EVERY_DAY = 301;

	public static final int SCORE_BONUS_TYPE_LOGON_TWO_DAYS = 302;

	public static final int SCORE_BONUS_TYPE_LOGON_THREE_DAYS = 303;

	/**
	 * The suffixes 100, 1000 and 10000 appear only in the names. The codes themselves are 401 to
	 * 403 here and 501 to 503 below, so a threshold cannot be read from the value.
	 */
	public static final int SCORE_BONUS_TYPE_VEHICLE_TRAVEL_TIME_100 = 401;

	public static final int SCORE_BONUS_TYPE_VEHICLE_TRAVEL_TIME_1000 = 402;

	public static final int SCORE_BONUS_TYPE_VEHICLE_TRAVEL_TIME_10000 = 403;

	public static final int SCORE_BONUS_TYPE_VEHICLE_TRAVEL_MILEAGE_100 = 501;

	public static final int SCORE_BONUS_TYPE_VEHICLE_TRAVEL_MILEAGE_1000 = 502;

	public static final int SCORE_BONUS_TYPE_VEHICLE_TRAVEL_MILEAGE_10000 = 503;

	@Expose
	@SerializedName("p")
	private Integer points;

	@Expose
	@SerializedName("n")
	private String title;

	@Expose
	@SerializedName("t")
	private Integer type;

	/**
	 * These getters return null for any key missing from the JSON.
	 */
	public final Integer getPoints() {
		return this.points;
	}

	public final String getTitle() {
		return this.title;
	}

	public final Integer getType() {
		return this.type;
	}
}
