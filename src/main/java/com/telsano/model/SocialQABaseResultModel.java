/*
 * Holds an id and an array of attachment ids, and unlike the other classes in this document it
 * does not implement Serializable.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialQABaseResultModel {

	@Expose
	@SerializedName("id")
	public Integer id;
	@Expose
	@SerializedName("attachment_ids")
	public Integer[] attachment_ids;
	
}
