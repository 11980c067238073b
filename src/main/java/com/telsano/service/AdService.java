/*
 * Builds and sends the advertising HTTP requests: fetching an ad rule or the full ad rule set for
 * a vehicle, and reporting visit events either as query parameters alone or with a JSON body. Each
 * public method pairs a private builder with the shared ObdHttpClient, passing a TypeToken for the
 * expected reply and the caller's callback, and returns the client's task. Every builder starts
 * from a fresh RequestConfig copied from the client's defaults, resolves its path against the
 * client's baseURL and adds city and ad_loc only when they are non-null.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.AdruleModel;
import com.telsano.model.AllAdruleModel;
import com.telsano.model.CancelUserItem;
import com.telsano.model.ClickItem;
import com.telsano.model.CustormClickItem;

import org.apache.http.client.config.RequestConfig;

public class AdService {

    /**
     * GET v2/rule/{i_id} with vehicle_uuid always set; the path is a single array element that
     * already contains the slashes, e.g. i_id "7" gives "v2/rule/7".
     */
    private static final HttpRequestBuilder<Void> builderAdRule(String
                                                                        i_vehicle_uuid,
                                                                String
                                                                        i_city, String i_id) {
        String bizpath[] = {"v2" + "/rule" + "/"+i_id};
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder builder = HttpRequestBuilder.get().addParameter
                ("vehicle_uuid",
                i_vehicle_uuid)
                .setConfig(config).setURL(getClient().baseURL,bizpath);


                if (i_city != null)
                {
                builder.addParameter("city", i_city);
                }
        return builder;
    }

    /**
     * Same shape as builderAdRule, but under v2/ad/rule/{i_id}.
     */
    private static final HttpRequestBuilder<Void> builderAllAdRule(String
                                                                        i_vehicle_uuid,
                                                                String
                                                                        i_city, String i_id) {
        String[] path = {"v2/ad/rule" +"/"+i_id};
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder builder = HttpRequestBuilder.get().addParameter("vehicle_uuid", i_vehicle_uuid)
                .setConfig(config).setURL(getClient().baseURL,
                        path);


        if (i_city != null)
        {
            builder.addParameter("city", i_city);
        }
        return builder;
    }

    /**
     * GET v2/visit that carries the whole event in the query string: vehicle and event always,
     * city and ad_loc only when non-null.
     */
    private static final HttpRequestBuilder<Void> builderForSendEvent(String
                                                                              i_vehicle
                                                                              , String
                                                                              i_city, String i_ad_loc,String
                                                                              event) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder builder = HttpRequestBuilder.get().addParameter
                ("vehicle", i_vehicle).addParameter("event",
                event)
                .setConfig(config).setURL(getClient().baseURL,"v2/visit");


        if (i_city != null)
        {
            builder.addParameter("city", i_city);
        }

        if(i_ad_loc!=null){
            builder.addParameter("ad_loc",i_ad_loc);
        }
        return builder;
    }

    /**
     * POST to the same v2/visit path: the ClickItem goes as a JSON body, while vehicle, event and
     * the optional city and ad_loc stay query parameters.
     */
    private static final HttpRequestBuilder<ClickItem> builderForSendEventString(String
                                                                                 i_vehicle
            , String
            i_city, String i_ad_loc,String event,ClickItem t) {

        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder builder = HttpRequestBuilder.post(HttpEntityBuilder.json(t)).addParameter("vehicle", i_vehicle).addParameter("event",
                event)
                .setConfig(config).setURL(getClient().baseURL,"v2/visit");


        if (i_city != null)
        {
            builder.addParameter("city", i_city);
        }

        if(i_ad_loc!=null){
            builder.addParameter("ad_loc",i_ad_loc);
        }
        return builder;
    }

    /**
     * The TypeToken tells the client to parse the reply as AdruleModel before it reaches the
     * callback's result type.
     */
    public static final HttpRequestTask<Void, AdruleModel> getAdRule(String
                                                                             i_vehicle_uuid
            , String i_city, String i_id, HttpRequestCallback<Void,AdruleModel> callback) {
        return getClient().execute(builderAdRule(i_vehicle_uuid,i_city,i_id),new TypeToken<AdruleModel>(){},callback);
    }

    /**
     * As getAdRule, but against the full rule endpoint and parsed as AllAdruleModel.
     */
    public static final HttpRequestTask<Void, AllAdruleModel> getAllAdRule(String
                                                                             i_vehicle_uuid
            , String i_city, String i_id, HttpRequestCallback<Void,AllAdruleModel> callback) {
        return getClient().execute(builderAllAdRule(i_vehicle_uuid,i_city,i_id),new TypeToken<AllAdruleModel>(){},callback);
    }


    /**
     * Every builder and call fetches the shared instance here, reading its baseURL and default
     * request config.
     */
    private static final ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }

    /**
     * The Void TypeToken marks that no response body is parsed for a visit event.
     */
    public static final HttpRequestTask<Void, Void> sendEvent(String i_vehicle,String i_city,String i_ad_loc,String event, HttpRequestCallback<Void, Void> callback) {
        return getClient().execute(builderForSendEvent(i_vehicle,i_city,i_ad_loc,event),new TypeToken<Void>(){},callback);

    }

    /**
     * Three overloads differ only in the body type; Java picks one from the argument's declared
     * type at compile time, and each reaches the builder with the same body type.
     */
    public static final HttpRequestTask<ClickItem, Void> sendEventString(String i_vehicle,String i_city,String i_ad_loc,String event, ClickItem t,HttpRequestCallback<ClickItem, Void> callback) {

        return getClient().execute(builderForSendEventString(i_vehicle,i_city,i_ad_loc,event,t),new TypeToken<Void>(){},callback);

    }

    public static final HttpRequestTask<CancelUserItem, Void> sendEventString(String i_vehicle,String i_city,String i_ad_loc,String event, CancelUserItem t,HttpRequestCallback<CancelUserItem, Void> callback) {

        return getClient().execute(builderForSendEventString(i_vehicle,i_city,i_ad_loc,event,t),new TypeToken<Void>(){},callback);

    }

    public static final HttpRequestTask<CustormClickItem, Void> sendEventString(String i_vehicle,String i_city,String i_ad_loc,String event, CustormClickItem t,HttpRequestCallback<CustormClickItem, Void> callback) {

        return getClient().execute(builderForSendEventString(i_vehicle,i_city,i_ad_loc,event,t),new TypeToken<Void>(){},callback);

    }

    /**
     * Matches the ClickItem builder except for the body type, so a change to the visit request
     * must be repeated in all three.
     */
    private static final HttpRequestBuilder<CancelUserItem> builderForSendEventString(String
                                                                   i_vehicle
            , String
            i_city, String i_ad_loc,String event,CancelUserItem t) {

        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder builder = HttpRequestBuilder.post(HttpEntityBuilder.json(t)).addParameter("vehicle", i_vehicle).addParameter("event",
                event)
                .setConfig(config).setURL(getClient().baseURL,"v2/visit");


        if (i_city != null)
        {
            builder.addParameter("city", i_city);
        }

        if(i_ad_loc!=null){
            builder.addParameter("ad_loc",i_ad_loc);
        }
        return builder;
    }

    /**
     * Third copy of the POST visit builder, for CustormClickItem bodies.
     */
    private static final HttpRequestBuilder<CustormClickItem> builderForSendEventString(String
                                                                   i_vehicle
            , String
            i_city, String i_ad_loc,String event, CustormClickItem t) {


        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder builder = HttpRequestBuilder.post(HttpEntityBuilder.json(t)).addParameter("vehicle", i_vehicle).addParameter("event",
                event)
                .setConfig(config).setURL(getClient().baseURL,"v2/visit");


        if (i_city != null)
        {
            builder.addParameter("city", i_city);
        }

        if(i_ad_loc!=null){
            builder.addParameter("ad_loc",i_ad_loc);
        }
        return builder;
    }
}
