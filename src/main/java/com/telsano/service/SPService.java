/*
 * Fetches service-provider data over HTTP: images (logo, proclamation image, waiter avatar) as
 * byte arrays, the providers for a user name, and a paged, date-bounded list of proclamations for
 * one provider id. Every request is a GET under the sps segment of the client's base URL. Each one
 * is built by a private builder with its own RequestConfig and passed to ObdHttpClient's execute.
 * Each operation has an overload that returns an HttpRequestResult and a callback overload that
 * returns an HttpRequestTask. Both overloads share one builder, so their URLs stay identical.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.SPModel;
import com.telsano.model.SPProclamationModel;
import com.telsano.util.GsonUtils;

import java.util.Date;
import java.util.List;

import org.apache.http.client.config.RequestConfig;

public final class SPService {
	private final static String BASE_PATH_SEGMENT = "sps";
	private final static ObdHttpClient getClient() {
		return ObdHttpClient.getInstance();
	}
	
	private final static HttpRequestBuilder<Void> builderForGetLogo(final String name) {
		final RequestConfig config = getClient().copyDefaultRequestConfig().build();
		// The fixed segments come before the name, giving sps/logo/{name}. The proclamation-image
		// and waiter-avatar builders below use the same shape, giving
		// sps/proclamations/image/{name} and sps/waiters/avatar/{name}.
		return HttpRequestBuilder.get().setConfig(config).setURL(getClient().baseURL, BASE_PATH_SEGMENT, "logo", name);
	}
	private final static HttpRequestBuilder<Void> builderForGetMySps(final String userName) {
		final RequestConfig config = getClient().copyDefaultRequestConfig().build();
		// Here the user name is the only segment after sps, giving sps/{userName}.
		return HttpRequestBuilder.get().setConfig(config).setURL(getClient().baseURL, BASE_PATH_SEGMENT, userName);
	}
	private final static HttpRequestBuilder<Void> builderForGetProclamationImage(final String name) {
		final RequestConfig config = getClient().copyDefaultRequestConfig().build();
		return HttpRequestBuilder.get().setConfig(config).setURL(getClient().baseURL, BASE_PATH_SEGMENT, "proclamations", "image", name);
	}
	private final static HttpRequestBuilder<Void> builderForGetProclamations(final int spId, final int offset, final int limit, final Date start, final Date end) {
		final RequestConfig config = getClient().copyDefaultRequestConfig().build();
		// spId is an int turned into its decimal text for the path, so 7 gives
		// sps/7/proclamations. offset and limit page the results, and start and end are sent as
		// dates formatted by GsonUtils.formatDate.
		return HttpRequestBuilder.get().setConfig(config).setURL(getClient().baseURL, BASE_PATH_SEGMENT, String.valueOf(spId), "proclamations")
				.addParameter("offset", String.valueOf(offset)).addParameter("limit", String.valueOf(limit))
				.addParameter("start", GsonUtils.formatDate(start)).addParameter("end", GsonUtils.formatDate(end));
	}
	private final static HttpRequestBuilder<Void> builderForGetWaiterAvatar(final String name) {
		final RequestConfig config = getClient().copyDefaultRequestConfig().build();
		return HttpRequestBuilder.get().setConfig(config).setURL(getClient().baseURL, BASE_PATH_SEGMENT, "waiters", "avatar", name);
	}
		
	/**
	 * No TypeToken is passed for byte[] results; getProclamationImage and getWaiterAvatar do the
	 * same.
	 */
	public final static HttpRequestResult<Void, byte[]> getLogo(final String name) {
		return getClient().execute(builderForGetLogo(name), null);
	}
	public final static HttpRequestResult<Void, List<SPModel>> getMySps(final String userName) {
		// The anonymous TypeToken subclass keeps List<SPModel>, element type included, visible to
		// Gson at runtime, which a plain List.class cannot express.
		final TypeToken<List<SPModel>> type = new TypeToken<List<SPModel>>() {
		};
		return getClient().execute(builderForGetMySps(userName), type);
	}
	public final static HttpRequestResult<Void, byte[]> getProclamationImage(final String name) {
		return getClient().execute(builderForGetProclamationImage(name), null);
	}
	public final static HttpRequestResult<Void, QueryResult<SPProclamationModel>> getProclamations(final int spId, final int offset, final int limit, final Date start, final Date end) {
        final TypeToken<QueryResult<SPProclamationModel>> type = new TypeToken<QueryResult<SPProclamationModel>>() {
        };
        return getClient().execute(builderForGetProclamations(spId, offset, limit, start, end), type);		
	}
	public final static HttpRequestResult<Void, byte[]> getWaiterAvatar(final String name) {
		return getClient().execute(builderForGetWaiterAvatar(name), null);
	}
	
	/**
	 * This callback overload uses the same builder and type as its counterpart above. It hands the
	 * callback to the client's three-argument execute and returns the HttpRequestTask from that
	 * call.
	 */
	public final static HttpRequestTask<Void, byte[]> getLogo(final String name, final HttpRequestCallback<Void, byte[]> callback) {
		return getClient().execute(builderForGetLogo(name), null, callback);
	}
	public final static HttpRequestTask<Void, List<SPModel>> getMySps(final String userName, final HttpRequestCallback<Void, List<SPModel>> callback) {
		final TypeToken<List<SPModel>> type = new TypeToken<List<SPModel>>() {
		};
		return getClient().execute(builderForGetMySps(userName), type, callback);
	}
	public final static HttpRequestTask<Void, byte[]> getProclamationImage(final String name, final HttpRequestCallback<Void, byte[]> callback) {
		return getClient().execute(builderForGetProclamationImage(name), null, callback);
	}
	public final static HttpRequestTask<Void, QueryResult<SPProclamationModel>> getProclamations(final int spId, final int offset, final int limit, final Date start, final Date end,
			final HttpRequestCallback<Void, QueryResult<SPProclamationModel>> callback) {
        final TypeToken<QueryResult<SPProclamationModel>> type = new TypeToken<QueryResult<SPProclamationModel>>() {
        };
        return getClient().execute(builderForGetProclamations(spId, offset, limit, start, end), type, callback);		
	}
	public final static HttpRequestTask<Void, byte[]> getWaiterAvatar(final String name, final HttpRequestCallback<Void, byte[]> callback) {
		return getClient().execute(builderForGetWaiterAvatar(name), null, callback);
	}	
}
