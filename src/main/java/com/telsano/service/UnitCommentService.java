/*
 * Wraps the comment endpoints under units/comment on the shared ObdHttpClient. There are two GET
 * reads keyed by a model string, two PUT saves that send a model as a JSON entity, and a DELETE by
 * numeric id. Each public method builds its request through a matching private builder and passes
 * it, with a callback, to the client, returning an HttpRequestTask; this class has no blocking
 * overloads. Saves carry their model as the request type and expect a Void response.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.UnitCommentContentModel;
import com.telsano.model.UnitCommentPointModel;
import com.telsano.model.UnitCommentPointStatModel;

import org.apache.http.client.config.RequestConfig;

public class UnitCommentService {
    public static HttpRequestTask<Void, QueryResult<UnitCommentContentModel>> getCommentContents(String model, HttpRequestCallback<Void, QueryResult<UnitCommentContentModel>> callback) {
        HttpRequestBuilder<Void> execution = builderForGetCommentContents(model);

        // The anonymous TypeToken keeps the full generic type QueryResult<UnitCommentContentModel>
        // for Gson, which a plain class literal would lose to erasure.
        return getClient().execute(execution, new TypeToken<QueryResult<UnitCommentContentModel>>() {
        }, callback);
    }

    public static HttpRequestTask<Void, UnitCommentPointStatModel> getCommentPointStat(String model, HttpRequestCallback<Void, UnitCommentPointStatModel> callback) {
        HttpRequestBuilder<Void> execution = builderForGetCommentPointStat(model);

        return getClient().execute(execution, new TypeToken<UnitCommentPointStatModel>() {
        }, callback);
    }

    public static HttpRequestTask<UnitCommentContentModel, Void> saveCommentContent(UnitCommentContentModel contentModel, HttpRequestCallback<UnitCommentContentModel, Void> callback) {

        HttpRequestBuilder<UnitCommentContentModel> execution = builderForSaveCommentContent(contentModel);

        // The Void token means the save expects nothing back to decode.
        return getClient().execute(execution, new TypeToken<Void>() {
        }, callback);
    }

    public static HttpRequestTask<UnitCommentPointModel, Void> saveCommentPoint(UnitCommentPointModel pointModel, HttpRequestCallback<UnitCommentPointModel, Void> callback) {

        HttpRequestBuilder<UnitCommentPointModel> execution = builderForSaveCommentPoint(pointModel);

        return getClient().execute(execution, new TypeToken<Void>() {
        }, callback);
    }

    public static HttpRequestTask<Void, Void> deleteComment(int id, HttpRequestCallback<Void, Void> callback) {

        HttpRequestBuilder<Void> httpRequest = builderForDeleteComment(id);
        // Delete passes null instead of the Void TypeToken the saves use, though both responses
        // are typed Void.
        return getClient().execute(httpRequest, null, callback);
    }

    private static HttpRequestBuilder<Void> builderForGetCommentContents(String model) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get();

        builder.setConfig(config);

        // Reads use the plural segments, contents here and points in the stat builder, followed by
        // the model. For example, model X gives the segments units/comment, contents, X.
        String path = "contents";

        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT, path, model);

        return builder;
    }

    private static HttpRequestBuilder<Void> builderForGetCommentPointStat(String model) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get();

        builder.setConfig(config);

        String path = "points";

        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT, path, model);

        return builder;
    }

    private static HttpRequestBuilder<UnitCommentContentModel> builderForSaveCommentContent(UnitCommentContentModel contentModel) {
        // The content model is turned into the request body through HttpEntityBuilder.json.
        HttpEntityBuilder<UnitCommentContentModel> entity = HttpEntityBuilder
                .json(contentModel);
        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<UnitCommentContentModel> builder = HttpRequestBuilder.put(entity);

        builder.setConfig(config);

        // Saves use the singular content segment with no id in the path, and the PUT body carries
        // the whole model.
        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "content");

        return builder;
    }


    private static HttpRequestBuilder<UnitCommentPointModel> builderForSaveCommentPoint(UnitCommentPointModel pointModel) {
        HttpEntityBuilder<UnitCommentPointModel> entity = HttpEntityBuilder
                .json(pointModel);

        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<UnitCommentPointModel> builder = HttpRequestBuilder.put(entity);

        builder.setConfig(config);

        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "point");

        return builder;
    }


    private static HttpRequestBuilder<Void> builderForDeleteComment(int id) {

        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<Void> builder = HttpRequestBuilder.delete();

        builder.setConfig(config);

        // Delete shares the singular content segment with saveCommentContent and appends the id,
        // so id 7 gives the segments units/comment, content, 7. Points have no delete path.
        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT, "content", id + "");

        return builder;
    }

    private static ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }

    /**
     * The slash sits inside one segment string passed to setURL.
     */
    private static final String BASE_PATH_SEGMENT = "units/comment";
}
