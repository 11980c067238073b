/*
 * Fetches promotion data for one vehicle through the shared ObdHttpClient. Each public method
 * builds a GET carrying a vehicle_uuid query parameter and executes it with a TypeToken and the
 * caller's callback: the campaign lookup hits promotion itself and the coupon lookup hits
 * promotion/coupons.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.CampaignModel;
import com.telsano.model.CouponModel;

import org.apache.http.client.config.RequestConfig;

public class CouponService {
    private final static String BASE_PATH_SEGMENT = "promotion";

    /**
     * Returns campaign data for the vehicle as a CampaignModel, delivered through the callback.
     */
    public final static HttpRequestTask<Void, CampaignModel> getMyCampaign(String vehicleuuid, HttpRequestCallback<Void, CampaignModel> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForRemoval = builderForCampaign(vehicleuuid);
        return getClient().execute(builderForRemoval,new TypeToken<CampaignModel>() {},httpRequestCallback);
    }

    /**
     * Returns the vehicle's coupons as a CouponModel from promotion/coupons.
     */
    public final static HttpRequestTask<Void, CouponModel> getMyCoupon(String vehicleuuid, HttpRequestCallback<Void, CouponModel> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForRemoval = builderForCoupon(vehicleuuid);
        return getClient().execute(builderForRemoval,new TypeToken<CouponModel>() {},httpRequestCallback);
    }

    private final static HttpRequestBuilder<Void> builderForCampaign(String vehicleuuid) {
        RequestConfig requestConfig = CouponService.getClient().copyDefaultRequestConfig().build();
        // The uuid goes in as a query parameter rather than a path segment, so the path is the
        // bare promotion segment.
        return HttpRequestBuilder.get().addParameter("vehicle_uuid",vehicleuuid).setConfig(requestConfig).setURL(CouponService.getClient().baseURL, CouponService.BASE_PATH_SEGMENT);
    }

    private final static HttpRequestBuilder<Void> builderForCoupon(String vehicleuuid) {
        RequestConfig requestConfig = CouponService.getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.get().addParameter("vehicle_uuid",vehicleuuid).setConfig(requestConfig).setURL(CouponService.getClient().baseURL, CouponService.BASE_PATH_SEGMENT+"/coupons");
    }

    private final static ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }
}
