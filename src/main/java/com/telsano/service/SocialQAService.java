/*
 * Wraps a question-and-answer REST API as static calls that each return an HttpRequestTask. Each
 * request method takes the same path: a matching RequestBuilder factory makes an
 * HttpRequestBuilder with its own RequestConfig and a URL made of the client's baseURL, the
 * "social/qa" segment and further segments. PUT calls also get a JSON body. The service method
 * then passes that builder, a Gson TypeToken for the reply (null for the delete calls) and the
 * caller's callback to execute on the client from ObdHttpClient.getInstance(). Reads use GET with
 * paging and filter parameters, creates and updates use PUT, and removals use DELETE with the ids
 * in the path.
 */
package com.telsano.service;

import com.google.gson.reflect.TypeToken;
import com.telsano.http.HttpEntityBuilder;
import com.telsano.http.HttpRequestBuilder;
import com.telsano.http.HttpRequestCallback;
import com.telsano.http.HttpRequestTask;
import com.telsano.http.QueryResult;
import com.telsano.model.SocialAnswerCommitItemModel;
import com.telsano.model.SocialAnswerQueryItemModelExtend;
import com.telsano.model.SocialAttachmentModel;
import com.telsano.model.SocialCategoryItemModel;
import com.telsano.model.SocialQABaseResultModel;
import com.telsano.model.SocialQuestionCommitItemModel;
import com.telsano.model.SocialQuestionQueryItemModel;
import com.telsano.model.SocialQuestionQueryOwnerModel;

import java.util.List;

import org.apache.http.client.config.RequestConfig;

/**
 * In each method the first type argument of the task and callback matches the builder's body type,
 * which is Void for GET and DELETE. The second type argument matches the TypeToken given to
 * execute, which is Void where the reply is not decoded into a model.
 */
public class SocialQAService {
	/**
	 * This is the idle value for queryType. When queryType equals it, the list builders leave the
	 * queryType parameter out, so the request carries no query-type choice at all.
	 */
	public static int OBDSocialQAQueryType_Idle = 10000;
	/**
	 * Every value other than the idle one is sent verbatim as queryType. For example, ByLookCnt
	 * goes out as queryType=2. No constant here uses 5.
	 */
	public static int OBDSocialQAQueryType_ByRecommends = 0;
	public static int OBDSocialQAQueryType_ByUpdateTime = 1;
	public static int OBDSocialQAQueryType_ByLookCnt = 2;
	public static int OBDSocialQAQueryType_Noanswer = 3;
	public static int OBDSocialQAQueryType_answer = 4;
	public static int OBDSocialQAQueryType_random = 6;

	/**
	 * Every URL built in RequestBuilder puts this segment right after baseURL. The list queries
	 * extend it within the same segment with "/v2", "/interact" or "/answers/owners".
	 */
	private static String BASE_PATH_SEGMENT = "social/qa";

	public static String getBasePathSegment() {
		return BASE_PATH_SEGMENT;
	}

	//新增提问人观看次数
	public static HttpRequestTask<Integer, Void> addQuestionLookupCnt(
		int query_id, HttpRequestCallback<Integer, Void> callback) {

		// The id is sent twice, as a path segment and as the JSON body. The reply is read as Void,
		// so the callback gets no decoded model.
		HttpRequestBuilder<Integer> builder =
			RequestBuilder.builderForAddQuestionLookupCnt(query_id);

		return getClient().execute(
			builder,
			new TypeToken<Void>() {
			},
			callback);
	}

	//追加答案附件
	public static HttpRequestTask<List<SocialAttachmentModel>,
		SocialQABaseResultModel> appendAnswerAttachments(int question_id,
														 int answerId,
														 List<SocialAttachmentModel>
															data,
														 HttpRequestCallback<List<SocialAttachmentModel>,
															 SocialQABaseResultModel> callback) {

		// Both ids go into the path and the attachment list becomes the PUT body. Unlike
		// updateAnswerAttachments, the reply is decoded as SocialQABaseResultModel rather than
		// Void.
		HttpRequestBuilder<List<SocialAttachmentModel>> builder =
			RequestBuilder.builderForAppendAnswerAttachments(question_id,answerId,data);

		return getClient().execute(
			builder,
			new TypeToken<SocialQABaseResultModel>() {
			},
			callback);
	}


	//追加问题附件
	public static HttpRequestTask<List<SocialAttachmentModel>,
		SocialQABaseResultModel> appendQuestionAttachments(int question_id,
														   List<SocialAttachmentModel>
															data,
														   HttpRequestCallback<List<SocialAttachmentModel>,
															   SocialQABaseResultModel> callback) {

		// This is the question-level form of the append call. Its path stops after the question
		// id, with no answer segments.
		HttpRequestBuilder<List<SocialAttachmentModel>> builder =
			RequestBuilder.builderForAppendQuestionAttachments(question_id,data);

		return getClient().execute(
			builder,
			new TypeToken<SocialQABaseResultModel>() {
			},
			callback);
	}


	/**
	 * The client is fetched through ObdHttpClient.getInstance() on every call rather than kept in
	 * a field of this class.
	 */
	private static ObdHttpClient getClient() {
		return ObdHttpClient.getInstance();
	}

	/**
	 * Public route to the same client. RequestBuilder uses it to read baseURL and the default
	 * request config, so builders and execute both reach the client through getInstance().
	 */
	public static ObdHttpClient getObdHttpClient() {
		return getClient();
	}

	//回答操作 提交
	public static HttpRequestTask<SocialAnswerCommitItemModel,
		SocialQABaseResultModel> commitAnswer(SocialAnswerCommitItemModel data,
											  HttpRequestCallback<SocialAnswerCommitItemModel,
												  SocialQABaseResultModel> callback) {

		// The URL's question id is read from data.question_id inside the builder. So data must be
		// non-null and carry the question id before this call.
		HttpRequestBuilder<SocialAnswerCommitItemModel> builder =
			RequestBuilder.builderForCommitAnswer(data);

		return getClient().execute(
			builder, new TypeToken<SocialQABaseResultModel>() {
			}, callback);
	}

	//提问操作 提交
	public static HttpRequestTask<SocialQuestionCommitItemModel,
		SocialQABaseResultModel> commitQuestion(SocialQuestionCommitItemModel data,
												HttpRequestCallback<SocialQuestionCommitItemModel,
													SocialQABaseResultModel> callback) {

		// Sent as PUT to the fixed "question/commit" segment. No id appears in the URL, so the
		// JSON body alone describes the new question.
		HttpRequestBuilder<SocialQuestionCommitItemModel> builder =
			RequestBuilder.builderForCommitQuestion(data);

		return getClient().execute(
			builder, new TypeToken<SocialQABaseResultModel>() {
			}, callback);
	}


	//获取问题回答信息
	public static HttpRequestTask<Void, List<SocialAnswerQueryItemModelExtend>> getAnswers(int id,
																						   int offset,
																						   int limit,
																						   HttpRequestCallback<Void,
																							   List<SocialAnswerQueryItemModelExtend>> callback) {
		// id picks the question, and offset and limit page through its answers. For example,
		// offset 20 and limit 10 are sent as offset=20 and limit=10.
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForGetItemAnswers(id,offset,limit);

		// The empty anonymous TypeToken subclass keeps the full
		// List<SocialAnswerQueryItemModelExtend> type at run time, which a plain class literal
		// cannot express.
		return getClient().execute(
			builder, new TypeToken<List<SocialAnswerQueryItemModelExtend>>() {
			}, callback);
	}
	public static HttpRequestTask<Void, QueryResult<SocialCategoryItemModel>> getChildsById(int id,
																							HttpRequestCallback<Void, QueryResult<SocialCategoryItemModel>> callback) {
		// Reads the categories under id from the "categorys/{id}" segment. The reply is decoded as
		// a QueryResult of SocialCategoryItemModel.
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForGetChildItems(id);

		return getClient().execute(
			builder, new TypeToken<QueryResult<SocialCategoryItemModel>>() {
			}, callback);
	}


	public static HttpRequestTask<Void, SocialQuestionQueryItemModel> getItem(int question_id,
																			  HttpRequestCallback<Void, SocialQuestionQueryItemModel> callback) {



		// Only the id comes from the caller. The builder fixes offset 0 and limit 1 itself.
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForGetItem(question_id);

		return getClient().execute(
			builder, new TypeToken<SocialQuestionQueryItemModel>() {
			}, callback);
	}

	public static HttpRequestTask<Void, QueryResult<SocialQuestionQueryItemModel>> getItems(int queryType, int questionType, String title, boolean mySelf, int offset, int limit,
																							HttpRequestCallback<Void, QueryResult<SocialQuestionQueryItemModel>> callback) {



		// This is the plain /v2 list with no category filter and no useBoolMode parameter. A
		// queryType or questionType equal to its idle value is dropped from the query, and so is a
		// null or empty title.
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForGetItems(queryType, questionType, title, mySelf, offset, limit);

		return getClient().execute(
			builder, new TypeToken<QueryResult<SocialQuestionQueryItemModel>>() {
			}, callback);
	}

	public static HttpRequestTask<Void, QueryResult<SocialQuestionQueryItemModel>> getItems(int queryType, int questionType, String title, boolean mySelf, boolean boolMode, int offset, int limit,
																							HttpRequestCallback<Void, QueryResult<SocialQuestionQueryItemModel>> callback) {

		// Same as the overload above, plus a useBoolMode parameter that is always sent as "1" or
		// "0".
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForGetItems(queryType, questionType, title, mySelf, boolMode, offset, limit);

		return getClient().execute(
			builder, new TypeToken<QueryResult<SocialQuestionQueryItemModel>>() {
			}, callback);
	}
	//获取列表
	public static HttpRequestTask<Void, QueryResult<SocialQuestionQueryItemModel>> getItems(int queryType, int questionType, int[] category_ids, String title, boolean mySelf, int offset, int limit,
																							HttpRequestCallback<Void, QueryResult<SocialQuestionQueryItemModel>> callback) {



		// category_ids is sent as one comma-joined value only when the array has elements. The
		// array itself must not be null, because the builder reads its length.
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForGetItems(queryType, questionType, category_ids, title, mySelf, offset, limit);

		return getClient().execute(
			builder, new TypeToken<QueryResult<SocialQuestionQueryItemModel>>() {
			}, callback);
	}

	public static HttpRequestTask<Void, QueryResult<SocialQuestionQueryItemModel>> getItems(int queryType, int questionType, int[] category_ids, String title, boolean mySelf, boolean boolMode, int offset, int limit,
																							HttpRequestCallback<Void, QueryResult<SocialQuestionQueryItemModel>> callback) {

		// This is the only service overload that reaches the /v2 builder with both a category
		// filter and useBoolMode.
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForGetItems(queryType, questionType, category_ids, title, mySelf, boolMode, offset, limit);

		return getClient().execute(
			builder, new TypeToken<QueryResult<SocialQuestionQueryItemModel>>() {
			}, callback);
	}
	//提问人查询
	//获取有问题的用户
	public static HttpRequestTask<Void, QueryResult<SocialQuestionQueryOwnerModel>> getOwners(int offset,
																							  int limit,
																							  long startTime,
																							  long endTime,
																							  HttpRequestCallback<Void,
			QueryResult<SocialQuestionQueryOwnerModel>> callback) {
		// startTime and endTime are sent as plain decimal strings in whatever unit the caller
		// uses. The builder does not check that start comes before end.
		HttpRequestBuilder<Void> builder = RequestBuilder.builderForGetOwners(offset, limit, startTime, endTime);

		return getClient().execute(
			builder, new TypeToken<QueryResult<SocialQuestionQueryOwnerModel>>() {
			}, callback);
	}

	//获取最热主题信息列表
	public static HttpRequestTask<Void, QueryResult<SocialQuestionQueryItemModel>> getTopicsInfomationItems(int queryType, String title, boolean mySelf, int offset, int limit,
																											 HttpRequestCallback<Void, QueryResult<SocialQuestionQueryItemModel>> callback) {



		// Uses the /interact list endpoint, whose builders take no questionType or category filter
		// but share the rules for offset, limit, queryType, title and isMySelf.
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForGetItems(queryType, title, mySelf, offset, limit);

		return getClient().execute(
			builder, new TypeToken<QueryResult<SocialQuestionQueryItemModel>>() {
			}, callback);
	}

	public static HttpRequestTask<Void, QueryResult<SocialQuestionQueryItemModel>> getTopicsInfomationItems(int queryType, String title, boolean mySelf, boolean boolMode, int offset, int limit,
																											 HttpRequestCallback<Void, QueryResult<SocialQuestionQueryItemModel>> callback) {

		// Same as the overload above, with useBoolMode added as "1" or "0".
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForGetItems(queryType, title, mySelf, boolMode, offset, limit);

		return getClient().execute(
			builder, new TypeToken<QueryResult<SocialQuestionQueryItemModel>>() {
			}, callback);
	}
	//删除答案
	public static HttpRequestTask<Void, Void> removeAnswer(int question_id,
														   int answerId,
														   HttpRequestCallback<Void, Void> callback) {

		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForRemoveAnswer(question_id,answerId);

		// null is passed in place of a TypeToken. The task's result type is Void, so no reply type
		// is named.
		return getClient().execute(
			builder, null, callback);
	}

	//删除答案附件列表
	public static HttpRequestTask<Void, Void> removeAnswerAllAttachment(int question_id,
																		int answerId,
																		HttpRequestCallback<Void, Void> callback) {

		// Removes the whole attachment list of one answer. It uses the same path as the partial
		// removal, only without the trailing joined ids.
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForRemoveAnswerAllAttachment(question_id,answerId);

		return getClient().execute(
			builder, null, callback);
	}

	//删除答案附件列表中部分内容
	public static HttpRequestTask<Void, Void> removeAnswerAttachments(int question_id,
																	  int answerId,
																	  List<Integer> attachmentIds,
																	  HttpRequestCallback<Void, Void> callback) {

		// attachmentIds must be non-null with non-null elements. The builder joins them into one
		// comma-separated path segment.
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForRemoveAnswerAttachments(question_id, answerId, attachmentIds);

		return getClient().execute(
			builder, null, callback);
	}

	//删除问题
	public static HttpRequestTask<Void, Void> removeQuestion(int question_id,
															 HttpRequestCallback<Void, Void> callback) {

		// DELETE on the question itself. Its path is a prefix of every other question path in this
		// class.
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForRemoveQuestion(question_id);

		return getClient().execute(
			builder, null, callback);
	}

	//删除问题附件列表
	public static HttpRequestTask<Void, Void> removeQuestionAllAttachment(int question_id,
																		  HttpRequestCallback<Void, Void> callback) {

		// Ends at the "attachmentIds" segment with nothing after it, which targets every
		// attachment of the question.
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForRemoveQuestionAllAttachment(question_id);

		return getClient().execute(
			builder, null, callback);
	}

	//删除问题附件列表中部分内容
	public static HttpRequestTask<Void, Void> removeQuestionAttachments(int question_id,
																		List<Integer> attachmentIds,
																		HttpRequestCallback<Void, Void> callback) {

		// Same joining rule as the answer-level partial removal, but without the answer segments.
		HttpRequestBuilder<Void> builder =
			RequestBuilder.builderForRemoveQuestionAttachments(question_id, attachmentIds);

		return getClient().execute(
			builder, null, callback);
	}


	//更新答案附件信息
	public static HttpRequestTask<List<SocialAttachmentModel>,
		Void> updateAnswerAttachments(int question_id,
									  int answerId,
									  List<SocialAttachmentModel>
										  data,
									  HttpRequestCallback<List<SocialAttachmentModel>,
										  Void> callback) {

		// Differs from appendAnswerAttachments only in the last path segment and in decoding the
		// reply as Void instead of SocialQABaseResultModel.
		HttpRequestBuilder<List<SocialAttachmentModel>> builder =
			RequestBuilder.builderForUpdateAnswerAttachments(question_id, answerId, data);

		return getClient().execute(
			builder,
			new TypeToken<Void>() {
			},
			callback);
	}

	//更新答案内容
	public static HttpRequestTask<SocialAnswerCommitItemModel,
		Void> updateAnswerContent(SocialAnswerCommitItemModel data,
								  HttpRequestCallback<SocialAnswerCommitItemModel,
									  Void> callback) {

		// Both ids come from the model: question_id and id form the path, and the whole model is
		// the PUT body.
		HttpRequestBuilder<SocialAnswerCommitItemModel> builder =
			RequestBuilder.builderForUpdateAnswerContent(data);

		return getClient().execute(
			builder,
			new TypeToken<Void>() {
			},
			callback);
	}

	//更新答案内容与附件信息
	public static HttpRequestTask<SocialAnswerCommitItemModel,
		Void> updateAnswerContentAndAttachments(SocialAnswerCommitItemModel data,
												HttpRequestCallback<SocialAnswerCommitItemModel,
													Void> callback) {

		// Has the same path shape as updateAnswerContent but ends in "update" instead of
		// "contentupdate".
		HttpRequestBuilder<SocialAnswerCommitItemModel> builder =
			RequestBuilder.builderForUpdateAnswerContentAndAttachments(data);

		return getClient().execute(
			builder,
			new TypeToken<Void>() {
			},
			callback);
	}

	//更新问题附件信息
	public static HttpRequestTask<List<SocialAttachmentModel>,
		Void> updateQuestionAttachments(int question_id,
										List<SocialAttachmentModel>
											data,
										HttpRequestCallback<List<SocialAttachmentModel>,
											Void> callback) {

		// Same as the answer-level attachment update, with the path stopping after the question
		// id.
		HttpRequestBuilder<List<SocialAttachmentModel>> builder =
			RequestBuilder.builderForUpdateQuestionAttachments(question_id, data);

		return getClient().execute(
			builder,
			new TypeToken<Void>() {
			},
			callback);
	}

	//更新问题内容
	public static HttpRequestTask<SocialQuestionCommitItemModel,
		Void> updateQuestionContent(SocialQuestionCommitItemModel data,
									HttpRequestCallback<SocialQuestionCommitItemModel,
										Void> callback) {

		// The question id is read from data.id, which the builder dereferences, so it must be
		// non-null.
		HttpRequestBuilder<SocialQuestionCommitItemModel> builder =
			RequestBuilder.builderForUpdateQuestionContent(data);

		return getClient().execute(
			builder,
			new TypeToken<Void>() {
			},
			callback);
	}

	//更新问题内容与附件信息
	public static HttpRequestTask<SocialQuestionCommitItemModel,
		Void> updateQuestionContentAndAttachments(SocialQuestionCommitItemModel data,
												  HttpRequestCallback<SocialQuestionCommitItemModel,
													  Void> callback) {

		// Has the same path shape as updateQuestionContent but ends in "update" instead of
		// "contentupdate".
		HttpRequestBuilder<SocialQuestionCommitItemModel> builder =
			RequestBuilder.builderForUpdateQuestionContentAndAttachments(data);

		return getClient().execute(
			builder,
			new TypeToken<Void>() {
			},
			callback);
	}

	/**
	 * Static factories that only assemble requests and send nothing themselves. Each returns a
	 * configured HttpRequestBuilder that the matching outer method hands to execute.
	 */
	public static class RequestBuilder {

		//新增 提问者查看次数增加
		public static HttpRequestBuilder<Integer> builderForAddQuestionLookupCnt(
			int query_id) {
			// The id is boxed so it can serve as the JSON entity. The same int also becomes a path
			// segment below.
			Integer data = query_id;

			// A new RequestConfig is built from the client's copyDefaultRequestConfig() for each
			// request, so each builder gets its own config object.
			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// For example, query_id 42 gives segments baseURL, "social/qa", "question", "42",
			// "addlookup", with 42 as the body.
			return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfigure)
				.setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					""+query_id,
					"addlookup"
				);
		}

		//追加答案附件
		public static HttpRequestBuilder<List<SocialAttachmentModel>>
			builderForAppendAnswerAttachments(int question_id,
											  int answerId,
											  List<SocialAttachmentModel>
												  data
		) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// For example, question_id 5 and answerId 9 give the segments "question", "5",
			// "answer", "9", "appendattachments" after the base path.
			return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfigure)
				.setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					""+question_id,
					"answer",
					""+answerId,
					"appendattachments"
				);
		}

		//追加问题附件
		public static HttpRequestBuilder<List<SocialAttachmentModel>>
			builderForAppendQuestionAttachments(
			int question_id,
			List<SocialAttachmentModel>
				data
		) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfigure)
				.setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					""+question_id,
					"appendattachments"
				);
		}


		/**
		 * The private constructor means RequestBuilder is used only through its static methods.
		 */
		private RequestBuilder() {
		}

		//提交回答
		public static HttpRequestBuilder<SocialAnswerCommitItemModel>
			builderForCommitAnswer(SocialAnswerCommitItemModel data
		) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// "answer/commit" is a single segment holding its own slash. The question id is read
			// from the body model, so a null data throws NullPointerException here.
			return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfigure)
				.setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					"" + data.question_id,
					"answer/commit"
				);
		}

		public static HttpRequestBuilder<Void> builderForGetChildItems(int id) {
			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// Unlike the question paths, the id is joined into one "categorys/" segment instead of
			// being passed as its own segment.
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>get().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"categorys/" + id);


			return builder;
		}
		public static HttpRequestBuilder<Void> builderForGetItem(int id) {
			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// offset 0 and limit 1 are fixed here, so this endpoint is asked for one item.
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>get().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question/" + String.valueOf(id))
					.addParameter("offset", String.valueOf(0))
					.addParameter("limit", String.valueOf(1));
			;

			return builder;
		}
		public static HttpRequestBuilder<Void> builderForGetItemAnswers(int id,
																		int offset,
																		int limit) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// The path uses the "questions/answer/" prefix with the id in the same segment, not
			// the separate "question", id segments of the write calls.
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>get().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"questions/answer/" + String.valueOf(id))
					.addParameter("offset", String.valueOf(offset))
					.addParameter("limit", String.valueOf(limit))

				;

			return builder;
		}




		public static HttpRequestBuilder<Void> builderForGetItems(int queryType,
																  int questionType,
																  String title,
																  boolean mySelf,
																  int offset,
																  int limit) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// offset and limit are always added. The parameters after this statement are added
			// only when their conditions hold.
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>get().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment() + "/v2")
					.addParameter("offset", String.valueOf(offset))
					.addParameter("limit", String.valueOf(limit))

			;
			// Leaving out queryType when it equals the idle constant lets callers ask for no query
			// type without a separate overload.
			if (queryType != SocialQAService.OBDSocialQAQueryType_Idle)
				builder.addParameter("queryType", String.valueOf(queryType));
			// questionType is checked against the idle constant of SocialQuestionQueryItemModel,
			// not against this class's OBDSocialQAQueryType_Idle.
			if (questionType != SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_IDLE)
				builder.addParameter("questionType", String.valueOf(questionType));
			// A null title and an empty title both skip the parameter, so neither one adds a title
			// filter.
			if (title != null && title.length() > 0)
				builder.addParameter("title", title);
			// isMySelf is always present as "1" or "0", so the server receives an explicit false
			// rather than a missing flag.
			builder.addParameter("isMySelf", (mySelf ? "1" : "0"));

			return builder;
		}
		//按时间段获取回答者列表
		public static HttpRequestBuilder<Void> builderForGetOwners(int offset, int limit, long startTime, long endTime) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// For example, offset 0, limit 20, startTime 1000 and endTime 2000 add startTime=1000,
			// endTime=2000, offset=0 and limit=20 on "social/qa/answers/owners".
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>get().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment() + "/answers/owners")
					.addParameter("startTime", String.valueOf(startTime))
					.addParameter("endTime", String.valueOf(endTime))
					.addParameter("offset", String.valueOf(offset))
					.addParameter("limit", String.valueOf(limit))
			;

			return builder;
		}

		//删除答案
		public static HttpRequestBuilder<Void> builderForRemoveAnswer(int question_id,
																	  int answerId) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// For example, question_id 5 and answerId 9 give DELETE on the segments "question",
			// "5", "answer", "9" after the base path.
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>delete().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					""+question_id,
					"answer",
					""+answerId
				);


			return builder;
		}

		//删除答案附件列表
		public static HttpRequestBuilder<Void> builderForRemoveAnswerAllAttachment(int question_id,int answerId) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// The path ends at "attachmentIds" with no ids after it, which addresses the whole
			// attachment list of the answer.
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>delete().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					""+question_id,
					"answer",
					""+answerId,
					"attachmentIds"
					);

			return builder;
		}

		//删除答案附件列表中部分内容
		public static HttpRequestBuilder<Void> builderForRemoveAnswerAttachments(int question_id,
																				 int answerId,
																				 List<Integer> attachmentIds) {

			// The ids are joined with commas and no trailing comma: [4, 8, 15] becomes "4,8,15"
			// and [4] becomes "4". An empty list leaves "". A null list throws
			// NullPointerException at size(), and so does a null element at toString().
			String attachmentIdsValue  = "";

			for(int i = 0 ; i < attachmentIds.size(); i++) {
				attachmentIdsValue += attachmentIds.get(i).toString();
				// A comma follows every id except the last one.
				if (i != attachmentIds.size() - 1)
					attachmentIdsValue += ",";
			}

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// The joined ids form the last path segment, after "attachmentIds".
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>delete().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					""+question_id,
					"answer",
					""+answerId,
					"attachmentIds",
					attachmentIdsValue
);

			return builder;
		}

		//删除问题
		public static HttpRequestBuilder<Void> builderForRemoveQuestion(int question_id) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>delete().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					""+question_id
				);


			return builder;
		}

		//删除问题附件列表
		public static HttpRequestBuilder<Void> builderForRemoveQuestionAllAttachment(int question_id) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// This is the question-level path for dropping every attachment: the same segments as
			// the partial removal, minus the joined ids.
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>delete().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					""+question_id,
					"attachmentIds"
				);

			return builder;
		}

		//删除问题附件列表中部分内容
		public static HttpRequestBuilder<Void> builderForRemoveQuestionAttachments(int question_id,
																				   List<Integer> attachmentIds) {

			String attachmentIdsValue  = "";

			// Same joining as the answer variant: [2, 3] becomes "2,3". A null list or a null
			// element throws NullPointerException.
			for(int i = 0 ; i < attachmentIds.size(); i++) {
				attachmentIdsValue += attachmentIds.get(i).toString();
				if (i != attachmentIds.size() - 1)
					attachmentIdsValue += ",";
			}

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// For example, question_id 5 with ids [2, 3] gives the segments "question", "5",
			// "attachmentIds", "2,3".
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>delete().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					""+question_id,
					"attachmentIds",
					attachmentIdsValue
				);

			return builder;
		}

		//更新答案附件内容
		public static HttpRequestBuilder<List<SocialAttachmentModel>>
			builderForUpdateAnswerAttachments(int question_id,
											  int answerId,
											  List<SocialAttachmentModel>
												  data
		) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// For example, question_id 5 and answerId 9 give the segments "question", "5",
			// "answer", "9", "attacchupdate", with the list as the body.
			return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfigure)
				.setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					""+question_id,
					"answer",
					""+answerId,
					"attacchupdate"
				);
		}

		//更新答案内容
		public static HttpRequestBuilder<SocialAnswerCommitItemModel>
			builderForUpdateAnswerContent(SocialAnswerCommitItemModel data
		) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// Both path ids are read from the body model and turned into text by concatenation
			// with "".
			return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfigure)
				.setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					"" + data.question_id,
					"answer",
					"" + data.id,
					"contentupdate"
				);
		}


		//更新答案内容与附件
		public static HttpRequestBuilder<SocialAnswerCommitItemModel>
			builderForUpdateAnswerContentAndAttachments(SocialAnswerCommitItemModel data
		) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// Same segments as the content update except the last, which is "update".
			return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfigure)
				.setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					""+data.question_id,
					"answer",
					""+data.id,
					"update"
				);
		}



		//更新问题附件内容
		public static HttpRequestBuilder<List<SocialAttachmentModel>>
			builderForUpdateQuestionAttachments(
			int question_id,
			List<SocialAttachmentModel>
				data
		) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// The path ends in "attacchupdate" right after the question id, with no answer
			// segments.
			return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfigure)
				.setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					""+question_id,
					"attacchupdate"
				);
		}

		//更新问题内容
		public static HttpRequestBuilder<SocialQuestionCommitItemModel>
			builderForUpdateQuestionContent(SocialQuestionCommitItemModel data
		) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// data.id.toString() throws NullPointerException when id is null, so the model must
			// already carry the question's id.
			return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfigure)
				.setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					data.id.toString(),
					"contentupdate"
				);
		}


		//更新问题内容与附件
		public static HttpRequestBuilder<SocialQuestionCommitItemModel>
			builderForUpdateQuestionContentAndAttachments(SocialQuestionCommitItemModel data
		) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfigure)
				.setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question",
					data.id.toString(),
					"update"
				);
		}

		//提交问题
		public static HttpRequestBuilder<SocialQuestionCommitItemModel>
			builderForCommitQuestion(SocialQuestionCommitItemModel data
		) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// The URL is only the base path plus "question/commit". Any id for the new question
			// can travel only in the JSON body.
			return HttpRequestBuilder.put(HttpEntityBuilder.json(data))
				.setConfig(requestConfigure)
				.setURL(getObdHttpClient().baseURL,
					getBasePathSegment(),
					"question/commit"
				);
		}

		//获取最热主题信息列表
		public static HttpRequestBuilder<Void> builderForGetItems(int queryType,
																  String title,
																  boolean mySelf,
																  int offset,
																  int limit) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// This is the /interact list. Unlike the /v2 builders it never adds questionType or
			// category_ids.
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>get().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment() + "/interact")
					.addParameter("offset", String.valueOf(offset))
					.addParameter("limit", String.valueOf(limit))

			;
			// Same idle-value rule as the /v2 builders: the idle constant means the queryType
			// parameter is left out.
			if (queryType != SocialQAService.OBDSocialQAQueryType_Idle)
				builder.addParameter("queryType", String.valueOf(queryType));
			if (title != null && title.length() > 0)
				builder.addParameter("title", title);
			builder.addParameter("isMySelf", (mySelf ? "1" : "0"));

			return builder;
		}

		/**
		 * Same as the /interact builder above, plus useBoolMode.
		 */
		public static HttpRequestBuilder<Void> builderForGetItems(int queryType,
																  String title,
																  boolean mySelf,
																  boolean boolMode,
																  int offset,
																  int limit) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>get().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment() + "/interact")
					.addParameter("offset", String.valueOf(offset))
					.addParameter("limit", String.valueOf(limit))

			;
			if (queryType != SocialQAService.OBDSocialQAQueryType_Idle)
				builder.addParameter("queryType", String.valueOf(queryType));
			if (title != null && title.length() > 0)
				builder.addParameter("title", title);
			builder.addParameter("isMySelf", (mySelf ? "1" : "0"));
			// useBoolMode is always sent, as "1" or "0", whenever this overload is used.
			builder.addParameter("useBoolMode", (boolMode ? "1" : "0"));

			return builder;
		}


		//通过不同标准获取问答列表
		public static HttpRequestBuilder<Void> builderForGetItems(int queryType,
																  int questionType,
																  int categoryIds[],
																  String title,
																  boolean mySelf,
																  int offset,
																  int limit) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// The /v2 endpoint again. This overload adds category filtering on top of the builder
			// that takes only queryType, questionType and title.
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>get().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment() + "/v2")
					.addParameter("offset", String.valueOf(offset))
					.addParameter("limit", String.valueOf(limit))

			;
			// An empty array skips category_ids entirely. A null array throws NullPointerException
			// at length.
			if (categoryIds.length > 0)
			{
				String keywords_idsValue = "";
				for(int i = 0; i < categoryIds.length; i++)
				{
					// For example, {3, 7, 9} yields "3,7,9": each id is followed by a comma except
					// the last.
					if (i == categoryIds.length - 1)
					{
						keywords_idsValue += ""+categoryIds[i];
					}
					else
						keywords_idsValue += ""+categoryIds[i]+",";
				}
				// The joined ids go out as a single category_ids query parameter, not as several
				// repeated ones.
				builder.addParameter("category_ids", String.valueOf(keywords_idsValue));
			}

			if (queryType != SocialQAService.OBDSocialQAQueryType_Idle)
				builder.addParameter("queryType", String.valueOf(queryType));
			if (questionType != SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_IDLE)
				builder.addParameter("questionType", String.valueOf(questionType));
			if (title != null && title.length() > 0)
				builder.addParameter("title", title);
			builder.addParameter("isMySelf", (mySelf ? "1" : "0"));

			return builder;
		}

		public static HttpRequestBuilder<Void> builderForGetItems(int queryType,
																  int questionType,
																  String title,
																  boolean mySelf,
																  boolean boolMode,
																  int offset,
																  int limit) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			// /v2 with useBoolMode but without categories. The three filter checks below match
			// those of the other /v2 builders.
			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>get().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment() + "/v2")
					.addParameter("offset", String.valueOf(offset))
					.addParameter("limit", String.valueOf(limit))

			;
			if (queryType != SocialQAService.OBDSocialQAQueryType_Idle)
				builder.addParameter("queryType", String.valueOf(queryType));
			if (questionType != SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_IDLE)
				builder.addParameter("questionType", String.valueOf(questionType));
			if (title != null && title.length() > 0)
				builder.addParameter("title", title);
			builder.addParameter("isMySelf", (mySelf ? "1" : "0"));
			builder.addParameter("useBoolMode", (boolMode ? "1" : "0"));

			return builder;
		}

		/**
		 * This is the most complete /v2 builder, covering categories and useBoolMode. The other
		 * /v2 overloads match it with some parameters left out.
		 */
		public static HttpRequestBuilder<Void> builderForGetItems(int queryType,
																  int questionType,
																  int categoryIds[],
																  String title,
																  boolean mySelf,
																  boolean boolMode,
																  int offset,
																  int limit) {

			RequestConfig requestConfigure = getObdHttpClient().copyDefaultRequestConfig().build();

			HttpRequestBuilder<Void> builder =
				HttpRequestBuilder.<Void>get().setConfig(requestConfigure).setURL(getObdHttpClient().baseURL,
					getBasePathSegment() + "/v2")
					.addParameter("offset", String.valueOf(offset))
					.addParameter("limit", String.valueOf(limit))

			;
			// The same empty-array and null rules apply here as in the overload without
			// useBoolMode.
			if (categoryIds.length > 0)
			{
				String keywords_idsValue = "";
				for(int i = 0; i < categoryIds.length; i++)
				{
					// For example, {12} yields "12", and {12, 40} yields "12,40".
					if (i == categoryIds.length - 1) {
						keywords_idsValue += "" + categoryIds[i];
					}
					else {
						keywords_idsValue += "" + categoryIds[i] + ",";
					}
				}
				builder.addParameter("category_ids", String.valueOf(keywords_idsValue));
			}

			if (queryType != SocialQAService.OBDSocialQAQueryType_Idle)
				builder.addParameter("queryType", String.valueOf(queryType));
			if (questionType != SocialQuestionQueryItemModel.OBDSocialQuestion_TYPE_IDLE)
				builder.addParameter("questionType", String.valueOf(questionType));
			if (title != null && title.length() > 0)
				builder.addParameter("title", title);
			// Both flags are always added, after the optional filters, as "1" or "0".
			builder.addParameter("isMySelf", (mySelf ? "1" : "0"));
			builder.addParameter("useBoolMode", (boolMode ? "1" : "0"));

			return builder;
		}
	}
}
