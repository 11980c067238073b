/*
 * One purchasable service item with ID, name, description, price, VIP day count, type and SKU,
 * held in public fields mapped from JSON. Unlike ServiceModel, it carries sku and has no discount
 * or buy_limit.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceGoogleModel implements Serializable {
	
	@Expose
	@SerializedName("id")
	public int mServiceId;
	
	@Expose
	@SerializedName("name")
	public String mServiceName;
	
	@Expose
	@SerializedName("description")
	public String mServiceDescription;
	
	@Expose
	@SerializedName("price")
	public int mServicePrice;
	
	
	@Expose
	@SerializedName("vip_day")
	public int mServiceVipDay;
	
	@Expose
	@SerializedName("type")
	public String mType;
	
	@Expose
	@SerializedName("sku")
	public String mSku;
	
}
