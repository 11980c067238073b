/*
 * Wraps membership and purchase calls: reading vehicle membership state, price lists and recharge
 * records, placing a payment order, and sending purchase and follow-status verification data.
 * Every builder except builderForPay copies the client's default request config. All requests go
 * through the shared ObdHttpClient singleton, and each public method passes a TypeToken so the
 * response is parsed into the named model or a raw JsonObject. Only callback overloads exist, and
 * each returns an HttpRequestTask.
 */
package com.telsano.service;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.MemberGooglePriceModel;
import com.telsano.model.MemberPayOrderModel;
import com.telsano.model.MemberPriceModel;
import com.telsano.model.MemberRechargeRecordModel;
import com.telsano.model.MemberVehicleModel;
import com.telsano.model.MumberPayModel;

import org.apache.http.client.config.RequestConfig;

public class MemberService {

	/**
	 * Used by the member paths; the two verify builders and the store price builder use their own
	 * first segments instead.
	 */
	private final static String BASE_PATH_SEGMENT = "member";

	/**
	 * Generic GET on member/{action}; getVehicleState passes check, which gives member/check.
	 */
	private final static HttpRequestBuilder<Void> builderForGet(String action) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.get()
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, action);
	}

	/**
	 * Sends the same vehicle and type=all parameters as builderForGetServerPrice, but the path is
	 * playstore/price instead of member/price.
	 */
	private final static HttpRequestBuilder<Void> builderForGetGoogleServerPrice(String vehicleId) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.get()
				.addParameter("vehicle", vehicleId)
				.addParameter("type", "all")
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, "playstore", "price");
	}

	/**
	 * Sends only the vehicle parameter, to member/record.
	 */
	private final static HttpRequestBuilder<Void> builderForGetRecord(String vehicleId) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.get()
				.addParameter("vehicle", vehicleId)
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "record");
	}

	private final static HttpRequestBuilder<Void> builderForGetServerPrice(String vehicleId) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.get()
				.addParameter("vehicle", vehicleId)
				.addParameter("type", "all")
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "price");
	}

	/**
	 * Unlike the other builders here, this sets no RequestConfig; the MumberPayModel is sent as
	 * the JSON body of a POST to member/order.
	 */
	private final static HttpRequestBuilder<MumberPayModel> builderForPay(MumberPayModel data) {

		return HttpRequestBuilder.post(HttpEntityBuilder.json(data))
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "order");
	}
	/**
	 * Despite the put prefix this is a GET: token and sku are sent as query parameters to
	 * playstore/verify.
	 */
	private final static HttpRequestBuilder<Void> builderputGoogleToken(String token, String sku) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.get()
				.addParameter("token", token)
				.addParameter("sku", sku)
				.setConfig(requestConfig)
				.setURL(getClient().baseURL,"playstore", "verify");
	}

	/**
	 * Also a GET; the platform parameter is fixed in code, while userId and followStatus are
	 * passed through from the caller unchanged.
	 */
	private final static HttpRequestBuilder<Void> builderputTikTokToken(String userId,String followStatus) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.get()
				.addParameter("userId", userId)
				.addParameter("followStatus", followStatus)
				.addParameter("platform", "tiktok")
				.setConfig(requestConfig)
				.setURL(getClient().baseURL,"tiktok", "verify");
	}

	private final static ObdHttpClient getClient() {
		return ObdHttpClient.getInstance();
	}

	public final static HttpRequestTask<Void, MemberGooglePriceModel> getGoogleServerPrice(String vehicleId, HttpRequestCallback<Void, MemberGooglePriceModel> callback) {
		return getClient().execute(builderForGetGoogleServerPrice(vehicleId), new TypeToken<MemberGooglePriceModel>() {}, callback);
	}

	public final static HttpRequestTask<Void, MemberRechargeRecordModel> getRechargeRecord(String vehicleId, HttpRequestCallback<Void, MemberRechargeRecordModel> callback) {
		return getClient().execute(builderForGetRecord(vehicleId), new TypeToken<MemberRechargeRecordModel>() {}, callback);
	}

	/**
	 * Sends the same parameters as getGoogleServerPrice and differs only in path and response
	 * model.
	 */
	public final static HttpRequestTask<Void, MemberPriceModel> getServerPrice(String vehicleId, HttpRequestCallback<Void, MemberPriceModel> callback) {
		return getClient().execute(builderForGetServerPrice(vehicleId), new TypeToken<MemberPriceModel>() {}, callback);
	}

	public final static HttpRequestTask<Void, MemberVehicleModel> getVehicleState(HttpRequestCallback<Void, MemberVehicleModel> callback) {
		return getClient().execute(builderForGet("check"), new TypeToken<MemberVehicleModel>() {}, callback);
	}

	public final static HttpRequestTask<MumberPayModel, MemberPayOrderModel> payOrder(MumberPayModel data, HttpRequestCallback<MumberPayModel, MemberPayOrderModel> callback) {
		return getClient().execute(builderForPay(data), new TypeToken<MemberPayOrderModel>() {}, callback);
	}
	/**
	 * The response stays a JsonObject, so callers read its fields directly instead of through a
	 * model class.
	 */
	public final static HttpRequestTask<Void, JsonObject> putGoogleToken(String token,String sku,HttpRequestCallback<Void, JsonObject> callback) {
		return getClient().execute(builderputGoogleToken(token,sku),  new TypeToken<JsonObject>() {}, callback);
	}

	public final static HttpRequestTask<Void, JsonObject> putTikTokToken(String userId,String followStatus,HttpRequestCallback<Void, JsonObject> callback) {
		return getClient().execute(builderputTikTokToken(userId,followStatus),  new TypeToken<JsonObject>() {}, callback);
	}
}
