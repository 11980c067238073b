/*
 * Gson model for an attachment: its id, a source and source_id that tie it to what it belongs to,
 * a type code and a content string. The static ints name the codes for type (1 to 9) and for
 * source (1 to 3).
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttachmentModel implements Serializable {

	public static int OBDAttachmentModel_TYPE_AUDIO = 1;
	public static int OBDAttachmentModel_TYPE_VIDEO = 2;
	public static int OBDAttachmentModel_TYPE_IMAGE = 3;
	public static int OBDAttachmentModel_TYPE_VI_SKIN = 4;
	public static int OBDAttachmentModel_TYPE_VI_UNIT = 5;
	public static int OBDAttachmentModel_TYPE_DIAG_UNIT = 6;
	public static int OBDAttachmentModel_TYPE_WARNING_UNIT = 7;
	public static int OBDAttachmentModel_TYPE_DIAG_REPORT = 8;
	public static int OBDAttachmentModel_TYPE_TOUR = 9;

	/**
	 * Source codes are numbered separately from the type codes above, so the value 1 means a
	 * different thing in each field.
	 */
	public static int SOURCE_SOCIAL_DIAG_PLAN = 1;
	public static int SOURCE_SOCIAL_DIAG_PLAN_SUM_UP = 2;
	public static int SOURCE_SOCIAL_DIAG_PARTICIPATE = 3;

	@Expose
	@SerializedName("id")
	public Integer id;

	@Expose
	@SerializedName("source")
	public Integer source;

	@Expose
	@SerializedName("source_id")
	public Integer source_id;

	@Expose
	@SerializedName("type")
	public Integer type;

	@Expose
	@SerializedName("content")
	public String  content;


}
