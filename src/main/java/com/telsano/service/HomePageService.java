/*
 * Builds and starts the home-page and profile HTTP calls on the shared ObdHttpClient: owner info,
 * followed users' actions, follow and fan lists, units an owner liked, commented on or shared, and
 * an owner's questions and answers. Each public method except builderForGetUserVI follows the same
 * steps: build a RequestConfig from the client's default config builder, then assemble an
 * HttpRequestBuilder whose URL is the client's baseURL plus a path constant, usually with the
 * owner id appended. It then calls execute with a Gson TypeToken naming the response type and the
 * caller's callback. Paged queries also send offset and limit as query parameters.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.AttentionUserModel;
import com.telsano.model.DynamicStatueModel;
import com.telsano.model.OwnerModelExtend;
import com.telsano.model.PostAttentionModel;
import com.telsano.model.SocialAnswerQueryItemModel;
import com.telsano.model.SocialQuestionQueryItemModel;
import com.telsano.model.UnitCommentContentModel;
import com.telsano.model.UnitModel;

import org.apache.http.client.config.RequestConfig;

public class HomePageService {

    /**
     * Relative path fragments passed to setURL after the client's baseURL; most end in a slash so
     * the numeric owner id can be concatenated directly, e.g. ownerId 42 gives
     * "owner/userinfo/42".
     */
    private static String GET_USER_INFO = "owner/userinfo/";
    private static String GET_USER_DYNAMIC = "follow/actions/";
    private static String USER_OPERATE_ATTENTION = "follow/";
    private static String GET_USER_ATTENTION_USERS = "follow/followers/";
    private static String GET_USER_FANS = "follow/fans/";
    /**
     * Prefix for the like and comment queries below, which insert a unit type constant and then
     * "/user_like/" or "/user_comment/" before the owner id.
     */
    private static String GET_USER_LIKE_UNIT = "units/comment/";
    private static String GET_USER_COMMENT_UNIT = "units/comment/";
    private static String GET_UNIT_LIKE_USER="units/comment/pointinfos/";
    private static String GET_USER_RAISE_QUESTION="social/qa/questions/";
    private static String GET_USER_ANSWER_QUESTION="social/qa/answers/";
    private static String GET_DYNAMIC_STATE="follow/followers/actions/";
    private static String Get_USER_DIAG = "units/inspections/shared/";
    private static String GET_USER_VI = "units/dashboards/shared/";
    private static String GET_USER_WARN = "units/warnings/shared/";

    /**
     * Every method fetches the singleton each time rather than caching it in a field, so baseURL
     * and the default config are read at call time.
     */
    private static ObdHttpClient getClient() {
        return ObdHttpClient.getInstance();
    }

    /**
     * Fetches one owner's profile; the anonymous TypeToken subclass is needed so Gson can see the
     * OwnerModelExtend type argument at runtime, since plain generics are erased.
     */
    public static HttpRequestTask<Void, OwnerModelExtend> getOwnerInfo(int ownerId,
                                                                        HttpRequestCallback<Void, OwnerModelExtend> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL, GET_USER_INFO + ownerId);
        return getClient().execute(builder, new TypeToken<OwnerModelExtend>() {},
                callback);
    }

    /**
     * Pages through the actions of a single owner; offset and limit are sent as decimal strings,
     * e.g. offset 20 and limit 10 become offset=20 and limit=10 in the query.
     */
    public static HttpRequestTask<Void, QueryResult<DynamicStatueModel>> getOwnerDynamicState
            (int ownerId,int offset,int limit,
                                                                              HttpRequestCallback<Void, QueryResult<DynamicStatueModel>> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_USER_DYNAMIC+ ownerId)
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<DynamicStatueModel>>() {},
                callback);
    }

    /**
     * Sends the follow operation as a PUT with the model serialized to a JSON body; the TypeToken
     * of Void declares that no response payload is expected.
     */
    public static HttpRequestTask<PostAttentionModel, Void> addAttention(PostAttentionModel model,
                                                HttpRequestCallback<PostAttentionModel, Void> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder.get();
        // The builder's type parameter is the request body type, which is why it differs from the
        // Void used by the GET builders.
        HttpRequestBuilder<PostAttentionModel> builder = HttpRequestBuilder.put(HttpEntityBuilder.json(model))
                .setConfig(config)
                .setURL(getClient().baseURL, USER_OPERATE_ATTENTION);
        return getClient().execute(builder, new TypeToken<Void>() {},callback);
    }
    /**
     * Returns the users this owner follows in one QueryResult; no offset or limit is sent, so
     * paging, if any, is left to the server.
     */
    public static HttpRequestTask<Void, QueryResult<AttentionUserModel>> getOwnerAttentions(int ownerId,
                                                                                 HttpRequestCallback<Void, QueryResult<AttentionUserModel>> callback){

        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_USER_ATTENTION_USERS+ownerId);
        return getClient().execute(builder, new TypeToken<QueryResult<AttentionUserModel>>() {},
                callback);
    }

    /**
     * Same shape as getOwnerAttentions but on the fans path, again with no paging parameters.
     */
    public static HttpRequestTask<Void, QueryResult<AttentionUserModel>> getOwnerFans(int ownerId,
                                                                                             HttpRequestCallback<Void, QueryResult<AttentionUserModel>> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL, GET_USER_FANS + ownerId);
        return getClient().execute(builder, new TypeToken<QueryResult<AttentionUserModel>>() {},
                callback);
    }

    /**
     * Units of the ViUnit type that the owner liked, e.g. ownerId 7 gives units/comment/ plus the
     * ViUnit constant plus /user_like/7.
     */
    public static HttpRequestTask<Void, QueryResult<UnitModel>> getOwnerLikeVI(int ownerId,int offset,int limit,
                                                    HttpRequestCallback<Void, QueryResult<UnitModel>> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_USER_LIKE_UNIT+UnitCommentContentModel.UnitCommentUnitType_ViUnit+"/user_like/" + ownerId)
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<UnitModel>>() {},
                callback);
    }
    /**
     * Same request as getOwnerLikeVI with the DiagUnit type constant in the path.
     */
    public static HttpRequestTask<Void, QueryResult<UnitModel>> getOwnerLikeDiag(int ownerId,int offset,int limit,
                                                                                 HttpRequestCallback<Void, QueryResult<UnitModel>> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_USER_LIKE_UNIT+UnitCommentContentModel.UnitCommentUnitType_DiagUnit+"/user_like/" + ownerId)
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<UnitModel>>() {},
                callback);
    }

    /**
     * Same request as getOwnerLikeVI with the WarnUnit type constant in the path.
     */
    public static HttpRequestTask<Void, QueryResult<UnitModel>> getOwnerLikeWarn(int ownerId,int offset,int limit,
                                                                                 HttpRequestCallback<Void, QueryResult<UnitModel>> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_USER_LIKE_UNIT+ UnitCommentContentModel.UnitCommentUnitType_WarnUnit+"/user_like/" + ownerId)
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<UnitModel>>() {},
                callback);
    }
    /**
     * Comment queries reuse the like prefix and differ only by the "/user_comment/" segment, so
     * changing GET_USER_LIKE_UNIT moves both the like and comment requests.
     */
    public static HttpRequestTask<Void, QueryResult<UnitModel>> getOwnerCommentVI(int ownerId,int offset,int limit,
                                                                                          HttpRequestCallback<Void, QueryResult<UnitModel>> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_USER_LIKE_UNIT+UnitCommentContentModel.UnitCommentUnitType_ViUnit+"/user_comment/" + ownerId)
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<UnitModel>>() {},
                callback);
    }
    /**
     * Commented units of the DiagUnit type, paged by offset and limit.
     */
    public static HttpRequestTask<Void, QueryResult<UnitModel>> getOwnerCommentDiag(int ownerId,int offset,int limit,
                                                                                 HttpRequestCallback<Void, QueryResult<UnitModel>> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_USER_LIKE_UNIT+UnitCommentContentModel.UnitCommentUnitType_DiagUnit+"/user_comment/" + ownerId)
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<UnitModel>>() {},
                callback);
    }

    /**
     * Commented units of the WarnUnit type, paged by offset and limit.
     */
    public static HttpRequestTask<Void, QueryResult<UnitModel>> getOwnerCommentWarn(int ownerId,int offset,int limit,
                                                                                 HttpRequestCallback<Void, QueryResult<UnitModel>> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_USER_LIKE_UNIT+ UnitCommentContentModel.UnitCommentUnitType_WarnUnit+"/user_comment/" + ownerId)
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<UnitModel>>() {},
                callback);
    }

    /**
     * Questions raised by the owner, decoded into SocialQuestionQueryItemModel items inside a
     * QueryResult.
     */
    public static HttpRequestTask<Void, QueryResult<SocialQuestionQueryItemModel>> getOwnerCreatQuestion(int ownerId,int offset,int limit,
                                                                                 HttpRequestCallback<Void, QueryResult<SocialQuestionQueryItemModel>> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_USER_RAISE_QUESTION+ ownerId)
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<SocialQuestionQueryItemModel>>() {},
                callback);
    }

    /**
     * Answers written by the owner, decoded into SocialAnswerQueryItemModel items.
     */
    public static HttpRequestTask<Void, QueryResult<SocialAnswerQueryItemModel>> getOwnerAnswer(int ownerId,int offset,int limit,
                                                                                                 HttpRequestCallback<Void, QueryResult<SocialAnswerQueryItemModel>> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_USER_ANSWER_QUESTION+ ownerId)
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<SocialAnswerQueryItemModel>>() {},
                callback);
    }


    /**
     * Takes no owner id, so the URL is the fixed followers-actions path and only the paging
     * parameters vary between calls.
     */
    public static HttpRequestTask<Void, QueryResult<DynamicStatueModel>> getAttentionDynamicState
            (int offset,int limit,
             HttpRequestCallback<Void, QueryResult<DynamicStatueModel>> callback) {
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_DYNAMIC_STATE)
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<DynamicStatueModel>>() {},
                callback);
    }


    /**
     * Shared inspection units of an owner, read from the shared-inspections path rather than the
     * units/comment prefix used above.
     */
    public static HttpRequestTask<Void, QueryResult<UnitModel>> getOwnerShareDiag(int ownerId,int offset,int limit,
                                                                                  HttpRequestCallback<Void, QueryResult<UnitModel>> callback){
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,Get_USER_DIAG+ ownerId)
        .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<UnitModel>>() {},
                callback);

    }
    /**
     * Shared warning units of an owner, same paging and result type as getOwnerShareDiag.
     */
    public static HttpRequestTask<Void, QueryResult<UnitModel>> getOwnerShareWarn(int ownerId,int offset,int limit,
                                                                                  HttpRequestCallback<Void, QueryResult<UnitModel>> callback){
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_USER_WARN+ ownerId)
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<UnitModel>>() {},
                callback);

    }
    /**
     * Shared dashboard units of an owner; builderForGetUserVI targets the same path without
     * paging.
     */
    public static HttpRequestTask<Void, QueryResult<UnitModel>> getOwnerShareVI(int ownerId,int offset,int limit,
                                                                                  HttpRequestCallback<Void, QueryResult<UnitModel>> callback){
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config)
                .setURL(getClient().baseURL,GET_USER_VI+ ownerId)
                .addParameter("offset", String.valueOf(offset))
                .addParameter("limit", String.valueOf(limit));
        return getClient().execute(builder, new TypeToken<QueryResult<UnitModel>>() {},
                callback);
    }


    /**
     * Returns the configured but unexecuted builder for a user's shared dashboards, without offset
     * or limit, so the caller decides how and when to run it and may add parameters first.
     */
    public static HttpRequestBuilder<Void> builderForGetUserVI(int userId){
        RequestConfig config = getClient().copyDefaultRequestConfig().build();
        return HttpRequestBuilder.get().setConfig(config).setURL( getClient().baseURL,GET_USER_VI+userId);
    }

}
