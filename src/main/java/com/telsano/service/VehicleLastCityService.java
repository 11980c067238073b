/*
 * Sends a vehicle's last city to the server as a JSON PUT through the shared ObdHttpClient and
 * hands the outcome to a callback. The nested CityItem is the body model, and its one field is
 * written under the JSON key last_city.
 */
package com.telsano.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;

import java.io.Serializable;

import org.apache.http.client.config.RequestConfig;

public class VehicleLastCityService {
    public static final HttpRequestTask<VehicleLastCityService.CityItem, Void> sendVehicleCity(String vehicleId, VehicleLastCityService.CityItem newValue, HttpRequestCallback<VehicleLastCityService.CityItem, Void> cb) {
        HttpRequestBuilder<CityItem> builder = builderForSendEventString(vehicleId, newValue);

        return getClient().execute(builder, new TypeToken<Void>() {
        }, cb);
    }

    private static final HttpRequestBuilder<CityItem> builderForSendEventString(String vehicleId, CityItem newValue) {
        HttpEntityBuilder<CityItem> entity = HttpEntityBuilder.json(newValue);
        RequestConfig config = getClient().copyDefaultRequestConfig().build();

        // The vehicle id and last_city are joined into one segment string, so id 42 gives vehicles
        // followed by 42/last_city.
        String[] paths = new String[]{BASE_PATH_SEGMENT, vehicleId + "/last_city"};

        HttpRequestBuilder<CityItem> builder = HttpRequestBuilder.put(entity);
        builder.setConfig(config);
        builder.setURL(getClient().baseURL, paths);

        return builder;
    }

    private static final ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }

    private static final String BASE_PATH_SEGMENT = "vehicles";

    public static class CityItem implements Serializable {
        /**
         * SerializedName fixes the JSON key whatever the field is called, and Expose keeps the
         * field when Gson is set to serialize only exposed fields.
         */
        @Expose
        @SerializedName("last_city")
        private String last_city;

        public CityItem() {
        }

        public String getCity() {
            return last_city;
        }

        public void setCity(String city) {
            this.last_city = city;
        }


    }
}
