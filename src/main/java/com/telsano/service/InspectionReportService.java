/*
 * Reads and stores vehicle inspection reports through the shared ObdHttpClient, under the
 * "vehicles" path. Three private builders produce the requests: fetch one report's data, list a
 * vehicle's reports of a given type within a date range, and PUT a report as a JSON body. Each
 * public operation has two overloads that share the same builder and TypeToken. The overload
 * without a callback returns an HttpRequestResult from execute, and the callback overload returns
 * an HttpRequestTask instead.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.InspectionReportModel;
import com.telsano.util.GsonUtils;

import java.util.Date;

import org.apache.http.client.config.RequestConfig;

public final class InspectionReportService {

    /**
     * First path segment of every URL built here; setURL receives the remaining segments
     * separately rather than as one joined string.
     */
    private static final String BASE_PATH_SEGMENT = "vehicles";

    /**
     * URL segments are vehicles, inspectionreports, the report id and data; the id is not tied to
     * any vehicle serial.
     */
    private static final HttpRequestBuilder<Void> builderForGetReportData(String reportId) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.get().setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, "inspectionreports", reportId, "data");
    }

    /**
     * Lists reports for vehicle sn under the given type segment; start and end are turned into
     * query strings by GsonUtils.formatDate, so the server sees the same date format Gson uses.
     */
    private static final HttpRequestBuilder<Void> builderForGetReports(String sn, String type, int offset,
            int limit, Date start, Date end) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.get().setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, sn, "inspectionreports", type)
                .addParameter("offset", String.valueOf(offset)).addParameter("limit", String.valueOf(limit))
                .addParameter("start", GsonUtils.formatDate(start)).addParameter("end", GsonUtils.formatDate(end));
    }

    /**
     * PUTs the report as a jsonEx body to vehicles/sn/inspectionreports, with the report id
     * carried in the body, not in the URL.
     */
    private static final HttpRequestBuilder<InspectionReportModel> builderForSaveReport(String sn,
            InspectionReportModel body) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.put(HttpEntityBuilder.jsonEx(body)).setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, sn, "inspectionreports");
    }

    private static final ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }

    /**
     * Passes no TypeToken, and the declared result type is byte[], so this overload does not
     * decode the response through Gson.
     */
    public static final HttpRequestResult<Void, byte[]> getReportData(String reportId) {
        return getClient().execute(builderForGetReportData(reportId), null);
    }

    public static final HttpRequestResult<Void, QueryResult<InspectionReportModel>> getReports(String sn, String type,
            int offset, int limit, Date start, Date end) {
        return getClient().execute(builderForGetReports(sn, type, offset, limit, start, end),
                new TypeToken<QueryResult<InspectionReportModel>>() {});
    }

    /**
     * No TypeToken is given because the result type is Void.
     */
    public static final HttpRequestResult<InspectionReportModel, Void> saveReport(String sn,
            InspectionReportModel body) {
        return getClient().execute(builderForSaveReport(sn, body), null);
    }

    /**
     * Callback form of getReportData; it builds a fresh builder and config on each call, so calls
     * do not share request state.
     */
    public static final HttpRequestTask<Void, byte[]> getReportData(String reportId,
            HttpRequestCallback<Void, byte[]> callback) {
        return getClient().execute(builderForGetReportData(reportId), null, callback);
    }

    public static final HttpRequestTask<Void, QueryResult<InspectionReportModel>> getReports(String sn, String type,
            int offset, int limit, Date start, Date end,
            HttpRequestCallback<Void, QueryResult<InspectionReportModel>> callback) {
        return getClient().execute(builderForGetReports(sn, type, offset, limit, start, end),
                new TypeToken<QueryResult<InspectionReportModel>>() {}, callback);
    }

    public static final HttpRequestTask<InspectionReportModel, Void> saveReport(String sn, InspectionReportModel body,
            HttpRequestCallback<InspectionReportModel, Void> callback) {
        return getClient().execute(builderForSaveReport(sn, body), null, callback);
    }
}
