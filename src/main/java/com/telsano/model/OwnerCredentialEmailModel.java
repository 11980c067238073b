/*
 * Holds a logon name under "n" and an email address under "e", which Gson reads and writes.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * HTTP登陆成功返回的信息结构
 */
public class OwnerCredentialEmailModel {

	@Expose
	@SerializedName("n")
	private String logonName;

	@Expose
	@SerializedName("e")
	private String email;

	public final String getLogonName() {
		return this.logonName;
	}

	/**
	 * The getter and setter named for a mobile number both act on the email field serialized as
	 * "e".
	 */
	public final String getMobile() {
		return this.email;
	}

	public final void setLogonName(String logonName) {
		this.logonName = logonName;
	}

	public final void setMobile(String mobile) {
		this.email = mobile;
	}
}
