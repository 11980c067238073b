/*
 * Extends ClickItem with a tour id, a vehicle id, a notice time and the list of TourAbnormalItem
 * entries read from key "pidList".
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TourAbnormaClick extends ClickItem{

	@Expose
	@SerializedName("tour_id")
	private String tour_id;

	
	@Expose
	@SerializedName("vehicle_id")
	private String vehicle_id;

	/**
	 * mPidList is public as well as having accessors, so it can be replaced without going through
	 * setmPidList.
	 */
	@Expose
	@SerializedName("pidList")
	public List<TourAbnormalItem> mPidList;
	
	/**
	 * Primitive long, so an absent "notice_time" key leaves the value at 0.
	 */
	@Expose
	@SerializedName("notice_time")
	private long notice_time;

	public long getNotice_time() {
		return notice_time;
	}

	public String getTour_id() {
		return tour_id;
	}

	public String getVehicle_id() {
		return vehicle_id;
	}

	public List<TourAbnormalItem> getmPidList() {
		return mPidList;
	}

	public void setNotice_time(long notice_time) {
		this.notice_time = notice_time;
	}

	public void setTour_id(String tour_id) {
		this.tour_id = tour_id;
	}

	public void setVehicle_id(String vehicle_id) {
		this.vehicle_id = vehicle_id;
	}

	public void setmPidList(List<TourAbnormalItem> mPidList) {
		this.mPidList = mPidList;
	}

	
	
}
