/*
 * Service-provider announcement with a title, content, publish time and image IDs, filled from
 * JSON and read through getters only.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SPProclamationModel implements Serializable {

	private static final long serialVersionUID = -7459397683019503448L;

	@Expose
	@SerializedName("c")
	private String content;

	@Expose
	@SerializedName("is")
	private String[] imageIDs;

	@Expose
	@SerializedName("ts")
	private Date publishTime;

	@Expose
	@SerializedName("t")
	private String title;

	public final String getContent() {
		return this.content;
	}

	/**
	 * Returns the array held by the model, not a copy, so writing into it changes the model. It is
	 * null when the is key is absent.
	 */
	public final String[] getImageIDs() {
		return this.imageIDs;
	}

	public final Date getPublishTime() {
		return this.publishTime;
	}

	public final String getTitle() {
		return this.title;
	}
}
