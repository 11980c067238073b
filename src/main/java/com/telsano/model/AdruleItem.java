/*
 * Gson model for one ad item: picture and action URLs, display type, URL parameters, a page title
 * and a list of third-party ad strings. Every field is private and can only be read, through
 * getters.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdruleItem implements Serializable {

	@Expose
	@SerializedName("url_pic")
	private String pic;

	@Expose
	@SerializedName("url_action")
	private String action;

	@Expose
	@SerializedName("show_type")
	private Integer showType;

	@Expose
	@SerializedName("url_params")
	private String[] params;

	@Expose
	@SerializedName("web_title")
	private String title;

	@Expose
	@SerializedName("third_ad")
	private String[] thirdAd;


	public final String[] getthirdAd() {
		return thirdAd;
	}

	public final String getPic() {
		return pic;
	}
	public final String getAction() {
		return action;
	}

	public final String getTitle() {
		return title;
	}

	public final String[] getParams() {
		return params;
	}

	public final Integer getShowType() {
		return showType;
	}

	/**
	 * Joins the two URLs behind fixed labels with no separators: pic "a.png" and action "b" give
	 * "pica.pngactionb". A null field prints as "null".
	 */
	public final String getStr() {
		return "pic" + pic + "action" + action;
	}
}
