/*
 * Builds a password-change request whose JSON carries only MD5 hashes. The plain passwords sit in
 * fields without @Expose, so a Gson set to serialize only exposed fields leaves them out.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telsano.util.StringUtils;

public class ChangePasswordModel {

	private String newPassword;
	private String oldPassword;

	@SerializedName("n")
	@Expose
	private String newPasswordMD5;

	@SerializedName("o")
	@Expose
	private String oldPasswordMD5;

	public final String getNewPassword() {
		return newPassword;
	}

	public final String getOldPassword() {
		return oldPassword;
	}

	/**
	 * Hashes only a non-empty value. A null or empty password is copied as it is, so the "n" key
	 * then holds null or an empty string rather than a hash. setOldPassword handles the "o" key
	 * the same way.
	 */
	public final void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
		if (this.newPassword != null && this.newPassword.length() > 0)
		{
			this.newPasswordMD5 = StringUtils.md5(this.newPassword);
		}
		else
		{
			this.newPasswordMD5 = this.newPassword;
		}
	}

	public final void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
		if (this.oldPassword != null && this.oldPassword.length() > 0)
		{
			this.oldPasswordMD5 = StringUtils.md5(this.oldPassword);
		}
		else
		{
			this.oldPasswordMD5 = this.oldPassword;
		}
	}
}
