/*
 * Wraps the warning-unit endpoints under units/warnings on the shared ObdHttpClient. Private
 * builders assemble each request's verb, body, config and URL, and public methods hand a builder
 * and a Gson TypeToken to the client's execute. Every operation comes in two overloads, both built
 * from the same builder. One returns an HttpRequestResult; the other takes an HttpRequestCallback
 * and returns an HttpRequestTask. The QUERY_TYPE constants select which sorted listing getUnits
 * requests.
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

public final class WarningUnitsService {

    // region Constants

    private static final String BASE_PATH_SEGMENT = "units/warnings";

    /**
     * Query type codes accepted by getUnits. builderForGetUnits maps 1, 2 and 3 to the bytime,
     * bydownloads and byrecommends path segments and rejects any other value.
     */
    public static final int QUERY_TYPE_BY_DOWNLOADS = 2;

    public static final int QUERY_TYPE_BY_RECOMMENDS = 3;

    public static final int QUERY_TYPE_BY_TIME = 1;

    // endregion Constants

    // region Methods

    private static final HttpRequestBuilder<Void> builderForGetMyLastUpdateTime() {

        // Reads units/warnings/lastupdatetime; the public methods decode the reply as a Date.
        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .get()

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, "lastupdatetime");

    }

    /**
     * The bare units/warnings path serves both getMyUnits (GET here) and updateMyUnits (PUT in
     * builderForUpdateMyUnits).
     */
    private static final HttpRequestBuilder<Void> builderForGetMyUnits() {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .get()

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT);

    }

    /**
     * Data is read from units/warnings/{id}/data, while images come from
     * units/warnings/image/{id}, with the id on opposite sides of the fixed segment.
     */
    private static final HttpRequestBuilder<Void> builderForGetUnitData(

            final String id) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .get()

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, id, "data");

    }

    private static final HttpRequestBuilder<Void> builderForGetUnitImage(

            final String id) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .get()

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, "image", id);

    }

    /**
     * An unknown type throws IllegalArgumentException, so no request builder is returned. For
     * example, type 2, offset 0 and limit 20 yield units/warnings/bydownloads with offset=0 and
     * limit=20.
     */
    private static final HttpRequestBuilder<Void> builderForGetUnits(

            final int type,

            final int offset,

            final int limit) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        // Declared final without a value, so the compiler requires every non-throwing branch of
        // the switch to assign it exactly once.
        final String typePath;

        switch (type) {

            case QUERY_TYPE_BY_TIME:

                typePath = "bytime";

                break;

            case QUERY_TYPE_BY_DOWNLOADS:

                typePath = "bydownloads";

                break;

            case QUERY_TYPE_BY_RECOMMENDS:

                typePath = "byrecommends";

                break;

            default:

                // The message carries the rejected value, so type 7 reports "Invalid type: 7.".
                throw new IllegalArgumentException("Invalid type: " + type + ".");

        }

        return HttpRequestBuilder

                .get()

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, typePath)

                .addParameter("offset", String.valueOf(offset))

                .addParameter("limit", String.valueOf(limit));

    }

    /**
     * Builds a single multipart part named image from the file at imagePath, using its last path
     * component as the file name, and PUTs it to units/warnings/{id}/image.
     */
    private static final HttpRequestBuilder<Map<String, ContentBody>> builderForUpdateMyUnitImage(

            final String id,

            final String imagePath,

            final ContentType contentType) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        final Map<String, ContentBody> paramMap = new HashMap<>(1);

        {

            final File imageFile = new File(imagePath);

            paramMap.put(

                    "image",

                    new FileBody(imageFile, contentType, imageFile.getName()));

        }

        return HttpRequestBuilder

                .put(HttpEntityBuilder.multipart(paramMap))

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, id, "image");

    }

    /**
     * Sends the whole list as one PUT body through HttpEntityBuilder.jsonEx; both updateMyUnits
     * overloads decode the reply as a Date.
     */
    private static final HttpRequestBuilder<List<MyUnitModel>> builderForUpdateMyUnits(

            final List<MyUnitModel> models) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .put(HttpEntityBuilder.jsonEx(models))

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT);

    }

    /**
     * Every builder reads baseURL and the default request config from the instance this returns.
     */
    private static final ObdHttpClient getClient() {

        return ObdHttpClient.getInstance();

    }

    public static final HttpRequestResult<Void, Date> getMyLastUpdateTime() {

        return getClient().execute(

                builderForGetMyLastUpdateTime(),

                new TypeToken<Date>() {

                });

    }

    public static final HttpRequestResult<Void, List<MyUnitModel>> getMyUnits() {

        return getClient().execute(

                builderForGetMyUnits(),

                new TypeToken<List<MyUnitModel>>() {

                });

    }

    public static final HttpRequestResult<Void, byte[]> getUnitData(

            final String id) {

        // No TypeToken is passed, so the byte[] result relies on how execute handles null;
        // getUnitImage and both callback overloads do the same.
        return getClient().execute(

                builderForGetUnitData(id),

                null);

    }

    public static final HttpRequestResult<Void, byte[]> getUnitImage(

            final String id) {

        return getClient().execute(

                builderForGetUnitImage(id),

                null);

    }

    /**
     * Any type other than the QUERY_TYPE constants fails with IllegalArgumentException from the
     * builder, since the builder argument is evaluated before execute is called.
     */
    public static final HttpRequestResult<Void, QueryResult<UnitModel>> getUnits(

            final int type,

            final int offset,

            final int limit) {

        return getClient().execute(

                builderForGetUnits(type, offset, limit),

                new TypeToken<QueryResult<UnitModel>>() {

                });

    }

    /**
     * The reply to an image upload is decoded as a plain String.
     */
    public static final HttpRequestResult<Map<String, ContentBody>, String> updateMyUnitImage(

            final String id,

            final String imagePath,

            final ContentType contentType) {

        return getClient().execute(

                builderForUpdateMyUnitImage(id, imagePath, contentType),

                new TypeToken<String>() {

                });

    }

    /**
     * Sends the unit list in one request and returns the Date decoded from the reply.
     */
    public static final HttpRequestResult<List<MyUnitModel>, Date> updateMyUnits(

            final List<MyUnitModel> models) {

        return getClient().execute(

                builderForUpdateMyUnits(models),

                new TypeToken<Date>() {

                });

    }

    /**
     * Callback form of getMyLastUpdateTime, sharing its builder and Date token.
     */
    public static final HttpRequestTask<Void, Date> getMyLastUpdateTime(

            final HttpRequestCallback<Void, Date> callback) {

        return getClient().execute(

                builderForGetMyLastUpdateTime(),

                new TypeToken<Date>() {

                },

                callback);

    }

    /**
     * Callback form of getMyUnits; the anonymous TypeToken keeps the List<MyUnitModel> element
     * type available to Gson.
     */
    public static final HttpRequestTask<Void, List<MyUnitModel>> getMyUnits(

            final HttpRequestCallback<Void, List<MyUnitModel>> callback) {

        return getClient().execute(

                builderForGetMyUnits(),

                new TypeToken<List<MyUnitModel>>() {

                },

                callback);

    }

    public static final HttpRequestTask<Void, byte[]> getUnitData(

            final String id,

            final HttpRequestCallback<Void, byte[]> callback) {

        return getClient().execute(

                builderForGetUnitData(id),

                null,

                callback);

    }

    public static final HttpRequestTask<Void, byte[]> getUnitImage(

            final String id,

            final HttpRequestCallback<Void, byte[]> callback) {

        return getClient().execute(

                builderForGetUnitImage(id),

                null,

                callback);

    }

    /**
     * Same validation as the result form: an invalid type throws in this method, before execute is
     * called or any task is created.
     */
    public static final HttpRequestTask<Void, QueryResult<UnitModel>> getUnits(

            final int type,

            final int offset,

            final int limit,

            final HttpRequestCallback<Void, QueryResult<UnitModel>> callback) {

        return getClient().execute(

                builderForGetUnits(type, offset, limit),

                new TypeToken<QueryResult<UnitModel>>() {

                },

                callback);

    }

    /**
     * Callback form of updateMyUnitImage; the file part is built before execute runs.
     */
    public static final HttpRequestTask<Map<String, ContentBody>, String> updateMyUnitImage(

            final String id,

            final String imagePath,

            final ContentType contentType,

            final HttpRequestCallback<Map<String, ContentBody>, String> callback) {

        return getClient().execute(

                builderForUpdateMyUnitImage(id, imagePath, contentType),

                new TypeToken<String>() {

                },

                callback);

    }

    /**
     * Callback form of updateMyUnits, sharing the jsonEx list body and Date token.
     */
    public static final HttpRequestTask<List<MyUnitModel>, Date> updateMyUnits(

            final List<MyUnitModel> models,

            final HttpRequestCallback<List<MyUnitModel>, Date> callback) {

        return getClient().execute(

                builderForUpdateMyUnits(models),

                new TypeToken<Date>() {

                },

                callback);

    }

    // endregion Methods

}
