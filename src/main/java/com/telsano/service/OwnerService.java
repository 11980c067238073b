/*
 * Talks to the owner endpoints on the shared client: sign-up, profile and sync updates, password
 * change, avatar upload and download, and a summary upload. Private builders assemble each request
 * from the owner path segment and a JSON or multipart body. Every builder except the sign-up one
 * also applies the client's default request config. The public methods pair a builder with a
 * response TypeToken and call execute. Most operations have two forms, one returning an
 * HttpRequestResult and one taking a callback and returning an HttpRequestTask; syncUserBio builds
 * its request inline and has only the callback form.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestResult;
import com.telsano.http.HttpRequestTask;
import com.telsano.model.ChangePasswordModel;
import com.telsano.model.OwnerModel;
import com.telsano.model.OwnerScoreModel;
import com.telsano.model.OwnerScoreWithDataModel;
import com.telsano.model.OwnerSignupModel;
import com.telsano.model.OwnerSyncModel;
import com.syrozo.obd_logic_frame.mgr_user.OLUseAdditional;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

public final class OwnerService {

    private static final String BASE_PATH_SEGMENT = "owner";

    /**
     * PUT to owner/password with the password model as JSON; both changePassword overloads pass
     * null in place of a TypeToken.
     */
    private static final HttpRequestBuilder<ChangePasswordModel> builderForChangePassword
            (final ChangePasswordModel password) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        return HttpRequestBuilder.put(HttpEntityBuilder.json(password))
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, "password");
    }

    /**
     * The md5 value is the last path segment, giving a GET on owner/avatar/<md5>. The getAvatar
     * methods declare a byte[] result but pass null as the TypeToken.
     */
    private static final HttpRequestBuilder<Void> builderForGetAvatar
            (final String md5) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        return HttpRequestBuilder.get()
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, "avatar", md5);
    }

    /**
     * No setConfig call is made here, unlike the other builders, so the sign-up POST to the bare
     * owner path does not take the client's default request config.
     */
    private static final HttpRequestBuilder<OwnerSignupModel> builderForSignup
            (final OwnerSignupModel owner) {

        return HttpRequestBuilder.post(HttpEntityBuilder.json(owner))
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT);
    }

    /**
     * PUT to owner/sync; both syncInfo overloads parse the reply as an OwnerScoreModel.
     */
    private static final HttpRequestBuilder<OwnerSyncModel> builderForSyncInfo
            (final OwnerSyncModel owner) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        return HttpRequestBuilder.put(HttpEntityBuilder.json(owner))
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, "sync");
    }

    private static final HttpRequestBuilder<Map<String, ContentBody>> builderForUpdateAvatar
            (final String fileName, final ContentType contentType) {

        // A one-entry map that holds the only multipart part, named "avatar".
        final Map<String, ContentBody> contentMap = new HashMap<>(1);

        final File avatar = new File(fileName);
        // avatar.getName() keeps only the last path component as the uploaded file name, so
        // "/sdcard/pics/me.png" is sent as "me.png". The content type is whatever the caller
        // passed in.
        contentMap.put("avatar", new FileBody(avatar, contentType, avatar.getName()));

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        return HttpRequestBuilder.put(HttpEntityBuilder.multipart(contentMap))
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT, "avatar");
    }

    /**
     * PUT of the whole owner model as JSON to the bare owner path, the same path that sign-up
     * POSTs to; only the HTTP method tells the two apart.
     */
    private static final HttpRequestBuilder<OwnerModel> builderForUpdateInfo
            (final OwnerModel owner) {

        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        return HttpRequestBuilder.put(HttpEntityBuilder.json(owner))
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT);
    }

    /**
     * Looked up on each call rather than held in a field, so every builder reads the instance's
     * baseURL afresh.
     */
    private static final ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }

    public static final HttpRequestResult<ChangePasswordModel, Void> changePassword
            (final ChangePasswordModel password) {
        return getClient().execute(builderForChangePassword(password), null);
    }

    public static final HttpRequestResult<Void, byte[]> getAvatar
            (final String md5) {
        return getClient().execute(builderForGetAvatar(md5), null);
    }

    public static final HttpRequestTask<ChangePasswordModel, Void> changePassword
            (final ChangePasswordModel password, final HttpRequestCallback<ChangePasswordModel, Void> callback) {
        return getClient().execute(builderForChangePassword(password), null, callback);
    }

    public static final HttpRequestTask<Void, byte[]> getAvatar
            (final String md5, final HttpRequestCallback<Void, byte[]> callback) {
        return getClient().execute(builderForGetAvatar(md5), null, callback);
    }

    /**
     * The sign-up reply is parsed as an OwnerScoreModel, the same type that the sync and info
     * updates return.
     */
    public static final HttpRequestResult<OwnerSignupModel, OwnerScoreModel> signup
            (final OwnerSignupModel owner) {
        return getClient().execute(builderForSignup(owner), new TypeToken<OwnerScoreModel>() {});
    }

    public static final HttpRequestResult<OwnerSyncModel, OwnerScoreModel> syncInfo
            (final OwnerSyncModel owner) {
        return getClient().execute(builderForSyncInfo(owner), new TypeToken<OwnerScoreModel>() {});
    }

    /**
     * Builds its request inline instead of through a private builder. The OLUseAdditional object
     * goes as JSON on a PUT to owner/summary, and the response type is Void.
     */
    public static final HttpRequestTask<OLUseAdditional,Void>  syncUserBio(final OLUseAdditional bio,HttpRequestCallback<OLUseAdditional, Void> callback)
    {
        final RequestConfig requestConfig = getClient().copyDefaultRequestConfig()
                .build();

        final HttpRequestBuilder<OLUseAdditional> builder = HttpRequestBuilder
                .put(HttpEntityBuilder.json(bio))
                .setConfig(requestConfig)
                .setURL(getClient().baseURL, BASE_PATH_SEGMENT,"summary");

        return getClient().execute(builder, new TypeToken<Void>() {}, callback);
    }
    /**
     * The upload reply is read as OwnerScoreWithDataModel<String>. Both updateAvatar forms build
     * the same multipart request through builderForUpdateAvatar.
     */
    public static final HttpRequestResult<Map<String, ContentBody>, OwnerScoreWithDataModel<String>> updateAvatar
            (final String fileName, final ContentType contentType) {
        return getClient().execute(builderForUpdateAvatar(fileName, contentType),
                new TypeToken<OwnerScoreWithDataModel<String>>() {});
    }

    public static final HttpRequestResult<OwnerModel, OwnerScoreModel> updateInfo
            (final OwnerModel owner) {
        return getClient().execute(builderForUpdateInfo(owner), new TypeToken<OwnerScoreModel>() {});
    }

    public static final HttpRequestTask<OwnerSignupModel, OwnerScoreModel> signup
            (final OwnerSignupModel owner, final HttpRequestCallback<OwnerSignupModel, OwnerScoreModel> callback) {
        return getClient().execute(builderForSignup(owner), new TypeToken<OwnerScoreModel>() {}, callback);
    }

    public static final HttpRequestTask<OwnerSyncModel, OwnerScoreModel> syncInfo
            (final OwnerSyncModel owner, final HttpRequestCallback<OwnerSyncModel, OwnerScoreModel> callback) {
        return getClient().execute(builderForSyncInfo(owner), new TypeToken<OwnerScoreModel>() {}, callback);
    }

    public static final HttpRequestTask<Map<String, ContentBody>, OwnerScoreWithDataModel<String>> updateAvatar
            (final String fileName, final ContentType contentType, final HttpRequestCallback<Map<String, ContentBody>, OwnerScoreWithDataModel<String>> callback) {
        return getClient().execute(builderForUpdateAvatar(fileName, contentType),
                new TypeToken<OwnerScoreWithDataModel<String>>() {}, callback);
    }

    public static final HttpRequestTask<OwnerModel, OwnerScoreModel> updateInfo
            (final OwnerModel owner, final HttpRequestCallback<OwnerModel, OwnerScoreModel> callback) {
        return getClient().execute(builderForUpdateInfo(owner), new TypeToken<OwnerScoreModel>() {}, callback);
    }

}
