/*
 * Books repair appointments for a vehicle and lists them back from the server. Both requests use
 * the same path, vehicles/<vehicleId>/repairs/appointments/<ownerId>. Booking POSTs the
 * appointment as JSON, and listing GETs the same path with paging and a date window as query
 * parameters. Each action has a form returning an HttpRequestResult and a callback form returning
 * an HttpRequestTask. Both forms share one private builder, so they send identical requests.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.AppointmentInfo;
import com.telsano.model.AppointmentModel;
import com.telsano.util.GsonUtils;

import java.util.Date;

import org.apache.http.client.config.RequestConfig;

public final class RepairService {

    private static final String BASE_PATH_SEGMENT = "vehicles";

    /**
     * Passes null in place of a TypeToken; the reply side is typed Void.
     */
    public static final HttpRequestResult<AppointmentModel, Void> appoint
            (final String vehicleId, final int ownerId, final AppointmentModel appointment) {
        return getClient().execute(builderForAppoint(vehicleId, ownerId, appointment), null);
    }

    private static final HttpRequestBuilder<AppointmentModel> builderForAppoint
            (final String vehicleId, final int ownerId, final AppointmentModel appointment) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        // ownerId is turned into the final segment with String.valueOf, so vehicleId "v1" and
        // ownerId 12 give vehicles, v1, repairs, appointments, 12.
        return HttpRequestBuilder.post(HttpEntityBuilder.json(appointment))
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, vehicleId, "repairs", "appointments", String.valueOf(ownerId));
    }

    private static final HttpRequestBuilder<Void> builderForGetAppointments
            (final String vehicleId, final int ownerId, final int offset, final int limit, final Date startTime, final Date endTime) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        // Uses the same path as builderForAppoint, with GET instead of POST. Both dates go through
        // GsonUtils.formatDate, and offset and limit are sent as decimal strings; offset 20 with
        // limit 10 asks for the third page of ten.
        return HttpRequestBuilder.get()
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, vehicleId, "repairs", "appointments", String.valueOf(ownerId))
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit))
                .addParameter("start", GsonUtils.formatDate(startTime))
                .addParameter("end", GsonUtils.formatDate(endTime));
    }

    private static final ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }

    public static final HttpRequestTask<AppointmentModel, Void> appoint
            (final String vehicleId, final int ownerId, final AppointmentModel appointment, final HttpRequestCallback<AppointmentModel, Void> callback) {
        return getClient().execute(builderForAppoint(vehicleId, ownerId, appointment), null, callback);
    }

    /**
     * The reply is parsed as a QueryResult of AppointmentInfo, not of the AppointmentModel that
     * appoint sends.
     */
    public static final HttpRequestResult<Void, QueryResult<AppointmentInfo>> getAppointments
            (final String vehicleId, final int ownerId, final int offset, final int limit, final Date startTime, final Date endTime) {
        return getClient().execute(builderForGetAppointments(vehicleId, ownerId, offset, limit, startTime, endTime),
                new TypeToken<QueryResult<AppointmentInfo>>() {});
    }

    public static final HttpRequestTask<Void, QueryResult<AppointmentInfo>> getAppointments
            (final String vehicleId, final int ownerId, final int offset, final int limit, final Date startTime, final Date endTime, final HttpRequestCallback<Void, QueryResult<AppointmentInfo>> callback) {
        return getClient().execute(builderForGetAppointments(vehicleId, ownerId, offset, limit, startTime, endTime),
                new TypeToken<QueryResult<AppointmentInfo>>() {}, callback);
    }

}
