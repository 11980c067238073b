/*
 * Reads and updates dashboard units through the shared ObdHttpClient. Each public operation has a
 * blocking-style overload returning HttpRequestResult and a callback overload returning
 * HttpRequestTask, and both use the same private builder. The public catalogue is paged by one of
 * three sort types, and unit images and data come back as byte[]. The user's own units live at the
 * base units/dashboards path: GET reads the list, PUT replaces it and returns a Date, and
 * lastupdatetime reports that date on its own. A separate multipart PUT uploads one unit's image
 * file.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.MyUnitModel;
import com.telsano.model.UnitModel;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

/**
 * 仪表单元服务。
 *
 */
public final class DashboardUnitsService {
    /**
     * Path prefix shared by catalogue, per-unit and per-user requests; only the extra segments and
     * the HTTP method tell them apart.
     */
    private final static String BASE_PATH_SEGMENT = "units/dashboards";

    /**
     * 数据查询类型：根据时间。
     */
    public final static int QUERY_TYPE_BY_TIME = 1;
    /**
     * 数据查询类型：根据下载量。
     */
    public final static int QUERY_TYPE_BY_DOWNLOADS = 2;
    /**
     * 数据查询类型：根据推荐度。
     */
    public final static int QUERY_TYPE_BY_RECOMMENDS = 3;

    /**
     * 获取仪表单元列表。
     * @param type 查询方式。
     * @param offset 起始位置。
     * @param limit 查询记录数。
     * @return 分页后的仪表单元列表。
     */
    public final static HttpRequestResult<Void, QueryResult<UnitModel>> getUnits(int type, int offset, int limit) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetUnits(type, offset, limit);
        // The TypeToken subclass keeps the generic QueryResult<UnitModel> type for reading the
        // paged response.
        return getClient().execute(builderForQuery, new TypeToken<QueryResult<UnitModel>>() { });
    }

    /**
     * 获取仪表单元列表（异步）。
     * @param type 查询方式。
     * @param offset 偏移。
     * @param limit 页大小。
     * @param httpRequestCallback 请求回调。
     * @return 请求任务。
     */
    public final static HttpRequestTask<Void, QueryResult<UnitModel>> getUnits(int type, int offset, int limit, HttpRequestCallback<Void, QueryResult<UnitModel>> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetUnits(type, offset, limit);
        return getClient().execute(builderForQuery, new TypeToken<QueryResult<UnitModel>>() { }, httpRequestCallback);
    }

    /**
     * 获取仪表单元图片数据。
     * @param id 仪表单元ID。
     * @return HTTP请求结果。
     */
    public final static HttpRequestResult<Void, byte[]> getUnitImage(String id) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetUnitImage(id);
        // No TypeToken is given, and the result is declared as byte[] holding the image body.
        return getClient().execute(builderForQuery, null);
    }

    /**
     * 获取仪表单元图片数据（异步）。
     * @param id 仪表单元ID。
     * @param httpRequestCallback 请求回调。
     * @return 请求任务。
     */
    public final static HttpRequestTask<Void, byte[]> getUnitImage(String id, HttpRequestCallback<Void, byte[]> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetUnitImage(id);
        return getClient().execute(builderForQuery, null, httpRequestCallback);
    }

    /**
     * 获取仪表单元数据。
     * @param id 仪表单元ID。
     * @return HTTP请求结果。
     */
    public final static HttpRequestResult<Void, byte[]> getUnitData(String id) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetUnitData(id);
        return getClient().execute(builderForQuery, null);
    }

    /**
     * 获取仪表单元数据（异步）。
     * @param id 仪表单元ID。
     * @param httpRequestCallback 请求回调。
     * @return 请求任务。
     */
    public final static HttpRequestTask<Void, byte[]> getUnitData(String id, HttpRequestCallback<Void, byte[]> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetUnitData(id);
        return getClient().execute(builderForQuery, null, httpRequestCallback);
    }

    /**
     * 获取用户的仪表单元信息。
     * @return 用户的仪表单元信息列表。
     */
    public final static HttpRequestResult<Void, List<MyUnitModel>> getMyUnits() {
        // GET on the bare base path; updateMyUnits sends PUT to that same path, so the method
        // alone decides whether the list is read or replaced.
        HttpRequestBuilder<Void> builderForQuery = builderForGetMyUnits();
        return getClient().execute(builderForQuery, new TypeToken<List<MyUnitModel>>() { });
    }

    /**
     * 获取用户的仪表单元信息（异步）。
     * @param httpRequestCallback 请求回调。
     * @return 请求任务。
     */
    public final static HttpRequestTask<Void, List<MyUnitModel>> getMyUnits(HttpRequestCallback<Void, List<MyUnitModel>> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetMyUnits();
        return getClient().execute(builderForQuery, new TypeToken<List<MyUnitModel>>() { }, httpRequestCallback);
    }

    /**
     * 更新用户的仪表单元信息。
     * @param myUnits 用户的仪表单元信息列表。
     * @return 最后一次更改时间。
     */
    public final static HttpRequestResult<List<MyUnitModel>, Date> updateMyUnits(List<MyUnitModel> myUnits) {
        // The whole list is sent as the request body, and the response is declared as a Date, the
        // last-change time the server reports.
        HttpRequestBuilder<List<MyUnitModel>> builderForUpdate = builderForUpdateMyUnits(myUnits);
        return getClient().execute(builderForUpdate, new TypeToken<Date>() { });
    }

    /**
     * 更新用户的仪表单元信息（异步）。
     * @param myUnits 用户的仪表单元信息列表。
     * @param httpRequestCallback 请求回调。
     * @return 请求任务。
     */
    public final static HttpRequestTask<List<MyUnitModel>, Date> updateMyUnits(List<MyUnitModel> myUnits, HttpRequestCallback<List<MyUnitModel>, Date> httpRequestCallback) {
        HttpRequestBuilder<List<MyUnitModel>> builderForUpdate = builderForUpdateMyUnits(myUnits);
        return getClient().execute(builderForUpdate, new TypeToken<Date>() { }, httpRequestCallback);
    }

    /**
     * 更新用户的仪表单元图片。
     * @param unitId 仪表单元ID。
     * @param imagePath 图片路径。
     * @param imageContentType 图片内容类型。
     * @return HTTP请求结果。
     */
    public final static HttpRequestResult<Map<String, ContentBody>, String> updateMyUnitImage(String unitId, String imagePath, ContentType imageContentType) {
        // Uploads a local image file for one unit; the response is declared as a String.
        HttpRequestBuilder<Map<String, ContentBody>> builderForUpdate = builderForUpdateMyUnitImage(unitId, imagePath, imageContentType);
        return getClient().execute(builderForUpdate, new TypeToken<String>() { });
    }

    /**
     * 更新用户的仪表单元图片（异步）。
     * @param unitId 仪表单元ID。
     * @param imagePath 图片路径。
     * @param imageContentType 图片内容类型。
     * @param httpRequestCallback 请求回调。
     * @return 请求任务。
     */
    public final static HttpRequestTask<Map<String, ContentBody>, String> updateMyUnitImage(String unitId, String imagePath, ContentType imageContentType, HttpRequestCallback<Map<String, ContentBody>, String> httpRequestCallback) {
        HttpRequestBuilder<Map<String, ContentBody>> builderForUpdate = builderForUpdateMyUnitImage(unitId, imagePath, imageContentType);
        return getClient().execute(builderForUpdate, new TypeToken<String>() { }, httpRequestCallback);
    }

    /**
     * 获取用户的仪表单元信息的最后一次更改时间。
     * @return 仪表单元信息的最后一次更改时间。
     */
    public final static HttpRequestResult<Void, Date> getMyLastUpdateTime() {
        // Reads only the last-change Date, without downloading the unit list itself.
        HttpRequestBuilder<Void> builderForQuery = builderForGetMyLastUpdateTime();
        return getClient().execute(builderForQuery, new TypeToken<Date>() { });
    }

    /**
     * 获取用户的仪表单元信息的最后一次更改时间（异步）。
     * @param httpRequestCallback 请求回调。
     * @return 请求任务。
     */
    public final static HttpRequestTask<Void, Date> getMyLastUpdateTime(HttpRequestCallback<Void, Date> httpRequestCallback) {
        HttpRequestBuilder<Void> builderForQuery = builderForGetMyLastUpdateTime();
        return getClient().execute(builderForQuery, new TypeToken<Date>() { }, httpRequestCallback);
    }

    private final static HttpRequestBuilder<Void> builderForGetUnits(int type, int offset, int limit) {
        String typePathSegment;
        // Maps the sort type to a segment; for example, type 3 with offset 0 and limit 20 becomes
        // units/dashboards/byrecommends with offset=0 and limit=20.
        switch (type) {
            case QUERY_TYPE_BY_TIME:
                typePathSegment = "bytime";
                break;
            case QUERY_TYPE_BY_DOWNLOADS:
                typePathSegment = "bydownloads";
                break;
            case QUERY_TYPE_BY_RECOMMENDS:
                typePathSegment = "byrecommends";
                break;
            default:
                // Reached for any value other than the three constants, before a request exists,
                // so the error comes from the calling method.
                throw new IllegalArgumentException("Invalid type: " + type + ".");
        }

        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT, typePathSegment);
        // Offset and limit are converted with String.valueOf and sent without range checks.
        builder = builder.addParameter("offset", String.valueOf(offset));
        builder = builder.addParameter("limit", String.valueOf(limit));
        return builder;
    }

    private final static HttpRequestBuilder<Void> builderForGetUnitImage(String id) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        // Image path order is units/dashboards/image/{id}, unlike the data path
        // units/dashboards/{id}/data below.
        return HttpRequestBuilder.get().setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT, "image", id);
    }

    private final static HttpRequestBuilder<Void> builderForGetUnitData(String id) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.get().setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT, id, "data");
    }

    private final static HttpRequestBuilder<Void> builderForGetMyUnits() {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        // No paging parameters are added, so the whole list for the user is requested at once.
        return HttpRequestBuilder.get().setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT);
    }

    private final static HttpRequestBuilder<List<MyUnitModel>> builderForUpdateMyUnits(List<MyUnitModel> myUnits) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        // The list becomes the PUT body through HttpEntityBuilder.jsonEx, unlike the json method
        // used elsewhere.
        return HttpRequestBuilder.put(HttpEntityBuilder.jsonEx(myUnits)).setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT);
    }

    private final static HttpRequestBuilder<Map<String, ContentBody>> builderForUpdateMyUnitImage(String unitId, String imagePath, ContentType imageContentType) {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        // Sized for the single form part added below.
        Map<String, ContentBody> formData = new HashMap<String, ContentBody>(1);
        // The file name sent in the form comes from the last element of the path, e.g.
        // "/sdcard/u.png" gives "u.png"; whether the file exists is not checked here.
        File imageFile = new File(imagePath);
        FileBody fileBody = new FileBody(imageFile, imageContentType, imageFile.getName());
        // The form field is named "image", and this one part is the whole multipart body.
        formData.put("image", fileBody);
        // PUT to units/dashboards/{unitId}/image with the multipart entity built from formData.
        return HttpRequestBuilder.put(HttpEntityBuilder.multipart(formData)).setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT, unitId, "image");
    }

    private final static HttpRequestBuilder<Void> builderForGetMyLastUpdateTime() {
        RequestConfig requestConfig = getClient().copyDefaultRequestConfig().build();
        // GET units/dashboards/lastupdatetime, read by both getMyLastUpdateTime overloads.
        return HttpRequestBuilder.get().setConfig(requestConfig).setURL(getClient().baseURL, BASE_PATH_SEGMENT, "lastupdatetime");
    }

    private final static ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }
}
