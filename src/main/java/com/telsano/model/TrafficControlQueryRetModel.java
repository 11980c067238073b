/*
 * Wraps a reply with a return code, error text and a TrafficControlModel read from "information".
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrafficControlQueryRetModel implements Serializable {
	private static final long serialVersionUID = 5520800672273618941L;
	
	@Expose()
	@SerializedName("returncode")
	public String mCode; // 000000
	
	@Expose()
	@SerializedName("errorContent")
	public String mErrorContent;
	
	@Expose()
	@SerializedName("information")
	public TrafficControlModel mTCInfo;
	
	/**
	 * Compares mCode as an exact string, so "0" or " 000000" count as failure. mCode must be set,
	 * because a missing "returncode" leaves it null and equals then throws a NullPointerException.
	 */
	public boolean isOk()
	{
		return mCode.equals("000000");
	}
}
