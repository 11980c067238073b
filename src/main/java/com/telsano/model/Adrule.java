/*
 * Gson model for an ad rule: its creation date, operate and interval values, and its items as an
 * array. Here created_at is parsed as a Date, while AdruleModel reads the same key as an Integer.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Adrule implements Serializable {
	public static final long serialVersionUID = -5336598254332917318L;

	@Expose
	@SerializedName("created_at")
	public Date createdAt;

	@Expose
	@SerializedName("operate")
	public Integer operate;

	@Expose
	@SerializedName("interval")
	public Integer interval;

	@Expose
	@SerializedName("items")
	public AdruleItem[] items;

}
