/*
 * Adds, lists and removes the owner's external accounts under the ext_accounts path on the shared
 * client's base URL. One private builder prepares the request for each operation. Each operation
 * is exposed twice: one form returns the HttpRequestResult of a two-argument execute, and one
 * takes an HttpRequestCallback and returns an HttpRequestTask. Add and remove pass null instead of
 * a TypeToken, while get asks for a List of OwnerExtAccountModel.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.OwnerExtAccountModel;

import java.util.Date;
import java.util.List;

import org.apache.http.client.config.RequestConfig;

public final class OwnerExtAccountService {

    private static final String BASE_PATH_SEGMENT = "ext_accounts";

    public static final HttpRequestResult<OwnerExtAccountModel, Void> add(final OwnerExtAccountModel ext) {
        return getClient().execute(builderForAdd(ext), null);
    }

    /**
     * POSTs the account model as JSON to ext_accounts; both add overloads use this builder, so
     * they send the same request.
     */
    private static final HttpRequestBuilder<OwnerExtAccountModel> builderForAdd
            (final OwnerExtAccountModel ext) {
        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        return HttpRequestBuilder.post(HttpEntityBuilder.json(ext))
                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT);
    }

    private static final HttpRequestBuilder<Void> builderForGet
            () {
        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        return HttpRequestBuilder.get()
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT);
    }

    /**
     * The account type and id become two extra path segments, so type "x" and id "9" give a DELETE
     * on ext_accounts, x, 9.
     */
    private static final HttpRequestBuilder<Void> builderForRemove
            (final String type, final String extId) {
        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        return HttpRequestBuilder.delete()
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, type, extId);
    }


    /**
     * Fetched on every call, so each builder reads baseURL and the default config from whatever
     * getInstance returns at that moment.
     */
    private static final ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }

    public static final HttpRequestResult<Void, List<OwnerExtAccountModel>> get() {
        return getClient().execute(builderForGet(), new TypeToken<List<OwnerExtAccountModel>>() {});
    }

    public static final HttpRequestResult<Void, Void> remove
            (final String type, final String extId) {
        return getClient().execute(builderForRemove(type, extId), null);
    }

    public static final HttpRequestTask<OwnerExtAccountModel, Void> add
            (final OwnerExtAccountModel ext, final HttpRequestCallback<OwnerExtAccountModel, Void> callback) {
        return getClient().execute(builderForAdd(ext), null, callback);
    }

    public static final HttpRequestTask<Void, List<OwnerExtAccountModel>> get
            (final HttpRequestCallback<Void, List<OwnerExtAccountModel>> callback) {
        return getClient().execute(builderForGet(), new TypeToken<List<OwnerExtAccountModel>>() {}, callback);
    }

    public static final HttpRequestTask<Void, Date> remove
            (final String type, final String extId, final HttpRequestCallback<Void, Date> callback) {
        return getClient().execute(builderForRemove(type, extId), null, callback);
    }

}
