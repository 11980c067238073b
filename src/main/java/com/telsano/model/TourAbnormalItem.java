/*
 * Extends ClickItem with one value range (min_value, max_value) and a named condition range
 * (condition_min, condition_max). ToJson writes the fields declared here as JSON text by hand.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TourAbnormalItem extends ClickItem {

	@Expose
	@SerializedName("pid")
	private int pid;

	@Expose
	@SerializedName("pid_name")
	private String pid_name;
	@Expose
	@SerializedName("min_value")
	private Double min_value;

	@Expose
	@SerializedName("max_value")
	private Double max_value;

	@Expose
	@SerializedName("condition_name")
	public String condition_name;

	@Expose
	@SerializedName("condition_min")
	public Double condition_min;

	@Expose
	@SerializedName("condition_max")
	public Double condition_max;
	
	
	/**
	 * Returns the members without surrounding braces, so the caller must wrap the result in {} or
	 * append it inside an object. Fields inherited from ClickItem are not written, strings are
	 * quoted as they stand, and a null Double prints as null. Example: pid 5, pid_name "A", min
	 * 1.0, max 2.5, condition "B", condition_min null and condition_max 3.0 give
	 * "pid":5,"pid_name":"A","min_value":1.0,"max_value":2.5,"condition_name":"B","condition_min":null,"condition_max":3.0.
	 */
	public String ToJson()
	{
		return "\"pid\":"+pid+",\"pid_name\":\""+pid_name+"\",\"min_value\":"+min_value+",\"max_value\":"+max_value+",\"condition_name\":\""+condition_name+"\",\"condition_min\":"+condition_min+",\"condition_max\":"+condition_max;
	}

	public Double getCondition_max() {
		return condition_max;
	}

	public Double getCondition_min() {
		return condition_min;
	}

	public String getCondition_name() {
		return condition_name;
	}

	public Double getMax_value() {
		return max_value;
	}

	public Double getMin_value() {
		return min_value;
	}

	

	public int getPid() {
		return pid;
	}

	public String getPid_name() {
		return pid_name;
	}

	public void setCondition_max(Double condition_max) {
		this.condition_max = condition_max;
	}

	public void setCondition_min(Double condition_min) {
		this.condition_min = condition_min;
	}

	public void setCondition_name(String condition_name) {
		this.condition_name = condition_name;
	}

	public void setMax_value(Double max_value) {
		this.max_value = max_value;
	}

	public void setMin_value(Double min_value) {
		this.min_value = min_value;
	}

	

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPid_name(String pid_name) {
		this.pid_name = pid_name;
	}
	
	
	
	
}
