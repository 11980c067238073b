/*
 * Fetches a paged list from the social Q&A owners visit endpoint, optionally bounded by start and
 * end times, and delivers the reply through a callback.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;

import org.apache.http.client.config.RequestConfig;

public class QAService {
    private static final String BASE_URL="social/qa/answers/owners/";

    private static final HttpRequestBuilder<Void> builderForGetUser
            ( String offset,String limit,String startTime,String endTime)
    {
        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();
        // offset and limit are always added exactly as given, while the time bounds below are
        // added only when non-null. The path is BASE_URL plus "visit".
        final HttpRequestBuilder<Void> builder = HttpRequestBuilder.get()
                .addParameter("offset", offset)
                .addParameter("limit",limit)
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_URL+"visit")
                ;
        if(startTime!=null)
        {
            // The return value is not reassigned, so this step relies on addParameter changing
            // builder itself.
            builder.addParameter("startTime",startTime);
        }
        if(endTime!=null)
        {
            builder.addParameter("endTime",endTime);
        }
        return builder;
    }
    private static final ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }
    public static final HttpRequestTask<Void,Void> getLeaderboard(
        String offset,String limit,String startTime,String endTime, HttpRequestCallback<Void, Void> callback)
    {
        return getClient().execute(builderForGetUser(offset,limit,startTime,endTime), new TypeToken<Void>() {}, callback);
    }
}
