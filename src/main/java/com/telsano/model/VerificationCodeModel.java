/*
 * Carries a verification code (c) together with an expiry value (e) and a noise string (n), each
 * with a getter and setter that do no validation.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerificationCodeModel implements Serializable {
	private static final long serialVersionUID = -8113983563022828319L;
	
	/**
	 * The expiry is kept as a raw Long, and nothing in this class compares it with the clock.
	 */
	@Expose
	@SerializedName("e")	
	private Long expires;
	@Expose
	@SerializedName("n")
	private String noise;
	@Expose
	@SerializedName("c")
	private String code;
	
	public final String getCode() {
		return code;
	}
	
	public final Long getExpires() {
		return expires;
	}
	
	public final String getNoise() {
		return noise;
	}
	
	public final void setCode(String code) {
		this.code = code;
	}
	
	public final void setExpires(Long expires) {
		this.expires = expires;
	}
	
	public final void setNoise(String noise) {
		this.noise = noise;
	}
}
