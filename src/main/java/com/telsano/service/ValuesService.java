/*
 * Offers calls on the values resource of the shared ObdHttpClient: delete and fetch by integer id,
 * list strings, create one ValuesModel by POST, and replace a list by PUT. Each operation has a
 * blocking overload that returns HttpRequestResult and a callback overload that returns
 * HttpRequestTask. Both overloads are built by the same private builder, so the request is
 * identical. Bodies are written through HttpEntityBuilder.jsonEx and responses are decoded through
 * Gson TypeTokens; only the blocking delete passes no token.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.ValuesModel;
import com.telsano.util.GsonUtils;

import java.util.Date;
import java.util.List;

import org.apache.http.client.config.RequestConfig;
import org.json.JSONObject;

public final class ValuesService
{
	public static final HttpRequestResult<Void, Void> delete(int id)
	{
        HttpRequestBuilder<Void> execution = builderForDelete(id);

        // Typed Void and given no TypeToken, unlike the callback overload below, which expects an
        // Integer.
        return getClient().execute(execution, null);
    }

	public static final HttpRequestResult<Void, JSONObject> getJSONObject(int id, Date time)
	{
        HttpRequestBuilder<Void> execution = builderForGetJSONObject(id, time);

        // The anonymous subclass records JSONObject as Gson's target type.
        return getClient().execute(execution, new TypeToken<JSONObject>()
        {
        });
    }

	public static final HttpRequestResult<Void, String[]> getStrings()
	{
        HttpRequestBuilder<Void> execution = builderForGetStrings();

        return getClient().execute(execution, new TypeToken<String[]>()
        {
        });
    }

	public static final HttpRequestResult<ValuesModel, ValuesModel> postObject(ValuesModel value)
	{
        HttpRequestBuilder<ValuesModel> execution = builderForPostObject(value);

        return getClient().execute(execution, new TypeToken<ValuesModel>()
        {
        });
    }

	public static final HttpRequestResult<List<ValuesModel>, List<ValuesModel>> putObjects(List<ValuesModel> values)
	{
        HttpRequestBuilder<List<ValuesModel>> execution = builderForPutObjects(values);

        // The ValuesModel element type survives erasure only through this anonymous TypeToken,
        // because List.class alone would lose it.
        return getClient().execute(execution, new TypeToken<List<ValuesModel>>()
        {
        });
    }

	public static final HttpRequestTask<Void, Integer> delete(int id, HttpRequestCallback<Void, Integer> callback)
	{
        HttpRequestBuilder<Void> execution = builderForDelete(id);

        // This overload expects an Integer response while the blocking delete above is typed Void,
        // so callers switching between them get different result types.
        return getClient().execute(execution, new TypeToken<Integer>()
        {
        }, callback);
    }

	public static final HttpRequestTask<Void, JSONObject> getJSONObject(int id, Date time, HttpRequestCallback<Void, JSONObject> callback)
	{
        HttpRequestBuilder<Void> execution = builderForGetJSONObject(id, time);

        return getClient().execute(execution, new TypeToken<JSONObject>()
        {
        }, callback);
    }

	public static final HttpRequestTask<Void, String[]> getStrings(HttpRequestCallback<Void, String[]> callback)
	{
        HttpRequestBuilder<Void> execution = builderForGetStrings();

        return getClient().execute(execution, new TypeToken<String[]>()
        {
        }, callback);
    }

	public static final HttpRequestTask<ValuesModel, ValuesModel> postObject(ValuesModel value, HttpRequestCallback<ValuesModel, ValuesModel> callback)
	{
        HttpRequestBuilder<ValuesModel> execution = builderForPostObject(value);

        return getClient().execute(execution, new TypeToken<ValuesModel>()
        {
        }, callback);
    }

	public static final HttpRequestTask<List<ValuesModel>, List<ValuesModel>> putObjects(List<ValuesModel> values, HttpRequestCallback<List<ValuesModel>, List<ValuesModel>> callback)
	{
        HttpRequestBuilder<List<ValuesModel>> execution = builderForPutObjects(values);

        return getClient().execute(execution, new TypeToken<List<ValuesModel>>()
        {
        }, callback);
    }

	private static final HttpRequestBuilder<Void> builderForDelete(int id)
	{
        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<Void> builder = HttpRequestBuilder.delete();

        builder.setConfig(config);
        // The id becomes its own path segment after values, so 12 gives the segments values, 12.
        // getJSONObject uses the same path with GET.
        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT, String.valueOf(id));

        return builder;
    }

	private static final HttpRequestBuilder<Void> builderForGetJSONObject(int id, Date time)
	{
        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get();

        builder.setConfig(config);
        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT, String.valueOf(id));

        // The time is sent as a query parameter whose text comes from GsonUtils.formatDate.
        builder.addParameter("time",GsonUtils.formatDate(time));

        return builder;
    }

	private static final HttpRequestBuilder<Void> builderForGetStrings()
	{
        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get();

        builder.setConfig(config);
        // With no id segment this targets the collection root, the same path that postObject and
        // putObjects use.
        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT);

        return builder;
    }

	private static final HttpRequestBuilder<ValuesModel> builderForPostObject(ValuesModel value)
	{
        // jsonEx builds the request body from the model, and the entity's type parameter becomes
        // the builder's request type.
        HttpEntityBuilder<ValuesModel> entity = HttpEntityBuilder.jsonEx(value);

        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<ValuesModel> builder = HttpRequestBuilder.post(entity);

        builder.setConfig(config);
        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT);

        return builder;
    }

	private static final HttpRequestBuilder<List<ValuesModel>> builderForPutObjects(List<ValuesModel> values)
	{
        // The whole list goes in one PUT body, so updating many values takes a single request.
        HttpEntityBuilder<List<ValuesModel>> entity = HttpEntityBuilder.jsonEx(values);

        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<List<ValuesModel>> builder = HttpRequestBuilder.put(entity);

        builder.setConfig(config);
        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT);

        return builder;
    }

	private static final ObdHttpClient getClient()
	{
        // A single shared client supplies the base URL, the default config and execution.
        return ObdHttpClient.getInstance();
    }

	/**
	 * Root segment that every values URL starts with.
	 */
	private static final String BASE_PATH_SEGMENT = "values";
}
