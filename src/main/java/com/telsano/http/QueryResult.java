/*
 * Gson-mapped page of query results: the JSON key "c" holds the total count and "i" holds this
 * page's items. If a key is absent, totalCount stays 0 and items stays null.
 */
package com.telsano.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QueryResult<T extends Serializable> implements Serializable {
	private static final long serialVersionUID = 4899956069442054035L;

	@Expose
	@SerializedName("c")
	private int totalCount;

	@Expose
	@SerializedName("i")
	private List<T> items;

	public final List<T> getItems() {
		return this.items;
	}

	public final int getTotalCount() {
		return totalCount;
	}
}
