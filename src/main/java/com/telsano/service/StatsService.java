/*
 * Builds GET requests for vehicle statistics and sends them through the shared ObdHttpClient
 * singleton. Each public call has two overloads: one without a callback returns an
 * HttpRequestResult, and one with a callback returns an HttpRequestTask. Both overloads of a call
 * get their URL from the same private builder, so the two forms send identical requests. Tour-info
 * calls decode the response through a Gson TypeToken, while the samples calls pass no token and
 * are typed as byte[]. Every builder adds the same startTime and endTime query parameters under
 * the vehicles base segment.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.AddTourInfo;
import com.telsano.model.AddTourInfos;

import org.apache.http.client.config.RequestConfig;

public class StatsService
{
	public static final HttpRequestResult<Void, AddTourInfo> getAddTourInfo(String instanceId, int startTime, int endTime)
	{
        HttpRequestBuilder<Void> execution = builderForGetAddTourInfo(instanceId, startTime, endTime);

        // The empty anonymous TypeToken subclass is the Gson idiom for capturing the target type
        // at runtime. The braces are required because TypeToken's constructor is protected.
        return getClient().execute(execution, new TypeToken<AddTourInfo>()
        {
        });
    }
	
	public static final HttpRequestResult<Void, AddTourInfos> getAddTourInfos(String[] instanceIds, int startTime, int endTime)
	{
        HttpRequestBuilder<Void> execution = builderForGetAddTourInfos(instanceIds, startTime, endTime);

        return getClient().execute(execution, new TypeToken<AddTourInfos>()
        {
        });
    }

	public static final HttpRequestResult<Void, byte[]> getFuelConsumptionSamplesData(String instanceId, int startTime, int endTime, int timeSpan)
	{
        // The last argument picks the final path segment, so fuel consumption and travel samples
        // share one builder and differ only in that segment.
        HttpRequestBuilder<Void> execution = builderForGetSamplesData(instanceId, startTime, endTime, timeSpan, "fuelconsumption");

        // No TypeToken is passed, and the result is typed as byte[] rather than decoded into a
        // model.
        return getClient().execute(execution, null);
    }
	
	public static final HttpRequestResult<Void, byte[]> getTravelSamplesData(String instanceId, int startTime, int endTime, int timeSpan)
	{
        HttpRequestBuilder<Void> execution = builderForGetSamplesData(instanceId, startTime, endTime, timeSpan, "travel");

        return getClient().execute(execution, null);
    }
	
	/**
	 * Sends the same request as the blocking overload above, but hands the callback to the client
	 * and returns an HttpRequestTask instead of a result.
	 */
	public static final HttpRequestTask<Void, AddTourInfo> getAddTourInfo(String instanceId, int startTime, int endTime, HttpRequestCallback<Void, AddTourInfo> callback)
	{
        HttpRequestBuilder<Void> execution = builderForGetAddTourInfo(instanceId, startTime, endTime);

        return getClient().execute(execution, new TypeToken<AddTourInfo>()
        {
        }, callback);
    }
	
	public static final HttpRequestTask<Void, AddTourInfos> getAddTourInfos(String[] instanceIds, int startTime, int endTime, HttpRequestCallback<Void, AddTourInfos> callback)
	{
        HttpRequestBuilder<Void> execution = builderForGetAddTourInfos(instanceIds, startTime, endTime);

        return getClient().execute(execution, new TypeToken<AddTourInfos>()
        {
        }, callback);
    }

	public static final HttpRequestTask<Void, byte[]> getFuelConsumptionSamplesData(String instanceId, int startTime, int endTime, int timeSpan, HttpRequestCallback<Void, byte[]> callback)
	{
        HttpRequestBuilder<Void> execution = builderForGetSamplesData(instanceId, startTime, endTime, timeSpan, "fuelconsumption");

        return getClient().execute(execution, null, callback);
    }
	
	public static final HttpRequestTask<Void, byte[]> getTravelSamplesData(String instanceId, int startTime, int endTime, int timeSpan, HttpRequestCallback<Void, byte[]> callback)
	{
        HttpRequestBuilder<Void> execution = builderForGetSamplesData(instanceId, startTime, endTime, timeSpan, "travel");

        return getClient().execute(execution, null, callback);
    }

	private static final HttpRequestBuilder<Void> builderForGetAddTourInfo(String instanceId, int startTime, int endTime)
	{
        // Each request gets its own RequestConfig, built from the client's default config builder.
        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get();

        builder.setConfig(config);
        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT, instanceId , "stats", "addtourinfo");

        // Times are sent as decimal integer strings, so startTime 1500 becomes startTime=1500. No
        // unit conversion happens here.
        builder.addParameter("startTime",String.valueOf(startTime));
        builder.addParameter("endTime",String.valueOf(endTime));

        return builder;
    }
	
	private static final HttpRequestBuilder<Void> builderForGetAddTourInfos(String[] instanceIds, int startTime, int endTime)
	{
		// Joins the ids into one comma-separated path segment: {"a","b","c"} gives "a,b,c", a
		// single id stays unchanged, and an empty array gives an empty segment. A null array
		// throws NullPointerException on length.
		String instanceIdString = "";
		for(int i = 0; i < instanceIds.length ; i++){
			instanceIdString += instanceIds[i];
			// Skipping the comma after the last id keeps a trailing separator out of the list.
			if( i != instanceIds.length - 1){
				instanceIdString += ",";
			}
		}
        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get();

        builder.setConfig(config);
        // All ids share one request, and the endpoint segment is addtourinfos rather than
        // addtourinfo.
        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT, instanceIdString , "stats", "addtourinfos");
        
        builder.addParameter("startTime",String.valueOf(startTime));
        builder.addParameter("endTime",String.valueOf(endTime));

        return builder;
    }

	private static final HttpRequestBuilder<Void> builderForGetSamplesData(String instanceId, int startTime, int endTime, int timeSpan,String samplesName)
	{
        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get();

        builder.setConfig(config);
        builder.setURL(getClient().baseURL, BASE_PATH_SEGMENT, instanceId, "stats", samplesName);

        builder.addParameter("startTime",String.valueOf(startTime));
        builder.addParameter("endTime",String.valueOf(endTime));
        // The query key is spelled timespan in lower case, unlike the Java parameter. Only the
        // sample endpoints send it.
        builder.addParameter("timespan",String.valueOf(timeSpan));

        return builder;
    }

	private static final ObdHttpClient getClient()
	{
        // Every builder and execute call goes through this singleton, so the base URL and default
        // config come from one instance.
        return ObdHttpClient.getInstance();
    }

	private static final String BASE_PATH_SEGMENT = "vehicles";
}
