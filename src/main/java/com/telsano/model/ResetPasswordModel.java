/*
 * Password-reset request carrying the logon name, a hashed password and a verification code.
 * setPassword keeps the plain text in the object and derives the hash that is written under key p.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telsano.util.StringUtils;

public class ResetPasswordModel {

	@Expose
	@SerializedName("n")
	private String logonName;

	private String password;

	@Expose
	@SerializedName("p")
	private String passwordMD5;

	@Expose
	@SerializedName("v")
	private VerificationCodeModel vcode;

	public final String getLogonName() {
		return this.logonName;
	}

	public final String getPassword() {
		return this.password;
	}

	public final VerificationCodeModel getVcode() {
		return this.vcode;
	}

	public final void setLogonName(String value) {
		this.logonName = value;
	}

	public final void setPassword(String value) {
		this.password = value;
		// Null or empty input is copied unchanged instead of hashed, so passwordMD5 also becomes
		// null or empty. The hash has no getter.
		if ((null != value) && (0 < value.length()))
			this.passwordMD5 = StringUtils.md5(value);
		else
			this.passwordMD5 = value;
	}

	public final void setVcode(VerificationCodeModel value) {
		this.vcode = value;
	}
}
