/*
 * One category entry whose id defaults to 0 when the key is absent, while level and parent_id
 * arrive as strings rather than numbers.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialCategoryItemModel implements Serializable {
	@Expose
	@SerializedName("id")
	public Integer id=0;
	@Expose
	@SerializedName("full_name")
	public String full_name;
	@Expose
	@SerializedName("name")
	public String name;
	@Expose
	@SerializedName("level")
	public String level;
	@Expose
	@SerializedName("parent_id")
	public String parent_id;
}
