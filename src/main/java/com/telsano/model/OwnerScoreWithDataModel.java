/*
 * Adds a generic payload under "d" to an owner score. Gson fills it as T only when given the full
 * parameterized type, for example through a TypeToken.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OwnerScoreWithDataModel<T> extends OwnerScoreModel implements Serializable {
	private static final long serialVersionUID = -334026034718614247L;

	@Expose
	@SerializedName("d")
	private T data;

	public final T getData() {
		return this.data;
	}
}
