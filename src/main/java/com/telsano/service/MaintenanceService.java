/*
 * Books and lists maintenance appointments for one vehicle at one shop through the shared
 * ObdHttpClient. Both builders target the same path,
 * vehicles/{vehicleId}/maintenances/appointments/{shopId}. Booking POSTs the model as JSON, while
 * listing GETs that path with paging and date-range query parameters and reads a QueryResult of
 * AppointmentInfo. Each public method has a plain overload and a callback overload over the same
 * builder.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.AppointmentInfo;
import com.telsano.model.AppointmentModel;
import com.telsano.util.GsonUtils;

import java.util.Date;

import org.apache.http.client.config.RequestConfig;

public final class MaintenanceService {
	private final static String BASE_PATH_SEGMENT = "vehicles";

	/**
	 * shopId goes through String.valueOf, so vehicle v1 at shop 7 gives the segments vehicles, v1,
	 * maintenances, appointments, 7.
	 */
	private final static HttpRequestBuilder<AppointmentModel> builderForAppoint(String vehicleId, int shopId, AppointmentModel data) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.post(HttpEntityBuilder.json(data))
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, vehicleId, "maintenances", "appointments", String.valueOf(shopId));
	}

	/**
	 * minDate and maxDate become start and end through GsonUtils.formatDate, so their wire format
	 * follows that helper. offset and limit are sent as decimal strings, so 20 and 10 give
	 * offset=20 and limit=10.
	 */
	private final static HttpRequestBuilder<Void> builderForGetAppointments(String vehicleId, int shopId, int offset, int limit, Date minDate, Date maxDate) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.get()
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, vehicleId, "maintenances", "appointments", String.valueOf(shopId))
				.addParameter("offset", String.valueOf(offset))
				.addParameter("limit", String.valueOf(limit))
				.addParameter("start", GsonUtils.formatDate(minDate))
				.addParameter("end", GsonUtils.formatDate(maxDate));
	}

	private final static ObdHttpClient getClient() {
		return ObdHttpClient.getInstance();
	}

	/**
	 * The response type is Void and the TypeToken is null, so only the request body type is
	 * tracked.
	 */
	public final static HttpRequestResult<AppointmentModel, Void> appoint(String vehicleId, int shopId, AppointmentModel data) {
		return getClient().execute(builderForAppoint(vehicleId, shopId, data), null);
	}

	public final static HttpRequestResult<Void, QueryResult<AppointmentInfo>> getAppointments(String vehicleId, int shopId, int offset, int limit, Date minDate, Date maxDate) {
		// The anonymous TypeToken subclass keeps the full generic type
		// QueryResult<AppointmentInfo>, which a plain Class object would lose to erasure.
		return getClient().execute(builderForGetAppointments(vehicleId, shopId, offset, limit, minDate, maxDate), new TypeToken<QueryResult<AppointmentInfo>>() {});
	}

	public final static HttpRequestTask<AppointmentModel, Void> appoint(String vehicleId, int shopId, AppointmentModel data, HttpRequestCallback<AppointmentModel, Void> callback) {
		return getClient().execute(builderForAppoint(vehicleId, shopId, data), null, callback);
	}

	public final static HttpRequestTask<Void, QueryResult<AppointmentInfo>> getAppointments(String vehicleId, int shopId, int offset, int limit, Date minDate, Date maxDate, HttpRequestCallback<Void, QueryResult<AppointmentInfo>> callback) {
		return getClient().execute(builderForGetAppointments(vehicleId, shopId, offset, limit, minDate, maxDate), new TypeToken<QueryResult<AppointmentInfo>>() {}, callback);
	}
}
