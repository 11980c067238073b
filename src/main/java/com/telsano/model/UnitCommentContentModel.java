/*
 * Carries one comment posted against a unit, mapped by Gson to the JSON keys in each
 * @SerializedName: the kind of unit and its id, the poster's id, name, nickname and avatar, the
 * comment text and its time. Serializable lets instances pass through Java serialization as well.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class UnitCommentContentModel implements Serializable {
	/**
	 * Codes for unit_type; they are static but not final, so they are not compile-time constants
	 * and cannot be used as switch case labels.
	 */
	public static int UnitCommentUnitType_ViSkin = 1;
	public static int UnitCommentUnitType_ViUnit = 2;
	public static int UnitCommentUnitType_DiagUnit = 3;
	public static int UnitCommentUnitType_WarnUnit = 4;

	@Expose
	@SerializedName("id")
	public Integer id;
	@Expose
	@SerializedName("unit_type")
	public Integer unit_type;
	@Expose
	@SerializedName("unit_id")
	public String unit_id;
	@Expose
	@SerializedName("pointer_id")
	public String pointer_id;
	@Expose
	@SerializedName("pointer_name")
	public String pointer_name;
	@Expose
	@SerializedName("pointer_nickname")
	public String pointer_nickname;
	@Expose
	@SerializedName("pointer_avater_id")
	public String pointer_avater_id;
	@Expose
	@SerializedName("pointer_avatar_url")
	public String pointer_avatar_url;

	@Expose
	@SerializedName("comment")
	public String comment;
	@Expose
	@SerializedName("comment_time")
	public Date comment_time;

}
