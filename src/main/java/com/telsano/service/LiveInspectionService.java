/*
 * Sends PUT requests for inspection records, reports, and photo and video ID lists to paths under
 * liveinspections on the shared ObdHttpClient. Each private builder copies the client's default
 * request config, builds it unchanged, wraps the body as JSON and sets the path. Each public pair
 * then passes the same builder to execute, once without a callback to get an HttpRequestResult and
 * once with one to get an HttpRequestTask. ObdHttpClient.initialize must have run first, because
 * getClient reads the singleton on every call.
 */
package com.telsano.service;

import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.InspectionItemsModel;
import com.telsano.model.InspectionModel;
import com.telsano.model.InspectionReportModel;

import java.util.List;

import org.apache.http.client.config.RequestConfig;

public final class LiveInspectionService {
	/**
	 * First path segment shared by every request here, placed directly after the client's baseURL.
	 */
	private final static String BASE_PATH_SEGMENT = "liveinspections";

	/**
	 * Single-segment path with no inspection ID; the whole inspection model is sent as the JSON
	 * body.
	 */
	private final static HttpRequestBuilder<InspectionModel> builderForSave(InspectionModel data) {
		// The copy is built as is, so each request carries exactly the client's default settings
		// without altering them.
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT);
	}

	/**
	 * Uses jsonEx rather than json for the body, as builderForSaveReports also does; the id
	 * becomes its own segment, so id 42 gives the segments liveinspections, 42, report.
	 */
	private final static HttpRequestBuilder<InspectionReportModel> builderForSaveReport(String id, InspectionReportModel data) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.put(HttpEntityBuilder.jsonEx(data))
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, id, "report");
	}

	/**
	 * Same shape as builderForSaveReport, but with a list body and the plural segment, so id 42
	 * gives liveinspections, 42, reports.
	 */
	private final static HttpRequestBuilder<List<InspectionReportModel>> builderForSaveReports(String id, List<InspectionReportModel> data) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.put(HttpEntityBuilder.jsonEx(data))
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, id, "reports");
	}

	/**
	 * No inspection ID goes into the path; photos follows liveinspections directly and the items
	 * model is the only payload.
	 */
	private final static HttpRequestBuilder<InspectionItemsModel> builderForUpdatePhotoIDs(InspectionItemsModel data) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "photos");
	}

	/**
	 * Mirrors builderForUpdatePhotoIDs with the videos segment, taking the same
	 * InspectionItemsModel type.
	 */
	private final static HttpRequestBuilder<InspectionItemsModel> builderForUpdateVideoIDs(InspectionItemsModel data) {
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "videos");
	}

	/**
	 * Read on every call rather than cached, so a later ObdHttpClient.initialize applies to the
	 * next request; it is null until initialize has run once.
	 */
	private final static ObdHttpClient getClient() {
		return ObdHttpClient.getInstance();
	}

	/**
	 * Null stands in the response TypeToken slot, which matches the Void response type parameter
	 * of the result.
	 */
	public final static HttpRequestResult<InspectionModel, Void> save(InspectionModel data) {
		return getClient().execute(builderForSave(data), null);
	}

	public final static HttpRequestResult<InspectionReportModel, Void> saveReport(String id, InspectionReportModel data) {
		return getClient().execute(builderForSaveReport(id, data), null);
	}

	public final static HttpRequestResult<List<InspectionReportModel>, Void> saveReports(String id, List<InspectionReportModel> data) {
		return getClient().execute(builderForSaveReports(id, data), null);
	}

	public final static HttpRequestResult<InspectionItemsModel, Void> updatePhotoIDs(InspectionItemsModel data) {
		return getClient().execute(builderForUpdatePhotoIDs(data), null);
	}

	public final static HttpRequestResult<InspectionItemsModel, Void> updateVideoIDs(InspectionItemsModel data) {
		return getClient().execute(builderForUpdateVideoIDs(data), null);
	}

	/**
	 * Callback overload: builds the same request, passes the callback as a third argument and
	 * returns the HttpRequestTask.
	 */
	public final static HttpRequestTask<InspectionModel, Void> save(InspectionModel data, HttpRequestCallback<InspectionModel, Void> callback) {
		return getClient().execute(builderForSave(data), null, callback);
	}

	public final static HttpRequestTask<InspectionReportModel, Void> saveReport(String id, InspectionReportModel data, HttpRequestCallback<InspectionReportModel, Void> callback) {
		return getClient().execute(builderForSaveReport(id, data), null, callback);
	}

	public final static HttpRequestTask<List<InspectionReportModel>, Void> saveReports(String id, List<InspectionReportModel> data, HttpRequestCallback<List<InspectionReportModel>, Void> callback) {
		return getClient().execute(builderForSaveReports(id, data), null, callback);
	}

	public final static HttpRequestTask<InspectionItemsModel, Void> updatePhotoIDs(InspectionItemsModel data, HttpRequestCallback<InspectionItemsModel, Void> callback) {
		return getClient().execute(builderForUpdatePhotoIDs(data), null, callback);
	}

	public final static HttpRequestTask<InspectionItemsModel, Void> updateVideoIDs(InspectionItemsModel data, HttpRequestCallback<InspectionItemsModel, Void> callback) {
		return getClient().execute(builderForUpdateVideoIDs(data), null, callback);
	}
}
