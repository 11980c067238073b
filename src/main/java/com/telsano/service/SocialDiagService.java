/*
 * Wraps the social diagnosis plan API. It queries all plans or one vehicle's plans, a plan's
 * participants and a vehicle's own participation; it joins or gives up a plan; and it commits or
 * removes reports and commits a summary. Each public method pairs a TypeToken for the response
 * with a request built by the nested RequestBuilder. It passes both, plus a callback, to
 * ObdHttpClient's execute and returns the HttpRequestTask from that call; this class has no
 * overloads without a callback. RequestBuilder reaches the client and base segment through
 * getHttpClient and getBasePathSegment, and every URL starts with the client's baseURL followed by
 * this segment.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.SocialDiagMyJoinInfoModel;
import com.telsano.model.SocialDiagMySumupCommitModel;
import com.telsano.model.SocialDiagParticipateModel;
import com.telsano.model.SocialDiagParticipateReportCommitModel;
import com.telsano.model.SocialDiagPlanModel;

import org.apache.http.client.config.RequestConfig;

public class SocialDiagService {
	/**
	 * This value holds two path levels but is passed to setURL as a single argument.
	 */
	private static String BASE_PATH_SEGMENT = "social/diag";
	/**
	 * These are the values for the queryType parameter of the all-plans query, which
	 * buildForQueryPlans sends as decimal text.
	 */
	public static int OBDSocialDiagQueryType_ByUpdateTime = 1;
	public static int OBDSocialDiagQueryType_ByParticipateCnt = 2;	
	public static int OBDSocialDiagQueryType_ByRecommends = 0;
	/**
	 * This is the sentinel for "no query type": buildForQueryPlans omits the queryType parameter
	 * only when the argument equals it, so ByRecommends, whose value is 0, is still sent.
	 */
	public static int OBDSocialDiagQueryType_Idel = 10000;
	
	/**
	 * This accessor exposes the same client that getClient returns, so RequestBuilder and outside
	 * callers can use it.
	 */
	public static ObdHttpClient getHttpClient()
	{
		return getClient();
	}
	public static String getBasePathSegment()
	{
		return BASE_PATH_SEGMENT;
	}
	
	private static ObdHttpClient getClient() {
		return ObdHttpClient.getInstance();
	}		
	
	//查询所有塾诊计划
	public static HttpRequestTask<Void, QueryResult<SocialDiagPlanModel>> queryPlans(final int queryType, final int planStatus, final int offset, final int limit, final HttpRequestCallback<Void, QueryResult<SocialDiagPlanModel>> callback) {
        // queryType and planStatus are sent only when they differ from their Idel sentinels, as
        // decided in RequestBuilder.buildForQueryPlans.
        final TypeToken<QueryResult<SocialDiagPlanModel>> type = new TypeToken<QueryResult<SocialDiagPlanModel>>() {
        };
 		return getClient().execute(RequestBuilder.buildForQueryPlans(queryType, planStatus, offset, limit), type, callback);
	}
	//查询我的塾诊计划
	public static HttpRequestTask<Void, QueryResult<SocialDiagPlanModel>> queryPlans(final String vid, final int planStatus, final int offset, final int limit, final HttpRequestCallback<Void, QueryResult<SocialDiagPlanModel>> callback) {
        // The response type is the same as in the all-plans query, but the URL is scoped to one
        // vehicle and takes no queryType.
        final TypeToken<QueryResult<SocialDiagPlanModel>> type = new TypeToken<QueryResult<SocialDiagPlanModel>>() {
        };
 		return getClient().execute(RequestBuilder.buildForQueryPlans(vid, planStatus, offset, limit), type, callback);
	}
	//查询塾诊计划参塾者
	public static HttpRequestTask<Void, QueryResult<SocialDiagParticipateModel>> queryParticipates(final int planId, final int offset, final int limit, final HttpRequestCallback<Void, QueryResult<SocialDiagParticipateModel>> callback) {
        final TypeToken<QueryResult<SocialDiagParticipateModel>> type = new TypeToken<QueryResult<SocialDiagParticipateModel>>() {
        };
 		return getClient().execute(RequestBuilder.buildForQueryParticipates(planId, offset, limit), type, callback);
	}
	//查询我的参塾信息
	public static HttpRequestTask<Void, SocialDiagMyJoinInfoModel> queryMyJoinInfo(final int planId, final String vid, final HttpRequestCallback<Void, SocialDiagMyJoinInfoModel> callback) {
        // The result is a single SocialDiagMyJoinInfoModel, not a paged QueryResult.
        final TypeToken<SocialDiagMyJoinInfoModel> type = new TypeToken<SocialDiagMyJoinInfoModel>() {
        };
 		return getClient().execute(RequestBuilder.buildForQueryMyJoinInfo(planId, vid), type, callback);
	}
	//参塾
	public static HttpRequestTask<Integer, Void> joinPlan(final int planId, final String vid, final HttpRequestCallback<Integer, Void> callback) {
        // Unlike the Void-result calls in the other services, which pass null, this call passes a
        // TypeToken<Void>.
        final TypeToken<Void> type = new TypeToken<Void>() {
        };
 		// The request body is the plan id itself, so the builder's body type is Integer while the
 		// result is Void.
 		return getClient().execute(RequestBuilder.builderForJoinPlan(planId, vid), type, callback);
	}
	//提交塾诊报告
	public static HttpRequestTask<SocialDiagParticipateReportCommitModel, Integer> commitPlanReport(final int planId, final String vid, final SocialDiagParticipateReportCommitModel reportModel, final HttpRequestCallback<SocialDiagParticipateReportCommitModel, Integer> callback) {
        final TypeToken<Integer> type = new TypeToken<Integer>() {
        };
 		return getClient().execute(RequestBuilder.builderForCommitPlanReport(planId, vid, reportModel), type, callback);
	}    
	//删除塾诊报告
	public static HttpRequestTask<Void, Integer> removePlanReport(final int planId, final int planItemId, final String vid, final String sampleId, final HttpRequestCallback<Void, Integer> callback) {
        final TypeToken<Integer> type = new TypeToken<Integer>() {
        };
 		// All four arguments go into the DELETE path built by builderForRemovePlanReport, and the
 		// response is parsed as a single Integer.
 		return getClient().execute(RequestBuilder.builderForRemovePlanReport(planId, planItemId, vid, sampleId), type, callback);
	}    
	//提交总结
	public static HttpRequestTask<SocialDiagMySumupCommitModel, Void> commitPlanSumup(final int planId, final String vid, final SocialDiagMySumupCommitModel sumupModel, final HttpRequestCallback<SocialDiagMySumupCommitModel, Void> callback) {
        final TypeToken<Void> type = new TypeToken<Void>() {
        };
 		return getClient().execute(RequestBuilder.builderForCommitPlanSumup(planId, vid, sumupModel), type, callback);
	}
	//放弃塾诊
	public static HttpRequestTask<Void, Void> giveupPlan(final int planId, final String vid, final HttpRequestCallback<Void, Void> callback) {
        final TypeToken<Void> type = new TypeToken<Void>() {
        };
 		// This uses the same path as joinPlan; only the DELETE verb separates giving up a plan
 		// from joining it.
 		return getClient().execute(RequestBuilder.builderForGiveupPlan(planId, vid), type, callback);
	}	
	
	/**
	 * RequestBuilder holds only static factory methods, and its private constructor keeps it from
	 * being instantiated. Each method builds its own RequestConfig and URL but sends nothing; the
	 * outer methods do the sending.
	 */
	public static class RequestBuilder {
		// 构造函数
		private RequestBuilder() {

		}
		
		//查询所有塾诊计划
		public static HttpRequestBuilder<Void> buildForQueryPlans(final int queryType, final int planStatus, final int offset, final int limit) {
			final RequestConfig config = getHttpClient().copyDefaultRequestConfig().build();
			HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config).setURL(getHttpClient().baseURL, getBasePathSegment())
					.addParameter("offset", String.valueOf(offset)).addParameter("limit", String.valueOf(limit));
			// For example, queryType 1 adds queryType=1, while the Idel sentinel leaves the
			// parameter out entirely.
			if (queryType != OBDSocialDiagQueryType_Idel)
			{
				builder.addParameter("queryType", String.valueOf(queryType)); 
			}
			// planStatus is compared with the sentinel defined on SocialDiagPlanModel, not with
			// one defined in this class.
			if (planStatus != SocialDiagPlanModel.OBDSocialDiagPlanStatus_Idel)
			{
				builder.addParameter("planStatus", String.valueOf(planStatus));
			}
			return builder;
		}

		//查询我的塾诊计划
		public static HttpRequestBuilder<Void> buildForQueryPlans(final String vid, final int planStatus, final int offset, final int limit) {
			final RequestConfig config = getHttpClient().copyDefaultRequestConfig().build();
			// The path becomes social/diag/vehicle/{vid}/plans under the base URL.
			HttpRequestBuilder<Void> builder = HttpRequestBuilder.get().setConfig(config).setURL(getHttpClient().baseURL, getBasePathSegment() , "vehicle", vid, "plans")
					.addParameter("offset", String.valueOf(offset)).addParameter("limit", String.valueOf(limit));
			if (planStatus != SocialDiagPlanModel.OBDSocialDiagPlanStatus_Idel)
			{
				builder.addParameter("planStatus", String.valueOf(planStatus));
			}
			return builder;
		}
		
		//查询塾诊计划参塾者
		public static HttpRequestBuilder<Void> buildForQueryParticipates(final int planId, final int offset, final int limit) {
			final RequestConfig config = getHttpClient().copyDefaultRequestConfig().build();
			// planId + "" turns the int into its decimal text; for example, 42 gives the path
			// plan/42/participates.
			return HttpRequestBuilder.get().setConfig(config).setURL(getHttpClient().baseURL, getBasePathSegment(), "plan", planId + "", "participates")
					.addParameter("offset", String.valueOf(offset)).addParameter("limit", String.valueOf(limit));
		}
		
		//查询我的参塾信息
		public static HttpRequestBuilder<Void> buildForQueryMyJoinInfo(final int planId, final String vid) {
			final RequestConfig config = getHttpClient().copyDefaultRequestConfig().build();
			return HttpRequestBuilder.get().setConfig(config).setURL(getHttpClient().baseURL, getBasePathSegment(), "vehicle", vid, "plan", planId + "", "participate");
		}
		
		//参塾
		public static HttpRequestBuilder<Integer> builderForJoinPlan(final int planId, final String vid) {
			// The plan id is boxed and serialized as the JSON body, and the same id is also the
			// last path segment.
			final Integer b = Integer.valueOf(planId);
			final RequestConfig config = getHttpClient().copyDefaultRequestConfig().build();
			// This is a PUT to vehicle/{vid}/joinplan/{planId}; builderForGiveupPlan uses the same
			// path with DELETE.
			return HttpRequestBuilder.put(HttpEntityBuilder.json(b)).setConfig(config).setURL(getHttpClient().baseURL, getBasePathSegment(), "vehicle", vid, "joinplan", planId + "");
		}
		
		//提交塾诊报告
		public static HttpRequestBuilder<SocialDiagParticipateReportCommitModel> builderForCommitPlanReport(final int planId, final String vid, final SocialDiagParticipateReportCommitModel b) {
			final RequestConfig config = getHttpClient().copyDefaultRequestConfig().build();
			return HttpRequestBuilder.post(HttpEntityBuilder.json(b)).setConfig(config).setURL(getHttpClient().baseURL, getBasePathSegment(), "vehicle", vid, "plan", planId + "", "report");
		}
		//删除塾诊报告
		public static HttpRequestBuilder<Void> builderForRemovePlanReport(final int planId, final int planItemId, final String vid, final String sampleId) {
			final RequestConfig config = getHttpClient().copyDefaultRequestConfig().build();
			// The path runs vehicle, plan, planitemid and report, each followed by its value, and
			// ends with sampleId.
			return HttpRequestBuilder.delete().setConfig(config).setURL(getHttpClient().baseURL, getBasePathSegment(), "vehicle", vid, "plan", planId + "", "planitemid", planItemId + "", "report", sampleId);
		}
		
		//提交总结
		public static HttpRequestBuilder<SocialDiagMySumupCommitModel> builderForCommitPlanSumup(final int planId, final String vid, final SocialDiagMySumupCommitModel b) {
			final RequestConfig config = getHttpClient().copyDefaultRequestConfig().build();
			// The summary model is POSTed as JSON to plan/{planId}/sumup, in the same shape as the
			// report commit path.
			return HttpRequestBuilder.post(HttpEntityBuilder.json(b)).setConfig(config).setURL(getHttpClient().baseURL, getBasePathSegment(), "vehicle", vid, "plan", planId + "", "sumup");
		}
		//放弃塾诊
		public static HttpRequestBuilder<Void> builderForGiveupPlan(final int planId, final String vid) {
			final RequestConfig config = getHttpClient().copyDefaultRequestConfig().build();
			return HttpRequestBuilder.delete().setConfig(config).setURL(getHttpClient().baseURL, getBasePathSegment(), "vehicle", vid, "joinplan", planId + "");
		}	
	}	
}
