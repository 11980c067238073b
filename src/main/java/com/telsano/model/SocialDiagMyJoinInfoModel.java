/*
 * Pairs a "joined" value with a list of SocialDiagParticipateModel records, and
 * SocialDiagPlanModel embeds it as my_info.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SocialDiagMyJoinInfoModel implements Serializable {
	@Expose
	@SerializedName("joined")
	public Integer joined;
	
	@Expose
	@SerializedName("items")
	public List<SocialDiagParticipateModel> items;
	
	
}
