/*
 * Same shape as ServiceGooglePriceModel but holding ServiceModel entries: a description, the
 * service list and the limits list, each filled from its JSON key.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServicePriceModel implements Serializable {
	
	@Expose
	@SerializedName("desc")
	public String mDesc;
	
	@Expose
	@SerializedName("services")
	public List<ServiceModel> mServices;
	
	@Expose
	@SerializedName("limits")
	public List<LimitModel> mLimitsList;

}
