/*
 * Carries a type code together with ownerCode and sn numbers under the single-letter keys t, a and
 * n. Every field is a boxed Integer, so a field left null is omitted from Gson output unless the
 * Gson instance serializes nulls.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleDeviceBindingRequestModel implements Serializable {
	private static final long serialVersionUID = -8871120720301129753L;

	@Expose
	@SerializedName("t")
	private Integer type;
	@Expose
	@SerializedName("a")
	private Integer ownerCode;
	@Expose
	@SerializedName("n")
	private Integer sn;
	
	public final Integer getOwnerCode() {
		return ownerCode;
	}
	
	public final Integer getSn() {
		return sn;
	}
	
	public final Integer getType() {
		return type;
	}
	
	public final void setOwnerCode(Integer ownerCode) {
		this.ownerCode = ownerCode;
	}
	
	public final void setSn(Integer sn) {
		this.sn = sn;
	}
	
	public final void setType(Integer type) {
		this.type = type;
	}
}
