/*
 * Reads dashboard skins from the server through the shared ObdHttpClient. Each query comes in two
 * overloads: one returns an HttpRequestResult from the two-argument execute, the other takes a
 * callback and returns an HttpRequestTask. Both overloads build the same request through a private
 * builder method. Listing maps one of three type constants to a path segment and pages with offset
 * and limit, while image and data fetches pass no TypeToken and are typed as byte[].
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.SkinModel;

import org.apache.http.client.config.RequestConfig;

/**
 * 表盘皮肤服务。
 *
 */
public final class DashboardSkinsService {
    /**
     * Path prefix for every skin request; the builders add further segments after it as separate
     * arguments to setURL.
     */
    private final static String BASE_PATH_SEGMENT = "skins/dashboards";

    /**
     * 数据查询类型：根据时间。
     */
    public final static int QUERY_TYPE_BY_TIME = 1;
    /**
     * 数据查询类型：根据下载量。
     */
    public final static int QUERY_TYPE_BY_DOWNLOADS = 2;
    /**
     * 数据查询类型：根据推荐度。
     */
    public final static int QUERY_TYPE_BY_RECOMMENDS = 3;

    /**
     * 获取表盘皮肤列表。
     * @param type 查询方式。
     * @param offset 起始位置。
     * @param limit 查询记录数。
     * @return 分页后的表盘皮肤列表。
     */
    public final static HttpRequestResult<Void, QueryResult<SkinModel>> getSkins(int type, int offset, int limit) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetSkins(type, offset, limit);
        // The anonymous TypeToken subclass keeps the generic type QueryResult<SkinModel>, so the
        // paged response can be read with its element type.
        return getClient().execute(builderForQuery, new TypeToken<QueryResult<SkinModel>>() { });
    }

    /**
     * 获取表盘皮肤列表（异步）。
     * @param type 查询方式。
     * @param offset 起始位置。
     * @param limit 查询记录数。
     * @param httpRequestCallback 请求回调。
     * @return 请求任务。
     */
    public final static HttpRequestTask<Void, QueryResult<SkinModel>> getSkins(int type, int offset, int limit, HttpRequestCallback<Void, QueryResult<SkinModel>> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetSkins(type, offset, limit);
        return getClient().execute(builderForQuery, new TypeToken<QueryResult<SkinModel>>() { }, httpRequestCallback);
    }

    /**
     * 获取表盘皮肤图片数据。
     * @param id 表盘皮肤ID。
     * @return 表盘皮肤图片数据。
     */
    public final static HttpRequestResult<Void, byte[]> getSkinImage(String id) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetSkinImage(id);
        // A null TypeToken is passed here, and the result is declared as raw byte[] rather than a
        // parsed model.
        return getClient().execute(builderForQuery, null);
    }

    /**
     * 获取表盘皮肤图片数据（异步）。
     * @param id 表盘皮肤ID。
     * @param httpRequestCallback 请求回调。
     * @return 请求任务。
     */
    public final static HttpRequestTask<Void, byte[]> getSkinImage(String id, HttpRequestCallback<Void, byte[]> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetSkinImage(id);
        return getClient().execute(builderForQuery, null, httpRequestCallback);
    }

    /**
     * 获取表盘皮肤数据。
     * @param id 表盘皮肤ID。
     * @return 表盘皮肤数据。
     */
    public final static HttpRequestResult<Void, byte[]> getSkinData(String id) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetSkinData(id);
        return getClient().execute(builderForQuery, null);
    }

    /**
     * 获取表盘皮肤数据（异步）。
     * @param id 表盘皮肤ID。
     * @param httpRequestCallback 请求回调。
     * @return 请求任务。
     */
    public final static HttpRequestTask<Void, byte[]> getSkinData(String id, HttpRequestCallback<Void, byte[]> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetSkinData(id);
        return getClient().execute(builderForQuery, null, httpRequestCallback);
    }

    private final static HttpRequestBuilder<Void> builderForGetSkins(int type, int offset, int limit) {
        String typePathSegment;
        // Picks the listing path from the type; for example, type 2 with offset 20 and limit 10
        // becomes skins/dashboards/bydownloads with offset=20 and limit=10.
        switch (type) {
            case QUERY_TYPE_BY_TIME:
                typePathSegment = "bytime";
                break;
            case QUERY_TYPE_BY_DOWNLOADS:
                typePathSegment = "bydownloads";
                break;
            case QUERY_TYPE_BY_RECOMMENDS:
                typePathSegment = "byrecommends";
                break;
            default:
                // Throws before any config or request is built, so an unknown type reaches the
                // caller as IllegalArgumentException instead of becoming an HTTP call.
                throw new IllegalArgumentException("Invalid type: " + type + ".");
        }

        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT, typePathSegment);
        // The builder's return value is reassigned on each call, so the parameters are kept even
        // if addParameter returns a new builder.
        builder = builder.addParameter("offset", String.valueOf(offset));
        builder = builder.addParameter("limit", String.valueOf(limit));
        return builder;
    }

    private final static HttpRequestBuilder<Void> builderForGetSkinImage(String id) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        // The image path puts "image" before the id (skins/dashboards/image/{id}), whereas the
        // data path puts the id first (skins/dashboards/{id}/data).
        return HttpRequestBuilder.get().setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT, "image", id);
    }

    private final static HttpRequestBuilder<Void> builderForGetSkinData(String id) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.get().setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT, id, "data");
    }

    private final static ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }
}
