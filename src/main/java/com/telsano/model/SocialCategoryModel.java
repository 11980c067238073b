/*
 * Category list under key "i" with its count under "c". count defaults to 0 and is never derived
 * from the list size.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SocialCategoryModel  implements Serializable {
	@Expose
	@SerializedName("c")
	public Integer count=0;
	@Expose
	@SerializedName("i")
	public List<SocialCategoryItemModel> CategoryItems;
}
