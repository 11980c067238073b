/*
 * Creates, lists, updates, deletes and downloads report records under the py path, and sends a
 * report's detail file gzip-compressed. Report paths are built as one string, such as reports/{id}
 * or reports/{id}/file/{sha1}, and passed as a single segment after py, while vehicle_uuid travels
 * as a query parameter. Listing has two variants: one filtered by vehicle, and one across vehicles
 * with order_by, distinct vehicle_id and an optional sort flag. All public methods take a callback
 * and return an HttpRequestTask.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;
import com.syrozo.obd_logic_frame.GZipUtils;

import java.io.IOException;

import org.apache.http.client.config.RequestConfig;
import org.json.JSONException;
import org.json.JSONObject;

public class NoiseService {
	private final static String BASE_PATH_SEGMENT = "py";

	private final static HttpRequestBuilder<Void> builderForDeleteReport(String vehicle_uuid, String report_id) {
		// concat throws NullPointerException when report_id is null; report_id 7 gives reports/7.
		final String reportQueryUrl = "reports/".concat(report_id);
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();

		return HttpRequestBuilder.delete()
				.addParameter("vehicle_uuid", vehicle_uuid)
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, reportQueryUrl);
	}

	/**
	 * Targets one stored file of a report by its sha1 as the last path part, so report 7 with hash
	 * abc gives reports/7/file/abc; getReportDetailData asks for the response as byte[].
	 */
	private final static HttpRequestBuilder<Void> builderForGetDetailReport(String vehicle_uuid, String report_id, String report_file_sha1) {
		final String reportQueryUrl = "reports/".concat(report_id).concat("/file/").concat(report_file_sha1);
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();

		return HttpRequestBuilder.get()
				.addParameter("vehicle_uuid", vehicle_uuid)
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, reportQueryUrl);
	}

	/**
	 * vehicle_id must not be null, because equals is called on it. An empty string sends neither
	 * vehicle_id nor self, and any other value adds vehicle_id and self=true. Both branches send
	 * report_type=10 and select_fields=avg_value, and skip is sent as offset, so start 100, end
	 * 200, limit 20 and skip 0 give from=100, to=200, offset=0, limit=20.
	 */
	private final static HttpRequestBuilder<Void> builderForGetReport(String vehicle_id, int start_date, int end_date, int limit, int skip){
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		if (vehicle_id.equals("")) {
			return HttpRequestBuilder.get()
			.addParameter("from", ""+start_date)
			.addParameter("to", "".concat(String.valueOf(end_date)))
			.addParameter("offset", "".concat(String.valueOf(skip)))
			.addParameter("limit", "".concat(String.valueOf(limit)))
			.addParameter("report_type", "10")
			.addParameter("select_fields", "avg_value")
			.setConfig(requestConfig)
			.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "reports");
		}else {
			return HttpRequestBuilder.get()
			.addParameter("from", ""+start_date)
			.addParameter("to", "".concat(String.valueOf(end_date)))
			.addParameter("vehicle_id", vehicle_id)
			.addParameter("offset", "".concat(String.valueOf(skip)))
			.addParameter("limit", "".concat(String.valueOf(limit)))
			.addParameter("self", "true")
			.addParameter("report_type", "10")
			.addParameter("select_fields", "avg_value")
			.setConfig(requestConfig)
			.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "reports");
		}
	}

	/**
	 * Sends a POST to reports/{id}, not a PUT; the JSON body holds only is_public. A null Boolean
	 * reaches JSONObject.put(String, Object), which removes the key, so the body is then an empty
	 * object.
	 */
	private final static HttpRequestBuilder<JSONObject> builderForUpdateReport(String vehicle_uuid, String report_id, Boolean is_public) {
		final String reportQueryUrl = "reports/".concat(report_id);
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		JSONObject data_input = new JSONObject();
		try {
			data_input.put("is_public", is_public);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpRequestBuilder.post(HttpEntityBuilder.json(data_input))
				.addParameter("vehicle_uuid", vehicle_uuid)
				.setConfig(requestConfig)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, reportQueryUrl);
	}

	/**
	 * Sends the caller's report JSON to the reports collection without a copied request config;
	 * commitReportData reads the reply as a JSONObject.
	 */
	private final static HttpRequestBuilder<JSONObject> builderPostData(JSONObject data, String vehicle_uuid) {
		return HttpRequestBuilder.post(HttpEntityBuilder.json(data))
				.addParameter("vehicle_uuid", vehicle_uuid)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "reports");
	}

	/**
	 * Compresses the file string with GZipUtils and sends the bytes as a raw stream body to
	 * reports/{report_id}/file. report_id is joined with +, so a null becomes the text null
	 * instead of throwing.
	 */
	private final static HttpRequestBuilder<byte[]> builderPostDetailedData( String file, String report_id, String vehicle_uuid) {
		byte[] binarys = null;
		try {
			binarys = GZipUtils.compress(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return HttpRequestBuilder.post(HttpEntityBuilder.stream(binarys))
				.addParameter("vehicle_uuid", vehicle_uuid)
				.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "reports/" + report_id + "/file");
	}

	public final static HttpRequestTask<JSONObject, JSONObject> commitReportData(JSONObject data, String vehicle_uuid, HttpRequestCallback<JSONObject, JSONObject> callback) {
		return getClient().execute(builderPostData(data, vehicle_uuid), new TypeToken<JSONObject>() {}, callback);
	}

	public final static HttpRequestTask<byte[], Void> commitReportDetailedData(String file, String report_id, String vehicle_uuid, HttpRequestCallback<byte[], Void> callback) {
		// Passes a TypeToken of Void rather than null, and the response type stays Void.
		return getClient().execute(builderPostDetailedData(file, report_id, vehicle_uuid), new TypeToken<Void>() {}, callback);
	}

	public final static HttpRequestTask<Void, Void> deleteReportData(String vehicle_uuid, String report_id, HttpRequestCallback<Void, Void> callback) {
		return getClient().execute(builderForDeleteReport(vehicle_uuid, report_id), new TypeToken<Void>() {}, callback);
	}

	private final static ObdHttpClient getClient() {
		return ObdHttpClient.getInstance();
	}

	public final static HttpRequestTask<Void, byte[]> getReportDetailData(String vehicle_uuid, String report_id,  String report_file_sha1,HttpRequestCallback<Void, byte[]> callback) {
		return getClient().execute(builderForGetDetailReport(vehicle_uuid, report_id, report_file_sha1), new TypeToken<byte[]>() {}, callback);
	}

	public final static HttpRequestTask<Void, JSONObject> getReportList(String vehicle_id, int start_date, int end_date, int limit, int skip,  HttpRequestCallback<Void, JSONObject> callback) {
		return getClient().execute(builderForGetReport(vehicle_id, start_date, end_date, limit, skip), new TypeToken<JSONObject>() {}, callback);
	}

	/**
	 * Calls the other builderForGetReport overload, chosen by its parameter list starting with the
	 * int range rather than a vehicle id.
	 */
	public final static HttpRequestTask<Void, JSONObject> getReportListOrderBy(int start_date, int end_date, int limit, int skip,String order_by,boolean sort, HttpRequestCallback<Void, JSONObject> callback) {
		return getClient().execute(builderForGetReport(start_date, end_date, limit, skip,order_by,sort), new TypeToken<JSONObject>() {}, callback);
	}

	public final static HttpRequestTask<JSONObject, JSONObject> updateReportData(String vehicle_uuid, String report_id, Boolean is_public, HttpRequestCallback<JSONObject, JSONObject> callback) {
		return getClient().execute(builderForUpdateReport(vehicle_uuid, report_id, is_public), new TypeToken<JSONObject>() {}, callback);
	}

	/**
	 * Both branches send order_by, distinct=vehicle_id, report_type=10 and
	 * select_fields=avg_value. true adds sort=1, and false sends no sort parameter at all.
	 * order_by is joined by string concatenation, so null is sent as the text null.
	 */
	private final static HttpRequestBuilder<Void> builderForGetReport(int start_date, int end_date, int limit, int skip, String order_by, boolean sort_ascend_or_descend){
		final org.apache.http.client.config.RequestConfig.Builder requestConfigBuilder = getClient().copyDefaultRequestConfig();
		final RequestConfig requestConfig = requestConfigBuilder.build();
		if (sort_ascend_or_descend ==true) {
			return HttpRequestBuilder.get()
					.addParameter("from", ""+start_date)
					.addParameter("to", "".concat(String.valueOf(end_date)))
					.addParameter("offset", "".concat(String.valueOf(skip)))
					.addParameter("limit", "".concat(String.valueOf(limit)))
					.addParameter("order_by", ""+order_by)
					.addParameter("distinct", "vehicle_id")
					.addParameter("sort", "1")
					.addParameter("report_type", "10")
					.addParameter("select_fields", "avg_value")
					.setConfig(requestConfig)
					.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "reports");
		}else {
			return HttpRequestBuilder.get()
					.addParameter("from", ""+start_date)
					.addParameter("to", "".concat(String.valueOf(end_date)))
					.addParameter("offset", "".concat(String.valueOf(skip)))
					.addParameter("limit", "".concat(String.valueOf(limit)))
					.addParameter("order_by", ""+order_by)
					.addParameter("report_type", "10")
					.addParameter("distinct", "vehicle_id")
					.addParameter("select_fields", "avg_value")
					.setConfig(requestConfig)
					.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "reports");
		}
	}
}
