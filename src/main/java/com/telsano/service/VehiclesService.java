/*
 * Wraps the vehicle endpoints of the shared ObdHttpClient. Each private builder assembles an
 * HttpRequestBuilder with the HTTP verb, any body, a request config and a URL under the "vehicles"
 * segment. Each public method passes that builder, plus a Gson TypeToken for the expected reply,
 * to the client's execute. Several operations come in pairs: one returns an HttpRequestResult from
 * the two-argument execute, the other takes an HttpRequestCallback and returns an HttpRequestTask.
 * The brand catalogue lookups and the vehicle-type calls exist only in the callback form. The
 * class holds no state of its own, and every call reaches the client through getClient.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.OwnerScoreModel;
import com.telsano.model.OwnerScoreWithDataModel;
import com.telsano.model.VehicleBrandsModel;
import com.telsano.model.VehicleDynamicModel;
import com.telsano.model.VehicleFundamentalModel;
import com.telsano.model.VehicleMaintenanceModel;
import com.telsano.model.VehicleModel;
import com.telsano.model.VehicleSubBrandsModel;
import com.telsano.model.VehicleSubBrandsTypeModel;
import com.telsano.model.VehicleSubBrandsVehiclesModel;
import com.telsano.model.VehicleTypeModel;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Declared final with only static members, so it serves purely as a namespace of request helpers.
 */
public final class VehiclesService {

    // region Constants

    private static final String BASE_PATH_SEGMENT = "vehicles";

    // endregion Constants

    // region Methods

    public static final HttpRequestResult<VehicleModel, OwnerScoreModel> addVehicle(

            final VehicleModel model) {

        // Sends the model as a JSON POST to vehicles and decodes the reply as OwnerScoreModel; the
        // callback overload further down reuses the same builder.
        return getClient().execute(

                builderForAddVehicle(model),

                new TypeToken<OwnerScoreModel>() {

                });

    }

    /**
     * Shared by both addVehicle overloads, so a change to the route or body encoding affects both.
     */
    private static final HttpRequestBuilder<VehicleModel> builderForAddVehicle(

            final VehicleModel model) {

        // Each builder builds its own RequestConfig from what the client's
        // copyDefaultRequestConfig returns, so per-request settings start from the client's
        // defaults.
        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .post(HttpEntityBuilder.json(model))

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT);

    }

    /**
     * Targets vehicles/{id} with DELETE and no body, hence the Void request type; for id "42" the
     * path segments are vehicles and 42.
     */
    private static final HttpRequestBuilder<Void> builderForDeleteVehicle(

            final String id) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .delete()

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, id);

    }

    /**
     * The id goes after the avatar segment (vehicles/avatar/{id}), while uploads in
     * builderForUpdateAvatar use vehicles/{id}/avatar, so the two routes differ in segment order.
     */
    private static final HttpRequestBuilder<Void> builderForGetAvatar(

            final String vehicleId) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .get()

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, "avatar", vehicleId);

    }

    /**
     * Common builder for all four catalogue lookups. brandsPath is passed as one segment that may
     * itself contain slashes. offset and limit become parameters by string concatenation, so
     * offset 20 and limit 10 give offset=20 and limit=10.
     */
    private static final HttpRequestBuilder<Void> builderForGetVehicleBrands(

            final String brandsPath,

            final int offset,

            final int limit) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .get()

                .addParameter("offset", "" + offset)

                .addParameter("limit", "" + limit)

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, brandsPath);

    }

    /**
     * Reads vehicles/{id}/type; builderUpdateVehicleType uses the same path with PUT.
     */
    private static final HttpRequestBuilder<Void> builderForGetVehicleType(

            final String id) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .get()

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, id, "type");

    }

    /**
     * Builds a one-entry multipart map whose part is named avatar and whose file name is the last
     * path component of imagePath, so /tmp/car.png is sent as car.png.
     */
    private static final HttpRequestBuilder<Map<String, ContentBody>> builderForUpdateAvatar(

            final String id,

            final String imagePath,

            final ContentType contentType) {

        // Capacity 1 because exactly one part is added.
        final Map<String, ContentBody> paramMap = new HashMap<>(1);

        {

            // The inner block keeps imageFile scoped to building the part.
            final File imageFile = new File(imagePath);

            paramMap.put(

                    "avatar",

                    new FileBody(imageFile, contentType, imageFile.getName()));

        }

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        // The upload goes out as a PUT to vehicles/{id}/avatar carrying the multipart entity,
        // which is why the request type is the part map.
        return HttpRequestBuilder

                .put(HttpEntityBuilder.multipart(paramMap))

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, id, "avatar");

    }

    /**
     * PUTs the dynamic model as JSON to vehicles/{id}/dynamic.
     */
    private static final HttpRequestBuilder<VehicleDynamicModel> builderForUpdateDynamic(

            final String id,

            final VehicleDynamicModel model) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .put(HttpEntityBuilder.json(model))

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, id, "dynamic");

    }

    /**
     * Unlike the other updates, the URL is vehicles/fundamental with no id segment; only the JSON
     * body varies between calls.
     */
    private static final HttpRequestBuilder<VehicleFundamentalModel> builderForUpdateFundamental(

            final VehicleFundamentalModel model) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .put(HttpEntityBuilder.json(model))

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, "fundamental");

    }

    /**
     * PUTs the maintenance model as JSON to vehicles/{id}/maintenance.
     */
    private static final HttpRequestBuilder<VehicleMaintenanceModel> builderForUpdateMaintenance(

            final String id,

            final VehicleMaintenanceModel model) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .put(HttpEntityBuilder.json(model))

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, id, "maintenance");

    }

    /**
     * Same vehicles/{id}/type path as builderForGetVehicleType, but with PUT and the type model as
     * JSON.
     */
    private static final HttpRequestBuilder<VehicleTypeModel> builderUpdateVehicleType(

            final String id,

            final VehicleTypeModel model) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();

        return HttpRequestBuilder

                .put(HttpEntityBuilder.json(model))

                .setConfig(requestConfig)

                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, id, "type");

    }

    /**
     * Decodes the DELETE reply as a Date through the TypeToken.
     */
    public static final HttpRequestResult<Void, Date> deleteVehicle(

            final String id) {

        return getClient().execute(

                builderForDeleteVehicle(id),

                new TypeToken<Date>() {

                });

    }

    public static final HttpRequestResult<Void, byte[]> getAvatar(

            final String vehicleId) {

        // Passes null instead of a TypeToken, leaving the byte[] result to how execute treats a
        // missing type; the callback overload does the same.
        return getClient().execute(

                builderForGetAvatar(vehicleId),

                null);

    }

    /**
     * Single access point to ObdHttpClient.getInstance; every builder reads baseURL and the
     * default request config from what this returns.
     */
    private static final ObdHttpClient getClient() {

        return ObdHttpClient.getInstance();

    }

    /**
     * Lists brands at vehicles/brands, paged by offset and limit.
     */
    public static final HttpRequestTask<Void, VehicleBrandsModel> getVehicleBrands(

            final int offset,

            final int limit,

            final HttpRequestCallback<Void, VehicleBrandsModel> callback) {

        return getClient().execute(

                builderForGetVehicleBrands("brands", offset, limit),

                new TypeToken<VehicleBrandsModel>() {

                },

                callback);

    }

    public static final HttpRequestTask<Void, VehicleSubBrandsModel> getVehicleSubBrands(

            final int brandId,

            final int offset,

            final int limit,

            final HttpRequestCallback<Void, VehicleSubBrandsModel> callback) {

        // Nests the brand id into the path, so brandId 5 gives vehicles/brands/5/sub_brands.
        return getClient().execute(

                builderForGetVehicleBrands("brands/" + brandId + "/sub_brands", offset, limit),

                new TypeToken<VehicleSubBrandsModel>() {

                },

                callback);

    }

    /**
     * The parameters list subBrandId before brandId, but the path puts brandId first: brandId 5
     * and subBrandId 12 give brands/5/sub_brands/12/types, so callers must keep the argument order
     * straight.
     */
    public static final HttpRequestTask<Void, VehicleSubBrandsTypeModel> getVehicleSubBrandsType(

            final int subBrandId,

            final int brandId,

            final int offset,

            final int limit,

            final HttpRequestCallback<Void, VehicleSubBrandsTypeModel> callback) {

        return getClient().execute(

                builderForGetVehicleBrands("brands/" + brandId + "/sub_brands/" + subBrandId + "/types", offset, limit),

                new TypeToken<VehicleSubBrandsTypeModel>() {

                },

                callback);

    }

    /**
     * Arguments run typeId, subBrandId, brandId, the reverse of the path order: brandId 5,
     * subBrandId 12 and typeId 3 give brands/5/sub_brands/12/types/3/vehicles.
     */
    public static final HttpRequestTask<Void, VehicleSubBrandsVehiclesModel> getVehicleSubBrandsTypeVehicles(

            final int typeId,

            final int subBrandId,

            final int brandId,

            final int offset,

            final int limit,

            final HttpRequestCallback<Void, VehicleSubBrandsVehiclesModel> callback) {

        return getClient().execute(

                builderForGetVehicleBrands("brands/" + brandId + "/sub_brands/" + subBrandId + "/types/" + typeId + "/vehicles", offset, limit),

                new TypeToken<VehicleSubBrandsVehiclesModel>() {

                },

                callback);

    }

    /**
     * Reads the vehicle's type and, like the catalogue lookups, exists only in callback form.
     */
    public static final HttpRequestTask<Void, VehicleTypeModel> getVehicleType(

            final String id,

            final HttpRequestCallback<Void, VehicleTypeModel> callback) {

        return getClient().execute(

                builderForGetVehicleType(id),

                new TypeToken<VehicleTypeModel>() {

                },

                callback);

    }

    /**
     * Sends the type model through builderUpdateVehicleType and decodes the reply with a
     * VehicleBrandsModel TypeToken, matching the declared task type.
     */
    public static final HttpRequestTask<VehicleTypeModel, VehicleBrandsModel> setVehicleType(

            final String vehicleId,

            final VehicleTypeModel model,

            final HttpRequestCallback<VehicleTypeModel, VehicleBrandsModel> callback) {

        return getClient().execute(

                builderUpdateVehicleType(vehicleId, model),

                new TypeToken<VehicleBrandsModel>() {

                },

                callback

        );

    }

    /**
     * Uploads the file at imagePath and decodes the reply as OwnerScoreWithDataModel<String>; the
     * anonymous TypeToken subclass keeps the String type argument available to Gson at runtime.
     */
    public static final HttpRequestResult<Map<String, ContentBody>, OwnerScoreWithDataModel<String>> updateAvatar(

            final String vehicleId,

            final String imagePath,

            final ContentType contentType) {

        return getClient().execute(

                builderForUpdateAvatar(vehicleId, imagePath, contentType),

                new TypeToken<OwnerScoreWithDataModel<String>>() {

                });

    }

    /**
     * Returns the OwnerScoreModel decoded from the dynamic-update reply.
     */
    public static final HttpRequestResult<VehicleDynamicModel, OwnerScoreModel> updateDynamic(

            final String id,

            final VehicleDynamicModel model) {

        return getClient().execute(

                builderForUpdateDynamic(id, model),

                new TypeToken<OwnerScoreModel>() {

                });

    }

    /**
     * Returns the OwnerScoreModel decoded from the reply to the id-less fundamental update.
     */
    public static final HttpRequestResult<VehicleFundamentalModel, OwnerScoreModel> updateFundamental(

            final VehicleFundamentalModel model) {

        return getClient().execute(

                builderForUpdateFundamental(model),

                new TypeToken<OwnerScoreModel>() {

                });

    }

    /**
     * Returns the OwnerScoreModel decoded from the maintenance-update reply.
     */
    public static final HttpRequestResult<VehicleMaintenanceModel, OwnerScoreModel> updateMaintenance(

            final String vehicleId,

            final VehicleMaintenanceModel model) {

        return getClient().execute(

                builderForUpdateMaintenance(vehicleId, model),

                new TypeToken<OwnerScoreModel>() {

                });

    }

    /**
     * Callback counterpart of the earlier addVehicle: it builds the identical request and adds the
     * callback as the third argument to execute.
     */
    public static final HttpRequestTask<VehicleModel, OwnerScoreModel> addVehicle(

            final VehicleModel model,

            final HttpRequestCallback<VehicleModel, OwnerScoreModel> callback) {

        return getClient().execute(

                builderForAddVehicle(model),

                new TypeToken<OwnerScoreModel>() {

                },

                callback);

    }

    /**
     * Callback counterpart of deleteVehicle; the callback's second type argument is the Date
     * decoded from the reply.
     */
    public static final HttpRequestTask<Void, Date> deleteVehicle(

            final String id,

            final HttpRequestCallback<Void, Date> callback) {

        return getClient().execute(

                builderForDeleteVehicle(id),

                new TypeToken<Date>() {

                },

                callback);

    }

    /**
     * Like the result form, passes null as the TypeToken and declares byte[] as the result type.
     */
    public static final HttpRequestTask<Void, byte[]> getAvatar(

            final String vehicleId,

            final HttpRequestCallback<Void, byte[]> callback) {

        return getClient().execute(

                builderForGetAvatar(vehicleId),

                null,

                callback);

    }

    /**
     * Callback counterpart of updateAvatar; the file is wrapped into the multipart body when the
     * builder runs, before execute is reached.
     */
    public static final HttpRequestTask<Map<String, ContentBody>, OwnerScoreWithDataModel<String>> updateAvatar(

            final String vehicleId,

            final String imagePath,

            final ContentType contentType,

            final HttpRequestCallback<Map<String, ContentBody>, OwnerScoreWithDataModel<String>> callback) {

        return getClient().execute(

                builderForUpdateAvatar(vehicleId, imagePath, contentType),

                new TypeToken<OwnerScoreWithDataModel<String>>() {

                },

                callback);

    }

    /**
     * Callback counterpart of updateDynamic, using the same builder and OwnerScoreModel token.
     */
    public static final HttpRequestTask<VehicleDynamicModel, OwnerScoreModel> updateDynamic(

            final String id,

            final VehicleDynamicModel model,

            final HttpRequestCallback<VehicleDynamicModel, OwnerScoreModel> callback) {

        return getClient().execute(

                builderForUpdateDynamic(id, model),

                new TypeToken<OwnerScoreModel>() {

                },

                callback);

    }

    /**
     * Callback counterpart of updateFundamental.
     */
    public static final HttpRequestTask<VehicleFundamentalModel, OwnerScoreModel> updateFundamental(

            final VehicleFundamentalModel model,

            final HttpRequestCallback<VehicleFundamentalModel, OwnerScoreModel> callback) {

        return getClient().execute(

                builderForUpdateFundamental(model),

                new TypeToken<OwnerScoreModel>() {

                },

                callback);

    }

    /**
     * Callback counterpart of updateMaintenance.
     */
    public static final HttpRequestTask<VehicleMaintenanceModel, OwnerScoreModel> updateMaintenance(

            final String vehicleId,

            final VehicleMaintenanceModel model,

            final HttpRequestCallback<VehicleMaintenanceModel, OwnerScoreModel> callback) {

        return getClient().execute(

                builderForUpdateMaintenance(vehicleId, model),

                new TypeToken<OwnerScoreModel>() {

                },

                callback);

    }

    // endregion Methods

}
