/*
 * Purchasable service item held in public JSON-mapped fields. It adds discount and buy_limit to
 * the id, name, description, price, vip_day and type keys it shares with ServiceGoogleModel, and
 * it has no SKU.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceModel implements Serializable {
	
	@Expose
	@SerializedName("id")
	public int mServiceId;
	
	@Expose
	@SerializedName("name")
	public String mServiceName;
	
	@Expose
	@SerializedName("description")
	public String mServiceDescription;
	
	/**
	 * Absent int keys such as price or discount read as 0, the same as a real zero.
	 */
	@Expose
	@SerializedName("price")
	public int mServicePrice;
	
	@Expose
	@SerializedName("discount")
	public int mServiceDiscount;
	
	@Expose
	@SerializedName("vip_day")
	public int mServiceVipDay;
	
	@Expose
	@SerializedName("buy_limit")
	public int mServiceBuyLimit;
	
	@Expose
	@SerializedName("type")
	public String mType;
	
	

}
