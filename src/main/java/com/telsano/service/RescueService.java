/*
 * Sends rescue-request calls for one vehicle through the client returned by
 * ObdHttpClient.getInstance(). Listing requests and submitting one both use the URL
 * vehicles/{vid}/rescues/requests/{page}. Listing is a GET with paging and date query parameters,
 * and submitting is a POST with a JSON body. Each operation has two overloads: one returns an
 * HttpRequestResult, and the other takes a callback and returns an HttpRequestTask. Both overloads
 * pass the same private builder to the client's execute, so their URLs cannot drift apart.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.RescueRequestInfo;
import com.telsano.model.RescueRequestModel;
import com.telsano.util.GsonUtils;

import java.util.Date;

import org.apache.http.client.config.RequestConfig;

public final class RescueService {
	private final static String BASE_PATH_SEGMENT = "vehicles";
	/**
	 * The client is looked up on every call instead of being kept in a field, so each builder and
	 * execute uses whatever getInstance returns at that moment.
	 */
	private final static ObdHttpClient getClient() {
		return ObdHttpClient.getInstance();
	}
	
	/**
	 * The page goes into the path and the size argument is sent as the limit parameter. For
	 * example, vid "v1", page 2, offset 0 and size 20 give the path vehicles/v1/rescues/requests/2
	 * with offset 0 and limit 20, plus start and end formatted by GsonUtils.formatDate.
	 */
	private final static HttpRequestBuilder<Void> builderForGetRequests(final String vid, final int page, final int offset, final int size, final Date start, final Date end) {
		final RequestConfig c = getClient().copyDefaultRequestConfig().build();
		return HttpRequestBuilder.get().setConfig(c).setURL(getClient().baseURL, BASE_PATH_SEGMENT, vid, "rescues", "requests", String.valueOf(page))
			.addParameter("offset", String.valueOf(offset)).addParameter("limit", String.valueOf(size))
			.addParameter("start", GsonUtils.formatDate(start)).addParameter("end", GsonUtils.formatDate(end));
	}
	private final static HttpRequestBuilder<RescueRequestModel> builderForRequest(final String vid, final int page, final RescueRequestModel b) {
		final RequestConfig config = getClient().copyDefaultRequestConfig().build();
		return HttpRequestBuilder.post(HttpEntityBuilder.json(b)).setConfig(config).setURL(getClient().baseURL, BASE_PATH_SEGMENT, vid, "rescues", "requests", String.valueOf(page));
	}
	
	public final static HttpRequestResult<Void, QueryResult<RescueRequestInfo>> getRequests(final String vid, final int page, final int offset, final int size, final Date start, final Date end) {
		// The empty anonymous subclass is the Gson idiom that keeps QueryResult<RescueRequestInfo>
		// available at runtime despite erasure, so the response can be read into that generic
		// type.
		final TypeToken<QueryResult<RescueRequestInfo>> type = new TypeToken<QueryResult<RescueRequestInfo>>() {
		};
		return getClient().execute(builderForGetRequests(vid, page, offset, size, start, end), type);
	}
	public final static HttpRequestResult<RescueRequestModel, Void> request(final String vid, final int page, final RescueRequestModel b) {
		// No TypeToken is given here because the declared result type is Void.
		return getClient().execute(builderForRequest(vid, page, b), null);
	}
	
	public final static HttpRequestTask<Void, QueryResult<RescueRequestInfo>> getRequests(final String vid, final int page, final int offset, final int size, final Date start, final Date end,
			final HttpRequestCallback<Void, QueryResult<RescueRequestInfo>> callback) {
		final TypeToken<QueryResult<RescueRequestInfo>> type = new TypeToken<QueryResult<RescueRequestInfo>>() {
		};
		return getClient().execute(builderForGetRequests(vid, page, offset, size, start, end), type, callback);
	}
	public final static HttpRequestTask<RescueRequestModel, Void> request(final String vid, final int page, final RescueRequestModel b,
			final HttpRequestCallback<RescueRequestModel, Void> callback) {
		return getClient().execute(builderForRequest(vid, page, b), null, callback);
	}
}
