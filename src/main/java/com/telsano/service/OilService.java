/*
 * Sends fuel-use records to the server and reads them back through the shared ObdHttpClient
 * instance. Each method builds its request from the client's default request config and base URL.
 * It then hands that request, with a response TypeToken and the caller's callback, to execute and
 * returns the resulting HttpRequestTask. Adding is a PUT of the record as JSON, deleting is a
 * DELETE with the id in the path, and listing is a GET over a time window with paging parameters.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.UseFuelModel;
import com.telsano.util.GsonUtils;
import com.syrozo.obd_logic_frame.mgr_oil.OLUseFuelModelExtend;

import java.util.Date;

import org.apache.http.client.config.RequestConfig;

public class OilService {
    private static String ADD_USER_USEFUEL ="usefuel/add_record";
    private static String DEL_USER_USEFUEL ="usefuel/del_record/";
    private static String GET_USER_USEFUEL="usefuel/" ;
    private static ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }

    /**
     * The record goes out as the JSON body of a PUT to the add_record path. The response type is
     * Void, so the callback gets no parsed body.
     */
    public static final HttpRequestTask<OLUseFuelModelExtend,Void> builderForAddUseFuel(final OLUseFuelModelExtend  info,HttpRequestCallback<OLUseFuelModelExtend, Void> callback)
    {
        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        final HttpRequestBuilder<OLUseFuelModelExtend> builder = HttpRequestBuilder
                .put(HttpEntityBuilder.json(info))
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, ADD_USER_USEFUEL);

        return getClient().execute(builder, new TypeToken<Void>() {}, callback);
    }
    public static HttpRequestTask<Void,Void> builderForDelUseFuel(String id,HttpRequestCallback<Void, Void> callback)
    {
        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        // The id is appended directly to a path that already ends in a slash, so id "42" yields
        // the single segment "usefuel/del_record/42".
        final HttpRequestBuilder<Void> builder = HttpRequestBuilder.delete()
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, DEL_USER_USEFUEL+id);

        return getClient().execute(builder, new TypeToken<Void>() {}, callback);
    }
    public static HttpRequestTask<Void,QueryResult<UseFuelModel>> builderForGetUseFuel(int offset,int size,Date startTime,Date endTime,String userCarId,HttpRequestCallback<Void, QueryResult<UseFuelModel>> callback)
    {
        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();
        // Both dates pass through GsonUtils.formatDate, and offset and size become the offset and
        // limit parameters. String.valueOf turns a null userCarId into the text "null" rather than
        // leaving vehicle_id out.
        final HttpRequestBuilder<Void> builder = HttpRequestBuilder.get()
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, GET_USER_USEFUEL)
                .addParameter("start", GsonUtils.formatDate(startTime))
                .addParameter("end", GsonUtils.formatDate(endTime))
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(size))
                .addParameter("vehicle_id", String.valueOf(userCarId))
                ;

        return getClient().execute(builder, new TypeToken<QueryResult<UseFuelModel>>() {}, callback);
    }


}
