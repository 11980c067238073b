/*
 * Binds devices to vehicles with two PUT calls through the shared ObdHttpClient. A binding request
 * goes to vehicles/{vehicleId}/device/request and comes back as a VehicleDeviceBindingModel; a
 * VehicleDeviceBindingModel sent to vehicles/{vehicleId}/device returns an OwnerScoreModel.
 * Because the first call's result type is the second call's body type, a returned binding can be
 * passed straight on. Each call has a result-returning overload and a callback overload that build
 * the same request.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.OwnerScoreModel;
import com.telsano.model.VehicleDeviceBindingModel;
import com.telsano.model.VehicleDeviceBindingRequestModel;

import org.apache.http.client.config.RequestConfig;

/**
 * 设备服务。
 *
 */
public final class DeviceService {
    /**
     * Path prefix for vehicle requests; the vehicle id and device segments follow it.
     */
    private final static String BASE_PATH_SEGMENT = "vehicles";

    /**
     * 请求绑定设备。
     *
     * @param vehicleId                    车辆的ID。
     * @param vehicleDeviceBindingRequest  车辆的设备绑定请求信息。
     * @return 绑定结果。
     */
    public final static HttpRequestResult<VehicleDeviceBindingRequestModel, VehicleDeviceBindingModel> requestDeviceBinding(String vehicleId, VehicleDeviceBindingRequestModel vehicleDeviceBindingRequest) {
        // Sends the request model as JSON and reads the reply as a VehicleDeviceBindingModel, the
        // type bindDevice takes.
        HttpRequestBuilder<VehicleDeviceBindingRequestModel> builderForUpdate = builderForRequestDeviceBinding(vehicleId, vehicleDeviceBindingRequest);
        return getClient().execute(builderForUpdate, new TypeToken<VehicleDeviceBindingModel>() {
        });
    }

    /**
     * 请求绑定设备（异步）。
     *
     * @param vehicleId                    车辆的ID。
     * @param vehicleDeviceBindingRequest  车辆的设备绑定请求信息。
     * @param httpRequestCallback 请求回调。
     * @return 请求任务。
     */
    public final static HttpRequestTask<VehicleDeviceBindingRequestModel, VehicleDeviceBindingModel> requestDeviceBinding(String vehicleId, VehicleDeviceBindingRequestModel vehicleDeviceBindingRequest, HttpRequestCallback<VehicleDeviceBindingRequestModel, VehicleDeviceBindingModel> httpRequestCallback) {
        HttpRequestBuilder<VehicleDeviceBindingRequestModel> builderForUpdate = builderForRequestDeviceBinding(vehicleId, vehicleDeviceBindingRequest);
        return getClient().execute(builderForUpdate, new TypeToken<VehicleDeviceBindingModel>() {
        }, httpRequestCallback);
    }

    /**
     * 绑定设备。
     *
     * @param vehicleId             车辆的ID。
     * @param vehicleDeviceBinding  车辆的设备绑定信息。
     * @return 车主评分。
     */
    public final static HttpRequestResult<VehicleDeviceBindingModel, OwnerScoreModel> bindDevice(String vehicleId, VehicleDeviceBindingModel vehicleDeviceBinding) {
        // Sends the binding model as JSON and returns the owner score the server reports for that
        // vehicle.
        HttpRequestBuilder<VehicleDeviceBindingModel> builderForUpdate = builderForBindDevice(vehicleId, vehicleDeviceBinding);
        return getClient().execute(builderForUpdate, new TypeToken<OwnerScoreModel>() {
        });
    }

    /**
     * 绑定设备（异步）。
     *
     * @param vehicleId             车辆的ID。
     * @param vehicleDeviceBinding  车辆的设备绑定信息。
     * @param httpRequestCallback 请求回调。
     * @return 请求任务。
     */
    public final static HttpRequestTask<VehicleDeviceBindingModel, OwnerScoreModel> bindDevice(String vehicleId, VehicleDeviceBindingModel vehicleDeviceBinding, HttpRequestCallback<VehicleDeviceBindingModel, OwnerScoreModel> httpRequestCallback) {
        HttpRequestBuilder<VehicleDeviceBindingModel> builderForUpdate = builderForBindDevice(vehicleId, vehicleDeviceBinding);
        return getClient().execute(builderForUpdate, new TypeToken<OwnerScoreModel>() {
        }, httpRequestCallback);
    }

    private final static HttpRequestBuilder<VehicleDeviceBindingModel> builderForBindDevice(String vehicleId, VehicleDeviceBindingModel vehicleDeviceBinding) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        // PUT to vehicles/{vehicleId}/device; the id is passed as its own segment to setURL.
        return HttpRequestBuilder.put(HttpEntityBuilder.json(vehicleDeviceBinding)).setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT, vehicleId, "device");
    }

    private final static HttpRequestBuilder<VehicleDeviceBindingRequestModel> builderForRequestDeviceBinding(String vehicleId, VehicleDeviceBindingRequestModel vehicleDeviceBindingRequest) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        // Same vehicle path as the bind call plus a trailing "request" segment, so the two PUTs
        // differ only by that segment and by body type.
        return HttpRequestBuilder.put(HttpEntityBuilder.json(vehicleDeviceBindingRequest)).setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT, vehicleId, "device", "request");
    }

    private final static ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }
}
