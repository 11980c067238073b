/*
 * Builds and sends the HTTP calls for vehicle reports under the "py" path of the shared
 * ObdHttpClient's base URL: listing, fetching a report file, creating, updating, deleting and
 * uploading report files. Each public method pairs a private builder, which sets the method, query
 * parameters, body and URL, with getClient().execute, and passes an anonymous Gson TypeToken for
 * the response type along with the caller's callback. It returns the task that execute produces.
 * The class keeps no state of its own: every call looks up the client singleton again. The GET,
 * DELETE and update builders set a RequestConfig from copyDefaultRequestConfig(), while the upload
 * builders set none. Several builders share a name, so the argument types each public method
 * passes decide which query shape is sent.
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

public class EvaluationService {

    /**
     * First path segment after the base URL; only the delete and file-fetch builders read this
     * constant, the others repeat the literal "py".
     */
    private static final String BASE_PATH_SEGMENT = "py";

    /**
     * DELETE to py/reports/{reportId}, naming the vehicle through the vehicle_uuid query
     * parameter; reportId is concatenated as given, so a null id yields the segment
     * "reports/null".
     */
    private static final HttpRequestBuilder<Void> builderForDeleteReport(final String vehicleId, final String reportId) {
        final String[] urlSegs = {BASE_PATH_SEGMENT, "reports/" + reportId};
        final RequestConfig config = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.delete().addParameter("vehicle_uuid", vehicleId)
                        .setConfig(config)
                        .setURL(getClient().baseURL, urlSegs);
    }

    /**
     * GET for one stored file of a report at py/reports/{reportId}/file/{filename}, with the
     * vehicle again passed as vehicle_uuid.
     */
    private static final HttpRequestBuilder<Void> builderForGetDetailReport(final String vehicleId, final String reportId, String filename) {
        final String[] urlSegs = {BASE_PATH_SEGMENT, "reports/" + reportId + "/file/"  + filename};
        final RequestConfig config = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.get().addParameter("vehicle_uuid", vehicleId)
                        .setConfig(config)
                        .setURL(getClient().baseURL, urlSegs);
    }

    /**
     * Report list with a caller-chosen report_type, reached from getThrottleReportList; it always
     * adds vehicle_id and self=true, unlike the five-parameter overload, which drops both for an
     * empty vin. Ints become query strings through + "", so limit 20 is sent as "20".
     */
    private static final HttpRequestBuilder<Void> builderForGetReport(final String vin, final int type, final int from, final int to, final int limit, final int offset) {
        final RequestConfig config = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder
                        .get()
                        .addParameter("from", from + "")
                        .addParameter("to", to + "")
                        .addParameter("vehicle_id", vin)
                        .addParameter("offset", offset + "")
                        .addParameter("limit", limit + "")
                        .addParameter("self", "true")
                        .addParameter("report_type", type + "")
                        .setConfig(config)
                        .setURL(getClient().baseURL, "py", "reports/");
    }

    /**
     * Same query as the typed overload, but with report_type fixed to "3"; reached from
     * getSafeReportList.
     */
    private static final HttpRequestBuilder<Void> builderForGetSafeReport(final String vin, final int from, final int to, final int limit, final int offset) {
        final RequestConfig config = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder
                        .get()
                        .addParameter("from", from + "")
                        .addParameter("to", to + "")
                        .addParameter("vehicle_id", vin)
                        .addParameter("offset", offset + "")
                        .addParameter("limit", limit + "")
                        .addParameter("self", "true")
                        .addParameter("report_type", "3")
                        .setConfig(config)
                        .setURL(getClient().baseURL, "py", "reports/");
    }

    /**
     * Sends a POST with the JSON body {"is_public": isPublic} to py/reports/{reportId}, with the
     * vehicle in vehicle_uuid.
     */
    private static final HttpRequestBuilder<JSONObject> builderForUpdateReport(final String vehicleId, final String reportId, final Boolean isPublic) {
        final String path = "reports/" + reportId;
        final RequestConfig config = getClient().copyDefaultRequestConfig().build();
        JSONObject json = new JSONObject();
        // A JSONException from put is only printed, and the request is still built from whatever
        // the object then holds.
        try {
            json.put("is_public", isPublic);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return HttpRequestBuilder.post(HttpEntityBuilder.json(json))
                        .addParameter("vehicle_uuid", vehicleId)
                        .setConfig(config)
                        .setURL(getClient().baseURL, "py", path);
    }

    /**
     * Creates a report by POSTing the caller's JSONObject to py/reports, with no trailing slash
     * and no RequestConfig set here, unlike the list queries.
     */
    private static final HttpRequestBuilder<JSONObject> builderPostData(final JSONObject json, String vin) {
            return HttpRequestBuilder.post(HttpEntityBuilder.json(json))
                    .addParameter("vehicle_uuid", vin)
                    .setURL(getClient().baseURL, "py", "reports");
    }

    /**
     * Uploads a report file as a gzip stream of the given JSON text to py/reports/{reportId}/file;
     * the JSONObject overload further down posts to the same URL uncompressed.
     */
    private static final HttpRequestBuilder<byte[]> builderPostDetailedData(final String json, final String reportId,
                                                                            final String vin) {
        byte[] compress = null;
        // If compression throws IOException, the stack trace is printed and compress is still null
        // when it is handed to the stream entity.
        try {
            compress = GZipUtils.compress(json);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return HttpRequestBuilder.post(HttpEntityBuilder.stream(compress))
                            .addParameter("vehicle_uuid", vin)
                            .setURL(getClient().baseURL, "py", "reports/" + reportId + "/file");
    }

    /**
     * Builds the same request as the String builderPostDetailedData (gzip body, same URL and
     * parameter); it differs only in being paired with a JSONObject response type by
     * commitSafeReportDetailedData.
     */
    private static final HttpRequestBuilder<byte[]> builderSafePostDetailedData(final String json, final String reportId,
                                                                            final String vin) {
        byte[] compress = null;
        try {
            compress = GZipUtils.compress(json);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return HttpRequestBuilder.post(HttpEntityBuilder.stream(compress))
                        .addParameter("vehicle_uuid", vin)
                        .setURL(getClient().baseURL, "py", "reports/" + reportId + "/file");
    }

    /**
     * Sends a new report through builderPostData with JSONObject as the response type and returns
     * the task from execute.
     */
    public static final HttpRequestTask<JSONObject, JSONObject> commitReportData(final JSONObject json,
                                                                                 String vehicleUUID,
                                                                                 HttpRequestCallback<JSONObject, JSONObject> callback) {
        // The anonymous TypeToken subclass keeps the generic response type available at runtime
        // despite erasure, the usual Gson idiom used by every call here.
        return getClient().execute(builderPostData(json, vehicleUUID), new TypeToken<JSONObject>() {
                }, callback);
    }

    /**
     * Sends the gzip upload from the String builder and declares Void as the response type.
     */
    public static final HttpRequestTask<byte[], Void> commitReportDetailedData(final String json,
                                                                               String reportId,
                                                                               String vin,
                                                                               HttpRequestCallback<byte[], Void> callback) {
        return getClient().execute(builderPostDetailedData(json, reportId, vin), new TypeToken<Void>() {
        }, callback);
    }

    /**
     * Sends the same gzip upload as commitReportDetailedData(String, …) but declares JSONObject as
     * the response type.
     */
    public static final HttpRequestTask<byte[], JSONObject> commitSafeReportDetailedData(final String json,
                                                                               String reportId,
                                                                               String vin,
                                                                               HttpRequestCallback<byte[], JSONObject> callback) {
        return getClient().execute(builderSafePostDetailedData(json, reportId, vin), new TypeToken<JSONObject>() {
        }, callback);
    }

    /**
     * Deletes through builderForDeleteReport; both type arguments of the returned task are Void.
     */
    public static final HttpRequestTask<Void, Void> deleteReportData(String vehicleId,
                                                                     String reportId,
                                                                     HttpRequestCallback<Void, Void> callback) {
        return getClient().execute(builderForDeleteReport(vehicleId, reportId), new TypeToken<Void>() {
        }, callback);
    }

    /**
     * Fetches the singleton on each call; a builder calls it once for the config and again for
     * baseURL, so each value comes from whatever getInstance returns at that moment.
     */
    private static final ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }

    /**
     * Fetches one report file by name through builderForGetDetailReport, with JSONObject as the
     * response type.
     */
    public static final HttpRequestTask<Void, JSONObject> getReportDetailData(String vehicleId,
                                                                              String reportId,
                                                                              String filename,
                                                                              HttpRequestCallback<Void, JSONObject> callback) {
        return getClient().execute(builderForGetDetailReport(vehicleId, reportId, filename), new TypeToken<JSONObject>() {
        }, callback);
    }

    /**
     * A String plus four ints resolves to the five-parameter builderForGetReport, which fixes
     * report_type 0, sets select_fields=max_acc and widens the query when vin is empty.
     */
    public static final HttpRequestTask<Void, JSONObject> getReportList(final String vin, final int from, final int to, final int limit, final int offset,
                                                                        HttpRequestCallback<Void, JSONObject> callback) {
        return getClient().execute(builderForGetReport(vin, from, to, limit, offset), new TypeToken<JSONObject>() {
        }, callback);
    }

    /**
     * Calls the (int, int, int, int, String, boolean) overload, where isShun decides whether
     * sort=1 is added.
     */
    public static final HttpRequestTask<Void, JSONObject> getReportListOrderBy(final int from, final int to, final int limit, final int offset, final String orderBy,
                                                                               final boolean isShun,final HttpRequestCallback<Void, JSONObject> callback) {
        return getClient().execute(builderForGetReport(from, to, limit, offset, orderBy, isShun), new TypeToken<JSONObject>() {
        }, callback);
    }

    /**
     * Lists report_type 3 reports for one vehicle through builderForGetSafeReport.
     */
    public static final HttpRequestTask<Void, JSONObject> getSafeReportList(String vin, final int from, final int to, final int limit, final int offset,
                                                                        HttpRequestCallback<Void, JSONObject> callback) {
        return getClient().execute(builderForGetSafeReport(vin, from, to, limit, offset), new TypeToken<JSONObject>() {
        }, callback);
    }

    /**
     * With type as an extra int, the call matches the six-parameter String overload, so type goes
     * straight into report_type.
     */
    public static final HttpRequestTask<Void, JSONObject> getThrottleReportList(final String vin, final int type, final int from, final int to,
                                                                                final int limit, final int offset,
                                                                                HttpRequestCallback<Void, JSONObject> callback) {
        return getClient().execute(builderForGetReport(vin, type, from, to, limit, offset), new TypeToken<JSONObject>() {
        }, callback);
    }

    /**
     * The boxed isPublic is handed to JSONObject.put as it is, and the reply is typed as
     * JSONObject.
     */
    public static final HttpRequestTask<JSONObject, JSONObject> updateReportData(String vin, String reportId, Boolean isPublic,
                                                                                 HttpRequestCallback<JSONObject, JSONObject> callback) {
        return getClient().execute(builderForUpdateReport(vin, reportId, isPublic), new TypeToken<JSONObject>() {
        }, callback);
    }

    /**
     * Because it takes a JSONObject, this overload selects the JSONObject builderPostDetailedData,
     * so the body goes out as plain JSON instead of gzip, to the same file URL.
     */
    public static final HttpRequestTask<JSONObject, JSONObject> commitReportDetailedData(final JSONObject json,
                                                                               String reportId,
                                                                               String vin,
                                                                               HttpRequestCallback<JSONObject, JSONObject> callback) {
        return getClient().execute(builderPostDetailedData(json, reportId, vin), new TypeToken<JSONObject>() {
        }, callback);
    }


    /**
     * JSON entity to py/reports/{reportId}/file, with no compression and no RequestConfig set.
     */
    private static final HttpRequestBuilder<JSONObject> builderPostDetailedData(final JSONObject json, final String reportId,
                                                                 final String vin) {
        return HttpRequestBuilder.post(HttpEntityBuilder.json(json))
                            .addParameter("vehicle_uuid", vin)
                            .setURL(getClient().baseURL, "py", "reports/" + reportId + "/file");
    }


    /**
     * List query for report_type 0 with select_fields=max_acc; vin must not be null, because
     * vin.equals("") would throw NullPointerException.
     */
    private static final HttpRequestBuilder<Void> builderForGetReport(final String vin, final int from, final int to, final int limit, final int offset) {
        final RequestConfig config = getClient().copyDefaultRequestConfig().build();

        // Without a vehicle the query is not restricted to the own reports
        if(vin.equals("")) {
            // With an empty vin, vehicle_id and self are left out entirely.
            return HttpRequestBuilder
                    .get()
                    .addParameter("from", from + "")
                    .addParameter("to", to + "")
                    .addParameter("offset", offset + "")
                    .addParameter("limit", limit + "")
                    .addParameter("report_type", "" +  0)
                    .addParameter("select_fields", "max_acc")
                    .setConfig(config)
                    .setURL(getClient().baseURL, "py", "reports/");
        }else {
            // With a named vehicle, vehicle_id=vin and self=true are added to the shared
            // parameters.
            return HttpRequestBuilder
                    .get()
                    .addParameter("from", from + "")
                    .addParameter("to", to + "")
                    .addParameter("vehicle_id", vin)
                    .addParameter("offset", offset + "")
                    .addParameter("limit", limit + "")
                    .addParameter("self", "true")
                    .addParameter("select_fields", "max_acc")
                    .addParameter("report_type", "" +  0)
                    .setConfig(config)
                    .setURL(getClient().baseURL, "py", "reports/");
        }
   }

    /**
     * Cross-vehicle ordered listing: no vehicle_id or self, distinct=vehicle_id, report_type 0,
     * select_fields=max_acc, and a path of "reports" with no trailing slash. orderBy + "" turns a
     * null orderBy into the text "null".
     */
    private static final HttpRequestBuilder<Void> builderForGetReport(final int from, final int to, final int limit, final int offset,
                                                                      final String orderBy, final boolean isShun) {
        final RequestConfig config = getClient().copyDefaultRequestConfig().build();
        // Only this branch adds sort=1; every other parameter matches the else branch.
        if(isShun) {
            return HttpRequestBuilder
                    .get()
                    .addParameter("from", from + "")
                    .addParameter("to", to + "")
                    .addParameter("offset", offset + "")
                    .addParameter("limit", limit + "")
                    .addParameter("order_by", orderBy + "")
                    .addParameter("distinct", "vehicle_id")
                    .addParameter("sort", "1")
                    .addParameter("select_fields", "max_acc")
                    .addParameter("report_type", "" +  0)
                    .setConfig(config)
                    .setURL(getClient().baseURL, "py", "reports");
        }else {
            // Without isShun, no sort parameter is sent at all.
            return HttpRequestBuilder
                    .get()
                    .addParameter("from", from + "")
                    .addParameter("to", to + "")
                    .addParameter("offset", offset + "")
                    .addParameter("limit", limit + "")
                    .addParameter("order_by", orderBy + "")
                    .addParameter("distinct", "vehicle_id")
                    .addParameter("select_fields", "max_acc")
                    .addParameter("report_type", "" +  0)
                    .setConfig(config)
                    .setURL(getClient().baseURL, "py", "reports");
        }
    }
}
