/*
 * Manages recorded samples over HTTP: deleting and saving a sample under a vehicle, listing a
 * vehicle's samples by page and date range, fetching one sample's data as bytes, and fetching
 * several samples at once by id. Each private builder pairs its own RequestConfig with a URL under
 * the vehicles segment and is handed to ObdHttpClient's execute. Public operations come in pairs:
 * one returns an HttpRequestResult, and the other takes a callback and returns an HttpRequestTask.
 * Both members of a pair reuse the same builder.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.SampleModel;
import com.telsano.util.GsonUtils;

import java.util.Date;
import java.util.List;

import org.apache.http.client.config.RequestConfig;

public final class SamplesService {
	private final static String BASE_PATH_SEGMENT = "vehicles";
	private final static ObdHttpClient getClient() {
		return ObdHttpClient.getInstance();
	}
	
	private final static HttpRequestBuilder<Void> builderForDeleteSample(final String vid, final String sid) {
		final RequestConfig config = getClient().copyDefaultRequestConfig().build();
		// This is a DELETE to vehicles/{vid}/samples/{sid}. The request has no body and the
		// declared result type is Void.
		return HttpRequestBuilder.delete().setConfig(config).setURL(getClient().baseURL, BASE_PATH_SEGMENT, vid, "samples", sid);
	}
	private final static HttpRequestBuilder<Void> builderForGetSampleData(final String sampleId) {
		final RequestConfig config = getClient().copyDefaultRequestConfig().build();
		// No vehicle id appears in this URL: samples comes directly after vehicles, giving
		// vehicles/samples/{sampleId}/data.
		return HttpRequestBuilder.get().setConfig(config).setURL(getClient().baseURL, BASE_PATH_SEGMENT, "samples", sampleId, "data");
	}
	private final static HttpRequestBuilder<Void> builderForGetSamples(final String vid, final int offset, final int limit, final Date start, final Date end) {
		final RequestConfig config = getClient().copyDefaultRequestConfig().build();
		return HttpRequestBuilder.get().setConfig(config).setURL(getClient().baseURL, BASE_PATH_SEGMENT, vid, "samples")
				.addParameter("offset", String.valueOf(offset)).addParameter("limit", String.valueOf(limit))
				.addParameter("start", GsonUtils.formatDate(start)).addParameter("end", GsonUtils.formatDate(end));
	}
	/**
	 * ids must not be null, because ids.length is read unconditionally and would throw
	 * NullPointerException. An empty array leaves adIds empty, so the middle segment of the URL is
	 * empty.
	 */
	private final static HttpRequestBuilder<Void> builderForGetTours(final String[] ids) {
		// join the ids with commas into one path segment
		String adIds = "";
		for (int index = 0; index < ids.length; index++) {
			adIds += ids[index];
			// The comma is appended after every id except the last, so there is no trailing
			// separator; for example {"a","b","c"} builds a, then a,b, then a,b,c.
			if (index != ids.length - 1)
				adIds += ",";
		}
		
		final RequestConfig config = getClient().copyDefaultRequestConfig().build();
		// The joined ids form one path segment, giving vehicles/samples/a,b,c/datas.
		return HttpRequestBuilder.get().setConfig(config).setURL(getClient().baseURL, BASE_PATH_SEGMENT, "samples", adIds, "datas");		
	}
	private final static HttpRequestBuilder<SampleModel> builderForSaveSample(final String vid, final SampleModel b) {
		final RequestConfig config = getClient().copyDefaultRequestConfig().build();
		// The sample body is built with HttpEntityBuilder.jsonEx, while the other POST and PUT
		// bodies in these services use json.
		return HttpRequestBuilder.post(HttpEntityBuilder.jsonEx(b)).setConfig(config).setURL(getClient().baseURL, BASE_PATH_SEGMENT, vid, "samples");
	}
	
	public final static HttpRequestResult<Void, Void> deleteSample(final String vid, final String sampleId) {
		return getClient().execute(builderForDeleteSample(vid, sampleId), null);
	}
	public final static HttpRequestResult<Void, byte[]> getSampleData(final String sampleId) {
		// The sample data comes back typed as byte[], with no TypeToken passed.
		return getClient().execute(builderForGetSampleData(sampleId), null);
	}
	public final static HttpRequestResult<Void, QueryResult<SampleModel>> getSamples(final String vid, final int offset, final int limit, final Date start, final Date end) {
        // The anonymous subclass lets Gson recover QueryResult<SampleModel> at runtime despite
        // type erasure.
        final TypeToken<QueryResult<SampleModel>> type = new TypeToken<QueryResult<SampleModel>>() {
        };
        return getClient().execute(builderForGetSamples(vid, offset, limit, start, end), type);		
	}
	public final static HttpRequestResult<Void, List<SampleModel>> getTours(final String[] ids)
	{
		final TypeToken<List<SampleModel>> type = new TypeToken<List<SampleModel>>() {
		};
		// The response is read as a plain List<SampleModel>, not as the paged QueryResult that
		// getSamples uses.
		return getClient().execute(builderForGetTours(ids), type);
	}
	public final static HttpRequestResult<SampleModel, Void> saveSample(final String vid, final SampleModel b) {
		return getClient().execute(builderForSaveSample(vid, b), null);
	}
	
	public final static HttpRequestTask<Void, Void> deleteSample(final String vid, final String sampleId, final HttpRequestCallback<Void, Void> callback) {
		return getClient().execute(builderForDeleteSample(vid, sampleId), null, callback);
	}
	public final static HttpRequestTask<Void, byte[]> getSampleData(final String sampleId, final HttpRequestCallback<Void, byte[]> callback) {
		return getClient().execute(builderForGetSampleData(sampleId), null, callback);
	}
	public final static HttpRequestTask<Void, QueryResult<SampleModel>> getSamples(final String vid, final int offset, final int limit, final Date start, final Date end,
			final HttpRequestCallback<Void, QueryResult<SampleModel>> callback) {
        final TypeToken<QueryResult<SampleModel>> type = new TypeToken<QueryResult<SampleModel>>() {
        };
        return getClient().execute(builderForGetSamples(vid, offset, limit, start, end), type, callback);		
	}
	public final static HttpRequestTask<Void, List<SampleModel>> getTours(final String[] ids, final HttpRequestCallback<Void, List<SampleModel>> callback) {
		final TypeToken<List<SampleModel>> type = new TypeToken<List<SampleModel>>() {
		};
		return getClient().execute(builderForGetTours(ids), type, callback);
	}
	public final static HttpRequestTask<SampleModel, Void> saveSample(final String vid, final SampleModel b, final HttpRequestCallback<SampleModel, Void> callback) {
		return getClient().execute(builderForSaveSample(vid, b), null, callback);
	}
}
