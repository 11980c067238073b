/*
 * Talks to the units/inspections endpoints of the shared ObdHttpClient: last update time, the
 * caller's own units, a unit's data and image, ranked unit listings, and uploads of unit images
 * and the unit list. Private builder methods assemble each request from a fresh RequestConfig and
 * URL segments. Each public operation comes in two overloads that reuse the same builder and
 * TypeToken. One returns an HttpRequestResult from execute, and the other passes a callback and
 * returns an HttpRequestTask. The QUERY_TYPE constants are the only accepted values for the
 * listing type.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.MyUnitModel;
import com.telsano.model.UnitModel;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

public final class InspectionUnitsService {

    private static final String BASE_PATH_SEGMENT = "units/inspections";

    /**
     * Listing orders accepted by getUnits; builderForGetUnits maps each one to its own path
     * segment.
     */
    public static final int QUERY_TYPE_BY_DOWNLOADS = 2;

    public static final int QUERY_TYPE_BY_RECOMMENDS = 3;

    public static final int QUERY_TYPE_BY_TIME = 1;

    /**
     * Returns the server time of the caller's last unit change, decoded as a Date by
     * getMyLastUpdateTime.
     */
    private static final HttpRequestBuilder<Void> builderForGetMyLastUpdateTime() {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.get().setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, "lastupdatetime");
    }

    private static final HttpRequestBuilder<Void> builderForGetMyUnits() {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.get().setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT);
    }

    /**
     * Unit id goes between the base path and "data", giving units/inspections/id/data.
     */
    private static final HttpRequestBuilder<Void> builderForGetUnitData(String unitId) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.get().setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, unitId, "data");
    }

    /**
     * The image path is handed to setURL as one segment after "image".
     */
    private static final HttpRequestBuilder<Void> builderForGetUnitImage(String imgpath) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.get().setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, "image", imgpath);
    }

    /**
     * Maps the numeric order to a path segment before any config is built, e.g. type 2 gives
     * units/inspections/bydownloads with offset and limit as query parameters.
     */
    private static final HttpRequestBuilder<Void> builderForGetUnits(int type, int offset, int limit) {
        String typePathSegment;
        switch (type) {
        case QUERY_TYPE_BY_DOWNLOADS:
            typePathSegment = "bydownloads";
            break;
        case QUERY_TYPE_BY_RECOMMENDS:
            typePathSegment = "byrecommends";
            break;
        case QUERY_TYPE_BY_TIME:
            typePathSegment = "bytime";
            break;
        default:
            // Any value outside 1 to 3 fails fast here, e.g. type 5 throws with the message
            // "Invalid type: 5." and no request is built.
            throw new IllegalArgumentException("Invalid type: " + String.valueOf(type) + ".");
        }
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.get().setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, typePathSegment)
                .addParameter("offset", String.valueOf(offset)).addParameter("limit", String.valueOf(limit));
    }

    /**
     * Builds a one-part multipart PUT; the part name "image" and the id in the URL select which
     * unit gets the picture.
     */
    private static final HttpRequestBuilder<Map<String, ContentBody>> builderForUpdateMyUnitImage(String id,
            String filename, ContentType contentType) {
        Map<String, ContentBody> parts = new HashMap<String, ContentBody>(1);
        File file = new File(filename);
        // Only the last path component is sent as the upload file name, e.g.
        // "/sdcard/pics/car.jpg" is sent as "car.jpg"; the content type is taken from the caller,
        // not detected from the file.
        parts.put("image", new FileBody(file, contentType, file.getName()));
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.put(HttpEntityBuilder.multipart(parts)).setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, id, "image");
    }

    /**
     * Sends the full list of the caller's units as one jsonEx body to the base path; the response
     * is decoded as a Date in updateMyUnits.
     */
    private static final HttpRequestBuilder<List<MyUnitModel>> builderForUpdateMyUnits(List<MyUnitModel> body) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.put(HttpEntityBuilder.jsonEx(body)).setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT);
    }

    private static final ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }

    public static final HttpRequestResult<Void, Date> getMyLastUpdateTime() {
        return getClient().execute(builderForGetMyLastUpdateTime(), new TypeToken<Date>() {});
    }

    public static final HttpRequestResult<Void, List<MyUnitModel>> getMyUnits() {
        return getClient().execute(builderForGetMyUnits(), new TypeToken<List<MyUnitModel>>() {});
    }

    /**
     * No TypeToken is passed and the result type is byte[], so the unit data is not decoded
     * through Gson.
     */
    public static final HttpRequestResult<Void, byte[]> getUnitData(String unitId) {
        return getClient().execute(builderForGetUnitData(unitId), null);
    }

    public static final HttpRequestResult<Void, byte[]> getUnitImage(String imgpath) {
        return getClient().execute(builderForGetUnitImage(imgpath), null);
    }

    /**
     * Can throw IllegalArgumentException from builderForGetUnits before execute runs if type is
     * not one of the QUERY_TYPE constants.
     */
    public static final HttpRequestResult<Void, QueryResult<UnitModel>> getUnits(int type, int offset, int limit) {
        return getClient().execute(builderForGetUnits(type, offset, limit),
                new TypeToken<QueryResult<UnitModel>>() {});
    }

    /**
     * The server reply to the image upload is decoded as a String.
     */
    public static final HttpRequestResult<Map<String, ContentBody>, String> updateMyUnitImage(String id,
            String filename, ContentType contentType) {
        return getClient().execute(builderForUpdateMyUnitImage(id, filename, contentType), new TypeToken<String>() {});
    }

    public static final HttpRequestResult<List<MyUnitModel>, Date> updateMyUnits(List<MyUnitModel> body) {
        return getClient().execute(builderForUpdateMyUnits(body), new TypeToken<Date>() {});
    }

    public static final HttpRequestTask<Void, Date> getMyLastUpdateTime(HttpRequestCallback<Void, Date> callback) {
        return getClient().execute(builderForGetMyLastUpdateTime(), new TypeToken<Date>() {}, callback);
    }

    public static final HttpRequestTask<Void, List<MyUnitModel>> getMyUnits(
            HttpRequestCallback<Void, List<MyUnitModel>> callback) {
        return getClient().execute(builderForGetMyUnits(), new TypeToken<List<MyUnitModel>>() {}, callback);
    }

    public static final HttpRequestTask<Void, byte[]> getUnitData(String unitId, HttpRequestCallback<Void, byte[]> callback) {
        return getClient().execute(builderForGetUnitData(unitId), null, callback);
    }

    public static final HttpRequestTask<Void, byte[]> getUnitImage(String imgpath, HttpRequestCallback<Void, byte[]> callback) {
        return getClient().execute(builderForGetUnitImage(imgpath), null, callback);
    }

    /**
     * Callback form of getUnits; an invalid type still throws in the caller's thread, since the
     * builder is made before execute is reached.
     */
    public static final HttpRequestTask<Void, QueryResult<UnitModel>> getUnits(int type, int offset, int limit,
            HttpRequestCallback<Void, QueryResult<UnitModel>> callback) {
        return getClient().execute(builderForGetUnits(type, offset, limit), new TypeToken<QueryResult<UnitModel>>() {},
                callback);
    }

    /**
     * The file is opened by path when the builder is made, so filename must name a readable file
     * before this call.
     */
    public static final HttpRequestTask<Map<String, ContentBody>, String> updateMyUnitImage(String id, String filename,
            ContentType contentType, HttpRequestCallback<Map<String, ContentBody>, String> callback) {
        return getClient().execute(builderForUpdateMyUnitImage(id, filename, contentType), new TypeToken<String>() {},
                callback);
    }

    public static final HttpRequestTask<List<MyUnitModel>, Date> updateMyUnits(List<MyUnitModel> body,
            HttpRequestCallback<List<MyUnitModel>, Date> callback) {
        return getClient().execute(builderForUpdateMyUnits(body), new TypeToken<Date>() {}, callback);
    }
}
