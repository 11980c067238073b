/*
 * Holds one external account linked to an owner: its type, id and creation time, which Gson maps
 * to "t", "i" and "c".
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * 拥有者帐号模式：扩展帐号
 */
public class OwnerExtAccountModel implements Serializable {

	private static final long serialVersionUID = -2837793765592079091L;

	@Expose
	@SerializedName("t")
	private String extAccountType;

	@Expose
	@SerializedName("i")
	private String extAccountID;

	/**
	 * Has a getter but no setter, so only Gson (by reflection) or Java deserialization fills it.
	 * Gson parses the Date with its configured date format.
	 */
	@Expose
	@SerializedName("c")
	private Date createTime;

	public final Date getCreateTime() {
		return this.createTime;
	}

	public final String getExtAccountID() {
		return this.extAccountID;
	}

	public final String getExtAccountType() {
		return this.extAccountType;
	}

	public final void setExtAccountID(String extAccountID) {
		this.extAccountID = extAccountID;
	}

	public final void setExtAccountType(String extAccountType) {
		this.extAccountType = extAccountType;
	}

}
