/*
 * Holds login credentials, where setting the password also stores its MD5 digest. Only the logon
 * name (u) and the digest (p) carry Gson annotations.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telsano.util.StringUtils;

import java.io.Serializable;

public class UserPWModel implements Serializable {
	@Expose
	@SerializedName("u")
	private String logonName;
	private String password;
	@Expose
	@SerializedName("p")
	private String passwordMD5;
	public final String getLogonName() {
		return logonName;
	}
	public final String getPassword()
	{
		return password;
	}
	public final void setLogonName(String logonName) {
		this.logonName = logonName;
	}
	public final void setPassword(String password) {
		this.password = password;
		// Null or empty input is copied unchanged, so passwordMD5 becomes null or "" rather than a
		// digest of the empty string.
		if(password!=null&&password.length()>0)
		{
			passwordMD5= StringUtils.md5(password);
		}
		else
		{
			passwordMD5 = password;
		}
	}
}
