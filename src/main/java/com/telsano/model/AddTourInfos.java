/*
 * Wraps a list of trip totals, which is read from and written to the JSON key "infos".
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddTourInfos implements Serializable {

	@SerializedName("infos")
	@Expose
	public List<AddTourInfo> items;
}
