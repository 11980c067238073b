/*
 * Queries location-based public data (fuel prices, traffic control and weather) and downloads trip
 * data for a sample id. Each builder formats the coordinates and, where used, a distance into one
 * path string and puts it after a leading segment in an array. It passes that array with the
 * shared client's base URL to setURL on a GET. Each query has a form returning an
 * HttpRequestResult and a callback form returning an HttpRequestTask. The trip download has only
 * the callback form and sets its own timeouts.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.OilQueryRetModel;
import com.telsano.model.TrafficControlQueryRetModel;
import com.telsano.model.WeatherQueryRetModel;

import org.apache.http.client.config.RequestConfig;

public class PublicService {

    private static final String BASE_PATH_SEGMENT = "public";


    public static final int OIL_KIND_0 = 200 ;
    public static final int OIL_KIND_89 = 189 ;
    public static final int OIL_KIND_90 = 190 ;
    public static final int OIL_KIND_92 = 192 ;
    public static final int OIL_KIND_93 = 193 ;
    public static final int OIL_KIND_95 = 195 ;
    public static final int OIL_KIND_97 = 197 ;
    public static final int OIL_KIND_ALL = 0 ;

    private static final HttpRequestBuilder<Void> builderForGetOilPrice
            (double fLat, double fLon ,int nDistance)
    {
        // The numbers are joined in Java's default text form, so fLat 31.2, fLon 121.5 and
        // nDistance 5000 give "fuel_price/coord/31.2,121.5/5000". A coordinate below 0.001 in
        // magnitude, such as 0.0001, would appear as "1.0E-4".
        String strUrl = "fuel_price/coord/"+fLat+","+fLon+"/"+nDistance;
        final String[] uris = new String[] {
                BASE_PATH_SEGMENT,
                strUrl
        };

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        return HttpRequestBuilder.get()
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, uris);
    }

    public static final HttpRequestResult<Void, OilQueryRetModel> getOilPrice(double fLat, double fLon , int nDistance) {
        return getClient().execute(builderForGetOilPrice(fLat, fLon, nDistance), new TypeToken<OilQueryRetModel>() {});
    }

    public static final HttpRequestTask<Void, OilQueryRetModel> getOilPrice
            (double fLat, double fLon , int nDistance,HttpRequestCallback<Void, OilQueryRetModel> callback) {
        return getClient().execute(builderForGetOilPrice(fLat, fLon, nDistance), new TypeToken<OilQueryRetModel>() {}, callback);
    }




    //根据采样编号获取行程信息
    private static final HttpRequestBuilder<Void> builderForGetTourInfoBySampleId(String id)
    {
        // The sample id becomes a .csv file name under the vehicles segment rather than public, so
        // id "7" requests vehicles followed by "samples/import/7.csv".
        String strUrl = "samples/import/"+id+".csv";
        final String[] uris = new String[] {
                "vehicles",
                strUrl
        };

        // RequestConfig timeouts are in milliseconds: 30 seconds to connect and ten minutes of
        // socket inactivity. They override the copied defaults for this request only.
        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().setConnectTimeout
                (30000).setSocketTimeout(600000)
                .build();

        return HttpRequestBuilder.get()
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, uris);
    }
    /**
     * Passes null in place of a TypeToken, and the callback is typed Void on both sides.
     */
    public static final HttpRequestTask<Void, Void> GetTourInfo
            (String id,HttpRequestCallback<Void, Void> callback)
    {
        return getClient().execute(builderForGetTourInfoBySampleId(id), null, callback);
    }

    //获取交通管制信息
    public static final int TRAFFIC_CONTROL_TODAY_KIND = 1 ;
    public static final int TRAFFIC_CONTROL_TOMORROW_KIND = 2 ;
    private static final HttpRequestBuilder<Void> builderForGetTrafficControl
            (double fLat, double fLon , int nDistance)
    {
        // Same layout as the fuel price path, with a centre point and a distance, but for the
        // traffic_control resource.
        String strUrl = "traffic_control/coord/"+fLat+","+fLon+"/"+nDistance;
        final String[] uris = new String[] {
                BASE_PATH_SEGMENT,
                strUrl
        };

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        return HttpRequestBuilder.get()
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, uris);
    }

    public static final HttpRequestResult<Void, TrafficControlQueryRetModel> getTrafficControl(double fLat, double fLon , int nDistance) {
        return getClient().execute(builderForGetTrafficControl(fLat, fLon, nDistance), new TypeToken<TrafficControlQueryRetModel>() {});
    }

    public static final HttpRequestTask<Void, TrafficControlQueryRetModel> getTrafficControl(double fLat, double fLon , int nDistance,HttpRequestCallback<Void, TrafficControlQueryRetModel> callback) {
        return getClient().execute(builderForGetTrafficControl(fLat, fLon, nDistance), new TypeToken<TrafficControlQueryRetModel>() {}, callback);
    }

    //获取天气信息
    private static final HttpRequestBuilder<Void> builderForGetWeather
            (double fLat, double fLon )
    {
        // Weather takes no distance, so the path ends after the coordinate pair, as in
        // "weather/coord/31.2,121.5".
        String strUrl = "weather/coord/"+fLat+","+fLon;
        final String[] uris = new String[] {
                BASE_PATH_SEGMENT,
                strUrl
        };

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        return HttpRequestBuilder.get()
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, uris);
    }

    public static final HttpRequestResult<Void, WeatherQueryRetModel> getWeather(double fLat, double fLon ) {
        return getClient().execute(builderForGetWeather(fLat, fLon), new TypeToken<WeatherQueryRetModel>() {});
    }

    public static final HttpRequestTask<Void, WeatherQueryRetModel> getWeather(double fLat, double fLon , HttpRequestCallback<Void, WeatherQueryRetModel> callback) {
        return getClient().execute(builderForGetWeather(fLat, fLon ), new TypeToken<WeatherQueryRetModel>() {}, callback);
    }


    /**
     * Looked up on every call, so each builder reads the instance's baseURL and default config
     * when the request is built.
     */
    private static final ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }
}
