/*
 * Public-field record of one recharge order, read from or written to JSON by Gson under the
 * snake_case key in each annotation. It has no methods, so callers read and set the fields
 * directly.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RechargeRecordModel implements Serializable {

	@Expose
	@SerializedName("service_name")
	public String serviceName;

	@Expose
	@SerializedName("service_desc")
	public String serviceDesc;

	/**
	 * The int fields price, serviceId and amount read as 0 when their key is absent, so a missing
	 * value looks the same as a real zero. The Boolean payStatus and the Date fields stay null
	 * instead.
	 */
	@Expose
	@SerializedName("price")
	public int price;

	@Expose
	@SerializedName("order_time")
	public Date orderTime;

	@Expose
	@SerializedName("pay_order_id")
	public String payOrderId;

	@Expose
	@SerializedName("service_end")
	public Date serviceEnd;

	@Expose
	@SerializedName("pay_status")
	public Boolean payStatus;

	@Expose
	@SerializedName("service_id")
	public int serviceId;

	@Expose
	@SerializedName("amount")
	public int amount;

	@Expose
	@SerializedName("pay_type")
	public String payType;

	@Expose
	@SerializedName("vehicle")
	public String vehicleUuid;

	@Expose
	@SerializedName("pay_time")
	public Date payDate;

	@Expose
	@SerializedName("id")
	public String id;

}
